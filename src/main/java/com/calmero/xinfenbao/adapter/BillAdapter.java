/*
 * Builds one row per Billstatge for a bill list, showing the product name, the period as current
 * over total stage, the amount, a status label and a date line whose text and color depend on the
 * status code. Taps start other screens through mActivity with a Bundle of string extras, each
 * carrying the mFlag given to the constructor. The more link opens BillMoreActivity by order id,
 * and the row itself and the button for statuses 2 and 5 open BillDetailsActivity by bill id. The
 * button for any other status opens ChoosePayStyleActivity with the bill number and price.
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
import com.calmero.xinfenbao.activity.BillMoreActivity;
import com.calmero.xinfenbao.activity.ChoosePayStyleActivity;
import com.calmero.xinfenbao.bean.Billstatge;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillAdapter extends BaseAdapter {
	protected static final String TAG = "BillAdapter";
	private List<Billstatge> mBillList;
	/**
	 * Row views are held in fields but reassigned on each getView call, so after a pass they refer
	 * to the last row built.
	 */
	private TextView goodsName;
	private TextView repaymentDate;
	private TextView repaymentState;
	private TextView trepaymentPeriod;
	private TextView trepayment;
	private TextView checkMore;
	private TextView payNow;
	private LinearLayout llBill;
	private Context mContext;
	private Activity mActivity;

	private String mFlag;
	private Date currentdate;
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");

	public BillAdapter(Context context,Activity activity, List<Billstatge> lstage,String flag) {
		mContext = context;
		mActivity = activity;
		mBillList = lstage;
		mFlag = flag;
	}
	
	/**
	 * A null or empty list leaves the current list in place, yet the list view is still told to
	 * refresh.
	 */
	public void setNewData(List<Billstatge> list){
		if(list!=null&&list.size()>0){
			mBillList = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBillList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBillList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a fresh row and ignores convertView, so no views are reused between
		// rows.
		View view = View.inflate(mContext, R.layout.item_bill, null);

		final Billstatge billstatge = mBillList.get(position);
		goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
		goodsName.setText(billstatge.getProductName());

		trepaymentPeriod = (TextView) view
				.findViewById(R.id.tv_repayment_period);
		// With current stage 2 and a plan of 6 this shows 第2/6期.
		trepaymentPeriod.setText("第" + billstatge.getCurrentStage()
				+ "/" + billstatge.getStagePlan()
				+ "期");

		trepayment = (TextView) view.findViewById(R.id.tv_trepayment);
		trepayment.setText("￥" + billstatge.getUserLimit());
		repaymentDate = (TextView) view.findViewById(R.id.tv_repayment_date);
		repaymentState = (TextView) view.findViewById(R.id.tv_repayment_state);
		repaymentState.setText(Paymentstatus(billstatge.getBillStatus()));
		
		// Status codes are compared with equals on the status string, so a null status throws
		// NullPointerException. Status 1 shows the remaining days in blue, and status 3 shows the
		// overdue days and turns both the date and the status red.
		if (billstatge.getBillStatus().equals("1")) {
				repaymentDate.setText("还剩"+billstatge.getRemainRepay()+"天");
				repaymentDate.setTextColor(mContext.getResources().getColor(
								R.color.bill_blue));
		}
		
		if (billstatge.getBillStatus().equals("3")) {
			repaymentDate.setText("已逾期"+billstatge.getOverdueDay()+"天");
			repaymentDate.setTextColor(mContext.getResources().getColor(
					R.color.red));
			repaymentState.setTextColor(mContext.getResources().getColor(
					R.color.red));
		}

		checkMore = (TextView) view.findViewById(R.id.tv_check_more);
		checkMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BillMoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mFlag", mFlag);
				bundle.putString("flag", "bill");
				bundle.putString("id", billstatge.getOrderId());
				bundle.putString("productName", billstatge.getProductName());
				bundle.putString("userLimit", billstatge.getUserLimit());
				if (bundle == null) {
					Log.e(TAG, "bundle为空");
				}
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});

		payNow = (TextView) view.findViewById(R.id.tv_mashanghuankuan);

		// Statuses 2 and 5 get a details button and a paid-on date. Codes 0, 1, 3, 4 and any
		// unknown code fall to the else branch and get the pay button.
		if (billstatge.getBillStatus().equals("2") ||billstatge.getBillStatus().equals("5")) {
			payNow.setText("账单详情");
			payNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							BillDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("mFlag", mFlag);
					bundle.putString("flag", "bill");
					bundle.putString("billId", billstatge.getBillId());
					intent.putExtras(bundle);
					mActivity.startActivity(intent);

				}
			});
			
			// The repay time is read as milliseconds: Long.valueOf parses it and SimpleDateFormat
			// formats the Number as a yyyy-MM-dd date. A non-numeric value makes Long.valueOf
			// throw NumberFormatException, which is not caught here.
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
			
		} else {
			// billPrice and productPrice both carry getUserLimit, the same amount shown in the
			// row.
			payNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ChoosePayStyleActivity.class);
					Bundle bundle = new Bundle();
					Log.e(TAG, "订单编号：" + billstatge.getBillNo());
					bundle.putString("mFlag", mFlag);
					bundle.putString("billId", billstatge.getBillId());
					bundle.putString("billNo",  billstatge.getBillNo());
					bundle.putString("billPrice",  billstatge.getUserLimit());
					bundle.putString("productName", billstatge.getProductName());
					bundle.putString("productDetails", "第" + billstatge.getCurrentStage()
							+ "/" + billstatge.getStagePlan()
							+ "期");
					bundle.putString("productPrice", billstatge.getUserLimit());
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			});
		}

		llBill = (LinearLayout) view.findViewById(R.id.ll_bill);
		llBill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, BillDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mFlag", mFlag);
				bundle.putString("flag", "bill");
				bundle.putString("billId", billstatge.getBillId());
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Maps codes 0 to 5 to their labels. Each check is independent and the last match wins, and
	 * any other code keeps the default label 待还款, the same as code 1.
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
