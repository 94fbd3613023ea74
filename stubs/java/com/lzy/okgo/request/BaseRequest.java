// Stands in for OkGo's com.lzy.okgo.request.BaseRequest: runs an okhttp3 call and hands its outcome to a callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {

    /** 所有请求共用一个客户端（无需全局初始化） */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected final String url;
    private Object requestTag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.requestTag = tag;
        return this;
    }

    /** 子类填入请求方式和请求体 */
    protected abstract Request buildRequest(Request.Builder builder);

    /**
     * 异步执行：onBefore 立即调用；响应在后台线程转换，onSuccess 或 onError、随后 onAfter 都在主线程调用。
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onBefore(this);
        CLIENT.newCall(buildRequest(new Request.Builder().url(url).tag(requestTag))).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(main, callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(main, callback, call, response, new IOException("HTTP " + response.code() + " " + url));
                    return;
                }
                final T result;
                try {
                    result = callback.convertResponse(response);
                } catch (Exception e) {
                    deliverError(main, callback, call, response, e);
                    return;
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result, call, response);
                        callback.onAfter(result, null);
                    }
                });
            }
        });
    }

    private static <T> void deliverError(Handler main, final AbsCallback<T> callback, final Call call,
                                         final Response response, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
