/*
 * Runs the map screen and starts by restoring the last saved map centre and locating the user.
 * Each way of picking a centre (the search screen, a map long press, an address found) ends in
 * requestNearByParkings. That call stores the centre in RouteCache, shows the spinner and hands
 * the lookup to RequestParkings, which answers through resultHandler. Redraws go through updateMap
 * to MapRefresher with the parkings inside searchRadius and the cached centre. Navigation needs
 * routeFound and GPS. Updates run through updateCheckDialog, UpdateAPKDialog's four state
 * callbacks and a bound VersionService, and serviceBound guards the unbind.
 */
package com.tordalin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.tordalin.R;
import com.tordalin.model.ParkInfo;
import com.tordalin.model.Position;
import com.tordalin.model.PositionInfo;
import com.tordalin.service.BaiduParkingsManager;
import com.tordalin.service.RequestParkings;
import com.tordalin.service.VersionService;
import com.tordalin.ui.handler.ParkingsHandler;
import com.tordalin.ui.view.AlertDialogs;
import com.tordalin.ui.view.MapClickListener;
import com.tordalin.ui.view.ParkingDialog;
import com.tordalin.ui.view.ParkingMapView;
import com.tordalin.ui.view.ProgressBarView;
import com.tordalin.ui.view.SeekBarLayout;
import com.tordalin.ui.view.SettingChangeListener;
import com.tordalin.ui.view.SettingDialog;
import com.tordalin.ui.wiget.StateListener;
import com.tordalin.ui.wiget.UpdateAPKDialog;
import com.tordalin.util.MapRefresher;
import com.tordalin.util.NetworkUtil;
import com.tordalin.util.ParkingsInfoUtil;
import com.tordalin.util.SpannableUtil;
import com.tordalin.util.StringEmptyUtil;
import com.tordalin.util.VersionCheckUtil;
import com.tordalin.util.cache.MapCenterCache;
import com.tordalin.util.cache.PersistUtil;
import com.tordalin.util.cache.RouteCache;

import java.util.List;

/**
 * 地图主界面：定位、搜索地点、查找周边停车场、路线导航、设置、意见反馈和版本更新。
 */
