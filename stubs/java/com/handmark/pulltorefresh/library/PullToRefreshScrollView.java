// Stands in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshScrollView: the pull layout around a ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Layout attributes go unused here; the library passes them to the ScrollView it builds.
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView sv = getRefreshableView();
        if (sv.getChildCount() == 0) {
            return true;
        }
        return sv.getScrollY() + sv.getHeight() >= sv.getChildAt(0).getHeight();
    }
}
