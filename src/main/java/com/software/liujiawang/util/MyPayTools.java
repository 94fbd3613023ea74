/*
 * Shows a bottom popup where the user types a six-digit payment password on an on-screen keypad,
 * and hands the finished password to a registered listener. showPayDialog inflates the layout,
 * binds the six digit cells and the keypad grid, resets the cursor, then setData fills the twelve
 * keys and watches the sixth cell. Each key press writes or clears the cell at currentIndex. When
 * the last cell gets a digit, the six cells are joined and passed to the listener. Closing the
 * popup passes null instead and undims the window. The amount shown comes from setPayMoney, so set
 * it before showPayDialog.
 */
package com.software.liujiawang.util;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.software.liujiawang.R;
import com.software.liujiawang.adapter.PasswordAdapter;
import com.software.liujiawang.view.GridViewNoScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPayTools {

	private GridViewNoScroll gvns;
	private TextView step2Num1, step2Num2, step2Num3, step2Num4, step2Num5,
			step2Num6;
	
	private TextView[] tvList;
	private BaseAdapter adapter;
	private ArrayList<Map<String,String>> valueList;
	private Activity context;
	/**
	 * Index of the last filled cell, from -1 (nothing entered) to 5 (all six filled).
	 */
	private int currentIndex = -1;	//用于记录当前输入密码格位置
	private String strPassword, code;
	private PopupWindow mPopupWindow;
	private TextView payway_tv_money;//支付的钱
	private ImageView payway_iv_close;

	/**
	 * The context is kept as an Activity because setWindowAlpa needs its Window, so passing any
	 * other Context throws ClassCastException here.
	 */
	public MyPayTools(Context context) {
		this.context =(Activity) context;
	}
//-----------------------------------------------------------------------------------------------------------//
	//-------------输入密码------------//
	private void setData() {
		// Array order is digit order, so tvList[i] holds the (i+1)-th digit; the cells must
		// already be bound by showPayDialog or these entries are null.
		tvList = new TextView[6];
		tvList[0] = step2Num1;
		tvList[1] = step2Num2;
		tvList[2] = step2Num3;
		tvList[3] = step2Num4;
		tvList[4] = step2Num5;
		tvList[5] = step2Num6;

		valueList = new ArrayList<Map<String, String>>();
		// Builds the keypad in grid order: positions 0 to 8 are "1" to "9", position 9 is a blank
		// key, position 10 is "0" and position 11 is "X" (delete).
		for (int i = 1; i < 13; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (i < 10) {
				map.put("name", String.valueOf(i));
			} else if (i == 10) {
				map.put("name", "");
			} else if (i == 11) {
				map.put("name", String.valueOf(0));
			} else if (i == 12) {
				map.put("name", "X");
			}
			valueList.add(map);
		}
		adapter = new PasswordAdapter(context, valueList, R.layout.item_gride);
		gvns.setAdapter(adapter);

		setOnFinishInput();
	}
	 // 用于获取输入的文字，再转化为密码
	public void setOnFinishInput() {
		// Only the sixth cell is watched, so the password is assembled once, when the last digit
		// lands.
		tvList[5].addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				// Length 1 means a digit was written; deleting the sixth digit sets it to ""
				// (length 0), which is ignored. For example, cells 1,2,3,4,5,6 give "123456".
				if (s.toString().length() == 1) {
					strPassword = "";
					for (int i = 0; i < 6; i++) {
						strPassword = strPassword + tvList[i].getText().toString().trim();
					}
					 if(listener!=null)
						 listener.getpwdWord(strPassword);
				}
			}
		});
	}
	//------------------读取输入的密码--------------------------//
	public String getStrPassword() {
		// Null until a full password has been entered once; it then keeps the last six-digit
		// string, even after the popup closes.
		return strPassword;
	}
	//获取密码的接口,可以在此设置点击事件获取密码
	isOverLisenter listener;
	public void setListener(isOverLisenter listener){
		this.listener=listener;
	}
	/**
	 * Receives the six-character password when entry completes, or null when the popup is
	 * dismissed.
	 */
	public interface isOverLisenter{
		public void getpwdWord(String code);
	}
	//------------------设置支付钱数-必须写---------------------    
    private  String payMoney="";
	//设置付款钱数
	public void setPayMoney(String info){
		payMoney=info;
	}
	//得到付款钱数
	public String getMoneyInfo(){
		return payMoney;
	}
	//------------------设置支付显示框-必须写---------------------    
	public void showPayDialog(View parent) {
		 View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.cashpay_ppw_style, null, false);
		 payway_tv_money=(TextView) popupWindow_view.findViewById(R.id.payway_tv_money);
		 payway_tv_money.setText(StringUtil.StringTodouble2(getMoneyInfo()));//设置钱
		 payway_iv_close=(ImageView) popupWindow_view.findViewById(R.id.payway_iv_close);
		 step2Num1 = (TextView) popupWindow_view.findViewById(R.id.setpaypwd_step2_tv_pass1);
		 step2Num2 = (TextView) popupWindow_view.findViewById(R.id.setpaypwd_step2_tv_pass2);
		 step2Num3 = (TextView) popupWindow_view.findViewById(R.id.setpaypwd_step2_tv_pass3);
		 step2Num4 = (TextView) popupWindow_view.findViewById(R.id.setpaypwd_step2_tv_pass4);
		 step2Num5 = (TextView) popupWindow_view.findViewById(R.id.setpaypwd_step2_tv_pass5);
		 step2Num6 = (TextView) popupWindow_view.findViewById(R.id.setpaypwd_step2_tv_pass6);
		 gvns = (GridViewNoScroll) popupWindow_view.findViewById(R.id.setpaypwd_step2_gvns_step);
		 gvns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Digit keys are positions 0 to 8 and 10. The cursor advances before writing,
					// and the currentIndex < 5 check drops taps once all six cells are full. From
					// -1, tapping position 2 writes "3" into cell 0 and leaves currentIndex at 0.
					if (position < 11 && position != 9) {
						if (currentIndex >= -1 && currentIndex < 5) {
							tvList[++currentIndex].setText(valueList.get(position).get("name"));
						}
					} else {
						// Delete clears the cell at the cursor and then steps back; currentIndex -
						// 1 >= -1 means at least one cell is filled. From 5, cell 5 is cleared and
						// currentIndex becomes 4. The blank key at position 9 does nothing.
						if (position == 11) {
							if (currentIndex - 1 >= -1) {
								tvList[currentIndex--].setText("");
							}
						}
					}
				}
			});
		 payway_iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mPopupWindow!=null) {
					mPopupWindow.dismiss();
					setWindowAlpa(false);
				}
			}
		});
		 // A new view is inflated on every show, so the cursor restarts at -1. setData runs only
		 // after the cells and grid are bound, because it reads them.
		 currentIndex = -1;
		 setData();
		/* ---------popview---------*/
		mPopupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style); // 设置动画样式
		// A background drawable is set so that touches outside the popup can dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		mPopupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
		
		if (mPopupWindow != null && mPopupWindow.isShowing()==false) {
			mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // popupWindow在弹窗的时候背景半透明
		}
		setWindowAlpa(true);
		// Every dismissal, by close button or outside touch, reports null to the listener and
		// animates the window back to full opacity.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if(listener!=null)
					listener.getpwdWord(null);
				setWindowAlpa(false);
			}
		});
	}
	/** 屏幕透明度 */
	public void setWindowAlpa(boolean isUp) {
		// ValueAnimator needs API 11, so older devices get no dimming.
		if (Build.VERSION.SDK_INT < 11)
			return;

		final Window window = context.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		// Dims by animating the whole activity window's alpha over 400 ms, from 1 to 0.5 when
		// showing and from 0.5 to 1 when hiding.
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ValueAnimator va = null;
		if (isUp) {
			va = ValueAnimator.ofFloat(1f, 0.5f);
		} else {
			va = ValueAnimator.ofFloat(0.5f, 1f);
		}
		va.setDuration(400);
		// 获得透明度变化
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value arrives as an Object, so it is parsed from its text; each
				// frame reapplies the same params object to the window.
				float alpha = Float.parseFloat(animation.getAnimatedValue().toString());
				lp.alpha = alpha;
				window.setAttributes(lp);
			}
		});
		va.start();
	}
}
