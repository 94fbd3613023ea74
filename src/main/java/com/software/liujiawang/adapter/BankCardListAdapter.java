/*
 * Shows a list of bank cards. The base adapter supplies each row view, and getView fills in the
 * bank name, card number, account holder and creation time. It also picks a status icon from
 * UserStatus. A selected index is kept in a static field set through setSelected, which also
 * triggers a redraw.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;

import java.util.List;
import java.util.Map;

/**
 * 银行卡信息列表
 *
 */
public class BankCardListAdapter extends HasClickAdapter {

    private List<JsonMap<String, Object>> data;
    /**
     * Static, so the selection is shared by every instance of this adapter and outlives any single
     * one. -1 means nothing is selected.
     */
    private static int selectId = -1;//选中项

    public void setSelected(int selectId){
        BankCardListAdapter.selectId = selectId;
        // notifyDataSetChanged makes the list rebind its visible rows after the selection changes.
        notifyDataSetChanged();
    }
    public BankCardListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int flag) {
        super(context, data, resource, from, to, flag);
        this.data = (List<JsonMap<String, Object>>) data;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        ImageView shenhestatusiv = (ImageView) view.findViewById(R.id.user_bankcard_list_iv_status);
        // UserStatus values 0, 1 and 2 each map to their own status drawable. Any other value sets
        // no image, leaving the icon from the layout or the recycled row in place.
        switch (data.get(position).getInt("UserStatus")) {
            case 0:
                shenhestatusiv.setImageResource(R.drawable.status_shenhezhong);
                break;
            case 1:
                shenhestatusiv.setImageResource(R.drawable.status_yitongguo);
                break;
            case 2:
                shenhestatusiv.setImageResource(R.drawable.status_weitongguo);
                break;
        }

        TextView name = (TextView) view.findViewById(R.id.user_bankcard_list_tv_name);
        name.setText(data.get(position).getStringNoNull("BankName"));

        TextView number = (TextView) view.findViewById(R.id.user_bankcard_list_tv_number);
        number.setText(data.get(position).getStringNoNull("BankNo"));

        TextView openuser = (TextView) view.findViewById(R.id.user_bankcard_list_tv_openuser);
        openuser.setText(data.get(position).getStringNoNull("UserAccount"));

        TextView opendate = (TextView) view.findViewById(R.id.user_bankcard_list_tv_opendate);
        opendate.setText(data.get(position).getStringNoNull("CreateTimeStr"));

        return view;
    }
}
