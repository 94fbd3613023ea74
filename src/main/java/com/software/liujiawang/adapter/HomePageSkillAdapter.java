/*
 * Binds home-page product cells. After the base adapter supplies the row, getView loads the
 * picture, writes both prices and decides which price marks show. Unlike the DisplayType-driven
 * adapters, the case is chosen by comparing ShowPrice and OceanPrice against zero.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.MyApplication;
import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;

import java.util.List;
import java.util.Map;

public class HomePageSkillAdapter extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;
    private Context mContext;
    public HomePageSkillAdapter(Context mContext, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int flag) {
        super(mContext, data, resource, from, to, flag);
        this.mContext = mContext;
        this.data =  (List<JsonMap<String, Object>>) data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position,convertView,parent);



        ImageView aiv_image = (ImageView) view.findViewById(R.id.homeindex_skill_iv_product);
        // Only a non-empty Path triggers a load, done through setImgUrl on a newly created
        // MyApplication object. An empty path sets no image at all.
        if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
            new MyApplication().setImgUrl(aiv_image,data.get(position).getStringNoNull("Path"),2);
        }

        ImageView oceaniv = (ImageView) view.findViewById(R.id.homeindex_skill_iv_ocean);
        TextView oceantv = (TextView) view.findViewById(R.id.homeindex_skill_tv_ocean);
        TextView addlogotv = (TextView) view.findViewById(R.id.homeindex_skill_tv_addlogo);
        TextView txt_showprice2 = (TextView) view.findViewById(R.id.homeindex_skill_tv_price);
        // Both prices are written before the branch, so the branch only changes visibility.
        txt_showprice2.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));
        oceantv.setText(data.get(position).getStringNoNull("OceanPrice"));


        // A cash price with no points price is a plain product, so only the cash price shows. For
        // example, ShowPrice 59 with OceanPrice 0 lands here.
        if (data.get(position).getDouble("ShowPrice")!=0.0 && data.get(position).getDouble("OceanPrice") == 0.0){//普通款
            oceaniv.setVisibility(View.GONE);
            oceantv.setVisibility(View.GONE);
            addlogotv.setVisibility(View.GONE);
            txt_showprice2.setVisibility(View.VISIBLE);
        }else if(data.get(position).getDouble("ShowPrice")==0.0 && data.get(position).getDouble("OceanPrice") != 0.0){//只能积分兑
            oceaniv.setVisibility(View.VISIBLE);
            oceantv.setVisibility(View.VISIBLE);
            addlogotv.setVisibility(View.GONE);
            txt_showprice2.setVisibility(View.GONE);
        }else {//加钱减玩
            oceaniv.setVisibility(View.VISIBLE);
            oceantv.setVisibility(View.VISIBLE);
            addlogotv.setVisibility(View.VISIBLE);
            txt_showprice2.setVisibility(View.VISIBLE);
        }


        return view;
    }
}
