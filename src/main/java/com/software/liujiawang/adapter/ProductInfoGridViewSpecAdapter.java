/*
 * Draws the value chips of one spec group in a product's spec picker. Each chip shows Name, is
 * hidden when Name is empty, and takes its selected or unselected style from IsChecked. A tap
 * reports the group index given at construction together with the chip's position, so one callback
 * can tell which group and which value were chosen. ProductInfoListViewSpecAdapter creates one
 * instance of this adapter per group row.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;

import java.util.List;
import java.util.Map;

/**
 * 说明：产品详情类别Adapter
 */

public class ProductInfoGridViewSpecAdapter extends HasClickAdapter
{
    private Context context;
    private int resId = 0;
    private List<JsonMap<String, Object>> data;
    /**
     * Index of the owning group row; it stays fixed for the life of this adapter.
     */
    private int parentPos;
    private ItemClickListenerCallBack itemClickListenerCallBack;
    public ProductInfoGridViewSpecAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int contentLayoutResId, int parentPos, ItemClickListenerCallBack itemClickListenerCallBack)
    {
        super(context, data, resource, from, to, contentLayoutResId);
        this.data = (List<JsonMap<String, Object>>) data;
        this.context=context;
        this.parentPos=parentPos;
        this.itemClickListenerCallBack=itemClickListenerCallBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);
        // The checked state is read only from the data, so a chip's look changes only after its
        // IsChecked value is updated and the grid is rebound.
        boolean isChecked=data.get(position).getBoolean("IsChecked");
        TextView tv_specName= (TextView) v.findViewById(R.id.item_tv_spec_son_specname);
        tv_specName.setText(data.get(position).getStringNoNull("Name"));
        if ("".equals(data.get(position).getStringNoNull("Name")))//如果没有值，隐藏当前textView
        {
            tv_specName.setVisibility(View.GONE);
        }else
        {
            tv_specName.setVisibility(View.VISIBLE);
        }
        // Checked chips get the selected shape with their matching text color, others the
        // unselected shape and color; both branches run on every bind, so recycled chips never
        // keep a stale style.
        if (isChecked){
            tv_specName.setBackgroundResource(R.drawable.shape_productinfo_spec_select_yes);
            tv_specName.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
        }else
        {
            tv_specName.setBackgroundResource(R.drawable.shape_productinfo_spec_select_no);
            tv_specName.setTextColor(context.getResources().getColor(R.color.color_999999));
        }
        // The listener is replaced on each bind, so the captured position is always the chip's
        // current one.
        tv_specName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                itemClickListenerCallBack.sendData(parentPos, position);
            }
        });
        return v;
    }

    /**
     * 回调接口
     */
  public  interface ItemClickListenerCallBack{
      /**
       * parentPos is the group row index; position is the value index within that group.
       */
      void sendData(int parentPos, int position);
  }

}
