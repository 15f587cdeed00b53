/*
 * Robolectric tests of a parking's bubble, the route search, step-by-step navigation and the rules
 * they depend on. The rules are how the reverse-geocoded address is trimmed and how a site's title
 * and busy state appear in the bubble. Each test starts from a located map screen.
 * searchAndTapSite runs the nearby search, waits for RouteCache's sites, then taps the last item
 * of the topmost overlay. Navigation is driven by GPS fixes given through TestSupport. Its
 * progress is read from getRouteState, the map centre, the latest toast and the log lines under
 * the SynthesizerPlayer tag.
 */
package com.tordalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKStep;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.tordalin.baidu.overlay.SitesOverlay;
import com.tordalin.service.BaiduParkingsManager;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.util.cache.MapCenterCache;
import com.tordalin.util.cache.RouteCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A parking's bubble and navigation, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	private ParkingsMapActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = TestSupport.launchLocated();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private String bubbleTitle() {
		return text(activity.bottomInfoView.findViewById(R.id.pop_siteinfo_title));
	}

	private List<String> spoken() {
		List<String> texts = new ArrayList<String>();
		// Speech is observed through the log: each message under the SynthesizerPlayer tag is one
		// spoken text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SynthesizerPlayer")) {
			texts.add(item.msg);
		}
		return texts;
	}

	private String dialogText() {
		return TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
	}

	/** Searches near the user and taps the topmost site marker. */
	private OverlayItem searchAndTapSite() throws Exception {
		activity.findViewById(R.id.btn_near).performClick();
		TestSupport.waitFor(() -> RouteCache.getInstance().getSites().size() > 0);
		// The topmost overlay is the last in the list, and after the search it must be a
		// SitesOverlay.
		SitesOverlay top = (SitesOverlay) activity.mapView.getOverlays()
				.get(activity.mapView.getOverlays().size() - 1);
		OverlayItem item = top.getItem(top.size() - 1);
		TestSupport.tapMarker(activity, top, item);
		return item;
	}

	/** Switches GPS as the phone's settings do: the location provider's state. */
	private void gps(boolean on) {
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	private void fix(GeoPoint point) {
		TestSupport.giveFix(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
	}

	/** A point the given metres north of the point. */
	private static GeoPoint north(GeoPoint point, int metres) {
		// One microdegree of latitude is about 0.111195 m. So 40 m becomes round(40 / 0.111195) =
		// 360 microdegrees. Longitude is left unchanged.
		return new GeoPoint(point.getLatitudeE6() + (int) Math.round(metres / 0.111195), point.getLongitudeE6());
	}

	@Test
	public void bubbleShowsNameAndDetailsAndGoThereDrawsRoute() throws Exception {
		OverlayItem item = searchAndTapSite();
		assertEquals(View.VISIBLE, activity.bottomInfoView.getVisibility());
		assertEquals(item.getTitle(), bubbleTitle().replace("\n", ""));

		activity.bottomInfoView.findViewById(R.id.pop_save_button).performClick();
		// The details dialog shows 停车场： with the title, a line break, then the R.array.settingss
		// entry indexed by the snippet.
		String state = activity.getResources().getStringArray(R.array.settingss)[Integer.parseInt(item.getSnippet())];
		assertTrue(dialogText(), dialogText().contains("停车场：" + item.getTitle() + "\n" + state));

		activity.bottomInfoView.findViewById(R.id.pop_locate_button).performClick();
		TestSupport.waitFor(() -> activity.routeFound);
		// The route overlay is drawn beneath all others, at index 0.
		assertTrue(activity.mapView.getOverlays().get(0) instanceof RouteOverlay);
		List<MKStep> steps = RouteCache.getInstance().getCachedRoutes();
		assertTrue(steps.size() > 1);
		// The route runs from the user's position in MapCenterCache to the tapped parking.
		assertEquals(MapCenterCache.getInstance().getPoint(), steps.get(0).getPoint());
		assertEquals(item.getPoint(), steps.get(steps.size() - 1).getPoint());
	}

	@Test
	public void navigationFollowsFixesAlongTheStepsAndEndsAtTheLast() throws Exception {
		searchAndTapSite();
		activity.bottomInfoView.findViewById(R.id.pop_locate_button).performClick();
		TestSupport.waitFor(() -> activity.routeFound);
		List<MKStep> steps = new ArrayList<MKStep>(RouteCache.getInstance().getCachedRoutes());
		// With GPS off, the navigation button opens a dialog instead of starting, so its label
		// stays 导航.
		gps(false);
		activity.findViewById(R.id.btn_navigation).performClick();
		assertTrue(dialogText(), dialogText().contains("GPS未开启"));
		assertEquals("导航", text(activity.findViewById(R.id.btn_navigation)));
		gps(true);
		// Clearing the log makes spoken() count only this navigation's speech.
		ShadowLog.clear();
		activity.findViewById(R.id.btn_navigation).performClick();
		assertEquals("结束导航", text(activity.findViewById(R.id.btn_navigation)));
		// The first step is where the user is: the last known fix reaches it.
		for (int i = 0; i < steps.size(); i++) {
			if (i > 0) {
				fix(steps.get(i).getPoint());
			}
			final int reached = i + 1;
			TestSupport.waitFor(() -> activity.getRouteState() == reached && spoken().size() == reached);
			String content = steps.get(i).getContent();
			assertEquals(steps.get(i).getPoint(), activity.mapView.getMapCenter());
			assertEquals(content, ShadowToast.getTextOfLatestToast());
			assertEquals("speak: " + content, spoken().get(i));
		}
		// The last step spoken, the next fix ends navigation.
		assertTrue(activity.navigationStarted);
		// A fix after the last step ends navigation and resets the button label.
		fix(steps.get(steps.size() - 1).getPoint());
		TestSupport.waitFor(() -> !activity.navigationStarted);
		assertEquals("导航结束", ShadowToast.getTextOfLatestToast());
		assertEquals("导航", text(activity.findViewById(R.id.btn_navigation)));
	}

	@Test
	public void stepMatchingNearTooFarAndWithoutGpsPoint() throws Exception {
		GeoPoint here = MapCenterCache.getInstance().getPoint();
		// Steps go straight into the cached route list, and routeFound is set by hand, so
		// navigation runs without a route search. The route state assumes these three are the only
		// steps.
		List<MKStep> steps = RouteCache.getInstance().getCachedRoutes();
		steps.add(new MKStep(north(here, 40), "s0"));
		steps.add(new MKStep(north(here, 400), "s1"));
		steps.add(new MKStep(north(here, 800), "s2"));
		activity.routeFound = true;
		gps(true);
		activity.findViewById(R.id.btn_navigation).performClick();
		// 40 m from s0: reached.
		TestSupport.waitFor(() -> activity.getRouteState() == 1);
		assertEquals(steps.get(0).getPoint(), activity.mapView.getMapCenter());
		assertEquals("s0", ShadowToast.getTextOfLatestToast());
		// 60 m from s1: too far, nothing happens but the address.
		GeoPoint before = MapCenterCache.getInstance().getPoint();
		fix(north(here, 340));
		// The wait checks that MapCenterCache holds a new point object, which shows that the fix
		// was handled even though the step did not change.
		TestSupport.waitFor(() -> MapCenterCache.getInstance().getPoint() != before);
		assertEquals(1, activity.getRouteState());
		assertEquals(steps.get(0).getPoint(), activity.mapView.getMapCenter());
		// No GPS point yet (a manager that has had no fix): the current step counts as reached.
		new BaiduParkingsManager(activity, null).reverseGeocode(here, 126);
		TestSupport.waitFor(() -> activity.getRouteState() == 2);
		assertEquals("s1", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.navigationStarted);
	}

	@Test
	public void addressResultTrimsToStreetAndDistrict() throws Exception {
		// An address with a province prefix loses the prefix and the house number. Addresses
		// without that shape are kept whole, including the autonomous-region one.
		String[][] cases = { { "浙江省杭州市上城区湖滨路23号", "杭州市上城区湖滨路" },
				{ "湖滨路23号", "湖滨路23号" },
				{ "广西壮族自治区南宁市青秀区民族大道100号", "广西壮族自治区南宁市青秀区民族大道100号" } };
		// The start's locating (type 124) is the search that these address results answer.
		for (String[] c : cases) {
			MKAddrInfo info = new MKAddrInfo();
			info.strAddr = c[0];
			// Calls the search listener directly with error 0, as the search would on success.
			activity.locationSearch.onAddressResult(info, 0);
			assertEquals("我的位置：" + c[1], text(activity.findViewById(R.id.tv_location)));
		}
		// A null result with a non-zero error replaces the address with 未能获取当前地址.
		activity.locationSearch.onAddressResult(null, 100);
		assertEquals("未能获取当前地址", text(activity.findViewById(R.id.tv_location)));
	}

	@Test
	public void siteTitleAndSnippetRules() throws Exception {
		// Items are added directly, each with a title and a busy state as its snippet.
		SitesOverlay overlay = new SitesOverlay(activity.getResources().getDrawable(R.drawable.busy1), activity);
		GeoPoint here = MapCenterCache.getInstance().getPoint();
		overlay.addItem(new OverlayItem(here, "一二三四五六七八九十", "3"));
		overlay.addItem(new OverlayItem(here, "一二三四五六七八九", "12"));
		overlay.addItem(new OverlayItem(here, "", "4"));
		View details = activity.bottomInfoView.findViewById(R.id.pop_save_button);

		// Longer than 9 characters: two lines, no character lost. A one-character snippet is the state.
		overlay.onTap(0);
		assertTrue(bubbleTitle().contains("\n"));
		assertEquals("一二三四五六七八九十", bubbleTitle().replace("\n", ""));
		details.performClick();
		// Snippet "3" names 空位较少 from R.array.settingss.
		assertTrue(dialogText().contains("一二三四五六七八九十\n空位较少"));

		// 9 characters stay on one line; a longer snippet keeps the last state.
		overlay.onTap(1);
		assertEquals("一二三四五六七八九", bubbleTitle());
		details.performClick();
		assertTrue(dialogText().contains("一二三四五六七八九\n空位较少"));

		// An empty title shows 车库搜索点 instead.
		overlay.onTap(2);
		assertEquals("车库搜索点", bubbleTitle());
	}
}
