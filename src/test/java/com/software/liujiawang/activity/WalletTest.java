/*
 * Runs one wallet scenario end to end under Robolectric. A logged-in user binds a card, opens the
 * cash account from the fifth tab of the main screen, tops up 100 with the first payment way and
 * confirms the order through the paid endpoint. The test then reloads the cash screen and
 * withdraws 30 after a rejected 100.01. Every step shares one session and server state, so the
 * order of steps matters.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Cash account: bind a card, top up (paid through the stand-in's hook), see balance and history, withdraw. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@Test
	public void topUpThenWithdrawToBoundCard() {
		registerAndLogin("13913000005");
		UserBandBankCardActivity band = start(UserBandBankCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserBandBankCardActivity.class));
		type(band, R.id.user_bandcard_et_bank, "中国工商银行");
		type(band, R.id.user_bandcard_et_user, "王五");
		type(band, R.id.user_bandcard_et_number, "6222021234567890128");
		click(band, R.id.user_bandcard_btn_sure);
		// The bind screen finishes itself on success, so the toast is read only after isFinishing
		// turns true.
		waitFor(band::isFinishing);
		assertEquals(band.getString(R.string.bandcard_msg_success), ShadowToast.getTextOfLatestToast());

		// My → 现金账户 (the layout's onClick), then the title's top-up icon
		MainActivity tabs = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Starts the intent behind the tag tab_5 directly, giving a My screen the test can click
		// on.
		MyUserActivity my = start(MyUserActivity.class, shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab_5")).getContentAsIntent());
		click(my, R.id.myuser_function_ll_cashaccount);
		// Built through a controller instead of start so that the test can pause and resume it
		// later to force a reload.
		ActivityController<MyCashActivity> c = Robolectric.buildActivity(MyCashActivity.class, nextStarted(my)).setup();
		MyCashActivity cash = c.get();
		click(cash, R.id.title_fun_img);
		UserCashTopupActivity topup = start(UserCashTopupActivity.class, nextStarted(cash));
		// Waits for the screen's first load to close its loading toast before typing.
		waitFor(() -> !topup.loadingToast.isShowing());
		type(topup, R.id.u_i_u_et_upmoney, "100");
		click(topup, R.id.s_z_p_w_sp_upway);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView ways = pop.findViewById(R.id.ppw_item_listview);
		// Picks row 0 of the payment list; the spinner text check below expects it to be 支付宝.
		ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
		pop.findViewById(R.id.confirmorder_ppw_item_close).performClick();
		assertEquals("支付宝", ((TextView) topup.findViewById(R.id.s_z_p_w_sp_upway)).getText().toString());
		click(topup, R.id.u_p_u_bt_config);
		// ordernumber is set only once the order exists, and the paid endpoint needs it to mark
		// that order paid.
		waitFor(() -> topup.ordernumber != null);
		assertTrue(get("/stub/paid?order=" + topup.ordernumber).startsWith("ok"));

		// Pause then resume makes the cash screen fetch balance and history again, now with the
		// paid order.
		c.pause().resume();
		waitFor(() -> "100.00".equals(((TextView) cash.findViewById(R.id.i_c_y_tv_money)).getText().toString()));
		ListView history = cash.findViewById(R.id.s_o_a_o_l_lmlv_myorderlist);
		waitFor(() -> history.getAdapter() != null);
		// The newest history row must name the top-up with its order number and show +￥100.00.
		assertTrue(texts(history.getAdapter().getView(0, null, history)).containsAll(java.util.List.of("账户充值（" + topup.ordernumber + "）", "+￥100.00")));

		// 申请提现: too much first, then 30 of the 100
		ArrayList<View> apply = new ArrayList<>();
		cash.getWindow().getDecorView().findViewsWithText(apply, "申请提现", View.FIND_VIEWS_WITH_TEXT);
		apply.get(0).performClick();
		MyCashoftixianActivity out = start(MyCashoftixianActivity.class, nextStarted(cash));
		waitFor(() -> "6222021234567890128".equals(((TextView) out.findViewById(R.id.user_acount_tv_apply_card)).getText().toString()));
		// 100.01 is one cent over the 100.00 balance, so the screen refuses it right away and
		// stays open.
		type(out, R.id.user_acount_et_apply_money, "100.01");
		click(out, R.id.btn_apply_money);
		assertEquals(out.getString(R.string.apply_moneymax), ShadowToast.getTextOfLatestToast());
		type(out, R.id.user_acount_et_apply_money, "30");
		click(out, R.id.btn_apply_money);
		waitFor(out::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		// 100.00 minus 30 leaves 70.00, and the withdrawn total shows 30.00.
		waitFor(() -> "70.00".equals(((TextView) cash.findViewById(R.id.i_c_y_tv_money)).getText().toString()));
		assertEquals("30.00", ((TextView) cash.findViewById(R.id.i_c_s_tv_money)).getText().toString());
		// a retry from the no-network screen loads the history once
		returnResult(cash, retryOffline(cash));
		settle();
		// Two rows, the top-up and the withdrawal, show the retry did not add the history a second
		// time.
		assertEquals(2, history.getCount());

		// a balance that had not loaded when the withdrawal screen opened lets no amount through
		MyCashoftixianActivity early = start(MyCashoftixianActivity.class, new Intent(cash, MyCashoftixianActivity.class).putExtra("msg1", ""));
		waitFor(() -> "6222021234567890128".equals(((TextView) early.findViewById(R.id.user_acount_tv_apply_card)).getText().toString()));
		type(early, R.id.user_acount_et_apply_money, "30");
		click(early, R.id.btn_apply_money);
		assertEquals(early.getString(R.string.apply_moneymax), ShadowToast.getTextOfLatestToast());
	}
}
