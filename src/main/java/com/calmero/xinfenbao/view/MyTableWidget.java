/*
 * A horizontal bottom tab bar built from a label array declared in XML, with one inflated tab_item
 * per label showing an icon above its text and a hidden count badge. Tabs are identified by
 * position, and the same index picks the label, icon, checked text, badge and click callback. A
 * tap rechecks and recolours every tab through setTabsDisplay, then reports the index to the
 * registered OnTabSelectedListener. The measured height comes from the bar's background drawable
 * unless the parent fixes it exactly.
 */
package com.calmero.xinfenbao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.exception.CustomException;
import com.calmero.xinfenbao.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTableWidget extends LinearLayout{
	
	private static final String TAG = MyTableWidget.class.getSimpleName();
	
	
	private CharSequence[] mLabels;
	/**
	 * Icons are matched to labels by index, so there must be no more labels than these four
	 * entries.
	 */
	private int[] mDrawableIds = new int[]{
		R.drawable.bg_home,
		R.drawable.bg_order,
		R.drawable.bg_bill,
		R.drawable.bg_personal
	};
	private OnTabSelectedListener mTabListener;
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private List<View> mViewList = new ArrayList<View>();
	/**
	 * Badge views, kept parallel to mCheckedList and mViewList, each at its tab's position.
	 */
	private List<TextView> mIndicateNums = new ArrayList<TextView>();
	
	public interface OnTabSelectedListener{
		public void onTabSelected(int index);
	}

	/**
	 * When the bar is built from code, mLabels stays null, so init only sets orientation and
	 * background and adds no tabs.
	 */
	public MyTableWidget(Context context) {
		super(context);
		
		init(context);  
	}
	
	public MyTableWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);  
	}
	
	
	public MyTableWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabWidget,
				defStyle, 0);
		mLabels = a.getTextArray(R.styleable.TabWidget_bottom_labels);
		// A missing or empty label array is only logged. init is skipped, leaving a bar with no
		// tabs and no background set.
		if(mLabels == null || mLabels.length <= 0){
			try {
				throw new CustomException("底部菜单的文字数组未添加...");
			} catch (CustomException e) {
				e.printStackTrace();
			}finally{
				LogUtils.i(TAG, MyTableWidget.class.getSimpleName() + "出错");
			}
			a.recycle();
		}else{
			a.recycle();
			init(context);
		}
		
	}
	
	/**
	 * 根据标签文字创建底部各个菜单项
	 * @param context
	 */
	@SuppressLint("InflateParams")
	private void init(final Context context){
		setOrientation(HORIZONTAL);  //设置为横向布局
		setBackgroundResource(R.drawable.index_bottom_bar);
		LayoutInflater inflater = LayoutInflater.from(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		params.gravity = Gravity.CENTER;
		
		int size = mLabels == null ? 0 : mLabels.length;
		
		for(int i = 0; i < size; i++){
			
			final int index = i;
			
			//导入布局xml文件
			View view = inflater.inflate(R.layout.tab_item, null);
			CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			// Putting the drawable in the top slot places the icon above the label text.
			itemName.setCompoundDrawablesWithIntrinsicBounds(
					null, 
					context.getResources().getDrawable(mDrawableIds[i]), 
					null, 
					null);
			itemName.setText(mLabels[i]);
			
			TextView indicateNum = (TextView) view.findViewById(R.id.tv_point_order);
			
			addView(view, params);
			
			// The tag holds the index that setTabsDisplay compares against to find the selected
			// tab.
			itemName.setTag(index);
			
			mCheckedList.add(itemName);
			mIndicateNums.add(indicateNum);
			mViewList.add(view);
			
			// Each listener captures its own index. The checked state and colours change before
			// the external listener is told.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setTabsDisplay(context, index);
					if(mTabListener != null){
						mTabListener.onTabSelected(index);
					}
				}
			});
			
			// Tab 0 starts checked, and no listener call is made for this initial state.
			if(i == 0){
				itemName.setChecked(true);
				itemName.setTextColor(Color.rgb(31, 158, 247));
			}else{
				itemName.setChecked(false);
				itemName.setTextColor(Color.rgb(19, 12, 14));
			}
		}
	}
	
	
	
	public void setIndicateDisplay(Context context, int position, String num, boolean visible){
		int size = mIndicateNums.size();
		// A position equal to or beyond the badge count is ignored.
		if(size > position){
			TextView indicateNum = mIndicateNums.get(position);
			indicateNum.setText(num);
			indicateNum.setVisibility(visible? VISIBLE : GONE);
		}
	}
	
	public void setTabsDisplay(Context context, int index){
		int size = mCheckedList.size();
		for(int i = 0; i < size; i++){
			
			CheckedTextView itemName = mCheckedList.get(i);
			// An index that matches no tag, such as -1, unchecks every tab.
			if((Integer)itemName.getTag() == index){
				LogUtils.i(TAG, mLabels[index]+" is selected...");
				itemName.setChecked(true);
				itemName.setTextColor(Color.rgb(31, 158, 247));
			}else{
				itemName.setChecked(false);
				itemName.setTextColor(getResources().getColor(R.color.tabwidget_bottom_normal));
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/*must depend on onMeasure(widthMeasureSpec, heightMeasureSpec)
		 * called
		 * */
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int specWidthMode = MeasureSpec.getMode(widthMeasureSpec); //宽度的测量模式
		int specWidthSize = MeasureSpec.getSize(widthMeasureSpec); //宽度尺寸
		
		int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);//高度的测量模式
		int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);//高度尺寸
		
		// Only an EXACTLY spec forces a size. AT_MOST and UNSPECIFIED add zero to the max below.
		int requestWidth = specWidthMode == MeasureSpec.EXACTLY? specWidthSize : 0;
		int requestHeight = specHeightMode == MeasureSpec.EXACTLY? specHeightSize : 0;
		
		int measuredWidth = Math.max(getMeasuredWidth(), requestWidth);
		// Height ignores the children: under AT_MOST 200 with a 98-pixel background the bar is 98
		// tall, while under EXACTLY 120 it is 120.
		int measuredHeight = Math.max(getBackground() == null ? 0 : getBackground().getIntrinsicHeight(), requestHeight);
		
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	public void setOnTabSelectedListener(OnTabSelectedListener listener){
		mTabListener = listener;
	}
}
