/*
 * Shows a confirm screen whose get-code button starts a 59-second countdown before it can be
 * pressed again. authCode hides the button and starts a Timer that posts an empty message every
 * second. handler shows the remaining seconds on the grey button and, once the count hits zero,
 * restores the active button, resets countNum and cancels the timer. Back and confirm both just
 * finish the activity.
 */
package com.calmero.xinfenbao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;

import java.util.Timer;
import java.util.TimerTask;

public class ConfirmPeriodActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ConfirmPeriodActivity";
	private LinearLayout llBack;
	private TextView mTitleText, mAuth;
	private Button mGetAuth, mGetAuthEnable, confirm;

	/**
	 * Seconds left in the countdown; handler decrements it per tick and sets it back to 59 when
	 * the countdown ends.
	 */
	private int countNum=59;
	private TimerTask task;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this); // 在当前的activity中注册
		initView();
		initData();

	}

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_conform_period);
	}

	@Override
	void initView() {
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.conform_period);
		mAuth = (EditText) findViewById(R.id.et_auth);
		mGetAuthEnable = (Button) findViewById(R.id.get_auth_grey);
		mGetAuth = (Button) findViewById(R.id.get_auth);
		confirm = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	void initData() {

	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		mGetAuth.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			ConfirmPeriodActivity.this.finish();
			break;
		case R.id.get_auth:
			authCode();
			break;
		case R.id.btn_confirm:
			ConfirmPeriodActivity.this.finish();
			break;
		default:
			break;
		}

	}

	private void authCode() {
		mAuth.setText("");
		mGetAuth.setVisibility(View.GONE);
		mGetAuth.setEnabled(false);
		mGetAuth.setClickable(false);

		// 每秒发一次消息，驱动倒计时
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer = new Timer();
		// First tick at once, then every 1000 ms; TimerTask runs off the main thread, so views
		// change only inside handler.
		timer.schedule(task, 0, 1000);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Ticks show 59 down to 1, with %02d giving "05" at 5; the 60th tick, about 59 seconds
			// after the first, finds zero and ends the countdown.
			if (countNum>0) {
				mGetAuthEnable.setText(getResources().getString(
						R.string.repeat_text)
						+ "（" + String.format("%02d）", countNum));
				countNum--;
			} else {
				mGetAuth.setEnabled(true);
				mGetAuth.setClickable(true);
				countNum =59;
				mGetAuth.setVisibility(View.VISIBLE);
				task.cancel();
				timer.cancel();
			}

		};
	};
	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.getHttpQueue().cancelAll(TAG+"post");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer stays null unless authCode has run, and cancelling stops further ticks from
		// reaching handler after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
