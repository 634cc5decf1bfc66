/*
 * Shows the user's orders as tabbed pages. A TopIndicator tab strip sits above a ViewPager, and
 * both are given to TabPagerAdapter, which supplies the fragments. Tapping an indicator tab moves
 * the pager to that page. The back area only finishes the activity, and onStop cancels the request
 * tag for this screen in the shared Volley queue.
 */
package com.calmero.xinfenbao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.adapter.TabPagerAdapter;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.CustomerBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.view.TopIndicator;

public class MyOrderActivity extends FragmentActivity implements TopIndicator.OnTopIndicatorListener{
	/**LOG标识 */
	private static final String TAG = "MyOrderActivity";

	/**标题*/
	private TextView mTitleText;
	/**返回*/
	private LinearLayout llBack;
	
	private TabPagerAdapter mPagerAdapter;
	private ViewPager mViewPager ;
	private TopIndicator mTopIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_order);
		// initData runs before initView, so intent data is read before any view is looked up.
		initData();
		initView();
	}

	/**
	 * initView
	 */
	private void initView() {
		llBack = (LinearLayout)this.findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView)this.findViewById(R.id.title_tv);
		mTitleText.setText(R.string.my_order);	
	
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTopIndicator = (TopIndicator) findViewById(R.id.top_indicator);
		// The adapter gets the pager and indicator as well as the fragment manager, so it can keep
		// the tab strip and pages in step.
		mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),this,mViewPager,mTopIndicator);
		mViewPager.setAdapter(mPagerAdapter);
		

		mTopIndicator.setOnTopIndicatorListener(this);
		
		llBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * initData
	 */
	private void initData() {
		
		new ServerConnector();
		// Reads the serialized CustomerBean that the caller passed under the "user" extra.
		CustomerBean bean = (CustomerBean) getIntent().getSerializableExtra("user");
		Log.e(TAG, "用户ID是："+"");
	}
	
	@Override
	public void onIndicatorSelected(int index) {
		// Indicator index and pager page index are taken to be the same, so tab 0 selects page 0.
		mViewPager.setCurrentItem(index);
	}
	
	/**
	 * 页面关闭，取消网络连接
	 */
	protected void onStop()	{
		super.onStop();
		// Cancels pending requests with this screen's tag, so no request started for it outlives
		// the visible screen.
		MyApplication.getHttpQueue().cancelAll("MyOrderActivitypost");
	}
}
