/*
 * Robolectric tests that drive the parking list as a user does. Before each test the map screen is
 * launched with a fix, and the nearby search runs until RouteCache holds sites. openList clicks
 * the list button and builds ParkingsActivity from the intent the map started for a result. It
 * keeps that intent so the list's result can be handed back to the map. One test walks every sort
 * tab and the Baidu toggle, then returns a parking to the map; the other turns on each hidden_*
 * setting from the map's dialog and checks markers, stored flags and the list.
 */
package com.tordalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.OverlayItem;
import com.tordalin.baidu.overlay.SitesOverlay;
import com.tordalin.ui.ParkingsActivity;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.util.cache.PersistUtil;
import com.tordalin.util.cache.RouteCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The parking list and the settings, started from the map screen after "附近车位". */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	private ParkingsMapActivity map;
	/**
	 * Set by openList and reused to deliver the list's result back to the map.
	 */
	private Intent listIntent;

	@Before
	public void searchNearMe() throws Exception {
		map = TestSupport.launchLocated();
		map.findViewById(R.id.btn_near).performClick();
		// The search answers asynchronously; waiting on the cache keeps openList from building a
		// list with nothing to show.
		TestSupport.waitFor(() -> RouteCache.getInstance().getSites().size() > 0);
	}

	@Test
	public void listSortsBothTabsAndReturnsTheTappedParking() {
		ParkingsActivity list = openList();
		ListView web = (ListView) list.findViewById(R.id.parks_list);
		// Opens on the web tab, by busy state.
		List<String> rows = new ArrayList<String>();
		// Each row is rendered fresh from the adapter. busyN is the icon's position in BUSY plus
		// one, so an icon outside BUSY shows as busy0.
		for (int k = 0; k < web.getCount(); k++) {
			View row = web.getAdapter().getView(k, null, web);
			rows.add(text(row, R.id.web_parkings_name) + " " + text(row, R.id.web_parking_price) + " "
					+ text(row, R.id.web_parking_distance) + " busy"
					+ (BUSY.indexOf(res((ImageView) row.findViewById(R.id.web_parking_busy))) + 1));
		}
		assertEquals("[湖滨停车场 5Y/H 0.0 km busy1, 解放路停车场 3Y/H 0.4 km busy1, 东坡路停车场 6Y/H 0.2 km busy2, "
				+ "平海路停车场 4Y/H 0.3 km busy2, 仁和路地下停车场 8Y/H 0.1 km busy3, 银泰地下车库 10Y/H 0.2 km busy4]",
				rows.toString());
		// The busy tab is selected: its first tap reverses.
		tap(list, 3000);
		assertEquals("银泰 仁和 东坡 平海 湖滨 解放", names(web, R.id.web_parkings_name));
		assertEquals(R.drawable.bottom_jiantou, res(arrow(list, 3000)));
		// Price tab: 3, 4, 5, 6, 8, 10 Y/H ascending on the first tap.
		sortsThenReverses(list, 3001, "解放 平海 湖滨 东坡 仁和 银泰");
		sortsThenReverses(list, 3002, "东坡 湖滨 解放 平海 仁和 银泰");
		// Distance tab: 0.0, 0.1, 0.2, 0.2, 0.3, 0.4 km, with the two 0.2 km parkings in the order
		// 东坡 then 银泰.
		sortsThenReverses(list, 3003, "湖滨 仁和 东坡 银泰 平海 解放");
		// A third tap on the same tab sorts ascending again and turns the arrow up.
		tap(list, 3003);
		assertEquals("湖滨 仁和 东坡 银泰 平海 解放", names(web, R.id.web_parkings_name));
		assertEquals(R.drawable.top_jiantou, res(arrow(list, 3003)));

		// The Baidu tab lists its ten results nearest first.
		String near = "湖滨 平海 东坡 停车 延安 长生 邮电 学士 庆春 解放";
		baiduTabSortsThenReverses(list, near);
		// Back leaves RESULT_CANCELED, so the map receives nothing.
		tap(list, R.id.back);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		// Opened again, the Baidu tab starts nearest first and the toggle still reverses it.
		list = openList();
		baiduTabSortsThenReverses(list, near);

		// The farthest, 解放路停车场 (Baidu), goes back to the map: centred there, its bubble open.
		shadowOf((ListView) list.findViewById(R.id.baiduParks_list)).performItemClick(0);
		ShadowActivity result = shadowOf(list);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// Hands the list's result to the map as the framework would on return. The map is expected
		// to centre on the chosen parking and open its bubble.
		shadowOf(map).receiveResult(listIntent, result.getResultCode(), result.getResultIntent());
		assertEquals(30257755, map.mapView.getMapCenter().getLatitudeE6());
		assertEquals(120176186, map.mapView.getMapCenter().getLongitudeE6());
		assertEquals(View.VISIBLE, map.bottomInfoView.getVisibility());
		assertEquals("解放路停车场", text(map.bottomInfoView, R.id.pop_siteinfo_title));
	}

	@Test
	public void settingsHideCategoriesOnTheMapAndInTheList() {
		// keys[i] is the flag stored by the toggle tagged i; before[i] counts markers of state i
		// on the map while nothing is hidden.
		String[] keys = { "hidden_baiduParkings", "hidden_manyParkings", "hidden_moreParkings",
				"hidden_lessParkings", "hidden_noParkings" };
		int[] before = { 4, 2, 2, 1, 1 };
		// The first commit's filters keep states 1 and 2 whatever their toggles say.
		int[] after = { 0, 2, 2, 0, 0 };
		map.findViewById(R.id.btn_setting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TypedValue background = new TypedValue();
		dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
		for (int i = 0; i < 5; i++) {
			ImageView toggle = (ImageView) dialog.getWindow().getDecorView().findViewWithTag(i);
			// The label reads against the dialog's background.
			TextView label = (TextView) ((View) toggle.getParent()).findViewById(R.id.parkings_txt);
			assertTrue(Math.abs(Color.luminance(label.getCurrentTextColor()) - Color.luminance(background.data)) > 0.5);
			assertEquals(R.drawable.hide, res(toggle));
			assertEquals(before[i], markers(i));
			// The overlays are copied before the click, so the disjoint check proves that every
			// overlay was replaced, not edited in place.
			List<Object> drawn = new ArrayList<Object>(map.mapView.getOverlays());
			toggle.performClick();
			assertEquals(R.drawable.show, res(toggle));
			assertTrue(PersistUtil.getInstance(map).getBoolean(keys[i], false));
			assertTrue("redrawn", Collections.disjoint(drawn, map.mapView.getOverlays()));
			assertEquals(after[i], markers(i));
		}
		dialog.dismiss();
		// Reopened, the dialog reads the stored flags, so every toggle starts on show.
		map.findViewById(R.id.btn_setting).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 5; i++) {
			assertEquals(R.drawable.show,
					res((ImageView) again.getWindow().getDecorView().findViewWithTag(i)));
		}

		// Only states 1 and 2 remain on the web tab: the two of each counted before, in busy
		// order.
		ParkingsActivity list = openList();
		assertEquals("湖滨 解放 东坡 平海",
				names((ListView) list.findViewById(R.id.parks_list), R.id.web_parkings_name));
		tap(list, R.id.parks_tab02);
		// With Baidu hidden, the Baidu list stays invisible and the empty view asks the user to
		// change the setting.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.baiduParks_list).getVisibility());
		assertEquals("如需查看，请进行设置显示！", text(list, R.id.empty));
	}

	/**
	 * Position k holds the icon of busy state k + 1.
	 */
	private static final List<Integer> BUSY = Arrays.asList(R.drawable.busy1, R.drawable.busy2,
			R.drawable.busy3, R.drawable.busy4);

	private ParkingsActivity openList() {
		map.findViewById(R.id.btn_list).performClick();
		listIntent = shadowOf(map).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ParkingsActivity.class, listIntent).setup().get();
	}

	/**
	 * The first tap on an unselected tab sorts ascending; the second reverses and turns its arrow
	 * down.
	 */
	private static void sortsThenReverses(Activity list, int tab, String order) {
		ListView web = (ListView) list.findViewById(R.id.parks_list);
		tap(list, tab);
		assertEquals(order, names(web, R.id.web_parkings_name));
		tap(list, tab);
		assertEquals(reversed(order), names(web, R.id.web_parkings_name));
		assertEquals(R.drawable.bottom_jiantou, res(arrow(list, tab)));
	}

	/**
	 * 1000 is the Baidu tab's order toggle. While the Baidu tab shows, the web list must be
	 * invisible.
	 */
	private static void baiduTabSortsThenReverses(Activity list, String order) {
		ListView baidu = (ListView) list.findViewById(R.id.baiduParks_list);
		tap(list, R.id.parks_tab02);
		assertEquals(View.INVISIBLE, list.findViewById(R.id.parks_list).getVisibility());
		assertEquals(order, names(baidu, R.id.baidu_park_name));
		tap(list, 1000);
		assertEquals(reversed(order), names(baidu, R.id.baidu_park_name));
		assertEquals(R.drawable.bottom_jiantou, res((ImageView) list.findViewById(R.id.iv_arrow)));
	}

	/** The map's markers of a busy state (0: Baidu), over the per-state overlays. */
	private int markers(int state) {
		int n = 0;
		for (Object o : map.mapView.getOverlays()) {
			// Only SitesOverlay items count. An item's snippet holds its state as text, so "0"
			// matches Baidu sites.
			for (int k = 0; o instanceof SitesOverlay && k < ((SitesOverlay) o).size(); k++) {
				OverlayItem item = ((SitesOverlay) o).getItem(k);
				n += item.getSnippet().equals("" + state) ? 1 : 0;
			}
		}
		return n;
	}

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static ImageView arrow(Activity list, int tab) {
		return (ImageView) list.findViewById(tab).findViewById(R.id.tab_arrow);
	}

	private static int res(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(Object parent, int id) {
		// Takes an activity or a view, so the same helper reads list rows, the bubble and the
		// empty message.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
				: ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The first two characters of each row's name, as the rows show them. */
	private static String names(ListView list, int nameId) {
		StringBuilder names = new StringBuilder();
		for (int k = 0; k < list.getCount(); k++) {
			// append with 0 and 2 throws for a name shorter than two characters.
			names.append(' ').append(text(list.getAdapter().getView(k, null, list), nameId), 0, 2);
		}
		return names.toString().trim();
	}

	private static String reversed(String order) {
		// Reverses word order, not characters: "a b c" becomes "c b a".
		List<String> parts = Arrays.asList(order.split(" "));
		Collections.reverse(parts);
		return String.join(" ", parts);
	}
}
