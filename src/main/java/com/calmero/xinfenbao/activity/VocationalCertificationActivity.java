/*
 * Lets the user pick a vocation by tapping one of two images. Either choice stores "work" or
 * "student" under the "vocation" key in shared preferences, then opens
 * PersonalInformationActivity. This screen is not finished, so going back from there returns here.
 * The back bar finishes the screen, and stopping the screen cancels Volley requests tagged
 * "VocationalCertificationActivitypost".
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;

/**
 * 选择职业
 * @class VocationalCertificationActivity
 */
public class VocationalCertificationActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "VocationalCertificationActivity";

	private LinearLayout llBack;
	private TextView mTitleText;
	private ImageView worker;
	private ImageView student;
	private String vocation = "";
	private Intent intent;
	private Bundle bundle;
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_vocational);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	void initView() {
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);

		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.choose_work);

		// The field named worker is bound to iv_student_no, the non-student image, and student is
		// bound to iv_student; onClick switches on these same ids.
		worker = (ImageView) findViewById(R.id.iv_student_no);
		student = (ImageView) findViewById(R.id.iv_student);

	}

	@Override
	void initData() {

	}

	@Override
	void setListener() {
		// All three views wired here are found in initView, so initView must have run before this.
		llBack.setOnClickListener(this);
		worker.setOnClickListener(this);
		student.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.iv_student_no:
			intent = new Intent(VocationalCertificationActivity.this,
					PersonalInformationActivity.class);
			  vocation="work";
			  // The preference is written before startActivity, so the choice is already stored
			  // when the next screen is launched.
			  SharedPreferencesUtil.putString(VocationalCertificationActivity.this,"vocation", vocation);
			startActivity(intent);
			
			break;
		case R.id.iv_student:
			intent = new Intent(VocationalCertificationActivity.this,
					PersonalInformationActivity.class);
			vocation="student";
			SharedPreferencesUtil.putString(VocationalCertificationActivity.this,"vocation", vocation);
			 startActivity(intent);
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		//清空请求队列
		MyApplication.getHttpQueue().cancelAll("VocationalCertificationActivitypost");
	}
}
