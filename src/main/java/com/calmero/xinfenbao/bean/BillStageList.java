package com.calmero.xinfenbao.bean;

/**
 *全部账单分期信息列表
 */
public class BillStageList {

}
