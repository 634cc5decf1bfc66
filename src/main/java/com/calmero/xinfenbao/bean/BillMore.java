/*
 * Wraps one BillList array and hands back the same array it stored, so edits made through either
 * side are shared.
 */
package com.calmero.xinfenbao.bean;

import java.io.Serializable;

public class BillMore implements Serializable{
	
	private BillList[] billList;

	public BillList[] getBillList() {
		return billList;
	}

	public void setBillList(BillList[] billList) {
		this.billList = billList;
	}

	
}
