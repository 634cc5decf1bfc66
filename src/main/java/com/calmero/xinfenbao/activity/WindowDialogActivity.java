/*
 * Shows a dialog-styled screen that confirms one action on one order. The intent extra "flag"
 * picks both the title and the action: "remove" deletes the order through
 * ServerConnector.removeOrder, and "confirm" requests instalments through orderStaging. The extra
 * "mFlag" decides where the user goes afterwards: "beConfirmed" leads to BeConfirmedActivity or
 * simply closes, and any other value returns to the main screen's order tab through
 * BackToMactivity. The order id, status and instalment plan, plus the stored userId, are read in
 * initData and sent with the requests.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.OrderReturnBean;
import com.calmero.xinfenbao.bean.RemoveBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class WindowDialogActivity extends BaseActivity implements View.OnClickListener {
	
	protected static final String TAG = "WindowDialogActivity";
	private TextView titleText;
	private Button confirm;
	private Button cancle;
	private String flag;
	private String mFlag;
	private String orderID;
	private String stagePlan;
	private ServerConnector mConnector;
	private String ownerUserid;
	private String orderStatus;

	@Override
	void setContentLayout() {
		this.setContentView(R.layout.dialog_order);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//将该Activity添加到将要关闭的页面的集合中
		SysApplication.getInstance().addActivity(this);
		
		super.onCreate(savedInstanceState);
		
	}

	@Override
	void initView() {
		
		// Both extras are later compared with equals called on them, so callers must supply flag
		// and mFlag; if either is absent, a NullPointerException is thrown.
		flag = getIntent().getStringExtra("flag");
		mFlag = getIntent().getStringExtra("mFlag");
		Log.e(TAG, "标记是："+flag+","+mFlag);
		titleText = (TextView) findViewById(R.id.dialog_title_tv);
		// Any flag other than "remove" or "confirm" leaves the layout's title in place and makes
		// the confirm button do nothing.
		if(flag.equals("remove")){
			titleText.setText(R.string.remove_order_dialog);
		}else if(flag.equals("confirm")){
			titleText.setText(R.string.confirm_receiving_dialog);
		}
		confirm = (Button) findViewById(R.id.btn_confirm);
		cancle = (Button) findViewById(R.id.btn_cancle);
		
	}

	@Override
	void initData() {
		
		mConnector = new ServerConnector();
		// Falls back to null when no userId has been stored yet.
		ownerUserid = SharedPreferencesUtil.getString(this, "userId", null);
		orderID = getIntent().getStringExtra("id");
		orderStatus = getIntent().getStringExtra("status");
		stagePlan = getIntent().getStringExtra("stagePlan");
		
	}

	@Override
	void setListener() {
		confirm.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_confirm:
			if(flag.equals("remove")){
				remOrder();
			}else if(flag.equals("confirm")){
				comOrder();
			}
			break;
		case R.id.btn_cancle:
			// Cancelling from a "beConfirmed" caller just finishes this screen, which returns to
			// the activity beneath it; any other caller jumps to the order tab.
			if(mFlag.equals("beConfirmed")){
				finish();
			}else{
				BackToMactivity.BackMain(WindowDialogActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX);
			}
			break;
		default:
			break;
		}
		
	}
	//确认分期
	private void comOrder() {
		Log.e(TAG, "订单id："+orderID+",用户ID:"+ownerUserid+",期数:"+stagePlan);
		// The progress dialog stays up until one of the callbacks below dismisses it.
		showProgressDialog(getString(R.string.data_loading));
		mConnector.orderStaging(orderID, ownerUserid, stagePlan, new VolleyListenner() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows a toast and closes the progress dialog, so this
				// screen stays open and the user can tap again.
				Toast.makeText(WindowDialogActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
			
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "确认分期返回的信息是：" + response);
				// 解析Json
				Gson gson = new Gson();
				OrderReturnBean returnBean = gson.fromJson(response.toString(),
						OrderReturnBean.class);

				// Code "0" means success. Every other code except "9988" is also shown as a toast
				// and still falls through to the navigation below.
				if (returnBean.getResultCode().equals("0")) {
					Toast.makeText(WindowDialogActivity.this, returnBean.getResultMessage(), Toast.LENGTH_SHORT).show();
				}else{
					// Code "9988" shows AlertDialogUtils' notice dialog and returns early, so this
					// screen stays open and no navigation happens.
					if (returnBean.getResultCode().equals("9988")) {
						Log.e(TAG, "返回Message：" + returnBean.getResultMessage());
						AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
								WindowDialogActivity.this);
						alertDialogUtils.showNoticeDialog();
						dismissProgressDialog();
						return;
					} else {
						Toast.makeText(WindowDialogActivity.this, returnBean.getResultMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				// Follows the same mFlag rule as the cancel button, except that a "beConfirmed"
				// caller gets a fresh BeConfirmedActivity started before this screen finishes.
				if(mFlag.equals("beConfirmed")){
					Intent intent=new Intent(WindowDialogActivity.this, BeConfirmedActivity.class);
					startActivity(intent);
					finish();
					dismissProgressDialog();
				}else{
					BackToMactivity.BackMain(WindowDialogActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX);
					dismissProgressDialog();
				}
			}
		});
	}
	//删除订单
	private void remOrder() {
		Log.e(TAG, "订单ID是："+orderID+"，订单状态："+orderStatus);
		showProgressDialog(getString(R.string.data_loading));
		mConnector.removeOrder(orderID, orderStatus, new VolleyListenner() {

			@Override
			public void onErrorResponse(VolleyError error) {

				//提示网络错误信息
				Toast.makeText(WindowDialogActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
				//关闭进度框
				dismissProgressDialog();
			}

			@Override
			public void onResponse(JSONObject response) {

				Log.e(TAG, "删除订单返回的信息是：" + response);
				//解析Json
				Gson gson = new Gson();
				// The reply is handled the same way as the instalment reply: "0" and ordinary
				// error codes show a toast and then navigate, while "9988" shows the notice dialog
				// and stops.
				RemoveBean removeBean = gson.fromJson(response.toString(),RemoveBean.class);

				//提示请求到的数据信息
				if ("0".equals(removeBean.getResultCode())) {
					//提示删除成功信息
					Toast.makeText(WindowDialogActivity.this, removeBean.getResultMessage(), Toast.LENGTH_SHORT).show();

				} else {
					if (removeBean.getResultCode().equals("9988")) {
						Log.e(TAG, "返回Message：" + removeBean.getResultMessage());
						AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
								WindowDialogActivity.this);
						alertDialogUtils.showNoticeDialog();
						dismissProgressDialog();
						return;
					} else {
						Toast.makeText(WindowDialogActivity.this, removeBean.getResultMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				if(mFlag.equals("beConfirmed")){
					Intent intent=new Intent(WindowDialogActivity.this, BeConfirmedActivity.class);
					startActivity(intent);
					finish();
					dismissProgressDialog();
				}else{
					BackToMactivity.BackMain(WindowDialogActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX);
					dismissProgressDialog();
				}
			}
		});
		
	}

}
