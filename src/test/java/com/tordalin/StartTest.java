package com.tordalin;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.tordalin.ui.ParkingsMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays the phone's part (servers, a GPS fix, the launcher) and prints what the map
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void start() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.server();
		TestSupport.giveFix(TestSupport.LAT, TestSupport.LON);
		final ParkingsMapActivity activity = TestSupport.launch();
		final TextView location = (TextView) activity.findViewById(R.id.tv_location);
		TestSupport.waitFor(() -> location.getText().toString().startsWith("我的位置"));
		for (String text : TestSupport.texts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
		// The silent version check may open the update dialog over the map.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			for (String text : TestSupport.texts(dialog.getWindow().getDecorView())) {
				System.out.println(text);
			}
		}
		assertEquals("我的位置：杭州市上城区湖滨路", location.getText().toString());
	}
}
