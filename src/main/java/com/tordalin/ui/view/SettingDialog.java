/*
 * Settings dialog listing five parking categories, each row with an icon, a label and a show/hide
 * toggle. Initial states are read from PersistUtil under hidden_* keys; each tap flips the
 * matching boolean, swaps the toggle image, writes the value back and calls refresh() on the
 * hosting context, which must implement SettingChangeListener. Rows are added in reverse index
 * order, so index 4 appears at the top.
 */
package com.tordalin.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalin.R;
import com.tordalin.util.cache.PersistUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingDialog extends Dialog implements View.OnClickListener {

	/**
	 * Indexed like labels and states: index 0 is the baidu category, 1 to 4 the many, more, less
	 * and no categories.
	 */
	private int[] iconIds = { R.drawable.center,
			R.drawable.busy1, R.drawable.busy2,
			R.drawable.busy3, R.drawable.busy4 };
	private String[] labels;

	/**
	 * Snapshot of the five flags in index order 0 to 4, used only for each row's initial icon;
	 * later toggles update the boolean fields, not this list.
	 */
	private List states = new ArrayList();
	private boolean baiduParkings, manyParkings, moreParkings, lessParkings,
			noParkings;

	private LinearLayout container;

	private LinearLayout.LayoutParams rowParams;

	private SettingChangeListener listener;

	private Context context;
	public SettingDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		this.listener = (SettingChangeListener) context;
		setContentView(R.layout.setting);
		labels = context.getResources().getStringArray(R.array.settingss);

		container = (LinearLayout) findViewById(R.id.settingLayout);

		// Zero height with weight 1 makes the rows share the container's height equally.
		rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);

		initRows();
	}

	private void initRows() {

		this.noParkings = PersistUtil.getInstance(context).getBoolean(
				"hidden_noParkings", false);
		this.lessParkings = PersistUtil.getInstance(context).getBoolean(
				"hidden_lessParkings", false);
		this.moreParkings = PersistUtil.getInstance(context).getBoolean(
				"hidden_moreParkings", false);
		this.manyParkings = PersistUtil.getInstance(context).getBoolean(
				"hidden_manyParkings", false);
		this.baiduParkings = PersistUtil.getInstance(context).getBoolean(
				"hidden_baiduParkings", false);

		states.add(baiduParkings);
		states.add(manyParkings);
		states.add(moreParkings);
		states.add(lessParkings);
		states.add(noParkings);

		// Counting down adds index 4 first, so the bottom row is index 0; the tag stores the index
		// that onClick uses to pick the flag.
		for (int i = 4; i >= 0; i--) {
			View row = View.inflate(context, R.layout.parkings_item, null);
			ImageView iconView = (ImageView) row.findViewById(R.id.parkings_img);
			ImageView toggleView = (ImageView) row.findViewById(R.id.imgIcon);
			TextView labelView = (TextView) row.findViewById(R.id.parkings_txt);
			iconView.setImageResource(iconIds[i]);
			labelView.setText(labels[i]);
			setToggleIcon(toggleView, (Boolean) states.get(i));
			toggleView.setTag(i);
			toggleView.setOnClickListener(this);
			container.addView(row, rowParams);
		}
	}

	/**
	 * A true flag selects the show drawable, false the hide drawable.
	 */
	private static void setToggleIcon(ImageView toggle, boolean state) {
		if (state) {
			toggle.setImageResource(R.drawable.show);
		} else {
			toggle.setImageResource(R.drawable.hide);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag set in initRows maps the clicked toggle back to its category; e.g. tag 2 flips
		// moreParkings and writes hidden_moreParkings. Tags outside 0 to 4 fall through with no
		// effect.
		int index = ((Integer) v.getTag()).intValue();
		switch (index) {
		case 0:
			this.baiduParkings = !baiduParkings;
			setToggleIcon((ImageView) v, baiduParkings);
			PersistUtil.getInstance(context).putBoolean(
					"hidden_baiduParkings", baiduParkings);
			listener.refresh();
			break;
		case 1:
			this.manyParkings = !manyParkings;
			setToggleIcon((ImageView) v, manyParkings);
			PersistUtil.getInstance(context).putBoolean(
					"hidden_manyParkings", manyParkings);
			listener.refresh();
			break;

		case 2:
			this.moreParkings = !moreParkings;
			setToggleIcon((ImageView) v, moreParkings);
			PersistUtil.getInstance(context).putBoolean(
					"hidden_moreParkings", moreParkings);
			listener.refresh();
			break;

		case 3:
			this.lessParkings = !lessParkings;
			setToggleIcon((ImageView) v, lessParkings);
			PersistUtil.getInstance(context).putBoolean(
					"hidden_lessParkings", lessParkings);
			listener.refresh();
			break;

		case 4:
			this.noParkings = !noParkings;
			setToggleIcon((ImageView) v, noParkings);
			PersistUtil.getInstance(context).putBoolean(
					"hidden_noParkings", noParkings);
			listener.refresh();
			break;

		}

	}

	@Override
	public void show() {
		// Re-enabled on every show so a tap outside dismisses.
		setCanceledOnTouchOutside(true);
		super.show();
	}

}
