/*
 * Maps a file name to a MIME type by testing its suffix in a fixed order, returning the empty
 * string when no listed suffix matches.
 */
package org.httpobjects.util;

public class MimeTypeTool {

    public String guessMimeTypeFromName(final String name){
        if(endsWith(name, ".html", ".htm")){
            return "text/html";
        }else if(endsWith(name, ".js")){
            return "text/javascript";
        }else if(endsWith(name, ".css")){
            return "text/css";
        }else if(endsWith(name, ".png")){
            return "image/png";
        }else if(endsWith(name, ".jpg", ".jpeg")){
            return "image/jpeg";
        }else if(endsWith(name, ".gif")){
            return "image/gif";
        }else{
            return "";
        }
    }
    
    /**
     * The suffix test is case-sensitive, so "PAGE.HTML" matches nothing and its type comes back
     * empty; a null name throws NullPointerException.
     */
    private boolean endsWith(final String url, String ...endings){
        for(String ending : endings){
            if(url.endsWith(ending))
                return true;
        }
        
        return false;
    }
}
