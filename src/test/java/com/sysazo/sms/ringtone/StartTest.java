/*
 * Checks the app's start and MainActivity's tabs and back key. launch starts whatever activity the
 * manifest marks for the launcher. That activity fetches the ad id and the wallpaper and ring
 * categories into the SHARD_ADMOB preferences and ConstantInfo, then finishes and hands an intent
 * to MainActivity. With the server down, the values already stored in those preferences are used
 * instead. The later tests build MainActivity from the intent that launch returns, so each of them
 * follows the same start path first.
 */
package com.sysazo.sms.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.constant.ConstantInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, from the launcher intent to MainActivity, and MainActivity's tabs and back key. Run
 * alone, it is the app's start: it prints what the run does.
 */
public class StartTest extends AppTestBase {

	/**
	 * The preferences file that the start writes its fetched values into, read here to check them
	 * or to preset them.
	 */
	private SharedPreferences shared() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SHARD_ADMOB", Context.MODE_PRIVATE);
	}

	/** Starts the activity that the manifest names for the launcher, and waits for it to move on. */
	private Intent launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity loading = Robolectric.buildActivity(type, launch).setup().get();
		System.out.println("started " + loading.getClass().getSimpleName() + " from the launcher intent");
		// The launcher activity starts MainActivity only after its work, so the next started
		// activity is polled. The activity must have finished itself by then.
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		assertTrue(loading.isFinishing());
		return shadowOf(loading).getNextStartedActivity();
	}

	@Test
	public void startFetchesAndStoresTheCategoriesAndAdIdThenOpensMain() throws Exception {
		Intent next = launch();
		// The two category results may be stored after the next intent is issued, so they get a
		// wait of their own.
		waitFor(() -> shared().contains("paperResult") && shared().contains("ringResult"));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("stand-in-ad-unit", ConstantInfo.ADMOB);
		assertEquals("stand-in-ad-unit", shared().getString("admob", null));
		assertTrue(shared().getString("paperResult", "").contains("\"cName\":\"Nature\""));
		assertTrue(shared().getString("ringResult", "").contains("\"name\":\"Classic\""));
		System.out.println("ad id: " + ConstantInfo.ADMOB);
		System.out.println("wallpaper categories: " + ConstantInfo.paperResult);
		System.out.println("ring categories: " + ConstantInfo.ringResult);

		// MainActivity is built from the intent that the start produced, so anything that intent
		// carries reaches it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView home = (ListView) main.findViewById(R.id.img_list);
		System.out.println("opened " + main.getClass().getSimpleName() + ", home tab with "
				+ home.getAdapter().getCount() + " rows of recommended wallpapers");
	}

	@Test
	public void startWithTheServerUnreachableUsesTheStoredValues() throws Exception {
		stopServer();
		// commit writes synchronously, so the values are stored before launch reads them. The
		// distinct values, "[]" and "[{}]", show which field ConstantInfo took each result from.
		shared().edit().putString("paperResult", "[]").putString("ringResult", "[{}]").putString("admob", "stored-ad").commit();
		Intent next = launch();
		waitFor(() -> "[]".equals(ConstantInfo.paperResult) && "[{}]".equals(ConstantInfo.ringResult));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("stored-ad", ConstantInfo.ADMOB);
	}

	/** MainActivity as the start opens it. */
	private MainActivity startFromLauncher() throws Exception {
		return Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
	}

	private int icon(MainActivity main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsSwapTheCenterViewAndIcons() throws Exception {
		MainActivity main = startFromLauncher();
		ViewGroup center = (ViewGroup) main.findViewById(R.id.rl_over_view_center);
		View banner = ((ViewGroup) main.findViewById(R.id.ll_ad)).getChildAt(0);

		main.findViewById(R.id.over_view_bottom_category).performClick();
		// The banner stays attached across tab switches, so the tabs replace only the center view.
		assertTrue(banner.isAttachedToWindow());
		assertEquals(str(R.string.category), ((TextView) center.findViewById(R.id.title_center)).getText());
		assertTrue(center.findViewById(R.id.category_frame).findViewById(R.id.category_list) != null);
		// The selected tab shows its own icon, while the tab it replaced switches to its _off
		// variant.
		assertEquals(R.drawable.category, icon(main, R.id.over_view_category));
		assertEquals(R.drawable.tanmain_off, icon(main, R.id.over_view_home));

		main.findViewById(R.id.over_view_bottom_center).performClick();
		assertEquals(str(R.string.personal_center), ((TextView) center.findViewById(R.id.title_center)).getText());
		assertEquals(R.drawable.personalcenter, icon(main, R.id.over_view_center));
		assertEquals(R.drawable.category_off, icon(main, R.id.over_view_category));

		// The more tab starts an ACTION_VIEW intent to the market search instead of changing the
		// center view.
		main.findViewById(R.id.over_view_bottom_more).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:Sample+Studio", market.getDataString());
		assertEquals(R.drawable.more, icon(main, R.id.over_view_more));
	}

	@Test
	public void backOpensTheExitDialogWhoseExitFinishesTheActivities() throws Exception {
		MainActivity main = startFromLauncher();
		// Other keys, such as volume, are left to the system.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button exits: MainActivity finishes and ConstantInfo.activities ends empty.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertTrue(ConstantInfo.activities.isEmpty());
	}

	@Test
	public void backFromAFetchedCategoryListPutsTheCategoryViewBack() throws Exception {
		// Started offline, the app has no categories yet, so the list comes from the network.
		stopServer();
		MainActivity main = startFromLauncher();
		// The server comes back only after MainActivity is up, so the row tap's fetch then
		// succeeds.
		startServer();
		main.findViewById(R.id.over_view_bottom_category).performClick();
		final ViewGroup center = (ViewGroup) main.findViewById(R.id.rl_over_view_center);
		clickRow((ListView) center.findViewById(R.id.category_list), 0);
		waitFor(() -> center.findViewById(R.id.img_category_list) != null);
		// current is 21 while the fetched list shows. Back sets it to 2 and restores category_list
		// in the center instead of opening the exit dialog.
		assertEquals(21, MainActivity.current);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, MainActivity.current);
		assertTrue(center.findViewById(R.id.img_category_list) == null);
		assertTrue(center.findViewById(R.id.category_list) != null);
		// The last dialog is still the fetch's progress dialog: no exit dialog opened.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
