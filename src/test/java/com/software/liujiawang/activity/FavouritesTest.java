/*
 * Checks that a product liked on its detail screen, and a shop followed on its shop screen, each
 * appear as the only row of the matching list and disappear once cancelled. Each test registers
 * its own account, marks one item and waits for the success toast. It then passes the list screen
 * to removeOnlyRow, which cancels the row, confirms the dialog and waits for the empty view.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Favourite products, followed shops: list and remove. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	@Test
	public void favouriteProductsListAndRemove() {
		// A separate phone number gives this test its own empty favourites.
		registerAndLogin("13913000004");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyProductInfoActivity.class);
		// The product name goes in msg1 and its id in msg2.
		i.putExtra("msg1", "舟山带鱼");
		i.putExtra("msg2", "101");
		MyProductInfoActivity product = start(MyProductInfoActivity.class, i);
		// The like is clicked only after the loading toast closes, that is, once the product has
		// loaded.
		waitFor(() -> !product.loadingToast.isShowing());
		click(product, R.id.iv_productinfo_like);
		waitForToast("收藏成功");

		UserLikeProductListActivity likes = start(UserLikeProductListActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserLikeProductListActivity.class));
		removeOnlyRow(likes, R.id.u_l_p_l_lmlv_productlist, "舟山带鱼", "已取消收藏");
	}

	@Test
	public void followedShopsListAndUnfollow() {
		// This is another account again, so the followed-shop list starts empty.
		registerAndLogin("13913000006");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductInfoShopInfoActivity.class);
		i.putExtra("msg1", "海之味旗舰店");
		i.putExtra("msg2", "1");
		ProductInfoShopInfoActivity shop = start(ProductInfoShopInfoActivity.class, i);
		// The follow button is clicked only after the shop's data has loaded.
		waitFor(() -> !shop.loadingToast.isShowing());
		click(shop, R.id.productinfoshopinfo_ll_isfocus);
		waitForToast(shop.getString(R.string.like_shop_golike_success));

		UserLikeShopListActivity shops = start(UserLikeShopListActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserLikeShopListActivity.class));
		removeOnlyRow(shops, R.id.u_l_p_l_lmlv_shoplist, "海之味旗舰店", shops.getString(R.string.like_shop_cancellike_success));
	}

	/** the list holds one row with the name; its cancel button, confirmed, empties the list */
	private static void removeOnlyRow(android.app.Activity screen, int listId, String name, String toast) {
		ListView list = screen.findViewById(listId);
		// Footer rows are counted by the adapter, so they are subtracted: one row plus one footer
		// gives 2 - 1 = 1.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains(name));
		row.findViewById(R.id.item_like_list_btncancel).performClick();
		// The latest dialog is the cancel confirmation; exit_sure accepts it.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		waitForToast(toast);
		// With its last row removed, the screen shows its no-data view.
		waitFor(() -> screen.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
	}
}
