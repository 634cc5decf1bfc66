/*
 * Volley POST request that sends a form map, attaches user, authentication and device headers, and
 * turns the response body into a JSONObject. Volley calls getParams and getHeaders when it builds
 * the request, then parseNetworkResponse, then deliverResponse with the parsed object, which goes
 * to the listener given at construction. Headers are rebuilt on each getHeaders call from the
 * "Headers" preferences file, package info, build fields and telephony services. getOperators is
 * static and maps the SIM's subscriber ID prefix to a short carrier code used as one of those
 * headers.
 */
package com.calmero.xinfenbao.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 定义一个返回JSONObject的POST请求
 *
 */
public class NormalPostRequest extends Request<JSONObject> {
    private static final String TAG = "NormalPostRequest";
    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mMap;
    private PackageInfo packInfo;


    /**
     * The map becomes the form body as given; the error listener goes to Volley, while the success
     * listener is kept for deliverResponse.
     */
    public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> map) {
        super(Method.POST, url, errorListener); /*参数1：指定我们请求类型：POST***/
        this.mMap = map;
        this.mListener = listener;
    }

    /***
     * 以表单形式上传的请求参数
     *
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        return mMap;
    }

    /***
     * 请求头：用户信息、认证信息和设备信息
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();

        // Reads the stored user ID and password hash; with no stored ID the userId header is an
        // empty string.
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("Headers", Context.MODE_PRIVATE);
        String userID = sp.getString("sUserId", "");
        // 登录时存的是登录密码的MD5；未登录时与空密码的MD5相同
        String pwd = sp.getString("sPwd", MD5Util.getMD5String(""));
        PackageManager manager = MyApplication.getAppContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        // One timestamp feeds both the plain timestamp field and the hashed secretKey field, so
        // the server can recompute the hash from the same millisecond value.
        long TIMESTAMP = System.currentTimeMillis();
        String platform = "Android";
        String carrierName = getOperators(MyApplication.getAppContext());
        String phoneModel = Build.MODEL;
        String phoneBrand = Build.MANUFACTURER;
        String OSVersion = Build.VERSION.RELEASE;
        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();

        Log.i(TAG, "请求头信息：userID是：" + userID + ",时间戳：timestamp=" + TIMESTAMP + "平台标识" + platform
                + "，软件版本号：" + version + "，运营商：" + carrierName + "，手机品牌：" + phoneBrand + "，设备号：" + phoneModel + ",手机系统版本：" + OSVersion + ",IEME号：" + imei);
        headers.put("userId", userID);
        headers.put("password", pwd);
        // The value has the form timestamp=T;secretKey=MD5 of T, the fixed key string and userId
        // joined; e.g. with T=1000 and userId "7", the hashed input starts with "1000" and ends
        // with "7".
        headers.put("authentication", "timestamp=" + TIMESTAMP + ";secretKey=" + MD5Util.getMD5String(TIMESTAMP + "YOUR_SECRET_KEY" + userID));
        headers.put("sysType", platform);
        headers.put("sysVersion", version);
        headers.put("uuid", imei);
        headers.put("OSversion", OSVersion);
        // Brand and model are joined with no separator between them.
        headers.put("phoneModel", phoneBrand + phoneModel);
        // May be null when getOperators cannot match the subscriber ID.
        headers.put("carrierName", carrierName);

        return headers;
    }

    /***
     * 解析响应的json数据
     * 在子线程运行
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> jsonObjectResponse;

        try {
            // The charset comes from the Content-Type header, with Volley's default when none is
            // named.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry built from the response headers lets Volley's cache reuse this
            // result.
            jsonObjectResponse = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, which Volley hands to the error listener instead
            // of calling deliverResponse.
            jsonObjectResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            jsonObjectResponse = Response.error(new ParseError(je));
        }
        return jsonObjectResponse;
    }

    /****
     * 把响应的数据分发到主线程中
     *
     */
    @Override
    public void deliverResponse(JSONObject response) {
        // Reached only when parseNetworkResponse returned a success.
        mListener.onResponse(response);
    }

    /**
     * 获取运营商名称的方法
     *
     * @return 运营商代码（CM、CU、CT），无法识别时为null
     */
    public static String getOperators(Context context) {

        String providersName = null;
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The subscriber ID begins with country and network codes, so its first five digits
        // identify the carrier.
        String IMSI = iPhoneManager.getSubscriberId();//取出IMSI - 国际移动用户识别码（International Mobile Subscriber Identification Number）（是区别移动用户的标志，储存在SIM卡中，可用于区别移动用户的有效信息）
        if (IMSI == null || IMSI.equals("")) {
            // A null or empty subscriber ID yields null without logging.
            return providersName;
        }

        // Two prefixes map to the same code CM; any prefix not listed below leaves the result
        // null.
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            //中国移动
            providersName = "CM";
            Log.i(TAG, "移动");
        } else if (IMSI.startsWith("46001")) {
            //中国联通
            providersName = "CU";
            Log.i(TAG, "联通");
        } else if (IMSI.startsWith("46003")) {
            //中国电信
            providersName = "CT";
            Log.i(TAG, "电信");
        }
        return providersName;
    }


}
