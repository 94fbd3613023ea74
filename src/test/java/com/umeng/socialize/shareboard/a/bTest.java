/*
 * Builds an a by hand, with field b set to a started Activity and field c to a PopupWindow already
 * shown at the bottom of the window. It then clicks a new b for one platform and checks the popup
 * and the toasts afterwards. Robolectric reports no active network for the whole test.
 */
package com.umeng.socialize.shareboard.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
	/** shows a board and presses its button for the platform; answers the board */
	private static a press(Activity activity, SHARE_MEDIA media) {
		a board = new a();
		board.b = activity;
		board.c = new PopupWindow(new TextView(activity), 300, 200);
		// The popup must be showing before the click, so isShowing() being false afterwards shows
		// that the click dismissed it.
		board.c.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		SnsPlatform platform = new SnsPlatform();
		platform.mPlatform = media;
		new b(board, platform).onClick(null);
		return board;
	}

	@Test
	public void withoutNetworkOnlySmsIsShared() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null active network makes ConnectivityManager report no connection for the rest of the
		// test.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(press(activity, SHARE_MEDIA.WEIXIN).c.isShowing());
		assertEquals("您的网络不可用,请检查网络连接...", ShadowToast.getTextOfLatestToast());
		// Clears the WEIXIN toast, so the SMS case can require a toast count of zero.
		ShadowToast.reset();
		assertFalse(press(activity, SHARE_MEDIA.SMS).c.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
