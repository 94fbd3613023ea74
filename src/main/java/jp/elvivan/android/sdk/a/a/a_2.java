/*
 * Implements ApiClient by building a parameter object c with an ApiType for each call and routing
 * it through the private a(params, listener). That method derives a key with a.a and keeps at most
 * one pending future per key in map c, guarded by synchronized(this). Callers whose key is already
 * pending just add their listener to the existing future. A new key stores a new future and runs a
 * Runnable b on a cached thread pool. The Runnable first tries the session's stored response, then
 * falls back to a_3. In every case it finally removes the key, so a later identical call starts a
 * fresh run.
 */
package jp.elvivan.android.sdk.a.a;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import jp.elvivan.android.sdk.a.a.a.o;
import jp.elvivan.android.sdk.api.ApiClient;
import jp.elvivan.android.sdk.api.ApiRequestFuture;
import jp.elvivan.android.sdk.api.ApiRequestFutureListener;
import jp.elvivan.android.sdk.api.ApiType;
import jp.elvivan.android.sdk.api.FutureStatus;
import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.model.GroupMembers;
import jp.elvivan.android.sdk.model.Groups;
import jp.elvivan.android.sdk.model.Otp;
import jp.elvivan.android.sdk.model.PostEventResult;
import jp.elvivan.android.sdk.model.Profile;
import jp.elvivan.android.sdk.model.Users;

/**
 * LINE API用のクライアント実装クラス
 *
 */
public final class a_2 implements ApiClient {

    /**
     * Set to a new o in the constructor; Runnable b hands every request and its future to a_3.a
     * when the session supplies no response.
     */
    final jp.elvivan.android.sdk.a.a.b a_3;

    public a_2() {
        // With b null, a() returns null, so no session listener is added and each Runnable goes
        // straight to a_3.
        this.b = null;
        this.a_3 = new o();
    }

    /**
     * Maps a request key to its pending future. Entries are added in a(params, listener) and
     * removed by a(String) when the Runnable ends, and both steps hold the same monitor.
     */
    private final Map<String, d<?>> c = new HashMap<String, d<?>>();

    /**
     * A cached pool creates threads as needed and reuses idle ones, so requests with different
     * keys can run concurrently.
     */
    private final Executor d = Executors.newCachedThreadPool();

    private e b;

    /**
     * セッション情報を取得する。<br/>
     * セッション情報はnullの可能性がある。
     * @return セッション情報
     */
    public final e a() {
        return b;
    }

    private <RO> ApiRequestFuture<RO> a(jp.elvivan.android.sdk.a.a.c params,
                                        ApiRequestFutureListener<RO> listener) {
        if (params == null)/*パラメータ情報セットしていないNULL*/ {
            throw new IllegalArgumentException("request is null.");
        }

        final String key;
        boolean fire = false;
        d<RO> future = null;
        // The key is built outside the lock. For types whose key ends in a counter, every call
        // gets a distinct key and never shares a future.
        key = a.a(params);

        synchronized (this) {
            try {
                // The cast is unchecked, and any exception is swallowed, leaving future null so
                // that a new one is created.
                future = (d<RO>) c.get(key);
            } catch (Exception ignore) {
            }

            if (future == null) {
                fire = true;
                future = new d<RO>();

                if (b != null && b.a()) {
                    future.addListener(new c<RO>(params, b));
                }

                c.put(key, future);
            }
        }

        // Only the caller that created the future starts the work, and it submits the task after
        // releasing the lock.
        if (fire) {
            d.execute(new b<RO>(key, params, future));
        }

        // A null listener is allowed; the caller can still use the returned future.
        if (listener != null) {
            future.addListener(listener);
        }

        return future;
    }

    /**
     * Called from the Runnable's finally block so that the next request with this key starts a new
     * run instead of joining a finished one.
     */
    final void a(String key) {
        synchronized (this) {
            c.remove(key);
        }
    }

