// Stands in for the Umeng share SDK's com.umeng.socialize.media.UMWebPage: web page media (data holder).
package com.umeng.socialize.media;

public class UMWebPage extends BaseMediaObject {

    private String mDescription;

    public String getDescription() {
        return mDescription;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.WEBPAGE;
    }
}
