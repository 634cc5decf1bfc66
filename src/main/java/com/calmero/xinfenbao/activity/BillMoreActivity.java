/*
 * Shows the full bill list for one product, fetched from the server when the screen's data is
 * initialised. initData reads the product id, name, limit and two navigation flags from the
 * launching Intent, then billMoreInfo sends them through ServerConnector and fills the
 * pull-to-refresh list from the parsed reply. The on-screen back button and the hardware back key
 * share the same routing: the two flags decide whether to open StayStillActivity or return to the
 * bill or order tab of the main screen.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.adapter.BillMoreAadapter;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.BillList;
import com.calmero.xinfenbao.bean.BillMoreBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Bill more info
 */
public class BillMoreActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "BillMoreActivity";
	private LinearLayout llBack;
	private TextView mTitleText;
	private PullToRefreshListView billListView;
	private ServerConnector mConnector;
	private String id;
	private String productName;
	private String userLimit;
	/**
	 * Rows from each successful reply are appended here and handed to a new adapter; this class
	 * never clears the list.
	 */
	private List<BillList> billArrayMore = new ArrayList<BillList>();
	/**
	 * Values tested are "bill" and "order"; a null flag sends the user back to the bill tab. mFlag
	 * is only compared with "stayStill", which takes priority over flag.
	 */
	private String flag = ""; // bill or order
	private String mFlag = "";

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_bill);
	}

	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	void initView() {
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.more);
		billListView = (PullToRefreshListView) findViewById(R.id.listview_bill);
	}

	@Override
	void initData() {
		mConnector = new ServerConnector();
		Intent intent = getIntent();
		// getStringExtra returns null for an absent extra, so both flags and the request
		// parameters may be null from here on.
		mFlag = intent.getStringExtra("mFlag");
		flag = intent.getStringExtra("flag");
		id = intent.getStringExtra("id");
		productName = intent.getStringExtra("productName");
		userLimit = intent.getStringExtra("userLimit");
		Log.e(TAG, "请求的参数是：id是：" + id + "，名字是：" + productName + "，额度是："
				+ userLimit);
		billMoreInfo();
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
	}

	/**
	 * Get the response to http request and process it
	 */
	private void billMoreInfo() {
		// Every branch of the response and error callbacks dismisses this dialog.
		showProgressDialog(getString(R.string.data_loading));
		mConnector.getBillMore(id, productName, userLimit,
				new VolleyListenner() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "查看更多异常：" + error);
						Toast.makeText(BillMoreActivity.this, "网络连接异常请稍后再试",
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "查看更多返回信息：" + response);
						// Analysis packet
						Gson gson = new Gson();
						BillMoreBean billMoreBean = gson.fromJson(
								response.toString(), BillMoreBean.class);
						// "0" means success, "9988" shows the notice dialog, and any other code
						// shows the server's message as a toast.
						if (billMoreBean.getResultCode().equals("0")) {
							// Each element is copied into billArrayMore in server order, so the
							// adapter shows rows in that order.
							BillList[] array = billMoreBean
									.getSingleOrderBill().getBillList();
							Log.e(TAG, "更多产品数组长度是：" + array.length);
							for (int i = 0; i < array.length; i++) {
								billArrayMore.add(array[i]);
							}
							/** 加载账单内容的列表 */
							if (billArrayMore != null) {
								BillMoreAadapter adapter = new BillMoreAadapter(
										BillMoreActivity.this, BillMoreActivity.this,
										billArrayMore);
								billListView.setAdapter(adapter);
							}
							dismissProgressDialog();
						} else if (billMoreBean.getResultCode().equals("9988")) {
							Log.e(TAG,
									"返回Message："
											+ billMoreBean.getResultMessage());
							AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
									BillMoreActivity.this);
							alertDialogUtils.showNoticeDialog();
							dismissProgressDialog();
							return;
						} else {
							dismissProgressDialog();
							Toast.makeText(BillMoreActivity.this,
									billMoreBean.getResultMessage(),
									Toast.LENGTH_SHORT).show();
						}
						dismissProgressDialog();
					}
				});
	}

	protected void onStop() {
		super.onStop();
		// Only queued requests carrying exactly this tag are cancelled, so a reply cannot arrive
		// after the screen stops.
		MyApplication.getHttpQueue().cancelAll("BillMoreActivitypost");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			Log.e(TAG, "标记是" + mFlag+"，标记二是："+flag);
			// A "stayStill" launch goes back to StayStillActivity and finishes this screen instead
			// of returning to the main tabs.
			if ("stayStill".equals(mFlag)) {
				Intent intent = new Intent(BillMoreActivity.this,
						StayStillActivity.class);
				startActivity(intent);
				finish();
			} else if (flag!=null) {
				if (flag.equals("bill")) {
					BackToMactivity.BackMain(BillMoreActivity.this, ConstantUtils.BILL_FRAGMENT_INDEX);
				}
				if (flag.equals("order")) {
					BackToMactivity.BackMain(BillMoreActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX);
				}
			} else {
				BackToMactivity.BackMain(BillMoreActivity.this, ConstantUtils.BILL_FRAGMENT_INDEX);
			}
			break;
		default:
			break;
		}

	}


	/**
	 * Back key event monitor
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if ("stayStill".equals(mFlag)) {
				Intent intent = new Intent(BillMoreActivity.this,
						StayStillActivity.class);
				startActivity(intent);
				finish();
			} else if (flag!=null) {
				if (flag.equals("bill")) {
					BackToMactivity.BackMain(BillMoreActivity.this, ConstantUtils.BILL_FRAGMENT_INDEX);
				}
				if (flag.equals("order")) {
					BackToMactivity.BackMain(BillMoreActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX);
				}
			} else {
				BackToMactivity.BackMain(BillMoreActivity.this, ConstantUtils.BILL_FRAGMENT_INDEX);
			}
			// The key is reported as handled even when flag matched neither value, so the default
			// back behaviour never runs for a first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
