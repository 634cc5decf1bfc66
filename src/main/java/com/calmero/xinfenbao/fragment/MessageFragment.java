/*
 * Shows the message screen: a title, a no-message label and four reminder rows (order, bill,
 * review, overdue), each holding a message text and a date. onViewCreated binds these views, and
 * every view field is null before it runs.
 */
package com.calmero.xinfenbao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;

/**
 * 消息界面
 *
 */
public class MessageFragment extends BaseFragment {
	protected static final String TAG = "MessageFragment";
	/**
	 * Set in onAttach from the host activity.
	 */
	private Activity mActivity;
	/**
	 * Label for the state in which there are no messages.
	 */
	private TextView noMessage;
	private TextView mTitleText;
	//订单提醒
	private TextView orderMessage, orderDate;
	private RelativeLayout rlOrder;
	//账单提醒
	private TextView billMessage, billDate;
	private RelativeLayout rlBill;
	//审核提醒
	private TextView auditingMessage, auditingDate;
	private RelativeLayout rlAuditing;
	//已逾期
	private TextView overdueMessage, overdueDate;
	private RelativeLayout rlOverdue;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout parameters are not applied until
		// the view is attached.
		View view = inflater.inflate(R.layout.fragment_message, null, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setListener();
	}
	
	/**
	 * All ids come from fragment_message; each reminder row is looked up together with its message
	 * and date views.
	 */
	private void initView(View view) {
		
		mTitleText = (TextView) view.findViewById(R.id.title_tv);
		mTitleText.setText(R.string.message);
		noMessage = (TextView) view.findViewById(R.id.no_message);
		rlOrder = (RelativeLayout) view.findViewById(R.id.rl_order);
		orderMessage = (TextView) view.findViewById(R.id.tv_order_message);
		orderDate = (TextView) view.findViewById(R.id.order_date);
		
		rlBill = (RelativeLayout) view.findViewById(R.id.rl_bill);
		billMessage = (TextView) view.findViewById(R.id.tv_bill_message);
		billDate = (TextView) view.findViewById(R.id.bill_date);
		
		rlAuditing =(RelativeLayout) view.findViewById(R.id.rl_auditing);
		auditingMessage = (TextView) view.findViewById(R.id.tv_auditing_message);
		auditingDate = (TextView) view.findViewById(R.id.auditing_date);
		
		rlOverdue = (RelativeLayout) view.findViewById(R.id.rl_overdue);
		overdueMessage = (TextView) view.findViewById(R.id.tv_overdue_message);
		overdueDate = (TextView) view.findViewById(R.id.overdue_date);
	}
	
	private void setListener() {
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

}
