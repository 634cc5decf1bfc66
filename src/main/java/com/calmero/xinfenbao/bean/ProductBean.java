/*
 * Pairs a result code and message with a ProductInfo payload. Values come in through the
 * three-argument constructor or the setters, and the no-argument constructor leaves all three
 * null.
 */
package com.calmero.xinfenbao.bean;

public class ProductBean  {
	private String resultMessage;
	private String resultCode;
	private ProductInfo data;
	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public ProductInfo getData() {
		return data;
	}

	public void setData(ProductInfo data) {
		this.data = data;
	}

	public ProductBean(String resultMessage, String resultCode, ProductInfo data) {
		super();
		this.resultMessage = resultMessage;
		this.resultCode = resultCode;
		this.data = data;
	}

	public ProductBean() {
		super();
	}

	/**
	 * String concatenation prints a null field as "null" and otherwise calls that field's own
	 * toString, so data shows however ProductInfo formats itself.
	 */
	@Override
	public String toString() {
		return "ProductBean [resultMessage=" + resultMessage + ", resultCode="
				+ resultCode + ", data=" + data + "]";
	}

	
	
}
