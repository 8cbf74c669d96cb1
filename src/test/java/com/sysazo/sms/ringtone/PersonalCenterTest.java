/*
 * Covers the personal center tab. Row 0 opens PaperNativeActivity over wallpapers saved in
 * ConstantInfo.PAPER_DIR, and row 1 opens RingNativeActivity over rings in ConstantInfo.RING_DIR.
 * Each test fills those folders with saveMedia before opening a screen, so the lists mirror the
 * files on disk, and every delete is checked both on disk and in the adapter. openFromCenter
 * replays the taps from a fresh MainActivity, and row lays a list out before reading a child.
 * assertNoContent ends by pressing btn_back, so it has to come last for the activity it checks.
 */
package com.sysazo.sms.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.constant.ConstantInfo;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal center: saved wallpapers and their overview, and saved rings.
 */
public class PersonalCenterTest extends AppTestBase {

	/** Taps a row of the center tab and opens the activity it starts. */
	private static <T extends Activity> T openFromCenter(int row) throws Exception {
		// T is taken from the caller's assignment, so a wrong type only fails as a
		// ClassCastException where the result is assigned.
		MainActivity main = startMain();
		main.findViewById(R.id.over_view_bottom_center).performClick();
		clickRow((ListView) main.findViewById(R.id.category_list), row);
		return openStarted(main);
	}

