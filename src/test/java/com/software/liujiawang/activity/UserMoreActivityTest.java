/*
 * Robolectric tests cover the settings screen, reached as a new user through the My screen's title
 * icon: logging out, the About page, sending feedback and checking for an update. The update check
 * reads the version the server reports, which a test changes through a /stub/version path. The
 * @After step sets it back to 1.0 with the release APK path, so later tests again see no newer
 * version.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.LoginUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Update check, log out, About, feedback: My → settings icon → UserMoreActivity. */
@RunWith(RobolectricTestRunner.class)
public class UserMoreActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Path restored as the release download after each test.
	 */
	static final String APK = "http://api.shop.example/files/app-release.apk";

	@After
	public void sameVersionAgain() {
		get("/stub/version?no=1.0&path=" + APK);
	}


	private UserMoreActivity settings(String phone) {
		registerAndLogin(phone);
		startMain();
		// My is started as its own screen once the main screen is up, and the screen its title
		// icon starts is then followed.
		MyUserActivity my = start(MyUserActivity.class, new Intent(app, MyUserActivity.class));
		click(my, R.id.title_fun_img);
		return start(UserMoreActivity.class, nextStarted(my));
	}

	@Test
	public void logOut() {
		UserMoreActivity more = settings("13910000041");
		click(more, R.id.u_more_btn_exit);
		// Confirming the exit dialog must finish settings, toast the logged-out text and leave
		// LoginUtil reporting no login.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		assertTrue(more.isFinishing());
		assertEquals(app.getString(R.string.user_exitok), ShadowToast.getTextOfLatestToast());
		assertFalse(LoginUtil.isLogin(app));
	}

	@Test
	public void about() {
		UserMoreActivity more = settings("13910000042");
		click(more, R.id.u_m_tr_about);
		UserMoreAboutActivity about = start(UserMoreAboutActivity.class, nextStarted(more));
		TextView content = about.findViewById(R.id.usermore_tv_content);
		// The About text arrives later, so it is polled.
		waitFor(() -> content.getText().toString().contains("综合网上购物平台"));
		assertTrue(((TextView) about.findViewById(R.id.aboutus_tv_nowversion)).getText().toString().endsWith("1.0"));
	}

	@Test
	public void sendFeedback() {
		UserMoreActivity more = settings("13910000043");
		click(more, R.id.u_m_tr_idea);
		UserFeedBackActivity feedback = start(UserFeedBackActivity.class, nextStarted(more));
		type(feedback, R.id.etcontent, "希望增加夜间模式");
		// A ten-digit contact is refused with the contact-invalid message, while an email address
		// is accepted, finishing the screen with the thanks toast.
		type(feedback, R.id.u_m_f_et_phones, "1391000004");
		click(feedback, R.id.u_f_b_a_btnconfirm);
		assertEquals(app.getString(R.string.user_more_feed_contact_nopass), ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.u_m_f_et_phones, "feedback@example.com");
		click(feedback, R.id.u_f_b_a_btnconfirm);
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	/** "check for update" in Settings: the same version toasts "newest"; a newer one is downloaded and installed */
	@Test
	public void checkForUpdate() {
		registerAndLogin("13909000002");
		Application app = RuntimeEnvironment.getApplication();
		UserMoreActivity more = start(UserMoreActivity.class, new Intent(app, UserMoreActivity.class));
		assertEquals("V1.0", ((TextView) more.findViewById(R.id.usermore_tv_version)).getText().toString());
		click(more, R.id.u_m_tr_detection);
		// With the reported version also at 1.0, the check only toasts that this is the newest
		// version.
		waitForToast(app.getString(R.string.app_version_newest));

		get("/stub/version?no=1.1");
		// The server now reports 1.1, and package installs are allowed so the install step can
		// start.
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		forgetFileProviderRoots();
		click(more, R.id.u_m_tr_detection);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_upversion_msg) != null);
		// Confirming the upgrade dialog starts the download, and the install Intent is polled for
		// because it only comes after the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		// The install views the downloaded file through the app's file provider, and the file is
		// named after the app_name string plus .apk.
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("com.software.liujiawang.fileprovider", install[0].getData().getAuthority());
		assertEquals(app.getString(R.string.app_name) + ".apk", install[0].getData().getLastPathSegment());
	}
}
