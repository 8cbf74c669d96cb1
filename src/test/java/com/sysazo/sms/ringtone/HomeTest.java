/*
 * Drives MainActivity's home tab and the ImageOptionsActivity it opens, checking the pager index,
 * the toasts at the ends of the list, saving, sharing and setting a wallpaper. Each test starts
 * with the app's storage emptied in AppTestBase, so a saved file exists only if that test made it.
 */
package com.sysazo.sms.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixdenix.constant.ConstantInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab's recommended wallpapers from assets, and ImageOptionsActivity.
 */
public class HomeTest extends AppTestBase {

	/** Taps the left or right image of a row on the home tab and opens the activity it starts. */
	static ImageOptionsActivity openFromHome(int row, boolean right) throws Exception {
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.img_list);
		// Laying out the list makes it create its row views, so getChildAt can find them.
		layout(list);
		View rowView = list.getChildAt(row);
		// The left thumbnail must already be decoded into a bitmap before the tap.
		assertTrue(((ImageView) rowView.findViewById(R.id.iamge_left)).getDrawable() instanceof BitmapDrawable);
		rowView.findViewById(right ? R.id.ll_right : R.id.ll_left).performClick();
		return openStarted(main);
	}

	private static int current(Activity activity) {
		return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs the work the click posted to the main looper before the test checks the
		// result.
		idle();
	}

	@Test
	public void homeShowsTwoThumbnailsARowAndOpensTheTappedImage() throws Exception {
		MainActivity main = startMain();
		idle();
		assertTrue(main.findViewById(R.id.img_list).getHeight() > 0);
		assertEquals(2, ((ListView) main.findViewById(R.id.img_list)).getAdapter().getCount());
		// With two images to a row, the pager index is row * 2, plus one for the right image: row
		// 1 right gives 3, and row 1 left gives 2.
		assertEquals(3, current(openFromHome(1, true)));
		assertEquals(2, current(openFromHome(1, false)));
	}

	@Test
	public void nextAndPreviousMoveThePagerAndToastAtTheEnds() throws Exception {
		ImageOptionsActivity options = openFromHome(1, true);
		click(options, R.id.next_image);
		// Index 3 is the last image, so next does not move the pager and shows a toast instead.
		assertEquals(str(R.string.last_paper), ShadowToast.getTextOfLatestToast());
		assertEquals(3, current(options));
		// Three steps back reach index 0, and one more step only shows a toast.
		for (int i = 2; i >= 0; i--) {
			click(options, R.id.pur_image);
			assertEquals(i, current(options));
		}
		click(options, R.id.pur_image);
		assertEquals(str(R.string.first_paper), ShadowToast.getTextOfLatestToast());
		assertEquals(0, current(options));
	}

	@Test
	public void collectingSavesTheImageAndLocksTheBox() throws Exception {
		ImageOptionsActivity options = openFromHome(0, false);
		View box = options.findViewById(R.id.btn_collection);
		assertTrue(box.isClickable());
		box.performClick();
		// Row 0 left is the first image, and it is saved in PAPER_DIR as paper1.png.
		assertTrue(new File(ConstantInfo.PAPER_DIR, "paper1.png").length() > 0);
		assertFalse(box.isClickable());
		// A new screen for the same image starts locked, while the other image in the row can
		// still be collected.
		assertFalse(openFromHome(0, false).findViewById(R.id.btn_collection).isClickable());
		assertTrue(openFromHome(0, true).findViewById(R.id.btn_collection).isClickable());
	}

	@Test
	public void shareWritesThePngAndStartsTheChooser() throws Exception {
		final ImageOptionsActivity options = openFromHome(0, true);
		click(options, R.id.btn_share);
		// Sharing completes asynchronously, so the test runs the looper until the chooser has been
		// started.
		waitFor(() -> shadowOf(options).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Row 0 right is index 1, and it is shared from the external cache dir as paper2.png.
		File shared = new File(options.getExternalCacheDir(), "paper2.png");
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// A PNG file begins with the byte 0x89, so this checks the format that was written.
		assertEquals((byte) 0x89, Files.readAllBytes(shared.toPath())[0]);
	}

	@Test
	public void paperSettingSetsTheWallpaper() throws Exception {
		ImageOptionsActivity options = openFromHome(1, false);
		click(options, R.id.paper_setting);
		// The wallpaper is set asynchronously, and its success toast marks when setting is done.
		waitFor(() -> str(R.string.set_paper_ok).equals(ShadowToast.getTextOfLatestToast()));
		WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		assertNotNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// After setting, the button can be tapped again.
		assertTrue(options.findViewById(R.id.paper_setting).isClickable());
	}
}
