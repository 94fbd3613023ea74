/*
 * Defines the home-page menu as two static arrays, icon drawables in indexMenuPic and label
 * strings in indexMenuName.
 */
package com.software.liujiawang.util;

import com.software.geruite.R;

/**
 * 静态数据类
 * 
 */
public class CommonData {

	// 首页图标菜单
	public static int[] indexMenuPic = new int[] {
			R.drawable.main_jiangli, R.drawable.main_list_orde_waitpay,
			R.drawable.main_details, R.drawable.change_security,
			R.drawable.about_us, R.drawable.address, R.drawable.main_comment,
			R.drawable.pictures
	};
	/**
	 * Has the same eight entries as indexMenuPic, so entry i labels icon i; keep both arrays in
	 * step when adding or reordering.
	 */
	public static int[] indexMenuName = new int[] {
			R.string.personcenter, R.string.orderlist,
			R.string.consultingdetails, R.string.modifymypassword,
			R.string.aboutus, R.string.receiveinfo, R.string.queryog,
			R.string.productpictures

	};

}
