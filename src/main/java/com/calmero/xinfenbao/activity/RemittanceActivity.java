/*
 * Shows a remittance summary: the amount and bill number passed in the intent, plus the logged-in
 * phone. The confirm button returns to the main screen's bill tab, and back simply finishes the
 * activity.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;

/**
 * 汇款 Activity
 */
public class RemittanceActivity extends BaseActivity implements View.OnClickListener {
	private TextView mBillNum;
	private TextView mUserPhone;
	private TextView mMoney;
	private Button mButton;
	private static final String TAG = "ChoosePayStyleActivity";
	private LinearLayout llBack;
	private TextView mTitleText;
	private String money;
	private String billNum;
	private String userPhone;
	
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_remittance);
	}
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads the "price" and "billNumber" extras and shows the amount with a yuan suffix; a missing
	 * price extra displays as "null元".
	 */
	@Override
	void initView() {
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.remittance);
		mMoney = (TextView) findViewById(R.id.bill_money);
		mBillNum = (TextView) findViewById(R.id.bill_no);
		mUserPhone = (TextView) findViewById(R.id.user_phone);
		mButton = (Button) findViewById(R.id.confirm_but);
		Intent intent = getIntent();
		money = intent.getStringExtra("price");
		billNum = intent.getStringExtra("billNumber");
		userPhone = intent.getStringExtra("username");
		mMoney.setText(money+"元");
		mBillNum.setText(billNum);
		// The phone shown comes from the "user" preference saved at login, replacing the intent's
		// username extra; it is blank if none was saved.
		userPhone = SharedPreferencesUtil.getString(this, "user", "");
		mUserPhone.setText(userPhone);
	}

	@Override
	void initData() {

	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.confirm_but:
			// Goes to the main activity's bill fragment via BackToMactivity instead of returning
			// to the previous screen.
			BackToMactivity.BackMain(RemittanceActivity.this, ConstantUtils.BILL_FRAGMENT_INDEX);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued Volley requests tagged with this string when the screen stops.
		MyApplication.getHttpQueue().cancelAll("ChoosePayStyleActivitypost");
	}
}
