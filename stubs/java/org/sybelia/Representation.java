// Stands in for the sybelia HTTP-resource framework's org.sybelia.Representation: a response body of some content type that writes itself out.
package org.sybelia;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Representation {

    public final String contentType;

    protected Representation(String contentType) {
        this.contentType = contentType;
    }

    public abstract void write(OutputStream out) throws IOException;
}