	/** Saves wallpapers as an earlier collect would. */
	private static void savePapers(int count) throws Exception {
		// File i is named city0i.png, so the three papers that the tests save are city01 to
		// city03.
		for (int i = 1; i <= count; i++) {
			saveMedia("img/2/city0" + i + ".png", ConstantInfo.PAPER_DIR, "city0" + i + ".png");
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Laying out first is needed because a ListView has no child views until then. The position is
	 * a visible child index, which matches the adapter position for these short lists shown from
	 * the top.
	 */
	private static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		layout(list);
		return list.getChildAt(position);
	}

	/**
	 * While content exists, btn_back works as the select-all toggle, as the delete test shows. On
	 * an empty screen it finishes the activity, so callers must not use the activity afterwards.
	 */
	private static void assertNoContent(Activity activity, int message) {
		assertEquals(str(message), text(activity, R.id.no_col_text));
		assertEquals(View.GONE, activity.findViewById(R.id.btn_delete).getVisibility());
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutASdCardTheRowsOnlyToast() throws Exception {
		// With external storage reported as removed, both center rows only show the no_sdcard
		// toast and start no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = startMain();
		main.findViewById(R.id.over_view_bottom_center).performClick();
		for (int row = 0; row < 2; row++) {
			// The reset clears the first row's toast, so the second pass asserts a toast of its
			// own rather than a leftover.
			ShadowToast.reset();
			clickRow((ListView) main.findViewById(R.id.category_list), row);
			assertEquals(str(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void savedWallpapersShowTwoARowOrNoContent() throws Exception {
		// Opened before any file is saved, the wallpaper screen shows no_paper.
		assertNoContent(openFromCenter(0), R.string.no_paper);

		savePapers(3);
		PaperNativeActivity papers = openFromCenter(0);
		assertEquals(str(R.string.my_papaer), text(papers, R.id.title_center));
		// Three papers go two to a row: row 0 holds city01 and city02, and row 1 holds city03
		// alone. Row 1's right slot is therefore INVISIBLE, which keeps its space, rather than
		// GONE.
		assertEquals(2, ((ListView) papers.findViewById(R.id.img_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, row(papers, R.id.img_list, 0).findViewById(R.id.rl_right).getVisibility());
		assertEquals(View.INVISIBLE, row(papers, R.id.img_list, 1).findViewById(R.id.rl_right).getVisibility());
	}

	@Test
	public void selectAllCancelAndDeleteTheMarkedWallpapers() throws Exception {
		savePapers(3);
		PaperNativeActivity papers = openFromCenter(0);
		// With content present, btn_back is a select-all toggle whose label switches between
		// cancel and select_all.
		Button toggle = (Button) papers.findViewById(R.id.btn_back);
		toggle.performClick();
		assertEquals(str(R.string.cancel), toggle.getText());
		// Row 1's left box belongs to city03, so select all has checked it.
		assertTrue(((CheckBox) row(papers, R.id.img_list, 1).findViewById(R.id.left_check)).isChecked());
		toggle.performClick();
		assertEquals(str(R.string.select_all), toggle.getText());
		// Row 0's right box belongs to city02, the only file marked for the delete below.
		CheckBox check = (CheckBox) row(papers, R.id.img_list, 0).findViewById(R.id.right_check);
		assertFalse(check.isChecked());

		check.performClick();
		papers.findViewById(R.id.btn_delete).performClick();
		// Only the marked file is removed. The remaining city01 and city03 fit in one row, so the
		// adapter count drops to 1.
		assertFalse(new File(ConstantInfo.PAPER_DIR, "city02.png").exists());
		assertTrue(new File(ConstantInfo.PAPER_DIR, "city01.png").exists());
		assertEquals(1, ((ListView) papers.findViewById(R.id.img_list)).getAdapter().getCount());

		// Select all followed by delete empties the folder, and the screen falls back to its
		// no-content state.
		papers.findViewById(R.id.btn_back).performClick();
		papers.findViewById(R.id.btn_delete).performClick();
		assertTrue(new File(ConstantInfo.PAPER_DIR).list().length == 0);
		assertNoContent(papers, R.string.no_paper);
	}

	@Test
	public void aSavedWallpaperOpensItsOverViewToBrowseShareAndSet() throws Exception {
		savePapers(3);
		PaperNativeActivity papers = openFromCenter(0);
		// Row 0's right thumbnail is city02, which is index 1 in the pager over the three saved
		// files.
		row(papers, R.id.img_list, 0).findViewById(R.id.rl_right).performClick();
		PaperNativeOverViewActivity paper = openStarted(papers);
		ViewPager pager = (ViewPager) paper.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// From index 1, next moves to 2, and a second next only shows the last_paper toast. Three
		// taps of pur_image go 2, 1, 0, and the third only shows the first_paper toast.
		paper.findViewById(R.id.next_image).performClick();
		assertEquals(2, pager.getCurrentItem());
		paper.findViewById(R.id.next_image).performClick();
		assertEquals(str(R.string.last_paper), ShadowToast.getTextOfLatestToast());
		paper.findViewById(R.id.pur_image).performClick();
		paper.findViewById(R.id.pur_image).performClick();
		paper.findViewById(R.id.pur_image).performClick();
		assertEquals(str(R.string.first_paper), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager.getCurrentItem());
		idle();

		paper.findViewById(R.id.btn_share).performClick();
		Intent send = shadowOf(paper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing copies the file into the external cache directory and shares the copy's file
		// URI, so the copy must have bytes.
		File shared = new File(paper.getExternalCacheDir(), "city01.png");
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(shared.length() > 0);

		paper.findViewById(R.id.paper_setting).performClick();
		assertEquals(str(R.string.set_paper_ok), ShadowToast.getTextOfLatestToast());
		WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		// The shadow WallpaperManager keeps the system bitmap that paper_setting set.
		assertNotNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	/**
	 * The play button's background drawable resource is how a row shows whether it is playing.
	 */
	private static int ringIcon(RingNativeActivity rings, int position) {
		return shadowOf(row(rings, R.id.rings_eidt_list, position).findViewById(R.id.ring_btn).getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void savedRingsPlayStopAndBecomeTheCallMessageOrAlarmRing() throws Exception {
		assertNoContent(openFromCenter(1), R.string.no_ring);

		File bell = saveMedia("ring/1/bell.mp3", ConstantInfo.RING_DIR, "Bell.mp3");
		saveMedia("ring/2/rain.mp3", ConstantInfo.RING_DIR, "Rain.mp3");
		RingNativeActivity rings = openFromCenter(1);
		assertEquals(str(R.string.my_ring), text(rings, R.id.title_center));
		assertEquals("Bell.mp3", ((TextView) row(rings, R.id.rings_eidt_list, 0).findViewById(R.id.ring_name)).getText());
		// The first tap plays row 0 (ringing) while row 1 stays at ring_stop. The second tap stops
		// row 0.
		row(rings, R.id.rings_eidt_list, 0).findViewById(R.id.rl_ring).performClick();
		assertEquals(R.drawable.ringing, ringIcon(rings, 0));
		assertEquals(R.drawable.ring_stop, ringIcon(rings, 1));
		row(rings, R.id.rings_eidt_list, 0).findViewById(R.id.rl_ring).performClick();
		assertEquals(R.drawable.ring_stop, ringIcon(rings, 0));

		// Each entry is a button, the RingtoneManager type it must set and the toast it shows. All
		// three act on Bell.mp3, so each type's default URI must then point at that file.
		int[][] sets = { { R.id.set_call, RingtoneManager.TYPE_RINGTONE, R.string.come_ring },
				{ R.id.set_message, RingtoneManager.TYPE_NOTIFICATION, R.string.message_ring },
				{ R.id.set_alerm, RingtoneManager.TYPE_ALARM, R.string.alarm_ring } };
		for (int[] set : sets) {
			row(rings, R.id.rings_eidt_list, 0).findViewById(set[0]).performClick();
			assertEquals(str(set[2]), ShadowToast.getTextOfLatestToast());
			assertEquals(Uri.fromFile(bell), RingtoneManager.getActualDefaultRingtoneUri(rings, set[1]));
		}
	}

	@Test
	public void editingMarksRingsThatDeleteRemoves() throws Exception {
		saveMedia("ring/1/bell.mp3", ConstantInfo.RING_DIR, "Bell.mp3");
		saveMedia("ring/2/rain.mp3", ConstantInfo.RING_DIR, "Rain.mp3");
		RingNativeActivity rings = openFromCenter(1);
		// Delete stays hidden until edit mode is turned on.
		assertEquals(View.GONE, rings.findViewById(R.id.btn_delete).getVisibility());
		rings.findViewById(R.id.btn_edit).performClick();
		assertEquals(View.VISIBLE, rings.findViewById(R.id.btn_delete).getVisibility());
		// Row 1 is Rain.mp3. Marking it and deleting removes only that file and leaves one row,
		// after which Bell.mp3 is the only row left for the second delete.
		row(rings, R.id.rings_eidt_list, 1).findViewById(R.id.ring_check).performClick();
		rings.findViewById(R.id.btn_delete).performClick();
		assertEquals(str(R.string.delete_ok), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(ConstantInfo.RING_DIR, "Rain.mp3").exists());
		assertEquals(1, ((ListView) rings.findViewById(R.id.rings_eidt_list)).getAdapter().getCount());

		row(rings, R.id.rings_eidt_list, 0).findViewById(R.id.ring_check).performClick();
		rings.findViewById(R.id.btn_delete).performClick();
		assertFalse(new File(ConstantInfo.RING_DIR, "Bell.mp3").exists());
		assertNoContent(rings, R.string.no_ring);
	}
}
