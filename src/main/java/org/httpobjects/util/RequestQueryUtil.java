package org.httpobjects.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Util class for HTTP request.
 */
public class RequestQueryUtil {

    /**
     * Util method which will parse the query string found after the first '?'.
     * @param queryString string holding the query part.
     * @return Map which acts as a wrapper for original HTTP query strings.
     * @throws UnsupportedEncodingException
     */
    public static Map<String, String> getUrlParameters(String queryString) throws UnsupportedEncodingException {
        // LinkedHashMap keeps first-seen key order. A repeated key keeps its first position but
        // takes the last value.
        Map<String, String> urlParameters = new LinkedHashMap<String, String>();
        if(queryString != null) {
            String query = queryString;
            // Only the text between the first and second '?' is parsed. Input without '?' gives an
            // empty map.
            String[] pairs = query.split("\\?");
            if(pairs.length > 1) {
                pairs = pairs[1].split("&");
                for (String pair : pairs) {
                    // Example: "/p?a=1&b&c=x=y" gives {a:"1", b:null, c:"x"}. A key without '='
                    // maps to null, and anything after a second '=' is dropped.
                    String[] var = pair.split("=");
                    String urlKey = URLDecoder.decode(var[0], "UTF-8");
                    String urlBodyValue = null;
                    if (var.length > 1) {
                        urlBodyValue = URLDecoder.decode(var[1], "UTF-8");
                    }
                    urlParameters.put(urlKey, urlBodyValue);
                }
            }
        }
        return urlParameters;
    }

}
