/*
 * Registration screen: the user enters phone, SMS code, password, name, ID number and referrer
 * code, agrees to the terms, and submits. The send-code button sends the phone to
 * ServerConnector.getCodeRequest. On a "0" result the button hides itself for the 60-second
 * MyCount countdown. Submitting copies the inputs into the string fields via initData, validates
 * them in register, then calls registRequest; a "0" result leads straight into LoginCheck with the
 * same phone and password. A successful login stores the user's details in shared preferences,
 * opens CreatePwdActivity and finishes this screen, while result code "9988" from either request
 * shows AlertDialogUtils' notice dialog instead of a toast.
 */
package com.calmero.xinfenbao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.CustomerBean;
import com.calmero.xinfenbao.bean.RegisterBean;
import com.calmero.xinfenbao.bean.SMSAuth;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyErrorHelper;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.IDCardUtils;
import com.calmero.xinfenbao.utils.MD5Util;
import com.calmero.xinfenbao.utils.RegexUtil;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.calmero.xinfenbao.utils.Utils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	protected static final String TAG = "RegisterActivity";
	private LinearLayout llBack;
	private EditText mPhone;
	private EditText mPassword;
	private EditText mAuth;
	private Button mGetAuth;
	private Button mGetAuthEnable;
	private EditText mName;
	private EditText mID;
	private EditText mReferrer;
	private Button mBtnRegister;
	private ServerConnector mConnector;
	private TextView mTitle;
	/**
	 * Snapshot of the inputs taken by initData at submit time; register validates these copies,
	 * not the live EditTexts, and authCode refreshes only phone.
	 */
	private String phone = "";
	private String password = "";
	private ImageView mCheckBox;
	/**
	 * Terms agreement flag; it starts true, so registration is allowed until the user taps the
	 * checkbox to clear it.
	 */
	private boolean isChecked = true;
	private TextView mTreaty;
	private String smsCode = "";
	private String name = "";
	private String IDCard = "";
	private String referrer = "";
	private LinearLayout mChoose;
	private ImageView ivPhone,ivAuth,ivPsw,ivName,ivId,ivReferrer,ivRelation;
	/**
	 * Relation choices handed to the picker dialog when the relation row is tapped.
	 */
	private ArrayList<String> list;
	private TextView mTv_relation;
	/**
	 * One-minute countdown ticking every second; it is started only after a successful SMS request
	 * and cancelled in onDestroy.
	 */
	private MyCount myCount = new MyCount(60000, 1000);
	private Timer timer;
	private TimerTask task;
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_register);

		// Fills the five relation options in display order.
		list = new ArrayList<String>();
		list.add("亲戚");
		list.add("同学");
		list.add("同事");
		list.add("商户");
		list.add("其他");
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity with SysApplication before the base class setup runs.
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}
	/**
	 * Resets every field's underline to the unselected drawable, then attaches focus listeners so
	 * each EditText's underline is lit while it has focus. Every listener except the SMS-code one
	 * also resets the SMS-code underline on gaining focus, because authCode lights that underline
	 * directly rather than through focus.
	 */
	private void reqFocus() {
		ivPhone.setBackgroundResource(R.drawable.line_unselected);
		ivAuth.setBackgroundResource(R.drawable.line_unselected);
		ivPsw.setBackgroundResource(R.drawable.line_unselected);
		ivName.setBackgroundResource(R.drawable.line_unselected);
		ivId.setBackgroundResource(R.drawable.line_unselected);
		ivReferrer.setBackgroundResource(R.drawable.line_selected);
		ivReferrer.setBackgroundResource(R.drawable.line_unselected);
		ivRelation.setBackgroundResource(R.drawable.line_unselected);
		
		mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivPhone.setBackgroundResource(R.drawable.line_selected);
					ivAuth.setBackgroundResource(R.drawable.line_unselected);
				} else {
					ivPhone.setBackgroundResource(R.drawable.line_unselected);
				}
			}
		});
		mAuth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivAuth.setBackgroundResource(R.drawable.line_selected);
				} else {
					ivAuth.setBackgroundResource(R.drawable.line_unselected);
				}
			}
		});
		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivPsw.setBackgroundResource(R.drawable.line_selected);
					ivAuth.setBackgroundResource(R.drawable.line_unselected);
				} else {
					ivPsw.setBackgroundResource(R.drawable.line_unselected);
				}
			}
		});
		mName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivName.setBackgroundResource(R.drawable.line_selected);
					ivAuth.setBackgroundResource(R.drawable.line_unselected);
				} else {
					ivName.setBackgroundResource(R.drawable.line_unselected);
				}
			}
		});
		mID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivId.setBackgroundResource(R.drawable.line_selected);
					ivAuth.setBackgroundResource(R.drawable.line_unselected);
				} else {
					ivId.setBackgroundResource(R.drawable.line_unselected);
				}
			}
		});
		mReferrer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivReferrer.setBackgroundResource(R.drawable.line_selected);
					ivAuth.setBackgroundResource(R.drawable.line_unselected);
				} else {
					ivReferrer.setBackgroundResource(R.drawable.line_unselected);
				}
			}
		});
	}
	@Override
	void initView() {
		// A fresh ServerConnector for this screen; the code, register and login requests all go
		// through it.
		mConnector = new ServerConnector();
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.title_tv);
		mTitle.setText(R.string.register);

		mPhone = (EditText) findViewById(R.id.et_phone);
		mPassword = (EditText) findViewById(R.id.et_password);
		mAuth = (EditText) findViewById(R.id.et_auth);
		mGetAuth = (Button) findViewById(R.id.get_auth);
		mGetAuthEnable = (Button) findViewById(R.id.get_auth_grey);
		mName = (EditText) findViewById(R.id.et_name);
		mID = (EditText) findViewById(R.id.et_id_number);
		mReferrer = (EditText) findViewById(R.id.et_referrer_number);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mCheckBox = (ImageView) findViewById(R.id.iv_check);
		mTreaty = (TextView) findViewById(R.id.tv_treaty);
		mChoose = (LinearLayout) findViewById(R.id.rl_choose_recommend_relation);
		mTv_relation = (TextView) findViewById(R.id.tv_relation);
		
		ivPhone=(ImageView) findViewById(R.id.iv_phone);
		ivAuth=(ImageView) findViewById(R.id.iv_auth);
		ivPsw=(ImageView) findViewById(R.id.iv_psw);
		ivName=(ImageView) findViewById(R.id.iv_name);
		ivId=(ImageView) findViewById(R.id.iv_id);
		ivReferrer=(ImageView) findViewById(R.id.iv_referrer);
		ivRelation=(ImageView) findViewById(R.id.iv_relation);
	}
	

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		mChoose.setOnClickListener(this);
		mGetAuth.setOnClickListener(this);
		mCheckBox.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mTreaty.setOnClickListener(this);
		
		mCheckBox.setOnClickListener(this);
		// reqFocus dereferences the underline ImageViews and EditTexts, so it needs the views
		// bound by initView first.
		reqFocus();

	}

	@Override
	void initData() {
		// Copies and trims the current text of each input; onClick calls this right before
		// register so the checks see what is on screen at the moment of submitting.
		phone = mPhone.getText().toString().trim();
		password = mPassword.getText().toString().trim();
		smsCode = mAuth.getText().toString().trim();
		name = mName.getText().toString().trim();
		IDCard = mID.getText().toString().trim();
		referrer = mReferrer.getText().toString().trim();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (task == null) {}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.get_auth:			
			ivAuth.setBackgroundResource(R.drawable.line_unselected);
			mAuth.requestFocus();
			if (!Utils.isFastClick()) {// 防止重复点击
				
				authCode();
			}
			break;
		case R.id.tv_treaty:
			Intent intent = new Intent(this, TreatyActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_check:
			// Flips the agreement flag; the expression is equivalent to !isChecked, and the
			// checkbox image is swapped to match.
			isChecked = !isChecked ? true : false;
			if (isChecked) {
				mCheckBox.setImageResource(R.drawable.check_blue);
			} else {
				mCheckBox.setImageResource(R.drawable.check_bg);
			}
			Log.e(TAG, "isChecked======" + isChecked);
			break;
		case R.id.rl_choose_recommend_relation:

			// Hands the relation title, the five options and mTv_relation to
			// AlertDialogUtils.setData.
			AlertDialogUtils.setData(RegisterActivity.this,
					getResources().getString(R.string.choose_recommend_relation),
					list, mTv_relation);
			break;
		case R.id.btn_register:
			// Submission is refused with a toast while the agreement is unchecked; otherwise the
			// fields are snapshotted and validated.
			if (!isChecked) {
				Toast.makeText(this, "需要同意信分宝协议", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Log.e(TAG, "isChecked1======" + isChecked);
				initData();
				register();
			}
			break;
		default:
			break;
		}

	}

	private void register() {
		// Checks run in order and stop at the first failure: any of the six fields empty, phone
		// not exactly 11 characters (a 10-digit number such as 1380013800 fails here), password
		// rejected by RegexUtil.isPassword, ID rejected by IDCardUtils.IDCardValidate, then
		// referrer not exactly 11 characters.
		if (phone.equals("")||smsCode.equals("")||password.equals("")||IDCard.equals("")||referrer.equals("")||name.equals("")) {
			Toast.makeText(RegisterActivity.this, "请完善注册信息",
					Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(RegisterActivity.this, "请输入正确的电话号码",
					Toast.LENGTH_SHORT).show();
		} else if (!RegexUtil.isPassword(password)) {
			Toast.makeText(RegisterActivity.this, "密码格式错误，请输入6-16位字符",
					Toast.LENGTH_SHORT).show();
		} else {

			try {

				if (!IDCardUtils.IDCardValidate(IDCard)) {						
					Toast.makeText(RegisterActivity.this, "请输入正确的身份证号",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (referrer.length() != 11) {					
				Toast.makeText(RegisterActivity.this, "请输入正确推荐码",
						Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog opened here is closed on every callback path; on success it
				// is closed before LoginCheck opens its own.
				showProgressDialog(getString(R.string.submiting));
				mConnector.registRequest(phone, password, smsCode, IDCard,
						referrer, name, new VolleyListenner() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(RegisterActivity.this,
										VolleyErrorHelper.getMessage(error, RegisterActivity.this),
										Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
							}

							@Override
							public void onResponse(JSONObject response) {
								Log.e(TAG, "注册返回的信息是：" + response.toString());																	
								Gson gson = new Gson();
								RegisterBean registerBean = gson.fromJson(
										response.toString(),
										RegisterBean.class);
								// Success: the server's message is toasted and the same phone and
								// password are used to log in immediately.
								if ("0".equals(registerBean.getResultCode())) {
									dismissProgressDialog();
									Toast.makeText(
											RegisterActivity.this,
											registerBean.getResultMessage(),
											Toast.LENGTH_SHORT).show();
									LoginCheck(phone,password);															
									// 登录的进度框由登录的回调关闭
									return;
								}					
								else {
									if(registerBean.getResultCode().equals("9988")){
										Log.e(TAG, "返回Message：" + registerBean.getResultMessage());
										AlertDialogUtils dialog = new AlertDialogUtils(RegisterActivity.this);
										dialog.showNoticeDialog();
										dismissProgressDialog();
										return;
									}
									Log.e(TAG, "点击注册时Message" + registerBean.getResultMessage() );
									Toast.makeText(
											RegisterActivity.this,
											registerBean.getResultMessage(),
											Toast.LENGTH_SHORT).show();																	
								}
								// Reached for every non-zero code other than 9988, after the
								// message toast.
								dismissProgressDialog();
							}
						});
			}

		}
	}

	/**登录方法
	 * @param mLoginName
	 * @param mPassward
	 */
	private void LoginCheck(final String mLoginName, final String mPassward) {
			// Logs in with the credentials just registered; register passes its phone and password
			// fields as mLoginName and mPassward.
			showProgressDialog(getString(R.string.loginin));
			mConnector.loginRequest(mLoginName, mPassward,
					new VolleyListenner() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(RegisterActivity.this,
									"登录失败，请检查网络", Toast.LENGTH_SHORT)
									.show();
							dismissProgressDialog();
						}

						@Override
						public void onResponse(JSONObject response) {
							// 得到返回的userInfo
							Gson gson = new Gson();
							CustomerBean userInfoBen = gson.fromJson(
									response.toString(), CustomerBean.class);
							// On success CreatePwdActivity is started with flag "0" and the phone
							// as username, the session values are saved, and this screen finishes.
							if (userInfoBen.getResultCode().equals("0")) {
								Toast.makeText(RegisterActivity.this,
										"登录成功", Toast.LENGTH_SHORT)
										.show();
								Intent intent = new Intent(RegisterActivity.this,
										CreatePwdActivity.class);
								Bundle bundle = new Bundle();
								
								bundle.putString("flag", "0");
								intent.putExtras(bundle);
								// Uses the phone field, which equals mLoginName because register
								// passes phone in.
								intent.putExtra("username", phone);
								startActivity(intent);
								//存值
								SharedPreferences mSharedPreferences = getSharedPreferences(
										"Headers", Context.MODE_PRIVATE);
								SharedPreferences.Editor mEditor = mSharedPreferences
										.edit();
								mEditor.putString("sUserId", userInfoBen.getCustomer().getUserId());
								// 只存登录密码的MD5（请求头所用），不存明文
								mEditor.putString("sPwd", MD5Util.getMD5String(mPassward));
								mEditor.commit();
								SharedPreferencesUtil.putString(RegisterActivity.this,"IDCard",userInfoBen.getCustomer().getCardId());
								SharedPreferencesUtil.putString(RegisterActivity.this,"user",mLoginName);
								SharedPreferencesUtil.putString(RegisterActivity.this, "userId", userInfoBen.getCustomer().getUserId());//ID
								SharedPreferencesUtil.putString(RegisterActivity.this, "realName", userInfoBen.getCustomer().getRealName());//名字
								SharedPreferencesUtil.putString(RegisterActivity.this, "recomCode", userInfoBen.getCustomer().getRecomCode());//推荐码
								SharedPreferencesUtil.putBoolean(RegisterActivity.this, "isLogin", true);//登录状态
								// finish() closes registration, but execution still continues to
								// dismissProgressDialog below.
								RegisterActivity.this.finish();						
								
							} else {
								if(userInfoBen.getResultCode().equals("9988")){
									Log.e(TAG, "返回Message：" + userInfoBen.getResultMessage());
									AlertDialogUtils dialog = new AlertDialogUtils(RegisterActivity.this);
									dialog.showNoticeDialog();
									dismissProgressDialog();
									return;
								}
								Toast.makeText(RegisterActivity.this,
										userInfoBen.getResultMessage(),
										Toast.LENGTH_SHORT).show();
								Log.e(TAG, "Message===========" + userInfoBen.getResultMessage());
							}
							// Closes the login dialog on success and on every failure code except
							// 9988, which closes it before returning.
							dismissProgressDialog();
						}
					});
		
	}
	
	/*
	 * 发送验证码
	 */
	private void authCode() {
		// Lights the SMS-code underline and resets the others, mirroring the focus highlighting.
		ivAuth.setBackgroundResource(R.drawable.line_selected);
		ivPhone.setBackgroundResource(R.drawable.line_unselected);
		ivPsw.setBackgroundResource(R.drawable.line_unselected);
		ivName.setBackgroundResource(R.drawable.line_unselected);
		ivId.setBackgroundResource(R.drawable.line_unselected);
		ivReferrer.setBackgroundResource(R.drawable.line_selected);
		ivReferrer.setBackgroundResource(R.drawable.line_unselected);
		ivRelation.setBackgroundResource(R.drawable.line_unselected);
		
		
		// Reads the phone directly from the EditText rather than through initData, so only the
		// phone is checked here: first for empty, then for exactly 11 characters.
		phone = mPhone.getText().toString().trim(); 
		if("".equals(phone)){
			Toast.makeText(RegisterActivity.this, "手机号不能为空",
					Toast.LENGTH_SHORT).show();
		}else if(phone.length() != 11){
			Toast.makeText(RegisterActivity.this, "请输入正确的电话号码",
					Toast.LENGTH_SHORT).show();
		}else{
			Log.e(TAG, "手机号是：" + phone);
		mConnector.getCodeRequest(phone,new VolleyListenner() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RegisterActivity.this, "验证码发送失败，请检查网络状态", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "验证码返回的信息是：" + response.toString());
				Gson gson = new Gson();
				SMSAuth auth = gson.fromJson(response.toString(),SMSAuth.class);
				// On "0" the code field is cleared, the send button is hidden and disabled, and
				// the countdown starts; on any other code or a network error the button stays
				// available for a retry.
				if(auth.getResultCode().equals("0")){
				Toast.makeText(RegisterActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
				mAuth.setText("");		
				mGetAuth.setVisibility(View.GONE);
				mGetAuth.setEnabled(false);
				mGetAuth.setClickable(false);
				myCount.start();
				}else{
				Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
				}
				
			}
		})		;		
		}
		  
	}
	
		
	// 倒计时内部类
	public class MyCount extends CountDownTimer {
		/**
		 * Countdown that keeps the send-code button hidden; both arguments are in milliseconds.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Brings back the send-code button once the full minute has elapsed.
			mGetAuth.setVisibility(View.VISIBLE);
			mGetAuth.setEnabled(true);
			mGetAuth.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds left; for example 45500 ms shows "45" on the
			// grey button.
			mGetAuthEnable.setText(millisUntilFinished / 1000 + "");
			Log.e(TAG, "倒计时" + (millisUntilFinished / 1000));
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued Volley requests carrying this tag when the screen stops; Volley does not
		// deliver responses for cancelled requests.
		MyApplication.getHttpQueue().cancelAll("RegisterActivitypost");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so onFinish does not touch this activity's buttons after it is
		// destroyed.
		myCount.cancel();
	}
	
}
