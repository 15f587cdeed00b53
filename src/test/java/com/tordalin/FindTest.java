package com.tordalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.tordalin.baidu.overlay.CircleOverlay;
import com.tordalin.baidu.overlay.PopupItemizedOverlay;
import com.tordalin.baidu.overlay.SitesOverlay;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.ui.PositionsActivity;
import com.tordalin.util.cache.RouteCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Finding parkings, each way as the user runs it from the launched map screen. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

	static final int SB = com.tordalin.ui.R.id.sb;
	ParkingsMapActivity map;
	TextView location, centre;

	@Before
	public void start() throws Exception {
		map = TestSupport.launchLocated();
		location = (TextView) map.findViewById(R.id.tv_location);
		centre = (TextView) map.findViewById(R.id.tv_position);
	}

	/** The search screen lists and pages the site's places; a row's place is searched. */
	@Test
	public void searchAPlace() throws Exception {
		map.findViewById(R.id.btn_search).performClick();
		Intent intent = shadowOf(map).getNextStartedActivityForResult().intent;
		PositionsActivity places = Robolectric.buildActivity(PositionsActivity.class, intent).setup().get();
		EditText keyword = (EditText) places.findViewById(com.tordalin.ui.R.id.editSearch);
		View go = places.findViewById(com.tordalin.ui.R.id.searchView);
		final ListView list = (ListView) places.findViewById(com.tordalin.ui.R.id.places_list);
		go.performClick();
		assertEquals("输入搜索的目标地点", ShadowToast.getTextOfLatestToast());
		// A space goes into the site's URL encoded; no place holds both words apart.
		keyword.setText("西湖 文化");
		go.performClick();
		TestSupport.waitFor(() -> "相关地址信息获取失败...".equals(ShadowToast.getTextOfLatestToast()));
		keyword.setText("广场");
		go.performClick();
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals("武林广场 西湖文化广场 吴山广场 少年宫广场 运河广场 更多...", rows(list));
		final ListAdapter first = list.getAdapter();
		first.getView(5, null, list).performClick();
		TestSupport.waitFor(() -> list.getAdapter() != first || list.getCount() > 6);
		assertEquals("武林广场 西湖文化广场 吴山广场 少年宫广场 运河广场 胜利河广场 西溪广场", rows(list));
		// The same search again starts over, with "more" while the site has more.
		final ListAdapter paged = list.getAdapter();
		go.performClick();
		TestSupport.waitFor(() -> list.getAdapter() != paged);
		assertEquals("武林广场 西湖文化广场 吴山广场 少年宫广场 运河广场 更多...", rows(list));
		// Its area "拱墅区 武林街道" goes into the backend's URL encoded.
		shadowOf(list).performItemClick(0);
		ShadowActivity result = shadowOf(places);
		shadowOf(map).receiveResult(intent, result.getResultCode(), result.getResultIntent());
		settle();
		assertEquals("中心点：武林广场", centre.getText().toString());
		assertEquals("500 1:1 2:1 3:1 4:1", markers(map));
	}

	/** Parkings around me, from the site and from Baidu, twins dropped. */
	@Test
	public void parkingsNearMe() throws Exception {
		map.findViewById(R.id.btn_near).performClick();
		settle();
		assertEquals("中心点：湖滨银泰", centre.getText().toString());
		// 6 web parkings within the site's 1000 m, 10 from Baidu less the web one's twin
		assertEquals(15, RouteCache.getInstance().getSites().size());
		assertEquals("500 1:2 2:2 3:1 4:1 0:4", markers(map));
	}

	/** Parkings around me after the phone turns: the map screen made anew draws the search. */
	@Test
	public void parkingsNearMeOnTheScreenMadeAnew() throws Exception {
		parkingsNearMe();
		map = Robolectric.buildActivity(ParkingsMapActivity.class).setup().recreate().get();
		centre = (TextView) map.findViewById(R.id.tv_position);
		TestSupport.giveFix(TestSupport.LAT, TestSupport.LON);
		TestSupport.waitFor(() -> ((TextView) map.findViewById(R.id.tv_location)).getText().toString().startsWith("我的位置"));
		parkingsNearMe();
		// A tap on the centre marker opens this screen's bubble.
		for (Overlay o : map.mapView.getOverlays()) {
			if (o instanceof SitesOverlay && ((SitesOverlay) o).getItem(0).getSnippet().equals("5")) {
				TestSupport.tapMarker(map, (SitesOverlay) o, ((SitesOverlay) o).getItem(0));
			}
		}
		assertEquals("[湖滨银泰, 详情, 去这里]", TestSupport.texts(map.bottomInfoView).toString());
	}

	/** A long press asks first; "cancel" only closes, "search" searches there. */
	@Test
	public void searchHereByLongPress() throws Exception {
		longPress().findViewById(com.tordalin.ui.R.id.parkingOK).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(map.findViewById(SB).isShown() || centre.isShown());
		Dialog dialog = longPress();
		dialog.findViewById(com.tordalin.ui.R.id.parkingFail).performClick();
		assertFalse(dialog.isShowing());
		settle();
		// 260 m north and 200 m east of me: 龙翔桥 is the site's place within 500 m
		assertEquals("中心点：龙翔桥", centre.getText().toString());
		assertEquals("500 1:1 3:1 4:1 0:4", markers(map));
	}

	/** My location again, after a move, shows the new address and moves the marker. */
	@Test
	public void myLocation() throws Exception {
		TestSupport.giveFix(30.249661, 120.173582);
		map.findViewById(R.id.btn_mylocation).performClick();
		TestSupport.waitFor(() -> !location.getText().toString().endsWith("湖滨路"));
		assertEquals("我的位置：杭州市上城区延安南路", location.getText().toString());
		GeoPoint here = new GeoPoint(30249661, 120173582);
		assertEquals(here, map.mapView.getMapCenter());
		assertEquals(java.util.Collections.singletonList(here), mine(map));
	}

	/** The points of the my-location markers on the map. */
	static List<GeoPoint> mine(ParkingsMapActivity map) {
		List<GeoPoint> mine = new ArrayList<GeoPoint>();
		for (Overlay o : map.mapView.getOverlays()) {
			if (o instanceof PopupItemizedOverlay) {
				mine.add(((PopupItemizedOverlay) o).getItem(0).getPoint());
			}
		}
		return mine;
	}

	/** The seek bar redraws the circle with only the parkings inside it. */
	@Test
	public void searchRadius() throws Exception {
		map.findViewById(R.id.btn_near).performClick();
		settle();
		SeekBar bar = (SeekBar) map.findViewById(SB);
		// Upright, a touch at its top gives the largest radius and one at its foot the smallest.
		assertTrue(bar.getHeight() > bar.getWidth());
		touch(bar, 0);
		assertEquals("1500 1:2 2:2 3:1 4:1 0:9", markers(map));
		touch(bar, bar.getHeight());
		assertEquals("500 1:2 2:2 3:1 4:1 0:4", markers(map));
	}

	static void touch(View view, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2, y, 0));
	}

	/** Runs the looper until the search has drawn: seek bar shown, spinner gone. */
	void settle() throws Exception {
		TestSupport.waitFor(() -> map.findViewById(SB).isShown()
				&& map.progressView.getChildAt(0).getVisibility() != View.VISIBLE);
	}

	Dialog longPress() {
		long now = SystemClock.uptimeMillis();
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				map.mapView.getWidth() / 2 + 100, map.mapView.getHeight() / 2 - 130, 0));
		shadowOf(Looper.getMainLooper())
				.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("[搜索该点附近的停车场？, 搜索, 取消]", TestSupport.texts(dialog.getWindow().getDecorView()).toString());
		return dialog;
	}

	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			s.append(i > 0 ? " " : "").append(TestSupport.texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		return s.toString();
	}

	/**
	 * The circle's radius, then "state:count" for each marker overlay (the centre left out), each
	 * overlay holding one state; every marker is inside the circle and on a point of its own.
	 */
	static String markers(ParkingsMapActivity map) throws Exception {
		CircleOverlay circle = null;
		for (Overlay o : map.mapView.getOverlays()) {
			circle = o instanceof CircleOverlay ? (CircleOverlay) o : circle;
		}
		GeoPoint c = (GeoPoint) field(circle, "center");
		int r = (Integer) field(circle, "radius");
		StringBuilder s = new StringBuilder().append(r);
		Set<GeoPoint> seen = new HashSet<GeoPoint>();
		for (Overlay o : map.mapView.getOverlays()) {
			SitesOverlay sites = o instanceof SitesOverlay ? (SitesOverlay) o : null;
			if (sites == null || sites.getItem(0).getSnippet().equals("5")) {
				continue;
			}
			for (int i = 0; i < sites.size(); i++) {
				OverlayItem item = sites.getItem(i);
				assertEquals(sites.getItem(0).getSnippet(), item.getSnippet());
				assertTrue(item.getTitle(), metres(c, item.getPoint()) <= r);
				assertTrue(item.getTitle(), seen.add(item.getPoint()));
			}
			s.append(' ').append(sites.getItem(0).getSnippet()).append(':').append(sites.size());
		}
		return s.toString();
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Great-circle metres. */
	static double metres(GeoPoint a, GeoPoint b) {
		double p1 = Math.toRadians(a.getLatitudeE6() / 1E6), p2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dl = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
