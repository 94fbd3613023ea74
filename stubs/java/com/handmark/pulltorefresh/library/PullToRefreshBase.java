// Stands in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase: a layout that wraps a scrollable view and reports pulls past its ends.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Unlike the library's Mode, this one has no MANUAL_REFRESH_ONLY value.
     */
    public enum Mode {
        /** 在顶部下拉 */
        PULL_FROM_START,
        /** 在底部上拉 */
        PULL_FROM_END,
        BOTH,
        DISABLED
    }

    /**
     * The library's State also has PULL_TO_REFRESH, RELEASE_TO_REFRESH, MANUAL_REFRESHING and
     * OVERSCROLLING; this stub knows only RESET and REFRESHING.
     */
    public enum State {
        RESET,
        REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    /** 拉过这个距离（像素）松手才算一次刷新 */
    private final int pullThreshold;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    /** 当前手势的方向，不是拉动时为 null */
    private Mode pullDirection;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (60 * getResources().getDisplayMetrics().density);

        headerView = createIndicator(context, "正在刷新…");
        footerView = createIndicator(context, "正在加载…");
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createIndicator(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(View.GONE);
        return tv;
    }

    /** 子类创建被包裹的可滚动控件 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可滚动控件已在顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 可滚动控件已在底部 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** 布局里写在本控件内的子控件放进可滚动控件 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.DISABLED) {
            // 不能再拉，也就不再处于刷新中
            onRefreshComplete();
        }
    }

    // 监听器也可按子类控件声明：PullToRefreshHeaderGridView 是一种 PullToRefreshGridView，里面的网格是 HeaderGridView
    @SuppressWarnings("unchecked")
    public void setOnRefreshListener(OnRefreshListener<? extends T> listener) {
        // In this stub, setting this listener leaves any OnRefreshListener2 in place, while the
        // library clears the other kind of refresh listener.
        onRefreshListener = (OnRefreshListener<T>) listener;
    }

    @SuppressWarnings("unchecked")
    public void setOnRefreshListener(OnRefreshListener2<? extends T> listener) {
        // This likewise keeps any OnRefreshListener, which the library would clear.
        onRefreshListener2 = (OnRefreshListener2<T>) listener;
    }

    @SuppressWarnings("unchecked")
    public void setOnPullEventListener(OnPullEventListener<? extends T> listener) {
        onPullEventListener = (OnPullEventListener<T>) listener;
    }

    /**
     * 不经手势直接开始一次刷新：模式允许时按"顶部下拉"，否则按"底部上拉"；模式为 DISABLED 时什么也不做。
     */
    public void setRefreshing() {
        if (allowsStart()) {
            startRefreshing(Mode.PULL_FROM_START);
        } else if (allowsEnd()) {
            startRefreshing(Mode.PULL_FROM_END);
        }
    }

    /** 结束刷新状态；不在刷新时调用也无妨 */
    public void onRefreshComplete() {
        state = State.RESET;
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    private boolean allowsStart() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean allowsEnd() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    private void startRefreshing(Mode direction) {
        state = State.REFRESHING;
        (direction == Mode.PULL_FROM_START ? headerView : footerView).setVisibility(View.VISIBLE);
        // The pull-event listener hears only the start of a refresh here; the library calls it on
        // each state change, reset included.
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, direction);
        }
        // When both kinds of listener are set, this stub calls both, whereas the library calls
        // only the OnRefreshListener.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (onRefreshListener2 != null) {
            if (direction == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == State.REFRESHING || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && allowsStart() && isReadyForPullStart()) {
                    pullDirection = Mode.PULL_FROM_START;
                } else if (dy < -touchSlop && allowsEnd() && isReadyForPullEnd()) {
                    pullDirection = Mode.PULL_FROM_END;
                }
                break;
            default:
                break;
        }
        return pullDirection != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullDirection == null) {
            return false;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 跟手移动一半距离，作为拉动的反馈
                refreshableView.setTranslationY(pullDirection == Mode.PULL_FROM_START ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                refreshableView.setTranslationY(0);
                Mode direction = pullDirection;
                pullDirection = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= pullThreshold) {
                    startRefreshing(direction);
                }
                return true;
            default:
                return true;
        }
    }
}
