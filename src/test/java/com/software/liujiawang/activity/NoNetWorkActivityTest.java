/*
 * Tests the no-network screen reached from the category tab. The shadow ConnectivityManager's
 * active network is removed, and the category tab's content intent is started. The screen it asks
 * for is then driven first offline and then online, and its result is passed back to the category
 * screen.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoNetWorkActivityTest {
	/** Without a network the category tab opens the no-network screen; its retry only leaves (RESULT_OK) once online */
	@Test
	public void retryLeavesOnceOnline() {
		startServer();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// The current network info is kept so it can be restored later to go back online.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The main activity is set up first so its tab host exists; tab_2 holds the intent of the
		// category screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		shadowOf(cm).setActiveNetworkInfo(null);
		ProductActivity product = start(ProductActivity.class,
				shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_2")).getContentAsIntent());
		// Offline, the category screen starts the no-network screen for a result with request code
		// 404.
		ShadowActivity.IntentForResult asked = shadowOf(product).getNextStartedActivityForResult();
		assertEquals(NoNetWorkActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(404, asked.requestCode);
		NoNetWorkActivity noNet = start(NoNetWorkActivity.class, asked.intent);
		click(noNet, R.id.btn_wifi);
		assertEquals(app.getString(R.string.no_notwork), ShadowToast.getTextOfLatestToast());
		// While offline, the retry button only toasts and the screen stays open.
		assertFalse(noNet.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(online);
		click(noNet, R.id.btn_wifi);
		assertTrue(noNet.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(noNet).getResultCode());
		// Passing the RESULT_OK back to the category screen must not make it finish.
		shadowOf(product).receiveResult(asked.intent, shadowOf(noNet).getResultCode(), shadowOf(noNet).getResultIntent());
		assertFalse(product.isFinishing());
	}
}
