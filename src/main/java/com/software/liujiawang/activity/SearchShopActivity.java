/*
 * Shows the shops whose name matches the keyword taken from the launching intent's "msg1" extra,
 * in a list that loads more pages as the user scrolls. onCreate sets up the list and sends the
 * first request. The list's load-more listener asks for later pages. Both go through
 * getData_prductList, which posts the page index, page size and keyword, and callBackResult hands
 * each non-empty reply to setAdapter_ProductList. That method builds a new adapter for the first
 * page and appends later pages to the same list. Tapping a row opens the shop's detail screen with
 * its name and id.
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
import com.software.liujiawang.adapter.ShopListAdapter;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

//搜索店铺
public class SearchShopActivity extends AymActivity{
	//数据列表展示
	@ViewInject(id = R.id.l_p_lmlv_shopshow, itemClick = "shopItemClick")private MyLoadMoreListView shoplist_lmlv_myshop;
	/**
	 * Set to null by a reload, replaced when the first page arrives, and grown in place for later
	 * pages; shopItemClick reads rows from data_shopList by position.
	 */
	private BaseAdapter adapter_shopList;
	private List<JsonMap<String, Object>> data_shopList;
	
	//没有店铺的状态
	@ViewInject(id = R.id.rl_nodata)private RelativeLayout rlNoData;
	
	//搜索信息的关键字段
	private String KeyWords="";//按店铺名称搜索的关键字
	//获取商家列表相关
	private final int what_getPrductList = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_shop);
		
		//titlebar
		initActivityTitle(getIntent().getStringExtra("msg1"),true);
		
		//初始化信息展示
		shoplist_lmlv_myshop.setAutoLoadMore(true);
		shoplist_lmlv_myshop.openAutoCorrectCurrentPage(10);
		shoplist_lmlv_myshop.setLoadMoreDataListener(loadMoreDataListener);
		
		//initData
		KeyWords=getIntent().getStringExtra("msg1");
		// Passing true clears the adapter and data before the first page is requested.
		getData_prductList(true);
		
	}
	
	//************************************************      list获取店铺信息的数据展示      *****************************************************/
	//获取店铺列表信息
	/**
 * 设置适配器
 * @param data
 */
private void setAdapter_ProductList(List<JsonMap<String, Object>> data){
	// A current page of 0 means this reply is the first page, so the list is rebuilt and the
	// empty-state view is toggled instead of appending.
	if (shoplist_lmlv_myshop.getCurrentPage()==0) {
		if(data.size()<=0){
			shoplist_lmlv_myshop.setVisibility(View.GONE);
			rlNoData.setVisibility(View.VISIBLE);
			}else {
			shoplist_lmlv_myshop.setVisibility(View.VISIBLE);
			rlNoData.setVisibility(View.GONE);
			}
		this.data_shopList=data;
		adapter_shopList=new ShopListAdapter(this,data_shopList, R.layout.item_shoplist_shop, new String[]{"ShopName"},
				new int[]{R.id.shoplist_tv_shopname}, R.drawable.img_def_product);
		shoplist_lmlv_myshop.setAdapter(adapter_shopList);
		
	}else {
		// Later pages are added to the end of the kept list, so row positions used by
		// shopItemClick still match the rows on screen.
		data_shopList.addAll(data);
		adapter_shopList.notifyDataSetChanged();
	}
}

private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener=new MyLoadMoreListView.LoadMoreDataListener() {

	@Override
	public void loadMore() {
		getData_prductList(false);
	}
};

//店铺选择
public void shopItemClick(AdapterView<?> parent, View view, int position, long id){

  	Intent intent=new Intent(SearchShopActivity.this, ProductInfoShopInfoActivity.class);
	// The position indexes data_shopList directly, which relies on the adapter showing rows in the
	// same order.
	intent.putExtra("msg1",(data_shopList.get(position).getStringNoNull("ShopName")));
	intent.putExtra("msg2", data_shopList.get(position).getStringNoNull("Id"));
	startActivity(intent);
}
public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
	
	@Override
	public void resultReturn(int tag, Object param, SingletEntity result) {
		loadingToast.dismiss();
		// A tag of 1 means a reply arrived and -1 means a network failure. A reply whose code is
		// not "0" is dropped without a message.
		if (tag == 1) {
			Integer what = (Integer) param;
			String code = result.getCode();
			String msg = result.getMsg();
			if (!"0".equals(code)) {
				return;
			}
			if (what == what_getPrductList) {
				List<JsonMap<String, Object>> list_JsonMap=JsonParseHelper.getList_JsonMap(result.getInfo());
				// An empty page is reported to the list through loadDataError and leaves the
				// adapter untouched.
				if (list_JsonMap.size()>0) {
					setAdapter_ProductList(list_JsonMap);
				}else {
					shoplist_lmlv_myshop.loadDataError();
				}
			}
		}else if (tag==-1) {
			toast.showToast(getString(R.string.neterror));
		}
	}
	
};
/**
 * With isReload false the old data stays, and the list's getNextPage supplies the page number to
 * fetch.
 */
private void getData_prductList(boolean isReload){
	loadingToast.show();
	if (isReload) {
		shoplist_lmlv_myshop.setAdapter(null);
    	adapter_shopList=null;
    	data_shopList=null;
	}
	Map<String,Object>param=new HashMap<String, Object>();
	
	param.put("PageIndex", shoplist_lmlv_myshop.getNextPage());
	param.put("PageSize", shoplist_lmlv_myshop.getPageSize());
	param.put("ShopName", KeyWords);
	// what_getPrductList comes back as param in resultReturn, which uses it to route the reply.
	new GetDataUtil(callBackResult).doPostMap("/ShopWebService.asmx/SearchShopByShopName", "data", param, what_getPrductList);
}
}
