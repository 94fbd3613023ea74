/*
 * Lists coupons that can be bought with points. Each row shows the discount amount, the validity
 * range, a label built from the amount, and a points-cost line that acts as the exchange button.
 * Tapping that line hands the row position and the whole data list to the IEchangeItemCallBack
 * supplied at construction; the exchange itself is left to the caller.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;

import java.util.List;

/**
 * 兑换商品
 */
public class ExchangeAdapter extends HasClickAdapter {
    private Context context;
    private List<JsonMap<String, Object>> data;
    private IEchangeItemCallBack iEchangeItemCallBack;


    /**
     * Implemented by the hosting screen. It receives the tapped row index together with the same
     * list the adapter reads, so it can look up that row's fields.
     */
    public interface IEchangeItemCallBack {
        void exchangeItem(int position, List<JsonMap<String, Object>> data);
    }

    public ExchangeAdapter(Context context, List<JsonMap<String, Object>> data, int layout, String[] from, int[] to, int itemViewType, IEchangeItemCallBack iEchangeItemCallBack) {
        super(context, data, layout, from, to, itemViewType);
        this.context = context;
        this.data = data;
        this.iEchangeItemCallBack = iEchangeItemCallBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView txt_money = (TextView) view.findViewById(R.id.exchange_tv_money);

        txt_money.setText(StringUtil.StringTodouble(data.get(position).getStringNoNull("DiscountMoney")));

        TextView txt_date = (TextView) view.findViewById(R.id.exchange_tv_date);
        // The start and end strings are joined by two spaces, a dash and two more spaces.
        txt_date.setText(data.get(position).getStringNoNull("StrValidateStart") + "  -  " + data.get(position).getStringNoNull("StrValidateEnd"));

        TextView txt_useway = (TextView) view.findViewById(R.id.exchange_tv_useway);
        txt_useway.setText(data.get(position).getStringNoNull("DiscountMoney") + "元优惠券");

        TextView txt_way = view.findViewById(R.id.exchange_tv_way);
        txt_way.setText(data.get(position).getStringNoNull("ChangePoint") + "积分换券");

        // A new listener is set on every bind. Because it captures the final position parameter, a
        // recycled row reports its current position, not the one it was first built for.
        txt_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called directly with no null check, so a callback must be supplied at
                // construction.
                iEchangeItemCallBack.exchangeItem(position, data);
            }
        });


        return view;
    }

}
