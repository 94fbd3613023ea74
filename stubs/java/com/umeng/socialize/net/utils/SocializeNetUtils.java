// Stands in for the Umeng share SDK's com.umeng.socialize.net.utils.SocializeNetUtils: URL checks.
package com.umeng.socialize.net.utils;

public class SocializeNetUtils {

    /** 以 http、https 或 www 开头的才算网址 */
    public static boolean startWithHttp(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www."));
    }
}
