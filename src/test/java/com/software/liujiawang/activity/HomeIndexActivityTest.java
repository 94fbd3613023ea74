/*
 * Checks the home screen against the shop server's data: the floor texts, the flash-sale
 * countdown, which screen and link id each banner, icon, hot product and floor link starts, the
 * two search entry points, and pull-to-refresh. assertOpened pops the next started Intent each
 * time, so every click is followed by exactly one check that consumes its Intent. The refresh is
 * observed through the page JSON that the screen writes to its sp_index preferences.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import java.time.LocalTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeIndexActivityTest {
	@Test
	public void homeShowsItsFloorsAndOpensEachLink() {
		startServer();
		// MainActivity is set up before the home screen, as on the launcher path.
		Robolectric.buildActivity(MainActivity.class).setup();
		HomeIndexActivity home = start(HomeIndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeIndexActivity.class));
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("即食海参"));
		assertTrue(texts(home.getWindow().getDecorView()).containsAll(java.util.List.of("海鲜水产", "阳澄湖大闸蟹", "海之味旗舰店", "新用户福利", "纯棉T恤")));
		// the flash sale counts down to midnight
		waitFor(() -> !text(home, R.id.second).equals("00"));
		// Minutes left are hours × 60 + minutes.
		int left = Integer.parseInt(text(home, R.id.hour)) * 60 + Integer.parseInt(text(home, R.id.minute));
		// At 22:30:15, for example, toSecondOfDay is 81015, and 81015 / 60 = 1350, so 1440 - 1350
		// = 90 is expected. A display of 01:29 gives 89, which is within the delta of 1.
		assertEquals(24 * 60 - LocalTime.now().toSecondOfDay() / 60, left, 1);

		AdapterView<?> banner = home.findViewById(R.id.i_g_guanggao);
		// A null view is passed in because only the position selects the link.
		banner.performItemClick(null, 0, 0); // the first banner (the gallery loops)
		assertOpened(home, ProductAdvertisListActivity.class, "1");
		AdapterView<?> icons = home.findViewById(R.id.gv_index_class);
		icons.performItemClick(null, 0, 0);
		assertOpened(home, ProductListActivity.class, "21");
		// Icon position 4 leads to a shop page, not a product list.
		icons.performItemClick(null, 4, 0);
		assertOpened(home, ProductInfoShopInfoActivity.class, "2");
		AdapterView<?> hot = home.findViewById(R.id.homepage_largerproduct_listview);
		hot.performItemClick(null, 0, 0);
		assertOpened(home, MyProductInfoActivity.class, "201");
		click(home, R.id.homeindex_five_llhorizontal_tv_nine_ll);
		assertOpened(home, WebActivity.class, "http://m.shop.example/Home/NewPage?id=3&isApp=1");
		// the search button opens the search screen as the search field beside it does
		click(home, R.id.i_et_keybod);
		// Both Intents are popped in order, the field's first, so that their extras can be
		// compared one by one.
		Intent field = nextStarted(home);
		click(home, R.id.i_btn_seach);
		Intent button = nextStarted(home);
		assertEquals(SeachActivity.class.getName(), button.getComponent().getClassName());
		assertEquals("HomeIndexActivity", button.getStringExtra("msg1"));
		for (String extra : new String[] {"msg1", "msg2", "msg3", "msg4"})
			assertEquals(field.getStringExtra(extra), button.getStringExtra(extra));

		// pull to refresh loads the page again
		SharedPreferences sp = home.getSharedPreferences("sp_index", Context.MODE_PRIVATE);
		// Clearing the cache first means the check below sees only data written by the refresh.
		sp.edit().clear().commit();
		((PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview_homeindex)).setRefreshing();
		// The cached JSON contains "BannerNewList" once the refreshed page has been stored.
		waitFor(() -> sp.getString("sp_indexkey", "").contains("BannerNewList"));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * nextStarted removes the Intent, so each call checks a different start.
	 */
	static void assertOpened(Activity from, Class<?> screen, String link) {
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(link, next.getStringExtra("msg2"));
	}
}
