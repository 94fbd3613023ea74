/*
 * Checks the five-tab bar that MainActivity builds, and its rule that two Back presses within 2 s
 * end the app. tabsAndCartBadge reads each tab spec by tag and compares its icon resource, label
 * and content Intent. It then fills the cart through the ShoppingCheckoutTest helpers and checks
 * that the badge count changes only after a tab screen is started. backTwiceExits sets up
 * MainActivity and the first tab's screen, then presses Back three times, with a pause longer than
 * 2 s between the first two presses. Before the third press it installs a SecurityManager, so the
 * app's System.exit throws instead of stopping the JVM.
 */
package com.software.liujiawang;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.software.liujiawang.activity.HomeIndexActivity;
import com.software.liujiawang.activity.MyProductInfoActivity;
import com.software.liujiawang.activity.MyUserActivity;
import com.software.liujiawang.activity.OceanActivity;
import com.software.liujiawang.activity.ProductActivity;
import com.software.liujiawang.activity.ShoppingActivity;
import com.software.liujiawang.activity.ShoppingCheckoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Five tabs with icon, name and screen; the cart badge shows the user's cart once the Home or My tab comes to the front */
	@Test
	public void tabsAndCartBadge() {
		MyProductInfoActivity shrimp = ShoppingCheckoutTest.detail("13909000001", "106"); // 北极甜虾
		MainActivity main = ShoppingCheckoutTest.main;
		String[] names = {"首页", "分类", "海洋", "购物车", "我的"};
		int[] icons = {R.drawable.main_tab1, R.drawable.main_tab2, R.drawable.main_tab3, R.drawable.main_tab4, R.drawable.main_tab5};
		Class<?>[] screens = {HomeIndexActivity.class, ProductActivity.class, OceanActivity.class, ShoppingActivity.class, MyUserActivity.class};
		View badge = null;
		for (int i = 0; i < 5; i++) {
			// Tags run from "tab_1" to "tab_5", so the zero-based index is shifted by one.
			TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag("tab_" + (i + 1));
			ViewGroup tab = (ViewGroup) shadowOf(spec).getIndicatorAsView();
			View icon = tab.getChildAt(0);
			// Only the cart indicator wraps its icon in a FrameLayout, with the image at child 0
			// and the badge at child 1; the other tabs hold the ImageView directly.
			if (icon instanceof FrameLayout) { // the cart icon carries the badge
				badge = ((FrameLayout) icon).getChildAt(1);
				icon = ((FrameLayout) icon).getChildAt(0);
			}
			// The check compares the resource the drawable was created from, not its pixels.
			assertEquals(icons[i], shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
			assertEquals(names[i], ((TextView) tab.getChildAt(1)).getText().toString());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		TextView cartBadge = (TextView) badge;
		ShoppingCheckoutTest.putInCart(shrimp, 2);
		ShoppingCheckoutTest.putInCart(ShoppingCheckoutTest.detail(null, "105"), 1); // 鲜活扇贝
		// putInCart alone does not refresh the badge, so it is still not visible here.
		assertNotEquals(View.VISIBLE, cartBadge.getVisibility());
		start(HomeIndexActivity.class, shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_1")).getContentAsIntent());
		// The badge counts quantities rather than distinct products: 2 shrimp plus 1 scallop gives
		// "3".
		waitFor(() -> cartBadge.getVisibility() == View.VISIBLE && "3".equals(cartBadge.getText().toString()));
		ShoppingCheckoutTest.putInCart(ShoppingCheckoutTest.detail(null, "108"), 1); // 鱿鱼须
		// One more item gives 3 + 1 = 4, shown once the My tab's screen starts.
		start(MyUserActivity.class, shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_5")).getContentAsIntent());
		waitFor(() -> "4".equals(cartBadge.getText().toString()));
	}

	/** Back on a tab screen toasts; a second Back more than 2 s later only toasts again, within 2 s it ends the app */
	@Test
	public void backTwiceExits() throws InterruptedException {
		startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_1")).getContentAsIntent();
		HomeIndexActivity home = Robolectric.buildActivity(HomeIndexActivity.class, tab).setup().get();
		home.onBackPressed();
		assertEquals(home.getString(R.string.exit_tv_app), ShadowToast.getTextOfLatestToast());
		// 2100 ms exceeds the 2 s window, so the next press counts as a first press again.
		Thread.sleep(2100);
		home.onBackPressed();
		// There is one toast per press and no exit yet.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		System.setSecurityManager(new SecurityManager() { // the app ends with System.exit: keep the test JVM
			// Every other permission check is allowed, so the rest of the test runs as usual while
			// this manager is installed.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here turns the app's exit into an exception that the catch below
				// swallows.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onBackPressed();
			// This is reached only when the third press, within 2 s of the second, did not call
			// System.exit.
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			// Clearing the manager in finally keeps it from affecting later tests in the same JVM.
			System.setSecurityManager(null);
		}
		// The exit path also asked to kill its own process, which Robolectric's ShadowProcess
		// records instead of carrying out.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
