package com.valrerel.framework.listener;

public interface OnDataEmptyListener {

	/**
	 * Overload that also carries an extra line; the other passes only the tip.
	 */
	void onDataEmpty(boolean isEmpty, String tip, String ext);
	
	void onDataEmpty(boolean isEmpty, String tip);
	
}
