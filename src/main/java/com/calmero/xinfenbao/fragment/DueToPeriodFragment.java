package com.calmero.xinfenbao.fragment;

import android.os.Bundle;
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
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 分期中的订单（状态 2、12、13、14）：与 MyOrderFragment 同样加载全部订单，再按状态筛选
 */
public class DueToPeriodFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    protected static final String TAG = "DueToPeriodFragment";
    private PullToRefreshListView mListView;
    private ListView orderListView;
    private TextView noOrder;//无订单
    private TextView netState;//无网络
    private List<OrderInfoList> orderInfoList = new ArrayList<OrderInfoList>();

    /** 本页显示的订单状态 */
    protected List<String> statuses() {
        return Arrays.asList("2", "12", "13", "14");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order, container, false);
        netState = (TextView) view.findViewById(R.id.tv_net_disable);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview_order);
        orderListView = mListView.getRefreshableView();
        noOrder = (TextView) view.findViewById(R.id.tv_no_order);
        mListView.setOnRefreshListener(this);
        netState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderInfo();
            }
        });
        return view;
    }

    public void onResume() {
        super.onResume();
        orderInfo();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        orderInfo();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    private void orderInfo() {
        String userID = SharedPreferencesUtil.getString(getActivity(), "userId", null);
        if (userID == null) {
            Toast.makeText(getActivity(), "登陆状态异常", Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog(getString(R.string.data_loading));
        new ServerConnector().getorder(userID, "0", "100", new VolleyListenner() {

            @Override
            public void onErrorResponse(VolleyError error) {
                netState.setVisibility(View.VISIBLE);
                noOrder.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mListView.onRefreshComplete();
                Toast.makeText(getActivity(), "请检查网络状态", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                mListView.onRefreshComplete();
                netState.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                OrderBen orderBen = new Gson().fromJson(response.toString(), OrderBen.class);
                if ("0".equals(orderBen.getResultCode())) {
                    orderInfoList.clear();
                    for (OrderInfoList order : orderBen.getData().getOrderInfoList()) {
                        if (statuses().contains(order.getOrderStatus())) {
                            orderInfoList.add(order);
                        }
                    }
                    orderListView.setAdapter(new OrderAdapter(getActivity(), getActivity(),
                            orderInfoList, "orderConfirmed"));
                    noOrder.setVisibility(orderInfoList.isEmpty() ? View.VISIBLE : View.GONE);
                } else if ("9988".equals(orderBen.getResultCode())) {
                    new AlertDialogUtils(getActivity()).showNoticeDialog();
                } else {
                    Toast.makeText(getActivity(), orderBen.getResultMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public String getFragmentName() {
        return TAG;
    }

    public void onStop() {
        super.onStop();
        MyApplication.getHttpQueue().cancelAll(getFragmentName() + "post");
    }
}
