// Stands in for OkGo's com.lzy.okgo.request.PostRequest: a form-encoded POST.
package com.lzy.okgo.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest {

    private final Map<String, String> formParams = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest params(Map<String, String> params) {
        formParams.putAll(params);
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : formParams.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return builder.post(form.build()).build();
    }
}
