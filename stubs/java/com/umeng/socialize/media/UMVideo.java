// Stands in for the Umeng share SDK's com.umeng.socialize.media.UMVideo: video media (data holder).
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

    @Override
    public MediaType getMediaType() {
        return MediaType.VEDIO;
    }
}
