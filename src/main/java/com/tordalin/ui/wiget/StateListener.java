package com.tordalin.ui.wiget;

/**
 * State changed listener interface.
 * 
 */
public interface StateListener {

	/**
	 * Four separate callbacks, each given the dialog's state code.
	 */
	void onFirstState(int state);
	
	void onSecondState(int state);
	
	void onThirdState(int state);
	
	void onFourthState(int state);
}
