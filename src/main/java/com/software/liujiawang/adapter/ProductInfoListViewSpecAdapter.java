/*
 * Lists the spec groups of a product. Each row shows the group Name and fills its non-scrolling
 * grid with the group's svLst values through a new ProductInfoGridViewSpecAdapter. The row
 * position is passed down as parentPos along with the shared callback, so a tap on any value
 * reaches that one callback with both indices.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.view.GridViewNoScroll;

import java.util.List;
import java.util.Map;

/**
 * 说明：查询产品详情类别适配器
 */
public class ProductInfoListViewSpecAdapter extends HasClickAdapter
{
    private Context context;
    private int resId = 0;
    private List<JsonMap<String, Object>> data;
    /**
     * Not called here; only handed to each child grid adapter.
     */
    private ProductInfoGridViewSpecAdapter.ItemClickListenerCallBack itemClickListenerCallBack;
    /**
     * Holds only the most recently created child adapter, since each group row gets its own.
     */
    private BaseAdapter adapter;

    public ProductInfoListViewSpecAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int contentLayoutResId, ProductInfoGridViewSpecAdapter.ItemClickListenerCallBack itemClickListenerCallBack)
    {
        super(context, data, resource, from, to, contentLayoutResId);
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = context;
        this.itemClickListenerCallBack = itemClickListenerCallBack;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);
        TextView tv_specName = (TextView) v.findViewById(R.id.item_tv_spec_name);
        tv_specName.setText(data.get(position).getStringNoNull("Name"));

        // svLst holds the group's values; the child adapter reads Name and IsChecked from each
        // one.
        List<JsonMap<String, Object>> listChild = data.get(position).getList_JsonMap("svLst");
        GridViewNoScroll gvns_child = (GridViewNoScroll) v.findViewById(R.id.item_gvns_spec);
        if (listChild.size() > 0)
        {
            // Child chips use the spec-value layout with Name bound to the chip text,
            // contentLayoutResId 0, and this row's position as the group index. A fresh adapter on
            // each bind keeps the grid in step with the current svLst.
            adapter = new ProductInfoGridViewSpecAdapter(context, listChild, R.layout.item_productinfo_select_spec_gridview, new String[]{"Name"}, new int[]{R.id.item_tv_spec_son_specname}, 0, position, itemClickListenerCallBack);
            gvns_child.setAdapter(adapter);
        }
        return v;
    }

}
