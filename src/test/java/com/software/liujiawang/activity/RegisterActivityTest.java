/*
 * Tests registration. registerAndLogin must leave the new account logged in with its name in the
 * sp_userinfo preferences. The registration screen must show its agreement and must refuse to
 * submit while the agreement box is unticked.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	@Test
	public void registerKeepsTheNewAccountLoggedIn() {
		String name = registerAndLogin("13800000001");
		Context app = RuntimeEnvironment.getApplication();
		// Both the login check and the raw stored name are asserted, so a registration that logs
		// in without saving the name fails.
		assertTrue(LoginUtil.isLogin(app));
		assertEquals(name, app.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE).getString("name", ""));
	}

	@Test
	public void agreementIsShownAndMustBeTicked() {
		startServer();
		Context app = RuntimeEnvironment.getApplication();
		RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
		click(register, R.id.register_tv_protocol);
		RegisterProtocolActivity protocol = start(RegisterProtocolActivity.class, nextStarted(register));
		// The agreement's texts are joined into one string so a heading inside a longer text still
		// matches.
		assertTrue(texts(protocol.getWindow().getDecorView()).toString().contains("一、账号注册"));

		String phone = "13910000001";
		type(register, R.id.register_et_phone, phone);
		type(register, R.id.register_et_code, smsCode(register, R.id.register_btn_getcode, phone));
		// Step one sends the phone and code; step two's fields become visible only once it is
		// accepted.
		click(register, R.id.register_btn_nextstep);
		waitFor(() -> register.findViewById(R.id.register_ll_step2).getVisibility() == View.VISIBLE);
		type(register, R.id.register_et_hint_username, "user10000001");
		type(register, R.id.register_et_pwd, "abc12345");
		type(register, R.id.register_et_repwd, "abc12345");
		click(register, R.id.register_tv_yes); // untick "我已阅读并同意"
		click(register, R.id.register_btn_sumit);
		// Every other field is valid, so the toast can come only from the unticked agreement box.
		assertEquals(app.getString(R.string.user_reg_send_infoisnull3), ShadowToast.getTextOfLatestToast());
	}
}
