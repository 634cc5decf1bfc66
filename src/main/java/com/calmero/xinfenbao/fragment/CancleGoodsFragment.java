package com.calmero.xinfenbao.fragment;

import java.util.Arrays;
import java.util.List;

/**
 * 退货的订单（状态 3 退货中、4 已退货、5 退款中、6 已退款）
 */
public class CancleGoodsFragment extends DueToPeriodFragment {

    protected static final String TAG = "CancleGoodsFragment";

    @Override
    protected List<String> statuses() {
        return Arrays.asList("3", "4", "5", "6");
    }

    public String getFragmentName() {
        return TAG;
    }
}
