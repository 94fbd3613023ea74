/*
 * Title-bar helpers for screens based on MyActivity. Every initActivityTitle overload ends in the
 * (String, boolean) form, which sets the title, shows or hides the back key, and looks up bt_fun.
 * The five-argument form then shows either bt_fun with a text resource or title_fun_img with an
 * image, and attaches the click listener.
 */
package com.software.liujiawang;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带标题栏的界面基类，布局中需要 &lt;include layout="@layout/layout_title" /&gt;
 * <li>title_back：返回键，点击后finish()
 * <li>title_text：标题
 * <li>title_fun_img：右侧图标功能键
 * <li>bt_fun：右侧文字功能键
 * 请在setContentView之后调用initActivityTitle
 */
public class AymActivity extends MyActivity {

	/**
	 * 标题栏右侧的文字功能键
	 */
	protected Button bt_fun;

	/**
	 * 列表是否还能继续加载更多
	 */
	protected boolean isFlush = true;

	/**
	 * 只显示标题，不显示返回键
	 */
	protected void initActivityTitle(int titleRes) {
		initActivityTitle(getString(titleRes), false);
	}

	protected void initActivityTitle(int titleRes, boolean isShowBack) {
		initActivityTitle(getString(titleRes), isShowBack);
	}

	/**
	 * @param title 标题，可为null
	 * @param isShowBack 是否显示返回键（点击finish）
	 */
	protected void initActivityTitle(String title, boolean isShowBack) {
		((TextView) findViewById(R.id.title_text)).setText(title);
		// The result is used without a null check, so the layout must contain title_back.
		View back = findViewById(R.id.title_back);
		if (isShowBack) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			// GONE rather than INVISIBLE, so the hidden key does not keep its space in the bar.
			back.setVisibility(View.GONE);
		}
		// Only looked up here. Its visibility is left as the layout sets it unless the
		// five-argument form shows it.
		bt_fun = (Button) findViewById(R.id.bt_fun);
	}

	/**
	 * 右侧显示图标功能键
	 */
	protected void initActivityTitle(int titleRes, boolean isShowBack, int funImgRes, View.OnClickListener funClickListener) {
		initActivityTitle(getString(titleRes), isShowBack, funImgRes, funClickListener);
	}

	/**
	 * 右侧显示图标功能键
	 */
	protected void initActivityTitle(String title, boolean isShowBack, int funImgRes, View.OnClickListener funClickListener) {
		// The four-argument forms always treat funImgRes as an image.
		initActivityTitle(title, isShowBack, funImgRes, funClickListener, false);
	}

	/**
	 * @param funRes isText为true时是文字资源，显示在bt_fun上；否则是图片资源，显示在title_fun_img上
	 * @param funClickListener 功能键的点击事件
	 * @param isText funRes是否为文字
	 */
	protected void initActivityTitle(String title, boolean isShowBack, int funRes, View.OnClickListener funClickListener, boolean isText) {
		initActivityTitle(title, isShowBack);
		if (isText) {
			// setText(int) reads funRes as a string resource id.
			bt_fun.setText(funRes);
			bt_fun.setVisibility(View.VISIBLE);
			bt_fun.setOnClickListener(funClickListener);
		} else {
			ImageView funImg = (ImageView) findViewById(R.id.title_fun_img);
			funImg.setImageResource(funRes);
			funImg.setVisibility(View.VISIBLE);
			funImg.setOnClickListener(funClickListener);
		}
	}
}
