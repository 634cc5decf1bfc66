/*
 * Shows the user's bills in a pull-to-refresh list. onViewCreated binds the views, creates the
 * server connector, reads the stored user id and then registers the listeners. After that,
 * resuming, un-hiding, pulling down and tapping the network-error label all call billInfo.
 * billInfo requests the bills, replaces the list adapter on success, and switches between the
 * list, an empty-bill label and the network-error label. onStop cancels pending requests that
 * carry this fragment's tag.
 */
package com.calmero.xinfenbao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.adapter.BillAdapter;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.bean.BillStageBean;
import com.calmero.xinfenbao.bean.Billstatge;
import com.calmero.xinfenbao.bean.IntegrationBill;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.NetUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MyBillFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	/**
	 * Also forms the request tag TAG + "post" that onStop cancels.
	 */
	public static final String TAG = "MyBillFragment";
	private Date latestRepay;// 最后还款日
	private BigDecimal stageAmount;// 尾期费用
	private ListView billListView;
	private BillAdapter adapter;// 账单适配器
	/**
	 * Replaced, not merged, on each successful load.
	 */
	private List<Billstatge> mBillList;
	private String userID;
	private Handler handler = new Handler();
	private IntegrationBill integrationBill=null;
	private Activity mActivity;
	private TextView mTitleTv, netState, noBill;
	private ServerConnector mConnector;
	private Billstatge[] billArray =null;

	Date date = new Date();
	
	private PullToRefreshListView mListView;
	
	private int mPagedsSize = 0;
	
	/**
	 * Builds the fragment with no arguments.
	 */
	public static MyBillFragment newInstance() {
		MyBillFragment mFragment = new MyBillFragment();
		return mFragment;
	}
	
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
		// Inflated against container without attaching it, so the root's layout parameters are
		// generated for the container's layout type.
		View view = inflater.inflate(R.layout.activity_bill, container, false);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "====onResume");
		// Every resume reloads the bills.
		billInfo();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding and showing the fragment do not run the lifecycle callbacks, so they are
		// forwarded here; showing the screen again reloads through onResume.
		super.onHiddenChanged(hidden);
		if (hidden) {
			onPause();
		}else {
			onResume();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initData();
		setListener();
		
	}

	private void initViews(View view) {
		mTitleTv = (TextView) view.findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.my_bill);
		netState = (TextView) view.findViewById(R.id.tv_net_disable);
		noBill = (TextView) view.findViewById(R.id.tv_no_bill);
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview_bill);
		billListView = mListView.getRefreshableView();
	}
	
	/**初始化连接器并读取用户ID*/
	private void initData() {
		mConnector = new ServerConnector();
		// With a null default, billInfo refuses to query when no id is stored.
		userID = SharedPreferencesUtil.getString(mActivity, "userId", null);
	}

	private void setListener() {
		
		mListView.setOnRefreshListener(this);
		
		netState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				billInfo();
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// When offline, the refresh header is ended at once so it does not keep spinning; when
		// online, billInfo's callbacks end it.
		if (NetUtils.isNetConnect(getActivity())) {
			billInfo();
			// Set when the request is sent, not when it completes.
			mListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString());
		} else {
			mListView.onRefreshComplete();
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		
	}
	
	
	/**
	 * 账单信息
	 */
	private void billInfo() {
		Log.e(TAG, "用户ID是："+userID);
		// Without a user id no request is made and no progress dialog is shown.
		if (userID == null) {
			Toast.makeText(mActivity, "登陆状态异常", Toast.LENGTH_SHORT).show();
		}else{
		showProgressDialog(getString(R.string.data_loading));
		mConnector.getBill(userID, "0", "100", new VolleyListenner() {
			
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "查询账单返回信息："+ response);
				// Any response, even one with a failure code, brings the list back and hides the
				// network label.
				netState.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				billListView.setVisibility(View.VISIBLE);
				Gson gson = new Gson();
				BillStageBean billStageBen = gson.fromJson(response.toString(), BillStageBean.class);
				if ("0".equals(billStageBen.getResultCode())) {
					//必须清空了否则上次数据继续保留
					if (mBillList != null) {
						mBillList.clear();
					}
					// The adapter is rebuilt over the new list on every load rather than being
					// notified of changes.
					mBillList = billStageBen.getIntegrationBill().getBillList();
					adapter = new BillAdapter(mActivity, mActivity, mBillList, "bill");					
					billListView.setAdapter(adapter);
					// An empty result shows the no-bill label instead.
					if (adapter.getCount() == 0) {
						Log.e(TAG, "adapter.getCount()--------"+adapter.getCount());
						noBill.setVisibility(View.VISIBLE);
						netState.setVisibility(View.GONE);
					}else {
						noBill.setVisibility(View.GONE);
					}
				}else if (billStageBen.getResultCode().equals("9988")) {
					Log.e(TAG, "返回Message："+billStageBen.getResultMessage());
					AlertDialogUtils alertDialogUtils = new AlertDialogUtils(mActivity);
					alertDialogUtils.showNoticeDialog();
					mListView.onRefreshComplete();
					dismissProgressDialog();
					return;
				}
				else{
					dismissProgressDialog();
					Toast.makeText(mActivity, billStageBen.getResultMessage(), Toast.LENGTH_SHORT).show();
				}
				// Runs after success and after any failure code other than "9988", ending the pull
				// header's spinner.
				mListView.onRefreshComplete();
				dismissProgressDialog();
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the list is hidden and the tappable network label is shown;
				// tapping it retries through billInfo.
				netState.setVisibility(View.VISIBLE);
				noBill.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				billListView.setVisibility(View.GONE);
				Log.e(TAG, "");
				Toast.makeText(mActivity, "请检查网络状态", Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				dismissProgressDialog();
			}
		});
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Volley's cancelAll drops requests with this tag that are still queued or in flight, so
		// their callbacks do not run after the fragment stops.
		MyApplication.getHttpQueue().cancelAll(TAG+"post");
	};
	
}
