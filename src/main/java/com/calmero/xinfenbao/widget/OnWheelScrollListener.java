/*
 * Two callbacks marking when a WheelView's scrolling starts and finishes.
 */
package com.calmero.xinfenbao.widget;

public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
