/*
 * Shows a product list that is loaded page by page from one of two server endpoints. onCreate
 * reads the msg4 extra ("search", "type", "alltype" or "mysearch") to set the shop ID, keyword,
 * category and title. onResume asks for the first page when there is something to query. Sort
 * changes from the LayoutProductList bar and load-more events from the list view both call
 * getData_prductList. Its callback passes each page to setAdapter_ProductList, which replaces the
 * list on the first page and appends to it afterwards. The loadedOnResult flag keeps a reload done
 * in onActivityResult from being repeated by the onResume that follows.
 */
package com.software.liujiawang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class SeachResultActivity extends AymActivity {

	ArrayList<Map<String, Object>> data;
	private String strId; // 分类ID
	private String KeyWords = ""; // 关键词
	@ViewInject(id = R.id.rl_nodata)
	private RelativeLayout rlNoData;
	private SeachResultActivity mContext;
	// 总布局
	@ViewInject(id = R.id.ll_havedata)
	private LinearLayout llHaveData;

	
	/**
	 * Sent as OrderType; the sort bar callback replaces it with the order type the user picks.
	 */
	private int type=2;// 默认是2
	/**
	 * Sent as Sequence; the sort bar callback sets it to true for ascending order.
	 */
	private boolean isSequence=false;// 默认是false
	private String[] hotsearch={"水果","纸巾","洗面奶","方便面","饼干","牛奶"};
	// 从搜索页面传过来的类型ID
	private String cateId = "";
	private String ShopTypeID;// 从入口拿过来的商店的类型ID（用于二级跳转后，筛选跳转商品列表用）
	private String intenttype;// 当前页面的入口
	private String keybody; 
	// 排序
	private LayoutProductList v1;
	
	
	private final int what_getPrductList = 1;
	
	private List<JsonMap<String, Object>> data_pruductList;
	@ViewInject(id = R.id.l_p_lmlv_productsshow, itemClick = "pruductItemClick")
	private MyLoadMoreListView lmlv_pruductList;
	private BaseAdapter adapter_pruductList;
	private String ShopId = "";//传入的商店ID 
	// 如果是true就刷新，是false就表示取不到数据了
	private boolean isFlush = true;
	// Set when onActivityResult has already reloaded the list, so the onResume that follows skips it.
	private boolean loadedOnResult = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		
		 View fatherView = getLayoutInflater().inflate( R.layout.activity_seachresult, null);

		// 商品排序控制条，添加到bottom上。 可以单独来控制某个的显示
		 LinearLayout bottom = (LinearLayout) fatherView.findViewById(R.id.s_ll_bottom);
		 // The sort bar is attached to the inflated layout before setContentView, and its callback
		 // reloads the list from the first page.
		 v1 = new LayoutProductList(this);
		 v1.setCallBack(callBack2);
		 bottom.addView(v1);
		 setContentView(fatherView);
		 // 自动加载更多
		lmlv_pruductList.setAutoLoadMore(true); 
		lmlv_pruductList.openAutoCorrectCurrentPage(10);
		lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);
		
		// The "search" mode filters a shop's products by keyword, using the title from msg5 or a
		// default title when there is no keyword.
		if (getIntent().getStringExtra("msg4").equals("search")) {
			ShopId = getIntent().getStringExtra("msg1");
			KeyWords = getIntent().getStringExtra("msg2");
			strId = "";
			// 设置标题头
			if(TextUtils.isEmpty(KeyWords))
			{
				initActivityTitle(R.string.search_title_searchresult, true);
			}
			else
			initActivityTitle(getIntent().getStringExtra("msg5"), true);
			isSequence = false;
		} 	else if (getIntent().getStringExtra("msg4").equals("type")) {
			ShopId = getIntent().getStringExtra("msg1");
			KeyWords = "";
			strId = getIntent().getStringExtra("msg3");
			cateId =  getIntent().getStringExtra("msg6");
			if(TextUtils.isEmpty(strId))
			{
				initActivityTitle(R.string.search_title_searchresult, true);
			}
			else
			initActivityTitle(getIntent().getStringExtra("msg5"), true);
			isSequence = false;
		}else if (getIntent().getStringExtra("msg4").equals("alltype")) {
			ShopId = getIntent().getStringExtra("msg1");
			KeyWords = "";
			strId = "";
			initActivityTitle(getIntent().getStringExtra("msg5"), true); 
			isSequence = false;
		}else if (getIntent().getStringExtra("msg4").equals("mysearch")) {
			// 设置标题头
			KeyWords= getIntent().getStringExtra("msg5");
			if(TextUtils.isEmpty(KeyWords))
			{
				initActivityTitle(R.string.search_title_searchresult, true);
			}
			else
			{
			initActivityTitle(KeyWords, true);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning early after onActivityResult has loaded the list stops a second identical
		// request from being sent.
		if (loadedOnResult) {
			loadedOnResult = false;
			return;
		}
		// When offline, the no-network screen is opened with request code 404, and the checks
		// below still run.
		if(!isNetworkConnected(mContext))//网络不通
		{
			Intent intent = new Intent(SeachResultActivity.this, NoNetWorkActivity.class);
			startActivityForResult(intent,404);
		}
		String temp =  getMyApplication().getSearchKey();
		 // The load conditions are tried in order: a pending application search key, then a
		 // keyword, then a category ID, then "alltype" mode. If none applies, the sort bar is
		 // hidden and nothing is loaded.
		 if (!TextUtils.isEmpty(temp)) {
		 seach();
		 getMyApplication().setSearchKey(null);
		 v1.setVisibility(View.VISIBLE);
		 } else if (!TextUtils.isEmpty(KeyWords)) {
		 seach();
		 }else if(!TextUtils.isEmpty(strId)){
			 seach();
		 } else if (getIntent().getStringExtra("msg4").equals("alltype")) {
			 seach();
		 }
		 else
		 {
			 v1.setVisibility(View.GONE);
		 }
		 
		 
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK)
		{
			// A RESULT_OK result for request 404 reloads only for a search key or a keyword, and
			// then sets loadedOnResult so onResume does not load again.
			if(requestCode == 404)
			{
				//处理回调
				String temp =  getMyApplication().getSearchKey();
				 if (!TextUtils.isEmpty(temp)) {
				 loadedOnResult = true;
				 seach();
				 getMyApplication().setSearchKey(null);
				 v1.setVisibility(View.VISIBLE);
				 } else if (!TextUtils.isEmpty(KeyWords)) {
				 loadedOnResult = true;
				 seach();
				 }
				 else if (TextUtils.isEmpty(strId) && !getIntent().getStringExtra("msg4").equals("alltype"))
				 {
					 v1.setVisibility(View.GONE);
				 }
			}
		}
		else if(resultCode == 2)
		{
			mContext.finish();
		}
		
	}
	
	/**
	 * 重新设置商品列表
	 */
	public void seach() {
		
		getData_prductList(true);
	}


	private void setAdapter_ProductList(List<JsonMap<String, Object>> data_temp) {
		// Page 0 is treated as a fresh load: the adapter is rebuilt around data_temp, and an empty
		// result shows the no-data layout instead of the list.
		if (lmlv_pruductList.getCurrentPage() == 0) {
			if(data_temp.size()<=0){
				llHaveData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			} else {
				llHaveData.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
			}
			data_pruductList = data_temp;
			adapter_pruductList = new ProductListAdapter(this,
					data_pruductList, R.layout.item_product_list, new String[] {
							"ProductPic", "SalesName", "Price", "MarketPrice" },
					new int[] { R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name,
							R.id.i_p_l_tv_price, R.id.i_p_l_tv_showprice },
					R.drawable.img_def_product, 13, null);
			lmlv_pruductList.setAdapter(adapter_pruductList);
			isFlush = true;
		} else {
			// On a later page, an empty result means no more data: a toast is shown and isFlush
			// turns false; otherwise the rows are appended to the shared list and the adapter is
			// told to redraw.
			if(data_temp.size()<=0){
				toast.showToast(R.string.product_nomore);
				isFlush = false;
			} else {
				data_pruductList.addAll(data_temp);
				adapter_pruductList.notifyDataSetChanged();
            }

		}
		
	}

	/**
	 * 
	 * @see LoadMoreListView的点击事件
	 * @param
	 * @return
	 */
	public void pruductItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent i = new Intent(SeachResultActivity.this, MyProductInfoActivity.class);
		// The product's SalesName and ProductId are passed to the detail screen as msg1 and msg2.
		i.putExtra("msg1", data_pruductList.get(position).getString("SalesName"));
		i.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
		startActivity(i);
	}

	/**
	 * @see 获取商品列表
	 */
	private void getData_prductList(boolean isOnCreate) {
		loadingToast.show();

		// For a fresh load the list view is detached and the rows are emptied, so the old results
		// disappear before the new first page arrives.
		if (isOnCreate) {
			lmlv_pruductList.setAdapter(null);
			if (data_pruductList != null) {
				data_pruductList.clear();
			}
		}
		 Map<String,Object>map =  new HashMap<String, Object>();
		 map.put("OrderType", type);
		 map.put("Sequence", isSequence);
		 // The page index and page size come from the list view, which keeps track of paging.
		 map.put("PageIndex", lmlv_pruductList.getNextPage());
		 map.put("PageSize", lmlv_pruductList.getPageSize());
		 map.put("KeyWords", KeyWords);
		 map.put("StrCategoryIds", cateId);
		 GetDataUtil util = new GetDataUtil(this.callBackResult);
		 // The "mysearch" mode posts the conditions map to the product endpoint. Every other mode
		 // adds VendorID and posts JSON to the shop endpoint under "ShopVendorID".
		 if(getIntent().getStringExtra("msg4").equals("mysearch")){
			 util. doPostMap("/ProudctWebService.asmx/GetProductList", "conditions", map, what_getPrductList);
		 }
		 else
		 {
			
			 map.put("VendorID", ShopId);
			 util. doPostJson("/ShopWebService.asmx/ShopTypeSearchProduct", "ShopVendorID", map, what_getPrductList);
		 }
		
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int firstParam, Object obj,
				SingletEntity singletEntity) {
			// The response code is not checked here, so the info of every reply for this request
			// is parsed and shown as a page of products.
			loadingToast.dismiss();
			if (firstParam == what_getPrductList) {
				int what = (Integer) obj;

				if (what == what_getPrductList) {
					List<JsonMap<String, Object>> list_data = JsonParseHelper
							.getList_JsonMap(singletEntity.getInfo());
					setAdapter_ProductList(list_data);
				}
			} else if (firstParam == -1) {
				toast.showToast(getResources().getString(R.string.neterror));
			}

		}
	};

	
	/**
	 * 排序条件改变后重新获取商品列表
	 */
	private LayoutProductList.IFlushDataCallBack callBack2 = new LayoutProductList.IFlushDataCallBack() {
		@Override
		public void fulshData(int ordertype, boolean sequence) {
			// A new sort order or direction always reloads from the first page.
			type = ordertype;
			isSequence = sequence; // 是否是升序
			getData_prductList(true);
		}
	};

	/**
	 * 
	 * @see LoadMoreListView的加载更多事件
	 * @param
	 * @return
	 */
	
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
		@Override
		public void loadMore() {
			// Once a page has come back empty, load-more events are ignored until a fresh load
			// sets isFlush back to true.
			if (isFlush) {
				getData_prductList(false);
			}
		}
	};

	
}
