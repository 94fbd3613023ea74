/*
 * Grid that always measures its height against a huge AT_MOST bound, so it grows to show every row
 * instead of scrolling.
 */
package aym.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewNoScroll extends GridView {
	public GridViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewNoScroll(Context context) {
		super(context);
	}

	/**
	 * The shift keeps the size within the 30 bits a MeasureSpec holds; a full Integer.MAX_VALUE
	 * would spill into the mode bits.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度以极大值的AT_MOST测量，展开全部内容，不再滚动
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

	}
}
