/*
 * Shows a paged product list with sortable order. LayoutProductList supplies the layout and
 * reports sort changes, and MyLoadMoreListView supplies the page number and page size and asks for
 * more rows. Each request posts the sort type, order flag, next page and page size to
 * GetProductListShow. The callback then either builds the adapter and toggles between the data and
 * no-data views for the first page, or appends later pages to the same list. A sort change clears
 * the list and refetches, and a RESULT_OK return from the no-network screen retries the load.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.ProductListAdapter;
import com.software.liujiawang.view.LayoutProductList;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class MoreOceanChangeActivity extends AymActivity {
    @ViewInject(id = R.id.rl_nodata)
    private RelativeLayout rlNoData;
    @ViewInject(id = R.id.ll_havedata)
    private LinearLayout llHaveData;


    // 侧边商品列表展示
    @ViewInject(id = R.id.l_p_lmlv_productsshow, itemClick = "pruductItemClick")
    private MyLoadMoreListView lmlv_pruductList;//  商品列表ListView！
    /**
     * The adapter is given this same list object, so later pages added here appear after
     * notifyDataSetChanged. It stays null until a non-empty first page arrives.
     */
    private List<JsonMap<String, Object>> data_pruductList;//  商品列表的数据源！
    private BaseAdapter adapter_pruductList;//  商品列表的adapter！

    /**
     * Sent as orderType and sequence with every request; the sort callback overwrites both.
     */
    private int type = 2;
    private boolean isSequence = false;
    /**
     * Request tag checked in the callback to recognise the product-list reply.
     */
    private final int what_getPrductList = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        设置主布局！
        LayoutProductList layoutProductList2 = new LayoutProductList(this);
        layoutProductList2.setCallBack(callBack2);
        setContentView(layoutProductList2);


        initActivityTitle(getResources().getString(R.string.ocean_title_change), true);

        lmlv_pruductList.setAutoLoadMore(true);
        lmlv_pruductList.openAutoCorrectCurrentPage(10);
        lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);
// 判断网络
        if (!isNetworkConnected(MoreOceanChangeActivity.this))
            startActivityForResult(new Intent(this, NoNetWorkActivity.class), 404);


        // 获取变更海洋    商品列表展示
        getData_prductList(false);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 404:
                    getData_prductList(false);// 获取变更海洋    商品展示的界面
                    break;
            }
        } else if (resultCode == 2) {
            finish();
        }
    }

    // 获取变更海洋  商品展示的界面
    private void getData_prductList(boolean isRefresh) {
        loadingToast.show();
        // A refresh detaches the adapter and empties the list so that a new sort order does not
        // mix with old rows.
        if (isRefresh) {
            lmlv_pruductList.setAdapter(null);// 清除数据
            if (data_pruductList != null)
                data_pruductList.clear();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderType", type);
        params.put("sequence", isSequence);
        params.put("currentPage", lmlv_pruductList.getNextPage());
        params.put("pageSize", lmlv_pruductList.getPageSize());
        new GetDataUtil(callBackResult).doPostMap("/VendorWebService.asmx/GetProductListShow", "data", params, what_getPrductList);
    }

    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int flag, Object type, SingletEntity entity) {
            loadingToast.dismiss();
            // The reply code is not checked; the info is parsed and shown whatever the code is.
            if (flag == 1) {
                Integer tag = (Integer) type;
                String code = entity.getCode();
                String msg = entity.getMsg();
                String info = entity.getInfo();
                List<JsonMap<String, Object>> list_JsonMap;
                if (tag == what_getPrductList) {// 获取变更海洋    商品展示的界面
                    list_JsonMap = JsonParseHelper.getList_JsonMap(entity.getInfo());
                    setAdapter_ProductList(list_JsonMap);
                }
            } else if (flag == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    // 为变更海洋      商品的listview设置listadapter！
    private void setAdapter_ProductList(List<JsonMap<String, Object>> list_JsonMap) {
        // A current page of 0 marks the first load. An empty first page shows the no-data view and
        // returns without setting data_pruductList.
        if (lmlv_pruductList.getCurrentPage() == 0) {
            if (list_JsonMap.size() <= 0) {
                llHaveData.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
                return;
            } else {
                llHaveData.setVisibility(View.VISIBLE);
                rlNoData.setVisibility(View.GONE);
            }
            data_pruductList = list_JsonMap;

            // The fields map to the views by index: ProductPic to the picture, SalesName to the
            // name and Price to the price.
            String[] from_pruductList = new String[]{"ProductPic", "SalesName", "Price"};// 定义显示的字段！

            int[] to_pruductList = new int[]{R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name, R.id.i_p_l_tv_price};// 定义显示的控件！

            adapter_pruductList = new ProductListAdapter(this,
                    data_pruductList, R.layout.item_product_list, from_pruductList, to_pruductList,
                    R.drawable.img_def_product,//图片的默认显示图
                    11,
                    null);

            lmlv_pruductList.setAdapter(adapter_pruductList);//为变更海洋商品的listview设置adapter！
        } else {
            // Later pages are appended to the existing list, and the adapter is told to redraw.
            data_pruductList.addAll(list_JsonMap);
            adapter_pruductList.notifyDataSetChanged();
        }
    }

    // 变更海洋     商品点击事件！
    public void pruductItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes data_pruductList directly; the sales name goes as msg1 and the
        // product id as msg2.
        Intent intent = new Intent(this, MyProductInfoActivity.class);
        intent.putExtra("msg1", data_pruductList.get(position).getString("SalesName"));
        intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
        startActivity(intent);

    }

    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            // 获取变更海洋    商品展示的界面
            getData_prductList(false);
        }
    };

    /**
     * 获取商品列表数据接口调用
     */
    private LayoutProductList.IFlushDataCallBack callBack2 = new LayoutProductList.IFlushDataCallBack() {
        @Override
        public void fulshData(int type, boolean isAscending) {
            // The new sort is stored before the refresh so that the request carries it.
            MoreOceanChangeActivity.this.type = type;
            MoreOceanChangeActivity.this.isSequence = isAscending;
            getData_prductList(true);// 获取变更海洋    商品展示的界面
        }
    };
}
