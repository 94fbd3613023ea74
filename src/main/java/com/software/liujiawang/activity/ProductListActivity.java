/*
 * Shows a paged product list for the category ids and vendor passed in the intent. Every request
 * goes through getData_prductList, which either starts over (first load or a sort change from
 * LayoutProductList) or asks for the next page (auto load-more, or a return from the no-network
 * screen); the list view supplies page index and size. The callback passes each page to
 * setAdapter_ProductList, which builds the adapter on page 0 and appends later pages. isFlush
 * stops load-more once a later page comes back empty or with an error code.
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

public class ProductListActivity extends AymActivity {

	private final int what_getPrductList = 101;
	private ProductListActivity mContext;
	@ViewInject(id = R.id.ll_havedata)
	private LinearLayout llHaveData;
	@ViewInject(id = R.id.rl_nodata)
	private RelativeLayout rlNoData;
	/**
	 * Item clicks are routed to pruductItemClick by the itemClick attribute.
	 */
	@ViewInject(id = R.id.l_p_lmlv_productsshow, itemClick = "pruductItemClick")
	private MyLoadMoreListView lmlv_pruductList;

	private String VendorId;
	private String pTypeId;
	private String intenttype;

	private BaseAdapter adapter_pruductList;
	private List<JsonMap<String, Object>> data_pruductList;

	/**
	 * Sent as OrderType; starts at 2 and is replaced by the sort callback.
	 */
	private int type = 2;
	private boolean isSequence = false; // 排序方向 默认值false

	/**
	 * Gate for load-more: cleared when a later page is empty or fails, set again when page 0 is
	 * rebuilt.
	 */
	private boolean isFlush = true;

	/**
	 * A sort change stores the new order and direction, then reloads from the start.
	 */
	private LayoutProductList.IFlushDataCallBack callBack2 = new LayoutProductList.IFlushDataCallBack() {
		@Override
		public void fulshData(int type, boolean isSequence) {
			ProductListActivity.this.type = type;
			ProductListActivity.this.isSequence = isSequence;
			getData_prductList(true);
		}
	};

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			// Without this check, scrolling past the end would keep requesting pages that are
			// known to be empty.
			if (isFlush) {
				getData_prductList(false);
			}
		}
	};
	private String pruductType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The header layout is built in code and used as the content view, with callBack2
		// registered so sort changes reload the list.
		LayoutProductList productList = new LayoutProductList(this);
		productList.setCallBack(callBack2);
		setContentView(productList);

		mContext = this;

		Intent intent = getIntent();
		pruductType = intent.getStringExtra("msg1");
		pTypeId = intent.getStringExtra("msg2");
		VendorId = intent.getStringExtra("msg3");
		intenttype = intent.getStringExtra("msg4");
		initActivityTitle(pruductType, true);

		lmlv_pruductList.setAutoLoadMore(true);
		lmlv_pruductList.openAutoCorrectCurrentPage(10);
        lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);

		// 无网络情况
		if (!isNetworkConnected(mContext)) {
			// Opens the no-network screen with request code 404; onActivityResult fetches again
			// when it returns.
			Intent intneterror = new Intent(this, NoNetWorkActivity.class);
			startActivityForResult(intneterror, 404);
		}
		// The first request is sent even when offline.
		getData_prductList(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK (-1) from the 404 screen fetches again without clearing; result code 2 closes
		// this list as well.
		if (resultCode == -1) {
			if (requestCode == 404) {
				getData_prductList(false);
			}
		} else if(resultCode==2){
			mContext.finish();
		}
	}

	/**
	 * isflush true detaches the adapter and empties the held list before sending; in both cases
	 * page index and size come from the list view.
	 */
	private void getData_prductList(boolean isflush) {
		loadingToast.show();
		if (isflush) {
			lmlv_pruductList.setAdapter(null);
			if (data_pruductList != null)
				data_pruductList.clear();
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("OrderType", type);
		data.put("Sequence", isSequence);
		data.put("PageIndex", lmlv_pruductList.getNextPage());
		data.put("PageSize", lmlv_pruductList.getPageSize());
		data.put("KeyWords", "");
		data.put("StrCategoryIds", pTypeId);
		data.put("VendorId", VendorId);

		new GetDataUtil(callBackResult).doPostMap(
				"/ProudctWebService.asmx/GetProductList", "conditions", data,
				what_getPrductList);

	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int what, Object tag,
				SingletEntity singletEntity) {
			loadingToast.dismiss();
			if (what == 1) {
				Integer tag1 = (Integer) tag;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				String info = singletEntity.getInfo();
				if (tag1 == what_getPrductList) {
					// A non-zero code past the first page shows the no-more message and disables
					// load-more; the info is still parsed and passed on either way.
					if (!"0".equals(code)) {
						if (lmlv_pruductList.getCurrentPage() != 1) {
							toast.showToast(R.string.product_nomore);
							isFlush = false;
						}
					}
					List<JsonMap<String, Object>> list = JsonParseHelper
							.getList_JsonMap(singletEntity.getInfo());

					setAdapter_ProductList(list);
				}
			} else if (what == -1) {
				toast.showToast(getString(R.string.neterror));
			}

		}
	};

	private void setAdapter_ProductList(List<JsonMap<String, Object>> list) {
		// A getCurrentPage() of 0 replaces the data and adapter, or shows the no-data layout when
		// the page is empty.
		if (lmlv_pruductList.getCurrentPage() == 0) {// 第一页
			if (list.size() <= 0) {
				llHaveData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
				return;
			} else {
				llHaveData.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
			}
			data_pruductList = list;
			adapter_pruductList = new ProductListAdapter(this,
					data_pruductList, R.layout.item_product_list, new String[] {
							"ProductPic", "SalesName", "Price" }, new int[] {
							R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name,
							R.id.i_p_l_tv_price },R.drawable.img_def_product,
							11,null);
			lmlv_pruductList.setAdapter(adapter_pruductList);
			// Re-enables load-more after a fresh first page.
			isFlush = true;
		} else {
			if (list.size() <= 0) {
				toast.showToast(R.string.product_nomore);
				isFlush = false;
			} else {
				// Later pages are appended to data_pruductList, which pruductItemClick indexes by
				// position.
				data_pruductList.addAll(list);
				adapter_pruductList.notifyDataSetChanged();
			}
		}
	}

	public void pruductItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends SalesName as msg1 and ProductId as msg2, the same slots the shop screen fills with
		// ProductName and ProductContentID.
		Intent intent = new Intent(this, MyProductInfoActivity.class);
		intent.putExtra("msg1", data_pruductList.get(position)
				.getString("SalesName"));
		intent.putExtra("msg2", data_pruductList.get(position)
				.getString("ProductId"));
		startActivity(intent);
	}
}
