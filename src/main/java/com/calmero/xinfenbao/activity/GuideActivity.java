/*
 * Introduces the certification steps. The start button opens VocationalCertificationActivity and
 * finishes this screen, while the later button and the back button only finish it.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.SysApplication;

/**
 * 认证引导：说明认证的步骤，“开始认证”进入选择职业，“以后再说”关闭
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llBack;
	private TextView mTitleText;
	private Button start;
	private Button later;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_guide);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	void initView() {
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText("认证引导");
		start = (Button) findViewById(R.id.guide_btn1);
		later = (Button) findViewById(R.id.guide_btn2);
	}

	@Override
	void initData() {
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		start.setOnClickListener(this);
		later.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_btn1:
			startActivity(new Intent(this, VocationalCertificationActivity.class));
			// Finishing right after starting the next screen removes the guide from the back
			// stack, so pressing back on the vocation screen does not return here.
			finish();
			break;
		case R.id.guide_btn2:
		// The later-button case falls through to this one, so both buttons share the same finish
		// call.
		case R.id.linearlayout_back:
			finish();
			break;
		default:
			break;
		}
	}
}
