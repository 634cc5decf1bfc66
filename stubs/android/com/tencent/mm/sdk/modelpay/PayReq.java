// Stand-in for the WeChat SDK's PayReq (billing; the SDK is not available here): the request's fields only.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
