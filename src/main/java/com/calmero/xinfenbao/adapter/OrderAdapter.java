/*
 * Binds a list of OrderInfoList records to order rows, inflating a fresh row in getView and
 * filling in shop, product, price, stage plan and used limit text. showStatus then chooses which
 * action buttons each row shows or disables from the order's status string, and Paymentstatus
 * turns that same string into the status label. Each button's click listener opens another
 * activity with a Bundle keyed to the row's order id, and mFlag is passed along to every target
 * except the bill screen.
 */
package com.calmero.xinfenbao.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.activity.BillMoreActivity;
import com.calmero.xinfenbao.activity.OrderDetailsActivity;
import com.calmero.xinfenbao.activity.OrderRuturnActivity;
import com.calmero.xinfenbao.activity.WindowDialogActivity;
import com.calmero.xinfenbao.bean.OrderInfoList;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    private Activity mActivity;
    private List<OrderInfoList> mOrderInfoList;
    protected static final String TAG = "OrderAdapter";
    /**
     * These view fields are reassigned on every getView call, so they point at the last row bound;
     * the click listeners read order data through the captured position, not through these fields.
     */
    private TextView shop, goods_state, goods_desc, use_edu, fenqishu, goods_price;
    private ImageView iv_goods;
    private LinearLayout ll_fenqishushiyongedu;

    private TextView revoke_orders, confirm_orders, confirm_receiving, cancel_orders, check_bill;
    private AlertDialog mAlertDialog;
    private ServerConnector mConnector;
    private LinearLayout order_layout;
    private String ownerUserid;
    /**
     * Passed unchanged under the key "mFlag" to WindowDialogActivity, OrderDetailsActivity and
     * OrderRuturnActivity, but not to BillMoreActivity.
     */
    private String mFlag;
    /**
     * The list is stored by reference, so changes the caller makes to it show up in getCount and
     * getView.
     */
    public OrderAdapter(Context context, Activity activity, List<OrderInfoList> listinfo,String flag) {
        this.mContext = context;
        this.mActivity = activity;
        this.mOrderInfoList = listinfo;
        this.mFlag = flag;
        mConnector = new ServerConnector();
    }

    @Override
    public int getCount() {
        return mOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered or items
        // are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Re-read from shared preferences for every row bound, with null when the "userId" key is
        // absent.
        ownerUserid = SharedPreferencesUtil.getString(mActivity, "userId",null);
        // A new row is inflated each time and convertView is ignored, so visibility and enabled
        // states set by showStatus for one order never carry over to another.
        View view = View.inflate(mContext, R.layout.item_order_all, null);
        check_bill = (TextView) view.findViewById(R.id.check_bill);
        ll_fenqishushiyongedu = (LinearLayout) view.findViewById(R.id.ll_fenqishushiyongedu);
        // getOrderStatus() must not be null or equals throws a NullPointerException. For status
        // "2" the installment row is hidden and check_bill shown here, because the showStatus
        // branch for "2" does not touch the installment row.
        if (mOrderInfoList.get(position).getOrderStatus().equals("2")){
            ll_fenqishushiyongedu.setVisibility(View.GONE);
            check_bill.setVisibility(View.VISIBLE);
        }
        order_layout = (LinearLayout) view.findViewById(R.id.ll_order_layout);
        shop = (TextView) view.findViewById(R.id.shop);

        shop.setText(mOrderInfoList.get(position).getShopName());
        goods_state = (TextView) view.findViewById(R.id.goods_state);
        goods_state.setText(Paymentstatus(mOrderInfoList.get(position).getOrderStatus()));  //商品状态

        iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
        goods_desc = (TextView) view.findViewById(R.id.goods_desc);
        goods_desc.setText(mOrderInfoList.get(position).getProductName());
        goods_price = (TextView) view.findViewById(R.id.goods_price);
        goods_price.setText("￥" + mOrderInfoList.get(position).getProductPrice());

        fenqishu = (TextView) view.findViewById(R.id.fenqishu);
        fenqishu.setText("分期数： " + mOrderInfoList.get(position).getStagePlan() + "期");
        use_edu = (TextView) view.findViewById(R.id.use_edu);
        use_edu.setText("使用额度：￥ " + mOrderInfoList.get(position).getUseLimit());
        revoke_orders = (TextView) view.findViewById(R.id.revoke_orders);
        confirm_orders = (TextView) view.findViewById(R.id.confirm_orders);
        confirm_receiving = (TextView) view.findViewById(R.id.confirm_receiving);
        cancel_orders = (TextView) view.findViewById(R.id.cancel_orders);
        // Must run after all the findViewById calls above, since it works on those row views.
        showStatus(position, ll_fenqishushiyongedu, revoke_orders, confirm_orders, confirm_receiving, cancel_orders, check_bill);
        /**
         * 撤单操作
         */
        revoke_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"订单ID是："+mOrderInfoList.get(position).getId());

                Intent intent = new Intent(mActivity, WindowDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", mOrderInfoList.get(position).getId());
                bundle.putString("status",mOrderInfoList.get(position).getOrderStatus());
                Log.e(TAG,"删除订单标记是："+mFlag);
                bundle.putString("mFlag",mFlag);
                bundle.putString("flag","remove");
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });

        /**
         * 确认收货
         */
        confirm_receiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"订单ID是："+mOrderInfoList.get(position).getId());
                Intent intent = new Intent(mActivity,WindowDialogActivity.class);
                Bundle bundle = new Bundle();
                Log.e(TAG,"确认收货标记是："+mFlag);
                bundle.putString("mFlag",mFlag);
                bundle.putString("flag","confirm");
                bundle.putString("id",mOrderInfoList.get(position).getId());
                bundle.putString("stagePlan",mOrderInfoList.get(position).getStagePlan());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        /**
         * 确认订单
         */
        confirm_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,OrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Id", mOrderInfoList.get(position).getId());
                Log.e(TAG,"确认订单标记是："+mFlag);
                bundle.putString("mFlag",mFlag);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });
        /**
         * 退货退款申请
         */
        cancel_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        OrderRuturnActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mFlag",mFlag);
                bundle.putString("Id",mOrderInfoList.get(position).getId());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        /**
         * 查看账单
         */
        check_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,BillMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag","order");
                bundle.putString("id",mOrderInfoList.get(position).getId());
                bundle.putString("productName",mOrderInfoList.get(position).getProductName());
                bundle.putString("userLimit",mOrderInfoList.get(position).getUseLimit());
                if (bundle == null){
                    Log.e(TAG,"bundle为空");
                }
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        return view;
    }
    /**
     * Picks the button layout for status groups "1"; "2"/"12"/"13"/"14"; "3"; "10"/"11"; and
     * everything else. Any view a branch leaves untouched keeps the state it has in the freshly
     * inflated layout, or the state getView gave it.
     */
    private void showStatus(final int position, LinearLayout ll_fenqishushiyongedu, TextView revoke_orders,
                            TextView confirm_orders, TextView confirm_receiving, TextView cancel_orders, TextView check_bill) {

        if (mOrderInfoList.get(position).getOrderStatus().equals("1")) {//待确认
            confirm_orders.setVisibility(View.VISIBLE);//确认订单
            revoke_orders.setVisibility(View.VISIBLE);//撤单
            check_bill.setVisibility(View.GONE);
            cancel_orders.setVisibility(View.GONE);
        } else if (mOrderInfoList.get(position).getOrderStatus().equals("2") || mOrderInfoList.get(position).getOrderStatus().equals("12") ||
                mOrderInfoList.get(position).getOrderStatus().equals("13") || mOrderInfoList.get(position).getOrderStatus().equals("14")) {//已分期状态是2
            Log.e(TAG,"产品名字："+mOrderInfoList.get(position).getProductName()+"，退货状态："+mOrderInfoList.get(position).getReturnButtonFlag());
            // A return flag of "1" greys out and disables the cancel button; these settings apply
            // even if the length check below leaves it hidden.
            if (mOrderInfoList.get(position).getReturnButtonFlag().equals("1")) {
                cancel_orders.setTextColor(mContext.getResources().getColor(R.color.order_grey2));//不可点状态
                cancel_orders.setBackgroundResource(R.drawable.color_biankuang);
                cancel_orders.setEnabled(false);
            }
            // For example, an 11-character order name skips this block: in status "2" check_bill
            // is still visible from getView, but in "12"–"14" it and cancel_orders keep their
            // layout visibility.
            if(mOrderInfoList.get(position).getOrderName().length() <=10){
                cancel_orders.setVisibility(View.VISIBLE);//退货退款申请
                //查看账单
                check_bill.setVisibility(View.VISIBLE);
                check_bill.setEnabled(true);
            }
            confirm_orders.setVisibility(View.GONE);
            revoke_orders.setVisibility(View.GONE);
        } else if (mOrderInfoList.get(position).getOrderStatus().equals("3")) {
            check_bill.setVisibility(View.VISIBLE);
            // An isBill value other than "0" or "1" leaves check_bill in whatever enabled state
            // the layout gives it.
            if (mOrderInfoList.get(position).getIsBill().equals("0")) {
                check_bill.setEnabled(true);
            } else if (mOrderInfoList.get(position).getIsBill().equals("1")) {
                check_bill.setEnabled(false);
                check_bill.setTextColor(mContext.getResources().getColor(R.color.order_grey3));
            }
            if (mOrderInfoList.get(position).getOrderName().length() <= 10) {
                cancel_orders.setVisibility(View.VISIBLE);
                cancel_orders.setTextColor(mContext.getResources().getColor(R.color.order_grey2));
                cancel_orders.setBackgroundResource(R.drawable.color_biankuang);
                cancel_orders.setEnabled(false);
            }
            // Whatever the order name's length, in status "3" the cancel button ends up visible,
            // greyed out and disabled, and the installment row is hidden.
            cancel_orders.setVisibility(View.VISIBLE);
            cancel_orders.setTextColor(mContext.getResources().getColor(R.color.order_grey2));
            cancel_orders.setBackgroundResource(R.drawable.color_biankuang);
            cancel_orders.setEnabled(false);
            ll_fenqishushiyongedu.setVisibility(View.GONE);
            confirm_orders.setVisibility(View.GONE);
            revoke_orders.setVisibility(View.GONE);
        } else if (mOrderInfoList.get(position).getOrderStatus().equals("10") || mOrderInfoList.get(position).getOrderStatus().equals("11")) {
            ll_fenqishushiyongedu.setVisibility(View.VISIBLE);
            confirm_receiving.setVisibility(View.VISIBLE);
            if (mOrderInfoList.get(position).getOrderName().length() <= 10) {
                cancel_orders.setVisibility(View.VISIBLE);
                // In statuses "10" and "11" the button is relabelled and greyed but never
                // disabled, so it can still be clicked.
                cancel_orders.setText("退货/退款");
                cancel_orders.setTextColor(mContext.getResources().getColor(R.color.order_grey2));
                cancel_orders.setBackgroundResource(R.drawable.color_biankuang);
            }
            confirm_orders.setVisibility(View.GONE);
            revoke_orders.setVisibility(View.GONE);
        }else {
            // Reached for any status not listed above, such as "4", "5", "6", "9" or an unknown
            // value: only a disabled, greyed check_bill stays visible.
            check_bill.setVisibility(View.VISIBLE);
            check_bill.setEnabled(false);
            check_bill.setTextColor(mContext.getResources().getColor(R.color.order_grey3));
            revoke_orders.setVisibility(View.GONE);
            ll_fenqishushiyongedu.setVisibility(View.GONE);
            confirm_orders.setVisibility(View.GONE);
            cancel_orders.setVisibility(View.GONE);
        }

    }


    /**
     * 商品状态
     *
     * @param orderStatus
     * @return
     */
    private String Paymentstatus(String orderStatus) {

        // This default label is returned for any status that none of the checks below match, for
        // example "7" or "8". The checks are independent ifs, but the values are distinct, so at
        // most one of them fires. "2", "12", "13" and "14" all share one label, as do "10" and
        // "11". A null status throws a NullPointerException at the first equals call.
        String mStatus = "待还款";

        if (orderStatus.equals("1")) {
            mStatus = "待确认";
        }
        if (orderStatus.equals("2")) {
            mStatus = "已分期";
        }
        if (orderStatus.equals("3")) {
            mStatus = "退货中";
        }
        if (orderStatus.equals("4")) {
            mStatus = "已退货";
        }
        if (orderStatus.equals("5")) {
            mStatus = "退款中";
        }
        if (orderStatus.equals("6")) {
            mStatus = "已退款";
        }
        if (orderStatus.equals("9")) {
            mStatus = "已还清";
        }
        if (orderStatus.equals("10")) {
            mStatus = "待收货";
        }
        if (orderStatus.equals("11")) {
            mStatus = "待收货";
        }
        if (orderStatus.equals("12")) {
            mStatus = "已分期";
        }
        if (orderStatus.equals("13")) {
            mStatus = "已分期";
        }
        if (orderStatus.equals("14")) {
            mStatus = "已分期";
        }
        return mStatus;
    }

}
