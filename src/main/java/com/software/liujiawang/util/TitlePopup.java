/*
 * A popup window for a shop screen with two rows. One switches the main tab host to its first tab
 * and sends a broadcast; the other opens the shop detail screen for the shop id this popup was
 * built with. The constructor sets touch and focus behaviour, inflates the layout and wires both
 * rows to a single click listener. show places the popup below a given view, near the right edge
 * of the screen.
 */
package com.software.liujiawang.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.software.liujiawang.MyApplication;
import com.software.liujiawang.R;
import com.software.liujiawang.activity.ShopInfoDetailActivity;

public class TitlePopup extends PopupWindow {
	protected final int LIST_PADDING = 10;
	/** 显示的位置 */
	private Rect mRect = new Rect();
	/** 屏幕的宽度 */
	private int mScreenWidth;
	/** 控件在屏幕上的坐标 */
	private final int[] mLocation = new int[2];
	@SuppressWarnings("unused")
	private int popupGravity = Gravity.NO_GRAVITY;
	private Context mContext;
	private LinearLayout ll_index,ll_detail;
	/**
	 * Static, so it is shared by all instances: the one-argument constructor reuses the id from
	 * the last four-argument construction, or null if there was none.
	 */
	private static String storeid;
	/** The shop id given when this instance was built. */
	private String mStoreid;
	public TitlePopup(Context context) {
		this(context, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,storeid);
	}
	public TitlePopup(Context context, int width, int height,String storeid) {
		this.mContext = context;
		TitlePopup.storeid=storeid;
		this.mStoreid=storeid;
		// 设置可以获得焦点
		this.setFocusable(true);
		// 设置弹窗内可点击
		this.setTouchable(true);
		// 设置弹窗外可点击
		this.setOutsideTouchable(true);
		// 获得屏幕的宽度
		this.mScreenWidth = Util.getScreenWidth(mContext);
		// 设置弹窗的宽
		this.setWidth(width);
		// 设置弹窗的高
		this.setHeight(height);
		// 设置弹窗的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		View  view = LayoutInflater.from(mContext).inflate(R.layout.productinfoshopinfo_title_popup, null);
		//设置视图
		this.setContentView(view);
		ll_index= (LinearLayout) view.findViewById (R.id.shopinfo_ll_index);
		ll_detail= (LinearLayout) view.findViewById (R.id.shopinfo_ll_shopinfodetail);
		ll_index.setOnClickListener(cilckdetail);
		ll_detail.setOnClickListener(cilckdetail);
	}
	public void show(View parent) {
		parent.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + parent.getWidth(), mLocation[1]+ parent.getHeight());
		// With NO_GRAVITY, x and y are offsets from the screen's top-left corner. For a 200 px
		// wide popup on a 1080 px screen, x = 1080 - 10 - 100 = 970, and y is the anchor's bottom
		// edge.
		showAtLocation(parent, popupGravity, mScreenWidth - LIST_PADDING - getWidth()/2, mRect.bottom);
	}
	// 窗口点击事件
		private View.OnClickListener cilckdetail = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.shopinfo_ll_index:
					//切换到底部导航的第一个页面
					((MyApplication) mContext.getApplicationContext()).getMain()
							.getTabHost().setCurrentTab(0);
					// After the tab switch, a broadcast with this action string is sent, and then
					// the popup dismisses itself.
					Intent intentindex = new Intent("GoShoppingCartBroadcastReceiver");
					mContext.sendBroadcast(intentindex);// 执行切换
					dismiss();// 隐藏自己
					break;
				case R.id.shopinfo_ll_shopinfodetail:
					//跳转到商家详情
					Intent intentshopdetail = new Intent(mContext,ShopInfoDetailActivity.class);
					//传递参数 此处是店铺的ID
					intentshopdetail.putExtra("msg1", mStoreid);
					// Passes the per-instance mStoreid rather than the shared static field, so
					// each popup opens the shop it was created for.
					mContext.startActivity(intentshopdetail);
					dismiss();// 隐藏自己
					break;
				}
			}
		};
}
