/*
 * Helpers for driving HttpObject handlers: dispatching a Method value to the matching handler
 * method, and draining a Representation into bytes or an ASCII string through an in-memory stream.
 * Checked I/O and encoding errors are rethrown as RuntimeException.
 */
package org.httpobjects.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.httpobjects.HttpObject;
import org.httpobjects.Representation;
import org.httpobjects.Request;
import org.httpobjects.Response;

public class HttpObjectUtil {
    /**
     * Each of the seven Method constants goes to the handler of the same name, and the default
     * branch answers NOT_FOUND. A null method makes the enum switch throw NullPointerException, so
     * callers must deal with the null that Method.fromString returns for unknown verbs.
     */
    public static Response invokeMethod(HttpObject instance, Method method, Request req) {
        final Response responseData;

        switch (method) {
            case DELETE:
                responseData = instance.delete(req);
                break;
            case GET:
                responseData = instance.get(req);
                break;
            case HEAD:
                responseData = instance.head(req);
                break;
            case OPTIONS:
                responseData = instance.options(req);
                break;
            case PATCH:
                responseData = instance.patch(req);
                break;
            case POST:
                responseData = instance.post(req);
                break;
            case PUT:
                responseData = instance.put(req);
                break;
            default:
                responseData = HttpObject.NOT_FOUND();
                break;
        }
        return responseData;
    }


    public static byte[] toByteArray(final Representation r){
        try {
            final ByteArrayOutputStream bout = new ByteArrayOutputStream();
            r.write(bout);
            bout.close();
            return bout.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Bytes outside 7-bit ASCII are decoded by the String constructor as replacement characters
     * rather than failing.
     */
    public static String toAscii(final Representation r){
        try {
            return new String(toByteArray(r), "ascii");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
