// Part of the stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): what the grid variants share.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

abstract class PullToRefreshGridBase<T extends GridView> extends PullToRefreshBase<T> {

    PullToRefreshGridBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 布局里的内边距已交给内部的网格（它用同一组属性创建）
        setPadding(0, 0, 0, 0);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView gv = getRefreshableView();
        if (gv.getChildCount() == 0) {
            return true;
        }
        return gv.getFirstVisiblePosition() == 0 && gv.getChildAt(0).getTop() >= gv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView gv = getRefreshableView();
        int count = gv.getChildCount();
        if (count == 0) {
            return true;
        }
        View last = gv.getChildAt(count - 1);
        return gv.getLastVisiblePosition() == gv.getCount() - 1
                && last.getBottom() <= gv.getHeight() - gv.getPaddingBottom();
    }
}
