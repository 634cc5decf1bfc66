/*
 * Collects an ID card number, checks its format locally with IDCardUtils, then asks the server
 * through ServerConnector.findDealPwd to verify it. setContentLayout inflates the layout and
 * captures the optional "orderId" extra, initView binds the widgets, and a confirm click runs
 * authIDCard, which rereads the field through initData before checking it. When the server returns
 * "0", the activity passes the number and orderId on and finishes: it opens PassWordOverActivity
 * when an orderId came in, otherwise ResettingPassWordActivity.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.FindDealPwd;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyErrorHelper;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.IDCardUtils;
import com.google.gson.Gson;

import java.text.ParseException;

import org.json.JSONObject;

public class InputIDcard extends BaseActivity implements View.OnClickListener{
	private static final String TAG    				= "ConfirmationActivity";
	private ServerConnector      mConnector;       //网络请求类
	private Button mConfirmBtn;
	private LinearLayout llBack;
	private Intent intent;
	private EditText mEdit;
	private TextView mTextView;
	private String IDCard					    	= "";
	private String orderId;
	
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_findpwd);
		intent = getIntent();
		// Null when the starter passed no "orderId". Whether it is null later picks the screen
		// that follows a successful check.
		orderId = intent.getStringExtra("orderId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate so that SysApplication already tracks this screen when
		// the exit path finishes every tracked activity.
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}
	@Override
	void initView() {
		mConnector = new ServerConnector();
		mConfirmBtn = (Button) findViewById(R.id.confirm_but);
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTextView = (TextView) findViewById(R.id.title_tv);
		mTextView.setText(R.string.title_text);
		mEdit = (EditText) findViewById(R.id.et_phone);
		
		
	}
	@Override
	void initData() {
		// Trimmed, so a number typed with surrounding spaces still passes validation.
		IDCard = mEdit.getText().toString().trim();
	}
	@Override
	void setListener() {
		mConfirmBtn.setOnClickListener(this);
		llBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.confirm_but:
			authIDCard();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 身份证认证
	 */
	private void authIDCard() {
		// Reads the field again on every confirm, so the text typed after setup is what gets
		// validated and sent.
		initData();
		if (IDCard == null) {
			Log.e(TAG, "身份证号不能为空");
		}else {
			try {
				// Local format check: a false result stops here with a toast, and no network call
				// is made.
				if (!IDCardUtils.IDCardValidate(IDCard)) {
					Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 身份验证成功开始获取数据
			showProgressDialog(getString(R.string.data_loading));
			Log.e(TAG, "身份证号是："+IDCard);
			mConnector.findDealPwd(IDCard, new VolleyListenner() {
				
				@Override
				public void onResponse(JSONObject response) {
					Log.e(TAG, "交易密码验证返回的信息是"+response.toString());
					Gson gson = new Gson();
					FindDealPwd dealPwd = gson.fromJson(response.toString(), FindDealPwd.class);
					// Result codes: "0" means verified, "9988" opens the shared notice dialog, and
					// any other code shows the server's message as a toast.
					if (dealPwd.getResultCode().equals("0")) {
						Toast.makeText(InputIDcard.this, "身份验证成功", Toast.LENGTH_SHORT).show();
						// Example: started with orderId "123", it goes to PassWordOverActivity;
						// started without one, it goes to ResettingPassWordActivity. Both screens
						// receive "idcard" and the same, possibly null, "orderId".
						Intent intent = new Intent(InputIDcard.this, orderId != null ? PassWordOverActivity.class : ResettingPassWordActivity.class);
						intent.putExtra("idcard", IDCard);
						intent.putExtra("orderId", orderId);
						startActivity(intent);
						finish();
					}else if (dealPwd.getResultCode().equals("9988")) {
						Log.e(TAG, "返回Message："+dealPwd.getResultMessage());
						AlertDialogUtils alertDialogUtils = new AlertDialogUtils(InputIDcard.this);
						alertDialogUtils.showNoticeDialog();
						dismissProgressDialog();
					}else {
						Toast.makeText(InputIDcard.this, dealPwd.getResultMessage(), Toast.LENGTH_LONG).show();
						dismissProgressDialog();;
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// VolleyErrorHelper turns the Volley error into text for the user, and the
					// progress dialog is then closed.
					Toast.makeText(InputIDcard.this, VolleyErrorHelper.getMessage(error, InputIDcard.this), Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}
			});
		}
	}
	
}
