/*
 * Walks InitActivity through three launches against the test server. The first shows the intro
 * pages. A later launch is offered a newer version, which is downloaded and handed to the
 * installer. Another later launch has its update dialog cancelled. The "isFrist" flag in the
 * "start" preferences picks the path, and the server's version stub is reset after each test.
 */
package com.software.liujiawang;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.msp.demo.Keys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
	static final String APK = "http://api.shop.example/files/app-release.apk";

	/**
	 * Sets the server back to version 1.0, so each test starts from a server reporting the same
	 * version.
	 */
	@After
	public void sameVersionAgain() {
		get("/stub/version?no=1.0&path=" + APK);
	}

	/** The first open shows the three intro pages; "open" on the last one checks the version (the same one) and goes to the tabs */
	@Test
	public void firstOpenShowsIntroThenTabs() {
		startServer();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertEquals(View.VISIBLE, init.findViewById(R.id.frist_open).getVisibility());
		ViewPager pages = init.findViewById(R.id.vp_start);
		assertEquals(3, pages.getAdapter().getCount());
		// The open button stays hidden until the last of the three pages is shown.
		assertEquals(View.GONE, init.findViewById(R.id.ll_open).getVisibility());
		pages.setCurrentItem(2, false); // the host draws no frames, so no sliding
		assertEquals(View.VISIBLE, init.findViewById(R.id.ll_open).getVisibility());
		click(init, R.id.ll_open);
		// Waits while the version check runs; InitActivity finishes after starting the next
		// screen.
		waitFor(init::isFinishing);
		Intent next = nextStarted(init);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The version is the same, so no update address is passed on.
		assertNull(next.getStringExtra("upDate"));
		// Cleared after the first open, so later launches skip the intro.
		assertFalse(init.getSharedPreferences("start", Context.MODE_PRIVATE).getBoolean("isFrist", true));
	}

	/** A later launch reads the pay settings, finds a newer version, and "update" has MainActivity download and install it */
	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		startServer();
		get("/stub/version?no=1.1");
		Application app = RuntimeEnvironment.getApplication();
		// Marks the intro as already seen so the launch goes straight to the version check.
		app.getSharedPreferences("start", Context.MODE_PRIVATE).edit().putBoolean("isFrist", false).commit();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Waits for both the update dialog and the pay settings, whose WeiXinAppId is filled in
		// from the server during startup.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_upversion_msg) != null
				&& "wx0000standin".equals(Keys.WeiXinAppId));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1.0 版本：商城首发。", ((TextView) dialog.findViewById(R.id.dialog_tv_upversion_msg)).getText().toString());
		// exit_sure accepts the update.
		dialog.findViewById(R.id.exit_sure).performClick();
		Intent main = nextStarted(init);
		assertEquals(APK, main.getStringExtra("upDate"));

		// Lets the app request package installs so the install step can go ahead.
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		forgetFileProviderRoots();
		// Starting MainActivity with the upDate extra begins the download, shown in notification
		// 0.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(app.getString(R.string.downloading), n.extras.getString(Notification.EXTRA_TEXT));
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The package is handed over through the app's FileProvider content URI.
		assertEquals("com.software.liujiawang.fileprovider", install[0].getData().getAuthority());
		InputStream apk = app.getContentResolver().openInputStream(install[0].getData()); // the downloaded zip (not closed: the host can't)
		// An APK is a zip file, which starts with the bytes P and K.
		assertEquals('P', apk.read());
		assertEquals('K', apk.read());
	}

	/** Backing out of an update that isn't forced goes on to the tabs without it */
	@Test
	public void backOnTheUpdateGoesToTheTabs() {
		startServer();
		get("/stub/version?no=1.1");
		RuntimeEnvironment.getApplication().getSharedPreferences("start", Context.MODE_PRIVATE).edit().putBoolean("isFrist", false).commit();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_upversion_msg) != null);
		// cancel() stands for backing out of the dialog.
		ShadowDialog.getLatestDialog().cancel();
		waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		Intent main = nextStarted(init);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// MainActivity is started without the update address.
		assertNull(main.getStringExtra("upDate"));
	}
}
