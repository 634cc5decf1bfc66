/*
 * Shows the user's recommendation code, read from SharedPreferences under "recomCode", with a back
 * button that closes the screen. Like the other screens, it registers itself with SysApplication.
 */
package com.calmero.xinfenbao.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;

/**
 * 好友推荐：显示用户自己的推荐码
 */
public class FriendsFecommendedActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llBack;
	private TextView mTitleText;
	private TextView recomCode;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_friends);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	void initView() {
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText("好友推荐");
		recomCode = (TextView) findViewById(R.id.tv_tuijianhao);
	}

	@Override
	void initData() {
		// The default is an empty string, so the code view is simply blank when nothing has been
		// stored under that key.
		recomCode.setText(SharedPreferencesUtil.getString(this, "recomCode", ""));
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.linearlayout_back) {
			finish();
		}
	}
}
