package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J39 check out, J40 pay, J41 redeem with coins, J42 the result screen, J43 top up. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCheckoutTest {
	private MainActivity main;

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** a new user with n of the product (no specs) in the cart, on the cart tab */
	private ShoppingActivity cart(String phone, String id, int n) {
		startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		registerAndLogin(phone);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProductInfoActivity.class);
		intent.putExtra("msg2", id);
		MyProductInfoActivity detail = start(MyProductInfoActivity.class, intent);
		waitFor(() -> text(detail, R.id.productinfo_tv_productname).length() > 0);
		click(detail, R.id.btn_productinfo_addtoshoppingcar);
		View popup = topWindow();
		for (int i = 1; i < n; i++) popup.findViewById(R.id.productinfo_ppw_nodata_tv_num_jia).performClick();
		popup.findViewById(R.id.productinfo_ppw_tv_sure).performClick();
		dialogView(R.id.tv_visitagain).performClick();
		ShoppingActivity cart = start(ShoppingActivity.class, new Intent(main, ShoppingActivity.class));
		waitFor(() -> texts(cart.findViewById(R.id.s_lmlv_shopping_product)).size() > 0);
		return cart;
	}

	/** on the confirm screen: adds the first address through the app (list, edit form, area picker) and picks it */
	private void addAddress(MyShoppingAddOrderActivity order) {
		click(order, R.id.s_a_o_ll_shouhuorenxinxi);
		ShoppingUserRecipientActivity list = follow(order, ShoppingUserRecipientActivity.class);
		MyAddressEditActivity edit = follow(list, MyAddressEditActivity.class);
		type(edit, R.id.u_n_a_et_recipient, "王小明");
		type(edit, R.id.u_n_a_et_phone, "13912000099");
		type(edit, R.id.u_n_a_et_address, "文三路1号");
		click(edit, R.id.editaddress_rl_selectarea);
		waitFor(() -> topWindow().findViewById(R.id.selectarea_ppw_lmlv_sheng) != null);
		View area = topWindow();
		clickItem(area, "江苏省");
		clickItem(area, "苏州市");
		clickItem(area, "姑苏区");
		area.findViewById(R.id.selectarea_ppw_tv_sure).performClick();
		click(edit, R.id.u_n_a_ib_config);
		waitFor(edit::isFinishing);
		returnResult(list, edit);
		clickItem(list.getWindow().getDecorView(), "王小明");
		waitFor(list::isFinishing);
		returnResult(order, list);
		waitFor(() -> text(order, R.id.s_a_o_tv_address).equals("江苏省苏州市姑苏区文三路1号"));
	}

	/** picks the pay type on the confirm screen through its pay-type list */
	private void payType(MyShoppingAddOrderActivity order, String name) {
		click(order, R.id.s_a_o_ll_payandsend);
		ShoppingZhifuPeisongWayActivity1 types = follow(order, ShoppingZhifuPeisongWayActivity1.class);
		clickItem(types.getWindow().getDecorView(), name);
		returnResult(order, types);
		assertEquals(name, text(order, R.id.s_a_o_tv_payway));
	}

	@Test
	public void checkoutSubmitsTheOrderWithAddressPayTypeInvoiceAndNote() {
		ShoppingActivity cart = cart("13912000021", "108", 2);
		click(cart, R.id.s_ib_qujiesuan);
		MyShoppingAddOrderActivity order = follow(cart, MyShoppingAddOrderActivity.class);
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
		intent.putExtra("msg1", text(result, R.id.payresult_tv_ordernumber));
		OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("王小明"));
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.List.of("江苏省苏州市姑苏区文三路1号", "请尽快发货", "支付宝", "鱿鱼须")));
	}
}
