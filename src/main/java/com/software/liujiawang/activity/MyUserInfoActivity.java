/*
 * Shows and edits the logged-in user's profile: each resume posts a lookup for the stored user
 * name, and the reply fills the form. Sex is picked from three rows, and the birth date from a
 * popup with year, month and day wheels. GoSubmit then checks the email and ID card and posts the
 * update. Loading sets the fields sex, myBirth, isUpdateCard and commitCard, and submitting reads
 * them. Both requests share callBackResult, which tells them apart by the request code passed to
 * doPostMap.
 */
package com.software.liujiawang.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.IDCardValidate;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.wheelview.WheelView;
import com.software.liujiawang.view.wheelview.adapter.NumericWheelAdapter;
import com.software.liujiawang.view.wheelview.listener.OnWheelScrollListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class MyUserInfoActivity extends AymActivity {

	@ViewInject(id = R.id.myuserinfo_tv_account_value)
	private TextView tvAccount;// 户名
	@ViewInject(id = R.id.myuserinfo_tv_phone_value)
	private TextView tvPhone;// 手机
	@ViewInject(id = R.id.userinfo_et_name)
	private EditText userinfo_et_name;// 昵称
	@ViewInject(id = R.id.myuserinfo_et_name)
	private EditText etName;// 真实姓名
	/**
	 * The click attribute names the public method, here GoSelectBirth, that receives the tapped
	 * view.
	 */
	@ViewInject(id = R.id.myuserinfo_tv_birth_value, click = "GoSelectBirth")
	private TextView tvBirth;// 出生年月
	@ViewInject(id = R.id.myuserinfo_et_email)
	private EditText etEmail;// email
	@ViewInject(id = R.id.myuserinfo_et_idcard)
	private EditText etIdCard;// pcard
	@ViewInject(id = R.id.myuserinfo_ll_sex_male, click = "SelectSex")
	private LinearLayout llSexMale;// male
	@ViewInject(id = R.id.myuserinfo_ll_sex_female, click = "SelectSex")
	private LinearLayout llSexFeMale;// female
	@ViewInject(id = R.id.myuserinfo_ll_sex_private, click = "SelectSex")
	private LinearLayout llSexPrivate;// other
	@ViewInject(id = R.id.myuserinfo_iv_sex_male)
	private ImageView ivSexMale;
	@ViewInject(id = R.id.myuserinfo_iv_sex_female)
	private ImageView ivSexFeMale;
	@ViewInject(id = R.id.myuserinfo_iv_sex_private)
	private ImageView ivSexPrivate;

	@ViewInject(id = R.id.myuserinfo_et_btn_submit, click = "GoSubmit")
	private TextView btnSubmit;// submit

	@ViewInject(id = R.id.myuserinfo_btn_rebinding, click = "ReBinding")
	private TextView btnReBinding;// rebind phone

	private String commitCard = "";// 身份证号
	private boolean isUpdateCard = true;// true表示需要再次上传，false表示不需要上传身份证（身份证已经认证过了，就不需要重新认证上传了）

	/**
	 * This stays -1 until a profile loads or a row is tapped, and GoSubmit sends it as text, so an
	 * unloaded form would post "-1".
	 */
	private int sex = -1;// 0:female 1:male 2:private

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myuserinfo);
		initActivityTitle(R.string.u_i_u_text_title, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile reloads on every resume, not just once in onCreate, so coming back from the
		// phone rebinding screen refetches the data, phone included.
		getData_userInfo();
	}

	// binding value
	private void flustUserInfo(JsonMap<String, Object> obj) {
		tvAccount.setText(obj.getStringNoNull("userName"));
		if (!TextUtils.isEmpty(obj.getStringNoNull("NickName"))) {
			userinfo_et_name.setText(obj.getStringNoNull("NickName"));
		}
		// A missing sex defaults to 2 (private); the loaded value drives the icons and is kept in
		// the field sex until a sex row is tapped.
		sex = obj.getInt("sex", 2);
		switch (sex) {
		case -1:
			ivSexPrivate
					.setBackgroundResource(R.drawable.shopping_select_allyes);
			ivSexFeMale
					.setBackgroundResource(R.drawable.shopping_select_allno);
			ivSexMale.setBackgroundResource(R.drawable.shopping_select_allno);
			break;
		case 0:
			ivSexFeMale
					.setBackgroundResource(R.drawable.shopping_select_allyes);
			ivSexMale.setBackgroundResource(R.drawable.shopping_select_allno);
			ivSexPrivate
					.setBackgroundResource(R.drawable.shopping_select_allno);
			break;
		case 1:
			ivSexMale.setBackgroundResource(R.drawable.shopping_select_allyes);
			ivSexFeMale
					.setBackgroundResource(R.drawable.shopping_select_allno);
			ivSexPrivate
					.setBackgroundResource(R.drawable.shopping_select_allno);
			break;
		case 2:
			ivSexPrivate
					.setBackgroundResource(R.drawable.shopping_select_allyes);
			ivSexFeMale
					.setBackgroundResource(R.drawable.shopping_select_allno);
			ivSexMale.setBackgroundResource(R.drawable.shopping_select_allno);
			break;
		default:
			break;
		}
		// Keeps only the part before the first space and turns slashes into dashes, e.g. "1990/3/9
		// 0:00:00" becomes "1990-3-9"; an empty birthday leaves tvBirth and myBirth as they were.
		String bt = obj.getStringNoNull("birthday").split(" ")[0]
				.replace("/", "-");
		tvPhone.setText(obj.getStringNoNull("phone"));

		// The phone is also stored through LoginUtil, so code outside this screen sees the loaded
		// value.
		LoginUtil.setUserPhone(this, obj.getStringNoNull("phone"));

		etName.setText(obj.getStringNoNull("realName"));
		etEmail.setText(obj.getStringNoNull("email"));
		if (!TextUtils.isEmpty(bt)) {
			tvBirth.setText(bt);
			myBirth = bt;
		}

		etIdCard.setText(obj.getStringNoNull("identityCardNo"));
		// A stored ID card number locks the field and clears isUpdateCard, so GoSubmit skips
		// validation and sends commitCard instead of the field text.
		if (TextUtils.isEmpty(obj.getStringNoNull("identityCardNo"))) {
			isUpdateCard = true;
			etIdCard.setEnabled(true);
		} else {
			isUpdateCard = false;
			etIdCard.setEnabled(false);
		}
		// commitCard is what gets posted as identityCardNo whenever the card was already on file.
		commitCard = obj.getStringNoNull("identityCardNoNew");
	}

	/**
	 * One handler serves all three sex rows, picking by view id; it sets sex, marks that row's
	 * icon selected and clears the other two.
	 */
	public void SelectSex(View v) {
		switch (v.getId()) {
		case R.id.myuserinfo_ll_sex_female:
			sex = 0;
			ivSexFeMale.setBackgroundResource(R.drawable.shopping_select_allyes);
			ivSexMale.setBackgroundResource(R.drawable.shopping_select_allno);
			ivSexPrivate
					.setBackgroundResource(R.drawable.shopping_select_allno);
			break;
		case R.id.myuserinfo_ll_sex_male:
			sex = 1;
			ivSexMale.setBackgroundResource(R.drawable.shopping_select_allyes);
			ivSexFeMale.setBackgroundResource(R.drawable.shopping_select_allno);
			ivSexPrivate
					.setBackgroundResource(R.drawable.shopping_select_allno);
			break;
		case R.id.myuserinfo_ll_sex_private:
			sex = 2;
			ivSexPrivate
					.setBackgroundResource(R.drawable.shopping_select_allyes);
			ivSexFeMale.setBackgroundResource(R.drawable.shopping_select_allno);
			ivSexMale.setBackgroundResource(R.drawable.shopping_select_allno);
			break;

		default:
			break;
		}
	}

	/** 重新绑定手机 **/
	public void ReBinding(View v) {
		startActivity(new Intent(this, ChangePhoneActivity.class));
	}

	private WheelView year;
	private WheelView month;
	private WheelView day;

	@SuppressLint("InflateParams")
	public void GoSelectBirth(View v) {
		Calendar calendar = Calendar.getInstance();
		int maxYear = calendar.get(Calendar.YEAR);
		int telyear = mYear;
		// mMonth is zero-based, so one is added to get the month number that getDay and the month
		// wheel index expect.
		int telmonth = mMonth + 1;
		int telday = mDay;

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_select_birth, null);

		tvCancalSelectBirth = (TextView) contentView
				.findViewById(R.id.selectarea_ppw_tv_cancel);
		tvSureSelectBirth = (TextView) contentView
				.findViewById(R.id.selectarea_ppw_tv_sure);

		tvCancalSelectBirth.setOnClickListener(selectBirthBtnClickListener);
		tvSureSelectBirth.setOnClickListener(selectBirthBtnClickListener);

		year = (WheelView) contentView.findViewById(R.id.year);
		// The year wheel runs from 1950 to the current year, so a wheel index is the year minus
		// 1950, e.g. 2016 is index 66.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, 1950, maxYear);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(true);
		year.setShadowColor(0xEFFFFFFF, 0xCFFFFFFF, 0xCFFFFFFF);
		year.addScrollingListener(scrollListener);

		month = (WheelView) contentView.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.setShadowColor(0xEFFFFFFF, 0xCFFFFFFF, 0xCFFFFFFF);
		month.addScrollingListener(scrollListener);
		day = (WheelView) contentView.findViewById(R.id.day);
		// The day adapter depends on the year and month, so it is built here and rebuilt by
		// scrollListener when either wheel stops.
		initDay(telyear, telmonth);
		day.setCyclic(true);
		day.setShadowColor(0xEFFFFFFF, 0xCFFFFFFF, 0xCFFFFFFF);
		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);

		// Wheel indices are zero-based offsets from each adapter's minimum, e.g. 2016-01-01
		// selects items 66, 0 and 0.
		year.setCurrentItem(telyear - 1950);
		month.setCurrentItem(telmonth - 1);
		day.setCurrentItem(telday - 1);

		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the popup close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every way the popup closes (cancel, confirm or outside touch) passes through
				// here, so the dim set at the end of GoSelectBirth is always undone.
				setWindowAlpa(false);
			}
		});
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		setWindowAlpa(true);
	}

	private PopupWindow mPopupWindow;// 选择生日，popwindow

	private TextView tvCancalSelectBirth;
	private TextView tvSureSelectBirth;

	/**
	 * Only the year and month wheels carry this listener; when either stops, the day wheel gets a
	 * new range for that month.
	 */
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int year_num = year.getCurrentItem() + 1950;
			int month_num = month.getCurrentItem() + 1;

			// 判断大小月及是否闰年,用来确定"日"的数据
			initDay(year_num, month_num);
		}
	};

	/**
	 * Handles the popup's cancel and confirm buttons; cancel just closes the popup.
	 */
	private View.OnClickListener selectBirthBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(tvCancalSelectBirth)) {
				mPopupWindow.dismiss();
			} else if (v.equals(tvSureSelectBirth)) {
				try {
					Calendar calendar = Calendar.getInstance();
					int maxYear = calendar.get(Calendar.YEAR);
					int maxMonth = calendar.get(Calendar.MONTH) + 1;
					int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
					// The zero-padded strings parse back to plain numbers, e.g. "05" gives 5, so
					// these compare directly with today's calendar values.
					int telYear = Integer.parseInt(year.getCurrentItem() + 1950
							+ "");
					int telmounth = Integer.parseInt((month.getCurrentItem() + 1 < 10 ? "0"
							+ (month.getCurrentItem() + 1)
							: (month.getCurrentItem() + 1)) + "");
					int telDay = Integer.parseInt((day.getCurrentItem() + 1 < 10 ? "0"
							+ (day.getCurrentItem() + 1)
							: (day.getCurrentItem() + 1))
							+ "");
					// Builds a yyyy-MM-dd string from the wheel indices, e.g. year index 40, month
					// index 2 and day index 8 give "1990-03-09".
					String time = (year.getCurrentItem() + 1950)
							+ "-"
							+ (month.getCurrentItem() + 1 < 10 ? "0"
									+ (month.getCurrentItem() + 1)
									: (month.getCurrentItem() + 1))
							+ "-"
							+ (day.getCurrentItem() + 1 < 10 ? "0"
									+ (day.getCurrentItem() + 1)
									: (day.getCurrentItem() + 1));

					// A later year is refused. In the current year, a month after this month is
					// refused, and otherwise the day is compared with today's day of the month. An
					// accepted date sets tvBirth and myBirth and closes the popup, while a refused
					// one keeps the popup open.
					if (telYear > maxYear) {
						toast.showToast(getResources().getString(
								R.string.myuserinfo_tv_selectNO));
					} else if (telYear == maxYear) {
						if (telmounth > maxMonth) {
							toast.showToast(getResources().getString(
									R.string.myuserinfo_tv_selectNO));

						} else {
							if (telDay > maxDay) {
								toast.showToast(getResources().getString(
										R.string.myuserinfo_tv_selectNO));
							} else {
								tvBirth.setText(time);
								myBirth = time;
								mPopupWindow.dismiss();
							}
						}
					} else {
						tvBirth.setText(time);
						myBirth = time;
						mPopupWindow.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Swaps in a day adapter from 1 to the month's length, formatted with two digits, e.g. (2016,
	 * 2) gives 01 to 29.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * This is the birthday posted by GoSubmit; it stays null unless a profile birthday loads or a
	 * date is confirmed.
	 */
	private String myBirth;

	private int mYear = 2016;
	private int mMonth = 1 - 1;
	private int mDay = 1;

	/**
	 * month is one-based. Years divisible by 4 give February 29 days, e.g. (2015, 2) returns 28
	 * and (2016, 2) returns 29; months 4, 6, 9 and 11 fall to the default of 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setWindowAlpa(boolean isLow) {
		// ValueAnimator only exists from API 11, so older platforms return here and skip the fade.
		if (Build.VERSION.SDK_INT < 11) {
			return;
		}
		final Window mywindow = getWindow();
		final WindowManager.LayoutParams lp = mywindow.getAttributes();
		mywindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ValueAnimator anim = null;
		if (isLow) {
			anim = ValueAnimator.ofFloat(1.0f, 0.5f);
		} else {
			anim = ValueAnimator.ofFloat(0.5f, 1.0f);
		}
		anim.setDuration(400);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			@TargetApi(11)
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (Float) animation.getAnimatedValue();
				lp.alpha = alpha;
				mywindow.setAttributes(lp);
			}
		});
		anim.start();
	}

	/** 提交信息 **/
	public void GoSubmit(View v) {
		// An empty email is allowed; only a non-empty one must pass StringUtil.getEmail.
		if (!TextUtils.isEmpty(etEmail.getText().toString())) {
			if (!StringUtil.getEmail(etEmail.getText().toString())) {
				toast.showToast(R.string.emailformat);
				return;
			}
		}

		String isRightIdCard = "";
		// The ID card is checked only while it is still editable and non-empty. IDCardValidate
		// returns "right" when the number passes; an empty result shows the generic invalid
		// message, and any other result is shown as the error text.
		if (isUpdateCard) {
			isRightIdCard = etIdCard.getText().toString();
			if (!TextUtils.isEmpty(isRightIdCard)
					&& !"right".equals(IDCardValidate
							.IDCardValidate(isRightIdCard))) {
				if ("".equals(IDCardValidate.IDCardValidate(isRightIdCard))) {
					toast.showToast(getString(R.string.user_reg_tv_idcardno_invalidation));
				} else {
					toast.showToast(IDCardValidate
							.IDCardValidate(isRightIdCard));
				}
				return;
			}
		}

		// Sends sex as text and the phone from the read-only label, with companyName always empty
		// and maritalstatus always "1".
		getData_userUpdateInfo("" + sex, myBirth, etEmail.getText().toString(),
				tvPhone.getText().toString(), etName.getText().toString(), "",
				"1", etIdCard.getText().toString());
	}

	/**
	 * These request codes go to doPostMap and come back as obj in resultReturn, which is how one
	 * callback tells the two calls apart.
	 */
	private final int what_getUserInfo = 1;
	private final int what_updateUserInfo = 2;

	/** 获取个人信息 **/
	private void getData_userInfo() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<>();
		params.put("userName", LoginUtil.getUserName(MyUserInfoActivity.this));
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/GetUserInfoByuserName", "userInfo",
				params, what_getUserInfo);
	}

	/**
	 * 个人信息修改信息
	 * 
	 * @param sex
	 *            0:female 1:male 2:private
	 * @param birthday
	 * @param email
	 * @param phone
	 * @param realName
	 * @param companyName
	 * @param maritalstatus
	 * @param identityCardNo
	 */
	private void getData_userUpdateInfo(String sex, String birthday,
			String email, String phone, String realName, String companyName,
			String maritalstatus, String identityCardNo) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<>();
		params.put("userName", LoginUtil.getUserName(MyUserInfoActivity.this));
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("email", email);
		params.put("phone", phone);
		params.put("realName", realName);
		params.put("companyName", companyName);
		params.put("maritalstatus", maritalstatus);
		// Uses the field text only while the card is editable; otherwise it resends commitCard,
		// the identityCardNoNew value loaded from the profile.
		if (isUpdateCard) {
			params.put("identityCardNo", identityCardNo);
		} else {
			params.put("identityCardNo", commitCard);
		}
		params.put("NickName", userinfo_et_name.getText().toString().trim());
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/UpdateUserInfo", "userInfo", params,
				what_updateUserInfo);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int flag, Object obj, SingletEntity entity) {
			loadingToast.dismiss();
			if (flag == 1) {
				int what = (Integer) obj;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if ("0".equals(code)) {
					if (what == what_getUserInfo) {
						if (code.equals("0")) {
							List<JsonMap<String, Object>> list = JsonParseHelper
									.getList_JsonMap(entity.getInfo());
							if (list.size() > 0) {
								JsonMap<String, Object> obj2 = list.get(0);
								flustUserInfo(obj2);
							}
						} else {
							toast.showToast(msg);
						}
					} else if (what == what_updateUserInfo) {
						toast.showToast(msg);
						finish();
					}
				} else {
					toast.showToast(msg);
				}
			} else if (flag == -1) {
				// network error
				toast.showToast(getString(R.string.neterror));
			}
		}

	};
}
