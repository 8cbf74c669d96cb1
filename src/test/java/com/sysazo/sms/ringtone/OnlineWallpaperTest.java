/*
 * Exercises the online wallpaper flow that starts at MainActivity's category tab. Tapping a row
 * there fills the center with a category list fetched in the background. A category then starts
 * WallPaperActivity, which pages its thumbnails, and a thumbnail starts PaperNetOverViewActivity
 * on a GalleryViewPager. The helpers chain in that order (categoryTab, categories, openCategory,
 * openPaper), so each test reaches its screen by replaying the user's taps and waiting on the view
 * state that each fetch changes. Counts and names such as Nature, City and city03.png depend on
 * what the server answers with.
 */
package com.sysazo.sms.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.adapter.GalleryViewPager;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.utils.IxdenixService;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallpaper categories from the server, WallPaperActivity's pages and PaperNetOverViewActivity.
 */
public class OnlineWallpaperTest extends AppTestBase {
	/**
	 * The MainActivity of the current test, so that openCategory's wait lambda and the test's
	 * later asserts read the same instance.
	 */
	private MainActivity main;

	/** Opens the category tab and returns its list of wallpaper and ring rows. */
	static ListView categoryTab(MainActivity main) {
		// Only after this click does the category view sit in the center, which is why
		// category_list is looked up afterwards.
		main.findViewById(R.id.over_view_bottom_category).performClick();
		return (ListView) main.findViewById(R.id.category_list);
	}

	/** Taps a row of the category tab and waits for the server's categories. */
	static ListView categories(MainActivity main, int row) throws Exception {
		// Row 0 yields the wallpaper categories, as the Nature and City names in the tests show.
		// The list arrives after the tap, so it is read from the center only once
		// img_category_list exists there.
		clickRow(categoryTab(main), row);
		final ViewGroup center = (ViewGroup) main.findViewById(R.id.rl_over_view_center);
		waitFor(() -> center.findViewById(R.id.img_category_list) != null);
		return (ListView) center.findViewById(R.id.img_category_list);
	}

	/**
	 * The activity is started only after the category's images come back, so the started intent is
	 * polled first and openStarted then takes it.
	 */
	private WallPaperActivity openCategory(int position) throws Exception {
		main = startMain();
		clickRow(categories(main, 0), position);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return openStarted(main);
	}

