/*
 * Lets the user set a new six-digit transaction password, reading the login name from shared
 * preferences and an identity number from the launching intent's "idcard" extra. Pressing confirm
 * validates the typed digits and sends all three values through ServerConnector.createDealPwd. The
 * JSON reply is mapped onto CreateDeal with Gson: result code "9988" shows a notice dialog and
 * keeps the user here, while every other code, after a log line or an error toast, opens
 * MainActivity on its personal tab. The slip switch only toggles whether the digits are shown, and
 * back returns to InputIDcard.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.CreateDeal;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyErrorHelper;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.password.GridPasswordView;
import com.calmero.xinfenbao.switchbutton.SlipButton;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResettingPassWordActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "ResettingPassWordActivity";
	private LinearLayout llBack;
	private TextView mTextView;
	private GridPasswordView gpvPasswordType;
	private Button findBut;
	private ServerConnector mConnector;
	private SlipButton switchBtn;
	/**
	 * Overwritten from the grid view on each confirm press, so a failed attempt leaves no stale
	 * value behind.
	 */
	private String password = "";
	private String cardNumber = "";
	private String loginName = "";
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_creatpassword);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	void initView() {
		llBack = (LinearLayout)findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTextView = (TextView)findViewById(R.id.title_tv);
		mTextView.setText(R.string.resetting_pwd);
		findBut = (Button)findViewById(R.id.confirm_deal_btn);
		switchBtn = (SlipButton) findViewById(R.id.psw_visibility);
		gpvPasswordType = (GridPasswordView) findViewById(R.id.password);
	}

	@Override
	void initData() {
		mConnector = new ServerConnector();
		// The "" default means a missing user yields an empty string rather than null, so this
		// value always passes the null test in resetDealPwd.
		loginName = SharedPreferencesUtil.getString(this, "user", "");
		// getStringExtra returns null when the extra is absent; resetDealPwd then skips the
		// request and shows the "网络异常" toast.
		cardNumber = getIntent().getStringExtra("idcard");//接收上个页面传过来的用户身份证号

	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		findBut.setOnClickListener(this);
		switchBtn.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void onChanged(boolean checkState) {

				// checkState is ignored and each change flips visibility, so the switch and the
				// grid view stay in step only if they start in matching states.
				gpvPasswordType.togglePasswordVisibility();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back://返回按钮
			// Back opens InputIDcard explicitly and finishes this screen, instead of
			// returning to whatever is below it.
			Intent intent = new Intent();
			intent.setClass(ResettingPassWordActivity.this, InputIDcard.class);
			startActivity(intent);
			finish();
			break;
		case R.id.confirm_deal_btn://确认按钮，重置交易密码
			resetDealPwd();
			break;
		default:
			break;
		}
	}
	/**
	 * 重置交易密码
	 */
	private void resetDealPwd() {
		
		// trim drops surrounding spaces before the length test, so "123456 " counts as six
		// characters.
		password = gpvPasswordType.getPassWord().toString().trim();//获取输入的密码
		if (!"".equals(password) && password != null) {
			// Exactly six characters are required; for example "12345" gets the wrong-length toast
			// and sends no request.
			if (password.length() == 6) {
				if (loginName != null && cardNumber!= null) {
					// Every branch of both callbacks below dismisses this dialog, so it never
					// stays on screen after the reply.
					showProgressDialog(getString(R.string.data_loading));//显示进度对话框
					mConnector.createDealPwd(password, loginName, cardNumber, new VolleyListenner() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, "交易密码重置失败");
							Toast.makeText(ResettingPassWordActivity.this, VolleyErrorHelper.getMessage(error, ResettingPassWordActivity.this), Toast.LENGTH_SHORT).show();
							dismissProgressDialog();
						}

						@Override
						public void onResponse(JSONObject response) {
							Log.e(TAG, "重置交易秘密啊返回的信息是" + response);
							/**
							 * 用GSON解析json
							 */
							Gson gson = new Gson();
							CreateDeal createDeal = gson.fromJson(response.toString(), CreateDeal.class);			
							// Success only logs here and then falls through to the shared
							// navigation below.
							if (createDeal.getResultCode().equals("0")) {//返回成功
								Log.e(TAG, "交易密码重置成功");
							}else{
								if (createDeal.getResultCode().equals("9988")) {
									Log.e(TAG, "返回Message：" + createDeal.getResultMessage());
									AlertDialogUtils mAlertDialog = new AlertDialogUtils(ResettingPassWordActivity.this);
									mAlertDialog.showNoticeDialog();
									dismissProgressDialog();//关闭进度对话框
									// The early return is what keeps code "9988" on this screen
									// with the notice dialog instead of navigating away.
									return;
								}else{//返回失败
									// Other failure codes show the server's message but still fall
									// through to the navigation below.
									Toast.makeText(ResettingPassWordActivity.this, createDeal.getResultMessage(), Toast.LENGTH_SHORT).show();	
								}
							}
							// 使页面处在主页面
							Intent intent = new Intent();
							intent.setClass(ResettingPassWordActivity.this, MainActivity.class);
							Bundle bundle = new Bundle();
							// MainActivity reads "mIndex" to choose the tab; this activity itself
							// is not finished here.
							bundle.putInt("mIndex", ConstantUtils.PERSONAL_FRAGMENT_INDEX);
							intent.putExtras(bundle);// 发送数据界面
							startActivity(intent);
							dismissProgressDialog();
						}
					});
				}else {
					Toast.makeText(ResettingPassWordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(ResettingPassWordActivity.this, "交易密码长度不正确", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(ResettingPassWordActivity.this, "交易密码不能为空", Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any queued Volley requests tagged "ResettingPassWordActivitypost" once the
		// screen is no longer visible.
		MyApplication.getHttpQueue().cancelAll("ResettingPassWordActivitypost");
	}
}
