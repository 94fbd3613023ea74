/*
 * Serves one classpath resource as the GET response at a fixed path. The content type is either
 * given or guessed from the resource name's extension, and the name and class are handed to the
 * inherited FromClasspath helper.
 */
package org.httpobjects.util;

import org.httpobjects.HttpObject;
import org.httpobjects.Request;
import org.httpobjects.Response;

public class ClasspathResourceObject extends HttpObject{
    
    private final Class<?> clazz;
    private final String resourceName;
    private final String contentType;
    
    public ClasspathResourceObject(final String appRelativePath, final String resourceName, final Class<?> parent){
        // The guessed type is the empty string when MimeTypeTool does not know the extension.
        this(appRelativePath, new MimeTypeTool().guessMimeTypeFromName(resourceName), resourceName, parent);
    }
    
    public ClasspathResourceObject(final String appRelativePath, final String contentType,final String resourceName, final Class<?> parent){
        super(appRelativePath, null);
        this.clazz = parent;
        this.contentType = contentType; 
        this.resourceName = resourceName;
    }

    @Override
    public Response get(Request req) {
        return OK(FromClasspath(contentType, resourceName, clazz));
    }

}
