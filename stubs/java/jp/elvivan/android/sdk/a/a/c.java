// Stands in for the sign-in SDK's internal request parameters (jp.elvivan.android.sdk.a.a.c), filled by a_2.java.
package jp.elvivan.android.sdk.a.a;

import java.util.Map;

import jp.elvivan.android.sdk.api.ApiType;

public class c {

    public final ApiType a;

    private String authToken;
    private String pinCode;
    private int start;
    private int size;
    private String[] mids;
    private String gid;
    private int eventSize;
    private String imagePath;
    private String eventType;
    private String accessToken;
    private Map<String, Object> eventParams;
    private Map<String, Object> contents;

    public c(ApiType type) {
        this.a = type;
    }

    public void a(String authToken) {
        this.authToken = authToken;
    }

    public void b(String pinCode) {
        this.pinCode = pinCode;
    }

    public void a(int start) {
        this.start = start;
    }

    public void b(int size) {
        this.size = size;
    }

    public void a(String[] mids) {
        this.mids = mids;
    }

    public void c(String gid) {
        this.gid = gid;
    }

    public void c(int eventSize) {
        this.eventSize = eventSize;
    }

    public void d(String imagePath) {
        this.imagePath = imagePath;
    }

    public void e(String eventType) {
        this.eventType = eventType;
    }

    public void f(String accessToken) {
        this.accessToken = accessToken;
    }

    public void a(Map<String, Object> eventParams) {
        this.eventParams = eventParams;
    }

    public void b(Map<String, Object> contents) {
        this.contents = contents;
    }

    /** 起始位置 */
    public int c() {
        return start;
    }

    /** 条数 */
    public int d() {
        return size;
    }

    /** 头像图片路径 */
    public String g() {
        return imagePath;
    }
}
