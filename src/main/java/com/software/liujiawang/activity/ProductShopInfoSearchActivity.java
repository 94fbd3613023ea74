/*
 * Lets the user browse one shop's product categories and start a keyword search limited to that
 * shop. On create it reads the shop id from the "msg1" extra and posts it as storeID to the
 * GetUserAttention service. The shared callback parses the returned info into a list of maps and
 * binds each row's ShopTypeName into the load-more list. Tapping a row opens ProductListActivity
 * for that category. The Enter key and OnSearch both open SeachActivity with the trimmed keyword.
 * data_list is written by the callback and read by the row click, so rows exist to click only
 * after a non-empty reply has been bound.
 */
package com.software.liujiawang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class ProductShopInfoSearchActivity extends MyActivity{

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Stays null when the starting intent carries no "msg1" extra; it is sent both as storeID and
     * as an extra to the screens opened from here.
     */
    private String  ShopId;
    @ViewInject(id = R.id.shopinfo_search_lmlv_searchproducts, itemClick = "ItemClickSearch")
    private MyLoadMoreListView lmlv_searchproducts;
    private SimpleAsyImgAdapter adapter;
    /**
     * The list currently bound to the adapter; ItemClickSearch indexes it by the clicked position,
     * so it must stay the same list the adapter shows.
     */
    List<JsonMap<String, Object>> data_list;

    @ViewInject(id = R.id.shopinfo_search_et_keybod)
    private EditText et_keybod;

    /**
     * Request code passed as the last argument of doPostMap and compared against obj in the
     * callback to tell which request answered.
     */
    private final int what_ShopTypeContents=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info_shopinfo_search);
        et_keybod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the ACTION_DOWN half of Enter, so one key press starts one search
                // rather than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A keyword that is empty or only spaces shows a toast instead of opening the
                    // search.
                    if(TextUtils.isEmpty(et_keybod.getText().toString().trim())){
                        toast.showToast(R.string.search_keybod_isnull);
                    }else{
                        Intent intent = new Intent(ProductShopInfoSearchActivity.this, SeachActivity.class);
                        intent.putExtra("msg1", "Shop");
                        intent.putExtra("msg2", ShopId);
                        intent.putExtra("msg3", "");
                        intent.putExtra("msg4", et_keybod.getText().toString().trim());
                        startActivity(intent);
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                return false;
            }
        });
        // Must run before the request below, which puts ShopId into the posted map.
        ShopId = getIntent().getStringExtra("msg1");
        getData_ShopTypeContents();
    }

    private void getData_ShopTypeContents() {
        // Shown here and dismissed first thing in the callback, whether the reply succeeded or
        // failed.
        loadingToast.show();
        Map<String,Object>map=new HashMap<>();
        map.put("storeID",ShopId);
        new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/GetUserAttention", "data", map,what_ShopTypeContents);
    }
    public void ItemClickSearch(AdapterView<?> parent, View arg1, int pos, long id) {
        Intent intent=new Intent(this, ProductListActivity.class);
        // Passes the category name, the category id, the shop id and the fixed scope "Shop" as
        // msg1 to msg4.
        intent.putExtra("msg1",data_list.get(pos).getStringNoNull("ShopTypeName"));
        intent.putExtra("msg2",data_list.get(pos).getStringNoNull("ShopTypeID"));
        intent.putExtra("msg3",ShopId);
        intent.putExtra("msg4", "Shop");
        startActivity(intent);
    }
    /**
     * Builds the same four extras as the Enter-key path, so a change to one path needs the same
     * change in the other.
     */
    public void OnSearch(View v){
        if(TextUtils.isEmpty(et_keybod.getText().toString().trim())){
            toast.showToast(R.string.search_keybod_isnull);
        }else{
            Intent intent = new Intent(ProductShopInfoSearchActivity.this, SeachActivity.class);
            intent.putExtra("msg1", "Shop");
            intent.putExtra("msg2", ShopId);
            intent.putExtra("msg3", "");
            intent.putExtra("msg4", et_keybod.getText().toString().trim());
            startActivity(intent);
        }
    }
    /**
     * Builds a new adapter on every call, binding only the ShopTypeName key to
     * item_searchproduct_name in each row.
     */
    private void setadapter(List<JsonMap<String, Object>> data_list) {
        this.data_list = data_list;
        adapter = new SimpleAsyImgAdapter(this, this.data_list, R.layout.item_product_searchproduct,
                new String[] { "ShopTypeName" }, new int[] { R.id.item_searchproduct_name },0);

        lmlv_searchproducts.setAdapter(adapter);
    }
    public GetDataUtil.ICallBackResult callBackResult=new GetDataUtil.ICallBackResult(){
        @Override
        public void resultReturn(int what, Object obj, SingletEntity entity) {
            loadingToast.dismiss();
            // what 1 is handled as a server reply and -1 as a network failure; any other value
            // does nothing beyond dismissing the loading toast.
            if(what==1){
                Integer order=(Integer)obj;
                String code=entity.getCode();
                String msg=entity.getMsg();
                // Code "0" counts as success; any other code shows the server's msg.
                if("0".equals(code)){
                    if(order.intValue()==what_ShopTypeContents){
                        if(code.equals("0")){
                            List<JsonMap<String, Object>> data_list = JsonParseHelper.getList_JsonMap(entity.getInfo());
                            // A null or empty list leaves the current list on screen and shows no
                            // message.
                            if (data_list!=null&&data_list.size()>0) {
                                MyLog.logMessage("搜索商品界面",""+data_list);
                                setadapter(data_list);
                            }
                        }else
                            toast.showToast(msg);
                    }
                }else{
                    toast.showToast(msg);
                }
            }else if(what==-1){
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    public void OnBack(View v){
        finish();
    }
}
