// Stands in for the sign-in SDK's internal session (jp.elvivan.android.sdk.a.a.e), which can answer a request from what it holds.
package jp.elvivan.android.sdk.a.a;

public interface e {

    /** 会话是否有效 */
    boolean a();

    /** 会话里保存的应答 */
    f b();
}
