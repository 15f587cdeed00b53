/*
 * Callback the settings dialog invokes after each persisted toggle so the host can redraw.
 */
package com.tordalin.ui.view;

public interface SettingChangeListener {

	void refresh();
}
