/*
 * Lists payment methods. The base adapter binds the texts, then each row gets an icon chosen by
 * its exact Name, plus a check mark shown only on the selected position. setSelected stores that
 * position and triggers a redraw of the list.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;

import java.util.List;
import java.util.Map;

/**
 * 说明：支付方式适配器
 */
public class PaymentListAdapter extends HasClickAdapter
{
    private List<JsonMap<String,Object>> data;//从上级传来的数据
    /**
     * Static, so one selection is shared by every instance of this adapter and outlives any single
     * one; -1 means no row is checked.
     */
    private static int selectId = -1;

    /**
     * Any int is accepted, and a value outside the list checks no row. notifyDataSetChanged
     * re-runs getView on visible rows so the old check mark disappears.
     */
    public void setSelected(int position)
    {
        selectId = position;
        notifyDataSetChanged();
    }
    public PaymentListAdapter(Context context, List<? extends Map<String, ?>> data,
                              int resource, String[] from, int[] to, int contentLayoutResId)
    {
        super(context, data, resource, from, to, contentLayoutResId);
        this.data= (List<JsonMap<String, Object>>) data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);
        ImageView iv_icon = (ImageView) v.findViewById(R.id.payway_iv_icon);//icon
        ImageView iv_check = (ImageView) v.findViewById(R.id.payway_iv_icon_check);//选中状态的图标

        // Names must match one of the four literals exactly; any other name leaves the icon as the
        // layout or a recycled row had it.
        String name = data.get(position).getStringNoNull("Name");
        if ("支付宝".equals(name)){
            iv_icon.setImageResource(R.drawable.payway_alipay);
        }else if ("微信支付".equals(name)){
            iv_icon.setImageResource(R.drawable.payway_wechat);
        }else if ("银联".equals(name)){
            iv_icon.setImageResource(R.drawable.payway_unionpay);
        }else if("现金账户".equals(name))
        {
            iv_icon.setImageResource(R.drawable.onlinepay);
        }

        //选中的图标
        if (selectId==position){
            // At most one row shows the check mark, and none while the selection is -1.
            iv_check.setVisibility(View.VISIBLE);
        }else
        {
            iv_check.setVisibility(View.GONE);
        }
        return v;
    }
}
