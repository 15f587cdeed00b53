/*
 * Robolectric tests of the rules behind the parking list and the settings, checked without a live
 * search. They cover the sort comparators and SortManager's per-key reverse flags, the busy states
 * the list keeps under the hidden_* preference flags, TabsView's selection and listener, and
 * SettingDialog's rows and toggles. Each test starts from reset singletons. It then seeds
 * RouteCache and PersistUtil before building the activity or view, because the list is expected to
 * reflect them once set up. Helpers build ParkInfo objects with a chosen state, name and price,
 * and read which drawable resource an ImageView was created from.
 */
package com.tordalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalin.model.ParkInfo;
import com.tordalin.model.PositionInfo;
import com.tordalin.sort.CachedDistanceComparator;
import com.tordalin.sort.SortComparator;
import com.tordalin.sort.SortManager;
import com.tordalin.ui.ParkingsActivity;
import com.tordalin.ui.view.SettingChangeListener;
import com.tordalin.ui.view.SettingDialog;
import com.tordalin.ui.wiget.ParkingViewHolder;
import com.tordalin.ui.wiget.TabsView;
import com.tordalin.util.cache.PersistUtil;
import com.tordalin.util.cache.RouteCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules under the parking list and the settings: orders, the list's filter, the sort tabs, the
 * settings rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

	/**
	 * Runs before every test, so that sort flags, cached parkings and stored settings from another
	 * test do not change the outcome.
	 */
	@Before
	public void fresh() throws Exception {
		TestSupport.resetSingletons();
	}

	@Test
	public void comparatorsOrderEachWayAndSortManagerKeepsEachDirection() {
		// a comes first on each key: busy 1 < 2, price 3 < 8, 湖 (hu) < 仁 (ren) by pinyin although
		// 仁 has the lower char code, 100 m < 200 m from here.
		ParkInfo a = park(1, "湖", 3), b = park(2, "仁", 8);
		a.setMylocationMiles(100);
		b.setMylocationMiles(200);
		SortManager m = SortManager.getInstance();
		SortComparator[] cs = { m.getBusyComparator(), m.getPriceComparator(), m.getNameComparator(),
				m.getDistanceComparator(), CachedDistanceComparator.getInstance() };
		// For each comparator: a sorts first, its key is reversed, only keys 0 to k report
		// reversed, and then the order has flipped. For example, at k = 2 (name), keys 0, 1 and 2
		// are reversed and key 3 is not.
		for (int k = 0; k < cs.length; k++) {
			assertTrue(cs[k].compare(a, b) < 0 && cs[k].compare(b, a) > 0 && cs[k].compare(a, a) == 0);
			// The first four comparators are SortManager keys 0 to 3. The cached distance
			// comparator is reversed on itself, so at k = 4 all four flags stay set, which j <= k
			// still expects.
			if (k < 4) {
				m.setSortOrder(true, k);
			} else {
				cs[k].setReverse(true);
			}
			for (int j = 0; j < 4; j++) {
				assertEquals(j <= k, m.isSortOrder(j));
			}
			assertTrue(cs[k].compare(a, b) > 0 && cs[k].compare(b, a) < 0 && cs[k].compare(a, a) == 0);
		}
		// An index outside 0 to 3 reads back as not reversed and leaves key 3's flag as it was.
		m.setSortOrder(false, 7);
		assertFalse(m.isSortOrder(7));
		assertTrue(m.isSortOrder(3));
	}

	@Test
	public void listKeepsWhatTheSettingsDoNotHide() {
		// Nothing found: the list opens on the Baidu tab, and each tab says so.
		ParkingsActivity list = list();
		assertEquals("搜索不到相关的无状态停车场信息！", shown(list));
		list.findViewById(R.id.parks_tab01).performClick();
		assertEquals("搜索不到相关普通停车场信息！", shown(list));

		// hidden_noParkings drops state 4 only; many and more hide nothing; other states stay.
		RouteCache.getInstance().setLessParkings(parks(4, 3, 1, 2, 5));
		put("hidden_noParkings", "hidden_manyParkings", "hidden_moreParkings");
		list = list();
		ListView web = (ListView) list.findViewById(R.id.parks_list);
		// Each parking is named by its state, so the joined names show which states survived and
		// in what order. Input 4 3 1 2 5 comes out as 1 2 3 5: state 4 is dropped and the rest are
		// ordered by state.
		StringBuilder rows = new StringBuilder();
		for (int k = 0; k < web.getCount(); k++) {
			rows.append(((TextView) web.getAdapter().getView(k, null, web)
					.findViewById(R.id.web_parkings_name)).getText());
		}
		assertEquals("1235", rows.toString());

		// With less hidden too, no web parking is left: the list opens on the Baidu tab.
		RouteCache.getInstance().setLessParkings(parks(3, 4));
		RouteCache.getInstance().setRouteList(parks(0));
		put("hidden_lessParkings");
		list = list();
		assertEquals(View.VISIBLE, list.findViewById(R.id.baiduParks_list).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.parks_list).getVisibility());
	}

	@Test
	public void tabsMoveTheSelectionAndReportThePreviousTab() {
		// initTabs on an empty list is expected to throw NullPointerException; the four real items
		// are used after that.
		TabsView tabs = new TabsView(RuntimeEnvironment.getApplication());
		assertThrows(NullPointerException.class, () -> tabs.initTabs(new ArrayList()));
		List items = new ArrayList();
		for (int i = 0; i < 4; i++) {
			ParkingViewHolder item = new ParkingViewHolder();
			item.setText("t" + i);
			items.add(item);
		}
		// The tab views get ids from 3000 upward in item order, so 3001 and 3002 are the second
		// and third tabs.
		tabs.initTabs(items);
		List<String> calls = new ArrayList<String>();
		// Each callback records itself as index<previous.
		tabs.setOnTabSelectListener((view, index, pre) -> calls.add(index + "<" + pre));
		// selectFirst marks tab 0 without calling the listener: the recorded calls come only from
		// the three clicks.
		tabs.selectFirst();
		assertEquals("on - - -", selection(tabs));
		tabs.findViewById(3002).performClick();
		assertEquals("- - on -", selection(tabs));
		// Clicking the selected tab again fires the listener with previous 0 once more, so the
		// previous index changes only when the selection moves to another tab.
		tabs.findViewById(3002).performClick();
		assertEquals("- - on -", selection(tabs));
		tabs.findViewById(3001).performClick();
		assertEquals("- on - -", selection(tabs));
		assertEquals("[2<0, 2<0, 1<2]", calls.toString());
	}

	@Test
	public void settingRowsRunFromNoSpacesDownToBaiduAndShowTheStoredFlags() {
		// The flag is stored before the dialog is built, so the dialog must show it as already
		// set.
		PersistUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("hidden_lessParkings", true);
		Host host = new Host();
		SettingDialog dialog = new SettingDialog(host);
		ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.settingLayout);
		int[] icons = { R.drawable.center, R.drawable.busy1, R.drawable.busy2, R.drawable.busy3,
				R.drawable.busy4 };
		String[] labels = { "无状态停车场", "空位很多", "空位较多", "空位较少", "没有空位" };
		// Rows run from index 4 at the top down to 0 at the bottom. The top row is 没有空位 with
		// busy4, and the last row is 无状态停车场 with the center icon. Each toggle's tag is its row's
		// index.
		for (int top = 0; top < 5; top++) {
			View row = rows.getChildAt(top);
			int i = 4 - top;
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.parkings_txt)).getText().toString());
			assertEquals(icons[i], res(row.findViewById(R.id.parkings_img)));
			ImageView toggle = (ImageView) row.findViewById(R.id.imgIcon);
			assertEquals(i, toggle.getTag());
			// Only index 3, whose flag was stored true, starts with the show icon.
			assertEquals(i == 3 ? R.drawable.show : R.drawable.hide, res(toggle));
		}
		ImageView less = (ImageView) rows.findViewWithTag(3);
		// One click clears the stored flag and calls refresh once on the host the dialog was built
		// with. Reading with default true proves the stored value is now false.
		less.performClick();
		assertEquals(R.drawable.hide, res(less));
		assertFalse(PersistUtil.getInstance(host).getBoolean("hidden_lessParkings", true));
		assertEquals(1, host.refreshed);
	}

	/** Stands for the map screen that the dialog calls back. */
	static class Host extends ContextWrapper implements SettingChangeListener {
		/**
		 * Counts refresh calls from the dialog.
		 */
		int refreshed;

		Host() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void refresh() {
			refreshed++;
		}
	}

	private static ParkingsActivity list() {
		return Robolectric.buildActivity(ParkingsActivity.class).setup().get();
	}

	private static String shown(ParkingsActivity list) {
		TextView empty = (TextView) list.findViewById(R.id.empty);
		// Returns null when the empty view is hidden, so a hidden message fails the comparison
		// instead of matching old text.
		return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null;
	}

	private static void put(String... keys) {
		for (String key : keys) {
			PersistUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean(key, true);
		}
	}

	private static ParkInfo park(int busy, String name, int price) {
		// Every parking gets the same coordinates; the comparator test sets distances separately
		// through setMylocationMiles.
		PositionInfo info = new PositionInfo();
		info.setGoogleX("120.17");
		info.setGoogleY("30.26");
		info.setState(busy);
		info.setTitle(name);
		info.setPrice(price);
		return new ParkInfo(info, 0);
	}

	/**
	 * Each parking is named by its state number and priced 0, so a row's name tells which state it
	 * came from.
	 */
	private static List parks(int... states) {
		List parks = new ArrayList();
		for (int state : states) {
			parks.add(park(state, "" + state, 0));
		}
		return parks;
	}

	private static int res(View image) {
		// Compares icons by the resource id their drawable was created from, not by drawable
		// instance.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** Each tab: on (white title, flag and icon shown) or - (whitesmoke title, neither shown). */
	private static String selection(TabsView tabs) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			View tab = tabs.getChildAt(i);
			boolean flag = tab.findViewById(R.id.sortSlider).getVisibility() == View.VISIBLE;
			boolean icon = ((ImageView) tab.findViewById(R.id.tab_arrow)).getDrawable() != null;
			int color = ((TextView) tab.findViewById(R.id.sortTxt)).getCurrentTextColor();
			// A tab whose flag, icon and colour disagree reads ?, so a half-updated tab fails the
			// string comparison.
			s.append(flag && icon && color == 0xFFFFFFFF ? " on" : !flag && !icon && color == 0xFFF5F5F5 ? " -" : " ?");
		}
		return s.toString().trim();
	}
}
