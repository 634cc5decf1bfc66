/*
 * Callback receiving a WheelView together with an old and a new index.
 */
package com.calmero.xinfenbao.widget;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView view, int oldIndex, int newIndex);
}
