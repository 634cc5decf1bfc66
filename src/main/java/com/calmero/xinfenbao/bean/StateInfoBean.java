/*
 * Holds a result code, message, type and recommendation code as Strings, plus seven nested
 * objects, each with its own getter and setter. toString joins all eleven fields into one line.
 * The fixed serialVersionUID means Java serialization does not derive a new one when the class
 * changes.
 */
package com.calmero.xinfenbao.bean;

import java.io.Serializable;

public class StateInfoBean implements Serializable {
	
	/**
	 * 序列化版本ID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 枚举状态码
	 */
	private String resultCode;
	/**
	 * 处理最新状态描述
	 */
	private String resultMessage;
	/**
	 * A free String; no code here restricts or interprets its values.
	 */
	private String type;
	/**
	 * 推荐码
	 */
	private String userRecomNum;
	/**
	 * 基本信息
	 */
	private MemberInfo memberInfo;
	/**
	 * 职业信息
	 */
	private JobInfo jobInfo;
	
	/**
	 * 学生信息
	 */
	private StudentInfo studentInfo;
	/**
	 * 联系人信息
	 */
	private ContactsInfo contactsInfo;
	/**
	 * 储蓄卡信息
	 */
	private DepositCard depositCard;
	/**
	 * 信用卡信息
	 */
	private CreditCard creditCard;
	/**
	 * 驾驶证信息
	 */
	private DrivingLicense drivingLicense;
	/**
	 * Each nested object appears through its own toString, or as "null" when unset, so building
	 * this string never throws on a null field.
	 */
	@Override
	public String toString() {
		return "StateInfoBean [resultCode=" + resultCode + ", resultMessage=" + resultMessage + ", type=" + type
				+ ", userRecomNum=" + userRecomNum + ", memberInfo=" + memberInfo + ", jobInfo=" + jobInfo
				+ ", studentInfo=" + studentInfo + ", contactsInfo=" + contactsInfo + ", depositCard=" + depositCard
				+ ", creditCard=" + creditCard + ", drivingLicense=" + drivingLicense + "]";
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Writing an instance to an object stream succeeds only if every non-null nested object's
	 * class is itself Serializable; null fields are written as null.
	 */
	public MemberInfo getMemberInfo() {
		return memberInfo;
	}
	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}
	public JobInfo getJobInfo() {
		return jobInfo;
	}
	public void setJobInfo(JobInfo jobInfo) {
		this.jobInfo = jobInfo;
	}
	public StudentInfo getStudentInfo() {
		return studentInfo;
	}
	public void setStudentInfo(StudentInfo studentInfo) {
		this.studentInfo = studentInfo;
	}
	public ContactsInfo getContactsInfo() {
		return contactsInfo;
	}
	public void setContactsInfo(ContactsInfo contactsInfo) {
		this.contactsInfo = contactsInfo;
	}
	public DepositCard getDepositCard() {
		return depositCard;
	}
	public void setDepositCard(DepositCard depositCard) {
		this.depositCard = depositCard;
	}
	public CreditCard getCreditCard() {
		return creditCard;
	}
	public void setCreditCard(CreditCard creditCard) {
		this.creditCard = creditCard;
	}
	public DrivingLicense getDrivingLicense() {
		return drivingLicense;
	}
	public void setDrivingLicense(DrivingLicense drivingLicense) {
		this.drivingLicense = drivingLicense;
	}
	public String getUserRecomNum() {
		return userRecomNum;
	}
	public void setUserRecomNum(String userRecomNum) {
		this.userRecomNum = userRecomNum;
	}
	
	
}
