package com.calmero.xinfenbao.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传请求的参数：普通的文字字段和文件字段
 */
public class RequestParams {

	final Map<String, String> mStrings = new LinkedHashMap<String, String>();
	final Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		mStrings.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		mFiles.put(key, file);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mStrings.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		for (Map.Entry<String, File> e : mFiles.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue().getName());
		}
		return sb.toString();
	}
}
