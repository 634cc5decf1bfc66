/*
 * Inflates one item per tab label into a horizontal row of equal widths, keeping each item's text
 * and line views in two index-aligned lists. A click on an item restyles all tabs through
 * setTabsDisplay and only then reports the index to the listener, so the listener sees the new
 * selection already drawn. The first tab is selected at construction without calling any listener.
 */
package com.calmero.xinfenbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页顶部的标签栏：全部、分期中、退货，每个标签下面有一条指示线
 */
public class TopIndicator extends LinearLayout {

	/** 标签文字，顺序与TabPagerAdapter的页面一致 */
	private static final int[] TAB_TEXTS = new int[] { R.string.all,
			R.string.due_to_period, R.string.returns };

	private List<TextView> mTextViews = new ArrayList<TextView>();
	private List<ImageView> mLines = new ArrayList<ImageView>();
	private OnTopIndicatorListener mListener;

	public interface OnTopIndicatorListener {
		void onIndicatorSelected(int index);
	}

	public TopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < TAB_TEXTS.length; i++) {
			View item = inflater.inflate(R.layout.top_indicator_item, this, false);
			TextView text = (TextView) item.findViewById(R.id.text);
			text.setText(TAB_TEXTS[i]);
			mTextViews.add(text);
			mLines.add((ImageView) item.findViewById(R.id.line));
			// The loop variable is copied into a final local so each anonymous listener keeps its
			// own index.
			final int index = i;
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setTabsDisplay(getContext(), index);
					if (mListener != null) {
						mListener.onIndicatorSelected(index);
					}
				}
			});
			addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// No listener can have been set yet at this point, so the initial selection is silent.
		setTabsDisplay(context, 0);
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		mListener = listener;
	}

	/**
	 * 选中的标签文字变色，下面显示选中的指示线
	 */
	public void setTabsDisplay(Context context, int index) {
		for (int i = 0; i < mTextViews.size(); i++) {
			// An index outside 0..2 leaves every tab unselected.
			boolean selected = i == index;
			mTextViews.get(i).setTextColor(context.getResources().getColor(
					selected ? R.color.tabwidget_bottom_selected : R.color.tabwidget_bottom_normal));
			mLines.get(i).setImageResource(
					selected ? R.drawable.line_selected : R.drawable.line_unselected);
		}
	}
}
