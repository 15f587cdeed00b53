package com.tordalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.OverlayItem;
import com.tordalin.baidu.overlay.SitesOverlay;
import com.tordalin.config.ServerConfig;
import com.tordalin.standin.ParkingServer;
import com.tordalin.ui.ParkingsMapActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests share: the server stand-in, a GPS fix, the launch, and waiting for the app. */
public final class TestSupport {

	/** A point on the east shore of West Lake, inside both stand-ins' data (BD-09). */
	public static final double LAT = 30.2645, LON = 120.1715;

	private TestSupport() {
	}

	/** Starts the server stand-in and points the app's settings at it. */
	public static ParkingServer server() {
		ParkingServer server = ParkingServer.startShared();
		ServerConfig.prefix = server.backendUrl();
		ServerConfig.site = server.siteUrl();
		return server;
	}

	/** The app keeps its state in singletons; a test starts from a new process's state. */
	public static void resetSingletons() throws Exception {
		String[][] fields = { { "com.tordalin.util.MapRefresher", "instance" },
				{ "com.tordalin.util.OverlaysUtil", "instance" },
				{ "com.tordalin.util.cache.PersistUtil", "instance" },
				{ "com.tordalin.util.cache.RouteCache", "instance" },
				{ "com.tordalin.util.cache.MapCenterCache", "instance" },
				{ "com.tordalin.util.cache.MapState", "instance" },
				{ "com.tordalin.sort.SortManager", "instance" },
				{ "com.tordalin.sort.CachedDistanceComparator", "instance" } };
		for (String[] f : fields) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	public static void giveFix(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);
	}

	/** Launches the launcher activity that the manifest names, as a phone's launcher does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
		main.setClassName(context, info.activityInfo.name);
		return Robolectric.buildActivity(type, main).setup().get();
	}

	/** A new process's state, the server, a fix at LAT/LON, and the map screen showing its address. */
	public static ParkingsMapActivity launchLocated() throws Exception {
		resetSingletons();
		server();
		giveFix(LAT, LON);
		final ParkingsMapActivity activity = launch();
		final TextView location = (TextView) activity.findViewById(R.id.tv_location);
		waitFor(() -> location.getText().toString().startsWith("我的位置"));
		return activity;
	}

	/** Runs the main looper until the condition holds (background requests post back to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Taps the marker of the overlay's item on its icon, as a finger does. */
	public static void tapMarker(ParkingsMapActivity map, SitesOverlay overlay, OverlayItem item) {
		Point p = map.mapView.getProjection().toPixels(item.getPoint(), null);
		int y = p.y - overlay.marker.getBounds().height() / 2;
		long t = SystemClock.uptimeMillis();
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, y, 0));
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
