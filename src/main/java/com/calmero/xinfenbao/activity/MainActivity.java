/*
 * Hosts four tab fragments (home, orders, bills, personal) under a MyTableWidget and switches
 * between them by hiding all of them, then showing the chosen one or adding it on first use.
 * Startup registers the screen with SysApplication, builds the connector, sets the JPush alias to
 * the stored user ID, and reads the starting tab from the "mIndex" extra. Each onResume reshows
 * the tab held in mIndex and calls queryCreditLine, whose response sets the pending-order badge on
 * the order tab. mIndex is the shared state: tab selection, resume and instance-state saving all
 * read or write it.
 */
package com.calmero.xinfenbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.CustomerBean;
import com.calmero.xinfenbao.bean.MemberInfoBean;
import com.calmero.xinfenbao.fragment.HomeFragment;
import com.calmero.xinfenbao.fragment.MyBillFragment;
import com.calmero.xinfenbao.fragment.MyOrderFragment;
import com.calmero.xinfenbao.fragment.PersonalFragment;
import com.calmero.xinfenbao.network.NotifyOrderListener;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.calmero.xinfenbao.view.MyTableWidget;
import com.google.gson.Gson;

import java.util.Set;

import org.json.JSONObject;

/**
 * 程序Fragment主界面
 */
public class MainActivity extends FragmentActivity implements MyTableWidget.OnTabSelectedListener {

	private long mExitTime;
	protected static final String TAG = "MainActivity";
	private MyTableWidget myTableWidget;
	private ServerConnector mConnector;
	private CustomerBean userInfo;
	private String userID;
	/**
	 * The last selected tab. It outlives onPause, so onResume can bring back the same tab.
	 */
	private int mIndex = ConstantUtils.HOME_FRAGMENT_INDEX;

	/**
	 * 选取碎定义
	 */

	// activity's Manager 的路径
	private FragmentManager mFragmentManager;
	/**
	 * Each fragment is created on its first selection and then kept, so its state survives tab
	 * switches. Null means the tab has never been shown.
	 */
	private HomeFragment mHomeFragment;
	private MyOrderFragment mAllOrderFragment;
	private MyBillFragment mBillFragment;
	private PersonalFragment mPersonalFragment;

