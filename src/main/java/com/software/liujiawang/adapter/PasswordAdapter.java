/*
 * Feeds a grid of key buttons for password entry from a list of maps, each key's label taken from
 * its "name" entry. Each call inflates a new view from resId and labels it; the keys at positions
 * 9 and 11 also get the larger delete-style background.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.software.liujiawang.R;

import java.util.List;
import java.util.Map;

public class PasswordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Order in this list decides which entries end up at positions 9 and 11.
     */
    private List<Map<String,String>> valueList;
    private int resId;//布局id
    /**
     * No-argument form leaves context, list and layout id unset.
     */
    public PasswordAdapter() {
        super();
    }

    public PasswordAdapter(Context context, List<Map<String,String>> valueList, int resource) {
        super();
        this.context = context;
        this.valueList = valueList;
        resId = resource;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(resId, null);
        TextView btnKey = (TextView) view.findViewById(R.id.btn_keys);
        btnKey.setText(valueList.get(position).get("name"));
        // Position 9 takes the delete-style background but is disabled, so it gets no taps;
        // position 11 uses the same background and stays enabled.
        if (position==9){
            //隐藏原背景，使用自定义成较大的背景
            btnKey.setBackgroundResource(R.drawable.selector_key_del);
            btnKey.setEnabled(false);
        }
        if (position==11){
            btnKey.setBackgroundResource(R.drawable.selector_key_del);
        }
        return view;
    }

}
