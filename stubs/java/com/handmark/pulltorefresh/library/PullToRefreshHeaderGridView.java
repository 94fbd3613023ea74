// Stands in for the PullToRefreshHeaderGridView add-on of Android-PullToRefresh: the pull layout around a HeaderGridView.
// A kind of PullToRefreshGridView, so a screen whose field is a PullToRefreshGridView takes it from the same layout.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshHeaderGridView extends PullToRefreshGridView {

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 布局里写的 GridView 属性（列数、间距等）交给内部的 HeaderGridView */
    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new HeaderGridView(context, attrs);
    }
}
