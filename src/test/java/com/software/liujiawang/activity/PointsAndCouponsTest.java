/*
 * Tests points and coupons for users registered through the app. points() opens the points screen
 * from the My tab, and exchange() goes from it to the exchange list, presses the exchange button
 * of one coupon kind and waits for the result toast. row() builds a list row view straight from
 * the adapter. The coupon gained by an exchange is then checked in the coupon list and in the
 * checkout coupon picker.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Points and their history, exchanging points for a coupon (My → 积分 → exchange), and my coupons. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndCouponsTest {
	@Test
	public void exchangePointsForCouponLowersThePoints() {
		registerAndLogin("13913000002"); // 200 points for registering
		startMain();
		UserIntegralActivity before = points();
		// Registration gives 200 points; the second kind costs 400, so it is refused, and the
		// first costs 100, leaving 100.
		exchange(before, 1, "积分不足，无法兑换"); // 400 points
		exchange(before, 0, "兑换成功"); // 100 points
		// A new points screen is opened so the balance and history are reloaded after the
		// exchange.
		UserIntegralActivity points = points();
		waitFor(() -> "100".equals(((TextView) points.findViewById(R.id.i_c_y_tv_integral)).getText().toString()));
		ListView history = points.findViewById(R.id.s_o_a_o_l_lmlv_myintegrallist);
		waitFor(() -> history.getAdapter() != null);
		// The history lists newest first: the exchange's -100 above the registration's +200.
		assertTrue(texts(row(history, 0)).containsAll(List.of("兑换优惠券：满100减10元券", "-100")));
		assertTrue(texts(row(history, 1)).containsAll(List.of("注册赠送积分", "+200")));
	}

	@Test
	public void myCouponsByStateAndPickedAtCheckout() {
		registerAndLogin("13913000003");
		startMain();
		exchange(points(), 0, "兑换成功");
		UserCouponActivity coupons = start(UserCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCouponActivity.class));
		ListView list = coupons.findViewById(R.id.mycoupon_list_lvns);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(texts(row(list, 0)).contains("满100减10元券"));
		// The used tab has no coupon yet, so the no-data view shows; switching back to unused
		// shows the list again.
		click(coupons, R.id.mycoupon_tv_used);
		waitFor(() -> coupons.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
		click(coupons, R.id.mycoupon_tv_nouse);
		waitFor(() -> list.getVisibility() == View.VISIBLE);

		// the order screen's coupon row: a cart of 129 yuan may use it
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class);
		// msg2 carries the cart as JSON, one unit of product 103 with its SKU id.
		i.putExtra("msg1", "0");
		i.putExtra("msg2", "[{\"ProductId\":\"103\",\"ProductSKU_Id\":\"103-1\",\"Amount\":\"1\",\"Id\":\"1\"}]");
		MyCouponActivity pick = start(MyCouponActivity.class, i);
		ListView usable = pick.findViewById(R.id.mycoupon_list_lvns);
		waitFor(() -> usable.getAdapter() != null);
		assertTrue(texts(row(usable, 0)).contains("满100减10元券"));
		// Picking a coupon finishes the picker with a result whose msg1 extra is set.
		usable.performItemClick(row(usable, 0), 0, 0);
		assertTrue(pick.isFinishing());
		assertNotNull(shadowOf(pick).getResultIntent().getStringExtra("msg1"));
	}

	/** the points screen, as the My tab's 积分 opens it */
	static UserIntegralActivity points() {
		MyUserActivity my = start(MyUserActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyUserActivity.class));
		click(my, R.id.myuser_ll_jifen);
		// The points screen is reached through the intent the 积分 tap fired, not started on its
		// own.
		return follow(my, UserIntegralActivity.class);
	}

	/** exchanges points for the kind of coupon at the position, through the points screen's title button */
	static void exchange(UserIntegralActivity points, int position, String result) {
		click(points, R.id.title_fun_img);
		ExchangeActivity ex = follow(points, ExchangeActivity.class);
		ListView kinds = ex.findViewById(R.id.exchange_lv_item);
		waitFor(() -> kinds.getAdapter() != null);
		row(kinds, position).findViewById(R.id.exchange_tv_way).performClick();
		waitForToast(result);
	}

	private static View row(ListView lv, int i) {
		// getView with no convertView inflates a fresh row, so rows can be read even when the
		// ListView has not laid them out.
		return lv.getAdapter().getView(i, null, lv);
	}
}
