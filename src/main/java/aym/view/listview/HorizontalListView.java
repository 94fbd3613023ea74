/*
 * A horizontally scrolling AdapterView that keeps only the children on screen and recycles the
 * ones scrolled off. Touches go to a GestureDetector, which either moves nextX for a drag or
 * starts a Scroller fling, and then calls requestLayout. onLayout clamps nextX to [0, maxX] and
 * computes dx = currentX - nextX. It then removes children that would fall off screen after that
 * shift, fills gaps on both sides from the adapter, and lays the children out from displayOffset.
 * leftViewIndex and rightViewIndex bracket the adapter positions currently shown. Adapter changes
 * set dataChanged, and the next layout rebuilds from the current scroll position.
 */
package aym.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表，只创建可见的子项，移出的子项复用
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int leftViewIndex = -1;// 最左边子项的前一项的索引
	private int rightViewIndex = 0;// 最右边子项的后一项的索引
	private int currentX;// 当前滚动位置
	private int nextX;// 要滚动到的位置
	private int maxX = Integer.MAX_VALUE;// 最大滚动位置，最后一项出现后才确定
	private int displayOffset;// 最左边子项的左边距
	private boolean dataChanged;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * Views removed from the layout are offered back to the adapter as convertView. poll returns
	 * null when the queue is empty, and the adapter then builds a new view.
	 */
	private Queue<View> removedViews = new LinkedList<View>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Takes the view's own monitor, which synchronized onLayout and reset also hold, so
			// the flag cannot change during a layout pass.
			synchronized (HorizontalListView.this) {
				dataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, this drops the scroll position and goes back to the first item.
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, onGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters the old adapter's observer so its later changes no longer trigger layouts
		// here.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Clears the children, the recycled views and all scroll state, and stops any fling. Called
	 * from setAdapter, from onInvalidated, and from onLayout after a data change.
	 */
	private synchronized void reset() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		removedViews.clear();
	}

	/**
	 * viewPos -1 appends at the right and 0 prepends at the left. A child without params gets
	 * WRAP_CONTENT width and MATCH_PARENT height.
	 */
	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// preventRequestLayout true keeps this call, made during onLayout, from scheduling another
		// layout.
		addViewInLayout(child, viewPos, params, true);
		// 宽度给定则按给定值，否则按内容；高度给定或填满时按给定值或本视图高度
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// reset sets currentX to 0, so the old offset is kept in nextX. The list then refills from
		// item 0 with dx equal to minus the old offset.
		if (dataChanged) {
			// 数据变化后从当前位置重新填充
			int oldCurrentX = currentX;
			reset();
			nextX = oldCurrentX;
			dataChanged = false;
		}
		// While a fling runs, each layout pass advances nextX to the scroller's current position.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		// dx is negative when scrolling toward the end. For example, currentX 100 and nextX 130
		// give dx -30, and every child moves 30px left.
		int dx = currentX - nextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;
		// Posting another requestLayout keeps the fling animating frame by frame until the
		// scroller finishes.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Appends items until the right edge, after the shift, reaches the view width or the
		// adapter runs out.
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// When the last item is added, currentX + rightEdge is where the content ends, so
				// maxX is the scroll at which that end meets the right side. For example, 0 + 1500
				// - 1080 gives 420; content shorter than the view gives 0.
				maxX = Math.max(currentX + rightEdge - getWidth(), 0);
			}
			rightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Each prepended width is subtracted from displayOffset, so positionItems starts that much
		// further left.
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A dropped left child moves the start of the first remaining child right by its width, so
		// displayOffset grows by that width.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removedViews.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViews.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Children are placed side by side from the shifted offset, each with its top at 0 and
			// its measured height.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, including ones the children consume, so dragging also
		// works over clickable items.
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener onGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Stops a running fling on touch. Returning true lets the detector go on to report
			// scroll and fling for this gesture.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				// velocityX is negated because a finger moving right means scrolling toward the
				// start. The fling is bounded to [0, maxX].
				scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which scrolls toward later
				// items.
				nextX += (int) distanceX;
			}
			// 横向滑动时不让外层（如ScrollView）拦截
			getParent().requestDisallowInterceptTouchEvent(true);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					// leftViewIndex is the index just before the first child, so child i is
					// adapter position leftViewIndex + 1 + i. For example, leftViewIndex 4 and i 2
					// give position 7.
					int position = leftViewIndex + 1 + i;
					performItemClick(child, position, adapter.getItemId(position));
					break;
				}
			}
			return true;
		}
	};
}
