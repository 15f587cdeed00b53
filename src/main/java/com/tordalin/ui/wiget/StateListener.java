package com.tordalin.ui.wiget;

/**
 * State changed listener interface.
 * 
 */
public interface StateListener {

	/**
	 * Four separate callbacks, each given only an int id.
	 */
	void onFirstState(int id);
	
	void onSecondState(int id);
	
	void onThirdState(int id);
	
	void onFourthState(int id);
}
