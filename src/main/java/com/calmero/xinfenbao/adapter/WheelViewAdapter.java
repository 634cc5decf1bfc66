/*
 * Declares what a wheel-style picker needs from its data source: an item count, a view for each
 * index that may reuse convertView, a view for empty slots, and data-change observer registration.
 */
package com.calmero.xinfenbao.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

}
