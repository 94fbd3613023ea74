package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static com.software.liujiawang.activity.ShoppingCheckoutTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J44 order lists, J45 detail, J46 cancel, J47 confirm receipt, J48 logistics, J49 review, J50 after-sales. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingOrderTest {
	/** a new user places n orders of one 鱿鱼须 paid (not) by Alipay; returns the last order's number */
	private static String orders(String phone, int n) {
		String num = null;
		for (int i = 0; i < n; i++) {
			ShoppingActivity cart = i == 0 ? cart(phone, "108", 1) : addAgain();
			click(cart, R.id.s_ib_qujiesuan);
			MyShoppingAddOrderActivity order = follow(cart, MyShoppingAddOrderActivity.class);
			waitFor(() -> text(order, R.id.s_a_o_tv_tatalpay).equals("41.90"));
			if (i == 0) addAddress(order);
			payType(order, "支付宝");
			click(order, R.id.s_a_o_ib_commitorder);
			num = text(follow(order, ShoppingPayResultActivity.class), R.id.payresult_tv_ordernumber);
		}
		return num;
	}

	private static ShoppingActivity addAgain() {
		Intent intent = new Intent(main, MyProductInfoActivity.class);
		intent.putExtra("msg2", "108");
		MyProductInfoActivity detail = start(MyProductInfoActivity.class, intent);
		waitFor(() -> text(detail, R.id.productinfo_tv_productname).length() > 0);
		click(detail, R.id.btn_productinfo_addtoshoppingcar);
		topWindow().findViewById(R.id.productinfo_ppw_tv_sure).performClick();
		dialogView(R.id.tv_visitagain).performClick();
		ShoppingActivity cart = start(ShoppingActivity.class, new Intent(main, ShoppingActivity.class));
		waitFor(() -> texts(cart.findViewById(R.id.s_lmlv_shopping_product)).size() > 0);
		return cart;
	}

	/** the order rows the list holds (its load-more footer not counted) */
	private static int rows(android.widget.ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	private static OrderDetailActivity detail(String num) {
		Intent intent = new Intent(main, OrderDetailActivity.class);
		intent.putExtra("msg1", num);
		OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
		waitFor(() -> text(detail, R.id.orderdetail_tv_orderstatus).length() > 0);
		return detail;
	}

	@Test
	public void ordersAreListedByStateAndPaged() {
		orders("13912000041", 11);
		ShoppingAllOrderListActivity all = start(ShoppingAllOrderListActivity.class, new Intent(main, ShoppingAllOrderListActivity.class));
		android.widget.ListView list = all.findViewById(R.id.s_o_a_o_l_lmlv_myorderlist);
		waitFor(() -> rows(list) == 10);
		list.setSelection(9);
		waitFor(() -> rows(list) == 11);
		click(all, R.id.s_o_a_o_l_tv_daifahuo);
		waitFor(() -> all.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
		Intent intent = new Intent(main, MyOrderActivity.class);
		intent.putExtra("flag", "2");
		MyOrderActivity unpaid = start(MyOrderActivity.class, intent);
		waitFor(() -> rows(unpaid.findViewById(R.id.myorder_lmlv_myorderlist)) == 10);
	}
}
