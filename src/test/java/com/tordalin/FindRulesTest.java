/*
 * Checks the pieces a parking search is built from. These are PositionManager's parsing of the
 * site's place list, parking page and postback, and PositionsActivity on empty and failing
 * searches. Also covered are the branches ParkingsMapActivity takes as the site, the backend or
 * both answer or fail, and ParkingsInfoUtil's distances, radius filter, twin removal and POI
 * order. Marker checks use FindTest.markers, whose text is the circle's radius followed by
 * state:count for each marker overlay.
 */
package com.tordalin;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.tordalin.config.ServerConfig;
import com.tordalin.http.HiddenListCallback;
import com.tordalin.model.Hidden;
import com.tordalin.model.ParkInfo;
import com.tordalin.model.Position;
import com.tordalin.model.PositionInfo;
import com.tordalin.service.PositionManager;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.ui.PositionsActivity;
import com.tordalin.util.ParkingsInfoUtil;
import com.tordalin.util.cache.MapCenterCache;
import com.tordalin.util.cache.RouteCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that finding parkings rests on: parsers, ParkingsHandler, ParkingsInfoUtil. */
@RunWith(RobolectricTestRunner.class)
public class FindRulesTest {

	/**
	 * Runs before each test, so singletons such as RouteCache, which the tests fill and read,
	 * start from the same state.
	 */
	@Before
	public void reset() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.server();
	}

	/** The site's place list, its parking page's hidden inputs posted back, states and prices. */
	@Test
	public void parsers() throws Exception {
		// Each callback's result list is appended in call order: index 0 from the place search, 1
		// from the parking page, 2 from the postback.
		final List<List> got = new ArrayList<List>();
		PositionManager.searchBizList("广场", "1", got::add);
		// Element 1 of a place search result is the list of places.
		List<Position> places = (List<Position>) got.get(0).get(1);
		assertEquals(5, places.size());
		Position p = places.get(0);
		// Fields are joined as name, area, x, y, getAddressItenNumbers, url.
		assertEquals("武林广场 拱墅区 武林街道 120.163 30.272 7 ParkList.aspx?id=3&from=list", p.getName() + " "
				+ p.getAreaName() + " " + p.getGoogleX() + " " + p.getGoogleY() + " " + p.getAddressItenNumbers() + " " + p.getUrl());

		// The page URL follows ServerConfig.site, so the test reaches whichever site the system
		// properties name.
		String url = ServerConfig.site + "ParkList.aspx?id=1";
		PositionManager.requestCityList(url, got::add);
		// On the parking page, element 0 holds the hidden inputs and element 1 the parkings.
		List<Hidden> hidden = (List<Hidden>) got.get(1).get(0);
		assertEquals("__VIEWSTATE __EVENTVALIDATION", hidden.get(0).getName() + " " + hidden.get(1).getName());
		// Each row reads title, address, x, y, state, price, as texts builds it.
		assertEquals(Arrays.asList("湖滨停车场 上城区湖滨路23号 120.165 30.258 1 5", "仁和路地下停车场 上城区仁和路35号 120.166 30.260 3 8",
				"东坡路停车场 上城区东坡路12号 120.165 30.261 2 6", "银泰地下车库 上城区延安路258号 120.163 30.257 4 10"),
				texts((List<PositionInfo>) got.get(1).get(1)));
		// The postback with the hidden values widens the scope from 300 to 1000 m.
		new HiddenListCallback(url, got::add).onResult(got.get(1));
		assertEquals(6, ((List) got.get(2).get(1)).size());
	}

	/** A search that finds nothing leaves no rows of the one before; a failing site, the toast. */
	@Test
	public void placeSearchErrors() throws Exception {
		// The same word twice gives one row both times. A word with no place empties the list to 0
		// and shows the failure toast instead of keeping the earlier row.
		PositionsActivity places = Robolectric.buildActivity(PositionsActivity.class).setup().get();
		assertEquals(1, find(places, "湖滨"));
		assertEquals(1, find(places, "湖滨"));
		assertEquals(0, find(places, "停车"));
		assertEquals("相关地址信息获取失败...", ShadowToast.getTextOfLatestToast());
		ServerConfig.site = ServerConfig.prefix; // the site's pages are not found
		find(places, "湖滨");
		assertEquals("相关地址信息获取失败...", ShadowToast.getTextOfLatestToast());
	}

	/** Searches the word; the rows then listed. */
	static int find(PositionsActivity places, String word) throws Exception {
		final ListView list = (ListView) places.findViewById(com.tordalin.ui.R.id.places_list);
		// Kept so the wait can tell a new adapter from the old one.
		final ListAdapter before = list.getAdapter();
		// Cleared so a toast from an earlier search cannot end the wait below.
		ShadowToast.reset();
		((EditText) places.findViewById(com.tordalin.ui.R.id.editSearch)).setText(word);
		places.findViewById(com.tordalin.ui.R.id.searchView).performClick();
		TestSupport.waitFor(() -> list.getAdapter() != before || ShadowToast.getTextOfLatestToast() != null);
		// A search that ends without an adapter counts as no rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Web place within or past 500 m, either source failing, both failing. */
	@Test
	public void parkingsHandlerBranches() throws Exception {
		final ParkingsMapActivity map = TestSupport.launchLocated();
		TextView centre = (TextView) map.findViewById(R.id.tv_position);
		// At my own location with area 上城, the centre takes the site's place name 湖滨银泰 instead of
		// the address "我" passed in.
		search(map, 30264500, 120171500, "上城", "我");
		assertEquals("中心点：湖滨银泰", centre.getText().toString());
		// The site's nearest place is 650 m away: Baidu's only, the earlier web ones gone.
		search(map, 30253708, 120182954, "", "中山中路");
		// RouteCache keeps all five parkings found, yet only one state-0 marker lies inside the
		// 500 m circle that markers checks.
		assertEquals("中心点：中山中路 500 0:1", centre.getText() + " " + FindTest.markers(map));
		assertEquals(5, RouteCache.getInstance().getSites().size());
		// The backend knows no such area.
		search(map, 30264500, 120171500, "滨江", "湖滨");
		assertEquals("中心点：湖滨 500 0:5", centre.getText() + " " + FindTest.markers(map));
		// The centre is my location, which stays marked.
		assertEquals(Arrays.asList(new GeoPoint(30264500, 120171500)), FindTest.mine(map));
		// The site is down (its pages 404) while the backend answers.
		String site = ServerConfig.site;
		ServerConfig.site = ServerConfig.prefix;
		search(map, 30264500, 120171500, "上城", "我");
		ServerConfig.site = site;
		// The markers stay those of the search before (0:5) while the centre reads 湖滨银泰.
		assertEquals("中心点：湖滨银泰 500 0:5", centre.getText() + " " + FindTest.markers(map));
		// No Baidu parking within 1000 m: the site's only, the earlier Baidu ones gone.
		search(map, 30286691, 120176594, "拱墅", "文化广场");
		assertEquals("中心点：西湖文化广场 500 1:1 2:1 3:1 4:1", centre.getText() + " " + FindTest.markers(map));
		// Four parkings remain, drawn as one web marker each for states 1 to 4.
		assertEquals(4, RouteCache.getInstance().getSites().size());
		// Neither: a toast, and the map as it was.
		search(map, 31000000, 121500000, "", "上海");
		assertEquals("数据信息获取失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("中心点：西湖文化广场 500 1:1 2:1 3:1 4:1", centre.getText() + " " + FindTest.markers(map));
	}

	/** Distances from the search point and from me, the radius filter, twins, the POI order. */
	@Test
	public void parkingsInfoUtil() throws Exception {
		RouteCache cache = RouteCache.getInstance();
		cache.setPosition(position("120.170577", "30.264763"));
		MapCenterCache.getInstance().setPosition(position("120.1715", "30.2645"));
		PositionInfo east = info("120.180577", "30.264763", "东"), north = info("120.170577", "30.268763", "北");
		ArrayList<ParkInfo> parks = ParkingsInfoUtil.toParkInfos(Arrays.asList(east, north));
		GeoPoint to = new GeoPoint(30264763, 120170577), me = new GeoPoint(30264500, 120171500);
		GeoPoint e = new GeoPoint(30264763, 120180577), n = new GeoPoint(30268763, 120170577);
		// getMiles measures from the search centre and getMylocationMiles from me, each within 1 m
		// of the great-circle distance.
		assertEquals(FindTest.metres(to, e), parks.get(0).getMiles(), 1);
		assertEquals(FindTest.metres(me, e), parks.get(0).getMylocationMiles(), 1);
		assertEquals(FindTest.metres(to, n), parks.get(1).getMiles(), 1);
		assertEquals(FindTest.metres(me, n), parks.get(1).getMylocationMiles(), 1);
		cache.getSites().addAll(Arrays.asList(east, north));
		cache.setBaiduParkings(parks);
		// From the centre, 北 is about 445 m away (0.004° north) and 东 about 960 m (0.01° east at
		// latitude 30.26). From me they are about 482 m and 872 m, so a 500 m radius keeps only 北
		// and 1000 m keeps both.
		assertEquals(Arrays.asList(north), ParkingsInfoUtil.getPositionInfosWithinMiles(500));
		assertEquals(2, ParkingsInfoUtil.getPositionInfosWithinMiles(1000).size());

		// Both twins sit on 东's point and are expected to be left out, while 南 at a new point is
		// kept after the two earlier parkings.
		PositionInfo twin = info("120.180577", "30.264763", "百度东"), twin2 = info("120.180577", "30.264763", "百度东2");
		cache.getSites().clear();
		cache.setNoParkings(new ArrayList(Arrays.asList(east, north)));
		cache.setOverlays(new ArrayList(Arrays.asList(twin, twin2, info("120.18", "30.26", "南"))));
		ParkingsInfoUtil.filterDuplicatePositions();
		assertEquals(Arrays.asList("东", "北", "南"), titles(cache.getSites()));

		ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		for (String name : new String[] { "甲停车场", "停车场", "乙停车场" }) {
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = name;
			poi.address = name + "路";
			// Each POI is one microdegree further east, so the three points stay distinct.
			poi.pt = new GeoPoint(30263749, 120171579 + pois.size());
			pois.add(poi);
		}
		List<PositionInfo> found = ParkingsInfoUtil.parsePoiResult(new MKPoiResult(0, 1, pois));
		// The POI named exactly 停车场 goes last while the others keep their order. Coordinates are
		// pt divided by 1E6, so 120171580 prints as "120.17158". State and price stay 0.
		assertEquals(Arrays.asList("甲停车场 甲停车场路 120.171579 30.263749 0 0", "乙停车场 乙停车场路 120.171581 30.263749 0 0",
				"停车场 停车场路 120.17158 30.263749 0 0"), texts(found));
	}

	/**
	 * Blocks until the progress view's first child is hidden, which the tests take as the end of
	 * the search.
	 */
	static void search(final ParkingsMapActivity map, int lat, int lon, String area, String address) throws Exception {
		map.requestNearByParkings(new GeoPoint(lat, lon), area, address);
		TestSupport.waitFor(() -> map.progressView.getChildAt(0).getVisibility() != View.VISIBLE);
	}

	static Position position(String x, String y) {
		Position p = new Position();
		p.setGoogleX(x);
		p.setGoogleY(y);
		return p;
	}

	static PositionInfo info(String x, String y, String title) {
		PositionInfo info = new PositionInfo();
		info.setGoogleX(x);
		info.setGoogleY(y);
		info.setTitle(title);
		return info;
	}

	static List<String> titles(List infos) {
		List<String> titles = new ArrayList<String>();
		for (Object info : infos) {
			titles.add(((PositionInfo) info).getTitle());
		}
		return titles;
	}

	static List<String> texts(List<PositionInfo> infos) {
		List<String> texts = new ArrayList<String>();
		for (PositionInfo i : infos) {
			texts.add(i.getTitle() + " " + i.getAddress() + " " + i.getGoogleX() + " " + i.getGoogleY() + " "
					+ i.getState() + " " + i.getPrice());
		}
		return texts;
	}
}
