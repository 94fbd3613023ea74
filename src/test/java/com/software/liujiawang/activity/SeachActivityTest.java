/*
 * Covers the search screen opened as the home page opens it: keyword search with its history and
 * hot words, and shop search by name, both against the server stub. The keyword test also checks
 * that resuming the results with a search key pending in MyApplication, and retrying from the
 * no-network screen, do not load the product list twice.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.software.liujiawang.MyApplication;
import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SeachActivityTest {
	/** as the home page's search field opens it */
	static SeachActivity openSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeachActivity.class);
		// The four extras stand in for the home page's launch: msg1 names the caller and the other
		// three are empty.
		intent.putExtra("msg1", "HomeIndexActivity").putExtra("msg2", "").putExtra("msg3", "").putExtra("msg4", "");
		return start(SeachActivity.class, intent);
	}

	@Test
	public void keywordSearchKeepsHistoryAndOffersHotWords() {
		startServer();
		SeachActivity search = openSearch();
		ViewGroup hot = search.findViewById(R.id.search_taglayout_item_hotsearch);
		waitFor(() -> texts(hot).contains("带鱼"));
		click(search, R.id.search_btn_seach);
		waitForToast("请输入搜索关键字");

		type(search, R.id.s_et_keybod, "虾");
		click(search, R.id.search_btn_seach);
		Intent next = nextStarted(search);
		assertEquals("虾", next.getStringExtra("msg5"));
		SeachResultActivity result = start(SeachResultActivity.class, next);
		ListView rows = result.findViewById(R.id.l_p_lmlv_productsshow);
		waitFor(() -> rows.getCount() == 2);
		// a pending search key, and a retry from the no-network screen with and without one, load the list once
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// A search key pending at resume. The count staying at 2 shows the list was not loaded
		// again.
		app.setSearchKey("虾");
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(result);
		settle();
		assertEquals(2, rows.getCount());
		NoNetWorkActivity noNet = retryOffline(result);
		// Setting the key between going offline and returning the result covers a retry with a key
		// pending. The third round has no key pending.
		app.setSearchKey("虾");
		returnResult(result, noNet);
		settle();
		assertEquals(2, rows.getCount());
		returnResult(result, retryOffline(result));
		settle();
		assertEquals(2, rows.getCount());

		// the keyword is kept for the next visit; a tag searches again; the bin clears the history
		SeachActivity again = openSearch();
		ViewGroup history = again.findViewById(R.id.search_container_taglayout);
		// The history holds just the one keyword.
		assertEquals(java.util.List.of("虾"), texts(history));
		history.getChildAt(0).findViewById(R.id.search_tv_tag_item).performClick();
		assertEquals("虾", nextStarted(again).getStringExtra("msg5"));
		click(again, R.id.search_iv_delete_history);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		assertEquals(0, history.getChildCount());
		// A new visit after clearing shows no history, so the clear reached stored data and not
		// just the view.
		assertEquals(0, openSearch().<ViewGroup>findViewById(R.id.search_container_taglayout).getChildCount());
	}

	@Test
	public void shopSearchListsShopsByName() {
		startServer();
		SeachActivity search = openSearch();
		click(search, R.id.search_tv_select);
		// Picks the shop entry in the search-type popup, which switches the search to shops.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.newsearch_ll_shopinfo).performClick();
		type(search, R.id.s_et_keybod, "店");
		click(search, R.id.search_btn_seach);
		SearchShopActivity shops = start(SearchShopActivity.class, nextStarted(search));
		ListView rows = shops.findViewById(R.id.l_p_lmlv_shopshow);
		waitFor(() -> rows.getCount() == 2);
		// Row 1 is the second shop, and the Intent for its page carries its id, 2, in msg2.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent shop = nextStarted(shops);
		assertEquals(ProductInfoShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("msg2"));
	}
}
