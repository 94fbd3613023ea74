// Stands in for OkGo's callback base (com.lzy.okgo.callback): the hooks a request calls, all on the main thread except convertResponse.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 注意：调用方的匿名子类里用简单名引用外部类的成员（如 tag、getString、builder、manager 等），
 * 这里不得声明同名的字段或方法，否则会把这些名字截走。
 */
public abstract class AbsCallback<T> {

    /** 请求发出前（调用 execute 的线程，即主线程） */
    public void onBefore(BaseRequest request) {
    }

    /** 后台线程：把成功的响应体转换成结果 */
    public abstract T convertResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** 网络失败、非 2xx 响应或转换失败；response 在网络失败时为 null */
    public void onError(Call call, Response response, Exception e) {
    }

    /** onSuccess 或 onError 之后 */
    public void onAfter(T t, Exception e) {
    }
}
