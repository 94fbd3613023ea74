/*
 * Tests the three login screens against accounts created through the app's own registration.
 * account() registers a phone number and then wipes the stored user info so the app is logged out.
 * Each test drives a login screen into an empty-field or bad-phone toast first, then into a valid
 * login, and assertLoggedIn checks the shared outcome. Each test uses a distinct phone number.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Password login (NewLoginActivity, OldUserLoginActivity) and SMS-code login (LoginByCodeActivity). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** an account registered through the app, then logged out */
	private String account(String phone) {
		String name = registerAndLogin(phone);
		// Clearing the sp_userinfo preferences is what logs the user out here; commit() writes
		// synchronously, so the login screen started next sees the cleared state.
		app.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE).edit().clear().commit();
		return name;
	}

	private void assertLoggedIn(Activity login, String name) {
		// Login completes after a server round trip, so the test waits for the screen to finish
		// before reading its result code, the success toast and the stored user name.
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(app.getString(R.string.user_login_tv_loginok), ShadowToast.getTextOfLatestToast());
		assertEquals(name, LoginUtil.getUserName(login));
	}

	@Test
	public void logInWithAccountAndPassword() {
		String name = account("13910000011");
		NewLoginActivity login = start(NewLoginActivity.class, new Intent(app, NewLoginActivity.class));
		type(login, R.id.newlogin_et_account, name);
		click(login, R.id.newlogin_iv_loginbtn);
		// Pressing login with only the account filled must stop at the empty-password toast.
		assertEquals(app.getString(R.string.newlogin_et_pwd_notnull), ShadowToast.getTextOfLatestToast());
		type(login, R.id.newlogin_et_pwd, "abc12345");
		click(login, R.id.newlogin_iv_loginbtn);
		assertLoggedIn(login, name);
	}

	@Test
	public void logInOnTheOldLoginScreen() {
		String name = account("13910000012");
		OldUserLoginActivity login = start(OldUserLoginActivity.class, new Intent(app, OldUserLoginActivity.class));
		type(login, R.id.u_l_et_uname, name);
		click(login, R.id.u_l_ib_login);
		assertEquals(app.getString(R.string.user_login_infoisnull), ShadowToast.getTextOfLatestToast());
		type(login, R.id.u_l_et_upwd, "abc12345");
		click(login, R.id.u_l_ib_login);
		assertLoggedIn(login, name);
	}

	@Test
	public void logInWithPhoneAndSmsCode() {
		String phone = "13910000013", name = account(phone);
		NewLoginActivity newLogin = start(NewLoginActivity.class, new Intent(app, NewLoginActivity.class));
		// The text link on the password screen leads to the code-login screen, which is started
		// from the intent it fired.
		click(newLogin, R.id.newlogin_tv_login);
		LoginByCodeActivity login = start(LoginByCodeActivity.class, nextStarted(newLogin));
		// Ten digits, one short of the eleven-digit number, so asking for a code fails the
		// phone-format check.
		type(login, R.id.newlogin_et_account, "1391000001");
		click(login, R.id.loginbycode_btn_getcode);
		assertEquals(app.getString(R.string.telephoneformat), ShadowToast.getTextOfLatestToast());
		type(login, R.id.newlogin_et_account, phone);
		// The code obtained through the get-code button for the full phone number is typed into
		// the code field before logging in.
		type(login, R.id.loginbycode_et_code, smsCode(login, R.id.loginbycode_btn_getcode, phone));
		click(login, R.id.newlogin_iv_loginbtn);
		assertLoggedIn(login, name);
	}
}
