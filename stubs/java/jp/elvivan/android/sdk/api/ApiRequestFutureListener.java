// Stands in for the sign-in SDK's jp.elvivan.android.sdk.api.ApiRequestFutureListener: told once when an API call finishes.
package jp.elvivan.android.sdk.api;

public interface ApiRequestFutureListener<RO> {

    void requestComplete(ApiRequestFuture<RO> future);
}
