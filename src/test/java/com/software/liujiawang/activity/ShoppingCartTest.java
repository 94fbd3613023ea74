/*
 * Robolectric tests drive the cart through the app's own screens, using the shared helpers of
 * ShoppingCheckoutTest. Each test first reaches a product detail page as a newly registered user,
 * adds goods through the add-to-cart popup, and then checks the cart screen, its totals and the
 * count badge on the main screen's cart tab. The helpers keep the MainActivity in a shared static
 * field that only a call with a phone number replaces. So each test starts with such a call, and a
 * later call with null adds to the same user's cart.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static com.software.liujiawang.activity.ShoppingCheckoutTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Add to cart, view the cart, change a quantity, remove items. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {
	/** the texts on the cart tab's indicator (its count badge) */
	private List<String> badge() {
		// The badge is read from the indicator view of the tab tagged tab_4 on the shared
		// MainActivity, and tests poll it with waitFor rather than reading it once.
		return texts(shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_4")).getIndicatorAsView());
	}

	@Test
	public void addsAChosenSpecAndQuantityToTheCart() {
		MyProductInfoActivity detail = detail("13912000001", "103");
		click(detail, R.id.btn_productinfo_addtoshoppingcar);
		View popup = topWindow();
		clickText(popup, "2kg");
		// Waiting for the 2kg stock to read 10件 makes sure that spec's data has arrived before the
		// plus and confirm clicks, so the quantity of 2 is added against that spec.
		waitFor(() -> "10件".equals(((TextView) popup.findViewById(R.id.productinfo_ppw_tv_kucun_num)).getText().toString()));
		popup.findViewById(R.id.productinfo_ppw_tv_num_jia).performClick();
		popup.findViewById(R.id.productinfo_ppw_tv_sure).performClick();
		// Go-to-cart in the confirmation dialog both switches the main screen to tab 3 and
		// finishes the detail page, which the next lines check.
		dialogView(R.id.tv_goshoppingcar).performClick();
		assertEquals(3, main.getTabHost().getCurrentTab());
		waitFor(detail::isFinishing);
		assertEquals("已选规格:2kg", ((TextView) detail.findViewById(R.id.productinfo_tv_selectspec)).getText().toString());
		assertTrue(texts(openCart().getWindow().getDecorView()).containsAll(List.of("阿根廷红虾2kg", "239.00", "2")));
	}

	@Test
	public void aSpecOutOfStockIsNotAdded() {
		MyProductInfoActivity detail = detail("13912000002", "201");
		click(detail, R.id.btn_productinfo_addtoshoppingcar);
		View popup = topWindow();
		clickText(popup, "XL");
		clickText(popup, "红色");
		// XL in 红色 reads 0件, so confirming must only toast that the item is out of stock, and a
		// freshly opened cart must show its empty view.
		waitFor(() -> "0件".equals(((TextView) popup.findViewById(R.id.productinfo_ppw_tv_kucun_num)).getText().toString()));
		popup.findViewById(R.id.productinfo_ppw_tv_sure).performClick();
		waitForToast("该商品暂时无货");
		assertEquals(View.VISIBLE, openCart().findViewById(R.id.s_cart_empty).getVisibility());
	}

	@Test
	public void theCartShowsItsLinesTotalsAndBadge() {
		ShoppingActivity cart = cart("13912000003", "108", 3);
		// Three of 鱿鱼须 at 29.90 give the ￥89.70 line total; the item count and the tab badge both
		// read 3.
		assertTrue(texts(cart.getWindow().getDecorView()).containsAll(List.of("海之味旗舰店", "鱿鱼须", "29.90", "￥89.70", "3")));
		assertEquals("3", ((TextView) cart.findViewById(R.id.shoppingcar_tv_count)).getText().toString());
		waitFor(() -> badge().contains("3"));
	}

	@Test
	public void plusAndATypedNumberChangeTheQuantity() {
		ShoppingActivity cart = cart("13912000004", "108", 1);
		click(cart, R.id.i_s_pl_iv_pronum_jia);
		// One plus click takes the single item to 2, so the total becomes 2 × 29.90 = ￥59.80; a
		// new cart screen showing the same total proves the change was stored, not just drawn.
		assertEquals("￥59.80", ((TextView) cart.findViewById(R.id.s_tv_zongjia)).getText().toString());
		waitFor(() -> badge().contains("2"));
		ShoppingActivity again = openCart();
		assertEquals("￥59.80", ((TextView) again.findViewById(R.id.s_tv_zongjia)).getText().toString());
		click(again, R.id.i_s_pl_tv_pronum);
		TextView num = (TextView) dialogView(R.id.i_s_et_product_pronum);
		// A typed 0 is refused, and confirming leaves the quantity dialog open; the same field
		// then takes 5, giving 5 × 29.90 = ￥149.50 on this screen, on the badge and on a freshly
		// opened cart.
		num.setText("0");
		dialogView(R.id.i_s_bt_queding).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		num.setText("5");
		dialogView(R.id.i_s_bt_queding).performClick();
		assertEquals("￥149.50", ((TextView) again.findViewById(R.id.s_tv_zongjia)).getText().toString());
		waitFor(() -> badge().contains("5"));
		assertEquals("￥149.50", ((TextView) openCart().findViewById(R.id.s_tv_zongjia)).getText().toString());
	}

	@Test
	public void plusStopsAtTheStock() {
		ShoppingActivity cart = cart("13912000005", "113", 40);
		click(cart, R.id.i_s_pl_iv_pronum_jia);
		// With 40 淡菜干 already in the cart, the plus click only toasts the stock limit, and the
		// shown quantity stays 40.
		assertEquals("库存不足：淡菜干最多只能购买40件", ShadowToast.getTextOfLatestToast());
		assertEquals("40", ((TextView) cart.findViewById(R.id.i_s_pl_tv_pronum)).getText().toString());
	}

	@Test
	public void deleteRemovesTheLine() {
		ShoppingActivity cart = cart("13912000006", "108", 1);
		// Deleting the only line and confirming leaves the cart's empty view showing.
		click(cart, R.id.shopping_iv_delete);
		dialogView(R.id.exit_sure).performClick();
		waitFor(() -> cart.findViewById(R.id.s_cart_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void deleteSelectedRemovesTheSelectionThenAsksToSelect() {
		// The first call registers a user and adds 鱿鱼须; detail with a null phone reuses that login
		// to add 淡菜干, so the cart holds two lines.
		cart("13912000007", "108", 1);
		ShoppingActivity cart = addToCart(detail(null, "113"), 1);
		// bt_fun switches the cart into a mode where lines get selectors and s_ib_qujiesuan
		// deletes the selection after a confirm; the first selector found is clicked.
		click(cart, R.id.bt_fun);
		waitFor(() -> cart.findViewById(R.id.i_s_iv_xuanze) != null);
		click(cart, R.id.i_s_iv_xuanze);
		click(cart, R.id.s_ib_qujiesuan);
		dialogView(R.id.exit_sure).performClick();
		// One line is left, read as its shop, the minus, quantity 1 and the plus.
		waitFor(() -> texts(cart.findViewById(R.id.s_lmlv_shopping_product)).equals(List.of("海之味旗舰店", "-", "1", "+")));
		// The second delete, after s_ib_quanxuan, ends in a toast. The reopened cart still holds
		// 鱿鱼须 but not 淡菜干, so only the first deletion removed anything.
		click(cart, R.id.s_ib_quanxuan);
		click(cart, R.id.s_ib_qujiesuan);
		dialogView(R.id.exit_sure).performClick();
		waitForToast("确定删除选中的商品吗？");
		List<String> left = texts(openCart().getWindow().getDecorView());
		assertTrue(left.contains("鱿鱼须") && !left.contains("淡菜干"));
	}
}
