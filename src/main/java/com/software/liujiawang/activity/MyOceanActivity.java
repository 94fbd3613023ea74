/*
 * Shows the signed-in user's available and locked ocean values and a paged history list, each
 * fetched by a POST that carries a request identifier. Every resume requests both the values and
 * the first page of history. The list view's load-more listener then asks for each later page.
 * Every reply reaches callBackResult, which either fills the two value labels or hands a page to
 * setAdatper_list. That method builds a fresh adapter for page 0 and appends later pages to the
 * rows the current adapter already holds.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.MyOceanAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 功能：我的忽忽
 */
public class MyOceanActivity extends AymActivity {
    @ViewInject(id = R.id.myocean_lmlv_list)
    private MyLoadMoreListView myocean_lmlv_list;
    @ViewInject(id = R.id.myocean_tv_value)
    private TextView myocean_tv_value;
    @ViewInject(id = R.id.myocean_tv_sdvalue)
    private TextView myocean_tv_sdvalue;
    @ViewInject(id = R.id.rl_nodata)
    private RelativeLayout rl_nodata;


    private MyOceanAdapter adapter_list;
    private List<JsonMap<String, Object>> data_list;

    /**
     * Request identifiers passed to doPostMap and handed back as requestIdentify: 1 routes a reply
     * to the history list, 2 to the value labels.
     */
    private final int what_oneData = 1;//第一个接口
    private final int what_twoData = 2;//第二个接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ocean);
        //标题
        initActivityTitle(getString(R.string.title_activity_transfer_ocean), true, R.string.myocean_bt_change, changeClick, true);

        //设置自动分页加载
        myocean_lmlv_list.setAutoLoadMore(true);
        //打开自动修正当前页数
        myocean_lmlv_list.openAutoCorrectCurrentPage(10);
        //设置加载更多监听
        myocean_lmlv_list.setLoadMoreDataListener(loadMoreDataListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests go out on every resume, so values changed on the transfer screen are
        // fetched again on return; each reply is routed by its identifier.
        getData_Ocean();
        getData_orderList(true);
    }

    /**
     * 转出点击事件
     */
    private View.OnClickListener changeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyOceanActivity.this,TransferOceanActivity.class);
            startActivity(intent);
        }
    };
    /**
     * 接口回调
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int what, Object requestIdentify, SingletEntity entity) {
            // The loading toast is dismissed on every reply, including network errors.
            loadingToast.dismiss();
            if(what == 1)//请求成功
            {
                Integer reqID = (Integer) requestIdentify;
                String code = entity.getCode();
                String msg = entity.getMsg();
                // History pages are shown whatever code the reply carries; only the values reply
                // is checked for code "0".
                if (reqID == what_oneData) {//第一个接口
                    List<JsonMap<String, Object>> addData = JsonParseHelper.getList_JsonMap(entity.getInfo());
                    setAdatper_list(addData);
                }else if (reqID == what_twoData && code.equals("0") ) {//第二个接口
                    JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
                    myocean_tv_value.setText(data.getStringNoNull("AvailableOcean"));
                    myocean_tv_sdvalue.setText(getResources().getString(R.string.transfer_ocean_tv_locking)+data.getStringNoNull("LockingOcean"));
                    // An empty map overwrites the texts just set, e.g. a reply with no fields
                    // shows 0 available and the locked label followed by 0.
                    if(data.size() <=0 ) {
                        myocean_tv_value.setText("0");
                        myocean_tv_sdvalue.setText(getResources().getString(R.string.transfer_ocean_tv_locking)+"0");
                    }
                }
            } else if(what == -1)//网络错误
            {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };
    /**
     * 加载更多
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            getData_orderList(false);
        }
    };
    /**
     * 设置适配器
     * @param value
     */
    private void setAdatper_list(List<JsonMap<String, Object>> value) {
        //当前页
        if(myocean_lmlv_list.getCurrentPage() == 0)
        {
            //显示没有数据布局
            if(value.size() <= 0)
            {
                myocean_lmlv_list.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
            }else
            {
                myocean_lmlv_list.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
            }
            // Page 0 replaces the list and adapter outright. An empty first page still gets an
            // adapter, but the no-data layout is shown in place of the list.
            data_list = value;
            adapter_list = new MyOceanAdapter(MyOceanActivity.this, data_list,
                    R.layout.item_myocean_list, new String[] { "ReasonStr",
                    "CreateTimeStr" }, new int[] {
                    R.id.item_myocean_tv_use, R.id.item_myocean_tv_date }, 0);
            myocean_lmlv_list.setAdapter(adapter_list);
        }else {
            // Later pages are appended to the list the adapter already holds, so this branch
            // relies on an earlier first-page reply having set data_list.
            data_list.addAll(value);
            adapter_list.notifyDataSetChanged();
        }
    }
    /**
     * 加载数据
     */
    private void getData_orderList(boolean isFirst) {
        loadingToast.show();
        if(isFirst)
        {
            // A first load drops the adapter and rows so the old entries are not shown while the
            // reload is pending, and the reply rebuilds them instead of appending.
            myocean_lmlv_list.setAdapter(null);
            adapter_list = null;
            data_list = null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId",LoginUtil.getUserId(MyOceanActivity.this));
        // The page to ask for and its size are taken from the list view, which tracks paging; this
        // activity keeps no page counter of its own.
        params.put("currentPage", myocean_lmlv_list.getNextPage());
        params.put("pageSize", myocean_lmlv_list.getPageSize());
        GetDataUtil getData = new GetDataUtil(callBackResult);
        getData.doPostMap("/VendorWebService.asmx/GetUserInfoOceanDetailsList","data",params,what_oneData);
    }
    /**
     * 加载忽忽
     */
    private void getData_Ocean() {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId",LoginUtil.getUserId(MyOceanActivity.this));
        GetDataUtil getData = new GetDataUtil(callBackResult);
        // The reply comes back under what_twoData and fills the two value labels.
        getData.doPostMap("/VendorWebService.asmx/GetUserInfoOcean","data",params,what_twoData);
    }
}
