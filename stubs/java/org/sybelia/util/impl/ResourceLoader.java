// Stands in for the sybelia framework's org.sybelia.util.impl.ResourceLoader: where classpath resources are read from.
package org.sybelia.util.impl;

import java.io.InputStream;

public interface ResourceLoader {

    /** 找不到时为 null */
    InputStream getResourceAsStream(String resourceName);
}
