// Stands in for the Umeng share SDK's com.umeng.socialize.media.UMediaObject: a piece of media in a share.
package com.umeng.socialize.media;

public interface UMediaObject {

    enum MediaType {
        IMAGE,
        TEXT_IMAGE,
        MUSIC,
        VEDIO,
        TEXT,
        WEBPAGE
    }

    MediaType getMediaType();
}
