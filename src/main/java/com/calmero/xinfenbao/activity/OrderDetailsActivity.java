/*
 * Shows one order's details and lets the user confirm payment in instalments. On setup the user id
 * comes from preferences and the order id and an "mFlag" origin marker come from the intent, then
 * the details are fetched at once and bound to the views when the result code is "0". Confirming
 * needs the agreement box ticked and loaded details. It then uses the response's trade-password
 * flag to open either the ID-card entry screen or the create-password screen. Back navigation
 * depends on mFlag: "beConfirmed" reopens BeConfirmedActivity, and any other value returns to the
 * main screen's order tab.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.OrderDetails;
import com.calmero.xinfenbao.bean.OrderDetailsBen;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**LOG标识 */
	private static final String TAG = "OrderDetailsActivity";
	
	/** 标题 */
	private TextView mTitleText;
	/** 返回 */
	private LinearLayout llBack;
	private TextView orderNumber;
	private TextView orderDate;
	private TextView shopName;
	private ImageView goods;
	private TextView goodsDesc;
	private TextView goodsPrice;
	private TextView monthlyPayment;
	private TextView monthlyPaymentDesc;
	private TextView useQuota;
	private TextView stageNum;
	private TextView totalAmount;
	private Button confirmPeriod;
	private Button revokeOrders;
	private ServerConnector mConnector;
	/**
	 * Reused by isSetPwd for whichever screen it opens next.
	 */
	private Intent intent;
	private String ownerUserid;
	private String id;
	private String num;
	/**
	 * Stays null until a response with result code "0" arrives; the confirm button checks it for
	 * this.
	 */
	private OrderDetails orderDetails;
	/**
	 * Keeps the whole parsed response, because isSetPwd reads the trade-password flag from it and
	 * not from the order data.
	 */
	private OrderDetailsBen orderDetailsBen;
	/**
	 * Origin marker from the intent that picks the back destination and is passed on to
	 * CreatePwdActivity.
	 */
	private String mFlag;
	
	private ImageView mCheckBox;
	private TextView treaty;
	/**
	 * Starts true, so the agreement counts as accepted until the user taps the check image.
	 */
	private boolean isChecked = true;
	
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_order_details);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in the app-wide activity list before BaseActivity runs its setup hooks.
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	void initView() {
		llBack = (LinearLayout)this.findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView)this.findViewById(R.id.title_tv);
		mTitleText.setText(R.string.order_details);
		
		orderNumber = (TextView)this.findViewById(R.id.tv_order_number);
		orderDate = (TextView)this.findViewById(R.id.tv_due_to_period_money);
		shopName = (TextView)this.findViewById(R.id.shop_name);
		goods = (ImageView)this.findViewById(R.id.iv_goods);
		goodsDesc = (TextView)this.findViewById(R.id.goods_desc);
		goodsPrice = (TextView)this.findViewById(R.id.goods_price);
		monthlyPayment = (TextView)this.findViewById(R.id.tv_monthly_payment);
		useQuota = (TextView)this.findViewById(R.id.tv_use_quota);
		stageNum = (TextView)this.findViewById(R.id.tv_stage_num);
		totalAmount = (TextView)this.findViewById(R.id.tv_total_also_amount);
		confirmPeriod = (Button)this.findViewById(R.id.btn_conform_period);
		monthlyPaymentDesc = (TextView)this.findViewById(R.id.monthly_payment_desc);
		
		mCheckBox = (ImageView)this.findViewById(R.id.iv_check);
		treaty = (TextView)this.findViewById(R.id.tv_treaty);
	}

	@Override
	void initData() {
		mConnector = new ServerConnector();
		
		//携带数据
		Intent intent = getIntent();
		// The user id comes from shared preferences and not from the intent, while the order id
		// and flag do come from the intent.
		ownerUserid = SharedPreferencesUtil.getString(this, "userId", null);
		id = intent.getStringExtra("Id");
		mFlag = intent.getStringExtra("mFlag");
		
		Log.e(TAG, "标记是："+mFlag+"用户ID是："+ownerUserid+"订单ID是："+id);
		
	  //订单详情
		orderDetails();
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		confirmPeriod.setOnClickListener(this);
		
		mCheckBox.setOnClickListener(this);
		treaty.setOnClickListener(this);
	}
	
	/**订单详情*/
	private void orderDetails() {
		Log.e(TAG, "用户ID是。。。。："+ownerUserid+"订单ID是："+id);
		
		// The progress dialog is dismissed on error, on the "9988" early return and after the
		// other result branches.
		showProgressDialog(getString(R.string.submiting));
		mConnector.orderDetails(ownerUserid, id, new VolleyListenner() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(OrderDetailsActivity.this, R.string.submit_failure, Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
			
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "订单详情返回的信息是："+response);
				
				Gson gson = new Gson();
				orderDetailsBen = gson.fromJson(response.toString(), OrderDetailsBen.class);
				// Comparing with the literal first means a null result code falls through to the
				// later branches and does not throw here.
				if("0".equals(orderDetailsBen.getResultCode())){
					orderDetails = orderDetailsBen.getData();
					
					orderNumber.setText(orderDetails.getOrderName());
					orderDate.setText(orderDetails.getCreateTime());
					shopName.setText(orderDetails.getShopName());
					goodsDesc.setText(orderDetails.getProductName());
					goodsPrice.setText(orderDetails.getPrice());
					//月付金额=本金+服务费
					Float monthPay = Float.parseFloat(orderDetails.getBaseAmount())+Float.parseFloat(orderDetails.getPercentAmout());
					//保留两位小数
					DecimalFormat fnum = new DecimalFormat("##0.00");    
					monthlyPayment.setText("￥"+fnum.format(monthPay));
					useQuota.setText("￥"+orderDetails.getUseLimit());
					stageNum.setText(orderDetails.getStagePlan()+"期");
					totalAmount.setText("￥"+orderDetails.getAllStageAmout());
					// Shows the breakdown using the raw server strings, so its figures can have
					// more decimals than the rounded total above.
					monthlyPaymentDesc.setText("月付金额=本金"+orderDetails.getBaseAmount()+"+服务费"+orderDetails.getPercentAmout());
					
						
				}else if (orderDetailsBen.getResultCode().equals("9988")) {
					Log.e(TAG, "返回Message："+orderDetailsBen.getResultMessage());
					
					AlertDialogUtils alertDialogUtils = new AlertDialogUtils(OrderDetailsActivity.this);
					alertDialogUtils.showNoticeDialog();
					dismissProgressDialog();
					return;
				}else{
					Toast.makeText(OrderDetailsActivity.this, orderDetailsBen.getResultMessage(), Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.linearlayout_back:
			// "beConfirmed" means the user came from the list of orders awaiting confirmation, so
			// that list is reopened and this screen finishes; otherwise BackMain returns to the
			// order tab.
			if(mFlag.equals("beConfirmed")){
				intent = new Intent(OrderDetailsActivity.this, BeConfirmedActivity.class);
				startActivity(intent);
				finish();
			}else{
				BackToMactivity.BackMain(OrderDetailsActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX);
			}
			break;
		case R.id.tv_treaty://消费金融协议
			intent = new Intent(OrderDetailsActivity.this, XieyiActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_conform_period:					//确认分期	
			// The agreement must be ticked before anything else is checked; returning here skips
			// the rest of onClick.
			if(!isChecked){//未勾选协议复选框
				Toast.makeText(OrderDetailsActivity.this, R.string.treaty_fenqi, Toast.LENGTH_SHORT).show();
				return;
			}
			Log.e(TAG, "isChecked1======"+isChecked);
			// Details load asynchronously, so a tap before a "0" response, or after a failed one,
			// only shows the failure toast.
			if(orderDetails!=null){
				Log.e(TAG, "订单ＩＤ是："+orderDetails.getId());
				isSetPwd(orderDetails.getId());
			}else {
				Toast.makeText(OrderDetailsActivity.this, "订单信息获取失败", Toast.LENGTH_SHORT).show();
			}
			break;
			
			case R.id.iv_check:
				// Only the flag and the drawable change here; the server is not contacted.
				isChecked = !isChecked;
				if(isChecked){
					mCheckBox.setImageResource(R.drawable.check_blue);
				}else{
					mCheckBox.setImageResource(R.drawable.check_bg);
				}
				Log.e(TAG, "isChecked======"+isChecked);
				break;
		}
	}	

	/**
	 * 判断是否设置过支付密码
	 * @param orderID
	 */
	private void isSetPwd(String orderID) {
		Log.e(TAG, "是否设置过交易密码："+orderDetailsBen.getIsTradePassword());
		
		// "1" means a trade password exists, so the flow goes to ID-card entry with just the order
		// id; "0" leads to creating one and also forwards mFlag so the back route can be kept
		// later. Any other value opens nothing.
		if(orderDetailsBen.getIsTradePassword().equals("1")){	//已设置
			intent = new Intent(OrderDetailsActivity.this,InputIDcard.class);
			intent.putExtra("orderId", orderID);
			startActivity(intent);
		}else if(orderDetailsBen.getIsTradePassword().equals("0")){	//未设置
			intent = new Intent(OrderDetailsActivity.this,CreatePwdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mFlag", mFlag);
			bundle.putString("orderId", orderID);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			
	}
	
	/**
	 * 页面关闭，取消网络连接
	 */
	protected void onStop()	{
		super.onStop();
		MyApplication.getHttpQueue().cancelAll("OrderDetailsActivitypost");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Same routing as the title-bar back area; returning true stops the default back
			// handling from also finishing the activity.
			if(mFlag.equals("beConfirmed")){
				Intent intent = new Intent(OrderDetailsActivity.this, BeConfirmedActivity.class);
				startActivity(intent);
				finish();
			}else{
				BackToMactivity.BackMain(OrderDetailsActivity.this, ConstantUtils.ORDER_FRAGMENT_INDEX);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
