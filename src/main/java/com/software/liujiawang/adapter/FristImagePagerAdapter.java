/*
 * Backs a ViewPager whose pages are a fixed list of ImageViews built by the caller.
 * instantiateItem adds the view at a position to the container and returns that same view as the
 * page key, and destroyItem removes it again. Because the key is the view itself, isViewFromObject
 * is a plain identity check.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.software.liujiawang.InitActivity;

import java.util.ArrayList;

public class FristImagePagerAdapter extends PagerAdapter {


    Context mContext;
    ArrayList<ImageView> fristImage;

    public FristImagePagerAdapter() {
    }

    public FristImagePagerAdapter(InitActivity initActivity, ArrayList<ImageView> fristImage) {
        this.mContext = initActivity;
        this.fristImage = fristImage;
    }

    @Override
    public int getCount() {
        return fristImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(fristImage.get(position));
    }

    /**
     * 将position处的图片添加到container中，并把它作为该页的对象返回。
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(fristImage.get(position));

        return fristImage.get(position);
    }
}
