// Stands in for the sign-in SDK's jp.elvivan.android.sdk.api.ApiType: the kinds of API call.
package jp.elvivan.android.sdk.api;

public enum ApiType {
    GET_ACCESS_TOKEN,
    REFRESH_ACCESS_TOKEN,
    GET_FAVORITE_FRIENDS,
    GET_FRIENDS,
    GET_PROFILES,
    GET_GROUPS,
    GET_GROUP_MEMBERS,
    GET_SAME_CHANNEL_FRIENDS,
    GET_MY_PROFILE,
    GET_OTP,
    LOGOUT,
    POST_EVENT,
    UPLOAD_PROFILE_IMAGE
}
