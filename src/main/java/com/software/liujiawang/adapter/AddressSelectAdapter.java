/*
 * Highlights the chosen entry in an address picker list by changing the colour of its name text.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;

import java.util.List;

public class AddressSelectAdapter extends HasClickAdapter {
    private Context context;
    private List<JsonMap<String, Object>> data;

    /**
     * The item view type, view type and click listener are passed unchanged to the base adapter;
     * this class only adjusts the text colour.
     */
    public AddressSelectAdapter(Context context, List<JsonMap<String, Object>> data, int layout, String[] from, int[] to, int itemViewType, int viewType, HasClickAdapter.ItemOneViewClickListener listener) {
        super(context, data, layout, from, to, itemViewType, viewType,listener);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position,convertView,parent);
        TextView txt_name = view.findViewById(R.id.i_tv_select_address_name);
        Resources resources = context.getResources();
        // Rows whose "select" flag is true use the app's main colour, and all others use grey.
        // Both branches set the colour, so a recycled view does not carry a stale highlight.
        if (data.get(position).getBoolean("select")){
            txt_name.setTextColor(resources.getColor(R.color.AppMainColor));
        }else {
            txt_name.setTextColor(resources.getColor(R.color.color_6c6c6c));
        }
        return view;
    }

}
