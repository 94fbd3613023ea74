// Stands in for the sign-in SDK's jp.elvivan.android.sdk.api.ApiClient: the calls of the sign-in/social API client.
package jp.elvivan.android.sdk.api;

import java.util.Map;

import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.model.GroupMembers;
import jp.elvivan.android.sdk.model.Groups;
import jp.elvivan.android.sdk.model.Otp;
import jp.elvivan.android.sdk.model.PostEventResult;
import jp.elvivan.android.sdk.model.Profile;
import jp.elvivan.android.sdk.model.Users;

public interface ApiClient {

    ApiRequestFuture<AccessToken> getAccessToken(String authToken, String pinCode, ApiRequestFutureListener<AccessToken> listener);

    ApiRequestFuture<Users> getFavoriteFriends(int start, int size, ApiRequestFutureListener<Users> listener);

    ApiRequestFuture<Users> getFriends(int start, int size, ApiRequestFutureListener<Users> listener);

    ApiRequestFuture<Users> getFriends(String[] mids, ApiRequestFutureListener<Users> listener);

    ApiRequestFuture<Groups> getGroups(int start, int size, ApiRequestFutureListener<Groups> listener);

    ApiRequestFuture<GroupMembers> getGroupMembers(String gid, int start, int size, ApiRequestFutureListener<GroupMembers> listener);

    ApiRequestFuture<Users> getSameChannelFriend(int start, int size, ApiRequestFutureListener<Users> listener);

    ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener);

    ApiRequestFuture<Otp> getOtp(ApiRequestFutureListener<Otp> listener);

    ApiRequestFuture<String> logout(String accessToken, ApiRequestFutureListener<String> listener);

    ApiRequestFuture<PostEventResult> postEvent(String[] mids, int size, String eventType, Map<String, Object> eventParams,
                                                Map<String, Object> contents, ApiRequestFutureListener<PostEventResult> listener);

    ApiRequestFuture<String> uploadProfileImage(String imagePath, ApiRequestFutureListener<String> listener);
}
