/*
 * Tests the product detail screen. openProduct starts it with the title and product id as the msg1
 * and msg2 extras and waits until the title shows; text and tap are small view helpers that
 * ProductShopInfoSearchActivityTest also uses. The tests cover price, stock and the spec popup,
 * the reviews link, the share popup, and adding and removing a favourite as a guest and as a
 * logged-in user.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProductInfoActivityTest {
	/** as a product tile opens it */
	static MyProductInfoActivity openProduct(String title, String id) {
		startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProductInfoActivity.class).putExtra("msg1", title).putExtra("msg2", id);
		MyProductInfoActivity detail = start(MyProductInfoActivity.class, intent);
		// The detail is fetched after start, so the shown title is the signal that it has loaded.
		waitFor(() -> text(detail, R.id.productinfo_tv_productname).equals(title));
		return detail;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** taps the view showing the text */
	static void tap(View root, String text) {
		// Depth-first search: a matching TextView is clicked and the search stops there, otherwise
		// every child of a ViewGroup is searched, so every matching TextView in the tree gets a
		// click, not only the first.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
	}

	@Test
	public void detailShowsPriceStockAndSpecs() {
		MyProductInfoActivity detail = openProduct("纯棉圆领T恤 夏季新款", "201");
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.List.of("79.00", "129.00", "10", "已选规格:红色 M ", "面料舒服", "潮流服饰店")));
		click(detail, R.id.productinfo_rl_selectspec);
		View spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The spec popup fills in after it opens; 20件 is the stock shown before any new choice.
		waitFor(() -> texts(spec).containsAll(java.util.List.of("20件", "XL")));
		tap(spec, "白色");
		waitFor(() -> texts(spec).contains("15件"));
		tap(spec, "XL");
		waitFor(() -> texts(spec).contains("5件"));
		assertTrue(texts(spec).containsAll(java.util.List.of("89.00", "白色 XL ")));
		TextView num = spec.findViewById(R.id.productinfo_ppw_tv_num);
		// With 5 in stock, six presses of plus stop at 5, and six presses of minus then stop at 1,
		// the lower bound.
		for (int i = 0; i < 6; i++) spec.findViewById(R.id.productinfo_ppw_tv_num_jia).performClick();
		assertEquals("5", num.getText().toString()); // no more than in stock
		for (int i = 0; i < 6; i++) spec.findViewById(R.id.productinfo_ppw_tv_num_jian).performClick();
		assertEquals("1", num.getText().toString());
	}

	@Test
	public void reviewsOpenWhereThereAreAny() {
		MyProductInfoActivity detail = openProduct("纯棉圆领T恤 夏季新款", "201");
		click(detail, R.id.productinfo_tv_evaluate_all);
		ProductEvaluateActivity reviews = start(ProductEvaluateActivity.class, nextStarted(detail));
		// The reviews screen is a WebView, so the check is on the URL it loaded, built from
		// product id 201.
		assertEquals("http://api.shop.example/CommentList.aspx?pid=201&t=1", shadowOf((android.webkit.WebView) reviews.findViewById(R.id.webView)).getLastLoadedUrl());

		// Product 102 has no reviews, so tapping its review row shows the no-reviews toast.
		MyProductInfoActivity none = openProduct("东海大黄鱼 整条 750g", "102");
		click(none, R.id.productinfo_rl_evaluate);
		waitForToast("此商品暂时无人评论哦");
	}

	@Test
	public void shareEndsAsOnAPhoneWithoutTheApp() {
		MyProductInfoActivity detail = openProduct("纯棉圆领T恤 夏季新款", "201");
		click(detail, R.id.title_fun_img);
		// The first share entry ends in the failure toast, as on a phone without the sharing app;
		// the second, opened from a fresh popup, shows the not-yet-available toast.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.productinfo_ppw_share_ll_wechat).performClick();
		waitForToast("分享失败");
		click(detail, R.id.title_fun_img);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.productinfo_ppw_share_ll_sina).performClick();
		waitForToast("该功能暂未开通");
	}

	@Test
	public void favouriteAndUnfavourite() {
		MyProductInfoActivity guest = openProduct("鲜活扇贝 1kg", "105");
		// As a guest, the favourite tap shows the not-logged-in toast and starts the new login
		// screen.
		click(guest, R.id.ll_productinfo_like);
		waitForToast(guest.getString(R.string.shopping_nologin));
		assertEquals(NewLoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

		// After logging in, each openProduct starts a fresh detail screen, so the favourite icon
		// reflects what the server now holds.
		registerAndLogin("13911000001");
		MyProductInfoActivity detail = openProduct("鲜活扇贝 1kg", "105");
		click(detail, R.id.ll_productinfo_like);
		waitForToast("收藏成功");
		MyProductInfoActivity again = openProduct("鲜活扇贝 1kg", "105");
		assertEquals(R.mipmap.product_info_shoucang_yes, shadowOf(((android.widget.ImageView) again.findViewById(R.id.iv_productinfo_like)).getDrawable()).getCreatedFromResId());
		click(again, R.id.ll_productinfo_like);
		// Removing a favourite asks for confirmation; the dialog's confirm button is pressed to go
		// ahead.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		waitForToast("已取消收藏");
		// A fresh detail screen shows the plain icon again, which checks that the removal reached
		// the server.
		assertEquals(R.mipmap.product_info_shoucang, shadowOf(((android.widget.ImageView) openProduct("鲜活扇贝 1kg", "105").findViewById(R.id.iv_productinfo_like)).getDrawable()).getCreatedFromResId());
	}
}
