package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;

import java.util.List;

/**
 * 说明：支付方式/发票类型Adapter
 */
public class PaywayAdapter extends HasClickAdapter
{
    private Context context;
    private int selectId=-1;
    private List<JsonMap<String,Object>> data;//从上级传来的数据

    public PaywayAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int contentLayoutResId)
    {
        super(context, data, resource, from, to, contentLayoutResId);
        this.context=context;
        this.data=data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);
        TextView tv_name = (TextView) v.findViewById(R.id.item_payway_tv_name);
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_payway_ck_checkbox);
        tv_name.setText(data.get(position).getStringNoNull("Name"));
        // Binding only reflects the current selection; a second selectItem on the same
        // position clears the selection to -1 before the redraw.
        if (selectId==position){
            checkBox.setChecked(true);
        }else
        {
            checkBox.setChecked(false);
        }
        return v;
    }

    /**
     * 选中该项
     * @param position
     */
    public void selectItem(int position)
    {
        // Selecting the selected row again toggles it off, then triggers a redraw.
        selectId=(selectId==position)?-1:position;
        notifyDataSetChanged();
    }
    /**
     * 得到选择的id
     * @return
     */
    public int getSelectId()
    {
        // Returns -1 when nothing is selected, or after the selected row was toggled off.
        return selectId;
    }
}
