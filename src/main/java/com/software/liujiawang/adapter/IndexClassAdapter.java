/*
 * Fills category cells with a title and a picture, using a ViewHolder so recycled cells skip the
 * findViewById lookups. The data list is not passed to the constructor. setdata must supply it
 * before the adapter is attached, because getCount, getItem and getView all read it.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

import com.software.liujiawang.R;

import java.util.List;

public class IndexClassAdapter extends BaseAdapter {
    private final Context mContext;
    private List<JsonMap<String, Object>> data;
    private LayoutInflater mInflater;

    public IndexClassAdapter(Context mContext){
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use inflates the layout and caches its two views in a holder stored as the
        // view's tag; later calls reuse them.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_home_index_class,parent,false);
            holder.tv_name = convertView.findViewById(R.id.tv_class_name);
            holder.iv_img = convertView.findViewById(R.id.iv_class_img);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(data.get(position).getStringNoNull("Title"));
        String url = data.get(position).getStringNoNull("Path");
        // A non-empty Path loads through AsyImgView. Otherwise the default picture is set, so a
        // reused cell drops its old image.
        if (!TextUtils.isEmpty(url)){
            holder.iv_img.setImgUrl(url);
        }else {
            holder.iv_img.setImageResource(R.drawable.img_def_product);
        }
        return convertView;
    }
    class ViewHolder{
        TextView tv_name;
        AsyImgView iv_img;
    }
    /**
     * Replaces the list reference only and does not call notifyDataSetChanged, so the caller must
     * refresh the view after changing the data.
     */
    public void setdata(List<JsonMap<String, Object>> data){
        this.data = data;
    }
}
