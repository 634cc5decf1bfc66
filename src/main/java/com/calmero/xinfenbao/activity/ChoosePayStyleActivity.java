/*
 * Lets the user pay a bill by Alipay, WeChat Pay or offline remittance, using bill fields passed
 * in the launching Intent. Both online paths first ask the server for a payment serial number
 * through ServerConnector.serialNumber, with type "A1" or "A2". Alipay then builds and signs order
 * info locally and runs PayTask on a worker thread, which posts its result to mHandler. WeChat
 * passes the serial number to getPrepayid, whose response fills the shared product field, which
 * genPayReq copies into req before msgApi sends it. In every server step, result code "0"
 * continues, "9988" opens a notice dialog, and any other code toasts the server message.
 */
package com.calmero.xinfenbao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.ProductBean;
import com.calmero.xinfenbao.bean.SerialNumber;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.pay.AlipayManner;
import com.calmero.xinfenbao.pay.PayResult;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChoosePayStyleActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ChoosePayStyleActivity";
	/**
	 * Message.what value the Alipay worker thread posts so that mHandler knows the message carries
	 * a PayTask result string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private RelativeLayout weixinpay, alipay, unionpay, tenpay,remittance;
	private LinearLayout llBack;
	private TextView mTitleText;
	private ServerConnector mConnector;
	private AlipayManner mAlipayManner;
	/**
	 * type is set by onClick just before a serial number request and sent with it, "A1" for Alipay
	 * and "A2" for WeChat; the other strings come from Intent extras or preferences in initView.
	 */
	private String mFlag,billId, billNo,userName, productName, productDetails, productPrice, type;
	/**
	 * Written only by getPrepayid's response handler and read by genPayReq, so genPayReq must run
	 * after that parse.
	 */
	private ProductBean product;
	StringBuffer sb;
	/**
	 * Built fresh by genPayReq and then handed to msgApi.sendReq in the same response handler.
	 */
	PayReq req;
	/**
	 * Created during field initialization with a null app id; getPrepayid calls registerApp on it
	 * right before each sendReq.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	Map<String, String> resultunifiedorder;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_choose_paystyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds this activity to the application-wide list kept by SysApplication before the base
		// class sets up the screen.
		SysApplication.getInstance().addActivity(this); // 在当前的activity中注册
		super.onCreate(savedInstanceState);

	}

	@Override
	void initView() {
		mConnector = new ServerConnector();
		mAlipayManner = new AlipayManner(this);
		// mFlag chooses where Back goes: "stayStill", "details" and "more" are matched, and any
		// other value returns to the main screen's bill tab.
		mFlag = getIntent().getStringExtra("mFlag");
		billId = getIntent().getStringExtra("billId");
		billNo = getIntent().getStringExtra("billNo");
		productName = getIntent().getStringExtra("productName");
		productDetails = getIntent().getStringExtra("productDetails");
		productPrice = getIntent().getStringExtra("productPrice");
		SharedPreferences spuserName = getSharedPreferences("Headers",MODE_PRIVATE);
		// Falls back to an empty string when the "Headers" preferences hold no "user" key; the
		// value is only forwarded to the remittance screen.
		userName =spuserName.getString("user","");
		Log.e(TAG, "订单ID：" + billId + "，订单编号：" + billNo + "，产品名：" + productName
				+ "，产品描述：" + productDetails + "产品价格" + productPrice);
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.choose_pay_style);
		weixinpay = (RelativeLayout) findViewById(R.id.rl_weixinpay);
		alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		remittance = (RelativeLayout) findViewById(R.id.xianxihuikuan);
	}

	@Override
	void initData() {

	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		alipay.setOnClickListener(this);
		weixinpay.setOnClickListener(this);
		remittance.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			// Same navigation as onKeyDown: "stayStill" reopens StayStillActivity, "details" and
			// "more" just finish, and anything else goes back to the bill tab through
			// BackToMactivity.
			if (mFlag.equals("stayStill")) {
				Intent in = new Intent(ChoosePayStyleActivity.this,
						StayStillActivity.class);
				startActivity(in);
				ChoosePayStyleActivity.this.finish();
			
			}else if (mFlag.equals("details")) {
				ChoosePayStyleActivity.this.finish();
			}
			else if(mFlag.equals("more")){
				//直接结束当前activity
				ChoosePayStyleActivity.this.finish();
			}else {
				BackToMactivity.BackMain(ChoosePayStyleActivity.this, ConstantUtils.BILL_FRAGMENT_INDEX);
			}
			
			break;
		case R.id.rl_alipay:
			type = "A1";
			getSerialNumber();
			break;
		case R.id.rl_weixinpay:
			type = "A2";
			// The install check runs before any server call, so no serial number is requested when
			// WeChat is missing.
			if (msgApi.isWXAppInstalled()) {
				getWXSerialNumber();
			} else {
				Toast.makeText(ChoosePayStyleActivity.this,"请下载微信...",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xianxihuikuan:
			// Opens RemittanceActivity with price, bill number and user name without finishing
			// this screen, so Back from there returns here.
			Intent remittanceIntent =new Intent();
			remittanceIntent.putExtra("price", productPrice);
			remittanceIntent.putExtra("billNumber", billNo);
			remittanceIntent.putExtra("username", userName);
			remittanceIntent.setClass(ChoosePayStyleActivity.this, RemittanceActivity.class);
			startActivity(remittanceIntent);
			break;
		}

	}

	/**
	 * 获取支付流水号
	 */
	private void getSerialNumber() {
		// Blocks the screen until the request ends; every branch below dismisses this dialog.
		this.showProgressDialog(getString(R.string.submiting));

		mConnector.serialNumber(billId, productPrice, type,
				new VolleyListenner() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast toast = Toast.makeText(
								ChoosePayStyleActivity.this, "支付宝流水号获取失败",
								Toast.LENGTH_SHORT);
						toast.show();
						dismissProgressDialog();
					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "获取的支付宝流水号信息是：" + response);
						Gson gson = new Gson();
						SerialNumber serialNumber = gson.fromJson(
								response.toString(), SerialNumber.class);
						// Gson fills SerialNumber from the whole JSON body; code "0" carries the
						// serial number used as the Alipay order number.
						if (serialNumber.getResultCode()
								.equals("0")) {
							Log.e(TAG, "支付宝流水号是："
									+ serialNumber.getPayRecode());
							Alipay(serialNumber.getPayRecode(), productName,
									productDetails, productPrice);

						} else if (serialNumber.getResultCode().equals(
								"9988")){
							Log.e(TAG,
									"返回Message：" + serialNumber.getResultMessage());
							AlertDialogUtils mAlertDialog = new AlertDialogUtils(
									ChoosePayStyleActivity.this);
							mAlertDialog.showNoticeDialog();
							dismissProgressDialog();
							// Returns early because the dialog was already dismissed in this
							// branch, so the dismissal after the if chain is skipped.
							return;
						}else {
							Toast.makeText(ChoosePayStyleActivity.this,
									serialNumber.getResultMessage(),
									Toast.LENGTH_SHORT).show();
						}
						// In the "0" branch the dialog closes as soon as the pay thread has
						// started, not when payment ends.
						dismissProgressDialog();

					}
				});

	}

	/**
	 * 
	 * @param billNo
	 *            支付流水号
	 * @param subject
	 *            商品名称
	 * @param body
	 *            购买的商品的描述
	 * @param price
	 *            商品的价格
	 */
	private void Alipay(String billNo, String subject, String body, String price) {
		// billNo here is the server serial number from getSerialNumber, not the bill number field
		// of the activity.
		Log.e(TAG, "支付流水号是：" + billNo);

		// 获取订单信息
		String orderInfo = mAlipayManner.getOrderInfo(billNo, subject, body,
				price);
		// The signature is computed over exactly this string, so payInfo must append to it
		// unchanged.
		Log.e(TAG, "orderInfo是：" + orderInfo);
		// 对订单做签名
		String sign = mAlipayManner.sign(orderInfo);
		// Only the signature is URL-encoded; UTF-8 is always supported in Java, so the catch keeps
		// the raw signature only in theory.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ mAlipayManner.getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands the
		// result string back to the main thread through mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChoosePayStyleActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string from PayTask into its status and result parts.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// Status "9000" opens MainActivity on the bill tab; every other status, "8000"
				// included, changes nothing on screen, and this activity is not finished either
				// way.
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功
					Intent in = new Intent(ChoosePayStyleActivity.this,
							MainActivity.class);
					Bundle b = new Bundle();
					b.putInt("mIndex", ConstantUtils.BILL_FRAGMENT_INDEX);
					in.putExtras(b);
					startActivity(in);
					
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/******************************************************************/

	/**
	 * 获取微信的流水号
	 */
	private void getWXSerialNumber() {
		this.showProgressDialog(getString(R.string.submiting));

		// Same server call as the Alipay path, but with type "A2" set by onClick.
		mConnector.serialNumber(billId, productPrice, type,
				new VolleyListenner() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "获取微信流水号错误信息是：" + error);
						Toast toast = Toast.makeText(
								ChoosePayStyleActivity.this, "微信流水号获取失败",
								Toast.LENGTH_SHORT);
						toast.show();
						dismissProgressDialog();

					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "获取的微信流水号信息是：" + response);
						Gson gson = new Gson();
						SerialNumber serialNumber = gson.fromJson(
								response.toString(), SerialNumber.class);
						if (serialNumber.getResultCode().equals(
								"0")){
							Log.e(TAG, "微信流水号是："
									+ serialNumber.getPayRecode());
							// The serial number becomes WeChat's out_trade_no, and the product
							// name and price are passed as subject and total fee.
							getPrepayid(serialNumber.getPayRecode(),
									productName, productPrice);

						} else if (serialNumber.getResultCode().equals(
								"9988")) {
							Log.e(TAG,
									"返回Message：" + serialNumber.getResultMessage());
							AlertDialogUtils mAlertDialog = new AlertDialogUtils(
									ChoosePayStyleActivity.this);
							mAlertDialog.showNoticeDialog();
							dismissProgressDialog();
							return;
						}else{
						// For codes other than "0" and "9988" the dialog closes before the message
						// toast; in the "0" branch it stays up because getPrepayid opens its own.
						dismissProgressDialog();
						Toast.makeText(ChoosePayStyleActivity.this,
								serialNumber.getResultMessage(),
								Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取微信的预支付订单号
	 * 
	 * @param out_trade_no
	 *            支付流水号
	 * @param total_fee
	 *            订单总价
	 * @param subject
	 *            商品描述
	 */
	private void getPrepayid(final String out_trade_no, String subject,
			final String total_fee) {

		// Calls showProgressDialog a second time while the serial number dialog is still showing.
		this.showProgressDialog(getString(R.string.submiting));
		Log.e(TAG, "订单编号：" + out_trade_no + "产品描述：" + subject + "价格："
				+ total_fee);
		mConnector.WXPay(out_trade_no, subject, total_fee,
				new VolleyListenner() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "错误信息是：" + error);
						Toast toast = Toast
								.makeText(ChoosePayStyleActivity.this,
										"微信支付失败", Toast.LENGTH_SHORT);
						toast.show();
						dismissProgressDialog();

					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "获取微信支付返回的信息：" + response);
						Gson gson = new Gson();
						product = gson.fromJson(response.toString(),
								ProductBean.class);
						// On "0", genPayReq fills req from product's data before registerApp and
						// sendReq, so req is never sent half-built.
						if (product.getResultCode()
								.equals("0")) {
							genPayReq();
							msgApi.registerApp("YOUR_WECHAT_APP_ID");
							msgApi.sendReq(req);
						} else if (product.getResultCode().equals(
								"9988")) {
							Log.e(TAG,
									"返回Message：" + product.getResultMessage());
							AlertDialogUtils mAlertDialog = new AlertDialogUtils(
									ChoosePayStyleActivity.this);
							mAlertDialog.showNoticeDialog();
						} else{
						dismissProgressDialog();
						Toast.makeText(ChoosePayStyleActivity.this,
								product.getResultMessage(), Toast.LENGTH_SHORT)
								.show();
						}
						// Runs after every branch of the if chain, so the dialog closes whether or
						// not the WeChat request was sent.
						dismissProgressDialog();

					}

				});
	}

	private void genPayReq() {

		// App and partner ids are fixed strings; prepay id, nonce, timestamp and signature all
		// come from the server response, and the signature is not computed on the device.
		req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		Log.e(TAG, "prepayId值为：" + product.getData().getPrepayid());
		req.prepayId = product.getData().getPrepayid();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = product.getData().getNoncestr();
		Log.e(TAG, "随机数是：" + product.getData().getNoncestr());
		req.timeStamp = product.getData().getTimestamp();
		Log.e(TAG, " 时间戳是： " + product.getData().getTimestamp());
		req.sign = product.getData().getSign();
		Log.e(TAG, "签名是： " + product.getData().getSign());
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		Log.e(TAG, "req是" + req);
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		signParams.add(new BasicNameValuePair("packageValue",
				"Sign=WXPay"));
		signParams.add(new BasicNameValuePair("sign", req.sign));

		Log.e("orion", product.getData().getSign().toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held Back key is handled; returning true stops the default
		// Back behavior from also finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			if (mFlag.equals("stayStill")) {
				Intent in = new Intent(ChoosePayStyleActivity.this,
						StayStillActivity.class);
				startActivity(in);
				ChoosePayStyleActivity.this.finish();
			
			}else if (mFlag.equals("details")) {
				ChoosePayStyleActivity.this.finish();
			}
			else if(mFlag.equals("more")){
				//直接结束当前activity
				ChoosePayStyleActivity.this.finish();
			}else {
				BackToMactivity.BackMain(ChoosePayStyleActivity.this, ConstantUtils.BILL_FRAGMENT_INDEX);
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any requests in the shared Volley queue tagged with TAG plus "post" when the
		// screen is no longer visible.
		MyApplication.getHttpQueue().cancelAll(TAG+"post");
	}
}
