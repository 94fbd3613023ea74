// Stands in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. WeChat (a billing service) can't be had here: the API it makes reaches no client, so nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** 不使用 context（调用方在字段初始化时、onCreate 之前调用） */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            /** 请求到不了微信：不付款，也不会有支付结果广播 */
            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
