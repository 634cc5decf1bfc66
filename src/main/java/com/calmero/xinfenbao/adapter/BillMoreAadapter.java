/*
 * Builds one row per BillList for the more-bills screen, showing the product name, stage, amount
 * and status label, and every Intent it starts passes mFlag as the fixed string more. The button
 * depends on the status code: 2 and 5 open BillDetailsActivity and show a paid-on date, 1 and 3
 * become a pay button that opens ChoosePayStyleActivity, and other codes leave the button with no
 * listener. A tap on the whole row always opens BillDetailsActivity by bill id.
 */
package com.calmero.xinfenbao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.activity.BillDetailsActivity;
import com.calmero.xinfenbao.activity.ChoosePayStyleActivity;
import com.calmero.xinfenbao.bean.BillList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillMoreAadapter extends BaseAdapter {
	protected static final String TAG = "BillMoreAadapter";
	private List<BillList> billArrayMore;
	private TextView goodsName;
	private TextView repaymentDate;
	private TextView repaymentState;
	private TextView trepaymentPeriod;
	private TextView trepayment;
	private TextView payNow;
	private LinearLayout llBill;
	private Context mContext;
	private Activity mActivity;
	private Date currentdate;
	private Long date = 0L;
	
	public BillMoreAadapter(Context context,Activity activity, List<BillList> lstage ){
		mContext = context;
		mActivity = activity;
		billArrayMore = lstage;
	}

	@Override
	public int getCount() {
		return billArrayMore.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a new item_more_bill row and does not reuse convertView, and the
		// TextView fields are overwritten on every call.
		View view = View.inflate(mContext, R.layout.item_more_bill, null);
		// billstatge is captured for the pay listeners, while the details listeners call
		// billArrayMore.get(position) again at click time, so they use whatever the list holds at
		// that index then.
		final BillList billstatge = billArrayMore.get(position);

		goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
		goodsName.setText(billArrayMore.get(position).getProductName());

		trepaymentPeriod = (TextView) view.findViewById(R.id.tv_repayment_period);
		// Reads the list element by index each time. With stage 3 of 12 the text is 第3/12期.
		trepaymentPeriod.setText("第" + billArrayMore.get(position).getCurrentStage()
				+ "/" + billArrayMore.get(position).getStagePlan()
				+ "期");

		trepayment = (TextView) view.findViewById(R.id.tv_trepayment);
		trepayment.setText("￥" + billArrayMore.get(position).getUserLimit());
		
		repaymentState = (TextView) view.findViewById(R.id.tv_repayment_state);
		repaymentState.setText(Paymentstatus(billArrayMore.get(position).getBillStatus()));
		
		repaymentDate = (TextView) view.findViewById(R.id.tv_repayment_date);
		payNow = (TextView) view.findViewById(R.id.tv_mashanghuankuan);
		
		// The three status checks are separate ifs rather than an else chain, but their conditions
		// exclude each other, so at most one of them runs.
		if (billArrayMore.get(position).getBillStatus().equals("2")
				||billArrayMore.get(position).getBillStatus().equals("5") ) {
			payNow.setText("账单详情");
			payNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							BillDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("mFlag", "more");
					bundle.putString("billId", billArrayMore.get(position).getBillId());
					intent.putExtras(bundle);
					mActivity.startActivity(intent);

				}
			});
			
			// A null or empty repay time shows a grey notice. Otherwise the string is parsed as
			// epoch milliseconds and formatted as yyyy-MM-dd, and a non-numeric string throws
			// NumberFormatException from Long.valueOf.
			if(billstatge.getActualRepay()==null ||billstatge.getActualRepay().equals("")){
				repaymentDate.setText("还款日期异常");
				repaymentDate.setTextColor(mContext.getResources().getColor(
						R.color.bill_grey));
			}else{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Long date = Long.valueOf(billstatge.getActualRepay());
			
			repaymentDate.setText("已于"+format.format(date)+"还款");
			repaymentDate.setTextColor(mContext.getResources().getColor(
					R.color.bill_grey));
			}
			
		} 
		// Status 1 shows the days left in blue and turns the button into a pay action whose extras
		// carry productPrice but no billPrice.
		if (billArrayMore.get(position).getBillStatus().equals("1")){

				repaymentDate.setText("还剩"+billArrayMore.get(position).getRemainRepay()+"天");
				repaymentDate.setTextColor(mContext.getResources().getColor(
								R.color.bill_blue));
				
				payNow.setText("马上还款");
				payNow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ChoosePayStyleActivity.class);
						Bundle bundle = new Bundle();
						Log.e(TAG, "订单编号：" + billstatge.getBillNo());
						bundle.putString("mFlag", "more");
						bundle.putString("billId", billstatge.getBillId());	
						bundle.putString("billNo", billstatge.getBillNo());								
						bundle.putString("productName", billstatge.getProductName());
						bundle.putString("productDetails","第" + billstatge.getCurrentStage()+ "/" + billstatge.getStagePlan()+ "期");
						bundle.putString("productPrice",billstatge.getUserLimit());
						
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				});
		}
				
		// Status 3 shows the overdue days and paints the date and the status red, then wires the
		// same pay action as status 1 and logs both the bill id and the bill number.
		if (billArrayMore.get(position).getBillStatus().equals("3")){
			repaymentDate.setText("已逾期"+billArrayMore.get(position).getOverdueDay()+"天");
			repaymentDate.setTextColor(mContext.getResources().getColor(R.color.red));
			repaymentState.setTextColor(mContext.getResources().getColor(R.color.red));
			payNow.setText("马上还款");
			payNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChoosePayStyleActivity.class);
					Bundle bundle = new Bundle();
					Log.e(TAG, "订单编号：" + billstatge.getBillNo());
					Log.e(TAG, "id:"+billstatge.getBillId()+",no:"+billstatge.getBillNo());
					bundle.putString("mFlag", "more");
					bundle.putString("billId", billstatge.getBillId());	
					bundle.putString("billNo",  billstatge.getBillNo());
					bundle.putString("productName", billstatge.getProductName());
					bundle.putString("productDetails", "第" + billstatge.getCurrentStage()+ "/" + billstatge.getStagePlan()+ "期");
					bundle.putString("productPrice",billstatge.getUserLimit());
					
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			});
		} 
		
		// This listener is set regardless of status, so the row opens details by bill id even when
		// the button has no listener.
		llBill = (LinearLayout) view.findViewById(R.id.ll_bill);
		llBill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, BillDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mFlag", "more");
				bundle.putString("billId", billArrayMore.get(position).getBillId());
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
		
		return view;
	}
	
	/**
	 * Codes 0 to 5 get their labels and any other code keeps 待还款. A null code throws
	 * NullPointerException on equals.
	 */
	private String Paymentstatus(String paymentStatus) {

		String status = "待还款";
		if (paymentStatus.equals("0")) {

			status = "新建";
		}
		if (paymentStatus.equals("1")) {

			status = "待还款";
		}
		if (paymentStatus.equals("2")) {

			status = "已还款";
		}
		if (paymentStatus.equals("3")) {
			status = "已逾期";
		}
		if (paymentStatus.equals("4")) {
			status = "已退货";
		}
		if (paymentStatus.equals("5")) {
			status = "已退款";
		}

		return status;
	}

}
