// Stands in for the Umeng share SDK's share board (com.umeng.socialize.shareboard.a.a): the popup of platform buttons that shareboard/a/b.java handles clicks for.
package com.umeng.socialize.shareboard.a;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

class a {

    /** 面板所在的界面 */
    Context b;
    /** 面板本身 */
    PopupWindow c;

    /** 分享到所点的平台（名字沿用 b.java 的调用） */
    static void access$4200(a board, SnsPlatform platform, SHARE_MEDIA media) {
        new ShareAction((Activity) board.b).setPlatform(media).share();
    }
}
