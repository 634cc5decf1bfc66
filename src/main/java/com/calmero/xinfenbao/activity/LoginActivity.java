/*
 * Login screen. It checks that the name and password are not empty, sends them with
 * ServerConnector.loginRequest, and on result "0" opens MainActivity and finishes. A successful
 * login stores session data in two places: the private "Headers" preferences get the user ID and
 * an MD5 of the password for request headers, and SharedPreferencesUtil gets the ID card, user
 * name, user ID, real name, recomCode and an isLogin flag. On later visits initView fills the
 * fields from the saved "user" and "pwd" values. Back exits the whole app, and onStop cancels this
 * screen's tagged requests.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.CustomerBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.MD5Util;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";
	// 标识是否登录成功
	public static final String IS_LOGIN_KEY = "is_login_key";

	private Button mBtnLog;

	private EditText mLogMunber;
	private EditText mLogPws;
	private TextView mNewRegister; // 新用户注册
	private TextView mFindPws;
	private ServerConnector mConnector;       //网络请求类

	// 用户名密码
	private String mLoginName;
	private String mPassward;

	private Intent mIntent;
	
    
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_login);
		mIntent = getIntent();
		mIntent.getStringExtra("createpwd");

	}

	@Override
	void initView() {
		mConnector = new ServerConnector();
		mLogMunber = (EditText) findViewById(R.id.log_number);
		mLogPws = (EditText) findViewById(R.id.log_password);
		mBtnLog = (Button) findViewById(R.id.btn_login);
		mNewRegister = (TextView) findViewById(R.id.new_register);
		mFindPws = (TextView) findViewById(R.id.find_password);
		
		//初始化登录界面
		String userString = SharedPreferencesUtil.getString(LoginActivity.this, "user", "");
		String pwdString = SharedPreferencesUtil.getString(LoginActivity.this, "pwd", "");
		mLogMunber.setText(userString);
		mLogPws.setText(pwdString);
		
	}

	@Override
	void initData() {
		// Only copies the trimmed text. LoginCheck rereads both fields itself before sending.
		mLoginName = mLogMunber.getText().toString().trim();
		mPassward = mLogPws.getText().toString().trim();
	}

	@Override
	public void setListener() {
		mBtnLog.setOnClickListener(this);
		mNewRegister.setOnClickListener(this);
		mFindPws.setOnClickListener(this);
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			LoginCheck();
			break;
		case R.id.new_register:
			Intent registerIntent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(registerIntent);
			// 清除已保存的数据
			SharedPreferencesUtil.clearData(this);
			break;
		case R.id.find_password:
			Intent findPwsIntent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			startActivity(findPwsIntent);
			break;
		default:
			break;
		}
	}

	/*
	 * EditText 内容检查
	 */
	private void LoginCheck() {
		mLoginName = mLogMunber.getText().toString().trim();
		mPassward = mLogPws.getText().toString().trim();

		// The values are trimmed first, so input made only of spaces counts as empty and no
		// request is sent.
		if (mLoginName.equals("") || mPassward.equals("")) {
			Toast.makeText(LoginActivity.this, "请输入用户名或密码之后再登录",
					Toast.LENGTH_SHORT).show();
		} else {
			Log.i(TAG, "用户名：" + mLoginName);
			//发送请求
			showProgressDialog(getString(R.string.submiting));
			mConnector.loginRequest(mLoginName, mPassward, new VolleyListenner() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}
				
				@Override
				public void onResponse(JSONObject response) {
					
					Gson gson = new Gson();
					CustomerBean userInfoBen = gson.fromJson(response.toString(), CustomerBean.class);
					Log.e(TAG, "登录返回信息：" + response);
					// Any code other than "0" is a failure. "9988" gets the notice dialog and
					// returns early after dismissing. Other codes show the server message and fall
					// through to the shared dismiss at the end.
					if (userInfoBen.getResultCode().equals("0")) {
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						Intent loginIntent = new Intent(LoginActivity.this,MainActivity.class);
						
						startActivity(loginIntent);
						
						// 保存请求头信息
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"Headers", MODE_PRIVATE);
						// A separate "Headers" file, opened in private mode, holds the values
						// request headers need. commit writes synchronously before the screen
						// finishes.
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						
						editor.putString("sUserId", userInfoBen.getCustomer().getUserId());
						// 只存登录密码的MD5（请求头所用），不存明文
						editor.putString("sPwd", MD5Util.getMD5String(mPassward));
						editor.commit();
						
						//保存身份证号和用户ID
						SharedPreferencesUtil.putString(LoginActivity.this, "IDCard", userInfoBen.getCustomer().getCardId());
						SharedPreferencesUtil.putString(LoginActivity.this, "user", mLoginName);
						SharedPreferencesUtil.putString(LoginActivity.this, "userId", userInfoBen.getCustomer().getUserId());
						SharedPreferencesUtil.putString(LoginActivity.this, "realName", userInfoBen.getCustomer().getRealName());
						SharedPreferencesUtil.putString(LoginActivity.this, "recomCode", userInfoBen.getCustomer().getRecomCode());
						Log.e(TAG, "==========="+userInfoBen.getCustomer().getRealName());
						
						// Sets the isLogin flag to true so that code reading it sees a logged-in
						// session.
						SharedPreferencesUtil.putBoolean(LoginActivity.this, "isLogin", true);
						finish();
					}else {
						if (userInfoBen.getResultCode().equals("9988")) {
							Log.e(TAG, "返回Message："+userInfoBen.getResultMessage());
							AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
									LoginActivity.this);
							alertDialogUtils.showNoticeDialog();
							dismissProgressDialog();
							return;
						}
						Toast.makeText(LoginActivity.this, userInfoBen.getResultMessage(), Toast.LENGTH_SHORT).show();
						Log.e(TAG, "Message==========="+userInfoBen.getResultMessage());
					}
					
					// Reached after success (after finish) and after ordinary failures. The 9988
					// branch has already dismissed before its early return.
					dismissProgressDialog();
				}
			});
		}
	}

	//返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back here finishes every tracked activity and then ends the process, rather than
		// returning to an earlier screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SysApplication.getInstance().exit();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 取消当前activity的所有请求
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Requests on the shared Volley queue tagged "LoginActivitypost" are cancelled once this
		// screen stops, so their callbacks are not delivered to it.
		MyApplication.getHttpQueue().cancelAll(
				"LoginActivitypost");
	}

}
