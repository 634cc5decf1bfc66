/*
 * Shows the signed-in user's list of pending bills. initData reads the saved user id and calls
 * billInfo, which asks ServerConnector for the bills. In the Volley callbacks it fills the
 * pull-to-refresh list through BillAdapter, or switches to the no-network or no-bill notice.
 * Tapping the no-network notice runs the same request again, and both the back bar and the
 * hardware back key go to the home fragment through BackToMactivity. The callbacks use views
 * looked up in initView, so initView must have run before initData sends the first request.
 */
package com.calmero.xinfenbao.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.adapter.BillAdapter;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.BillStageBean;
import com.calmero.xinfenbao.bean.Billstatge;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.utils.Log;

import java.util.List;

import org.json.JSONObject;

public class StayStillActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "StayStillActivity";

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_bill);
	}

	private String userID;
	private ServerConnector mConnector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added to SysApplication's tracked activities before super.onCreate runs.
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);

	}

	private LinearLayout llBack;

	private TextView mTitleText;
	// 无网络提示文本
	private TextView netState;
	// 无账单提示文本
	private TextView noBill;

	// 定义PullToRefreshListView
	private PullToRefreshListView mListView;
	private ListView billListView;

	@Override
	void initView() {
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.stay_still);
		netState = (TextView) findViewById(R.id.tv_net_disable);
		noBill = (TextView) findViewById(R.id.tv_no_bill);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_bill);
		// The inner ListView, not the PullToRefreshListView wrapper, receives the adapter and is
		// shown or hidden together with it.
		billListView = mListView.getRefreshableView();

	}

	@Override
	void initData() {
		mConnector = new ServerConnector();
		// Null when no id was saved; billInfo then only shows a toast and sends no request.
		userID = SharedPreferencesUtil.getString(this, "userId", null);
		billInfo();
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		netState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				billInfo();
			}
		});
	}

	private List<Billstatge> mBillList;
	private BillAdapter adapter;

	/**
	 * Each call builds a new BillAdapter from the latest response instead of appending rows, so
	 * retrying from the no-network notice never doubles the entries.
	 */
	private void billInfo() {
		Log.e(TAG, "用户ID是：" + userID);
		if (userID == null) {
			Toast.makeText(StayStillActivity.this, "登陆状态异常",
					Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog(getString(R.string.data_loading));
			mConnector.getStayBill(userID, "0", "100", "A2",
					new VolleyListenner() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network failure the list area is hidden and only the tappable
							// no-network notice stays visible, which gives the user a way to
							// retry.
							netState.setVisibility(View.VISIBLE);
							noBill.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							billListView.setVisibility(View.GONE);
							Toast.makeText(StayStillActivity.this, "请检查网络状态",
									Toast.LENGTH_SHORT).show();
							dismissProgressDialog();
						}

						@Override
						public void onResponse(JSONObject response) {
							Log.e(TAG, "查询账单返回信息：" + response);

							netState.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							billListView.setVisibility(View.VISIBLE);

							Gson gson = new Gson();
							BillStageBean billStageBen = gson.fromJson(
									response.toString(), BillStageBean.class);
							// Result code "0" means success. Any other code goes to the else
							// branch, where "9988" opens the notice dialog and other codes show
							// the server's message as a toast.
							if ("0".equals(billStageBen.getResultCode())) {
								// 把返回的数据列表放在一个集合中，反复调用刷新方法时，有重复数据时将当前集合数据清空
								if (mBillList != null)
									mBillList.clear();
								// 把信息解析成字符串放到list集合中并返回
								mBillList = billStageBen.getIntegrationBill()
										.getBillList();
								// 传递参数，传递给BillAdapter，显示账单列表
								adapter = new BillAdapter(StayStillActivity.this,StayStillActivity.this,mBillList, "stayStill");
								// 绑定适配器
								billListView.setAdapter(adapter);
								// 如果adapter中的count为0，则没有账单，显示消息
								if (adapter.getCount() == 0) {
									Log.e(TAG, "adapter.getCount()--------"
											+ adapter.getCount());
									noBill.setVisibility(View.VISIBLE);
									netState.setVisibility(View.GONE);
								} else {
									noBill.setVisibility(View.GONE);
								}

							} else {
								// This early return skips the onRefreshComplete call at the end of
								// the callback.
								if (billStageBen.getResultCode().equals("9988")) {
									Log.e(TAG, "返回Message："
											+ billStageBen.getResultMessage());
									AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
											StayStillActivity.this);
									alertDialogUtils.showNoticeDialog();
									dismissProgressDialog();
									return;
								}
								dismissProgressDialog();
								Toast.makeText(StayStillActivity.this,
										billStageBen.getResultMessage(),
										Toast.LENGTH_SHORT).show();
							}
							mListView.onRefreshComplete();
							dismissProgressDialog();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			// Goes to the home fragment index; unlike the back-key path, finish is not called
			// here.
			BackToMactivity.BackMain(this, ConstantUtils.HOME_FRAGMENT_INDEX);
			break;
		default:
			break;
		}
	}

	/**
	 * 覆盖activity 类的onKeyDown（按下键盘监听）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Returning true consumes the back key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			BackToMactivity.BackMain(this, ConstantUtils.HOME_FRAGMENT_INDEX);
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

}
