/*
 * Tests the security screens for users registered through the app. fromSafeCenter opens the My
 * tab, waits for the user name, taps grid item 7 to reach the security center, taps a row and
 * starts the screen that row opened. step2 waits for a screen's second-step layout to show, and
 * newPassword fills and submits the shared new-password fields. Each test trips one validation
 * toast, completes the change, and checks the stored login state or phone afterwards.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password, login password, pay password, bound phone. */
@RunWith(RobolectricTestRunner.class)
public class SafeCenterActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** My tab → grid "安全中心" (with the identity extras My passes) → the given row → the screen it opens */
	private <T extends Activity> T fromSafeCenter(int row, Class<T> type) {
		MyUserActivity my = start(MyUserActivity.class, new Intent(app, MyUserActivity.class));
		// The grid is tapped only after the name shows, so the user info has loaded first.
		waitFor(() -> ((TextView) my.findViewById(R.id.u_tv_uname)).length() > 0);
		((GridView) my.findViewById(R.id.myuser_item_myoften)).performItemClick(null, 7, 7);
		SafeCenterActivity safe = start(SafeCenterActivity.class, nextStarted(my));
		click(safe, row);
		return start(type, nextStarted(safe));
	}

	private static void step2(Activity a, int step2) {
		// A step-two layout becomes visible only after step one is accepted, which can take a
		// server round trip.
		waitFor(() -> a.findViewById(step2).getVisibility() == View.VISIBLE);
	}

	private static void newPassword(Activity a, String pwd, String repwd) {
		type(a, R.id.updatepwd_et_pwd, pwd);
		type(a, R.id.updatepwd_et_repwd, repwd);
		click(a, R.id.updatepwd_btn_sumit);
	}

	@Test
	public void resetForgottenPassword() {
		String phone = "13910000021", name = registerAndLogin(phone);
		NewLoginActivity login = start(NewLoginActivity.class, new Intent(app, NewLoginActivity.class));
		click(login, R.id.newlogin_tv_forgetpwd);
		ForgetPwdActivity forget = start(ForgetPwdActivity.class, nextStarted(login));
		type(forget, R.id.forgetpwd_et_phone, phone);
		type(forget, R.id.forgetpwd_et_code, smsCode(forget, R.id.forgetpwd_btn_getcode, phone));
		click(forget, R.id.forgetpwd_btn_nextstep);
		step2(forget, R.id.forgetpwd_ll_step2);
		type(forget, R.id.forgetpwd_et_pwd, "new12345");
		// new12345 and new12346 differ in the last digit, so submitting shows the mismatch toast;
		// the screen finishes only after a matching retype.
		type(forget, R.id.forgetpwd_et_repwd, "new12346");
		click(forget, R.id.forgetpwd_btn_sumit);
		assertEquals(app.getString(R.string.u_p_u_alerm_renpwd), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forgetpwd_et_repwd, "new12345");
		click(forget, R.id.forgetpwd_btn_sumit);
		waitFor(forget::isFinishing);
		// the new password logs in
		type(login, R.id.newlogin_et_account, name);
		type(login, R.id.newlogin_et_pwd, "new12345");
		click(login, R.id.newlogin_iv_loginbtn);
		waitFor(login::isFinishing);
	}

	@Test
	public void changeLoginPasswordThenLoggedOut() {
		String phone = "13910000022";
		registerAndLogin(phone);
		startMain();
		UpdatePwdActivity update = fromSafeCenter(R.id.safecenter_ll_updatepwd, UpdatePwdActivity.class);
		// Only the code is typed on this screen; it is requested for the phone the account
		// registered with.
		type(update, R.id.updatepwd_et_code, smsCode(update, R.id.updatepwd_btn_getcode, phone));
		click(update, R.id.updatepwd_btn_nextstep);
		step2(update, R.id.updatepwd_ll_step2);
		// A four-character password fails the length check, reported as 密码 followed by the
		// too-short message.
		newPassword(update, "ab12", "ab12");
		assertEquals("密码" + app.getString(R.string.user_reg_numbershort), ShadowToast.getTextOfLatestToast());
		newPassword(update, "new12345", "new12345");
		waitFor(update::isFinishing);
		// Changing the login password logs the user out and starts the new login screen with
		// ReturnHomeIndex in msg1.
		assertFalse(LoginUtil.isLogin(app));
		Intent next = nextStarted(update);
		assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ReturnHomeIndex", next.getStringExtra("msg1"));
	}

	@Test
	public void setThenChangePayPassword() {
		String phone = "13910000023";
		registerAndLogin(phone);
		startMain();
		UpdatePayPwdActivity set = fromSafeCenter(R.id.safecenter_ll_paypwd, UpdatePayPwdActivity.class);
		type(set, R.id.setpwd_tv_name, "王小明");
		type(set, R.id.setpwd_et_idcard, "110101199003070012");
		type(set, R.id.updatepwd_et_code, smsCode(set, R.id.updatepwd_btn_getcode, phone));
		click(set, R.id.updatepwd_btn_nextstep);
		// An ID card number ending in 0012 is refused, while the one ending in 0011, used at
		// registration elsewhere in these tests, is accepted.
		assertEquals(app.getString(R.string.user_reg_tv_idcardno_invalidation), ShadowToast.getTextOfLatestToast());
		type(set, R.id.setpwd_et_idcard, "110101199003070011");
		click(set, R.id.updatepwd_btn_nextstep);
		step2(set, R.id.updatepwd_ll_step2);
		newPassword(set, "123456", "123456");
		waitFor(set::isFinishing);
		// Setting the pay password is recorded in the stored login state, which makes the next
		// visit a change instead of a first setting.
		assertTrue(LoginUtil.getIsPaymentPasss(set));
		// again: now a change, name and ID card filled in and locked
		UpdatePayPwdActivity change = fromSafeCenter(R.id.safecenter_ll_paypwd, UpdatePayPwdActivity.class);
		assertEquals("王小明", ((TextView) change.findViewById(R.id.setpwd_tv_name)).getText().toString());
		assertFalse(change.findViewById(R.id.setpwd_et_idcard).isEnabled());
		type(change, R.id.updatepwd_et_code, smsCode(change, R.id.updatepwd_btn_getcode, phone));
		click(change, R.id.updatepwd_btn_nextstep);
		step2(change, R.id.updatepwd_ll_step2);
		newPassword(change, "654321", "654321");
		waitFor(change::isFinishing);
	}

	@Test
	public void changeBoundPhone() {
		registerAndLogin("13910000024");
		startMain();
		ChangePhoneActivity change = fromSafeCenter(R.id.safecenter_ll_changephone, ChangePhoneActivity.class);
		click(change, R.id.changephone_btn_next);
		// Pressing next with the password field empty shows the password-required toast.
		assertEquals(app.getString(R.string.changephone_step1_msg_notnull_pwd), ShadowToast.getTextOfLatestToast());
		type(change, R.id.changephone_et_pwd, "abc12345");
		click(change, R.id.changephone_btn_next);
		step2(change, R.id.changephone_ll_step2);
		String phone = "13910000025";
		type(change, R.id.changephone_et_phone, phone);
		// The code is requested for the new phone number, not the registered one.
		type(change, R.id.changephone_et_code, smsCode(change, R.id.changephone_btn_getcode, phone));
		click(change, R.id.changephone_btn_submit);
		waitFor(change::isFinishing);
		assertEquals(app.getString(R.string.changephone_success_msg), ShadowToast.getTextOfLatestToast());
		// After the change, the new phone is what the stored login state returns.
		assertEquals(phone, LoginUtil.getUserPhone(change));
	}
}
