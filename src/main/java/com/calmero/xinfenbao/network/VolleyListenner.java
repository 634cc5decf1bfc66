package com.calmero.xinfenbao.network;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 网络请求回调：成功（onResponse）和失败（onErrorResponse）合在一个类型里，交给NormalPostRequest
 */
public abstract class VolleyListenner implements Response.Listener<JSONObject>, Response.ErrorListener {
}
