package com.software.liujiawang.upadateversion;

import android.app.Service;

/**
 * 版本更新服务的基类：子类在onResponses里处理服务器返回的版本信息
 */
public abstract class AVersionService extends Service
{
    /**
     * 收到服务器返回的版本信息
     *
     * @param service  当前服务
     * @param response 服务器返回的原文
     */
    public abstract void onResponses(AVersionService service, String response);
}
