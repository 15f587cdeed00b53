/*
 * Shows parking-site markers and drives the activity's shared bottom info panel through the
 * MapState singleton. Tapping a marker centres the map on it and stores its point, radius and name
 * in MapState. It also fills the title, moves the panel to the marker and shows it. The panel's
 * buttons read MapState back: save builds a PositionInfo for the activity and locate asks the
 * activity to go to the point. The buttons therefore act on whatever an earlier onTap stored. A
 * map tap that misses every marker hides the panel.
 */
package com.tordalin.baidu.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.tordalin.R;
import com.tordalin.model.PositionInfo;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.util.cache.MapState;

import java.util.ArrayList;

public class SitesOverlay extends ItemizedOverlay implements View.OnClickListener {

	public Drawable marker;
	private Context context;
	private ArrayList items = new ArrayList();
	// 车库信息按钮
	private Button saveButton, locateButton;
	private TextView titleView;
	// 弹出消息框
	private View popupView;

	private MapView.LayoutParams layoutParams;
	private ParkingsMapActivity activity;
	private PositionInfo position;

	/**
	 * The context must be a ParkingsMapActivity, or the cast throws. Its bottomInfoView must
	 * already carry MapView.LayoutParams and contain the title and both buttons.
	 */
	public SitesOverlay(Drawable backgroundDrawable, Context context) {
		super(boundCenterBottom(backgroundDrawable));
		this.context = context;
		activity = (ParkingsMapActivity) context;
		popupView = activity.bottomInfoView;

		marker = backgroundDrawable;
		locateButton = (Button) popupView.findViewById(R.id.pop_locate_button);
		saveButton = (Button) popupView.findViewById(R.id.pop_save_button);
		titleView = (TextView) popupView.findViewById(R.id.pop_siteinfo_title);

		// 响应按钮的点击事件
		locateButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// The panel's params are fetched once here, and every onTap changes their point and reuses
		// them.
		layoutParams = (MapView.LayoutParams) popupView.getLayoutParams();
	}

	public void addItem(OverlayItem item) {
		items.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Point, radius and name come from MapState, as the last onTap stored them, not from the
		// view that was clicked.
		GeoPoint point = MapState.getInstance().getPoint();
		int radius = MapState.getInstance().getRadius();
		String name = MapState.getInstance().getName();

		switch (id) {
		case R.id.pop_save_button:
			position = new PositionInfo();
			// Coordinates are held in microdegrees, so dividing by 1E6 gives decimal degrees; for
			// example, 121473000 becomes 121.473.
			position.setGoogleX(String.valueOf(point.getLongitudeE6() / 1E6));
			position.setGoogleY(String.valueOf(point.getLatitudeE6() / 1E6));
			// A radius of -1 skips the save, so no PositionInfo reaches the activity.
			if (radius != -1) {
				position.setState(radius);
				position.setTitle(name);
				activity.showPositionInfo(position);
			}
			break;
		case R.id.pop_locate_button:
			activity.goThere(point);
			break;
		}
	}

	@Override
	public boolean onTap(int index) {
		setFocus((OverlayItem) items.get(index));
		OverlayItem item = (OverlayItem) this.items.get(index);
		// 对mapView_layout赋位置经纬度值
		layoutParams.point = item.getPoint();
		activity.mapController.animateTo(layoutParams.point);

		MapState.getInstance().setPoint(layoutParams.point);

		String snippet = item.getSnippet();
		// Only a one-character snippet is read as the radius, so "3" becomes 3. A longer snippet
		// leaves MapState's radius as it was.
		if (snippet.length() == 1) {
			MapState.getInstance().setRadius(Integer.valueOf(snippet));
		}
		Log.d("SitesOverlay", "in onFocusChanged()  name" + item.getTitle());
		if (item.getTitle() != null && item.getTitle().length() != 0) {
			String name = item.getTitle();
			String text = name;
			// A name longer than 9 characters is split after the ninth; a 12-character name shows
			// as 9 characters, a newline, then 3.
			if (name.length() > 9) {
				text = name.substring(0, 9) + "\n" + name.substring(9);
			}
			titleView.setText(text);
			// The name is stored only when it is non-empty. Otherwise MapState keeps the previous
			// name, which the save button then uses.
			MapState.getInstance().setName(name);
		} else
			titleView.setText("车库搜索点");

		// This moves the panel to the marker's point using the shared layoutParams updated above.
		activity.mapView.updateViewLayout(activity.bottomInfoView,
				layoutParams);
		activity.bottomInfoView.setVisibility(View.VISIBLE);
		Log.d("SitesOverlay", "out in onFocusChanged()  name"
				+ item.getTitle());
		return true;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		// When the tap hits no marker, the bottom panel is hidden.
		if (!super.onTap(p, mapView)) {
			popupView.setVisibility(View.GONE);

		}
		return super.onTap(p, mapView);
	}

	@Override
	public int size() {
		return items.size();
	}
}
