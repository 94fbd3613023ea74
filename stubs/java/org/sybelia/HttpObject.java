// Stands in for the sybelia HTTP-resource framework's org.sybelia.HttpObject: a resource at a path with one handler per HTTP verb (404 unless overridden).
package org.sybelia;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpObject {

    protected final String path;
    protected final HttpObject parent;

    public HttpObject(String path, HttpObject parent) {
        this.path = path;
        this.parent = parent;
    }

    public Response get(Request req) {
        return NOT_FOUND();
    }

    public Response delete(Request req) {
        return NOT_FOUND();
    }

    public Response head(Request req) {
        return NOT_FOUND();
    }

    public Response options(Request req) {
        return NOT_FOUND();
    }

    public Response patch(Request req) {
        return NOT_FOUND();
    }

    public Response post(Request req) {
        return NOT_FOUND();
    }

    public Response put(Request req) {
        return NOT_FOUND();
    }

    public static Response NOT_FOUND() {
        return new Response(404, null);
    }

    protected static Response OK(Representation representation) {
        return new Response(200, representation);
    }

    /** 类路径上的资源（按 clazz 查找），写出时才读取 */
    protected static Representation FromClasspath(String contentType, final String resourceName, final Class<?> clazz) {
        return new Representation(contentType) {
            @Override
            public void write(OutputStream out) throws IOException {
                InputStream in = clazz.getResourceAsStream(resourceName);
                if (in == null) {
                    throw new FileNotFoundException(resourceName);
                }
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
        };
    }
}
