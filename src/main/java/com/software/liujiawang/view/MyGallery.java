/*
 * A Gallery that moves one item per fling by turning each fling into a single directional key
 * press instead of a free momentum scroll.
 */
package com.software.liujiawang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int length;

    /**
     * 设置轮播图片个数
     * 
     * @param length
     */
    public void setImageNum(int length) {
        this.length = length;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        int keyCode;
        // A finger moving rightward (e2 right of e1) selects the previous item through DPAD_LEFT;
        // any other fling, including one with no horizontal movement, sends DPAD_RIGHT.
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        // The base onFling is never called, so no momentum scroll runs; returning true reports the
        // gesture as consumed.
        return true;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {

        System.out.println(this.getSelectedItemPosition());
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}
