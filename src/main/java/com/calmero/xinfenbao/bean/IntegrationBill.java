package com.calmero.xinfenbao.bean;

import java.util.List;

/**
 * 账单列表
 */
public class IntegrationBill {

	// 每个分期订单的当前账单
	private List<Billstatge> billList;

	public List<Billstatge> getBillList() {
		return billList;
	}

	public void setBillList(List<Billstatge> billList) {
		this.billList = billList;
	}
}
