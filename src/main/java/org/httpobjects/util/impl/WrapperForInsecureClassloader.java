/*
 * Decorates another ResourceLoader, returning null without consulting it for any name containing
 * "..", so a name like "/css/../app.properties" never reaches the wrapped loader.
 */
package org.httpobjects.util.impl;

import java.io.InputStream;

public final class WrapperForInsecureClassloader implements ResourceLoader{

    private final ResourceLoader loader;
    public WrapperForInsecureClassloader(final ResourceLoader loader){
        this.loader = loader;
    }
    
    @Override
    public InputStream getResourceAsStream(String resourceName) {
        if(resourceName.contains("..")){
            return null;
        }else{
            return loader.getResourceAsStream(resourceName);
        }
    }

}
