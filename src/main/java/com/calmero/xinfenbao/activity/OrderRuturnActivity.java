/*
 * Lets the user cancel or return an order by sending, with the order id from the launching Intent,
 * a reason picked from a fixed list joined to a typed explanation. The base-class hooks build the
 * reason list, bind the views and make this activity the click listener for the back arrow, reason
 * row and both buttons. The extra mFlag decides where every exit goes: "beConfirmed" restarts
 * BeConfirmedActivity, and any other value opens MainActivity on the order tab. The back arrow,
 * the cancel button, the hardware back key and a successful submit all follow that same rule.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.OrderReturnBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 订单退货
 */
public class OrderRuturnActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llBack;
	private TextView btn_confirm, btn_cancle;
	private EditText returnsCause;//退货原因
	private TextView  mReturnsCause;
	private RelativeLayout returnsCauseLayout;
	/**
	 * Choices passed, together with mReturnsCause, to AlertDialogUtils.setData when the reason row
	 * is tapped; cancelProduct reads the picked reason only from that TextView's text, never from
	 * this list.
	 */
	private ArrayList<String> returnList;
	private TextView	mTitle;
	private final static String TAG = "OrderRuturnActivity";

	private ServerConnector mConnector;
	/**
	 * Order id from the "Id" extra, sent unchanged as the order to cancel.
	 */
	private String id;
	/**
	 * Origin marker from the "mFlag" extra; compared with "beConfirmed" to choose the screen every
	 * exit path returns to.
	 */
	private String mFlag;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_return);
		returnList = new ArrayList<String>();
		returnList.add("质量问题");
		returnList.add("与商家协商一致");
		returnList.add("7天无理由退货");
		returnList.add("其他");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	void initView() {
		mConnector = new ServerConnector();
		// 获取订单号
		Intent intent = getIntent();
		id = intent.getStringExtra("Id");
		mFlag = intent.getStringExtra("mFlag");
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.title_tv);
		mTitle.setText(R.string.cancel_orders);
		btn_confirm = (TextView) findViewById(R.id.btn_confirm);
		btn_cancle = (TextView) findViewById(R.id.btn_cancle);

		returnsCauseLayout = (RelativeLayout) findViewById(R.id.returns_cause_layout);
		mReturnsCause = (TextView) findViewById(R.id.tv_returns_cause);
		returnsCause = (EditText) findViewById(R.id.returns_cause);

	}

	@Override
	void initData() {
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		returnsCauseLayout.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}

	/**
	 * Nothing is sent unless both the picked reason and the typed text are non-empty after
	 * trimming; otherwise only a prompt toast appears.
	 */
	private void cancelProduct() {
		String mReturnsCauseStr = mReturnsCause.getText().toString().trim();
		String returnsCauseStr = returnsCause.getText().toString().trim();
		if(!"".equals(mReturnsCauseStr) && !"".equals(returnsCauseStr))
			//如果退货原因不为空

		{
			showProgressDialog(getString(R.string.submiting));
			// The server receives one string: picked reason, a full-width colon, then the typed
			// text, e.g. "其他" and "尺寸不合" become "其他：尺寸不合".
			mConnector.cancelOrder(id, mReturnsCauseStr + "：" + returnsCauseStr, new VolleyListenner() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(OrderRuturnActivity.this, R.string.submit_failure,
							Toast.LENGTH_SHORT).show();
					// The loading dialog is closed on failure too, and the inputs stay as they are
					// for another try.
					dismissProgressDialog();
				}

				@Override
				public void onResponse(JSONObject response) {
					Log.e(TAG, "退货返回的信息是：" + response);
					Gson gson = new Gson();
					OrderReturnBean returnBean = gson.fromJson(response.toString(), OrderReturnBean.class);
					// Only result code "0" counts as success; the server's message is toasted in
					// both branches.
					if ("0".equals(returnBean.getResultCode())) {
						Toast.makeText(OrderRuturnActivity.this, returnBean.getResultMessage(),
								Toast.LENGTH_SHORT).show();
						if(mFlag.equals("beConfirmed"))
						{
							Intent intent = new Intent(OrderRuturnActivity.this, BeConfirmedActivity.class);
							startActivity(intent);
							finish();
						}
						else {
							// Any mFlag other than "beConfirmed" lands on MainActivity with mIndex
							// set to the order tab, the same index BackToMactivity.BackMain gets
							// on the other exits.
							Intent intent = new Intent(OrderRuturnActivity.this, MainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("mIndex", ConstantUtils.ORDER_FRAGMENT_INDEX);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}

					} else {
						// On a non-zero code the activity stays open, and the server message is
						// shown with a request to contact support.
						Toast.makeText(
								OrderRuturnActivity.this,
								returnBean.getResultMessage()+"请联系客服",
								Toast.LENGTH_SHORT).show();
					}
					// 关闭等待对话框
					dismissProgressDialog();
				}
			});
		}else {
			Toast.makeText(this, "请输入退货原因", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			if (mFlag.equals("beConfirmed")){
				Intent intent = new Intent(this, BeConfirmedActivity.class);
				startActivity(intent);
				finish();
			}
			else {
				BackToMactivity.BackMain(this,ConstantUtils.ORDER_FRAGMENT_INDEX);
			}
			break;
		case R.id.btn_confirm:
			//确认提交
			cancelProduct();
			break;
		case R.id.returns_cause_layout:
			//退货原因选择
			AlertDialogUtils.setData(this, getResources().getString(R.string.returns_cause), returnList, mReturnsCause);
			break;
		case R.id.btn_cancle:
			if (mFlag.equals("beConfirmed")){
				Intent intent = new Intent(this, BeConfirmedActivity.class);
				startActivity(intent);
				finish();
			}
			else {
				BackToMactivity.BackMain(this,ConstantUtils.ORDER_FRAGMENT_INDEX);
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any request in the shared Volley queue tagged "OrderRuturnActivity" + "post"
		// once the screen stops, and Volley delivers no callback for a cancelled request.
		MyApplication.getHttpQueue().cancelAll("OrderRuturnActivity" + "post");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true and routed like the back arrow, instead of
		// the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFlag.equals("beConfirmed")){
				Intent intent = new Intent(this, BeConfirmedActivity.class);
				startActivity(intent);
				finish();
			}
			else {
				BackToMactivity.BackMain(this,ConstantUtils.ORDER_FRAGMENT_INDEX);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
