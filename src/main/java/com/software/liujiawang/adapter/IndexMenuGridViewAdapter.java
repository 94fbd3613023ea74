/*
 * Grid adapter for menu entries whose getView returns the base HasClickAdapter row unchanged, so
 * all binding and click handling for the grid come from the superclass.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;

import java.util.List;
import java.util.Map;

/**
 * 首页menugrid适配器
 */

public class IndexMenuGridViewAdapter extends HasClickAdapter {
    /*****成员变量定义******/
    private int resId = 0;
    private List<JsonMap<String, Object>> data;
    /*****构造方法*****/
    public IndexMenuGridViewAdapter(Context context, List<? extends Map<String, ?>> data,
                                    int resource, String[] from, int[] to, int resId) {
        super(context, data, resource, from, to,resId);
        this.data = (List<JsonMap<String, Object>>)data;
    }
    /*****加载视图*****/
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        return view;
    }
}