	/**
	 * A copy of mIndex taken in onResume for the tab to reselect.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Must run before setContentView, because Android requires window features to be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 加入Activity管理中
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		// 初始化管理类
		init();
		initEvents();
	}

	/**
	 * Tab 页事件监听
	 */
	private void initEvents() {

		// 检测手机信息IMEI号
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		Log.e(TAG, "IMEI号是："+tm.getDeviceId());
		// The caller picks the first tab through "mIndex"; without it the home tab opens. The tab
		// is actually shown in onResume, not here.
		mIndex = getIntent().getIntExtra("mIndex", ConstantUtils.HOME_FRAGMENT_INDEX);
		Log.e(TAG, "Tab页下标是："+mIndex);
		myTableWidget.setOnTabSelectedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reselects the remembered tab and syncs the widget's highlight with it. The badge data is
		// then refreshed each time the screen comes back.
		index = mIndex;
		onTabSelected(index);
		myTableWidget.setTabsDisplay(MainActivity.this, index);
		queryCreditLine();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * 初始化所有控件
	 */
	private void init() {
		
		// 网络请求
		mConnector = new ServerConnector();

		mFragmentManager = getSupportFragmentManager();

		myTableWidget = (MyTableWidget) findViewById(R.id.tab_widget);
		
		//在这里设置极光推送
		userID = SharedPreferencesUtil.getString(MainActivity.this, "userId", null);
		Log.e(TAG, "用户ID："+userID);
		JPushInterface.setAlias(this, userID, mAliasCallback);
	}

	/**
	 * Field initializers run before onCreate, so this exists when init passes it to setAlias. It
	 * only logs the outcome (0 success, 6002 timeout, any other code an error) and never retries.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);

				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);

				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

	/**
	 * 点击选中位置
	 */
	@Override
	public void onTabSelected(int index) {
		FragmentTransaction mTransaction = mFragmentManager
				.beginTransaction();
		
		//隐藏所有fragment
		hideFragments(mTransaction);
		switch (index) {
		case ConstantUtils.HOME_FRAGMENT_INDEX:
			if (mHomeFragment == null) {
				mHomeFragment = new HomeFragment();
				mTransaction.add(R.id.center_layout, mHomeFragment);
				mIndex = ConstantUtils.HOME_FRAGMENT_INDEX;
			} else {
				mTransaction.show(mHomeFragment);
				mIndex = ConstantUtils.HOME_FRAGMENT_INDEX;
			}
			break;
		case ConstantUtils.ORDER_FRAGMENT_INDEX:
			if (mAllOrderFragment == null) {
				mAllOrderFragment = new MyOrderFragment();
				mTransaction.add(R.id.center_layout, mAllOrderFragment);
				mIndex = ConstantUtils.ORDER_FRAGMENT_INDEX;
			} else {
				mTransaction.show(mAllOrderFragment);
				mIndex = ConstantUtils.ORDER_FRAGMENT_INDEX;
			}
			break;

		case ConstantUtils.BILL_FRAGMENT_INDEX:
			if (mBillFragment == null) {
				mBillFragment = new MyBillFragment();
				mTransaction.add(R.id.center_layout, mBillFragment);
				mIndex = ConstantUtils.BILL_FRAGMENT_INDEX;
			} else {
				mTransaction.show(mBillFragment);
				mIndex = ConstantUtils.BILL_FRAGMENT_INDEX;
			}
			break;
		
		case ConstantUtils.PERSONAL_FRAGMENT_INDEX:
			if (mPersonalFragment == null) {
				mPersonalFragment = new PersonalFragment();
				mTransaction.add(R.id.center_layout, mPersonalFragment);
				mIndex = ConstantUtils.PERSONAL_FRAGMENT_INDEX;
			} else {
				mTransaction.show(mPersonalFragment);
				mIndex = ConstantUtils.PERSONAL_FRAGMENT_INDEX;
			}
			break;
			
		// For an unknown index all fragments stay hidden, but mIndex still takes the value below.
		default:
			break;
		}
		mIndex = index;
		// commitAllowingStateLoss lets this run from onResume or a click even after state was
		// saved, at the cost that the change may not be restored after recreation.
		mTransaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction mTransaction) {
		if (mHomeFragment != null) {
			mTransaction.hide(mHomeFragment);
		}
		if (mAllOrderFragment != null) {
			mTransaction.hide(mAllOrderFragment);
		}
		if (mBillFragment != null) {
			mTransaction.hide(mBillFragment);
		}
		if (mPersonalFragment != null) {
			mTransaction.hide(mPersonalFragment);
		}
	}

	/**
	 * 请求额度信息
	 */
	private void queryCreditLine(){
		String userid = SharedPreferencesUtil.getString(MainActivity.this, "userId", "");
		Log.e(TAG, "用户ID是---------："+ userid);
		mConnector.creditLine(userid, new VolleyListenner() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure only shows a toast, and the badge keeps its previous state.
				Toast.makeText(MainActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "——》》》》》》》》》》"+response.toString());
				Gson gson = new Gson();
				MemberInfoBean memberInfoBen = gson.fromJson(response.toString(),MemberInfoBean.class);
				// The badge is shown only when resultCode is "0" and confirmOrderNum is not the
				// string "0". For example, "3" shows a badge reading 3, and "0" hides it.
				if(memberInfoBen!=null&&"0".equals(memberInfoBen.getResultCode())){
					// 判断是否有待确认的订单
					if (!"0".equals(memberInfoBen.getConfirmOrderNum())) {
						myTableWidget.setIndicateDisplay(MainActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX,memberInfoBen.getConfirmOrderNum(),true);
		 			} else {
		 				myTableWidget.setIndicateDisplay(MainActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX,memberInfoBen.getConfirmOrderNum(),false);
					}
		 				
		     		
		 		
				}
			}
		});
	}
	
	/**
	 * 返回按键点击
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // mExitTime starts at 0, so the first Back press always lands here: a toast, then the
	        // time is recorded. Presses at t and t+1500 ms exit; presses at t and t+2500 ms just
	        // show the toast again.
	        if ((System.currentTimeMillis() - mExitTime) > 2000) {
	            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            mExitTime = System.currentTimeMillis();
	        } else {
	        	SysApplication.getInstance().exit();//遍历所有Activity并finish
	        	System.exit(0);
	        	
	        }
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * 取消当前activity的所有请求
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Requests tagged "MainActivitypost" are cancelled once this screen stops, so their
		// callbacks are not delivered to it.
		MyApplication.getHttpQueue().cancelAll(
				"MainActivitypost");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the current tab across recreation. onRestoreInstanceState puts it back into mIndex
		// before onResume reselects it.
		outState.putInt("index", mIndex);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mIndex = savedInstanceState.getInt("index");
	}

	/**
	 * Lets code holding this listener update the order-tab badge with a count and a show flag,
	 * through the same widget call queryCreditLine uses.
	 */
	NotifyOrderListener notifyListener = new NotifyOrderListener() {
		
		@Override
		public void notifyOrder(String size, boolean isConfirmOrder) {
			// 判断是否有待确认的订单
			myTableWidget.setIndicateDisplay(MainActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX,size,isConfirmOrder);
		}
	};
}
