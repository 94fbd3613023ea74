/*
 * Walks a logged-in user through the delivery-address list: two additions, one edit, a change of
 * default and a delete, each checked through toasts and the list's adapter. addAddress opens the
 * edit form from the list's add button and fills in name and street; chooseArea and pickArea drive
 * the three-level area popup. row builds a row view straight from the adapter, and isDefault reads
 * which drawable marks the default address. The child forms are built separately, so after each
 * save the test hands the list a RESULT_OK itself, or pauses and resumes it, before waiting on the
 * adapter count.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses from My → grid "收货地址". */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	@Test
	public void addEditSetDefaultAndDeleteAddresses() {
		// Each test class registers its own phone number, so this account starts with no
		// addresses.
		registerAndLogin("13913000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingUserRecipientActivity.class);
		intent.putExtra("msg1", "UserActivity");
		intent.putExtra("msg3", "UserActivity");
		// The controller is kept so that the list can be paused and resumed later to make it
		// reload.
		ActivityController<ShoppingUserRecipientActivity> c = Robolectric.buildActivity(ShoppingUserRecipientActivity.class, intent).setup();
		ShoppingUserRecipientActivity list = c.get();
		ListView rows = list.findViewById(R.id.s_u_r_lmlv_recipient_list);
		// The new account has no addresses, so the list shows its no-data view.
		waitFor(() -> list.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);

		MyAddressEditActivity add = addAddress(list, "张三", "人民路1号");
		click(add, R.id.u_n_a_ib_config); // area still empty
		// The save is refused and the form stays open.
		assertEquals(add.getString(R.string.u_n_a_alerm_infonull), ShadowToast.getTextOfLatestToast());
		pickArea(add, "北京市北京市东城区");
		click(add, R.id.u_n_a_ib_config);
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// nextStarted pops the Intent that addAddress only peeked at and passes it as the request,
		// so the list treats RESULT_OK as the answer to its own add request.
		shadowOf(list).receiveResult(nextStarted(list), Activity.RESULT_OK, null);
		// The adapter stays null until the first successful load.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

		add = addAddress(list, "李四", "解放路2号");
		pickArea(add, "北京市北京市西城区");
		click(add, R.id.u_n_a_ib_config);
		waitFor(add::isFinishing);
		shadowOf(list).receiveResult(nextStarted(list), Activity.RESULT_OK, null);
		waitFor(() -> rows.getAdapter().getCount() == 2);

		// edit the second address: the form comes filled in
		row(rows, 1).findViewById(R.id.address_tv_bianji).performClick();
		// The Intent started by the edit button carries the address, which is why the form opens
		// already filled in.
		MyAddressEditActivity edit = start(MyAddressEditActivity.class, nextStarted(list));
		assertEquals("北京市北京市西城区", texts(edit.findViewById(R.id.u_n_a_tv_area)).get(0));
		// another area picked and cancelled leaves the address in its own area
		chooseArea(edit, "北京市北京市东城区").findViewById(R.id.selectarea_ppw_tv_cancel).performClick();
		assertEquals("北京市北京市西城区", texts(edit.findViewById(R.id.u_n_a_tv_area)).get(0));
		type(edit, R.id.u_n_a_et_recipient, "李四四");
		click(edit, R.id.u_n_a_ib_config);
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the list is enough here to bring the edited name into its rows.
		c.pause().resume();
		waitFor(() -> texts(row(rows, 1)).contains("李四四"));

		// make it the default, then delete the first one
		row(rows, 1).findViewById(R.id.address_tv_text_isdefault).performClick();
		waitFor(() -> isDefault(row(rows, 1)));
		// Only one address carries the default mark at a time.
		assertTrue(!isDefault(row(rows, 0)));
		row(rows, 0).findViewById(R.id.address_tv_shanchu).performClick();
		// The latest dialog is the delete confirmation; exit_sure confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		waitForToast("删除成功");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// The row joins area and street, so "北京市北京市西城区" plus "解放路2号" gives the text checked here.
		assertTrue(texts(row(rows, 0)).contains("北京市北京市西城区解放路2号"));
	}

	private static MyAddressEditActivity addAddress(ShoppingUserRecipientActivity list, String name, String detail) {
		click(list, R.id.s_u_r_lmlv_recipient_btnadd);
		// Peeking leaves the Intent queued, so callers can later pop it with nextStarted for
		// receiveResult.
		MyAddressEditActivity add = start(MyAddressEditActivity.class, shadowOf(list).peekNextStartedActivity());
		type(add, R.id.u_n_a_et_recipient, name);
		type(add, R.id.u_n_a_et_address, detail);
		return add;
	}

	/** opens the area popup, picks province, city and district by their joined name and confirms */
	private static void pickArea(MyAddressEditActivity add, String area) {
		chooseArea(add, area).findViewById(R.id.selectarea_ppw_tv_sure).performClick();
		// The sure button writes the joined names of the three picks into the form's area field.
		assertEquals(area, ((TextView) add.findViewById(R.id.u_n_a_tv_area)).getText().toString());
	}

	/** opens the area popup and taps province, city and district by their joined name; returns the popup */
	private static View chooseArea(MyAddressEditActivity add, String area) {
		click(add, R.id.editaddress_rl_selectarea);
		// The popup appears only after the click is handled, so the test waits for it to be
		// showing.
		waitFor(() -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		// The lists are province, city and district, in that order; each one fills only after a
		// row in the list before it is clicked.
		int[] lists = {R.id.selectarea_ppw_lmlv_sheng, R.id.selectarea_ppw_lmlv_shi, R.id.selectarea_ppw_lmlv_qu};
		// chosen collects the names picked so far. For "北京市北京市东城区" the province list matches
		// "北京市", the city list makes it "北京市北京市", and the district list adds "东城区".
		String chosen = "";
		for (int id : lists) {
			ListView lv = pop.findViewById(id);
			waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				String name = texts(row(lv, i)).get(0);
				if (area.startsWith(chosen + name)) {
					// The position is passed as the row id as well.
					lv.performItemClick(row(lv, i), i, i);
					chosen += name;
					break;
				}
			}
		}
		return pop;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * A fresh row is built from the adapter with no view to reuse, so it always shows the
	 * adapter's current data, even though the ListView is never laid out.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private static boolean isDefault(View row) {
		// Index 0 of getCompoundDrawables is the drawable on the left of the text.
		return shadowOf(((TextView) row.findViewById(R.id.address_tv_text_isdefault)).getCompoundDrawables()[0])
				.getCreatedFromResId() == R.drawable.shopping_select_allyes;
	}
}
