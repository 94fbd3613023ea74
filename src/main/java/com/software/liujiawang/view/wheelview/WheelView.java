/*
 * Items come from a NumericWheelAdapter and are drawn around the centre row from currentItem plus
 * a pixel scrollingOffset. Drags move the offset through doScroll, which turns each full item
 * height into a change of currentItem. Flings and the final snap both run on one Scroller, whose
 * positions computeScroll feeds to doScroll as deltas. When a fling ends or reaches an end,
 * justify animates to the nearest row. When that snap finishes, listeners are told that scrolling
 * stopped; startScrolling told them when it began.
 */
package com.software.liujiawang.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.software.liujiawang.view.wheelview.adapter.NumericWheelAdapter;
import com.software.liujiawang.view.wheelview.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为当前项，上下拖动或甩动切换，停下时对齐到某一项
 */
public class WheelView extends View {
	/** 对齐动画时长 */
	private static final int JUSTIFY_DURATION = 300;

	private NumericWheelAdapter adapter;
	private int currentItem;
	/**
	 * The number of rows the measured height is sized for.
	 */
	private int visibleItems = 5;
	private boolean cyclic;

	private int itemHeight;
	private Paint textPaint;
	private Paint linePaint;
	private int textColor = 0xFF888888;
	private int selectedTextColor = 0xFF333333;
	private int[] shadowColors = new int[] { 0xFFFFFFFF, 0xAFFFFFFF, 0x00FFFFFF };
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	/** 当前项相对中间位置的偏移（像素），正数为内容向下移 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	/**
	 * True while the snap animation runs, so that computeScroll finishes instead of snapping
	 * again.
	 */
	private boolean justifying;
	/**
	 * The last Scroller position read, so each frame applies only the change since the previous
	 * one.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		// The row height is 2.4 times the 16 sp text size.
		itemHeight = (int) (textSize * 2.4f);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		setShadows();
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// 新数据项数变少时（如31日换到2月）停在最后一项
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(adapter.getItemsCount() - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 上、中、下三段的遮罩颜色，越靠近上下边缘越用start */
	public void setShadowColor(int start, int middle, int end) {
		shadowColors = new int[] { start, middle, end };
		setShadows();
		invalidate();
	}

	private void setShadows() {
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
	}

	public void setVisibleItems(int count) {
		this.visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时循环滚轮按项数取余，否则停在首项或末项
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The cyclic wrap also works for negative values: with 12 items, -1 becomes 11 and 13
			// becomes 1.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Stops any fling or snap so it cannot move the wheel away from the new item.
		scroller.forceFinished(true);
		justifying = false;
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		if (adapter != null && adapter.getItemsCount() > 0) {
			float maxText = Math.max(textPaint.measureText(adapter.getItemText(0)),
					textPaint.measureText(adapter.getItemText(adapter.getItemsCount() - 1)));
			// Only the first and last labels are measured, and one row height is added as side
			// room.
			width += (int) maxText + itemHeight;
		}
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int centerY = height / 2;
		if (adapter != null && adapter.getItemsCount() > 0) {
			int count = adapter.getItemsCount();
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Shifts the baseline so that the text is vertically centred on y.
			float baselineOffset = -(fm.ascent + fm.descent) / 2;
			// One extra row beyond each side is drawn so that rows scrolling in are visible; five
			// visible items draw i from -3 to 3.
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = (index % count + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				// A positive scrollingOffset moves every row down.
				float y = centerY + i * itemHeight + scrollingOffset;
				textPaint.setColor(i == 0 ? selectedTextColor : textColor);
				canvas.drawText(adapter.getItemText(index), width / 2f, y + baselineOffset, textPaint);
			}
		}
		// The shadows cover everything outside the centre row, and the two lines mark its edges.
		int selTop = centerY - itemHeight / 2;
		int selBottom = centerY + itemHeight / 2;
		topShadow.setBounds(0, 0, width, selTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, selBottom, width, height);
		bottomShadow.draw(canvas);
		canvas.drawLine(0, selTop, width, selTop, linePaint);
		canvas.drawLine(0, selBottom, width, selBottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// On release the detector returns true only for a fling. A slow release therefore snaps
		// here, while a fling snaps after it ends, in computeScroll.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops a running fling or snap where it is.
			scroller.forceFinished(true);
			justifying = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the current one, so it is negated to make a
			// downward drag a positive offset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			justifying = false;
			lastScrollY = 0;
			// The bounds are effectively unlimited; edges are handled by doScroll, which ends the
			// fling at the first or last item.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
			invalidate();
			return true;
		}
	};

	/**
	 * 按像素滚动，超过一项的高度即换到相邻项；不循环时到首项/末项为止
	 * 
	 * @return 是否停在了首项或末项上
	 */
	private boolean doScroll(int delta) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return true;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero. With 40 px rows at item 5, an offset of 90
		// becomes item 3 with 10 px left over, and -50 becomes item 6 with -10.
		int itemsShift = scrollingOffset / itemHeight;
		int pos = currentItem - itemsShift;
		int offset = scrollingOffset - itemsShift * itemHeight;
		boolean atEdge = false;
		if (cyclic) {
			pos = (pos % count + count) % count;
		} else if (pos <= 0 && (pos < 0 || offset > 0)) {
			pos = 0;
			offset = 0;
			atEdge = true;
		} else if (pos >= count - 1 && (pos > count - 1 || offset < 0)) {
			pos = count - 1;
			offset = 0;
			atEdge = true;
		}
		currentItem = pos;
		scrollingOffset = offset;
		invalidate();
		return atEdge;
	}

	@Override
	public void computeScroll() {
		if (adapter == null || !scroller.computeScrollOffset()) {
			return;
		}
		int currY = scroller.getCurrY();
		int delta = currY - lastScrollY;
		lastScrollY = currY;
		// Zero deltas skip doScroll, and the && keeps them from counting as an edge.
		boolean atEdge = delta != 0 && doScroll(delta);
		if (scroller.isFinished() || atEdge) {
			scroller.forceFinished(true);
			// The end of the snap finishes scrolling; the end of a fling, or hitting an edge,
			// starts the snap instead.
			if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		} else {
			// Requests the next frame, which calls computeScroll again.
			postInvalidateOnAnimation();
		}
	}

	// 对齐到最近的一项
	private void justify() {
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		int dy;
		// Rounds to the nearest row: with 40 px rows, an offset of 25 moves 15 px more onto the
		// previous item, while an offset of 10 moves back by 10.
		if (scrollingOffset > itemHeight / 2) {
			dy = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			dy = -itemHeight - scrollingOffset;
		} else {
			dy = -scrollingOffset;
		}
		justifying = true;
		lastScrollY = 0;
		// The scroller starts at 0, matching the reset of lastScrollY.
		scroller.startScroll(0, 0, 0, dy, JUSTIFY_DURATION);
		invalidate();
	}

	private void startScrolling() {
		// Listeners hear about the start once per gesture, until finishScrolling clears the flag.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
