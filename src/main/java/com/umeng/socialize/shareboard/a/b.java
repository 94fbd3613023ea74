/*
 * Handles a click for one SnsPlatform. It calls dismiss on b.c, then passes the platform and its
 * SHARE_MEDIA to a.access$4200 when DeviceConfig reports a network on b.b or the platform is SMS.
 * Otherwise it shows a short toast asking the user to check the network.
 */
package com.umeng.socialize.shareboard.a;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;

class b implements View.OnClickListener {

    final SnsPlatform a_3;
    final a b;

    b(a board, SnsPlatform platform) {
        this.b = board;
        this.a_3 = platform;
    }

    public void onClick(View v) {
        // The dismiss call runs before the network check, so it also happens on the path that only
        // shows the toast.
        b.c.dismiss();

        SHARE_MEDIA mPlatform = a_3.mPlatform;
        // SMS can be shared without a network connection
        if (DeviceConfig.isNetworkAvailable(b.b) || SHARE_MEDIA.SMS == mPlatform) {
            a.access$4200(b, a_3, mPlatform);
        } else {
            Toast.makeText(b.b, "您的网络不可用,请检查网络连接...", Toast.LENGTH_SHORT).show();
        }
    }
}
