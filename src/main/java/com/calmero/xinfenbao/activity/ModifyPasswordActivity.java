/*
 * Lets a logged-in user change their login password by entering the current and a new one. The
 * user name is read from the "userInfo" preferences when data is set up, and both passwords are
 * MD5-hashed before they go to the server. The server's reply is parsed with Gson and its result
 * code decides between closing the screen, showing the notice dialog or showing the server
 * message. Leaving the screen cancels requests tagged for it, and both the title-bar back area and
 * the hardware back key return to the main screen's personal tab.
 */
package com.calmero.xinfenbao.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.calmero.xinfenbao.bean.UpdatePwdBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.MD5Util;
import com.calmero.xinfenbao.utils.RegexUtil;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**LOG标识 */
	protected static final String TAG = "ModifyPasswordActivity";
	
	/** 标题 */
	private TextView mTitleText;
	/** 返回 */
	private LinearLayout llBack;
	/** 当前密码 */
	private EditText currentPassword;
	/** 新密码 */
	private EditText newPassword;
	/** 修改 */
	private Button modify;
	/** 用户名 */
	private String userName;
	/** 当前密码 */
	private String currentPsw;
	/** 新密码 */
	private String newPsw;
	/**密码加密工具*/
	private MD5Util mMd5Util;
	/**网络接口实例*/
	private ServerConnector mConnector;
	
	/**
	 * Layout hook that BaseActivity calls in place of setting the content view directly.
	 */
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_modify_password);
	}
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Registers this screen with the app-wide activity list before the base class builds
			// the layout, so it is tracked even while setup runs.
			SysApplication.getInstance().addActivity(this);
			super.onCreate(savedInstanceState);
		}

	@Override
	void initView() {
		llBack = (LinearLayout)this.findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView)this.findViewById(R.id.title_tv);
		mTitleText.setText(R.string.modify_password);
		
		currentPassword = (EditText)this.findViewById(R.id.et_current_password);
		newPassword = (EditText)this.findViewById(R.id.et_new_password);
		modify = (Button)this.findViewById(R.id.btn_modify);
	}

	@Override
	void initData() {		
		mMd5Util = new MD5Util();
		
		mConnector = new ServerConnector();
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		// If no user was ever saved, the placeholder text itself is sent as the user name, so the
		// server decides how such a request fails.
		userName = sharedPreferences.getString("user", "用户名为null");
		Log.e(TAG, "当前用户名是："+userName);
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back area and the modify button get this listener, so other ids fall through
		// the switch with no action.
		switch(v.getId()){
		case R.id.linearlayout_back:
			BackToMactivity.BackMain(ModifyPasswordActivity.this, ConstantUtils.PERSONAL_FRAGMENT_INDEX);
			break;
		case R.id.btn_modify:
			modify();
			break;	
		}
	}
	
	/**修改*/
	private void modify() {
		// Both inputs are trimmed, so a password made only of spaces counts as empty.
		currentPsw = currentPassword.getText().toString().trim();
		newPsw = newPassword.getText().toString().trim();
		
		// Checks run in order and stop at the first failure; the new password is checked only once
		// the current one is non-empty.
		if(currentPsw.equals("")){
			Toast.makeText(ModifyPasswordActivity.this, "当前密码不能为空", Toast.LENGTH_SHORT).show();	
		}else if(!RegexUtil.isPassword(newPsw)||newPsw.equals("")){
			Toast.makeText(ModifyPasswordActivity.this, "请输入6-16位字符的密码", Toast.LENGTH_SHORT).show();	
		}else{
			//MD5加密
			currentPsw = MD5Util.getMD5String(currentPsw);
			newPsw = MD5Util.getMD5String(newPsw);
			
			Log.e(TAG, "用户名："+userName);
			
			// The progress dialog opened here is dismissed in every branch of both callbacks.
			showProgressDialog(getString(R.string.submiting));
			mConnector.updatePassword(userName, currentPsw, newPsw, new VolleyListenner() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(ModifyPasswordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();	
					dismissProgressDialog();
				}
				
				@Override
				public void onResponse(JSONObject response) {
					Log.e(TAG, "修改密码返回的信息是："+response);
					
					Gson gson = new Gson();
					UpdatePwdBean pwdBean = gson.fromJson(response.toString(), UpdatePwdBean.class);
					// Result code "0" means success: the toast is shown and the activity finishes.
					if(pwdBean.getResultCode().equals("0")){
						Toast.makeText(ModifyPasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();			
						finish();
					}else if (pwdBean.getResultCode().equals("9988")) {
						Log.e(TAG, "返回Message："+pwdBean.getResultMessage());
						
						AlertDialogUtils alertDialogUtils = new AlertDialogUtils(ModifyPasswordActivity.this);
						alertDialogUtils.showNoticeDialog();
						dismissProgressDialog();
						return;
					}else{
						Toast.makeText(ModifyPasswordActivity.this, pwdBean.getResultMessage(), Toast.LENGTH_LONG).show();			
					}
					dismissProgressDialog();
				}
			});
		}
	}
	
	/**
	 * 页面关闭，取消网络连接
	 */
	protected void onStop()	{
		super.onStop();
		// Cancelled Volley requests deliver no callbacks, so after this no response touches this
		// activity once it is stopped.
		MyApplication.getHttpQueue().cancelAll("ModifyPasswordActivitypost");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, returning true so the default finish does not also run; BackMain
		// takes the user to the personal tab instead.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			BackToMactivity.BackMain(ModifyPasswordActivity.this, ConstantUtils.PERSONAL_FRAGMENT_INDEX);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
