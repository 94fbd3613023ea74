/*
 * Wraps the library LoadMoreListView. When a LoadMoreDataListener is supplied, it installs a
 * footer from layout_loadmore with automatic loading and forwards each load request to that
 * listener. Setup runs lazily on the first setAdapter call, so setLoadMoreDataListener must be
 * called before setAdapter for the footer to appear. The page size comes from Confing.PageSize and
 * not from callers.
 */
package com.software.liujiawang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import aym.view.listview.LoadMoreListView;

import com.software.liujiawang.R;
import com.software.liujiawang.util.Confing;

public class MyLoadMoreListView extends LoadMoreListView implements LoadMoreListView.OnLoadMoreDataListener {
    /**
     * Set once init has run, so later setAdapter calls skip setup; a listener supplied after the
     * first setAdapter therefore never gets the footer installed.
     */
    private boolean isInited;
    private LoadMoreDataListener loadMoreDataListener;
    private Context context;

    public MyLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MyLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyLoadMoreListView(Context context) {
        super(context);
        this.context = context;
    }

    private void init() {
        if (isInited) return;
        if (loadMoreDataListener != null) {
            setLoadMoreView(LayoutInflater.from(context).inflate(R.layout.layout_loadmore, null));
            setAutoLoadMore(true);
            setOnLoadMoreDataListener(this);
        }
        // Scroll bars and background are cleared whether or not load-more is enabled.
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setBackgroundDrawable(null);
        isInited = true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Setup is done here rather than in the constructors, because the listener can only be
        // supplied after construction.
        init();
        super.setAdapter(adapter);
    }

    @Override
    public void loadMore(View loadMoreView) {
        if (loadMoreDataListener != null)
            loadMoreDataListener.loadMore();
    }

    @Override
    public void loadMoreFinish(View loadMoreView) {}

    public void setLoadMoreDataListener(LoadMoreDataListener loadMoreDataListener) {
        this.loadMoreDataListener = loadMoreDataListener;
    }

    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(Confing.PageSize);
    }

    @Override
    public void openAutoCorrectCurrentPage(int currentPage) {
        super.openAutoCorrectCurrentPage(Confing.PageSize);
    }

    /**
     * Receives each load-more request forwarded by loadMore.
     */
    public interface LoadMoreDataListener {
        public void loadMore();
    }
}
