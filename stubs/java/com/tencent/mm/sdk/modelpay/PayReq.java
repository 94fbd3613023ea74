// Stands in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq: the fields of a WeChat pay request (filled by the app's WeixiPay).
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
