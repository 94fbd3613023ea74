/*
 * Fills rows of an ocean balance history: the base SimpleAsyImgAdapter builds each row, then
 * getView writes the signed change amount into the value text view.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.liujiawang.R;

import java.util.List;

/**
 * 我的海洋明细listview适配器
 */

public class MyOceanAdapter extends SimpleAsyImgAdapter {
    /*****成员变量定义******/
    private List<JsonMap<String, Object>> data;
    private Context mContext;
    private int resId;
    /*****构造方法******/
    public MyOceanAdapter(Context context, List<JsonMap<String, Object>> data, int listItem,
                          String[] title, int[] item, int imagesId) {
        super(context, data, listItem, title, item, imagesId);
        this.data = data;
        this.mContext = context;

    }
    /*****加载视图*****/

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches below set text and color, so a recycled row carries nothing over from its
        // previous item.
        View view = super.getView(position, convertView, parent);

        TextView itemMyOceanTvValue = (TextView)view.findViewById(R.id.item_myocean_tv_value);

        // Type 0 is prefixed with the cash_add string and drawn gray. Every other Type gets the
        // cash_minus prefix and the app's main color, e.g. Type 1 with ChangeAmountInt 50 shows
        // the cash_minus text followed by 50.
        if (data.get(position).getInt("Type") == 0){
            itemMyOceanTvValue.setText(mContext.getResources().getString(R.string.cash_add) + data.get(position).getStringNoNull("ChangeAmountInt"));
            itemMyOceanTvValue.setTextColor(mContext.getResources().getColor(R.color.TextColorGray));
        }else{
            itemMyOceanTvValue.setText(mContext.getResources().getString(R.string.cash_minus) + data.get(position).getStringNoNull("ChangeAmountInt"));
            itemMyOceanTvValue.setTextColor(mContext.getResources().getColor(R.color.AppMainColor));
        }

        return view;
    }
}
