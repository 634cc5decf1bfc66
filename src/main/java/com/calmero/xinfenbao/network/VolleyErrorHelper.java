/*
 * Maps a Volley failure to one of three string resources by its runtime type, reading the text
 * through the given Context. Timeouts and network failures share one message, and server and auth
 * failures share another. Any other error, including a null one (instanceof is false for null),
 * gets the generic message.
 */
package com.calmero.xinfenbao.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;

/**
 * 根据Volley的错误类型给出提示文字
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        // NoConnectionError 是 NetworkError 的子类
        if (error instanceof TimeoutError || error instanceof NetworkError) {
            return context.getResources().getString(R.string.no_internet);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        return context.getResources().getString(R.string.generic_error);
    }
}
