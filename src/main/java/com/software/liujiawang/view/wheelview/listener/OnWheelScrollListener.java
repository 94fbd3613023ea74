package com.software.liujiawang.view.wheelview.listener;

import com.software.liujiawang.view.wheelview.WheelView;

/**
 * 滚轮滚动的开始与结束
 */
public interface OnWheelScrollListener {
	/** 开始滚动（手指拖动或甩动） */
	void onScrollingStarted(WheelView wheel);

	/** 滚动结束，已停在某一项上 */
	void onScrollingFinished(WheelView wheel);
}
