/*
 * Shows the signed-in user's orders in a pull-to-refresh list. The list reloads from the server
 * each time the fragment resumes, is shown again after being hidden, is pulled down, or when the
 * no-network text is tapped. Every load goes through orderInfo, which uses the user ID cached by
 * initData and the views bound by initView, so both must run before the first load. The response
 * is parsed with Gson, and its result code selects one of three paths: rebuild the list and
 * adapter, show a notice dialog, or toast the server message. Pending requests with this
 * fragment's tag are cancelled when it stops.
 */
package com.calmero.xinfenbao.fragment;

import android.app.Activity;
import android.os.Bundle;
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
import com.calmero.xinfenbao.adapter.OrderAdapter;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.bean.OrderBen;
import com.calmero.xinfenbao.bean.OrderInfoList;
import com.calmero.xinfenbao.network.NotifyOrderListener;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.NetUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnRefreshListener2 so pull-down and pull-up arrive as separate callbacks; only
 * pull-down loads data.
 */
public class MyOrderFragment extends BaseFragment implements  PullToRefreshBase.OnRefreshListener2<ListView>{

    protected static final String TAG = "MyOrderFragment";
    private NotifyOrderListener mOrderListener;
    private PullToRefreshListView mListView;
    private OrderAdapter adapter;
    private ServerConnector mConnector;
    /**
     * Backing list given to each new OrderAdapter. It is created here and only cleared and
     * refilled afterwards, so it is never null.
     */
    private List<OrderInfoList> orderInfoList = new ArrayList<OrderInfoList>();
    /**
     * Read once in initData. When no value is stored it stays null, and orderInfo then only shows
     * a toast instead of sending a request.
     */
    private String userID;
    private TextView noOrder;//无订单
    private TextView netState;//无网络
    private ListView orderListView;

    Date date = new Date();

    private Activity mActivity;
    private TextView mTitleText;
    /**
     * Keeps the host activity for toasts, preferences, the adapter and dialogs used inside the
     * asynchronous callbacks.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order, container, false);
        return  view;
    }
    
    /**
     * Each return to the foreground refetches the whole order list.
     */
    public void onResume() {
        super.onResume();
        orderInfo();
    }
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onPause();
		} else {
			onResume();
		}
	}
    /**
     * Runs after onCreateView and before onResume, so the views, connector and user ID are ready
     * before the first orderInfo call touches them.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        initData();
        setListener();
    }
    private void initView(View view)
    {
    	mTitleText = (TextView) view.findViewById(R.id.title_tv);
    	mTitleText.setText(R.string.my_order);
    	netState = (TextView) view.findViewById(R.id.tv_net_disable);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview_order);
        // Inner ListView that actually holds the adapter; visibility is set on both it and its
        // pull-to-refresh wrapper.
        orderListView = mListView.getRefreshableView();
        noOrder = (TextView) view.findViewById(R.id.tv_no_order);
    }
    private void initData() {
        mConnector = new ServerConnector();
        userID = SharedPreferencesUtil.getString(mActivity, "userId", null);
    }
    private void setListener() {
        mListView.setOnRefreshListener(this);
        // Tapping the no-network text retries the load.
        netState.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                orderInfo();
                
            }
        });
    }
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // When offline, no request is sent, but onRefreshComplete is still called so the pull
        // header leaves its refreshing state.
        if (NetUtils.isNetConnect(getActivity())) {
            // The last-updated label is stamped when the request is sent, not when the response
            // arrives.
            orderInfo();
            // 上次刷新的时间
            mListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString());
        } else {
            mListView.onRefreshComplete();
            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Pull-up is accepted but ignored.
     */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        
    }
    /**
     * Shows a progress dialog and requests orders with the fixed arguments "0" and "100". Every
     * callback branch ends the pull refresh and dismisses the dialog.
     */
    private void orderInfo() {
        Log.e(TAG, "用户ID是：" + userID);
        if (userID == null) {
            Toast.makeText(mActivity, "登陆状态异常", Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog(getString(R.string.data_loading));
            mConnector.getorder(userID, "0", "100", new VolleyListenner() {
                
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any Volley error only the no-network text is left visible, and it doubles
                    // as the retry control.
                    netState.setVisibility(View.VISIBLE);
                    noOrder.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    orderListView.setVisibility(View.GONE);
                    Toast.makeText(mActivity, "请检查网络状态", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "查询订单返回信息：" + error);
                    mListView.onRefreshComplete();
                    dismissProgressDialog();
                }
                
                @Override
                public void onResponse(JSONObject response) {
                    Log.e(TAG, "查询订单返回信息：" + response);
                    netState.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    orderListView.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    // Parses the whole JSON response into OrderBen; result code "0" is treated as
                    // success.
                    OrderBen orderBen = gson.fromJson(response.toString(), OrderBen.class); 
                    if (orderBen.getResultCode().equals("0")) {
                        OrderInfoList[] array = orderBen.getData().getOrderInfoList();
                        if (orderInfoList != null) {
                            // Clears before refilling so repeated refreshes replace rows instead
                            // of duplicating them.
                            orderInfoList.clear();
                        }
                         for (int i = 0; i < array.length; i++) {
                             orderInfoList.add(array[i]);
                        }
                         if (orderInfoList != null) {
                             Log.e(TAG, "订单列表的长度是：" + orderInfoList.size());
                             // Builds a new adapter on every successful load, passing the activity
                             // twice, the list and the string "orderConfirmed".
                             adapter = new OrderAdapter(mActivity, mActivity, orderInfoList, "orderConfirmed");
                             orderListView.setAdapter(adapter);
                             
                             // An empty result swaps the list for the no-orders text.
                             if (adapter.getCount() == 0) {
                                 noOrder.setVisibility(View.VISIBLE);
                                 netState.setVisibility(View.GONE);
                             } else {
                                 noOrder.setVisibility(View.GONE);
                             }
                         }
                         mListView.onRefreshComplete();
                    } else if (orderBen.getResultCode().equals("9988")) {
                        Log.e(TAG, "返回Message：" + orderBen.getResultMessage());
                        AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
                                mActivity);
                        alertDialogUtils.showNoticeDialog();
                        mListView.onRefreshComplete();
                        dismissProgressDialog();
                        return;
                    } else {
                        mListView.onRefreshComplete();
                        dismissProgressDialog();
                        Toast.makeText(mActivity, orderBen.getResultMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    dismissProgressDialog();
                }

            });

        }
    }
    
    public String getFragmentName() {
        return TAG;
    }
    
    public void setOrderView(NotifyOrderListener listener) {
        mOrderListener = listener;
    }
    public void onStop() {
        super.onStop();
        // Cancels requests in the app-wide Volley queue tagged "MyOrderFragmentpost"; Volley does
        // not deliver responses for cancelled requests.
        MyApplication.getHttpQueue().cancelAll("MyOrderFragmentpost");
    }
  
}
