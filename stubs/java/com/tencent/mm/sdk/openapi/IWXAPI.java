// Stands in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: the app's handle to the WeChat client.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    /** 向微信注册本应用；微信不可用时返回 false */
    boolean registerApp(String appId);

    /** 把请求交给微信；微信不可用时返回 false */
    boolean sendReq(PayReq req);
}
