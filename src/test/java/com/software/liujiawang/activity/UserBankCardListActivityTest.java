/*
 * A Robolectric test reaches the bank-card list from the safety centre as a newly registered user,
 * binds a card on the bind screen and checks the list afterwards. The bind screen's result code is
 * handed back to the list by hand with receiveResult, after which the list must show the new bank
 * and holder.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bank cards: the list, and binding a card (Luhn check). */
@RunWith(RobolectricTestRunner.class)
public class UserBankCardListActivityTest {
	@Test
	public void bindABankCard() {
		Context app = RuntimeEnvironment.getApplication();
		registerAndLogin("13910000051");
		SafeCenterActivity safe = start(SafeCenterActivity.class, new Intent(app, SafeCenterActivity.class));
		click(safe, R.id.safecenter_ll_bandingbank);
		UserBankCardListActivity list = start(UserBankCardListActivity.class, nextStarted(safe));
		click(list, R.id.title_fun_img);
		Intent bind = nextStarted(list);
		UserBandBankCardActivity card = start(UserBandBankCardActivity.class, bind);
		type(card, R.id.user_bandcard_et_bank, "中国工商银行");
		type(card, R.id.user_bandcard_et_user, "王小明");
		// The two numbers differ only in their last digit: the first is refused with the
		// bad-number message, and the second is accepted, ending the bind screen with the success
		// toast.
		type(card, R.id.user_bandcard_et_number, "6222020200112345678");
		click(card, R.id.user_bandcard_btn_sure);
		assertEquals(app.getString(R.string.bandcard_msg_false_bankno), ShadowToast.getTextOfLatestToast());
		type(card, R.id.user_bandcard_et_number, "6222020200112345679");
		click(card, R.id.user_bandcard_btn_sure);
		waitFor(card::isFinishing);
		assertEquals(app.getString(R.string.bandcard_msg_success), ShadowToast.getTextOfLatestToast());
		// The result goes back with the same Intent that started the bind screen, as the list
		// would receive it.
		shadowOf(list).receiveResult(bind, shadowOf(card).getResultCode(), null);
		View view = list.getWindow().getDecorView();
		waitFor(() -> texts(view).contains("中国工商银行"));
		assertTrue(texts(view).contains("王小明"));
	}
}
