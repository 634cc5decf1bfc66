package com.calmero.xinfenbao.exception;

/**
 * 自定义异常
 */
public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomException(String message) {
		super(message);
	}
}
