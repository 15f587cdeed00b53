/*
 * Shows two parking lists and returns the one the user picks to the caller. onCreate filters the
 * cached less-parkings list by the saved hide preferences into webParkings and takes the cached
 * route list as baiduParkings unless it is hidden. It then builds the adapters, the sort tabs and
 * a sort panel before showing one of the lists. The baiduMode flag decides which list is visible
 * and which adapter onItemClick reads. The web list is re-sorted with SortManager comparators
 * chosen by tab, and the other list with the shared CachedDistanceComparator, whose direction the
 * sort panel toggles.
 */
package com.tordalin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalin.R;
import com.tordalin.sort.CachedDistanceComparator;
import com.tordalin.sort.SortManager;
import com.tordalin.model.ParkInfo;
import com.tordalin.ui.adapter.BaiduPakingsAdapter;
import com.tordalin.ui.adapter.WebParkingsAdapter;
import com.tordalin.ui.wiget.ItemSelectListener;
import com.tordalin.ui.wiget.ParkingViewHolder;
import com.tordalin.ui.wiget.TabsView;
import com.tordalin.util.cache.PersistUtil;
import com.tordalin.util.cache.RouteCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParkingsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ItemSelectListener {

	private static String TAG = "ParkingsListActivity";
	/**
	 * Set as the view id of the inflated sort panel, so onClick can tell a panel tap from the tabs
	 * and the back button.
	 */
	private static int expandId = 1000;

	private ImageView backButton;
	private TextView emptyText;
	private ListView webListView;
	private ListView baiduListView;
	private RelativeLayout container;
	private Button webTab;
	private Button baiduTab;
	private ArrayList baiduParkings;
	private WebParkingsAdapter webAdapter;
	private BaiduPakingsAdapter baiduAdapter;
	/**
	 * True while the second tab's list is shown; onItemClick uses it to pick which adapter to read
	 * from.
	 */
	private boolean baiduMode;
	private ArrayList webParkings;
	/**
	 * Direction for the web list's current tab, stored in SortManager on each toggle;
	 * sortDescending separately drives the second list.
	 */
	private boolean descending;
	/**
	 * Index of the tab whose comparator last sorted the web list; 0 to 3 select a comparator in
	 * sortWebList.
	 */
	private int currentIndex = 0;
	/**
	 * Obtained from getInstance, which is why onCreate resets its reverse flag before the first
	 * sort.
	 */
	private CachedDistanceComparator comparator = CachedDistanceComparator
			.getInstance();
	private boolean sortDescending;
	private TabsView tabsView;
	private ImageView sortArrow;
	private View sortPanel;
	/**
	 * Read from the hidden_baiduParkings preference; when true, baiduParkings stays an empty list.
	 */
	private boolean hideBaidu;

	private void showWebList() {

		// 不是百度id的方式中
		baiduMode = false;

		webTab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.catagory_01));
		baiduTab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.catagory_02));
		baiduListView.setVisibility(View.INVISIBLE);
		sortPanel.setVisibility(View.INVISIBLE);

		// 没有普通停车场信息
		if (RouteCache.getInstance().getLessParkings().size() == 0) {

			// Reached only when the cache list was empty before filtering; a list emptied by the
			// hide preferences takes the else branch.
			webListView.setVisibility(View.INVISIBLE);
			tabsView.setVisibility(View.INVISIBLE);
			emptyText.setText("搜索不到相关普通停车场信息！");
			emptyText.setVisibility(View.VISIBLE);
		} else {

			tabsView.setVisibility(View.VISIBLE);
			webListView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.INVISIBLE);
			// Each switch to this tab makes a new adapter over webParkings, replacing the one
			// built in onCreate; refreshWebAdapter then updates this new one.
			webAdapter = new WebParkingsAdapter(this, webParkings);
			webListView.setAdapter(webAdapter);
			webListView.invalidate();

		}

	}

	private void sortWebList(int indexWay) {

		// Sorts webParkings in place, then pushes the result to the adapter; onItemSelected stores
		// the direction in SortManager before calling this.
		switch (indexWay) {

		case 0: {
			Log.d(TAG, "into refreshByParkingStatu()");
			Collections.sort(webParkings, SortManager.getInstance()
					.getBusyComparator());
			refreshWebAdapter();
			Log.d(TAG, "out refreshByParkingStatu()");

			break;
		}
		case 1: {
			Log.d(TAG, "into refreshByParkingPrice() ");
			Collections.sort(webParkings, SortManager.getInstance()
					.getPriceComparator());
			refreshWebAdapter();
			Log.d(TAG, "out refreshByParkingPrice() ");

			break;

		}

		case 2: {
			Log.d(TAG, "into refreshByParkingAddress()  ");
			Collections.sort(webParkings, SortManager.getInstance()
					.getNameComparator());
			refreshWebAdapter();
			Log.d(TAG, "into refreshByParkingAddress()   ");

			break;
		}

		case 3: {
			Log.d(TAG, "into refreshByParkingMiles()");
			Collections.sort(webParkings, SortManager.getInstance()
					.getDistanceComparator());
			refreshWebAdapter();
			Log.d(TAG, "out refreshByParkingMiles()");

			break;
		}

		// Any other index leaves both the list and the adapter untouched.
		default:

			break;
		}

	}

	/**
	 * Used for both the tab arrows and the sort panel arrow, so both show direction the same way.
	 */
	private static void setSortArrow(ImageView imageView, boolean descending) {

		if (!descending) {
			imageView.setImageResource(R.drawable.top_jiantou);
		} else {
			imageView.setImageResource(R.drawable.bottom_jiantou);
		}
	}

	private void showBaiduList() {

		Log.d(TAG, "into initBaidu()");

		// 现在是百度id的方式中
		baiduMode = true;

		webTab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.catagory_02));
		baiduTab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.catagory_01));

		// The sort tabs only act on the web list, so they are hidden and disabled while the second
		// list is shown.
		tabsView.setVisibility(View.INVISIBLE);
		tabsView.setEnabled(false);
		webListView.setVisibility(View.INVISIBLE);

		// The empty text depends on the cache. For example, with hideBaidu true and three cached
		// routes, the list is empty because of the preference and the settings hint is shown. With
		// no cached routes, the not-found message is shown instead.
		if (baiduParkings.size() == 0) {

			String text = "";

			if (RouteCache.getInstance().getRouteList().size() > 0) {

				if (hideBaidu) {

					text = "如需查看，请进行设置显示！";
				}

			} else {

				text = "搜索不到相关的无状态停车场信息！";
			}

			baiduListView.setVisibility(View.INVISIBLE);
			sortPanel.setVisibility(View.INVISIBLE);
			emptyText.setText(text);
			emptyText.setVisibility(View.VISIBLE);
		} else {

			baiduListView.setVisibility(View.VISIBLE);
			sortPanel.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.INVISIBLE);
			container.invalidate();
			// Sorted with the comparator's current reverse flag, so returning to this tab keeps
			// the direction last set from the sort panel.
			Collections.sort(baiduParkings, comparator);
			refreshBaiduAdapter();

		}

		Log.d(TAG, "out initBaidu()");

	}

	/**
	 * Pushes the already sorted list to the adapter and scrolls to the top; does nothing while the
	 * adapter is null.
	 */
	private void refreshWebAdapter() {
		if (webAdapter != null) {
			webAdapter.setParkInfos(webParkings);
			webAdapter.notifyDataSetChanged();
			webListView.setSelection(0);
		}
	}

	/**
	 * Same as refreshWebAdapter for the second list; called after each comparator sort.
	 */
	private void refreshBaiduAdapter() {
		if (baiduAdapter != null) {
			baiduAdapter.setParkInfos(baiduParkings);
			baiduAdapter.notifyDataSetChanged();
			baiduListView.setSelection(0);
		}
	}

	/**
	 * Builds one tab item per entry of the sort string array, in array order, for
	 * TabsView.initTabs.
	 */
	private List buildTabItems() {

		List tabItems = new ArrayList();
		String[] sorts = getResources().getStringArray(R.array.sort);

		for (int i = 0; i < sorts.length; i++) {

			ParkingViewHolder holder = new ParkingViewHolder();
			holder.setText(sorts[i]);
			tabItems.add(holder);

		}
		return tabItems;
	}


	@Override
	public final void onItemSelected(View selectedView, int index,
			int preIndex) {

		Log.d(TAG, "into indexWay =" + currentIndex + "index =" + index
				+ "preIndex =" + preIndex);

		// Tapping the already selected tab flips its direction and re-sorts. For example, with
		// currentIndex 1, index 1 and descending false, true is stored for index 1, the list is
		// sorted by price, and the down arrow is shown in the tapped tab.
		if (currentIndex == index) {

			Log.d(TAG, "currentIsDescending =" + descending);

			descending = !descending;
			SortManager.getInstance().setSortOrder(descending,
					currentIndex);

			sortWebList(currentIndex);
			setSortArrow((ImageView) selectedView.findViewById(R.id.tab_arrow),
					descending);

		} else {

			// Switching tabs restores the direction SortManager holds for the new tab rather than
			// carrying over the old one; the arrow image is not changed on this path.
			currentIndex = index;
			descending = SortManager.getInstance().isSortOrder(currentIndex);
			sortWebList(currentIndex);

		}

		Log.d(TAG, "out indexWay =" + currentIndex + "index =" + index
				+ "preIndex =" + preIndex);

	}

	/**
	 * Dispatches on view id among the four views given this listener in onCreate: back, the two
	 * tabs and the sort panel.
	 */
	@Override
	public void onClick(View v) {
		// 返回键
		if (v.getId() == R.id.back) {

			setResult(RESULT_CANCELED);
			finish();
		}
		// 百度id的标签
		else if (v.getId() == R.id.parks_tab02) {

			showBaiduList();

		} else if (v.getId() == expandId) {

			// A sort panel tap flips the second list's direction, applies it to the shared
			// comparator, re-sorts, and updates the panel arrow.
			sortDescending = !sortDescending;
			comparator.setReverse(sortDescending);
			Collections.sort(baiduParkings, comparator);
			setSortArrow(sortArrow,sortDescending);
			refreshBaiduAdapter();

		}
		// 普通停车场标签的点击
		else {

			// Only webTab reaches here, because the back button, the second tab and the sort panel
			// are matched above.
			showWebList();

		}

	}

	/**
	 * The order of steps matters: sortPanel must exist before showWebList or showBaiduList runs,
	 * since both change its visibility.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parks_list);

		Log.d(TAG, "into returnToMapActivity(ParkInfo parkInfo)");

		// 是否隐藏百度停车场
		hideBaidu = PersistUtil.getInstance(this).getBoolean(
				"hidden_baiduParkings", false);

		// 过滤普通停车场
		Log.d(TAG, "into filterWebParkInfos()");
		Log.d(TAG, "out filterWebParkInfos()");

		boolean hideNoPark = PersistUtil.getInstance(this).getBoolean(
				"hidden_noParkings", false);
		boolean hideLittlePark = PersistUtil.getInstance(this).getBoolean(
				"hidden_lessParkings", false);

		List oldWebParkInfos = new ArrayList();
		List lessParkings = RouteCache.getInstance().getLessParkings();

		// Busy state 3 is dropped when hidden_lessParkings is set, and state 4 when
		// hidden_noParkings is set; all other states are kept. For example, states [1,3,4,2] with
		// only hidden_noParkings set give [1,3,2].
		for (int j = 0; j < lessParkings.size(); j++) {

			if (((ParkInfo) lessParkings.get(j)).getBusy() == 3) {

				if (!hideLittlePark) {
					oldWebParkInfos.add(lessParkings.get(j));
				}

			}

			else if (((ParkInfo) lessParkings.get(j)).getBusy() == 4) {

				if (!hideNoPark) {
					oldWebParkInfos.add(lessParkings.get(j));
				}

			}

			else if (((ParkInfo) lessParkings.get(j)).getBusy() == 1) {

				oldWebParkInfos.add(lessParkings.get(j));
			}

			else {
				oldWebParkInfos.add(lessParkings.get(j));
			}

		}

		// The cast holds because oldWebParkInfos was created as an ArrayList.
		webParkings = (ArrayList) oldWebParkInfos;

		// 过滤百度停车场
		Log.d(TAG, "into filterBaiduParkInfos()");
		List baiduParkList = new ArrayList();

		// When hidden, baiduParkList stays the new empty list, which showBaiduList reports with
		// the settings hint.
		if (!hideBaidu) {
			baiduParkList = RouteCache.getInstance().getRouteList();
		}

		Log.d(TAG, "out filterBaiduParkInfos()");
		baiduParkings = (ArrayList) baiduParkList;

		// When nothing is left after filtering, the activity opens on the second list instead.
		if (webParkings.size() == 0) {

			// 停车场列表改为默认开启百度查找的方式
			baiduMode = true;
		}

		Log.d(TAG, "out returnToMapActivity(ParkInfo parkInfo)");

		webAdapter = new WebParkingsAdapter(this, webParkings);
		baiduAdapter = new BaiduPakingsAdapter(this, baiduParkings);

		// 返回按钮
		backButton = (ImageView) this.findViewById(R.id.back);
		container = (RelativeLayout) this.findViewById(R.id.rl_parks_list);
		webListView = (ListView) this.findViewById(R.id.parks_list);
		baiduListView = (ListView) this.findViewById(R.id.baiduParks_list);
		emptyText = (TextView) this.findViewById(R.id.empty);
		webTab = (Button) this.findViewById(R.id.parks_tab01);
		baiduTab = (Button) this.findViewById(R.id.parks_tab02);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		webListView.setAdapter(webAdapter);
		baiduListView.setAdapter(baiduAdapter);
		webListView.setOnItemClickListener(this);
		baiduListView.setOnItemClickListener(this);
		webTab.setOnClickListener(this);
		baiduTab.setOnClickListener(this);
		backButton.setOnClickListener(this);


		// 添加排序标签页添加到布局
		tabsView = new TabsView(this);
		tabsView.initTabs(buildTabItems());
		tabsView.setOnTabSelectListener(this);
		tabsView.selectFirst();

		// The tabs only sort the web list, so they start hidden and disabled when the activity
		// opens on the other list.
		if (baiduMode) {
			tabsView.setVisibility(View.INVISIBLE);
			tabsView.setEnabled(false);
		}

		// Resets tab 0 to ascending and the comparator to unreversed, so every opening starts in
		// ascending order.
		SortManager.getInstance().setSortOrder(false, 0);
		comparator.setReverse(false);
		sortWebList(0);

		container.addView(tabsView, lp);

		// 设置排序面板
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		panelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		panelParams.rightMargin = 20;
		panelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		sortPanel = View.inflate(this, R.layout.sort_panel, null);
		// onClick matches this id to detect sort panel taps.
		sortPanel.setId(expandId);
		sortPanel.setOnClickListener(this);

		// The sort panel belongs to the second list and is shown only when the activity opens on
		// that list.
		if (!baiduMode) {
			sortPanel.setVisibility(View.INVISIBLE);
		}

		sortArrow = (ImageView) sortPanel.findViewById(R.id.iv_arrow);
		container.addView(sortPanel, panelParams);
		// Sorts the web list again and resets the tab index, so currentIndex agrees with the first
		// tab selected above.
		sortWebList(0);
		currentIndex = 0;

		// 初始化百度的方式
		if (baiduMode) {
			showBaiduList();
		}

		// 初始化网站查找
		else {

			showWebList();
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		ParkInfo parkInfo = null;

		// Reads from the adapter of the list currently shown; position indexes that adapter's
		// list, which the sorts keep in step with the screen.
		if (baiduMode) {
			parkInfo = (ParkInfo) baiduAdapter.getParkInfos().get(position);
		} else {
			parkInfo = (ParkInfo) webAdapter.getParkInfos().get(position);
		}

		Log.d(TAG, "oneParkInfo " + parkInfo);
		Log.d(TAG, "into returnToMapActivity()  parkInfo state = "
				+ parkInfo.getBusy());

		// Returns the chosen ParkInfo under "park" and its busy state under "state".
		Intent data = new Intent();
		data.putExtra("park", parkInfo);
		data.putExtra("state", parkInfo.getBusy());
		setResult(RESULT_OK, data);
		finish();

		Log.d(TAG, "out returnToMapActivity() parkInfo state = "
				+ parkInfo.getBusy());

	}

	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down only, finishing with RESULT_CANCELED like the on-screen
        // back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        	Log.d(TAG, "into LoginActivity onBackPressed");
            setResult(RESULT_CANCELED);
            finish();
            Log.d(TAG, "out LoginActivity onBackPressed");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	

}
