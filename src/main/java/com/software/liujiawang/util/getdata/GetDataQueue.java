/*
 * Builds requests against GetDataConfing.ip on top of GetServicesDataQueue and cleans up their
 * replies. Parameters go in either as a flat string map through setParams, or through
 * setParamsNoJson, which can pack all fields into one JSON string under a chosen name. getInfo
 * strips the XML wrapper the .asmx services put around JSON.
 */
package com.software.liujiawang.util.getdata;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据参数打包<br>
 * 1.拥有关于参数的公开标识，用于参数打包<br>
 * 2.统一去掉返回值外层的xml包装<br>
 * 3.其它方法根据需要自行加减
 *
 */
public class GetDataQueue extends GetServicesDataQueue {
    /**
     * Marker entry for setParamsNoJson: its value becomes the single parameter name, and the
     * marker itself is left out of the JSON.
     */
    public static final String Params_key = "Params_key";

    /**
     * 默认构造：设置服务地址并使用POST请求
     */
    public GetDataQueue() {
        super.setIp(GetDataConfing.ip);
        super.setGet(false);
    }

    /**
     * @param method
     * @param tag
     * @param action   相关说明看GetServicesDataQueue属性说明
     * @param params
     * @param callback 请求结束后的回调
     */
    public GetDataQueue(int method, Object tag, String action, Map<String, String> params, GetServicesDataUtil.IGetServicesDataCallBack callback) {
        super(method, tag, false, GetDataConfing.ip, action, params, callback);
    }

    /**
     * 当返回值是json时，统一把前面的 String 和 xml(<?xml version="1.0" encoding="utf-8"?>)去掉
     */
    @Override
    public String getInfo() {
        // Example: <?xml version="1.0" encoding="utf-8"?><string xmlns="...">{"Code":1}</string>
        // loses the declaration, then the opening tag, then the closing tag, leaving {"Code":1}. A
        // null reply, or one that does not start with <?xml, is returned as it is.
        String info = super.getInfo();
        if (info != null && info.startsWith("<?xml")) {
            info = info.substring(info.indexOf(">") + 1).trim();
            if (info.startsWith("<string")) {
                info = info.substring(info.indexOf(">") + 1).trim();
                if (info.endsWith("</string>")) {
                    info = info.substring(0, info.length() - "</string>".length());
                }
            }
        }
        return info;
    }

    /**
     * 不是标准的json参数调用
     *
     * @param nameValuePairs 传入参数map key要参数名，value要参数具体内容
     *                       如果是要将参数的key作为一个json的key放到值里面
     */
    public void setParamsNoJson(Map<String, Object> nameValuePairs) {
        String nullOrValueKey = (String) nameValuePairs.get(Params_key);
        Map<String, String> paramsTemp = new HashMap<String, String>();
        // An absent or empty marker, or the text "null", means flat mode, where each value must be
        // a String or the cast throws.
        if (nullOrValueKey == null || "".equals(nullOrValueKey) || "null".equals(nullOrValueKey)) {
            for (String key : nameValuePairs.keySet()) {
                paramsTemp.put(key, (String) nameValuePairs.get(key));
            }
        } else {
            // Works on a copy so the caller's map keeps the marker. Example:
            // {Params_key:"userInfo", UserName:"a"} becomes one parameter, userInfo, whose value
            // is the JSON of {UserName:"a"}.
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.putAll(nameValuePairs);
            temp.remove(Params_key);
            paramsTemp.put(nullOrValueKey, new JsonMapOrListJsonMap2JsonUtil<String, Object>().map2Json(temp));
        }
        super.setParams(paramsTemp);
    }

    /**
     * Passes the flat String map to the superclass unchanged.
     */
    @Override
    public void setParams(Map<String, String> nameValuePairs) {
        super.setParams(nameValuePairs);
    }

}
