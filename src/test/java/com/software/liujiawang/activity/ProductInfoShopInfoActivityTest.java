/*
 * Exercises the shop home, in-shop search, shop details, and following or unfollowing a shop
 * against the server stub. Shop 1 is opened the way a shop link opens it. Each later screen is
 * started from the Intent the one before it started, and results are checked through visible
 * texts, Intent extras and toasts. checkResults reads row names through
 * ProductListActivityTest.name.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test starts the stub itself, through openShop, startServer or registerAndLogin.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoShopInfoActivityTest {
	/** as a shop link opens it */
	static ProductInfoShopInfoActivity openShop() {
		startServer();
		// msg1 carries the shop name and msg2 its id. The wait below on the name field shows that
		// the shop's data has arrived.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoShopInfoActivity.class).putExtra("msg1", "海之味旗舰店").putExtra("msg2", "1");
		ProductInfoShopInfoActivity shop = start(ProductInfoShopInfoActivity.class, intent);
		waitFor(() -> text(shop, R.id.shopinfo_ll_name).equals("海之味旗舰店"));
		return shop;
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View popup() {
		// The content view of the most recent PopupWindow the app showed, which is the more
		// button's menu here.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void shopHomeShowsFloorsAndLinks() {
		// MainActivity is built first because the popup's home entry switches its tab host, which
		// the last assert checks.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ProductInfoShopInfoActivity shop = openShop();
		assertTrue(texts(shop.getWindow().getDecorView()).containsAll(java.util.List.of("产地直发 新鲜到家", "热销商品", "鲜活花蛤 1kg", "新品上架", "店长推荐")));
		AdapterView<?> floors = shop.findViewById(R.id.shopinfo_newgoods_gv);
		floors.performItemClick(null, 0, 0);
		// Position 0 of the new-goods grid opens product 111.
		assertEquals("111", nextStarted(shop).getStringExtra("msg2"));
		click(shop, R.id.shopinfo_iv_more);
		popup().findViewById(R.id.shopinfo_ll_shopinfodetail).performClick();
		Intent detail = nextStarted(shop);
		assertEquals(ShopInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("msg1"));
		// Leaves tab 0 first, so the final assert proves that the home entry switched back.
		main.getTabHost().setCurrentTab(2);
		click(shop, R.id.shopinfo_iv_more);
		popup().findViewById(R.id.shopinfo_ll_index).performClick();
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	@Test
	public void searchInShopByWordCategoryAndAll() {
		ProductInfoShopInfoActivity shop = openShop();
		click(shop, R.id.shopinfo_btn_seach);
		// An empty keyword must be refused with the resource string's toast before any search
		// starts.
		waitForToast(shop.getString(R.string.search_keybod_isnull));
		type(shop, R.id.shopinfo_et_keybod, "虾");
		click(shop, R.id.shopinfo_btn_seach);
		// The keyword search finds 2 products, and the first name is checked.
		checkResults(nextStarted(shop), 2, "阿根廷红虾 L1 大号");

		click(shop, R.id.shopinfo_iv_type);
		ShopinfoTypeActivity types = start(ShopinfoTypeActivity.class, nextStarted(shop));
		ListView rows = types.findViewById(R.id.shopinfotype_listview_item);
		waitFor(() -> rows.getCount() == 3);
		assertTrue(texts(rows).contains("海味干货"));
		// Row 1, the second category, yields a single product.
		rows.performItemClick(null, 1, 1);
		SeachResultActivity category = checkResults(nextStarted(types), 1, "东海淡菜干 250g");
		// The all-products row lists 10 products, with no name checked.
		click(types, R.id.shopinfotype_rl_allproduct);
		SeachResultActivity everything = checkResults(nextStarted(types), 10, null);
		// a retry from the no-network screen keeps the products on screen
		for (SeachResultActivity result : new SeachResultActivity[]{category, everything}) {
			// Each result screen goes offline, retries from the no-network screen and receives
			// that screen's RESULT_OK. Its product list must still be shown.
			returnResult(result, retryOffline(result));
			assertTrue(result.findViewById(R.id.l_p_lmlv_productsshow).isShown());
		}

		// a later link to another shop: its products, not the first shop's
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(shop,
				new Intent(shop, ProductInfoShopInfoActivity.class).putExtra("msg1", "数码生活馆").putExtra("msg2", "3"));
		// After onNewIntent switched to shop 3, the all-products link must carry shop 3's id in
		// msg1 and its name in msg5.
		clickText(shop.getWindow().getDecorView(), "全部商品");
		Intent all = nextStarted(shop);
		assertEquals("3", all.getStringExtra("msg1"));
		assertEquals("数码生活馆", all.getStringExtra("msg5"));
	}

	static SeachResultActivity checkResults(Intent intent, int count, String first) {
		SeachResultActivity result = start(SeachResultActivity.class, intent);
		ListView rows = result.findViewById(R.id.l_p_lmlv_productsshow);
		// Footer views are subtracted so that a load-more footer is not counted as a product. A
		// null first skips the name check.
		waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == count);
		if (first != null) assertEquals(first, ProductListActivityTest.name(rows, 0));
		return result;
	}

	@Test
	public void shopDetailsShowAddressHoursAndCounts() {
		startServer();
		ShopInfoDetailActivity detail = start(ShopInfoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopInfoDetailActivity.class).putExtra("msg1", "1"));
		waitFor(() -> text(detail, R.id.shopinfo_ll_name).equals("海之味旗舰店"));
		// The details must show the follow label, a count, the opening hours, the address and the
		// phone number.
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.List.of("加关注", "14", "营业时间：09:00-21:00", "浙江省舟山市定海区海港路8号", "0580-8888001")));
	}

	@Test
	public void followAndUnfollowAShop() {
		ProductInfoShopInfoActivity guest = openShop();
		click(guest, R.id.productinfoshopinfo_ll_isfocus);
		// Nobody has registered yet in this test, so following is refused with the not-logged-in
		// toast.
		waitForToast(guest.getString(R.string.shopping_nologin));

		registerAndLogin("13911000002");
		ProductInfoShopInfoActivity shop = openShop();
		// The newly registered user starts out not following the shop.
		assertEquals("关注", text(shop, R.id.shopinfo_tv_like));
		click(shop, R.id.productinfoshopinfo_ll_isfocus);
		waitForToast("关注成功");
		assertEquals("取消关注", text(shop, R.id.shopinfo_tv_like));

		ShopInfoDetailActivity detail = start(ShopInfoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopInfoDetailActivity.class).putExtra("msg1", "1"));
		waitFor(() -> text(detail, R.id.shopinfodetail_tv_isfocus).equals("取消关注"));
		// Unfollowing from the details screen asks for confirmation, and the latest dialog's
		// confirm button sends it.
		click(detail, R.id.shopinfodetail_ll_isfocus);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		waitForToast("已取消关注该店铺");
		assertEquals("加关注", text(detail, R.id.shopinfodetail_tv_isfocus));
		// A freshly opened shop home reloads the state and shows the follow label again.
		assertEquals("关注", text(openShop(), R.id.shopinfo_tv_like));
	}
}
