/*
 * Builds a full-width popup share menu from an inflated layout with four share rows and a cancel
 * view. The constructor does all the setup. It wires every share row to the listener passed in, so
 * the caller decides what each share target does by checking the clicked view's id. It then sets
 * size, focus, animation and a translucent background. The caller still has to show the popup, for
 * example with showAtLocation.
 */
package com.software.liujiawang.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.software.liujiawang.R;

/**
 * 分享弹出菜单
 * 
 */
public class SharePopWindows extends PopupWindow {
	private LinearLayout llShareFriend;
	private LinearLayout llShareCircle;
	private LinearLayout llShareSina;
	private LinearLayout llShareQq;
	private TextView tvCancel;

	public SharePopWindows(Activity parent, View.OnClickListener onClickListener) {
		super(parent);
		// 获取分享菜单的布局
		LayoutInflater inflater = (LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the root's layout params are not applied. The
		// width and height set below size the popup instead.
		View rootView = inflater.inflate(R.layout.ppw_productinfo_share, null);
		llShareFriend = (LinearLayout) rootView
				.findViewById(R.id.productinfo_ppw_share_ll_wechat);
		llShareCircle = (LinearLayout) rootView
				.findViewById(R.id.productinfo_ppw_share_ll_circle);
		llShareSina = (LinearLayout) rootView
				.findViewById(R.id.productinfo_ppw_share_ll_sina);
		llShareQq = (LinearLayout) rootView
				.findViewById(R.id.productinfo_ppw_share_ll_myqq);
		tvCancel = (TextView) rootView
				.findViewById(R.id.productinfo_ppw_share_tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The same caller listener receives every row, so it must switch on the view id to tell
		// the four share targets apart.
		llShareFriend.setOnClickListener(onClickListener);
		llShareCircle.setOnClickListener(onClickListener);
		llShareSina.setOnClickListener(onClickListener);
		llShareQq.setOnClickListener(onClickListener);
		tvCancel.setOnClickListener(onClickListener);
		this.setContentView(rootView);
		// 设置宽度
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置高度
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置显示隐藏动画
		this.setFocusable(true);
		// The popup was made focusable just above, so it takes key input and the Back key can
		// close it.
		this.setAnimationStyle(R.style.popwindow_anim_style);
		// 设置半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 0xb0000000 is ARGB: alpha 0xb0 (176 of 255) over black, which gives a dark
		// semi-transparent backdrop. A background drawable is also what lets a PopupWindow close
		// on touches outside it.
		this.setBackgroundDrawable(dw);

	}
}
