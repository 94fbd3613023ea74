/*
 * Loads resources through the given class, so names without a leading slash resolve against that
 * class's package; a missing resource gives null.
 */
package org.httpobjects.util.impl;

import java.io.InputStream;

public final class ClassResourceLoader implements ResourceLoader {

    private final Class<?> clazz;
    public ClassResourceLoader(final Class<?> clazz){
        this.clazz = clazz;
    }
    
    @Override
    public InputStream getResourceAsStream(String resourceName) {
        return clazz.getResourceAsStream(resourceName);
    }

}
