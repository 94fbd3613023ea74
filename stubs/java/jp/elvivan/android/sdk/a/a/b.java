// Stands in for the sign-in SDK's internal request executor interface (jp.elvivan.android.sdk.a.a.b), used by a_2.java.
package jp.elvivan.android.sdk.a.a;

public interface b {

    /** 执行一个请求，把结果或错误交给 future */
    <RO> void a(c request, d<RO> future);
}
