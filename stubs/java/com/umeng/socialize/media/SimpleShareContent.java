// Stands in for the Umeng share SDK's com.umeng.socialize.media.SimpleShareContent: the text, title and target URL of a share, for the per-platform contents.
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class SimpleShareContent {

    private final String mText;
    private String mTitle;
    private String mTargetUrl;

    public SimpleShareContent(ShareContent shareContent) {
        this.mText = shareContent.mText;
        this.mTitle = shareContent.mTitle;
        this.mTargetUrl = shareContent.mTargetUrl;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTargeturl() {
        return mTargetUrl;
    }

    public void setTargeturl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }
}