    //アクセストークン取得/GET_ACCESS_TOKEN
    @Override
    public final ApiRequestFuture<AccessToken> getAccessToken(String authToken, String pinCode, ApiRequestFutureListener<AccessToken> listener) {

        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.GET_ACCESS_TOKEN);
        params.a(authToken);
        params.b(pinCode);

        return a(params, listener);
    }

    //お気に入り友達取得/GET_FAVORITE_FRIENDS
    @Override
    public final ApiRequestFuture<Users> getFavoriteFriends(int start, int size, ApiRequestFutureListener<Users> listener) {
        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.GET_FAVORITE_FRIENDS);
        params.a(start);
        params.b(size);
        return a(params, listener);
    }

    //友達リストの取得/GET_FRIENDS
    @Override
    public final ApiRequestFuture<Users> getFriends(int start, int size, ApiRequestFutureListener<Users> listener) {
        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.GET_FRIENDS);
        params.a(start);
        params.b(size);

        return a(params, listener);
    }

    //ミッドでのプロファイル情報取得/GET_PROFILES
    @Override
    public final ApiRequestFuture<Users> getFriends(String[] friendsMid, ApiRequestFutureListener<Users> listener) {
        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.GET_PROFILES);
        params.a(friendsMid);
        return a(params, listener);
    }

    //グループリストの取得/GET_GROUPS
    @Override
    public final ApiRequestFuture<Groups> getGroups(int start, int size,
                                                    ApiRequestFutureListener<Groups> listener) {

        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.GET_GROUPS);
        // Clamps start to at least 1 and size to the range 1 to 500. For example, start 0 and size
        // 800 become 1 and 500. getFriends and the other paging calls pass their values unchanged.
        params.a(start <= 0 ? 1 : start);
        size = (size <= 0 ? 1 : size);
        size = (size <= 500 ? size : 500);
        params.b(size);

        return a(params, listener);
    }

    //グループメンバーの取得/GET_GROUP_MEMBERS
    @Override
    public final ApiRequestFuture<GroupMembers> getGroupMembers(String gid, int start, int size,
                                                                ApiRequestFutureListener<GroupMembers> listener) {
        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.GET_GROUP_MEMBERS);
        // Same clamping as getGroups; because GET_GROUP_MEMBERS keys end in a counter, identical
        // calls still run separately.
        params.c(gid);
        params.a(start <= 0 ? 1 : start);
        size = (size <= 0 ? 1 : size);
        size = (size <= 500 ? size : 500);
        params.b(size);
        return a(params, listener);
    }

    //同じチャネルの友達取得/GET_SAME_CHANNEL_FRIENDS
    @Override
    public final ApiRequestFuture<Users> getSameChannelFriend(int start, int size, ApiRequestFutureListener<Users> listener) {
        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.GET_SAME_CHANNEL_FRIENDS);
        params.a(start);
        params.b(size);
        return a(params, listener);
    }

    //自分自身プロファイル情報取得/GET_MY_PROFILE
    @Override
    public final ApiRequestFuture<Profile> getMyProfile(
            ApiRequestFutureListener<Profile> listener) {
        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.GET_MY_PROFILE);
        return a(params, listener);
    }

    @Override
    public final ApiRequestFuture<Otp> getOtp(
            ApiRequestFutureListener<Otp> listener) {

        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.GET_OTP);
        return a(params, listener);
    }

    @Override
    public final ApiRequestFuture<String> logout(String accessToken, ApiRequestFutureListener<String> listener) {

        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.LOGOUT);
        params.f(accessToken);
        return a(params, listener);
    }

    @Override
    public final ApiRequestFuture<PostEventResult> postEvent(String[] mids, int size, String eventType, Map<String, Object> eventParams, Map<String, Object> contents, ApiRequestFutureListener<PostEventResult> listener) {
        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.POST_EVENT);
        params.a(mids);
        params.c(size);
        params.e(eventType);
        params.a(eventParams);
        params.b(contents);
        return a(params, listener);
    }

    @Override
    public final ApiRequestFuture<String> uploadProfileImage(String imagePath, ApiRequestFutureListener<String> listener) {
        final jp.elvivan.android.sdk.a.a.c params = new jp.elvivan.android.sdk.a.a.c(ApiType.UPLOAD_PROFILE_IMAGE);
        params.d(imagePath);
        return a(params, listener);


    }

    /**
     * Runs one request for the key, parameters and future it is given, then frees the key in the
     * map.
     */
    private final class b<RO> implements Runnable {
        private final String b;
        private final jp.elvivan.android.sdk.a.a.c c;
        private final d<RO> d;

        b(String key, jp.elvivan.android.sdk.a.a.c request, d<RO> future) {
            this.b = key;
            this.c = request;
            this.d = future;
        }

        @Override
        public final void run() {
            try {
                f response = null;
                try {
                    final e session = a_2.this.a();

                    // Uses the session only when it exists and its a() returns true. A response
                    // whose field a is non-null completes the future directly, with no request.
                    // Exceptions here are ignored so that execution falls through to a_3.
                    response = session != null && session.a() ? session.b() : null;

                    if (response != null && response.a != null) {
                        this.d.a(response.a);
                        return;
                    }

                } catch (Throwable throwable) {
                    // silent
                }

                try {
                    // Any Throwable raised by a_3 completes the future through d.a(Throwable), so
                    // listeners are still called.
                    a_2.this.a_3.a(this.c, this.d);
                } catch (Throwable throwable) {
                    this.d.a(throwable);
                }
            } finally {
                // Runs on every exit, including the early return after a session response, so
                // finished futures never stay in the map.
                a_2.this.a(this.b);
            }
        }
    }

    private static final class c<RO> implements
            ApiRequestFutureListener<RO> {
        private final jp.elvivan.android.sdk.a.a.c a;
        private final e b;

        c(jp.elvivan.android.sdk.a.a.c request, e session) {
            this.a = request;
            this.b = session;
        }

        @Override
        public final void requestComplete(ApiRequestFuture<RO> future) {
            if (future.getStatus() == FutureStatus.SUCCESS) {
                if (future.getResponseObject() != null) {
                }
            }
        }
    }

    /**
     * Builds the de-duplication key for a request; equal keys share one pending future.
     */
    public static final class a {

        private static final AtomicInteger a_3 = new AtomicInteger(0);

        public static final String a(jp.elvivan.android.sdk.a.a.c request) {
            // Returns null for a null request, although a(params, listener) already rejects null
            // before calling this.
            if (request == null) {
                return null;
            }

            ApiType apiType = request.a;
            StringBuilder sb = new StringBuilder();
            // The key starts with the ApiType ordinal. The paging types then add "_" plus
            // request.c() and "_" plus request.d(), and an image upload adds request.g().
            sb.append(apiType.ordinal());
            switch (apiType) {
                case GET_FRIENDS:
                case GET_FAVORITE_FRIENDS:
                case GET_SAME_CHANNEL_FRIENDS:
                case GET_GROUPS: {
                    sb.append("_").append(request.c());
                    sb.append("_").append(request.d());
                    break;
                }
                case UPLOAD_PROFILE_IMAGE: {
                    sb.append("_").append(request.g());
                    break;
                }
                // These types add no suffix, so every call of one of them made while another is
                // pending gets the same future. Two overlapping getMyProfile calls, for example,
                // produce a single run that notifies both listeners.
                case GET_MY_PROFILE:
                case GET_ACCESS_TOKEN:
                case GET_OTP:
                case LOGOUT:
                case REFRESH_ACCESS_TOKEN:
                    break;
                // GET_GROUP_MEMBERS and every unlisted type, such as GET_PROFILES and POST_EVENT,
                // get a counter suffix, so they are never merged. The AtomicInteger keeps the
                // suffixes distinct across threads and wraps from Integer.MAX_VALUE to
                // Integer.MIN_VALUE.
                case GET_GROUP_MEMBERS:
                default: {
                    sb.append("_").append(a_3.getAndIncrement());
                    break;
                }
            }

            return sb.toString();
        }
    }
}
