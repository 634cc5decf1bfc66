package com.calmero.xinfenbao.http;

import org.apache.http.Header;

/**
 * 上传结果的回调，在主线程调用
 */
public abstract class AsyncHttpResponseHandler {

	/** 服务器回答了2xx */
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/** 其它状态码，或者连接失败（statusCode为0） */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
