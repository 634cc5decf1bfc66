package com.calmero.xinfenbao.bean;

/**
 * 账单分期列表
 */
public class StageList{

}
