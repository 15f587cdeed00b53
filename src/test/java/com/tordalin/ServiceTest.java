/*
 * Robolectric end-to-end tests of the feedback screen, the manual version check, the APK download
 * through VersionService (completed, failed, in the background, cancelled) and the cleanup run
 * before exit. setUp gives each test a fresh singleton state, the shared ParkingServer, a GPS fix
 * and no APK file. server(String) starts extra servers with their own versions.txt; they are kept
 * in STARTED and stopped after each test. until advances the main looper's clock while background
 * threads work. Several tests hold the lock of the main MessageQueue so the download blocks at its
 * first progress post; they check the state and then release the lock.
 */
package com.tordalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalin.config.ServerConfig;
import com.tordalin.service.VersionService;
import com.tordalin.standin.ParkingServer;
import com.tordalin.ui.FeedBackActivity;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.ui.wiget.UpdateAPKDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** Feedback, the version check, the update's download, exit. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * Relative to the working directory; setUp deletes it, so every test starts without a
	 * downloaded file.
	 */
	static final File APK = new File("sdcard/MapParkings/download/MapParkings.apk");
	static final List<ParkingServer> STARTED = new ArrayList<ParkingServer>();
	/**
	 * Passed as apkSize so the file takes many progress steps; the bar's max must equal it.
	 */
	static final int BIG = 4000000;
	ParkingServer server;
	ParkingsMapActivity map;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		server = TestSupport.server();
		TestSupport.giveFix(TestSupport.LAT, TestSupport.LON);
		APK.delete();
	}

	@After
	public void stopServers() {
		// Only servers from server(String) are stopped here; the shared one stays up.
		STARTED.forEach(ParkingServer::stop);
		STARTED.clear();
	}

	/** A stand-in serving its own versions.txt. */
	static ParkingServer server(String versions) throws Exception {
		Path dir = Files.createTempDirectory("versions");
		Files.copy(ParkingServer.DEFAULT_DATA.resolve("places.txt"), dir.resolve("places.txt"));
		// For "latest=1.1\nminimum=1.0" the file holds four lines: latest=1.1, minimum=1.0,
		// apk=MapParkings.apk, content=x.
		Files.write(dir.resolve("versions.txt"), (versions + "\napk=MapParkings.apk\ncontent=x\n").getBytes("UTF-8"));
		ParkingServer server = new ParkingServer(dir).start();
		STARTED.add(server);
		return server;
	}

	/** Launches the map; with versions, against a stand-in serving them. */
	void launch(String versions) throws Exception {
		if (versions != null) {
			// The field is replaced so served() and the failure test target this server; the
			// prefix is set before launch, so the start check reaches it.
			server = server(versions);
			ServerConfig.prefix = server.backendUrl();
		}
		map = TestSupport.launch();
	}

	/** Runs the main looper, its clock moving, until the condition holds. */
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// idleFor moves the looper clock 10 ms, so delayed messages run; the sleep lets
			// background threads progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	/**
	 * Live threads whose class is named DownloadTask, together with their stack traces.
	 */
	static Stream<Map.Entry<Thread, StackTraceElement[]>> downloads() {
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(e -> e.getKey().getClass().getSimpleName().equals("DownloadTask"));
	}

	/** With the main queue held: until the download waits to post its first progress. */
	static void untilDownloadWaits() throws Exception {
		// A DownloadTask whose stack contains enqueueMessage is blocked posting to the main queue
		// whose lock the caller holds.
		until(() -> downloads().anyMatch(e -> Arrays.toString(e.getValue()).contains("enqueueMessage")));
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	/** The new-version dialog that the silent check opens at start; the service is ready to bind. */
	UpdateAPKDialog newVersionDialog() throws Exception {
		until(() -> ShadowDialog.getLatestDialog() instanceof UpdateAPKDialog);
		// The built service's binder is registered, so the dialog's bindService connects to it.
		VersionService service = Robolectric.buildService(VersionService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VersionService.class),
				service.onBind(null));
		return (UpdateAPKDialog) ShadowDialog.getLatestDialog();
	}

	byte[] served() throws Exception {
		// The APK bytes as served, compared with the saved file.
		try (InputStream in = new URL(server.backendUrl() + "apk/MapParkings.apk").openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void feedback() throws Exception {
		launch(null);
		map.findViewById(R.id.btn_feedback).performClick();
		// The feedback button starts FeedBackActivity; it is built from that started intent.
		FeedBackActivity feedback = Robolectric
				.buildActivity(FeedBackActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		EditText input = (EditText) feedback.findViewById(R.id.ed_feedbackinput);
		View submit = feedback.findViewById(R.id.button_submit);
		int sent = server.suggestions().size();
		// With empty input only a toast appears, and nothing is sent.
		submit.performClick();
		assertEquals("请输入返回内容...", ShadowToast.getTextOfLatestToast());
		// Blank text is sent, and the stand-in refuses it.
		input.setText(" ");
		submit.performClick();
		// The input stays disabled while the request runs and is enabled again when it ends.
		assertFalse(input.isEnabled());
		until(() -> input.isEnabled());
		assertEquals("抱歉，意见反馈失败。", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		input.setText("湖滨停车场\"已满\"\n请更新");
		submit.performClick();
		until(feedback::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
		// Exactly one new suggestion is stored, with its quotes and newline intact.
		assertEquals(List.of("湖滨停车场\"已满\"\n请更新"), server.suggestions().subList(sent, sent + 1));
	}

	@Test
	public void versionCheck() throws Exception {
		launch(null);
		map.findViewById(R.id.btn_update).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button dismisses the confirmation without checking, so the loading view
		// never shows.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		View loading = map.progressView.getChildAt(0);
		assertFalse(loading.isShown());
		// Started and then stopped, so its URL refuses connections: the failure case.
		ParkingServer off = server("latest=1.0\nminimum=1.0");
		String down = off.backendUrl();
		off.stop();
		String[][] cases = { { "latest=1.0\nminimum=1.0", "当前已是最新版本" },
				{ "latest=1.1\nminimum=1.0", "发现新版本，是否现在更新？" },
				{ "latest=1.2\nminimum=1.1", "发现新版本，当前版本已停止使用，请更新后再使用。" },
				{ null, "版本检测失败" } };
		for (String[] c : cases) {
			ServerConfig.prefix = c[0] == null ? down : server(c[0]).backendUrl();
			int dialogs = ShadowDialog.getShownDialogs().size();
			// Cleared so the latest toast belongs to this case alone.
			ShadowToast.reset();
			map.findViewById(R.id.btn_update).performClick();
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(confirm.isShowing());
			// The loading view hides once the check has ended.
			until(() -> !loading.isShown());
			// One dialog more is the confirm dialog; two, the update dialog.
			String shown = ShadowDialog.getShownDialogs().size() == dialogs + 2
					? text(ShadowDialog.getLatestDialog(), R.id.down_descTxt) : ShadowToast.getTextOfLatestToast();
			assertEquals(c[1], shown);
		}
	}

	@Test
	public void download() throws Exception {
		// The dialog opened at start offers latest=1.1 over minimum=1.0.
		launch("latest=1.1\nminimum=1.0\napkSize=" + BIG);
		UpdateAPKDialog dialog = newVersionDialog();
		click(dialog, R.id.downOKBtn);
		ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.down_progressBar);
		// Starts at 0, the bar's value before any progress.
		List<Integer> seen = new ArrayList<Integer>(List.of(0));
		for (long end = System.currentTimeMillis() + 30000; dialog.isShowing();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// One task at a time, so each progress post is seen; the loop ends when the dialog is
			// dismissed after the download.
			shadowOf(Looper.getMainLooper()).runOneTask();
			int last = seen.get(seen.size() - 1);
			if (dialog.isShowing() && bar.getProgress() != last) {
				// Progress only rises, and the max stays at BIG.
				assertTrue(bar.getProgress() > last);
				assertEquals(BIG, bar.getMax());
				seen.add(bar.getProgress());
			}
		}
		// At least one progress value was seen between start and end.
		assertTrue(seen.size() > 1);
		assertArrayEquals(served(), Files.readAllBytes(APK.toPath()));
		// The install intent is ACTION_VIEW on the saved file's path.
		Intent install = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK.getAbsoluteFile(), new File(install.getData().getPath()).getAbsoluteFile());
		// Exactly one service connection was unbound after the download.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void downloadFails() throws Exception {
		launch("latest=1.1\nminimum=1.0");
		UpdateAPKDialog dialog = newVersionDialog();
		// The server stops before the click, so the download cannot connect; the dialog closes
		// with a download-error toast.
		server.stop();
		click(dialog, R.id.downOKBtn);
		until(() -> !dialog.isShowing());
		assertEquals("文件下载出错", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void downloadInBackground() throws Exception {
		launch("latest=1.1\nminimum=1.0\napkSize=" + BIG);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		UpdateAPKDialog dialog = newVersionDialog();
		// Holding the main queue stops the download at its first progress message.
		synchronized (Looper.getMainLooper().getQueue()) {
			click(dialog, R.id.downOKBtn);
			untilDownloadWaits();
			// While the download is blocked, the background button closes the dialog and moves
			// progress to notification 18.
			click(dialog, R.id.downRunningBgBtn);
			assertFalse(dialog.isShowing());
			until(() -> shadowOf(nm).getNotification(18) != null);
			Notification ongoing = shadowOf(nm).getNotification(18);
			// Ongoing and not clearable while the download runs.
			assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, ongoing.flags);
			ProgressBar bar = (ProgressBar) ongoing.contentView.apply(app, null).findViewById(R.id.download_progress);
			assertEquals(BIG, bar.getMax());
			// The download is halted at its first post, so the bar's progress equals the bytes
			// already written.
			assertEquals(APK.length(), bar.getProgress());
		}
		// After the lock is released, a content intent appears once the file is complete.
		until(() -> shadowOf(nm).getNotification(18).contentIntent != null);
		until(() -> downloads().count() == 0);
		Notification done = shadowOf(nm).getNotification(18);
		// Once done, only auto-cancel remains, and tapping it starts the install intent.
		assertEquals(Notification.FLAG_AUTO_CANCEL, done.flags);
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK.getAbsoluteFile(), new File(install.getData().getPath()).getAbsoluteFile());
		assertArrayEquals(served(), Files.readAllBytes(APK.toPath()));
	}

	@Test
	public void downloadCancelled() throws Exception {
		launch("latest=1.1\nminimum=1.0\napkSize=" + BIG);
		UpdateAPKDialog dialog = newVersionDialog();
		synchronized (Looper.getMainLooper().getQueue()) {
			click(dialog, R.id.downOKBtn);
			untilDownloadWaits();
			// Back during the download dismisses the dialog; afterwards the file is gone and no
			// install activity starts.
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
		until(() -> downloads().count() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(APK.exists());
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void exit() throws Exception {
		// Uses the shared server, whose versions must offer an update, since newVersionDialog
		// waits for one.
		launch(null);
		UpdateAPKDialog dialog = newVersionDialog();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		synchronized (Looper.getMainLooper().getQueue()) {
			click(dialog, R.id.downOKBtn);
			untilDownloadWaits();
			// The my-location button registers location update listeners.
			map.findViewById(R.id.btn_mylocation).performClick();
			assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
			// What the exit control runs before System.exit.
			map.cleanUp();
			// cleanUp removes the location listeners and unbinds the service.
			assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
			assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		}
		// Waits for the download thread to end, so it does not outlive the test.
		until(() -> downloads().count() == 0);
	}
}
