/*
 * Builds one row per vendor on the order submission page: a shop name that opens the shop page, an
 * editable note, and a nested non-scrolling list of that vendor's cart products. Notes typed by
 * the user are written back into the vendor's own JsonMap under a position-based key. getView
 * reads that key when a row is rebound, so notes survive view recycling. A per-holder binding flag
 * keeps the watcher from storing getView's own setText as user input.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.activity.ProductInfoShopInfoActivity;
import com.software.liujiawang.view.ListViewNoScroll;

import java.util.List;

/**
 * Vendor适配器（属于提交订单页面）
 */

public class MyShoppingAddorderParentAdapter2 extends BaseAdapter {
    /*****成员变量定义******/
    private Context mContext;
    private List<JsonMap<String, Object>> VendorList;
    /**
     * Position of the last note field released by a touch, read from the field's tag; it stays -1
     * until such a touch.
     */
    private Integer index = -1;
    private boolean flag = false;
    /**
     * Last non-empty note typed in row 0, consulted when row 0's note becomes empty.
     */
    private String positionValue = "";
    /*****构造方法*****/
    public MyShoppingAddorderParentAdapter2(Context mContext, List<JsonMap<String, Object>> VendorList, boolean flag) {
        this.mContext = mContext;
        this.VendorList = VendorList;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return VendorList.size();
    }

    @Override
    public JsonMap<String, Object> getItem(int position) {
        return VendorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*****加载视图*****/
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myshoppingaddorder_list_parent, null);

            holder.tv_vendorname = (TextView) convertView.findViewById(R.id.i_s_addorder_tv_vendorname);
            holder.i_s_addorder_rl_vendorname = (RelativeLayout) convertView.findViewById(R.id.i_s_addorder_rl_vendorname);
            holder.tv_vendornote = (EditText) convertView.findViewById(R.id.et_vendor_note);
            holder.lvns = (ListViewNoScroll) convertView.findViewById(R.id.i_s_o_lmlv_order_son);
            // The tag is the only link from a reused note field to its row. It is set here on
            // first inflation and reset in the recycle branch below.
            holder.tv_vendornote.setTag(position);

            holder.tv_vendornote.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            index = (Integer) v.getTag();
                            break;
                    }
                    // Returning false lets the EditText still handle the touch itself, so focus
                    // and cursor placement keep working.
                    return false;
                }
            });

            // The watcher is created only when a row is first inflated, so it reads the current
            // row position from the note field's tag.
            class MyTextWatcher implements TextWatcher {
                public MyTextWatcher(ViewHolder holder) {
                    mHolder = holder;
                }

                private ViewHolder mHolder;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // binding is set while getView fills the field, so programmatic text is not
                    // stored back as a remark.
                    if (mHolder.binding) {
                        return;
                    }
                    final int position = (Integer) mHolder.tv_vendornote.getTag();
                    try {
                        // Non-empty text is stored as a map with Remark set to the text, e.g.
                        // under "Remarkdata2" inside VendorList item 2.
                        if(s != null && !"".equals(s.toString())){
                            JsonMap<String, Object> jsonData = new JsonMap<>();
                            jsonData.put("Remark", s.toString());
                            VendorList.get(position).put("Remarkdata" + position,jsonData);

                            if(position == 0){
                                positionValue = s.toString();
                            }

                        }else{
                            JsonMap<String, Object> jsonData = new JsonMap<>();

                            // Empty text in row 0 falls back on positionValue. If positionValue is
                            // empty or one character long, the remark becomes empty; otherwise the
                            // last longer text is kept. For example, typing "ab" and then clearing
                            // the field stores "ab", while typing "a" and deleting it stores "".
                            if(position == 0){
                                if(TextUtils.isEmpty(positionValue)){
                                    jsonData.put("Remark","");
                                    VendorList.get(position).put("Remarkdata" + position, jsonData);

                                }else{
                                    if(positionValue.length() == 1){
                                        jsonData.put("Remark","");
                                        VendorList.get(position).put("Remarkdata" + position, jsonData);
                                    }else{
                                        jsonData.put("Remark",positionValue);
                                        VendorList.get(position).put("Remarkdata" + position, jsonData);
                                    }
                                }

                            }else{
                                jsonData.put("Remark", "");
                                VendorList.get(position).put("Remarkdata" + position, jsonData);
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            holder.tv_vendornote.addTextChangedListener(new MyTextWatcher(holder));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row gets the new position on its tag before rebinding, so the watcher
            // created for this view writes to the row now shown.
            holder.tv_vendornote.setTag(position);
        }
        // Clears focus on the reused field before it is refilled for another row.
        holder.tv_vendornote.clearFocus();
        holder.binding = true;

        // This reads the "Remarkdata" key plus the position, the same key the watcher writes.
        JsonMap<String, Object> jsonMap = VendorList.get(position).getJsonMap("Remarkdata" + position);
        if(jsonMap != null && jsonMap.size() > 0){
            holder.tv_vendornote.setText(jsonMap.getStringNoNull("Remark"));
        }else{
            holder.tv_vendornote.setText("");
        }
        holder.binding = false;

        // The vendor map is captured for the click listener. Each vendor entry is expected to hold
        // a "Vendor" map, since its methods are called directly.
        final JsonMap Vendordata = VendorList.get(position).getJsonMap("Vendor");
        holder.tv_vendorname.setText(Vendordata.getStringNoNull("ShopName"));

        //点击店铺信息
        holder.i_s_addorder_rl_vendorname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext,ProductInfoShopInfoActivity.class);
                intent.putExtra("msg1",Vendordata.getStringNoNull("ShopName"));
                intent.putExtra("msg2",Vendordata.getStringNoNull("Id"));
                // The shop page opens only when both name and id are non-empty; otherwise the
                // click does nothing.
                if(!TextUtils.isEmpty(Vendordata.getStringNoNull("ShopName")) && !TextUtils.isEmpty(Vendordata.getStringNoNull("Id"))){
                    mContext.startActivity(intent);
                }
            }
        });

        List<JsonMap<String, Object>> list_JsonMap = VendorList.get(position).getList_JsonMap("ShoppingCartList");

        // A new product adapter is created on every getView, mapping ProductSaleName and Amount to
        // the product name and number views of each product row.
        AddOrderProductAdapter adapter = new AddOrderProductAdapter(mContext, list_JsonMap, R.layout.item_shopping_addrder, new String[]{
                "ProductSaleName", "Amount"}, new int[]{
                R.id.i_s_a_o_tv_productname, R.id.i_s_a_o_tv_productnum}, 0);
        holder.lvns.setAdapter(adapter);

        return convertView;

    }

    class ViewHolder {
        private TextView tv_vendorname;
        private EditText tv_vendornote;
        private RelativeLayout i_s_addorder_rl_vendorname;
        private ListViewNoScroll lvns;
        private boolean binding;
    }
}
