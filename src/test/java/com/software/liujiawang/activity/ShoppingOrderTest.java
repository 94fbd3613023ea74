/*
 * Tests the order screens after real checkouts through the cart, using the helpers and the main
 * activity imported from ShoppingCheckoutTest. orders places n one-item orders for one user, each
 * ending on the pay result screen. The tests then move orders through states with the stub's
 * /stub/paid and /stub/ship hooks and check the order lists, detail, cancel, receipt, logistics,
 * review and after-sales screens. Web screens are driven by calling their WebViewClient directly.
 */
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

/** Order lists, detail, cancel, confirm receipt, logistics, review, after-sales. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingOrderTest {
	/** a new user places n orders of one 鱿鱼须 paid (not) by Alipay; returns the last order's number */
	private static String orders(String phone, int n) {
		// The phone goes to detail only on the first pass, and only the first order adds an
		// address, so later orders reuse that user and address. Returns the number from the last
		// pay result screen, or null when n is 0.
		String num = null;
		for (int i = 0; i < n; i++) {
			ShoppingActivity cart = addToCart(detail(i == 0 ? phone : null, "108"), 1);
			click(cart, R.id.s_ib_qujiesuan);
			MyShoppingAddOrderActivity order = follow(cart, MyShoppingAddOrderActivity.class);
			// Waiting for the 41.90 total makes sure the order screen has loaded its data before
			// the order is submitted.
			waitFor(() -> text(order, R.id.s_a_o_tv_tatalpay).equals("41.90"));
			if (i == 0) addAddress(order);
			payType(order, "支付宝");
			click(order, R.id.s_a_o_ib_commitorder);
			num = text(follow(order, ShoppingPayResultActivity.class), R.id.payresult_tv_ordernumber);
		}
		return num;
	}

	/** the order rows the list holds (its load-more footer not counted) */
	private static int rows(android.widget.ListView list) {
		// With 11 orders, this gives 10 after the first page and 11 after the second.
		return list.getCount() - list.getFooterViewsCount();
	}

	private static OrderDetailActivity orderDetail(String num) {
		// main, from ShoppingCheckoutTest, serves as the Context.
		Intent intent = new Intent(main, OrderDetailActivity.class);
		intent.putExtra("msg1", num);
		OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
		// Any status text at all shows that the detail reply has arrived.
		waitFor(() -> text(detail, R.id.orderdetail_tv_orderstatus).length() > 0);
		return detail;
	}

	@Test
	public void ordersAreListedByStateAndPaged() {
		// Eleven orders, one more than a page, so the second page adds exactly one row.
		orders("13912000041", 11);
		ShoppingAllOrderListActivity all = start(ShoppingAllOrderListActivity.class, new Intent(main, ShoppingAllOrderListActivity.class));
		android.widget.ListView list = all.findViewById(R.id.s_o_a_o_l_lmlv_myorderlist);
		waitFor(() -> rows(list) == 10);
		returnResult(all, retryOffline(all)); // a retry from the no-network screen loads the first page once
		settle();
		assertEquals(10, rows(list));
		// Selecting row 9, the last row of the first page, reaches the end of the list and loads
		// the next page.
		list.setSelection(9);
		waitFor(() -> rows(list) == 11);
		click(all, R.id.s_o_a_o_l_tv_daifahuo);
		// The tab behind s_o_a_o_l_tv_daifahuo has none of these orders, so rl_nodata shows.
		waitFor(() -> all.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
		Intent intent = new Intent(main, MyOrderActivity.class);
		// flag 2 picks the list this test calls unpaid, which also pages 10 rows at a time.
		intent.putExtra("flag", "2");
		MyOrderActivity unpaid = start(MyOrderActivity.class, intent);
		waitFor(() -> rows(unpaid.findViewById(R.id.myorder_lmlv_myorderlist)) == 10);
		returnResult(unpaid, retryOffline(unpaid));
		settle();
		assertEquals(10, rows(unpaid.findViewById(R.id.myorder_lmlv_myorderlist)));
	}

	@Test
	public void aRowOpensTheOrderDetail() {
		String num = orders("13912000042", 1);
		Intent intent = new Intent(main, MyOrderActivity.class);
		intent.putExtra("flag", "2");
		MyOrderActivity unpaid = start(MyOrderActivity.class, intent);
		// The user has a single order, so the row showing the shop name is that order.
		clickItem(unpaid.findViewById(R.id.myorder_lmlv_myorderlist), "海之味旗舰店");
		OrderDetailActivity detail = follow(unpaid, OrderDetailActivity.class);
		waitFor(() -> text(detail, R.id.orderdetail_tv_orderstatus).equals("待付款"));
		// The order number, the item, the payment choice, the amounts and both action buttons must
		// all appear on the detail screen.
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of(num, "王小明", "鱿鱼须", "支付宝", "未支付", "+12.00", "41.90", "立即付款", "取消订单")));
		ShoppingAllOrderListActivity all = start(ShoppingAllOrderListActivity.class, new Intent(main, ShoppingAllOrderListActivity.class));
		clickItem(all.findViewById(R.id.s_o_a_o_l_lmlv_myorderlist), "海之味旗舰店");
		OrderDetailActivity fromAll = follow(all, OrderDetailActivity.class);
		assertEquals(num, fromAll.getIntent().getStringExtra("msg1"));
		waitFor(() -> text(fromAll, R.id.orderdetail_tv_ordernumber).equals(num));
	}

	@Test
	public void cancelClosesAnUnpaidOrder() {
		OrderDetailActivity detail = orderDetail(orders("13912000043", 1));
		assertEquals("取消订单", text(detail, R.id.orderdetail_btn_function2));
		click(detail, R.id.orderdetail_btn_function2);
		// Cancelling asks for confirmation in a dialog.
		dialogView(R.id.exit_sure).performClick();
		waitForToast("订单已取消");
		waitFor(() -> text(detail, R.id.orderdetail_tv_orderstatus).equals("已取消"));
	}

	@Test
	public void confirmReceiptCompletesAShippedOrder() {
		String num = orders("13912000044", 1);
		get("/stub/paid?order=" + num);
		// Marks the order paid and then shipped through the stub. The ship reply ends with the new
		// status.
		assertTrue(get("/stub/ship?order=" + num).endsWith("待收货"));
		ShoppingAllOrderListActivity all = start(ShoppingAllOrderListActivity.class, new Intent(main, ShoppingAllOrderListActivity.class));
		click(all, R.id.s_o_a_o_l_tv_stay_delivery);
		// clickText climbs from the button's text to its nearest clickable parent.
		clickText(all.findViewById(R.id.s_o_a_o_l_lmlv_myorderlist), "确认收货");
		dialogView(R.id.exit_sure).performClick();
		// Once confirmed, the order leaves this tab, which is then empty.
		waitFor(() -> all.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
		OrderDetailActivity detail = orderDetail(num);
		assertEquals("已完成", text(detail, R.id.orderdetail_tv_orderstatus));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("评价"));
	}

	@Test
	public void logisticsOpensTheTrackingPage() {
		String num = orders("13912000045", 1);
		get("/stub/paid?order=" + num);
		get("/stub/ship?order=" + num);
		OrderDetailActivity detail = orderDetail(num);
		clickText(detail.getWindow().getDecorView(), "查看物流");
		WebActivity web = follow(detail, WebActivity.class);
		// The test expects the tracking page URL to be built from the order number with Type=2. It
		// also checks that the stub serves that page.
		String url = "http://m.shop.example/Home/InvoiceInfo?OrderNum=" + num + "&Type=2";
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl());
		assertTrue(get("/Home/InvoiceInfo?OrderNum=" + num + "&Type=2").contains("快递单号"));
	}

	/** taps a link of the screen's web page (the page itself does not run here) */
	private static void tapLink(WebView web, String url) {
		// Calls the client's shouldOverrideUrlLoading as a tapped link would, so the app's URL
		// handling runs without a page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** picks a photo from the album for the upload link just tapped and hands back its 150x150 crop */
	private static void pickPhoto(android.app.Activity screen) {
		// The album entry is in the newest window, the chooser the upload link opened.
		clickText(topWindow(), "从相册选择");
		Intent pick = nextStarted(screen);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a content URI, after which the screen starts a crop. The crop
		// result carries the bitmap under data.
		shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
		Intent crop = nextStarted(screen);
		shadowOf(screen).receiveResult(crop, android.app.Activity.RESULT_OK,
				new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void reviewUploadsAPhotoIntoTheReviewForm() {
		String num = orders("13912000046", 1);
		Intent intent = new Intent(main, OrderEvaluateActivity.class);
		intent.putExtra("msg1", num);
		OrderEvaluateActivity review = start(OrderEvaluateActivity.class, intent);
		WebView web = review.findViewById(R.id.webView);
		assertEquals("http://api.shop.example/CommentIndex.aspx?ordernum=" + num, shadowOf(web).getLastLoadedUrl());
		tapLink(web, "http://m.shop.example/Id=pic_1");
		pickPhoto(review);
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:UpImg('http"));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("','pic\\u005f1')"));
		// The done link must finish the review screen.
		tapLink(web, "http://api.shop.example/CommentIndex.aspx?done=1");
		assertTrue(review.isFinishing());
	}

	@Test
	public void afterSalesOpensItsFormUploadsAndLeadsToProducts() {
		orders("13912000047", 1);
		CustomerServiceActivity service = start(CustomerServiceActivity.class, new Intent(main, CustomerServiceActivity.class));
		WebView web = service.findViewById(R.id.webView);
		// The user's Id comes from the sp_userinfo preferences and must appear in the after-sales
		// URL.
		String userId = main.getSharedPreferences("sp_userinfo", 0).getString("Id", "");
		assertEquals("http://api.shop.example/AfterSales/AfterSale.aspx?UId=" + userId, shadowOf(web).getLastLoadedUrl());
		tapLink(web, "http://api.shop.example/Id=pic");
		pickPhoto(service);
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:UpImg('http"));
		// A jumpToProductDetail link opens product 108, with the id in msg2.
		tapLink(web, "http://api.shop.example/AfterSales/jumpToProductDetail=108");
		assertEquals("108", nextStarted(service).getStringExtra("msg2"));
		// The back link must finish the screen.
		tapLink(web, "http://api.shop.example/AfterSales/back");
		assertTrue(service.isFinishing());
	}
}
