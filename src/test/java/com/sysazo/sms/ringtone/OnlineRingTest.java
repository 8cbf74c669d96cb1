/*
 * Opens ring categories from the home screen and checks RingPopuActivity's ring list, playing,
 * caching in TEMP_DIR and downloading into RING_DIR against the server's data. Several tests swap
 * the server through answerWith, which holds each request until a CountDownLatch opens. That lets
 * a test close the screen, cancel the dialog or tap again while a download is in flight, and asked
 * counts the requests that arrived. In these tests downBz is 2 for a ring saved in RING_DIR and 0
 * for one that is not, with the download image's level at 10000 and at 0.
 */
package com.sysazo.sms.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.adapter.RingAdapter;
import com.ixdenix.bean.SingleRing;
import com.ixdenix.constant.ConstantInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The ring categories from the server, RingPopuActivity's playing, and RingAdapter's download.
 */
public class OnlineRingTest extends AppTestBase {

	/** Taps a ring category and returns the intent that it starts RingPopuActivity with. */
	private Intent ringsIntent(int category) throws Exception {
		final MainActivity main = startMain();
		clickRow(OnlineWallpaperTest.categories(main, 1), category);
		// The activity starts some time after the tap, so the main looper is run until the start
		// appears.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	private RingPopuActivity openRings(int category) throws Exception {
		return Robolectric.buildActivity(RingPopuActivity.class, ringsIntent(category)).setup().get();
	}

	private static ListView rings(RingPopuActivity popu) {
		ListView list = (ListView) popu.findViewById(R.id.rings_popu_list);
		// Each call lays the list out again, so its rows exist and show the adapter's latest
		// state.
		layout(list);
		return list;
	}

	private static RingAdapter adapter(RingPopuActivity popu) {
		return (RingAdapter) rings(popu).getAdapter();
	}

	private static ImageView collectImage(RingPopuActivity popu, int position) {
		return (ImageView) rings(popu).getChildAt(position).findViewById(R.id.ring_collection_img);
	}

	/** Whether a thread that RingAdapter's download button started is still alive. */
	private static boolean aDownloadThreadRuns() {
		// Inner and anonymous classes are named with a "$" after RingAdapter's name, so a thread
		// with such a frame is running RingAdapter code.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(RingAdapter.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theRingCategoriesOpenTheirRingsAndSavedRingsShowDownloaded() throws Exception {
		// Chime is the second ring of category 0 and is already saved here, so it shows as
		// downloaded.
		saveMedia("ring/1/chime.mp3", ConstantInfo.RING_DIR, "Chime.mp3");
		ListView categories = OnlineWallpaperTest.categories(startMain(), 1);
		layout(categories);
		assertEquals("Classic", ((TextView) categories.getChildAt(0).findViewById(R.id.category_name)).getText());
		assertEquals("Nature sounds", ((TextView) categories.getChildAt(1).findViewById(R.id.category_name)).getText());

		RingPopuActivity popu = openRings(0);
		assertEquals(str(R.string.popu_ring), ((TextView) popu.findViewById(R.id.title_center)).getText());
		assertEquals(3, adapter(popu).getCount());
		assertEquals("Bell", ((TextView) rings(popu).getChildAt(0).findViewById(R.id.ring_name)).getText());
		assertEquals(0, ((SingleRing) adapter(popu).getItem(0)).getDownBz());
		assertEquals(2, ((SingleRing) adapter(popu).getItem(1)).getDownBz());
		assertEquals(10000, collectImage(popu, 1).getDrawable().getLevel());
	}

	@Test
	public void tappingARingDownloadsItThenPlaysItAndTappingItAgainStopsIt() throws Exception {
		saveMedia("ring/1/chime.mp3", ConstantInfo.RING_DIR, "Chime.mp3");
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		final RingPopuActivity popu = openRings(0);
		// Bell is not saved, so the tap first downloads it into TEMP_DIR behind a progress dialog
		// and then plays it.
		clickRow(rings(popu), 0);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		assertEquals(648, new File(ConstantInfo.TEMP_DIR, "bell.mp3").length());
		assertTrue(adapter(popu).isPlaying());
		assertEquals(0, adapter(popu).getCurrent());

		clickRow(rings(popu), 0);
		assertFalse(adapter(popu).isPlaying());

		// Chime is saved in RING_DIR, so it plays with no dialog and leaves no copy in TEMP_DIR.
		clickRow(rings(popu), 1);
		assertTrue(adapter(popu).isPlaying());
		assertEquals(1, adapter(popu).getCurrent());
		assertFalse(progress.isShowing());
		assertFalse(new File(ConstantInfo.TEMP_DIR, "chime.mp3").exists());
		// Each player that a later ring replaced has been released.
		assertEquals(3, players.size());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	@Test
	public void aRingThatCannotBePlayedLeavesItsRowStopped() throws Exception {
		File chime = saveMedia("ring/1/chime.mp3", ConstantInfo.RING_DIR, "Chime.mp3");
		// The player throws only for Chime's saved file, so only the saved-ring path fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource(chime.getPath()),
				new IOException("not a sound"));
		RingPopuActivity popu = openRings(0);
		clickRow(rings(popu), 1);
		assertFalse(adapter(popu).isPlaying());
		assertEquals(str(R.string.loading_error), ShadowToast.getTextOfLatestToast());
		// With Bell put into TEMP_DIR by hand, the next tap plays it without a download, which
		// shows that playing still works after the failure.
		saveMedia("ring/1/bell.mp3", ConstantInfo.TEMP_DIR, "bell.mp3");
		clickRow(rings(popu), 0);
		assertTrue(adapter(popu).isPlaying());
	}

