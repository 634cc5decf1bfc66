/*
 * Collects the fields for a deposit card, submits them through ServerConnector.submitDepositCard
 * and then routes on the server's resultCode. setContentLayout loads kaihuhangList from DataUtils
 * and relaname from the "realName" preference. initView writes relaname into chikaren, so
 * setContentLayout must run before initView. Tapping rl_choose_kaihuhang hands the list and the
 * kaihuhang TextView to AlertDialogUtils.setData. btn_tianjia runs tianjia, which validates the
 * inputs, shows a progress dialog and sends the request; the response opens
 * PromoteCreditLineActivity, shows the notice dialog or toasts the server message.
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
import android.widget.RelativeLayout;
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
import com.calmero.xinfenbao.utils.DataUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @ 类名：BankcardActivity.java
 * @ 功能：绑卡页面
 */
public class BankcardActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "BankcardActivity";
	private LinearLayout llBack;
	private TextView mTitleText;// 标题
	private TextView kaihuhang;
	private TextView chikaren;
	private EditText kahao;
	private RelativeLayout rlKaihuhang;
	private EditText phone;
	private Button tianjia;
	private ServerConnector connector;
	/**
	 * Options passed to AlertDialogUtils.setData when rl_choose_kaihuhang is tapped; filled once
	 * in setContentLayout.
	 */
	private ArrayList<String> kaihuhangList;
	/**
	 * Read from the "realName" preference with "" as the default; an empty value leaves chikaren
	 * blank, which makes tianjia reject the submission.
	 */
	private String relaname;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_bankcard);
		kaihuhangList = DataUtils.getData();
		relaname = SharedPreferencesUtil.getString(this, "realName", "");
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
		mTitleText.setText(R.string.bankcard_text);
		
		chikaren = (TextView) findViewById(R.id.et_chikaren);
		chikaren.setText(relaname);
		kahao = (EditText) findViewById(R.id.et_input_kahao);
		rlKaihuhang = (RelativeLayout) findViewById(R.id.rl_choose_kaihuhang);
		kaihuhang = (TextView) findViewById(R.id.tv_choose_kaihuhang);
		phone = (EditText) findViewById(R.id.et_input_yuliushoujihao);
		tianjia = (Button) findViewById(R.id.btn_tianjia);
		
	}

	@Override
	void initData() {

	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		rlKaihuhang.setOnClickListener(this);
		tianjia.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.rl_choose_kaihuhang:
			AlertDialogUtils.setData(this, "请选择开户行", kaihuhangList, kaihuhang);
			break;
		case R.id.btn_tianjia:
			tianjia();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure. kahao must be 16 to 19 characters
	 * after trimming, so a 15-character entry is rejected. phone must then be exactly 11
	 * characters. Only after both pass are empty fields checked, so in practice that check can
	 * only trip on chikaren or kaihuhang.
	 */
	private void tianjia() {
		String chikarenStr = chikaren.getText().toString().trim();
		Log.e(TAG, "chikarenStr===="+ chikarenStr);
		String kahaoStr = kahao.getText().toString().trim();
		if (kahaoStr.length() > 19 || kahaoStr.length() < 16) {
			Toast.makeText(this, "请输入正确的卡号", Toast.LENGTH_SHORT).show();
		} else {
			String kaihuhangStr = kaihuhang.getText().toString().trim();
			String phoneStr = phone.getText().toString().trim();
			if(phoneStr.length() != 11){
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else{
				if (TextUtils.isEmpty(chikarenStr) || TextUtils.isEmpty(kahaoStr)
						|| TextUtils.isEmpty(kaihuhangStr)
						|| TextUtils.isEmpty(phoneStr)) {
					Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
				} else {
					// Literal type code sent with every submission from this screen.
					String type = "A1";
					// A new ServerConnector is created for each submission and kept in connector.
					connector = new ServerConnector();
					showProgressDialog(getString(R.string.submiting));
					connector.submitDepositCard(chikarenStr, kahaoStr,
							kaihuhangStr, phoneStr, type, new VolleyListenner() {

								@Override
								public void onResponse(JSONObject response) {
									Log.e(TAG, "提交银行卡信息====>" + response);
									Gson gson = new Gson();
									CommitResultBean bean = gson.fromJson(response.toString(),CommitResultBean.class);
									// Putting "0" on the left keeps a null resultCode out of this
									// comparison; on success the next screen starts before this
									// one finishes.
									if ("0".equals(bean.getResultCode())) {
										Intent intent = new Intent();
										intent.setClass(BankcardActivity.this,PromoteCreditLineActivity.class);
										startActivity(intent);
										dismissProgressDialog();
										finish();
									} else {
										// Code 9988 shows the notice dialog instead of the server
										// message and returns early, so the dismiss after the else
										// block is not reached.
										if (bean.getResultCode().equals("9988")) {
											Log.e(TAG,
													"返回Message："
															+ bean.getResultMessage());
											AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
													BankcardActivity.this);
											alertDialogUtils.showNoticeDialog();// 弹出公告
											dismissProgressDialog();
											return;
										}
										// 提交失败设置
										dismissProgressDialog();
										Toast.makeText(
												BankcardActivity.this,
												bean.getResultMessage(),
												Toast.LENGTH_SHORT).show();
									}
									dismissProgressDialog();
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e(TAG, "提交银行卡信息失败====>" + error);
									Toast.makeText(BankcardActivity.this,
											R.string.submit_failure, Toast.LENGTH_SHORT).show();
									dismissProgressDialog();
								}
							});
				}
			}

		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued requests tagged TAG+"post", so a cancelled request's listener is not
		// called after the screen stops.
		MyApplication.getHttpQueue().cancelAll(TAG+"post");
	}
}
