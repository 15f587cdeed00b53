/*
 * Searches positions by keyword and lets the user pick one, returning its list index to the caller
 * through setResult. A search click resets paging and the list, then searchPositions starts a
 * SimpleServiceThread with a PositionsResultCallback, and refreshPositionsAdapter merges each
 * received batch into the adapter and shows or hides the footer. Clicking the footer requests the
 * stored pageNumber again with the same keyword. RouteCache keeps the last keyword and positions,
 * and onResume restores them.
 */
package com.tordalin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tordalin.http.SimpleServiceThread;
import com.tordalin.model.Position;
import com.tordalin.ui.adapter.PositionsAdapter;
import com.tordalin.ui.view.ProgressBarView;
import com.tordalin.ui.wiget.ListViewFooter;
import com.tordalin.util.NetworkUtil;
import com.tordalin.util.StringEmptyUtil;
import com.tordalin.util.cache.RouteCache;

import java.util.ArrayList;
import java.util.List;

public class PositionsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView searchView;
	private EditText editText;
	private String keyWord;

	ListView listView;
	PositionsAdapter adapter;
	static String logTag = "AddrListActivity";
	PositionsHandler helper;
	ProgressBarView progressBar;

	/**
	 * Set by a new search so the next searchPositions call shows the progress bar and resets
	 * pageNumber and total; footer clicks leave it false.
	 */
	private boolean wentDown;
	ListViewFooter footerView;

	private final int firstState = 0;
	private final int secondState = 1;
	/**
	 * Page number sent to the server; set back to 1 on each new search.
	 */
	int pageNumber = 1;
	private int threadWorking = 0;
	int total = 0;

	/**
	 * Expects a non-empty list, because positions.get(0) supplies the server's item count; an
	 * empty list throws. Example: a count of 25 with total 20 keeps the footer in its "more"
	 * state, while a count of 20 removes it.
	 */
	void refreshPositionsAdapter(List<Position> positions) {
		// Show the "more" footer only while the server reports more items than loaded
		if (positions.get(0).getAddressItenNumbers() > total) {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footerView);
			}
			footerView.showMore();
		} else if (listView.getFooterViewsCount() != 0) {
			listView.removeFooterView(footerView);
		}
		// Once an adapter exists, the batch is appended to a fresh copy of the current list
		// instead of replacing it; only the first batch builds the adapter.
		if (adapter != null) {
			Log.d(logTag, "into refreshPositionsAdapter()");
			List<Position> allPositions = new ArrayList<Position>();
			allPositions.addAll(adapter.getPositions());
			allPositions.addAll(positions);
			adapter.setPositions(allPositions);
			for (int i = 0; i < allPositions.size(); i++) {
				Log.d(logTag, "in refreshPositionsAdapter()" + i
						+ allPositions.get(i).getName());
			}
			adapter.notifyDataSetChanged();
			Log.d(logTag, "out refreshPositionsAdapter()");
			return;
		}
		adapter = new PositionsAdapter(positions, this, getLayoutInflater());
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only the search icon starts a new search; the other view registered with this listener
		// is the footer, which reuses the stored keyWord.
		if (v.getId() == R.id.searchView) {
			keyWord = editText.getText().toString();
			if (!StringEmptyUtil.isNotEmpty(keyWord)) {
				Toast.makeText(this, "输入搜索的目标地点", Toast.LENGTH_LONG).show();
				return;
			}
			RouteCache.getInstance().setName(keyWord);// 设置搜索的位置
			wentDown = true;

			// 清空原有ListView中的数据
			if (RouteCache.getInstance().getPositions() != null
					&& adapter != null) {
				// Clearing both lists and dropping the adapter makes the next
				// refreshPositionsAdapter build a new adapter rather than append to the old
				// results.
				RouteCache.getInstance().getPositions().clear();
				adapter.getPositions().clear();
				adapter.notifyDataSetChanged();
				adapter = null;
			}
			searchPositions(keyWord);

		} else {
			footerView.showLoading();
			searchPositions(keyWord);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_layout);
		progressBar = new ProgressBarView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		addContentView(progressBar, params);
		footerView = new ListViewFooter(this);
		listView = (ListView) findViewById(R.id.places_list);
		editText = (EditText) findViewById(R.id.editSearch);
		searchView = (ImageView) findViewById(R.id.searchView);
		helper = new PositionsHandler(this);

		searchView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		footerView.setOnClickListener(this);
	}

	private void searchPositions(String keyWord) {
		// Without a network nothing happens: no thread starts and the progress bar and paging stay
		// as they were.
		if (NetworkUtil.isNetworkAvailable(this)) {
			if (wentDown) {
				progressBar.show();
				wentDown = false;
				pageNumber = 1;
				total = 0;
			}
			PositionsResultCallback callback = new PositionsResultCallback(this);
			SimpleServiceThread ssthread = new SimpleServiceThread(1, keyWord,
					String.valueOf(pageNumber), callback);
			ssthread.start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent data = new Intent();
		// The caller reads the clicked row's position from the "index" extra.
		data.putExtra("index", position);
		setResult(RESULT_OK, data);
		finish();
		Log.d(logTag, "returnToMapActivity()-------------------------");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back is handled on key down only, returning RESULT_CANCELED and consuming the event;
		// every other key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Log.d(logTag, "into LoginActivity onBackPressed");
			setResult(RESULT_CANCELED);
			finish();
			Log.d(logTag, "out LoginActivity onBackPressed");
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onResume() {
		super.onResume();
		String keyword = RouteCache.getInstance().getName();

		if (StringEmptyUtil.isNotEmpty(keyword)) {
			editText.setText(keyword);
		}

		// Cached positions replace the adapter contents rather than being appended, so returning
		// here shows the last cached list.
		List<Position> positions = RouteCache.getInstance().getPositions();
		if (positions != null) {
			Log.d(logTag, "refreshListViewItem() lp= " + positions);
			if (adapter != null) {
				adapter.setPositions(positions);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new PositionsAdapter(positions, this,
						getLayoutInflater());
				listView.setAdapter(adapter);
			}
			Log.d(logTag, "refreshListViewItem() listLP= " + adapter.getPositions());
		}
	}

}
