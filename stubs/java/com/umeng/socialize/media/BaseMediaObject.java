// Part of the stand-in for the Umeng share SDK (com.umeng.socialize.media): what the media types share.
package com.umeng.socialize.media;

abstract class BaseMediaObject implements UMediaObject {

    protected String mUrl;
    protected String mTitle;
    protected String mTargetUrl;
    protected UMImage mThumb;

    public String toUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public UMImage getThumbImage() {
        return mThumb;
    }
}
