// Stands in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshGridView: the pull layout around a GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshGridBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 布局里写的 GridView 属性（列数、间距等）交给内部的 GridView */
    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }
}
