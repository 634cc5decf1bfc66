/*
 * Binds a list of strings into rows inflated from item_dialog and reuses each row's views through
 * a ViewHolder kept in the view tag. Only the row whose index equals mPosition gets button_color
 * text, and every other row uses title_text_color.
 */
package com.calmero.xinfenbao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;

import java.util.ArrayList;

/**
 * 
 * Dialog list adapter; the item at mPosition is shown highlighted.
 * 
 */

public class BasicAdapter extends BaseAdapter {

	ArrayList<String> basicList = new ArrayList<String>();
	private Context mContext;
	/**
	 * Index of the highlighted row. It starts at 2, so the third row is highlighted until
	 * setPosition is called.
	 */
	private int  mPosition =2;

	public BasicAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		basicList = list;
	}
	
	/**
	 * Only stores the index, so rows change color when getView next runs for them, for example
	 * after notifyDataSetChanged.
	 */
	public void setPosition(int position){
		mPosition = position;
	}

	@Override
	public int getCount() {
		return basicList.size();
	}

	@Override
	public Object getItem(int position) {
		return basicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row looks up its TextView and LinearLayout once and stores them in the tag, and a
		// recycled row takes them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_dialog, null);
			holder.dialogItem = (TextView) convertView
					.findViewById(R.id.dialog_item);
			holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.ll_dialog_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(mPosition==position){
			convertView.setBackgroundResource(R.color.item_color);
			holder.dialogItem.setTextColor(mContext.getResources().getColor(R.color.button_color));
		}else{
			convertView.setBackgroundResource(R.color.item_color);
			holder.dialogItem.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
		}

		if (basicList.size() != 0) {

			try {
				holder.dialogItem.setText(basicList.get(position));
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return convertView;
	}

	class ViewHolder {

		TextView dialogItem;
		LinearLayout llItem;
	}
}