	/**
	 * Each list row holds two thumbnails, and right picks ll_right over ll_left. The overview
	 * counts as ready once the pager has a current view whose bitmap has loaded.
	 */
	private PaperNetOverViewActivity openPaper(WallPaperActivity papers, int row, boolean right) throws Exception {
		ListView list = (ListView) papers.findViewById(R.id.lv_img);
		// A ListView has no child views until it is laid out, so getChildAt would return null
		// without this step.
		layout(list);
		list.getChildAt(row).findViewById(right ? R.id.ll_right : R.id.ll_left).performClick();
		PaperNetOverViewActivity paper = openStarted(papers);
		final GalleryViewPager pager = (GalleryViewPager) paper.findViewById(R.id.pager);
		waitFor(() -> pager.mCurrentView != null && pager.mCurrentView.paperBitmap != null);
		return paper;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits for the image that the server sends, which is width pixels wide. */
	private static void waitForImage(View parent, int id, final int width) throws Exception {
		final ImageView image = (ImageView) parent.findViewById(id);
		waitFor(() -> {
			Drawable drawable = image.getDrawable();
			// Matching the width tells the downloaded bitmap apart from any other drawable that
			// the view holds before the download ends.
			return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width;
		});
	}

	@Test
	public void theCategoryListShowsTheServersCategoriesWithTheirImages() throws Exception {
		ListView list = categories(startMain(), 0);
		assertEquals(2, list.getAdapter().getCount());
		layout(list);
		assertEquals("Nature", text(list.getChildAt(0), R.id.category_name));
		assertEquals("City", text(list.getChildAt(1), R.id.category_name));
		waitForImage(list.getChildAt(0), R.id.iv_small, 64);
	}

	@Test
	public void aCategoryOpensItsPagesOfTenThumbnails() throws Exception {
		WallPaperActivity papers = openCategory(0);
		assertEquals("Nature", text(papers.getWindow().getDecorView(), R.id.title_center));
		ListView list = (ListView) papers.findViewById(R.id.lv_img);
		assertEquals("1", text(list.getRootView(), R.id.tv_current));
		assertEquals("2", text(list.getRootView(), R.id.tv_total));
		// Five rows of two make a page of ten thumbnails. The second page has a single row, so
		// Nature has two pages and twelve images, indexed 0 to 11.
		assertEquals(5, list.getAdapter().getCount());
		layout(list);
		waitForImage(list.getChildAt(4), R.id.tv_right, 60);
		// Back on the first page does not wrap around, so the page stays at 1.
		papers.findViewById(R.id.iv_bk_btn).performClick();
		assertEquals("1", text(list.getRootView(), R.id.tv_current));
		papers.findViewById(R.id.iv_next_btn).performClick();
		assertEquals("2", text(list.getRootView(), R.id.tv_current));
		assertEquals(1, list.getAdapter().getCount());
		// Likewise, next on the last page stays at 2.
		papers.findViewById(R.id.iv_next_btn).performClick();
		assertEquals("2", text(list.getRootView(), R.id.tv_current));
		papers.findViewById(R.id.iv_bk_btn).performClick();
		assertEquals("1", text(list.getRootView(), R.id.tv_current));
	}

	@Test
	public void aThumbnailOpensTheOverViewAtItsIndexAndTheButtonsStopAtTheEnds() throws Exception {
		WallPaperActivity papers = openCategory(0);
		papers.findViewById(R.id.iv_next_btn).performClick();
		PaperNetOverViewActivity paper = openPaper(papers, 0, true);
		GalleryViewPager pager = (GalleryViewPager) paper.findViewById(R.id.pager);
		// Page one covers indices 0–9, and row 0 of page two holds 10 on the left and 11 on the
		// right. Index 11 is the last image, so next only shows the last_paper toast, while
		// pur_image steps back to 10.
		assertEquals(11, pager.getCurrentItem());
		paper.findViewById(R.id.next_image).performClick();
		assertEquals(str(R.string.last_paper), ShadowToast.getTextOfLatestToast());
		paper.findViewById(R.id.pur_image).performClick();
		assertEquals(10, pager.getCurrentItem());

		// On page one, the left thumbnail of row 0 is index 0. Here pur_image only shows the
		// first_paper toast, and next moves to 1.
		papers.findViewById(R.id.iv_bk_btn).performClick();
		paper = openPaper(papers, 0, false);
		pager = (GalleryViewPager) paper.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		paper.findViewById(R.id.pur_image).performClick();
		assertEquals(str(R.string.first_paper), ShadowToast.getTextOfLatestToast());
		paper.findViewById(R.id.next_image).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void theOverViewCollectsSharesAndSetsTheWallpaper() throws Exception {
		// Category 1 is City. Row 1's left thumbnail is index 2, because row 0 holds 0 and 1, and
		// so the third City image is saved as city03.png.
		final PaperNetOverViewActivity paper = openPaper(openCategory(1), 1, false);
		View box = paper.findViewById(R.id.btn_collection);
		box.performClick();
		assertEquals(str(R.string.download_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(ConstantInfo.PAPER_DIR, "city03.png").length() > 0);
		assertFalse(box.isClickable());

		paper.findViewById(R.id.btn_share).performClick();
		waitFor(() -> shadowOf(paper).peekNextStartedActivity() != null);
		// Sharing starts a chooser, which wraps the ACTION_SEND intent under EXTRA_INTENT. That
		// inner intent's stream points at the saved file.
		Intent send = shadowOf(paper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/city03.png"));

		paper.findViewById(R.id.paper_setting).performClick();
		// The set-wallpaper toast comes after background work, so it is waited for rather than
		// read at once.
		waitFor(() -> str(R.string.set_paper_ok).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fetchErrorsToastTheirOwnMessage() throws Exception {
		// Three failures in turn, each checked by its own toast: no active network, a server that
		// no longer answers, and an empty answer body.
		ListView rows = categoryTab(startMain());
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is kept so that it can be restored before the second case,
		// leaving only the first case offline.
		NetworkInfo active = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		clickRow(rows, 0);
		waitFor(() -> str(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(connectivity).setActiveNetworkInfo(active);
		stopServer();
		clickRow(rows, 0);
		waitFor(() -> str(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));

		// A latch with count 0 is already open, so unlike the gate in the next test it does not
		// hold the empty answer back.
		answerWith("", new CountDownLatch(0));
		clickRow(rows, 0);
		waitFor(() -> str(R.string.get_data_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancellingTheProgressDialogDropsTheLateResult() throws Exception {
		main = startMain();
		ListView list = categories(main, 0);
		// The gate holds the server's answer until countDown, so the progress dialog can be
		// cancelled while the fetch is still waiting.
		CountDownLatch gate = new CountDownLatch(1);
		answerWith("[{\"wPath\":\"img/1/nature01.png\"}]", gate);
		clickRow(list, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The fetch runs on another thread, so the loop polls until runBz reads 1. That way the
		// cancel always meets a fetch that is under way.
		while (IxdenixService.runBz != 1) {
			Thread.sleep(10);
		}
		progress.cancel();
		idle();
		// After the cancel, runBz is -1. Once the gate releases the answer and the app settles, no
		// WallPaperActivity is started and the dialog stays closed.
		assertEquals(-1, IxdenixService.runBz);
		gate.countDown();
		settle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(progress.isShowing());
	}
}
