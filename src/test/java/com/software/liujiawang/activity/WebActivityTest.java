/*
 * Robolectric tests cover the screens opened from a link: a plate's promotion list, and the web
 * page screens with and without a title bar. link puts the title in msg1 and the URL or plate id
 * in msg2. checkWebPage, used for both web screens, checks the title and first URL, that a clicked
 * link loads in the same WebView, and that back closes the screen.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	static final String NEWS = "http://m.shop.example/Home/NewPage?id=3&isApp=1", RULES = "http://m.shop.example/Home/NewPage?id=1&isApp=1";

	static Intent link(Class<?> screen, String title, String url) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("msg1", title).putExtra("msg2", url);
	}

	@Test
	public void promotionListShowsThePlatesProducts() {
		startServer();
		ProductAdvertisListActivity plate = start(ProductAdvertisListActivity.class, link(ProductAdvertisListActivity.class, "促销商品列表", "1"));
		ListView rows = plate.findViewById(R.id.p_a_l_lmlv_productlist);
		// Plate 1 lists six rows, and clicking the third row must start its product page with id
		// 103 in msg2.
		waitFor(() -> rows.getCount() == 6);
		assertTrue(texts(plate.getWindow().getDecorView()).containsAll(java.util.List.of("促销商品列表", "舟山带鱼 新鲜冷冻 500g", "39.90")));
		rows.performItemClick(null, 2, 2);
		assertEquals("103", nextStarted(plate).getStringExtra("msg2"));
	}

	@Test
	public void webPageKeepsLinksInsideAndCloses() {
		startServer();
		checkWebPage(start(WebActivity.class, link(WebActivity.class, "新用户福利", NEWS)));
		checkWebPage(start(NoTitleWebActivity.class, link(NoTitleWebActivity.class, "新用户福利", NEWS)));
	}

	static void checkWebPage(Activity page) {
		WebView web = page.findViewById(R.id.mywebview);
		assertEquals("新用户福利", ((android.widget.TextView) page.findViewById(R.id.title_text)).getText().toString());
		assertEquals(NEWS, shadowOf(web).getLastLoadedUrl());
		// The page's text is fetched from the server directly, since only the WebView's loaded URL
		// is checked.
		assertTrue(get("/Home/NewPage?id=3&isApp=1").contains("新用户注册即送积分"));
		// The client returning true means the app handles the link itself, and the last loaded URL
		// shows that the rules page was loaded into the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, RULES));
		assertEquals(RULES, shadowOf(web).getLastLoadedUrl());
		click(page, R.id.btn_back);
		assertTrue(page.isFinishing());
	}
}
