// Stands in for android-viewbadger's com.readystatesoftware.viewbadger.BadgeView: a small count label drawn over a corner of another view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    /** 位置即角标在目标上的 Gravity */
    public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

    private final float density;
    private final GradientDrawable background = new GradientDrawable();

    /**
     * 把目标控件放进一个同样大小、占它原位置的 FrameLayout，角标叠在目标上；新建的角标是隐藏的。
     */
    public BadgeView(Context context, View target) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        int padH = (int) (5 * density);
        setPadding(padH, 0, padH, 0);
        background.setCornerRadius(8 * density);
        background.setColor(Color.RED);
        setBackground(background);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, POSITION_TOP_RIGHT));
        parent.addView(container, index, targetParams);
    }

    /**
     * Positions here are Gravity flags, unlike the library's own small position numbers, so a
     * library position value means something else here.
     */
    public void setBadgePosition(int position) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = position;
        requestLayout();
    }

    /** 水平、垂直方向离目标边缘的距离（dp） */
    public void setBadgeMargin(int horizontal, int vertical) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // The margin is read as dp and scaled here; the library takes it in pixels.
        int h = (int) (horizontal * density);
        int v = (int) (vertical * density);
        lp.setMargins(h, v, h, v);
        requestLayout();
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