public class ParkingsMapActivity extends Activity implements View.OnClickListener,
		MapClickListener, SettingChangeListener, StateListener {

	private static String TAG = " ParkingsMapActivity";
	/**
	 * Request codes that let onActivityResult tell the search screen's answer from the parking
	 * list's.
	 */
	private static final int REQUEST_POSITION = 1;
	private static final int REQUEST_PARKING = 2;

	public ParkingMapView mapView;
	public MapController mapController;
	// 停车场气泡
	public View bottomInfoView;
	/**
	 * Radius in metres used to filter parkings on each redraw here; the tests read the same 500
	 * off the drawn circle.
	 */
	public int searchRadius = 500;
	/**
	 * Must be true before the navigation button will start navigating; a place picked on the
	 * search screen sets it back to false.
	 */
	public boolean routeFound;
	/**
	 * setNavigating changes it together with the button text; a direct write leaves the label out
	 * of step with the flag.
	 */
	public boolean navigationStarted;
	public ProgressBarView progressView;
	public ParkingsHandler resultHandler;
	public BaiduParkingsManager locationSearch;
	Dialog updateCheckDialog;
	UpdateAPKDialog updateDialog;
	VersionService versionService;
	VersionHandler uiHandler;
	// 新版本apk的下载地址
	String currentAddress;

	private BMapManager mapManager;
	private SeekBarLayout seekBarLayout;
	private TextView locationText;
	private TextView positionText;
	private TextView tipText;
	private Button navigationButton;
	private ParkingsMapServiceConnection serviceConnection;
	/**
	 * Holds the result of bindService; unbindVersionService checks it so unbindService only runs
	 * on a bound connection.
	 */
	private boolean serviceBound;
	private boolean needUpdate;
	private int routeState;
	// 从列表中选中的停车场
	private ParkInfo selectedPark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkings_map);

		// Created before locationSearch, which is built with it further down.
		mapManager = new BMapManager(getApplication());
		mapView = (ParkingMapView) findViewById(R.id.map_view);
		mapController = mapView.getController();

		// 恢复上次保存的地图中心
		String latitudeE6 = PersistUtil.getInstance(this).getString("latitudeE6");
		String longitudeE6 = PersistUtil.getInstance(this).getString("longitudeE6");
		// Both saved parts must be non-empty. They are microdegree integers, so "30264500" becomes
		// latitude 30.2645.
		if (StringEmptyUtil.isNotEmpty(latitudeE6) && StringEmptyUtil.isNotEmpty(longitudeE6)) {
			mapController.setCenter(new GeoPoint(Integer.parseInt(latitudeE6), Integer.parseInt(longitudeE6)));
		}

		// 气泡先隐藏加入地图，SitesOverlay 创建时读取它
		bottomInfoView = View.inflate(this, R.layout.site_bubble, null);
		mapView.addView(bottomInfoView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null, 81));
		bottomInfoView.setVisibility(View.GONE);

		// 搜索半径拖动条，搜索完成后显示
		seekBarLayout = new SeekBarLayout(this);
		((FrameLayout) findViewById(R.id.map_frame)).addView(seekBarLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		seekBarLayout.setVisibility(View.GONE);

		progressView = new ProgressBarView(this);
		// Covers the whole screen; requestNearByParkings and checkForUpdateVersion show it.
		addContentView(progressView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		locationText = (TextView) findViewById(R.id.tv_location);
		positionText = (TextView) findViewById(R.id.tv_position);
		tipText = (TextView) findViewById(R.id.tv_tip);
		navigationButton = (Button) findViewById(R.id.btn_navigation);
		int[] buttons = { R.id.btn_search, R.id.btn_near, R.id.btn_mylocation, R.id.btn_list,
				R.id.btn_navigation, R.id.btn_setting, R.id.btn_feedback, R.id.btn_update };
		// The eight buttons share onClick, which switches on the view id; the exit button gets its
		// own listener.
		for (int i = 0; i < buttons.length; i++) {
			findViewById(buttons[i]).setOnClickListener(this);
		}
		findViewById(R.id.btn_exit).setOnClickListener(new ExitClickListener(this));

		resultHandler = new ParkingsHandler(this);
		uiHandler = new VersionHandler(this);
		locationSearch = new BaiduParkingsManager(this, mapManager);
		serviceConnection = new ParkingsMapServiceConnection(this);

		// Built once here; the update button only shows this same dialog again.
		updateCheckDialog = new AlertDialog.Builder(this).setTitle("版本更新").setMessage("是否检查新版本？")
				.setPositiveButton("确定", new UpdateConfirmListener(this))
				.setNegativeButton("取消", new DismissDialogListener(this)).create();

		// 定位我的位置，并静默检查版本
		locationSearch.searchMyLocation(124);
		VersionCheckUtil.checkVersion(needUpdate, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The chosen place comes back in onActivityResult under REQUEST_POSITION.
			startActivityForResult(new Intent(this, PositionsActivity.class), REQUEST_POSITION);
			break;
		case R.id.btn_near:
			// Drops a parking picked from the list and hides its bubble, so the next redraw does
			// not show the old selection.
			resetListMode();
			locationSearch.searchMyLocation(123);
			break;
		case R.id.btn_mylocation:
			locationSearch.searchMyLocation(124);
			break;
		case R.id.btn_list:
			startActivityForResult(new Intent(this, ParkingsActivity.class), REQUEST_PARKING);
			break;
		case R.id.btn_navigation:
			// Checked in order: a running navigation is ended, then a missing route or disabled
			// GPS stops with a message, and only then does navigation start.
			if (navigationStarted) {
				endNavigation();
			} else if (!routeFound) {
				Toast.makeText(this, "请先选择停车场，点击“去这里”规划路线", Toast.LENGTH_LONG).show();
			} else if (!NetworkUtil.isGpsEnabled(this)) {
				// Both buttons only close the dialog; the user has to turn GPS on in the system
				// settings.
				ParkingDialog dialog = new ParkingDialog(this);
				DismissParkingDialogListener dismiss = new DismissParkingDialogListener(this, dialog);
				dialog.setMessage("GPS未开启，请在系统设置中开启GPS后再导航。").setLeftButtonListener(dismiss)
						.setRightButtonListener(dismiss).show();
			} else {
				// The flag is set before the GPS search, so the button already reads 结束导航 and a
				// second tap ends it.
				setNavigating(true);
				locationSearch.searchMyLocationByGps(126);
			}
			break;
		case R.id.btn_setting:
			new SettingDialog(this).show();
			break;
		case R.id.btn_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.btn_update:
			updateCheckDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, leaving the map as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_POSITION) {
			// 选中的地点，查找其周边停车场
			Position position = (Position) RouteCache.getInstance().getPositions().get(data.getIntExtra("index", 0));
			// googleY is the latitude and googleX the longitude. Each is multiplied by 1E6 and
			// truncated, so "30.272" and "120.163" give a point at about (30272000, 120163000).
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(position.getGoogleY()) * 1E6),
					(int) (Double.parseDouble(position.getGoogleX()) * 1E6));
			// A new centre clears the list selection, the tip, the navigation flag and the planned
			// route before the search starts.
			resetListMode();
			hideTip();
			setNavigating(false);
			routeFound = false;
			requestNearByParkings(point, position.getAreaName(), position.getName());
		} else if (requestCode == REQUEST_PARKING) {
			// 列表中选中的停车场，定位并显示气泡
			selectedPark = (ParkInfo) data.getParcelableExtra("park");
			// Redraws with the parkings inside the current radius and passes the picked park so it
			// is marked; the centre stays the cached one.
			updateMap(ParkingsInfoUtil.getPositionInfosWithinMiles(searchRadius), searchRadius, selectedPark);
		}
	}

	/**
	 * 查找某点周边的停车场：先查网站上最近的地点，再查百度停车场
	 */
	public void requestNearByParkings(GeoPoint point, String area, String address) {
		Log.d(TAG, "into requestNearByParkings() address =" + address);
		// The centre is stored in RouteCache as degree text before the request, e.g. longitudeE6
		// 120171500 becomes googleX "120.1715". updateMap and refresh later read it back from
		// there.
		Position position = new Position();
		position.setGoogleX(String.valueOf(point.getLongitudeE6() / 1E6));
		position.setGoogleY(String.valueOf(point.getLatitudeE6() / 1E6));
		position.setName(address);
		RouteCache.getInstance().setPosition(position);
		// The spinner stays up until the answer is handled; the tests treat its hiding as the end
		// of a search.
		progressView.show();
		RequestParkings.getInstance().requestNearMostPosition(point, area, resultHandler);
	}

	/**
	 * The centre comes from MapCenterCache rather than from the arguments; city serves as the area
	 * and address as the centre's name.
	 */
	public void onAddressFound(String address, String city) {
		requestNearByParkings(MapCenterCache.getInstance().getPoint(), city, address);
	}

	public void onMapPointChosen(GeoPoint point) {
		locationSearch.searchParkingsByBaidu(point);
	}

	/**
	 * Hands url to RequestParkings.requestHiddenFields, whose answer goes to resultHandler like
	 * every search here.
	 */
	public void searchByKeyword(String url) {
		RequestParkings.getInstance().requestHiddenFields(url, resultHandler);
	}

	public void updateMap(List positionInfos, int radius, ParkInfo parkInfo) {
		// Always draws around the centre that requestNearByParkings stored.
		MapRefresher.getInstance(this).updateMap(positionInfos, radius, parkInfo,
				RouteCache.getInstance().getPosition());
	}

	public void setSelectedPosition(Position position) {
		String text = "中心点：" + position.getName();
		// The span covers the whole text, unlike showPositionInfo, which ends it before the state
		// line.
		positionText.setText(SpannableUtil.buildSpannable(this, text, text.length()));
		positionText.setVisibility(View.VISIBLE);
	}

	public void showLocation(String address, String city) {
		// city is not shown, and an empty address gets a fixed message. The spinner is hidden in
		// both cases.
		locationText.setText(StringEmptyUtil.isNotEmpty(address) ? "我的位置：" + address : "未能获取当前地址");
		hideLoading();
	}

	public void showSeekBar() {
		seekBarLayout.setVisibility(View.VISIBLE);
	}

	public void hideTip() {
		tipText.setVisibility(View.GONE);
	}

	public void hideLoading() {
		progressView.hide();
	}

	public void resetListMode() {
		selectedPark = null;
		bottomInfoView.setVisibility(View.GONE);
	}

	public void setNavigating(boolean navigating) {
		navigationStarted = navigating;
		navigationButton.setText(navigating ? "结束导航" : "导航");
	}

	public void endNavigation() {
		// Besides resetting the button, stops the GPS search that the navigation button started.
		setNavigating(false);
		locationSearch.stopGpsLocation();
		Toast.makeText(this, "导航结束", Toast.LENGTH_LONG).show();
	}

	public int getRouteState() {
		return routeState;
	}

	public void setRouteState(int routeState) {
		this.routeState = routeState;
	}

	public void goThere(GeoPoint point) {
		locationSearch.searchDrivingRoute(point);
	}

	public void showPositionInfo(PositionInfo info) {
		// The state line is added only when the state indexes into R.array.settingss. end marks
		// the span after the title: title 湖滨 gives "停车场：湖滨" and end 6.
		String[] states = getResources().getStringArray(R.array.settingss);
		String text = "停车场：" + info.getTitle();
		int end = text.length();
		if (info.getState() < states.length) {
			text = text + "\n" + states[info.getState()];
		}
		TextView view = new TextView(this);
		view.setPadding(20, 20, 20, 20);
		view.setText(SpannableUtil.buildSpannable(this, text, end));
		AlertDialogs.createDialog(this, view).show();
	}

	public void showUpdateDialog(int state) {
		// A new dialog is made on each call; this activity, as its listener, answers its buttons
		// through the four state methods below.
		updateDialog = new UpdateAPKDialog(this, state, this);
		updateDialog.show();
	}

	public void setCurrentAddress(String currentAddress) {
		this.currentAddress = currentAddress;
	}

	public void setNeedUpdate() {
		needUpdate = true;
	}

	public void checkForUpdateVersion() {
		// Unlike the check in onCreate, this one shows the spinner first.
		progressView.show();
		VersionCheckUtil.checkVersion(this);
	}

	public void initUpdateDialog() {
		// Uses updateDialog, so showUpdateDialog must have run before this call.
		updateDialog.setDownloading();
	}

	/**
	 * 下载完成，打开安装界面
	 */
	public void showRunningDialog() {
		// Opens the downloaded file with the package-archive MIME type so the system installer
		// takes it; versionService must be set by then.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(versionService.getApkFile()), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	public void unbindVersionService() {
		// The guard makes a second call, such as cleanUp after a cancelled download, do nothing.
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	public void cleanUp() {
		// Stops GPS and drops the service binding before the screen is finished.
		locationSearch.stopGpsLocation();
		unbindVersionService();
	}

	@Override
	public void onMapClick(GeoPoint geoPoint) {
		// Nothing is searched until 搜索 is pressed; 取消 only closes the dialog.
		ParkingDialog dialog = new ParkingDialog(this);
		dialog.setMessage("搜索该点附近的停车场？").setLeftButtonText("搜索")
				.setLeftButtonListener(new ReverseGeocodeClickListener(this, dialog, geoPoint))
				.setRightButtonText("取消")
				.setRightButtonListener(new DismissParkingDialogListener(this, dialog)).show();
	}

	@Override
	public void refresh() {
		// Redraws only once a search has stored a centre; before that there is nothing to draw
		// around.
		if (RouteCache.getInstance().getPosition() != null) {
			updateMap(ParkingsInfoUtil.getPositionInfosWithinMiles(searchRadius), searchRadius, selectedPark);
		}
	}

	// 更新对话框的按钮：更新
	@Override
	public void onFirstState(int state) {
		// Records whether the bind succeeded, which later unbinds depend on.
		serviceBound = bindService(new Intent(this, VersionService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	// 强制更新时关闭即退出
	@Override
	public void onSecondState(int state) {
		// Only state 111 closes the screen; other states leave it open.
		if (state == 111) {
			cleanUp();
			finish();
		}
	}

	// 后台下载，进度显示在通知栏
	@Override
	public void onThirdState(int state) {
		// Needs the service bound by onFirstState; the download then continues with its progress
		// in the notification.
		versionService.showDownloadNotification();
		updateDialog.dismiss();
	}

	// 下载中按返回键取消下载
	@Override
	public void onFourthState(int state) {
		// Cancels only when the dialog saw a back press while in state 115.
		if (state == 115 && updateDialog.backPressed) {
			versionService.cancelDownload(true);
			unbindVersionService();
		}
	}
}
