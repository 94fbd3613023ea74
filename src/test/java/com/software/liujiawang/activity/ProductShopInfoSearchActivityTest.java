/*
 * Starts two screens directly with their extras. The first is the shop category search screen,
 * whose categories open a product list and whose search button checks for an empty keyword before
 * opening the search screen. The second is the exchange category list, whose rows start the next
 * screen with the product id in msg2.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing in the app starts, started directly. */
@RunWith(RobolectricTestRunner.class)
public class ProductShopInfoSearchActivityTest {
	@Test
	public void shopCategoriesOpenTheirProductsAndTheSearch() {
		startServer();
		ProductShopInfoSearchActivity search = start(ProductShopInfoSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductShopInfoSearchActivity.class).putExtra("msg1", "1"));
		ListView types = search.findViewById(R.id.shopinfo_search_lmlv_searchproducts);
		waitFor(() -> types.getCount() == 3);
		// Category 1 holds exactly one product, so the list count is 1 with no load-more row.
		types.performItemClick(null, 1, 1); // 海味干货
		ProductListActivity list = start(ProductListActivity.class, nextStarted(search));
		ListView rows = list.findViewById(R.id.l_p_lmlv_productsshow);
		waitFor(() -> ProductListActivityTest.name(rows, 0).equals("东海淡菜干 250g"));
		assertEquals(1, rows.getCount());

		String go = search.getString(R.string.queryog);
		// The search button is found by its text, since tap clicks any view showing it; with an
		// empty keyword it only toasts.
		MyProductInfoActivityTest.tap(search.getWindow().getDecorView(), go);
		waitForToast(search.getString(R.string.search_keybod_isnull));
		type(search, R.id.shopinfo_search_et_keybod, "虾");
		MyProductInfoActivityTest.tap(search.getWindow().getDecorView(), go);
		// the search screen searches the word at once
		SeachActivity words = start(SeachActivity.class, nextStarted(search));
		assertEquals("虾", nextStarted(words).getStringExtra("msg5"));
	}

	@Test
	public void oceanExchangeListsTheCategorysProducts() {
		startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OceanExchangeActivity.class)
				.putExtra("msg1", "大洋兑换").putExtra("msg2", "321").putExtra("msg3", "").putExtra("msg4", "");
		OceanExchangeActivity exchange = start(OceanExchangeActivity.class, intent);
		ListView rows = exchange.findViewById(R.id.l_p_lmlv_productsshow);
		waitFor(() -> rows.getCount() == 2);
		assertTrue(texts(rows).containsAll(java.util.List.of("大洋兑换 不锈钢保温杯", "200", "大洋兑换 环保帆布袋", "80")));
		rows.performItemClick(null, 0, 0);
		// The first row's product id, 303, is passed on in msg2.
		assertEquals("303", nextStarted(exchange).getStringExtra("msg2"));
	}
}
