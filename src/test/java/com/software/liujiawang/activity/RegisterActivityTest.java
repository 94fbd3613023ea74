package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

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
		assertTrue(LoginUtil.isLogin(app));
		assertEquals(name, app.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE).getString("name", ""));
	}
}
