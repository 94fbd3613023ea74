// Stands in for the Umeng share SDK's com.umeng.socialize.media.UMusic: music media (data holder).
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

    @Override
    public MediaType getMediaType() {
        return MediaType.MUSIC;
    }
}
