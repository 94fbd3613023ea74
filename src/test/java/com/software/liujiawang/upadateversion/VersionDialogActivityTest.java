/*
 * A Robolectric test covers retrying a failed update download. MainActivity is started with an
 * upDate extra whose download fails, and that failure toasts and posts a notification whose Intent
 * opens VersionDialogActivity. The @After step resets the reported version to 1.0 with the release
 * APK path.
 */
package com.software.liujiawang.upadateversion;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionDialogActivityTest {
	static final String APK = "http://api.shop.example/files/app-release.apk";

	@After
	public void sameVersionAgain() {
		get("/stub/version?no=1.0&path=" + APK);
	}

	/** J2/a failed APK download toasts; its notification opens this dialog, whose "download again" hands the path to MainActivity */
	@Test
	public void failedDownloadCanBeRetried() {
		startServer();
		String gone = "http://api.shop.example/files/gone.apk";
		get("/stub/version?no=1.1&path=" + gone);
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("upDate", gone)).setup();
		waitForToast("下载失败");
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		get("/stub/version?no=1.1&path=" + APK);
		// The server path changes to APK only after the failure, and the retried MainActivity must
		// get APK rather than the failed path, so the retry uses the path reported at retry time.
		VersionDialogActivity dialog = start(VersionDialogActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		click(dialog, R.id.versiondialog_tv_retry);
		waitFor(dialog::isFinishing);
		Intent main = nextStarted(dialog);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(APK, main.getStringExtra("upDate"));
	}
}
