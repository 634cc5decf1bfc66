/*
 * Shows one bill fetched by billId and lets the user move on to paying it. initData reads the
 * "billId" and "mFlag" extras and calls billDetails. The success callback of billDetails stores
 * the parsed BillDetails and fills the views through showProductDetails. That stored billDetails
 * is the state shared with nowPay, which does nothing until it is set. mFlag decides where the
 * title-bar back button and the hardware back key lead, so callers must supply it.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.calmero.xinfenbao.bean.BillDetails;
import com.calmero.xinfenbao.bean.BillDetailsBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * @ 类名：BillDetailsActivity.java
 * @ 功能：账单详情页面
 */
public class BillDetailsActivity extends BaseActivity implements View.OnClickListener{

	private final static String TAG = "BillDetailsActivity";
	private LinearLayout llBack;
	private TextView mTitleText;
	private ImageView ivGoods;
	private TextView goodsDesc;
	private TextView qishu;
	private String flag;
	private TextView lastRepaymentDate;
	private TextView overdueDays;
	private TextView totalPay;
	private TextView lateFees;
	private TextView createTime; 
	private TextView billNumber;
	private TextView totalNumber;
	private Button payNow;
	private ServerConnector mConnector;
	/**
	 * Taken from the launching Intent; it is sent to getBillDetails and passed on to
	 * ChoosePayStyleActivity.
	 */
	private String billId;
	/**
	 * Must be non-null, because both back paths call mFlag.equals. "stayStill" reopens
	 * StayStillActivity, "more" just finishes, and any other value returns to the bill fragment of
	 * the main screen.
	 */
	private String mFlag;
	/**
	 * Null until a response with resultCode "0" arrives; nowPay checks it before building its
	 * Intent.
	 */
	private BillDetails billDetails;
	
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_bill_details);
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
		
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.bill_details);
		ivGoods = (ImageView) findViewById(R.id.iv_goods);
		goodsDesc= (TextView) findViewById(R.id.goods_desc);
		qishu = (TextView) findViewById(R.id.qishu_num);
		lastRepaymentDate= (TextView) findViewById(R.id.tv_last_repayment_date);
		overdueDays= (TextView) findViewById(R.id.tv_tian_num);
		totalPay= (TextView) findViewById(R.id.total_pay_money);
		lateFees= (TextView) findViewById(R.id.late_fees);
		createTime = (TextView) findViewById(R.id.tv_create_time);
		billNumber = (TextView) findViewById(R.id.tv_bill_number);
		totalNumber = (TextView) findViewById(R.id.total_number);
		totalNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Fake bold on the paint draws the text bold even when the font has no bold variant.
		totalNumber.getPaint().setFakeBoldText(true);
		payNow = (Button) findViewById(R.id.pay_now);
	}

	@Override
	void initData() {
		mConnector = new ServerConnector();
		Intent intent = getIntent();
		billId = intent.getStringExtra("billId");
		mFlag = intent.getStringExtra("mFlag");
		Log.e(TAG, "账单ID 是:" + billId);
		billDetails();
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		payNow.setOnClickListener(this);
	}

	private void billDetails() {
		showProgressDialog(getString(R.string.data_loading));
		Log.e(TAG, "账单ID 是..:" + billId);
		mConnector.getBillDetails(billId, new VolleyListenner() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "账单详情返回信息：" + response);
				Gson gson = new Gson();
				BillDetailsBean billDetailsBean = gson.fromJson(response.toString(), BillDetailsBean.class);
				// Only resultCode "0" fills the screen; other codes leave the views as they were
				// laid out.
				if (billDetailsBean.getResultCode().equals("0")) {
					billDetails = billDetailsBean.getData();
					showProductDetails(billDetails);
					dismissProgressDialog();
				}else {
					// Code 9988 shows the notice dialog and returns before the toast and the
					// trailing dismiss.
					if (billDetailsBean.getResultCode().equals("9988")) {
						Log.e(TAG, "返回Message："+ billDetailsBean.getResultMessage());
						AlertDialogUtils alertDialogUtils = new AlertDialogUtils(BillDetailsActivity.this);
						alertDialogUtils.showNoticeDialog();// 弹出公告
						dismissProgressDialog();
						return;
					}
					dismissProgressDialog();
					Toast.makeText(BillDetailsActivity.this, billDetailsBean.getResultMessage(), Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				Toast.makeText(BillDetailsActivity.this, "网络连接异常请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * A null data only writes a log entry; the views keep their layout text.
	 */
	private void showProductDetails(BillDetails data) {
		if (data != null) {
			goodsDesc.setText(data.getProductName());
			qishu.setText(data.getCurrentStage());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// latestRepay must hold epoch milliseconds as a numeric string, or Long.parseLong
			// throws. SimpleDateFormat uses the default time zone, so "86400000" prints as
			// 1970-01-02 when the device zone is UTC.
			String strDate = formatter.format(Long.parseLong(data.getLatestRepay()));
			lastRepaymentDate.setText(strDate);
			// An empty overdueDay shows as "0" rather than a blank; overdueFine gets the same
			// treatment below.
			if(data.getOverdueDay().equals("")){
				overdueDays.setText("0");
			}else{
				overdueDays.setText(data.getOverdueDay());
			}
			totalPay.setText(data.getStageAmount());
			if("".equals(data.getOverdueFine())){
				lateFees.setText("0");
			}else{
				lateFees.setText(data.getOverdueFine());
			}
			// billStatus "2" makes pay_now unclickable and gives it the disabled background.
			if("2".equals(data.getBillStatus())){
				payNow.setClickable(false);
				payNow.setBackgroundResource(R.drawable.getcode_background_enable);
				
			}
			createTime.setText(data.getCreateTime());
			billNumber.setText(data.getBillNo());
			data.getOverdueFine();
			// totalNumber repeats stageAmount, the same value shown in totalPay.
			totalNumber.setText(data.getStageAmount());
		} else {
			Log.e(TAG, "详情为空");
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued requests tagged TAG+"post", so their listeners are not called after the
		// screen stops.
		MyApplication.getHttpQueue().cancelAll(TAG+"post");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			// Same routing as the hardware back key in onKeyDown, so keep the two branches in
			// step.
			if(mFlag.equals("stayStill")){
				Intent intent = new Intent(this,StayStillActivity.class);
				startActivity(intent);
				finish();
			}else if(mFlag.equals("more")){
				finish();
			}else{
				BackToMactivity.BackMain(this,ConstantUtils.BILL_FRAGMENT_INDEX);
			}
			
			break;
		case R.id.pay_now:
			nowPay();
			break;
		default:
			break;
		}
	}
	/**
	 * Hands bill data to ChoosePayStyleActivity with mFlag "details". Until billDetails has loaded
	 * it does nothing. For example, stage 3 of plan 12 gives "第3/12期", and productPrice carries the
	 * user limit.
	 */
	private void nowPay() {
		if (billDetails == null) {
			return;
		}
		Intent intent = new Intent(this,ChoosePayStyleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mFlag", "details");
		bundle.putString("billId", billId);
		bundle.putString("billNo", billDetails.getBillNo());
		bundle.putString("productName",billDetails.getProductName());
		bundle.putString("productDetails",
				"第"+billDetails.getCurrentStage()+"/"+billDetails.getStagePlan()+"期");
		bundle.putString("productPrice",billDetails.getUserLimit());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats from a held key fall through to
		// super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {// 点击返回键
			if(mFlag.equals("stayStill")){
				Intent intent = new Intent(this,StayStillActivity.class);
				startActivity(intent);
				finish();
			}else if(mFlag.equals("more")){
				finish();
			}else{
				BackToMactivity.BackMain(this,ConstantUtils.BILL_FRAGMENT_INDEX);
			}
			// Returning true stops the default back handling, so this activity finishes only on
			// the paths that call finish.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
}
