package com.ixdenix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers for the saved wallpapers and rings on external storage.
 */
public class FileTools {

	public static boolean fileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * Writes the bitmap into dir as fileName, creating the folder first. The format follows the
	 * file name: JPEG for .jpg, else PNG.
	 */
	public static void storeInSD(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(fileName.toLowerCase().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG
					: Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The names of the files in dir, sorted; an empty list when there are none or dir is missing.
	 */
	public static List<String> getImages(String dir) {
		List<String> names = new ArrayList<String>();
		String[] files = new File(dir).list();
		if (files != null) {
			Arrays.sort(files);
			names.addAll(Arrays.asList(files));
		}
		return names;
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
