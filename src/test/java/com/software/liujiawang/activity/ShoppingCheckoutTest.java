/*
 * Robolectric tests take a cart through checkout and payment, and also cover top-ups and coin
 * redemption, all by clicking through the app's own screens. The static helpers, which
 * ShoppingCartTest also uses, build the flow in order. detail registers a fresh user on a new
 * MainActivity held in the shared static main and opens a product page; putInCart and addToCart
 * fill the cart; openCart shows it; addAddress and payType fill in the confirm screen. Later
 * screens are started with Intents built on main, so every test begins with detail given a phone.
 * Child screens hand their results back through follow and returnResult, and SMS codes, recharges
 * and coins are read or set through get on /stub paths.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Check out, pay, redeem with coins, the result screen, top up. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCheckoutTest {
	/**
	 * Set only by detail when given a phone; every later Intent here and in ShoppingCartTest is
	 * built on it, so it must belong to the current test's user.
	 */
	public static MainActivity main;

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** a new user logged in (phone null: the current one) on the product's detail page, opened as a product tile does */
	public static MyProductInfoActivity detail(String phone, String id) {
		// A null phone keeps the current MainActivity and login, which lets one test put several
		// products into the same user's cart.
		if (phone != null) {
			startServer();
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			registerAndLogin(phone);
		}
		Intent intent = new Intent(main, MyProductInfoActivity.class);
		// The product id goes in the msg2 extra; the wait for a non-empty product name holds the
		// return until the product has loaded.
		intent.putExtra("msg2", id);
		MyProductInfoActivity detail = start(MyProductInfoActivity.class, intent);
		waitFor(() -> text(detail, R.id.productinfo_tv_productname).length() > 0);
		return detail;
	}

	/** adds n of the (spec-less) product through the detail page's popup, then opens the cart tab */
	static ShoppingActivity addToCart(MyProductInfoActivity detail, int n) {
		putInCart(detail, n);
		return openCart();
	}

	/** adds n of the (spec-less) product through the detail page's popup and goes on shopping */
	public static void putInCart(MyProductInfoActivity detail, int n) {
		click(detail, R.id.btn_productinfo_addtoshoppingcar);
		View popup = topWindow();
		// The popup starts at a quantity of 1, so n items need n − 1 plus clicks (for n = 4 that
		// is three), using the plus of the popup for products without specs.
		for (int i = 1; i < n; i++) popup.findViewById(R.id.productinfo_ppw_nodata_tv_num_jia).performClick();
		popup.findViewById(R.id.productinfo_ppw_tv_sure).performClick();
		// Visit-again closes the added-to-cart dialog without leaving the detail page, so more
		// products can be added.
		dialogView(R.id.tv_visitagain).performClick();
	}

	static ShoppingActivity cart(String phone, String id, int n) {
		return addToCart(detail(phone, id), n);
	}

	static ShoppingActivity openCart() {
		ShoppingActivity cart = start(ShoppingActivity.class, new Intent(main, ShoppingActivity.class));
		// Either outcome ends the wait: an empty cart shows its empty view, and a filled one has
		// text in its product list.
		waitFor(() -> cart.findViewById(R.id.s_cart_empty).getVisibility() == View.VISIBLE || texts(cart.findViewById(R.id.s_lmlv_shopping_product)).size() > 0);
		return cart;
	}

	/** on the confirm screen: adds the first address through the app (list, edit form, area picker) and picks it */
	static void addAddress(MyShoppingAddOrderActivity order) {
		click(order, R.id.s_a_o_ll_shouhuorenxinxi);
		ShoppingUserRecipientActivity list = follow(order, ShoppingUserRecipientActivity.class);
		// The edit form is followed from the list without any click, so the list must start it by
		// itself for this user.
		MyAddressEditActivity edit = follow(list, MyAddressEditActivity.class);
		type(edit, R.id.u_n_a_et_recipient, "王小明");
		type(edit, R.id.u_n_a_et_phone, "13912000099");
		type(edit, R.id.u_n_a_et_address, "文三路1号");
		click(edit, R.id.editaddress_rl_selectarea);
		waitFor(() -> topWindow().findViewById(R.id.selectarea_ppw_lmlv_sheng) != null);
		View area = topWindow();
		// The area picker is clicked province, city, then district, and those three names lead the
		// address text checked at the end.
		clickItem(area, "江苏省");
		clickItem(area, "苏州市");
		clickItem(area, "姑苏区");
		area.findViewById(R.id.selectarea_ppw_tv_sure).performClick();
		click(edit, R.id.u_n_a_ib_config);
		waitFor(edit::isFinishing);
		// Each child screen finishes first and its result is then handed to its caller, edit to
		// list and then list to order.
		returnResult(list, edit);
		clickItem(list.getWindow().getDecorView(), "王小明");
		waitFor(list::isFinishing);
		returnResult(order, list);
		// The confirm screen joins province, city, district and street with no separators, giving
		// 江苏省苏州市姑苏区文三路1号.
		waitFor(() -> text(order, R.id.s_a_o_tv_address).equals("江苏省苏州市姑苏区文三路1号"));
	}

	/** picks the pay type on the confirm screen through its pay-type list */
	static void payType(MyShoppingAddOrderActivity order, String name) {
		click(order, R.id.s_a_o_ll_payandsend);
		ShoppingZhifuPeisongWayActivity1 types = follow(order, ShoppingZhifuPeisongWayActivity1.class);
		clickItem(types.getWindow().getDecorView(), name);
		returnResult(order, types);
		// The chosen name must show on the confirm screen once the list's result has been
		// returned.
		assertEquals(name, text(order, R.id.s_a_o_tv_payway));
	}

	@Test
	public void checkoutSubmitsTheOrderWithAddressPayTypeInvoiceAndNote() {
		ShoppingActivity cart = cart("13912000021", "108", 2);
		click(cart, R.id.s_ib_qujiesuan);
		MyShoppingAddOrderActivity order = follow(cart, MyShoppingAddOrderActivity.class);
		// Two 鱿鱼须 at 29.90 make 59.80, and the confirm screen's total reads 71.80, which is 12.00
		// more.
		waitFor(() -> text(order, R.id.s_a_o_tv_tatalpay).equals("71.80"));
		addAddress(order);
		payType(order, "支付宝");
		click(order, R.id.s_a_o_ll_invoice);
		OpenInvoiceActivity invoice = follow(order, OpenInvoiceActivity.class);
		type(invoice, R.id.openinvoice_et_content, "办公用品");
		click(invoice, R.id.openinvoice_btn_sure);
		returnResult(order, invoice);
		assertEquals("办公用品", text(order, R.id.s_a_o_tv_invoice));
		type(order, R.id.shoppingaddorder_et_voice, "杭州某某公司");
		type(order, R.id.et_vendor_note, "请尽快发货");
		click(order, R.id.s_a_o_ib_commitorder);
		ShoppingPayResultActivity result = follow(order, ShoppingPayResultActivity.class);
		assertEquals("71.80", text(result, R.id.payresult_tv_money));
		Intent intent = new Intent(main, OrderDetailActivity.class);
		// The result screen's order number is passed in msg1 to open that order's detail, which
		// must show the address, the note, the pay type and the product.
		intent.putExtra("msg1", text(result, R.id.payresult_tv_ordernumber));
		OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("王小明"));
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("江苏省苏州市姑苏区文三路1号", "请尽快发货", "支付宝", "鱿鱼须")));
	}

	@Test
	public void checkoutWithACouponExchangedForPoints() {
		MyProductInfoActivity product = detail("13916000001", "108"); // 200 points for registering
		PointsAndCouponsTest.exchange(PointsAndCouponsTest.points(), 0, "兑换成功"); // 满100减10元券
		ShoppingActivity cart = addToCart(product, 4);
		click(cart, R.id.s_ib_qujiesuan);
		MyShoppingAddOrderActivity order = follow(cart, MyShoppingAddOrderActivity.class);
		// Four at 29.90 make 119.60 with nothing added, unlike the 12.00 added for one or two
		// items; the 满100减10元券 coupon then takes 10.00 off to 109.60, and the coupon label turns
		// into its cancel form.
		waitFor(() -> text(order, R.id.s_a_o_tv_tatalpay).equals("119.60"));
		assertEquals("使用优惠券", text(order, R.id.s_a_o_tv_coupon));
		addAddress(order);
		payType(order, "支付宝");
		click(order, R.id.s_a_o_ll_youhuiquan);
		MyCouponActivity pick = follow(order, MyCouponActivity.class);
		clickItem(pick.getWindow().getDecorView(), "满100减10元券");
		returnResult(order, pick);
		waitFor(() -> text(order, R.id.s_a_o_tv_tatalpay).equals("109.60"));
		assertEquals("10.00", text(order, R.id.s_a_o_tv_privilege_discount));
		assertEquals("取消使用优惠券", text(order, R.id.s_a_o_tv_coupon));
		click(order, R.id.s_a_o_ib_commitorder);
		ShoppingPayResultActivity result = follow(order, ShoppingPayResultActivity.class);
		Intent intent = new Intent(main, OrderDetailActivity.class);
		intent.putExtra("msg1", text(result, R.id.payresult_tv_ordernumber));
		OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
		waitFor(() -> text(detail, R.id.orderdetail_tv_coupon).contains("10.00"));
	}

	@Test
	public void checkoutWithNothingSelectedAsksToSelect() {
		ShoppingActivity cart = cart("13912000022", "108", 1);
		// A newly added line starts selected, so s_ib_quanxuan clears it; checkout then toasts
		// 请选择商品 and starts no screen.
		click(cart, R.id.s_ib_quanxuan);
		click(cart, R.id.s_ib_qujiesuan);
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).peekNextStartedActivity());
	}

	/** sets the pay password through the app's set-pay-password screen (real name, ID card, SMS code) */
	private void setPayPassword(String phone) {
		UpdatePayPwdActivity pwd = start(UpdatePayPwdActivity.class, new Intent(main, UpdatePayPwdActivity.class));
		type(pwd, R.id.setpwd_tv_name, "王小明");
		type(pwd, R.id.setpwd_et_idcard, "11010519491231002X");
		// The latest SMS code is read before a new one is requested, so the wait below ends only
		// when a fresh code has arrived, not on an older one for the same phone.
		String old = get("/stub/sms?phone=" + phone);
		click(pwd, R.id.updatepwd_btn_getcode);
		waitFor(() -> !get("/stub/sms?phone=" + phone).equals(old));
		type(pwd, R.id.updatepwd_et_code, get("/stub/sms?phone=" + phone));
		click(pwd, R.id.updatepwd_btn_nextstep);
		waitFor(() -> pwd.findViewById(R.id.updatepwd_ll_step2).getVisibility() == View.VISIBLE);
		// 135790 is the password that typePayPassword and the redeem test type later.
		type(pwd, R.id.updatepwd_et_pwd, "135790");
		type(pwd, R.id.updatepwd_et_repwd, "135790");
		click(pwd, R.id.updatepwd_btn_sumit);
		waitFor(pwd::isFinishing);
	}

	/** tops the cash account up by the amount with Alipay; returns the stand-in's recharge line */
	private String topUp(String user, String amount) {
		UserCashTopupActivity topup = start(UserCashTopupActivity.class, new Intent(main, UserCashTopupActivity.class));
		waitFor(() -> !topup.loadingToast.isShowing()); // the pay types have come
		click(topup, R.id.s_z_p_w_sp_upway);
		View ways = topWindow();
		clickItem(ways, "支付宝");
		// Alipay is picked from the pay-type popup, which is closed before the amount is typed.
		ways.findViewById(R.id.confirmorder_ppw_item_close).performClick();
		type(topup, R.id.u_i_u_et_upmoney, amount);
		click(topup, R.id.u_p_u_bt_config);
		// The user's recharge listing gains a line ending in unpaid once the request has gone
		// through, and that whole line is returned.
		waitFor(() -> get("/stub/recharges?user=" + user).contains(" unpaid"));
		return get("/stub/recharges?user=" + user);
	}

	@Test
	public void topUpMakesAnUnpaidRechargeOrder() {
		cart("13912000023", "108", 1);
		String line = topUp("user12000023", "100");
		// The amount 100 comes back with two decimals, as 100.00, before the unpaid state.
		assertTrue(line, line.endsWith(" 100.00 unpaid"));
	}

	@Test
	public void topUpWithoutAnAmountAsksForIt() {
		cart("13912000024", "108", 1);
		UserCashTopupActivity topup = start(UserCashTopupActivity.class, new Intent(main, UserCashTopupActivity.class));
		// With no amount typed, confirming only toasts a request for one.
		click(topup, R.id.u_p_u_bt_config);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
	}

	/** a new user with a pay password and 100 yuan of cash, on the confirm screen with an address, having submitted the order */
	private MyShoppingAddOrderActivity submitCashOrder(String phone) {
		ShoppingActivity cart = cart(phone, "108", 1);
		setPayPassword(phone);
		get("/stub/paid?order=" + topUp("user" + phone.substring(3), "100").split(" ")[0]);
		click(cart, R.id.s_ib_qujiesuan);
		MyShoppingAddOrderActivity order = follow(cart, MyShoppingAddOrderActivity.class);
		// One 鱿鱼须 makes 29.90, and with the same 12.00 added the total is 41.90.
		waitFor(() -> text(order, R.id.s_a_o_tv_tatalpay).equals("41.90"));
		addAddress(order);
		click(order, R.id.s_a_o_ib_commitorder);
		// Submitting here opens the keypad popup rather than the result screen, and
		// typePayPassword then types into it.
		waitFor(() -> topWindow().findViewById(R.id.setpaypwd_step2_gvns_step) != null);
		return order;
	}

	/** types the digits on the cash-pay keypad popup */
	private void typePayPassword(String digits) {
		android.widget.GridView keys = topWindow().findViewById(R.id.setpaypwd_step2_gvns_step);
		for (char c : digits.toCharArray()) {
			// Digits 1 to 9 sit at grid positions 0 to 8 and 0 sits at position 10, so 135790
			// clicks positions 0, 2, 4, 6, 8 and 10; position 9 is never clicked.
			int position = c == '0' ? 10 : c - '1';
			keys.performItemClick(null, position, 0);
		}
	}

	@Test
	public void paysFromTheCashAccountWithThePayPassword() {
		MyShoppingAddOrderActivity order = submitCashOrder("13912000025");
		typePayPassword("135790");
		ShoppingPayResultActivity result = follow(order, ShoppingPayResultActivity.class);
		assertEquals("订单支付成功，我们会尽快为您发货", text(result, R.id.payresult_tv_msg));
		assertEquals("41.90", text(result, R.id.payresult_tv_money));
		click(result, R.id.payresult_tv_selectorder);
		// The check-orders link starts the all-orders list and finishes the result screen.
		assertEquals(ShoppingAllOrderListActivity.class.getName(), nextStarted(result).getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void aWrongPayPasswordIsRefused() {
		MyShoppingAddOrderActivity order = submitCashOrder("13912000026");
		typePayPassword("111111");
		// A wrong password toasts the tries left, 2 after this first failure, and starts no
		// screen.
		waitForToast("支付密码错误，您还可以输入2次");
		assertNull(shadowOf(order).peekNextStartedActivity());
	}

	/** a new user (with the coins given) on the detail page of the coins-only product, its redeem popup confirmed */
	private MyProductInfoActivity redeem(String phone, int coins) {
		MyProductInfoActivity detail = detail(phone, "304");
		if (coins > 0) {
			get("/stub/ocean?user=user" + phone.substring(3) + "&add=" + coins);
			setPayPassword(phone);
		}
		// For this coins-only product the button reads 立即兑换, and the popup's confirm leads to the
		// confirm screen rather than the cart.
		assertEquals("立即兑换", text(detail, R.id.btn_productinfo_addtoshoppingcar));
		click(detail, R.id.btn_productinfo_addtoshoppingcar);
		topWindow().findViewById(R.id.productinfo_ppw_tv_sure).performClick();
		return detail;
	}

	@Test
	public void redeemsAProductWithOceanCoins() {
		MyProductInfoActivity detail = redeem("13912000027", 100);
		MyShoppingAddOrderActivity order = follow(detail, MyShoppingAddOrderActivity.class);
		// The confirm screen shows 80 in its coin field and hides the coupon row, and it takes the
		// pay password in a field on the screen instead of the keypad popup.
		waitFor(() -> text(order, R.id.productlist_tv_ocean).equals("80"));
		assertEquals(View.GONE, order.findViewById(R.id.s_a_o_ll_youhuiquan).getVisibility());
		addAddress(order);
		type(order, R.id.shoppingaddorder_et_pwd, "135790");
		click(order, R.id.s_a_o_ib_commitorder);
		ShoppingPayResultActivity result = follow(order, ShoppingPayResultActivity.class);
		assertEquals("订单支付成功，我们会尽快为您发货", text(result, R.id.payresult_tv_msg));
	}

	@Test
	public void redeemingWithoutEnoughCoinsIsRefused() {
		MyProductInfoActivity detail = redeem("13912000028", 0);
		// With no coins, the confirm only toasts that coins are short, and no screen is started.
		waitForToast("您的大洋不足");
		assertNull(shadowOf(detail).peekNextStartedActivity());
	}

	@Test
	public void weChatPayReachesItsStandInAndLeavesTheOrderUnpaid() {
		ShoppingActivity cart = cart("13912000048", "108", 1);
		click(cart, R.id.s_ib_qujiesuan);
		MyShoppingAddOrderActivity order = follow(cart, MyShoppingAddOrderActivity.class);
		addAddress(order);
		payType(order, "微信支付");
		click(order, R.id.s_a_o_ib_commitorder);
		// the app waits for WeChat's pay result once it has handed the request to WeChat
		waitFor(() -> shadowOf(main.getApplication()).getRegisteredReceivers().stream().anyMatch(r -> r.getIntentFilter().hasAction("payresult")));
		// No result screen is started, and the order list shows the order as awaiting payment with
		// a pay-now button.
		assertNull(shadowOf(order).peekNextStartedActivity());
		ShoppingAllOrderListActivity all = start(ShoppingAllOrderListActivity.class, new Intent(main, ShoppingAllOrderListActivity.class));
		waitFor(() -> texts(all.findViewById(R.id.s_o_a_o_l_lmlv_myorderlist)).containsAll(List.of("待付款", "立即付款")));
	}
}
