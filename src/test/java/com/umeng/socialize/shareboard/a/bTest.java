package com.umeng.socialize.shareboard.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A share-board button closes the board; without a network it refuses all but SMS with a toast. */
@RunWith(RobolectricTestRunner.class)
public class bTest {
	private static a board(Activity activity) {
		a board = new a();
		board.b = activity;
		board.c = new PopupWindow(new TextView(activity), 300, 200);
		board.c.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return board;
	}

	private static SnsPlatform platform(SHARE_MEDIA media) {
		SnsPlatform p = new SnsPlatform();
		p.mPlatform = media;
		return p;
	}

	@Test
	public void withoutNetworkOnlySmsIsShared() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a weixinBoard = board(activity);
		new b(weixinBoard, platform(SHARE_MEDIA.WEIXIN)).onClick(null);
		assertFalse(weixinBoard.c.isShowing());
		assertEquals("您的网络不可用,请检查网络连接...", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a smsBoard = board(activity);
		new b(smsBoard, platform(SHARE_MEDIA.SMS)).onClick(null);
		assertFalse(smsBoard.c.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
