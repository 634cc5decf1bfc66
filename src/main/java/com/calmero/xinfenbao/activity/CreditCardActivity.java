/*
 * Takes a credit card number for the user's stored real name and submits both to the server. The
 * holder name is read from preferences in setContentLayout and shown read-only. The card number is
 * typed by the user and sent with type "A2" through ServerConnector.submitCreditCard. Result code
 * "0" opens PromoteCreditLineActivity and closes this screen. Code "9988" shows the notice dialog,
 * and any other code shows the server message as a toast.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.CommitResultBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 信用卡
 */
public class CreditCardActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The holder field is a TextView filled from preferences, so the user cannot edit the name
	 * that gets submitted.
	 */
	private TextView chikaren, mTitleText;
	private EditText kahao;
	private Button commit;
	private ServerConnector connector;
	private LinearLayout llBack;
	private String relaname;
	private static final String TAG = "CreditCardActivity";

	@Override
	void setContentLayout() {
		// Read here rather than in initData because initView shows it, so it must be loaded before
		// the views are set up.
		relaname = SharedPreferencesUtil.getString(this, "realName", "");
		setContentView(R.layout.activity_credit_card);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Registered with SysApplication before the base onCreate runs.
		SysApplication.getInstance().addActivity(this);// 添加Activity
		super.onCreate(savedInstanceState);

	}

	@Override
	void initView() {

		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.credit_card);

		chikaren = (TextView) findViewById(R.id.et_chikaren);
		chikaren.setText(relaname);
		kahao = (EditText) findViewById(R.id.et_input_kahao);
		commit = (Button) findViewById(R.id.btn_commit);

	}

	@Override
	void initData() {

	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.btn_commit:
			commit();
			break;
		}

	}

	private void commit() {
		String chikarenStr = chikaren.getText().toString().trim();
		/* 获取文本框内容 */
		Log.e(TAG,"chikarenStr===="+chikarenStr);
		String kahaoStr = kahao.getText().toString().trim();

		// An empty stored name also blocks submission, even though the user cannot type one on
		// this screen.
		if (TextUtils.isEmpty(chikarenStr) || TextUtils.isEmpty(kahaoStr)) {
			Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
		} else {
			// Measures the raw field length, while kahaoStr is trimmed; "123456789 " has length 10
			// and passes, but only nine digits are sent.
			if (kahao.length() < 10) {
				Toast.makeText(this, "请输入正确的卡号", Toast.LENGTH_SHORT).show();
			} else {
				// Fixed value passed to submitCreditCard with every request from this screen.
				String type = "A2";
				// A new connector is built for each submit; no instance is kept for later use.
				connector = new ServerConnector();
				showProgressDialog(getString(R.string.submiting));

				connector.submitCreditCard(chikarenStr, kahaoStr, type,
						new VolleyListenner() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, "提交信用卡信息error===="+error);
								Toast.makeText(CreditCardActivity.this,
										"提交失败，请检查网络", Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
							}

							@Override
							public void onResponse(JSONObject response) {
								Log.e(TAG, "提交信用卡信息===="+response);
								Intent intent = new Intent();
								Gson gson = new Gson();
								CommitResultBean bean = gson.fromJson(
										response.toString(),
										CommitResultBean.class);
								// The constant is compared first, so a missing result code falls
								// through safely to the next check.
								if ("0".equals(bean.getResultCode())) {
									intent.setClass(CreditCardActivity.this,
											PromoteCreditLineActivity.class);
									startActivity(intent);
									dismissProgressDialog();
									finish();
								} else if (bean.getResultCode().equals("9988")) {
									Log.e(TAG,
											"返回Message："
													+ bean.getResultMessage());
									AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
											CreditCardActivity.this);
									alertDialogUtils.showNoticeDialog();
									dismissProgressDialog();
									// Returns after dismissing, so the shared dismiss at the end
									// of the callback is skipped for this branch.
									return;
								} else {
									dismissProgressDialog();
									Toast.makeText(CreditCardActivity.this,
											bean.getResultMessage(),
											Toast.LENGTH_SHORT).show();
								}
								dismissProgressDialog();
							}
						});
			}
		}
	}

	protected void onStop(){
		super.onStop();
		// Cancels pending Volley requests carrying this tag when the screen stops, so late
		// responses do not open activities from it.
		MyApplication.getHttpQueue().cancelAll("CreditCardActivitypost");

	}
}
