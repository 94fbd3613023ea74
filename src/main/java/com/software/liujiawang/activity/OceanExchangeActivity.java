/*
 * Product list for one category and vendor, taken from the "msg1" to "msg3" extras, with paging
 * and sorting. getData_prductList posts the sort order and the page index and size from the
 * load-more list view to the GetProductList service. callBackResult parses the reply, and
 * setAdapter_ProductList either builds a new adapter for the first page or appends to the shared
 * data_pruductList for later pages. Sort changes arrive through callBack2 and trigger a refresh,
 * and tapping an item opens the product detail screen with its name and id.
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

public class OceanExchangeActivity extends AymActivity {

	@ViewInject(id = R.id.l_p_lmlv_productsshow, itemClick = "pruductItemClick")
	private MyLoadMoreListView lmlv_pruductList;
	@ViewInject(id = R.id.ll_havedata)
	private LinearLayout llHaveData;
	@ViewInject(id = R.id.rl_nodata)
	private RelativeLayout rlNoData;

	/**
	 * Built on the first page and reused afterwards; later pages are appended to data_pruductList
	 * and the adapter is notified.
	 */
	private BaseAdapter adapter_pruductList;
	private List<JsonMap<String, Object>> data_pruductList;

	/**
	 * Request tag for the product list; the callback finds it as the returned code, not as what.
	 */
	private final int what_getPrductList = 101;

	private String pruductType, pTypeId, VendorId;// 产品二级分类名称、ID、供应商ID

	/**
	 * Sort type and direction, sent as OrderType and Sequence; they start as 2 and false and are
	 * replaced by callBack2.
	 */
	private int type=2;
	private boolean isSequence = false;

	private OceanExchangeActivity mContext;
	private String intenttype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutProductList layout_productList = new LayoutProductList(
				OceanExchangeActivity.this);
		layout_productList.setCallBack(callBack2);
		setContentView(layout_productList);
		mContext = OceanExchangeActivity.this;
		/*******************************
		 * 获取数据：
		 */
		Intent intent = getIntent();
		pruductType = intent.getStringExtra("msg1");
		pTypeId = intent.getStringExtra("msg2");
		VendorId = intent.getStringExtra("msg3");
		intenttype = intent.getStringExtra("msg4");

		initActivityTitle(pruductType, true);// pruductType

		lmlv_pruductList.setAutoLoadMore(true);// 设置自动加载更多
		lmlv_pruductList.openAutoCorrectCurrentPage(10);// 打开自动校正分页
		lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);// 设置数据加载监听

		/*******************************
		 * 需要显示的内容
		 */
		if (!isNetworkConnected(mContext)) {
			// Without a network, the offline screen is started for a result with request code 404;
			// onActivityResult reloads on RESULT_OK or closes this screen on result code 2.
			startActivityForResult(new Intent(OceanExchangeActivity.this,
					NoNetWorkActivity.class), 404);
		}
		
		// The first request is sent whether or not the network check above failed.
		getData_prductList(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) { // 重新加载
			if (requestCode == 404) {	
						getData_prductList(false);	
				}
			} 
			   else if (resultCode == 2) { // 直接关闭当前Activty
			       mContext.finish();
		}
	}

	// 产品列表加载更多的监听事件：
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
		// Called by the list view when more items are needed; false keeps the loaded items and
		// asks for the next page.
		public void loadMore() {
			getData_prductList(false);
		}
	};

	/***************************************************************************************
	 * 数据部分
	 **************************************************************************************/
	// 获取产品列表
	private void getData_prductList(boolean isRefush) {

		loadingToast.show();
		// A refresh detaches the adapter and empties the loaded list before the new request, so
		// results for a new sort order are not mixed with old ones.
		if (isRefush) {
			lmlv_pruductList.setAdapter(null);
			if (data_pruductList != null) {
				data_pruductList.clear();
			}
		}
		// 请求参数：
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("OrderType", type);// 排序类型
		params.put("Sequence", isSequence);// 产品排序
		// Page index and page size are taken from the list view's own paging state.
		params.put("PageIndex", lmlv_pruductList.getNextPage());
		params.put("PageSize", lmlv_pruductList.getPageSize());
		// KeyWords is sent empty, so results depend only on the category ids in pTypeId and on the
		// vendor id.
		params.put("KeyWords", "");
		params.put("StrCategoryIds", pTypeId);
		params.put("VendorId", VendorId);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/ProudctWebService.asmx/GetProductList", "conditions",
				params, what_getPrductList);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int what, Object result, SingletEntity entity) {

			loadingToast.dismiss();
			// A what of 1 marks a completed call; result then carries the request tag, here 101.
			if (what == 1) {
				Integer returnCode = (Integer) result;
				String code = entity.getCode();
				String msg = entity.getMsg();
				String returnValue = entity.getInfo();
				switch (returnCode) {// 请求标识
				case 101:// 获取产品列表
					if (!"0".equals(code)) {
						toast.showToast(msg);
						return;
					}
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getList_JsonMap(returnValue);
					// An empty page leaves the current list untouched and shows nothing new.
					if (data.size() > 0) {
						setAdapter_ProductList(data);
					}
					break;
				default:
					break;
				}
			} else if (what == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	/*****************************************
	 * 数据处理：(产品展示)
	 *****************************************/
	private void setAdapter_ProductList(List<JsonMap<String, Object>> data) {
		// 赋值给原始数据中转对象:
		if (lmlv_pruductList.getCurrentPage() == 0) {
			// Current page 0 means nothing is loaded yet, so the data and no-data layouts are
			// toggled and a new adapter is built; otherwise the new items are appended.
			if (data.size() > 0) {
				llHaveData.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
			} else {
				llHaveData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			}
			data_pruductList = data;
			// The keys ProductPic, SalesName and Price are bound in order to the picture, name and
			// price views, with img_def_product as the default image.
			adapter_pruductList = new ProductListAdapter(OceanExchangeActivity.this,
					data_pruductList, R.layout.item_product_list, new String[] {
							"ProductPic", "SalesName", "Price" }, new int[] {
							R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name,
							R.id.i_p_l_tv_price }, R.drawable.img_def_product,
					11, null);
			lmlv_pruductList.setAdapter(adapter_pruductList);
		} else {
			// Appending to the same list the adapter was built with lets notifyDataSetChanged show
			// the new rows.
			data_pruductList.addAll(data);
			adapter_pruductList.notifyDataSetChanged();
		}
	}

	// 产品展示的Item 监听：
	public void pruductItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes data_pruductList directly, so it must match the adapter's order;
		// SalesName and ProductId go out as msg1 and msg2.
		Intent intent_MyProdudt = new Intent(mContext, MyProductInfoActivity.class);
		intent_MyProdudt.putExtra("msg1", data_pruductList.get(position)
				.getString("SalesName"));
		intent_MyProdudt.putExtra("msg2", data_pruductList.get(position)
				.getString("ProductId"));
		startActivity(intent_MyProdudt);
		
	}
	/*****************************************
	 * 界面视图：(产品界面)
	 *****************************************/
	private LayoutProductList.IFlushDataCallBack callBack2 = new LayoutProductList.IFlushDataCallBack() {
		@Override
		public void fulshData(int type, boolean isSequence) {
			// Stores the chosen sort before reloading, because getData_prductList reads type and
			// isSequence when it builds its parameters.
			OceanExchangeActivity.this.type=type;
			OceanExchangeActivity.this.isSequence=isSequence;
			getData_prductList(true);
			
		}
	};
	
}
