// Stands in for the Umeng share SDK's com.umeng.socialize.ShareContent: what one share carries (data holder).
package com.umeng.socialize;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {

    public UMediaObject mMedia;
    public String mText;
    public String mTitle;
    public String mTargetUrl;
}
