// Stands in for com.handmark.pulltorefresh.library.HeaderGridView, the grid inside PullToRefreshHeaderGridView (no header is ever added here).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
