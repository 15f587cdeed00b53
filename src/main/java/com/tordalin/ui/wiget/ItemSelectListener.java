package com.tordalin.ui.wiget;

import android.view.View;

/**
 * Item selection listener interface.
 * 
 */
public interface ItemSelectListener {

	/**
	 * Receives the selected view along with its position and the previously selected position.
	 */
	void onItemSelected(View view, int position, int preIndex);
}
