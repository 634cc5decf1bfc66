/*
 * Shows the app's installed version name and a service phone number, and lets the user dial that
 * number after confirming in a dialog. The version is read from PackageManager when the views are
 * bound. Tapping the number builds the dialog from a custom layout, and its confirm button starts
 * a call to whatever text the number view holds. The back arrow and the hardware back key both
 * return to MainActivity's personal tab through BackToMactivity.
 */
package com.calmero.xinfenbao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;

/**
 * 关于信分宝
 */
public class PersonalAboutActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "PersonalReferrerActivity";
	private LinearLayout llBack;
	private TextView mTitleText;
	private TextView tvVersion;//版本号
	private TextView tvCall;//打电话
	private AlertDialog mAlertDialog;
	private PackageInfo packInfo;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_personal_about);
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
		mTitleText.setText(R.string.personal_about);
		tvVersion = (TextView) findViewById(R.id.version);
		tvCall = (TextView) findViewById(R.id.call);

		PackageManager packageManager = getPackageManager();
		// 获取当前应用的包信息以读取版本号
		try {
			// Flags 0 asks only for the basic PackageInfo of this app's own package, which already
			// carries versionName.
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = packInfo.versionName;
		tvVersion.setText(version);
	}

	@Override
	void initData() {

	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		tvCall.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			BackToMactivity.BackMain(this, ConstantUtils.PERSONAL_FRAGMENT_INDEX);
			break;
			case R.id.call:
				showDialog();//打电话
				break;
		}
	}

	private void showDialog() {

		// A new dialog is built on each tap and kept in mAlertDialog so both button listeners can
		// dismiss it; a touch outside also closes it.
		mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();

		View textEntryView = View.inflate(this, R.layout.dialog_personal_order, null);
		mAlertDialog.setView(textEntryView);

		mAlertDialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView) textEntryView.findViewById(R.id.dialog_title_tv);
		title.setText(R.string.call_dialog);
		Button confirm = (Button) textEntryView.findViewById(R.id.btn_confirm);
		Button cancle = (Button) textEntryView.findViewById(R.id.btn_cancle);

		// 确认
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = tvCall.getText().toString();
				// The number dialled is whatever tvCall displays, e.g. text 4001234567 gives the
				// URI tel:4001234567. ACTION_CALL places the call without the dialer's own
				// confirmation and needs the CALL_PHONE permission, so this dialog is the user's
				// only confirmation step.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
				startActivity(intent);
				// The activity finishes as the call starts, so this screen is no longer in the
				// back stack when the call ends.
				finish();
				mAlertDialog.dismiss();
			}
		});
		// 取消
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog.show();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests in the shared Volley queue tagged "PersonalReferrerActivity" + "post",
		// the same string this class uses as TAG.
		MyApplication.getHttpQueue().cancelAll(
				"PersonalReferrerActivity" + "post");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and sent to the personal tab, the same as the back arrow,
			// instead of the default finish.
			BackToMactivity.BackMain(this, ConstantUtils.PERSONAL_FRAGMENT_INDEX);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
}
