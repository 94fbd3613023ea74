// Stands in for the sign-in SDK's jp.elvivan.android.sdk.api.FutureStatus: the state of an API call.
package jp.elvivan.android.sdk.api;

public enum FutureStatus {
    PROCESSING,
    SUCCESS,
    FAILED
}
