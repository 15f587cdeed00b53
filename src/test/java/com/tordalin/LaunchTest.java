/*
 * Robolectric test of the map screen's start-up. It stores a map centre in preferences and
 * launches the activity. It then checks three things in order: the stored centre is restored, an
 * update dialog appears unprompted, and a location fix fills the address line, recentres the map
 * and adds a marker there.
 */
package com.tordalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.Overlay;
import com.tordalin.baidu.overlay.PopupItemizedOverlay;
import com.tordalin.ui.ParkingsMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The map screen restores the saved centre, locates the user and checks the version. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void restoresCentreLocatesUserAndChecksVersion() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.server();
		// The centre is stored as microdegree strings, and it is committed before launch so the
		// activity finds it when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("ParkingLocation", Context.MODE_PRIVATE)
				.edit().putString("latitudeE6", "30250000").putString("longitudeE6", "120160000").commit();

		final ParkingsMapActivity activity = TestSupport.launch();
		assertEquals(new GeoPoint(30250000, 120160000), activity.mapView.getMapCenter());

		// The app's version 1.0 is below the stand-in's latest 1.1: the silent check offers it.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(activity.getString(com.tordalin.ui.R.string.update)));

		// The fix is given only after the dialog check, so the centre assertion before it can only
		// come from the stored preference.
		TestSupport.giveFix(TestSupport.LAT, TestSupport.LON);
		final TextView location = (TextView) activity.findViewById(R.id.tv_location);
		TestSupport.waitFor(() -> location.getText().toString().startsWith("我的位置"));
		assertEquals("我的位置：杭州市上城区湖滨路", location.getText().toString());
		GeoPoint me = new GeoPoint(30264500, 120171500);
		assertEquals(me, activity.mapView.getMapCenter());
		boolean marker = false;
		// The result is OR-ed over every overlay, so one PopupItemizedOverlay whose first item
		// sits at the fix is enough.
		for (Overlay overlay : activity.mapView.getOverlays()) {
			marker |= overlay instanceof PopupItemizedOverlay
					&& ((PopupItemizedOverlay) overlay).getItem(0).getPoint().equals(me);
		}
		assertTrue(marker);
	}
}
