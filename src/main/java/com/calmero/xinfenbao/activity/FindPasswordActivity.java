/*
 * Runs a three-step password recovery screen: step 1 checks a phone number and ID card number with
 * the server, step 2 submits an SMS code, and step 3 sends a new password. Each step is a panel. A
 * step's server callback hides its panel, shows the next one and sets mIndex. Both back paths
 * decrement mIndex and either finish or post CHANGE_VIEW so the handler shows the earlier panel. A
 * Timer thread posts GET_CODE once a second, and the same handler runs the resend countdown on the
 * main thread. The ID card and accepted code go into SharedPreferences between steps for step 3 to
 * read.
 */
package com.calmero.xinfenbao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calmero.xinfenbao.bean.SMSAuth;
import com.calmero.xinfenbao.bean.findPasswordBean1;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.IDCardUtils;
import com.calmero.xinfenbao.utils.NetUtils;
import com.calmero.xinfenbao.utils.RegexUtil;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @description：找回密码页面
 *
 */
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "FindPasswordActivity";
	private LinearLayout llBack;
	private TextView mTextView;
	/**
	 * One of the three step panels is visible at a time; step callbacks and the CHANGE_VIEW branch
	 * swap their visibility.
	 */
	private LinearLayout llComfirmaccount;// 确认旧的账户
	private Button mBtnComfirmaccount;
	private LinearLayout llValidateaccount;// 验证验证码
	private Button mBtnValidateaccount;
	private LinearLayout llResetpassword;// 重新设定密码
	private Button mBtnComplete;
	// 确认旧账户时
	private EditText mPhoneText;// 手机号
	private Button mGetAuthEnable;// 获取验证码(不能点击)
	private Button mGetAuth;// 获取验证码
	private EditText mIDnumberText;// 身份证号
	// 验证
	private EditText mAuthText;// 验证码
	// 重新设定密码
	private EditText mNewpasswordText;// 新密码

	/**
	 * Snapshots of the input fields, refreshed by initData() at the start of every click;
	 * mNewpassword is read only inside findPassword3().
	 */
	private String mPhone;
	private String mIDCard;
	private String mAuthCode;
	private String mNewpassword;
	/**
	 * Countdown timer and its task. sendCode() replaces both on every send and when the page
	 * resumes during a countdown, and the GET_CODE branch or onPause() cancels them.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Stays 0 until the user goes back from step 3 to step 2, when CHANGE_VIEW sets it to 1 so a
	 * later code response hides mGetAuth again.
	 */
	private int index;
	private ServerConnector mConnector;
	/**
	 * Message codes handled by the handler below: GET_CODE is one countdown tick, CHANGE_VIEW
	 * redraws after a back step.
	 */
	private final int GET_CODE = 0x0000;

	private final int CHANGE_VIEW = 0x0001;
	/**
	 * Ranges 1 to 3. It is raised only in the step 1 and step 2 success callbacks and lowered by
	 * either back path; reaching 0 finishes the activity.
	 */
	private int mIndex = 1;// 用于标定当前模块

	/**
	 * With a tick every second, ticks show 59 down to 1 (59 ticks), and the 60th tick, finding 0,
	 * ends the countdown and restores 59 for the next send.
	 */
	private int countNum = 59;// 用于验证计时操作的变量
	/**
	 * Set on the first tick rather than in sendCode(), so it is true only while ticks are arriving
	 * or paused mid-countdown; onResume() and the step 1 callback read it.
	 */
	private boolean isStart = false;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_find_password);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);// Activity退出机制
		super.onCreate(savedInstanceState);
	}

	@Override
	void initView() {
		mConnector = new ServerConnector();
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTextView = (TextView) findViewById(R.id.title_tv);
		mTextView.setText(R.string.find_password);
		llComfirmaccount = (LinearLayout) findViewById(R.id.ll_layout_comfirmaccount);
		mBtnComfirmaccount = (Button) findViewById(R.id.btn_comfirmaccount);
		llValidateaccount = (LinearLayout) findViewById(R.id.ll_layout_validateaccount);
		mBtnValidateaccount = (Button) findViewById(R.id.btn_validateaccount);
		llResetpassword = (LinearLayout) findViewById(R.id.ll_layout_resetpassword);
		mBtnComplete = (Button) findViewById(R.id.btn_complete);
		mPhoneText = (EditText) findViewById(R.id.et_phone);
		mGetAuthEnable = (Button) findViewById(R.id.get_auth_grey);
		mGetAuth = (Button) findViewById(R.id.get_auth);
		mIDnumberText = (EditText) findViewById(R.id.et_id_number);
		mAuthText = (EditText) findViewById(R.id.et_auth);
		mNewpasswordText = (EditText) findViewById(R.id.new_password);

	}

	@Override
	void initData() {
		// The fields are read on every click, so each step handler sees the current text, even
		// from panels that are now hidden, such as the phone field in step 3.
		mPhone = mPhoneText.getText().toString().trim();// 手机号
		mIDCard = mIDnumberText.getText().toString().trim();// 身份证号
		mAuthCode = mAuthText.getText().toString().trim();// 验证码

	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		mBtnComplete.setOnClickListener(this);
		mBtnValidateaccount.setOnClickListener(this);
		mBtnComfirmaccount.setOnClickListener(this);
		mGetAuth.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the countdown ticks when the page leaves the foreground; countNum and isStart keep
		// their values, and onResume() goes on from there.
		if ((task != null) || (timer != null)) {
			task.cancel();
			timer.cancel();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because countNum was kept, the restarted timer shows the remaining count at once; time
		// spent paused is not counted, so a countdown paused at 40 resumes at 40.
		if (isStart) {
			sendCode();
		}
	}

	@Override
	public void onClick(View v) {
		initData();
		switch (v.getId()) {
		case R.id.linearlayout_back:
			// From step 1 this reaches 0 and closes the page; from step 2 or 3 the handler sees
			// the already decremented value and shows the previous panel.
			if (--mIndex == 0) {
				finish();
			} else {
				handler.sendEmptyMessage(CHANGE_VIEW);
			}
			break;
		case R.id.get_auth:// 获取验证码

			if (!NetUtils.isNetConnect(this)) {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				// authCode() only queues the request and returns, so the field is cleared and the
				// countdown starts right after it, before any server response.
				authCode();
				mAuthText.setText("");
				mGetAuth.setVisibility(View.GONE);
				mGetAuthEnable.setVisibility(View.VISIBLE);
				mGetAuthEnable.setClickable(false);
				sendCode();
			}
			break;
		case R.id.btn_comfirmaccount:

			findPassword1();

			break;
		case R.id.btn_validateaccount:

			findPassword2();

			break;
		case R.id.btn_complete:// 找回密码第三步

			findPassword3();
			break;
		default:
			break;
		}

	}

	// 找回密码第三步(重新设定密码)
	private void findPassword3() {
		mNewpassword = mNewpasswordText.getText().toString().trim();// 新密码
		// Both checks must pass; an empty string is refused by the equals test whatever RegexUtil
		// returns.
		if (RegexUtil.isPassword(mNewpassword) && !mNewpassword.equals("")) {
			showProgressDialog(getString(R.string.submiting));
			// The ID card and code are the values stored by the step 1 and step 2 success
			// callbacks; the lookups fall back to null if nothing was stored.
			String idcard = SharedPreferencesUtil.getString(this, "mcard", null);
			String authcode = SharedPreferencesUtil.getString(this, "smsCode", null);
			mConnector.findPwsRequest3(mPhone, idcard, authcode, mNewpassword, new VolleyListenner() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(FindPasswordActivity.this, R.string.submit_failure, Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}

				@Override
				public void onResponse(JSONObject response) {
					Log.e("FindPasswordActivity", "找回密码第三步返回的信息是："+response.toString());
					Gson gson = new Gson();
					findPasswordBean1 errorBean = gson.fromJson(response.toString(), findPasswordBean1.class);
					// A result code of "0" means success here; any other code shows the server's
					// own message and the page stays on step 3.
					if (errorBean.getResultCode().equals("0")) {
						Toast.makeText(FindPasswordActivity.this, "密码找回成功", Toast.LENGTH_SHORT).show();
						// The stored recovery values are cleared before the page closes.
						SharedPreferencesUtil.clearFindData(FindPasswordActivity.this);

						finish();

					} else {

						Toast.makeText(FindPasswordActivity.this, errorBean.getResultMessage(), Toast.LENGTH_SHORT).show();
					}
					dismissProgressDialog();
				}
			});

		} else {
			Toast.makeText(this, "请输入6-16位字符的密码", Toast.LENGTH_SHORT).show();
		}

	}

	// 找回密码第二步(验证码的验证)
	private void findPassword2() {
		// mAuthCode comes from initData() at click time, so a code typed after the last click is
		// still picked up.
		if (mAuthCode.equals("")) {
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_LONG).show();

		} else {
			showProgressDialog(getString(R.string.submiting));
			mConnector.findPwsRequest2(mPhone, mAuthCode,
					new VolleyListenner() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(FindPasswordActivity.this,
									R.string.submit_failure, Toast.LENGTH_SHORT)
									.show();
							dismissProgressDialog();
						}

						@Override
						public void onResponse(JSONObject response) {
							Log.e("FindPasswordActivity", "找回密码第二步返回的信息是："+response.toString());
							Gson gson = new Gson();
							findPasswordBean1 errorBean = gson.fromJson(
									response.toString(),
									findPasswordBean1.class);
							if (errorBean.getResultCode().equals("0")) {
								// The step moves to 3 only when the server accepts the code.
								mIndex = 3;
								// Kept for step 3, which reads it back under the same "smsCode"
								// key.
								SharedPreferencesUtil.putString(FindPasswordActivity.this, "smsCode", mAuthCode);
								llValidateaccount.setVisibility(View.GONE);
								mTextView.setText(R.string.reset_newpassword);
								llResetpassword.setVisibility(View.VISIBLE);
							} else{
								Toast.makeText(FindPasswordActivity.this,
										errorBean.getResultMessage(),
										Toast.LENGTH_SHORT).show();
							}
							dismissProgressDialog();
						}
					});

		}
	}

	//找回密码第一步
	private void findPassword1() {

		// Checks run in order: both fields filled, phone exactly 11 characters, then ID card
		// validation; the first failure shows a toast and sends nothing.
		if (mPhone.equals("") || mIDCard.equals("")) {
			Toast.makeText(this, "请完善信息", Toast.LENGTH_LONG).show();
		} else {
			if (mPhone.length() != 11) {
				Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
			} else{
				try {
					// Only the validator gets the lowercased ID; the request and the stored
					// "mcard" value use the text as typed.
					if (!IDCardUtils.IDCardValidate(mIDCard.toLowerCase())) {
						Toast.makeText(FindPasswordActivity.this,
								"请输入正确的身份证号", Toast.LENGTH_LONG)
								.show();
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				showProgressDialog(getString(R.string.submiting));

				mConnector.findPwsRequest1(mPhone, mIDCard,
						new VolleyListenner() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(FindPasswordActivity.this,
										R.string.submit_failure,
										Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
							}

							@Override
							public void onResponse(JSONObject response) {
								Log.e("FindPasswordActivity", "找回密码第一步返回的信息是："+response.toString());
								Gson gson = new Gson();
								findPasswordBean1 errorBean = gson.fromJson(
										response.toString(),
										findPasswordBean1.class);
								if (errorBean.getResultCode().equals("0")) {
									// As in step 2, the step moves on only on success.
									mIndex = 2;
									SharedPreferencesUtil.putString(FindPasswordActivity.this, "mcard", mIDCard);
									mTextView.setText(R.string.reset_newpassword);
									llComfirmaccount.setVisibility(View.GONE);
									mTextView.setText((R.string.input_code));

									llValidateaccount.setVisibility(View.VISIBLE);
									// If a countdown is still running from an earlier send, for
									// example after going back to step 1 and confirming again, the
									// grey countdown button stays; otherwise the request button is
									// offered.
									if (isStart) {
										mGetAuth.setVisibility(View.GONE);
										mGetAuth.setClickable(false);
										mGetAuthEnable.setVisibility(View.VISIBLE);
										mGetAuthEnable.setClickable(false);
										mGetAuthEnable.setEnabled(false);
									} else {
										mGetAuth.setVisibility(View.VISIBLE);
										mGetAuth.setClickable(true);
										mGetAuth.setEnabled(true);
										mGetAuthEnable.setVisibility(View.GONE);
										mGetAuthEnable.setClickable(false);
										mGetAuthEnable.setEnabled(false);
									}
									dismissProgressDialog();
								} else if (errorBean.getResultCode().equals("9988")) {
									Log.e("FindPasswordActivity", "返回Message："+errorBean.getResultMessage());
									final AlertDialogUtils alertDialog = new AlertDialogUtils(FindPasswordActivity.this);
									alertDialog.showNoticeDialog();
									dismissProgressDialog();
									return;
								} else {
									Toast.makeText(FindPasswordActivity.this,
											errorBean.getResultMessage(), Toast.LENGTH_SHORT).show();
									dismissProgressDialog();
								}
								dismissProgressDialog();
							}
						});

			}
		}
	}

	// 获取验证码
	private void authCode() {

		// Same phone checks as step 1: not empty and exactly 11 characters.
		if (mPhone.equals("")) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
		} else if (mPhone.length() != 11) {
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
		} else {

			// A network error is shown like a refused send; the countdown started by onClick runs
			// either way.
			mConnector.getCodeRequest(mPhone, new VolleyListenner() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(FindPasswordActivity.this, "验证码发送失败",
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void onResponse(JSONObject response) {
					Log.e("FindPasswordActivity", "验证码返回的信息是："+response.toString());
					// After a return from step 3 to step 2, the response hides the request button
					// again so only the countdown button shows.
					if (index == 1) {
						Log.e("FindPasswordActivity", "index"+index);
						mGetAuth.setVisibility(View.GONE);
					}
					Gson gson = new Gson();
					SMSAuth errorBean = gson.fromJson(response.toString(),
							SMSAuth.class);
					if (errorBean.getResultCode().equals("0")) {
						Toast.makeText(FindPasswordActivity.this, "验证码发送成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(FindPasswordActivity.this, "验证码发送失败",
								Toast.LENGTH_LONG).show();
					}
				}
			});

			// The request button is disabled as soon as the request is queued; the GET_CODE branch
			// re-enables it when the countdown ends.
			mGetAuth.setVisibility(View.GONE);
			mGetAuth.setEnabled(false);
			mGetAuth.setClickable(false);
		}
	}

	// 处理界面更新消息，以及短信验证中重发验证码的计时处理
	private Handler handler = new Handler() {
		// The handler is built on the main thread with the activity, so messages posted from the
		// Timer thread are handled here on the UI thread where views may be touched.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:
				if (countNum > 0) {
					isStart = true;
					mGetAuthEnable.setText("重发("
							+ String.format("%02d)", countNum));
					countNum--;
					Log.e("FindPasswordActivity", "countNum ==== >" + countNum);// 用于查看定时操作

				} else {
					isStart = false;
					mGetAuthEnable.setVisibility(View.GONE);
					mGetAuth.setVisibility(View.VISIBLE);
					mGetAuth.setEnabled(true);
					mGetAuth.setClickable(true);
					countNum = 59;
					// A cancelled java.util.Timer cannot schedule again, which is why sendCode()
					// builds a new task and timer on each start.
					task.cancel();
					timer.cancel();
				}
				break;
			case CHANGE_VIEW:// 返回时切换界面显示
				// mIndex has already been decremented by the caller, so 2 means returning from
				// step 3 and 1 means returning from step 2.
				if (mIndex == 2) {
					index = 1;
					mTextView.setText((R.string.input_code));
					llValidateaccount.setVisibility(View.VISIBLE);
					llResetpassword.setVisibility(View.GONE);

				} else if (mIndex == 1) {
					mTextView.setText((R.string.find_password));
					llValidateaccount.setVisibility(View.GONE);
					llComfirmaccount.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	// 重写物理返回键的方法(返回)
	public void onBackPressed() {
		// Same step logic as the on-screen back button in onClick().
		if (--mIndex == 0) {
			finish();
		} else {
			handler.sendEmptyMessage(CHANGE_VIEW);
		}

	}

	// 重新发送按钮上的短信计时
	private void sendCode() {
		// The first tick runs at once (delay 0), so the button shows the current count with no
		// one-second blank, then once every 1000 ms.
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(GET_CODE);
			}
		};
		timer = new Timer();
		timer.schedule(task, 0, 1000);
	}
	@Override
	protected void onStop() {
		// 取消本页面标记的网络请求
		super.onStop();
		MyApplication.getHttpQueue().cancelAll("FindPasswordActivitypost");
	}

}
