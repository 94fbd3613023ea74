/*
 * A TextView that scrolls only after startScroll is called, which switches it to a single looping
 * marquee line.
 */
package com.software.liujiawang.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始滚动显示（不停循环）
	 */
	public void startScroll() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
		// The marquee animates only while the view is selected or focused.
		setSelected(true);
	}
}
