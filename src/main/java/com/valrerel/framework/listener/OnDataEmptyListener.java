package com.valrerel.framework.listener;

public interface OnDataEmptyListener {

	/**
	 * Overload that also carries a message; the other passes only an image URI.
	 */
	void onDataEmpty(boolean isEmpty, String img, String msg);
	
	void onDataEmpty(boolean isEmpty, String imgUri);
	
}
