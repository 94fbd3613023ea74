// Stands in for the sign-in SDK's internal response holder (jp.elvivan.android.sdk.a.a.f).
package jp.elvivan.android.sdk.a.a;

public class f {

    /** 应答对象 */
    public Object a;
}
