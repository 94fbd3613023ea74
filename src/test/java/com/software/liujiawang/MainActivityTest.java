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
import com.software.liujiawang.activity.MyUserActivity;
import com.software.liujiawang.activity.OceanActivity;
import com.software.liujiawang.activity.ProductActivity;
import com.software.liujiawang.activity.ShoppingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import so.software.utilslibrary.httputils.GetDataUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Five tabs with icon, name and screen; the cart badge counts the user's cart and follows the "javaReceiver" broadcast */
	@Test
	public void tabsAndCartBadge() {
		String user = registerAndLogin("13909000001");
		addToCart(user, 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		String[] names = {"首页", "分类", "海洋", "购物车", "我的"};
		int[] icons = {R.drawable.main_tab1, R.drawable.main_tab2, R.drawable.main_tab3, R.drawable.main_tab4, R.drawable.main_tab5};
		Class<?>[] screens = {HomeIndexActivity.class, ProductActivity.class, OceanActivity.class, ShoppingActivity.class, MyUserActivity.class};
		View badge = null;
		for (int i = 0; i < 5; i++) {
			TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag("tab_" + (i + 1));
			ViewGroup tab = (ViewGroup) shadowOf(spec).getIndicatorAsView();
			View icon = tab.getChildAt(0);
			if (icon instanceof FrameLayout) { // the cart icon carries the badge
				badge = ((FrameLayout) icon).getChildAt(1);
				icon = ((FrameLayout) icon).getChildAt(0);
			}
			assertEquals(icons[i], shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
			assertEquals(names[i], ((TextView) tab.getChildAt(1)).getText().toString());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		TextView cartBadge = (TextView) badge;
		waitFor(() -> cartBadge.getVisibility() == View.VISIBLE && "2".equals(cartBadge.getText().toString()));
		addToCart(user, 1);
		main.sendBroadcast(new Intent("javaReceiver"));
		waitFor(() -> "3".equals(cartBadge.getText().toString()));
	}

	/** J5: Back on a tab screen toasts; a second Back more than 2 s later only toasts again, within 2 s it ends the app */
	@Test
	public void backTwiceExits() throws InterruptedException {
		startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_1")).getContentAsIntent();
		HomeIndexActivity home = Robolectric.buildActivity(HomeIndexActivity.class, tab).setup().get();
		home.onBackPressed();
		assertEquals(home.getString(R.string.exit_tv_app), ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100);
		home.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		System.setSecurityManager(new SecurityManager() { // the app ends with System.exit: keep the test JVM
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onBackPressed();
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** puts pieces of a product in the user's cart, as the product screen's "add to cart" sends it */
	private static void addToCart(String user, int amount) {
		Map<String, Object> map = new HashMap<>();
		map.put("proId", "101");
		map.put("proName", "舟山带鱼");
		map.put("SKU_Id", "101-1");
		map.put("Amount", amount);
		map.put("UserAccount", user);
		boolean[] done = new boolean[1];
		new GetDataUtil((status, tag, data) -> done[0] = "0".equals(data.getCode()))
				.doPostMap("/ShoppingCartWebService.asmx/AddShoppingCart", "addShopping", map, 1);
		waitFor(() -> done[0]);
	}
}
