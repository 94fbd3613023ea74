// Stands in for the sybelia HTTP-resource framework's org.sybelia.Response: a status code and an optional body.
package org.sybelia;

public class Response {

    public final int status;
    public final Representation representation;

    public Response(int status, Representation representation) {
        this.status = status;
        this.representation = representation;
    }
}