	@Test
	public void aDownloadEndingAfterTheScreenClosedIsDropped() throws Exception {
		ActivityController<RingPopuActivity> controller = Robolectric.buildActivity(RingPopuActivity.class, ringsIntent(0)).setup();
		CountDownLatch gate = new CountDownLatch(1);
		// The four-byte body "ring" is held back until gate opens.
		answerWith("ring", gate);
		clickRow(rings(controller.get()), 0);
		// Waiting here until the request arrives makes sure the download is in flight when the
		// screen is destroyed.
		while (asked.get() == 0) {
			Thread.sleep(10);
		}
		controller.pause().stop().destroy();
		gate.countDown();
		final File temp = new File(ConstantInfo.TEMP_DIR, "bell.mp3");
		// The download still writes its four bytes after the screen is gone.
		waitFor(() -> temp.length() == 4);
		// The finished download's message reaches the closed screen's handler without a crash.
		settle();
	}

	@Test
	public void cancellingTheDialogStopsTheDownload() throws Exception {
		RingPopuActivity popu = openRings(1);
		CountDownLatch gate = new CountDownLatch(1);
		// Ring 0 of category 1 would be saved as rain.mp3, and its held body is released only
		// after the dialog is cancelled.
		answerWith("not yet a whole ring", gate);
		clickRow(rings(popu), 0);
		while (asked.get() == 0) {
			Thread.sleep(10);
		}
		ShadowDialog.getLatestDialog().cancel();
		// Idling lets the cancel take effect on the main looper before the server answers.
		idle();
		gate.countDown();
		settle();
		// The cut download is neither played nor kept as if it were whole.
		assertFalse(adapter(popu).isPlaying());
		assertFalse(new File(ConstantInfo.TEMP_DIR, "rain.mp3").exists());
	}

	@Test
	public void aSecondTapWhileDownloadingStartsNoSecondDownload() throws Exception {
		final RingPopuActivity popu = openRings(0);
		CountDownLatch gate = new CountDownLatch(1);
		answerWith("ring", gate);
		collectImage(popu, 2).performClick();
		// Both taps land before the server answers, while the first download is still held.
		collectImage(popu, 2).performClick();
		while (asked.get() == 0) {
			Thread.sleep(10);
		}
		gate.countDown();
		waitFor(() -> ((SingleRing) adapter(popu).getItem(2)).getDownBz() == 2);
		// Settling gives a second request time to arrive before the requests are counted.
		settle();
		assertEquals(1, asked.get());
	}

	@Test
	public void theDownloadButtonSavesTheRingAndShowsItsProgress() throws Exception {
		final RingPopuActivity popu = openRings(0);
		// Taking the count here lets the test show that only one toast appears across both
		// downloads.
		int toasts = ShadowToast.shownToastCount();
		collectImage(popu, 2).performClick();
		waitFor(() -> ((SingleRing) adapter(popu).getItem(2)).getDownBz() == 2);
		assertEquals(str(R.string.download_finish), ShadowToast.getTextOfLatestToast());
		// Ring 2 is saved under its name as Whistle.mp3, with the server's 648 bytes.
		assertEquals(648, new File(ConstantInfo.RING_DIR, "Whistle.mp3").length());
		assertEquals(10000, ((SingleRing) adapter(popu).getItem(2)).getLevel());
		assertEquals(10000, collectImage(popu, 2).getDrawable().getLevel());

		collectImage(popu, 0).performClick();
		waitFor(() -> ((SingleRing) adapter(popu).getItem(0)).getDownBz() == 2);
		assertTrue(new File(ConstantInfo.RING_DIR, "Bell.mp3").exists());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// Waiting for the download threads to end keeps them from running on into the next test.
		waitFor(() -> !aDownloadThreadRuns());
	}

	@Test
	public void aFailedDownloadToastsAndResetsTheLevel() throws Exception {
		final RingPopuActivity popu = openRings(0);
		// With the server stopped, the connection fails and the download takes its error path,
		// whose toast names the ring.
		stopServer();
		View image = collectImage(popu, 2);
		image.performClick();
		final String failed = "Whistle could not be downloaded";
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		// Settling lets any late update land before the level is checked.
		settle();
		assertEquals(0, ((SingleRing) adapter(popu).getItem(2)).getDownBz());
		assertEquals(0, collectImage(popu, 2).getDrawable().getLevel());
	}
}
