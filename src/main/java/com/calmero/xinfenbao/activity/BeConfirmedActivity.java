/*
 * Loads the current user's orders through ServerConnector.getConfirmOrder and shows them in a
 * pull-to-refresh list backed by OrderAdapter in "beConfirmed" mode. initData reads userId from
 * shared preferences and calls orderInfo. Both callbacks touch the list, netState and noOrder
 * views, so initView must have found them first. A failed request swaps the list for netState, and
 * tapping netState calls orderInfo again; a successful one rebuilds orderInfoList and a fresh
 * adapter. The title-bar back button and the hardware back key both go through
 * BackToMactivity.BackMain with HOME_FRAGMENT_INDEX rather than finish.
 */
package com.calmero.xinfenbao.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.adapter.OrderAdapter;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.OrderBen;
import com.calmero.xinfenbao.bean.OrderInfoList;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ 类名：BeConfirmedActivity.java
 * @ 功能：待审核确认订单页面
 */
public class BeConfirmedActivity extends BaseActivity implements
		View.OnClickListener {

	private final static String TAG = "BeConfirmedActivity";
	private TextView mTitleText;
	private LinearLayout llBack;
	private PullToRefreshListView mPullToRefreshListView;// 上啦下拉
	private ListView orderListView;
	private TextView noOrder;
	/**
	 * Reused across loads: each successful response clears it and refills it from the server
	 * array, so repeated refreshes never stack duplicate rows.
	 */
	private List<OrderInfoList> orderInfoList = new ArrayList<OrderInfoList>();
	private OrderAdapter adapter;
	private ServerConnector mConnector;
	/**
	 * Null when no "userId" preference exists; orderInfo then only shows a toast and sends
	 * nothing.
	 */
	private String userID;
	/**
	 * Shown only after a failed request; its click listener retries orderInfo.
	 */
	private TextView netState;// 网络状态

	@Override
	void setContentLayout() {
		setContentView(R.layout.fragment_all_order);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	void initView() {
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.to_be_confirmed);
		netState = (TextView) findViewById(R.id.tv_net_disable);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_order);
		orderListView = mPullToRefreshListView.getRefreshableView();
		noOrder = (TextView) findViewById(R.id.tv_no_order);
	}

	@Override
	void initData() {
		mConnector = new ServerConnector();
		userID = SharedPreferencesUtil.getString(this, "userId", null);
		orderInfo();

	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		netState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderInfo();
			}
		});
	}

	private void orderInfo() {
		Log.e(TAG, "用户ID是：" + userID);
		if (userID == null) {
			Toast.makeText(this, "登陆状态异常", Toast.LENGTH_LONG).show();
		} else {
			showProgressDialog(getString(R.string.data_loading));
			// The same literal arguments are sent on the first load and on every retry from
			// netState.
			mConnector.getConfirmOrder(userID, "0", "100", "A2",
					new VolleyListenner() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
							// Hides both the empty-state text and the list, so only the retry view
							// remains.
							netState.setVisibility(View.VISIBLE);
							noOrder.setVisibility(View.GONE);
							mPullToRefreshListView.setVisibility(View.GONE);
							orderListView.setVisibility(View.GONE);
							Toast.makeText(BeConfirmedActivity.this, "请检查网络状态",
									Toast.LENGTH_SHORT).show();
							Log.e(TAG, "查询待确认订单返回信息：" + error);
							dismissProgressDialog();
						}

						@Override
						public void onResponse(JSONObject response) {
							Log.e(TAG, "查询待确认订单返回信息：" + response);
							// Visibility is restored before parsing, so a non-zero resultCode
							// still leaves the list visible with the rows from the previous load.
							netState.setVisibility(View.GONE);
							mPullToRefreshListView.setVisibility(View.VISIBLE);
							orderListView.setVisibility(View.VISIBLE);
							Gson gson = new Gson();
							OrderBen orderBen = gson.fromJson(
									response.toString(), OrderBen.class);
							if (orderBen.getResultCode().equals("0")) {
								OrderInfoList[] array = orderBen.getData()
										.getOrderInfoList();
								if (orderInfoList != null) {
									orderInfoList.clear();
								}
								// For example, a response with three entries leaves orderInfoList
								// holding exactly those three, whatever the previous load held.
								for (int i = 0; i < array.length; i++) {
									orderInfoList.add(array[i]);
								}
								if (orderInfoList != null) {
									Log.e(TAG, "订单列表的长度是："
											+ orderInfoList.size());
									// A new adapter is built on every successful load instead of
									// updating the old one.
									adapter = new OrderAdapter(
											BeConfirmedActivity.this,
											BeConfirmedActivity.this,
											orderInfoList, "beConfirmed");
									orderListView.setAdapter(adapter);
									// With zero rows, noOrder is shown and netState is hidden
									// again.
									if (adapter.getCount() == 0) {
										noOrder.setVisibility(View.VISIBLE);
										netState.setVisibility(View.GONE);
									} else {
										noOrder.setVisibility(View.GONE);
									}
								}
								// Ends any pull-to-refresh spinner; reached only on resultCode
								// "0".
								mPullToRefreshListView.onRefreshComplete(); // 暂停刷新
							} else {
								// Code 9988 shows the notice dialog instead of the server message
								// and returns before the trailing dismiss.
								if (orderBen.getResultCode().equals("9988")) {
									Log.e(TAG,
											"返回Message："
													+ orderBen.getResultMessage());
									AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
											BeConfirmedActivity.this);
									alertDialogUtils.showNoticeDialog();// 弹出公告
									dismissProgressDialog();
									return;
								}
								dismissProgressDialog();
								Toast.makeText(BeConfirmedActivity.this,
										orderBen.getResultMessage(),
										Toast.LENGTH_SHORT).show();
							}
							dismissProgressDialog();
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the activity is not simply popped; BackMain decides where the
		// user lands.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToMactivity.BackMain(this,ConstantUtils.HOME_FRAGMENT_INDEX);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			BackToMactivity.BackMain(this,ConstantUtils.HOME_FRAGMENT_INDEX);
			break;
		default:
			break;
		}
	}
}
