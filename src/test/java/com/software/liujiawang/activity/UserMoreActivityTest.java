package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.software.liujiawang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserMoreActivityTest {
	static final String APK = "http://api.shop.example/files/app-release.apk";

	@After
	public void sameVersionAgain() {
		get("/stub/version?no=1.0&path=" + APK);
	}

	/** J3: "check for update" in Settings: the same version toasts "newest"; a newer one is downloaded and installed */
	@Test
	public void checkForUpdate() {
		registerAndLogin("13909000002");
		Application app = RuntimeEnvironment.getApplication();
		UserMoreActivity more = start(UserMoreActivity.class, new Intent(app, UserMoreActivity.class));
		assertEquals("V1.0", ((TextView) more.findViewById(R.id.usermore_tv_version)).getText().toString());
		click(more, R.id.u_m_tr_detection);
		waitForToast(app.getString(R.string.app_version_newest));

		get("/stub/version?no=1.1");
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		forgetFileProviderRoots();
		click(more, R.id.u_m_tr_detection);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_upversion_msg) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("com.software.liujiawang.fileprovider", install[0].getData().getAuthority());
		assertEquals(app.getString(R.string.app_name) + ".apk", install[0].getData().getLastPathSegment());
	}
}
