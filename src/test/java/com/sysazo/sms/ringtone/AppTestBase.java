package com.sysazo.sms.ringtone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixdenix.adapter.RingAdapter;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.manager.ViewManager;
import com.ixdenix.utils.IxdenixService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, which each test starts fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static HttpServer server;

	@Before
	public void setUpApp() throws Exception {
		startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The app keeps its state in statics, which outlive a test.
		ConstantInfo.activities.clear();
		ConstantInfo.paperResult = null;
		ConstantInfo.ringResult = null;
		IxdenixService.runBz = 0;
		RingAdapter.times = 0;
		Field viewManager = ViewManager.class.getDeclaredField("viewManager");
		viewManager.setAccessible(true);
		viewManager.set(null, null);
		delete(new File(ConstantInfo.PAPER_DIR).getParentFile());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(Paths.get("stubs/server/data"));
		}
	}

	/** Stops the stand-in server and answers every call with body once gate opens, counting the calls. */
	final AtomicInteger asked = new AtomicInteger();

	void answerWith(final String body, final CountDownLatch gate) throws Exception {
		stopServer();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/", exchange -> {
			asked.incrementAndGet();
			try {
				gate.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, body.isEmpty() ? -1 : body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Copies a file of the stand-in server's media into dir, as an earlier download would. */
	static File saveMedia(String mediaPath, String dir, String name) throws Exception {
		new File(dir).mkdirs();
		File file = new File(dir, name);
		Files.copy(Paths.get("stubs/server/data/media", mediaPath), file.toPath());
		return file;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Runs the main looper for a while, for results that must not come. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			idle();
			Thread.sleep(20);
		}
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the activity that from started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T openStarted(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lays out a list and taps its row at position. */
	static View clickRow(ListView list, int position) {
		layout(list);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, position);
		return row;
	}

	static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
