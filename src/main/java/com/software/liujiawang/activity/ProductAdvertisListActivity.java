/*
 * Lists the products attached to one advertising plate, whose name and id arrive as Intent extras
 * msg1 and msg2. onCreate sets the title and posts PlateInfoId to the ad-content service. The
 * callback parses a successful reply and passes a non-empty list to setAdapter_ProductList. That
 * method builds a new adapter when the list view reports page 0 and appends to the existing data
 * otherwise. Tapping a row opens MyProductInfoActivity with that product's name and id.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.ProductListAdapter;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 商品广告商品列表
 */
public class ProductAdvertisListActivity extends AymActivity {

    /**
     * pruductItemClick is bound by this string, so the two names must stay in step.
     */
    @ViewInject(id = R.id.p_a_l_lmlv_productlist, itemClick = "pruductItemClick")
    private MyLoadMoreListView lmlv_pruductList;
    /**
     * Shared with the adapter; later pages are appended to this same list.
     */
    private List<JsonMap<String, Object>> data_pruductList;
    private BaseAdapter adapter_pruductList;

    @ViewInject(id = R.id.rl_nodata)
    private RelativeLayout rlNoData;

    private String plateInfoId;
    private String plateInfoName;

    /**
     * Request code sent with the POST and returned as backDate; it is final so the switch can use
     * it as a case label.
     */
    private final int what_getPrductList = 101;
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int isNetWork, Object backDate, SingletEntity info) {
            loadingToast.dismiss();
            if (isNetWork == 1) {
                int what_getService = (Integer) backDate;
                String code = info.getCode();
                String msg = info.getMsg();
                // A failure code shows the server message and returns before the switch.
                if (!"0".equals(code)) {
                    toast.showToast(msg);
                    return;
                }
                switch (what_getService) {
                    case what_getPrductList:
                        if (code.equals("0")) {
                            List<JsonMap<String, Object>> list_JsonMap = JsonParseHelper.getList_JsonMap(info.getInfo());
                            // An empty result skips setAdapter_ProductList and leaves the list
                            // view and no-data view as they were.
                            if (list_JsonMap.size() > 0) {
                                setAdapter_ProductList(list_JsonMap);
                            }
                        } else {
                            lmlv_pruductList.loadDataError();
                        }
                        break;
                }
            } else if (isNetWork == -1) {//网络错误
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_advertis_list);
        Intent intent = getIntent();
        // msg1 is the title text and msg2 the plate id; a missing extra yields null.
        this.plateInfoName = intent.getStringExtra("msg1");
        this.plateInfoId = intent.getStringExtra("msg2");

        initActivityTitle(plateInfoName, true);
        // Fetch starts at once; the callback dismisses the loading toast shown inside.
        getData_prductList();
    }

    private void setAdapter_ProductList(List<JsonMap<String, Object>> data_pruductList) {
        //1.是不是第一页or重新下拉刷新
        if (lmlv_pruductList.getCurrentPage() == 0) {
            //2. 设置Adapter以及没有数据的时候显示NoDataView
            //没有数据设置显示NoDataView
            if (data_pruductList.size() <= 0) {
                lmlv_pruductList.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
            } else {
                lmlv_pruductList.setVisibility(View.VISIBLE);
                rlNoData.setVisibility(View.GONE);
            }
            //3. 设置Adapter(图片,名称,价格)
            this.data_pruductList = data_pruductList;
            // Keys map to views by position: Path to the picture, Title to the name, ShowPrice to
            // the price, with img_def_product as the default image.
            adapter_pruductList = new ProductListAdapter(this, this.data_pruductList, R.layout.item_product_list,
                    new String[]{"Path", "Title", "ShowPrice"}, new int[]{R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name, R.id.i_p_l_tv_price}, R.drawable.img_def_product, 15);
            lmlv_pruductList.setAdapter(adapter_pruductList);
        } else {
            this.data_pruductList.addAll(data_pruductList);
            adapter_pruductList.notifyDataSetChanged();
        }
    }

    /**
     * 广告产品item点击事件
     */
    public void pruductItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ProductAdvertisListActivity.this, MyProductInfoActivity.class);
        // Reads ProductName and ProductId from the tapped row and sends them as msg1 and msg2.
        intent.putExtra("msg1", data_pruductList.get(position).getString("ProductName"));
        intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
        startActivity(intent);
    }

    /**
     * 获取广告产品
     */
    private void getData_prductList() {
        loadingToast.show();
        // The body holds only PlateInfoId, so each call asks for the same plate's content.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("PlateInfoId", plateInfoId);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ProudctWebService.asmx/GetAdContentByPlateInfoIdList", "data", map, what_getPrductList);
    }

    /**
     * 加载更多数据监听器
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

        // Re-sends the same plate request through getData_prductList.
        @Override
        public void loadMore() {
            getData_prductList();
        }
    };

}
