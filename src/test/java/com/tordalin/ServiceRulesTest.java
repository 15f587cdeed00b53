/*
 * Robolectric tests of the update rules and the network layer, run against local ParkingServer
 * instances. They cover the silent version check that runs at launch, the UpdateAPKDialog's views
 * and StateListener callbacks driven directly, and HttpConnection.checkVersion reporting null for
 * a failed status or an empty body. A last test round-trips DTOs through CodecHolder's serializer
 * and deserializer. The tests share static app state, namely ServerConfig.prefix and the
 * singletons cleared by TestSupport. After background work they drain the main looper, so that
 * results posted back to it are visible before the asserts.
 */
package com.tordalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.tordalin.config.ServerConfig;
import com.tordalin.http.HttpConnection;
import com.tordalin.model.SuggestionDTO;
import com.tordalin.model.VersionInfoDTO;
import com.tordalin.parse.CodecHolder;
import com.tordalin.standin.ParkingServer;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.ui.wiget.StateListener;
import com.tordalin.ui.wiget.UpdateAPKDialog;
import com.tordalin.util.VersionCheckUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules under feedback, the version check, the update's download and exit. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

	/**
	 * Returns the visibility constant of the dialog's child with this id, such as View.GONE; an id
	 * missing from the dialog's layout throws a NullPointerException.
	 */
	static int shown(Dialog dialog, int id) {
		return dialog.findViewById(id).getVisibility();
	}

	/** The silent check at start: a dialog only for a new version, nothing on failure. */
	@Test
	public void silentCheck() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.server();
		ParkingsMapActivity map = TestSupport.launch();
		// Waits until the check run at launch has shown its update dialog, so that dialog is
		// already counted before the loop starts counting.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAPKDialog);
		// The server with minimum=1.1 gives the forced-update case; the one with latest=1.0 gives
		// the no-newer-version case.
		ParkingServer forced = ServiceTest.server("latest=1.2\nminimum=1.1");
		ParkingServer current = ServiceTest.server("latest=1.0\nminimum=1.0");
		// A path under a live server that is not served, so the check fails there.
		String missing = current.backendUrl() + "missing/";
		// The forced server comes last, so the latest dialog after the loop is its forced-update
		// dialog.
		for (String prefix : new String[] { current.backendUrl(), missing, forced.backendUrl() }) {
			int dialogs = ShadowDialog.getShownDialogs().size();
			ServerConfig.prefix = prefix;
			// With false, the asserts below require no toast at all: not for an up-to-date version
			// and not for a failure.
			VersionCheckUtil.checkVersion(false, map);
			// The check is done once no thread of class ServiceThread is alive; until also
			// advances the main looper meanwhile.
			ServiceTest.until(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getClass().getSimpleName().equals("ServiceThread")));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowToast.getLatestToast());
			// Exactly one new dialog for the forced prefix, and none for the current or the
			// missing one.
			assertEquals(prefix.equals(forced.backendUrl()) ? dialogs + 1 : dialogs,
					ShadowDialog.getShownDialogs().size());
		}
		// The forced update's close button closes the map too.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，当前版本已停止使用，请更新后再使用。", ServiceTest.text(dialog, R.id.down_descTxt));
		assertEquals("关闭", ServiceTest.text(dialog, R.id.downCancelBtn));
		// The forced dialog's close button dismisses it and finishes the map activity as well.
		dialog.findViewById(R.id.downCancelBtn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(map.isFinishing());
		forced.stop();
		current.stop();
	}

	/**
	 * Drives an UpdateAPKDialog on a bare activity and records each listener callback with its id,
	 * so the order of states can be asserted.
	 */
	@Test
	public void updateDialogStatesAndButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<String>();
		StateListener listener = new StateListener() {
			public void onFirstState(int id) {
				calls.add("first " + id);
			}

			public void onSecondState(int id) {
				calls.add("second " + id);
			}

			public void onThirdState(int id) {
				calls.add("third " + id);
			}

			public void onFourthState(int id) {
				calls.add("fourth " + id);
			}
		};
		// Before any download, the dialog shows its prompt and the cancel and OK buttons; the
		// progress bar and the background button are hidden.
		UpdateAPKDialog closed = new UpdateAPKDialog(activity, 112, listener);
		closed.show();
		assertEquals("发现新版本，是否现在更新？", ServiceTest.text(closed, R.id.down_descTxt));
		assertEquals("取消", ServiceTest.text(closed, R.id.downCancelBtn));
		assertEquals(View.GONE, shown(closed, R.id.down_progressBar));
		assertEquals(View.GONE, shown(closed, R.id.downRunningBgBtn));
		closed.findViewById(R.id.downCancelBtn).performClick();
		assertFalse(closed.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel reports the second state and then the fourth, each with the id given to the
		// constructor; these only appear after the looper idles.
		assertEquals(List.of("second 112", "fourth 112"), calls);

		// Update: the dialog stays and turns to the download: only the bar and "run in background".
		calls.clear();
		UpdateAPKDialog dialog = new UpdateAPKDialog(activity, 112, listener);
		dialog.show();
		// OK records first 112 but keeps the dialog showing; setDownloading then swaps the prompt
		// and buttons for the bar and the background button.
		dialog.findViewById(R.id.downOKBtn).performClick();
		assertTrue(dialog.isShowing());
		dialog.setDownloading();
		assertEquals(View.GONE, shown(dialog, R.id.down_descTxt));
		assertEquals(View.VISIBLE, shown(dialog, R.id.down_progressBar));
		assertEquals(View.GONE, shown(dialog, R.id.downOKBtn));
		assertEquals(View.GONE, shown(dialog, R.id.downCancelBtn));
		assertEquals(View.VISIBLE, shown(dialog, R.id.downRunningBgBtn));
		// No target handler, what=48, arg1=2000, arg2=500; updateProgress takes arg1 as the bar's
		// max and arg2 as its progress.
		Message progress = Message.obtain(null, 48, 2000, 500);
		dialog.updateProgress(progress);
		ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.down_progressBar);
		assertEquals(2000, bar.getMax());
		assertEquals(500, bar.getProgress());
		// The background button here neither dismisses the dialog nor sets backPressed.
		dialog.findViewById(R.id.downRunningBgBtn).performClick();
		assertTrue(dialog.isShowing());
		assertFalse(dialog.backPressed);
		shadowOf(Looper.getMainLooper()).idle();
		// A back key down and up dismisses the dialog and sets backPressed.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(dialog.backPressed);
		// The back path reports the third and fourth states with 115, not the 112 passed in.
		assertEquals(List.of("first 112", "third 115", "fourth 115"), calls);
	}

	/** A status other than 200 and an empty body both report null, once. */
	@Test
	public void requestStatusAndEmptyBody() throws Exception {
		// Port 0 binds a free loopback port; the handler sends status 200 with length -1, which
		// means no body.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		// The first URL is a path the shared server does not serve; the second is the empty-body
		// server.
		for (String url : new String[] { TestSupport.server().backendUrl() + "none",
				"http://127.0.0.1:" + empty.getAddress().getPort() + "/" }) {
			List<Object> results = new ArrayList<Object>();
			HttpConnection.getInstance().checkVersion(url, results::add);
			// Exactly one callback, carrying null; the URL names the failing case.
			assertEquals(url, Arrays.asList((Object) null), results);
		}
		empty.stop(0);
	}

	@Test
	public void codecRoundTrip() {
		CodecHolder codec = CodecHolder.getInstance();
		SuggestionDTO suggestion = new SuggestionDTO();
		// Quotes, a newline, braces and a comma check that the serialized form escapes them.
		suggestion.setContent("车位\"已满\"\n{,}");
		Object back = codec.getDeserializer().deserialize(codec.getSerializer().serialize(suggestion));
		assertEquals(suggestion.toString(), back.toString());
		VersionInfoDTO version = new VersionInfoDTO();
		version.setFlag("SERVER_HAVE_NEWVERION");
		version.setContent("发现新版本1.1：\n1. 新增");
		version.setForceUpdate("true");
		version.setUrl("http://127.0.0.1/api/apk/MapParkings.apk");
		back = codec.getDeserializer().deserialize(codec.getSerializer().serialize(version));
		// The deserializer yields the concrete class, so the type travels in the serialized form.
		assertEquals(VersionInfoDTO.class, back.getClass());
		assertEquals(version.toString(), back.toString());
	}
}
