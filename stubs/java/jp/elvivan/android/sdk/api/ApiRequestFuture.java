// Stands in for the sign-in SDK's jp.elvivan.android.sdk.api.ApiRequestFuture: the pending or finished result of one API call.
package jp.elvivan.android.sdk.api;

public interface ApiRequestFuture<RO> {

    FutureStatus getStatus();

    /** 成功时的结果，否则为 null */
    RO getResponseObject();
}
