/*
 * Lets the user set a six-digit trade password and, when an order id was passed in, confirm that
 * order right afterwards. The password comes from the grid input. It is sent to
 * ServerConnector.createDealPwd together with the login name and ID card number read from shared
 * preferences in initData. If the server answers result code "0", the flow either goes on to
 * confirmOrder or returns to MainActivity. Code "9988" shows the notice dialog, and any other code
 * shows the server's message as a toast. Both the back area and the hardware back key leave this
 * screen for the main activity.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.ConfirmOrderBean;
import com.calmero.xinfenbao.bean.CreateDeal;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.password.GridPasswordView;
import com.calmero.xinfenbao.switchbutton.SlipButton;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 设置交易密码
 */
public class CreatePwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Grid input that holds the typed password; its visibility is flipped by switchBtn.
	 */
	private GridPasswordView gpvPasswordType;
	private SlipButton switchBtn;
	private Button findBut;
	private ServerConnector mConnector;
	private String mPassword = "";
	/**
	 * Order id from the launching intent; null means the password was set on its own, with no
	 * order waiting.
	 */
	private String mOrderId;
	/**
	 * Starts as "" and is reset to "" in initData if preferences yield null, so the equals("")
	 * check in creatdealpwd cannot throw.
	 */
	private String loginName = "";
	private String IDcard;
	private LinearLayout llBack;
	private TextView mTextView;
	private static final String TAG = "CreatePwdActivity";
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_creatpassword);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with the SysApplication list before the base onCreate runs.
		SysApplication.getInstance().addActivity(this);//添加Activity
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
		// Read once here; the success callback of createDealPwd checks it to choose between
		// confirmOrder and a plain return to MainActivity.
		mOrderId = getIntent().getStringExtra("orderId");

		loginName = SharedPreferencesUtil.getString(this, "user", "");
		IDcard = SharedPreferencesUtil.getString(this, "IDCard", "");
		if (loginName == null) {
			loginName = "";
		}
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		findBut.setOnClickListener(this);

		// Every change of the switch toggles visibility, whichever state it reports, so the switch
		// and the grid stay in step only if both start in matching states.
		switchBtn.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void onChanged(boolean checkState) {
				gpvPasswordType.togglePasswordVisibility();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:

			// The back area starts a fresh MainActivity with no fragment index, unlike onKeyDown,
			// which goes through BackToMactivity with the home index.
			Intent loginIntent = new Intent(CreatePwdActivity.this,
					MainActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		case R.id.confirm_deal_btn:
			creatdealpwd();
			break;

		default:
			break;
		}

	}

	private void creatdealpwd() {
		// Checks run in order: empty, shorter than six, then the stored identity fields; only when
		// all pass is a request sent.
		mPassword = gpvPasswordType.getPassWord();

		Log.e(TAG, "用户名是：" + loginName);
		if (mPassword == null || mPassword.equals("")) {

			Toast.makeText(getApplicationContext(), "交易密码不能为空",
					Toast.LENGTH_SHORT).show();

		} else if (gpvPasswordType.getPassWord().length() < 6) {
			Toast.makeText(CreatePwdActivity.this, "交易密码为六位数字",
					Toast.LENGTH_SHORT).show();
		} else {

			// Blocks the request when the stored login name or ID card number is empty; the user
			// then only sees a toast.
			if (mPassword.equals("") || loginName.equals("")
					|| IDcard.equals("")) {
				Toast.makeText(CreatePwdActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Sends the password with the stored identity; the callbacks run later, so the
			// activity may already be stopped, which is why onStop cancels by tag.
			mConnector.createDealPwd(mPassword, loginName, IDcard,
					new VolleyListenner() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, "交易密码创建失败");
							Toast.makeText(getApplicationContext(),
									error.toString(), Toast.LENGTH_SHORT)
									.show();

						}

						@Override
						public void onResponse(JSONObject response) {
							Gson gson = new Gson();
							CreateDeal deal = gson.fromJson(
									response.toString(), CreateDeal.class);
							if (deal.getResultCode().equals("0")) {
								Log.e(TAG, "创建交易密码返回的信息是：" + response);
								Log.e(TAG, "订单ID" + mOrderId);
								// With an order pending, success is not announced here; the user
								// lands on the order tab only after confirmOrder also succeeds.
								if (mOrderId != null) {
									confirmOrder(mOrderId);
								} else {
									Log.e(TAG, "交易密码创建成功...");
									Intent loginIntent = new Intent(
											CreatePwdActivity.this,
											MainActivity.class);
									startActivity(loginIntent);
									Toast.makeText(getApplicationContext(),
											"交易密码创建成功", Toast.LENGTH_SHORT)
											.show();
									finish();
								}
							} else if (deal.getResultCode().equals("9988")) {
								Log.e(TAG, "返回Message：" + deal.getResultMessage());
								AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
										CreatePwdActivity.this);
								alertDialogUtils.showNoticeDialog();
								dismissProgressDialog();
							} else {
								Toast.makeText(CreatePwdActivity.this,
										deal.getResultMessage(),
										Toast.LENGTH_SHORT).show();
							}

						}
					});

		}
	}

	/**
	 * 确定订单
	 * 
	 * @param id
	 *            订单Id
	 */
	private void confirmOrder(String id) {
		Log.e(TAG, "确认订单id：" + id);
		// The progress dialog opened here is closed on every path of both callbacks below.
		showProgressDialog(getString(R.string.data_loading));
		mConnector.confirmOrder(id, new VolleyListenner() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "确认订单失败");
				dismissProgressDialog();
				Toast.makeText(CreatePwdActivity.this, error.toString(),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(JSONObject response) {

				Log.e(TAG, "确认订单返回的信息是：" + response);

				Gson gson = new Gson();
				ConfirmOrderBean confirmOrderBean = gson.fromJson(
						response.toString(), ConfirmOrderBean.class);
				// The constant is compared first, so a missing result code is handled without an
				// exception.
				if ("0".equals(confirmOrderBean.getResultCode())) {
					Log.e(TAG, "交易密码验证成功...");
					Intent intent = new Intent(CreatePwdActivity.this,
							MainActivity.class);
					Bundle bundle = new Bundle();
					// Tells MainActivity to open the order fragment, so the user sees the order
					// that was just confirmed.
					bundle.putInt("mIndex", ConstantUtils.ORDER_FRAGMENT_INDEX);
					intent.putExtras(bundle);
					startActivity(intent);
					dismissProgressDialog();
					finish();
				} else if (confirmOrderBean.getResultCode().equals("9988")) {
					Log.e(TAG,
							"返回Message：" + confirmOrderBean.getResultMessage());
					AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
							CreatePwdActivity.this);
					alertDialogUtils.showNoticeDialog();
					dismissProgressDialog();
					// Returns early because the dialog is already dismissed; the else branch
					// instead falls through to the shared dismiss below.
					return;
				} else {
					Toast.makeText(CreatePwdActivity.this,
							confirmOrderBean.getResultMessage(),
							Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns to the home fragment and consumes the event, so the default
			// finish does not happen here.
			BackToMactivity.BackMain(this, ConstantUtils.HOME_FRAGMENT_INDEX);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onStop(){
		super.onStop();
		// Cancels pending Volley requests tagged with this string, so their responses do not act
		// on a stopped screen.
		MyApplication.getHttpQueue().cancelAll("CreatePwdActivitypost");

	}
}
