/*
 * Collects a six-digit trade password, registers it with the server and then, if an order id was
 * passed in, confirms that order. The password request carries the login name saved under "user"
 * and the "idcard" extra, and its success callback calls confirmOrder, whose own success opens
 * MainActivity on the order tab. Both callbacks treat result code "0" as success and "9988" as a
 * case for the notice dialog from AlertDialogUtils. Any other code is an error whose server
 * message is toasted. The slider only switches whether the digits are shown.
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
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.ConfirmOrderBean;
import com.calmero.xinfenbao.bean.CreateDeal;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.password.GridPasswordView;
import com.calmero.xinfenbao.switchbutton.SlipButton;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 创建交易密码并确认订单
 *
 */

public class PassWordOverActivity extends BaseActivity implements View.OnClickListener {
	private ServerConnector mConnector;
	private LinearLayout llBack;
	private Button findBut;
	private SlipButton switchBtn;
	private TextView mTextView;
	private GridPasswordView gpvPasswordType;
	/** 密码 */
	private String mPassword = "";
	/**
	 * Starts as "" and is reset to "" in initData if the preference read yields null, so a null
	 * name is not passed to createDealPwd.
	 */
	private String loginName = "";
	private String cardNumber = "";
	/**
	 * Read from the "orderId" extra both when the layout is set and again in initData; if it is
	 * null, the confirm step is skipped after the password is created.
	 */
	private String mOrderId;// 订单号
	private String flag;

	private static final String TAG = "CreatePwdActivity";
	private Intent intent;
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_creatpassword);
		intent = getIntent();
		mOrderId = intent.getStringExtra("orderId");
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
		mTextView = (TextView) findViewById(R.id.title_tv);
		mTextView.setText(R.string.create_dealpwd);
		findBut = (Button) findViewById(R.id.confirm_deal_btn);
		switchBtn = (SlipButton) findViewById(R.id.psw_visibility);
		gpvPasswordType = (GridPasswordView) findViewById(R.id.password);
	}

	@Override
	void initData() {
		mConnector = new ServerConnector();
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra("orderId");
		loginName = SharedPreferencesUtil.getString(this, "user", "");
		cardNumber = PassWordOverActivity.this.getIntent().getStringExtra("idcard");
		if(loginName==null){
			loginName = "";
		}
		flag = intent.getStringExtra("flag");
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		findBut.setOnClickListener(this);
		//改变密码显现方式
		switchBtn.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void onChanged(boolean checkState) {
				// checkState is ignored: each change flips visibility, so the slider position and
				// the masking agree only while they started out in agreement.
				gpvPasswordType.togglePasswordVisibility();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.confirm_deal_btn:
			creatdealpwd();
			break;
		default:
			break;
		}
	}
	/**
	 * 调用后台接口生成交易密码
	 */
	private void creatdealpwd() {
		// Empty input is rejected first, then anything shorter than six characters; e.g. "12345"
		// (five digits) gets the six-digit notice and no request is sent.
		mPassword = gpvPasswordType.getPassWord();
		Log.e(TAG, "用户名是："+loginName);
		if (mPassword == null || mPassword.equals("")) {
			Toast.makeText(getApplicationContext(), "交易密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (gpvPasswordType.getPassWord().length() < 6) {
			Toast.makeText(this, "交易密码为六位数字", Toast.LENGTH_SHORT).show();
		} else {
			// No loading dialog is shown for this request; one appears only in confirmOrder, after
			// the password step succeeds.
			mConnector.createDealPwd(mPassword, loginName,cardNumber,new VolleyListenner() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "交易密码创建失败");
					Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(JSONObject response) {
					Gson gson = new Gson();
					CreateDeal deal = gson.fromJson(response.toString(), CreateDeal.class);
					if (deal.getResultCode().equals("0")) {
						Log.e(TAG, "创建交易密码返回的信息是：" + response);
						Log.e(TAG, "订单ID" + mOrderId);
						if (mOrderId != null) {
							// 确认订单
							confirmOrder(mOrderId);
						}
					}else  if(deal.getResultCode().equals("9988"))
					{
						Log.e(TAG, "返回Message：" + deal.getResultMessage());
						AlertDialogUtils alertDialogUtils = new AlertDialogUtils(PassWordOverActivity.this);
						alertDialogUtils.showNoticeDialog();
						dismissProgressDialog();
						return;
					}
					else {
						Toast.makeText(PassWordOverActivity.this, deal.getResultMessage(), Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}
	/**
	 * 确认订单
	 *
	 * @param id 订单ID，作为参数传入到接口
	 */
	private void confirmOrder(String id) {
		Log.e(TAG, "确认订单id：" + id);
		// 显示等待对话框
		showProgressDialog(getString(R.string.data_loading));
		// 调用接口
		mConnector.confirmOrder(id, new VolleyListenner() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "确认订单失败");
				// 关闭等待对话框
				dismissProgressDialog();
				Toast.makeText(PassWordOverActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
			}

			// 返回数据
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "确认订单返回的信息是：" + response);
				Gson gson = new Gson();
				ConfirmOrderBean confirmOrderBean = gson.fromJson(response.toString(), ConfirmOrderBean.class);
				// 处理返回的数据
				if ("0".equals(confirmOrderBean.getResultCode())) {
					// 跳转主界面
					Intent intent = new Intent(PassWordOverActivity.this, MainActivity.class);
					Bundle bundle = new Bundle();
					Log.e(TAG, ".......");
					bundle.putInt("mIndex", ConstantUtils.ORDER_FRAGMENT_INDEX);
					intent.putExtras(bundle);
					startActivity(intent);
					dismissProgressDialog();
					finish();
				} else {
					if(confirmOrderBean.getResultCode().equals("9988"))
					{
						Log.e(TAG, "返回Message：" + confirmOrderBean.getResultMessage());
						AlertDialogUtils alertDialogUtils = new AlertDialogUtils(PassWordOverActivity.this);
						alertDialogUtils.showNoticeDialog();
						dismissProgressDialog();
						// This early return skips the shared dismiss at the end, which is why the
						// dialog is closed just above.
						return;
					}
					else {
						Toast.makeText(PassWordOverActivity.this, confirmOrderBean.getResultMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				// 关闭等待对话框
				dismissProgressDialog();
			}
		});
	}

}
