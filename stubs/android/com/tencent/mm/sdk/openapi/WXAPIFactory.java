// Stand-in for the WeChat SDK's WXAPIFactory (billing; the SDK is not available here).
// WeChat counts as installed; a request sent to it is only kept (for tests to read), so no payment is ever made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** The last payment request sent to WeChat; nothing answers it. */
    public static PayReq sentReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                sentReq = req;
                return true;
            }
        };
    }
}
