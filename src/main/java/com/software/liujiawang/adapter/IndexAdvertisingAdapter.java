/*
 * Drives an endlessly scrolling advertisement carousel. getCount reports Integer.MAX_VALUE for a
 * non-empty list, and getView maps each position back onto the real data by modulo; for example,
 * with 3 ads, position 7 binds entry 1. When built with indexflag 0, each item's height is set to
 * the screen width times 341/750, which keeps that aspect ratio.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.liujiawang.view.ScreenUtil;

import java.util.List;

public class IndexAdvertisingAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    /**
     * Stays -1 unless the seven-argument constructor sets it; only 0 turns on the height
     * adjustment.
     */
    private int indexflag = -1;
    private Context mContext;

    public IndexAdvertisingAdapter(Context mContext, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int flag) {
        super(mContext, data, resource, from, to, flag);
        this.data = data;
        this.mContext = mContext;
    }

    public IndexAdvertisingAdapter(Context mContext, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int flag, int indexflag) {
        super(mContext, data, resource, from, to, flag);
        this.data = data;
        this.indexflag = indexflag;
        this.mContext = mContext;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw position as the item, not a data entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 循环展示：位置对数据条数取模
        View view = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        if (indexflag == 0) {
            int width = ScreenUtil.getScreenWidth(mContext);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 341 = 368280, and dividing
            // by 750 gives 491 after truncation.
            params.height = (int) (width * 341 / 750);
            view.setLayoutParams(params);

        }

        return view;
    }


    @Override
    public int getCount() {
        // An empty list reports zero items. Otherwise the count is effectively unbounded, so the
        // user can keep swiping while getView wraps around the real entries.
        return data.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
