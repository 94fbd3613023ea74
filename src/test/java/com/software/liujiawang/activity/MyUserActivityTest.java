/*
 * Tests the My tab and the personal info screen for users registered through the app. my()
 * registers, starts the main screen and the My tab, and waits until both the user name and the
 * unpaid-order badge have arrived. badge() finds that badge by its position beside the unpaid
 * icon, and png() writes blank square PNG files used as the album picture and the cropped avatar.
 * The tests edit personal info, change the avatar, read the dashboard and call the hotline.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.software.liujiawang.R;
import com.software.liujiawang.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Personal info, avatar, the My dashboard, hotline. */
@RunWith(RobolectricTestRunner.class)
public class MyUserActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** the My tab of a user registered through the app, once its user info has arrived */
	private MyUserActivity my(String phone) {
		String name = registerAndLogin(phone);
		startMain();
		MyUserActivity my = start(MyUserActivity.class, new Intent(app, MyUserActivity.class));
		// Waiting for the badge text as well as the name lets tests read the badge straight away.
		waitFor(() -> name.equals(text(my, R.id.u_tv_uname)) && badge(my).length() > 0);
		return my;
	}

	/** the badge over "待付款": the count of the user's unpaid orders (from GetUserCenter, like the hotline) */
	private static TextView badge(MyUserActivity my) {
		// The badge is the second child of the parent of the unpaid-order icon, so a layout change
		// that reorders those siblings breaks this lookup.
		return (TextView) ((ViewGroup) my.findViewById(R.id.user_iv_dzf).getParent()).getChildAt(1);
	}

	private static void png(File file, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 has no effect for lossless PNG; only the pixel size matters, since the
			// avatar check later compares widths.
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void editPersonalInfo() {
		String name = registerAndLogin("13910000031");
		MyUserInfoActivity info = start(MyUserInfoActivity.class, new Intent(app, MyUserInfoActivity.class));
		// The info screen loads the account from the server; once the account field shows the
		// registered name, the form is filled and can be edited.
		waitFor(() -> name.equals(text(info, R.id.myuserinfo_tv_account_value)));
		type(info, R.id.userinfo_et_name, "小明同学");
		type(info, R.id.myuserinfo_et_name, "王小明");
		click(info, R.id.myuserinfo_ll_sex_female);
		click(info, R.id.myuserinfo_tv_birth_value);
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(1990 - 1950);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(14);
		// The year wheel is indexed from 1950, so item 40 is 1990; month and day items are
		// zero-based, so 4 and 14 give May 15, shown as 1990-05-15.
		wheels.findViewById(R.id.selectarea_ppw_tv_sure).performClick();
		assertEquals("1990-05-15", text(info, R.id.myuserinfo_tv_birth_value));
		// An address with nothing after the at sign fails the email check, so submitting only
		// shows the format toast.
		type(info, R.id.myuserinfo_et_email, "wang@");
		click(info, R.id.myuserinfo_et_btn_submit);
		assertEquals(app.getString(R.string.emailformat), ShadowToast.getTextOfLatestToast());
		type(info, R.id.myuserinfo_et_email, "wang@example.com");
		// With a valid email and ID card number, submitting finishes the screen.
		type(info, R.id.myuserinfo_et_idcard, "110101199003070011");
		click(info, R.id.myuserinfo_et_btn_submit);
		waitFor(info::isFinishing);
		// shown again, from the server
		MyUserInfoActivity again = start(MyUserInfoActivity.class, new Intent(app, MyUserInfoActivity.class));
		// A second info screen reloads from the server, so these checks confirm what was stored,
		// not what was typed, and the ID card field is then locked.
		waitFor(() -> "1990-05-15".equals(text(again, R.id.myuserinfo_tv_birth_value)));
		assertEquals("小明同学", text(again, R.id.userinfo_et_name));
		assertEquals("王小明", text(again, R.id.myuserinfo_et_name));
		assertEquals("wang@example.com", text(again, R.id.myuserinfo_et_email));
		assertFalse(again.findViewById(R.id.myuserinfo_et_idcard).isEnabled());
	}

	@Test
	public void changeAvatarFromAlbum() throws Exception {
		// Storage permissions are granted up front because the avatar flow reads and writes files
		// on external storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MyUserActivity my = my("13910000032");
		click(my, R.id.u_aiv_uphoto);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_photo_selectalbum).performClick();
		// the album app hands back a picture, the crop app writes its 150x150 cut where it was asked to
		Intent album = nextStarted(my);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The album request is answered with a 400-pixel picture; the screen then asks for a crop,
		// and the test writes a 150-pixel PNG to the output path the crop intent names before
		// answering it.
		File picture = new File(Environment.getExternalStorageDirectory(), "album.png");
		png(picture, 400);
		shadowOf(my).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = nextStarted(my);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 150);
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitForToast("修改成功");
		// the avatar is loaded again from the address the server now gives
		ImageView avatar = my.findViewById(R.id.u_aiv_uphoto);
		// Clearing the image first means a 150-pixel bitmap seen afterwards was loaded anew, not
		// left over from before.
		avatar.setImageDrawable(null);
		waitFor(() -> {
			Drawable d = avatar.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 150;
		});
	}

	@Test
	public void dashboardShowsNameAvatarAndOrderBadges() {
		MyUserActivity my = my("13910000033");
		assertEquals(View.VISIBLE, my.findViewById(R.id.u_rl_yidenglu).getVisibility());
		// A new user has no uploaded avatar, so the default picture resource is shown.
		assertEquals(R.drawable.def_user_pic, shadowOf(((ImageView) my.findViewById(R.id.u_aiv_uphoto)).getDrawable()).getCreatedFromResId());
		// a new user has no unpaid order: the badge says 0 and is hidden
		assertEquals("0", badge(my).getText().toString());
		assertEquals(View.GONE, badge(my).getVisibility());
	}

	@Test
	public void callHotline() {
		MyUserActivity my = my("13910000034");
		((GridView) my.findViewById(R.id.myuser_item_myoften)).performItemClick(null, 8, 8);
		// Grid item 8 is the hotline; its dialog shows the number, and confirming starts a dial
		// intent with that number as a tel: URI.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String phone = ((TextView) dialog.findViewById(R.id.total_text)).getText().toString();
		assertFalse(phone.isEmpty());
		dialog.findViewById(R.id.exit_sure).performClick();
		Intent dial = nextStarted(my);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}
}
