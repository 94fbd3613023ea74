/*
 * Shows the logged-in user's followed products in a paged, auto-loading list and lets the user
 * unfollow one through a confirmation dialog. Every onResume reloads from the first page. Each
 * page request posts the user name, next page and page size, and the shared callBackResult sends
 * the parsed rows to setAdatper_userLikeProducts, which rebuilds the adapter for page 0 or appends
 * rows for later pages. An item long-press or the adapter's cancel button opens the dialog.
 * Confirming stores the row's Id in a field, posts the delete, and on success triggers a full
 * refresh. isFlush stops load-more once a later page comes back empty.
 */
package com.software.liujiawang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.ProductLikeListAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 用户关注的商品列表
 * 
 */
public class UserLikeProductListActivity extends AymActivity {
	/**
	 * Request ids passed to doPostMap and read back in resultReturn to tell a list response from
	 * an unfollow response.
	 */
	public static final int what_guangzhu = 1;
	public static final int what_deleteUserLike = 2;
	@ViewInject(id = R.id.u_l_p_l_lmlv_productlist, itemClick = "pruductItemClick", itemLongClick = "pruductItemLongClick")
	private MyLoadMoreListView lmlv_productList; // 产品列表
	private BaseAdapter adapter_productlist;
	private List<JsonMap<String, Object>> data_productlist;
	private UserLikeProductListActivity mContext;
	@ViewInject(id = R.id.rl_nodata)
	private RelativeLayout rlNoData;
	
	/**
	 * Set to false once a later page comes back empty, which stops loadMore from requesting more
	 * pages until the list is refreshed.
	 */
	private boolean isFlush = true;
	/**
	 * Written by the dialog's confirm handler just before getData_deleteUserLike reads it, so it
	 * holds the last confirmed row's Id.
	 */
	private String Id; //取消关注传递Id
	/**
	 * 采用监听setAdapter 传过去的对象方式
	 */
	private ProductLikeListAdapter.BtnCancelLikeCallBack btnCancelLikeCallBack = new ProductLikeListAdapter.BtnCancelLikeCallBack() {
		@Override
		public void cancelLikeClick(int position, JsonMap<String, Object> item) {
			// The adapter's cancel button takes the same dialog path as a long-press on the row.
			cancelAttention(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_like_product_list);
		initActivityTitle(R.string.user_like_product_title, true);
		mContext = this;
		lmlv_productList.setAutoLoadMore(true);
		lmlv_productList.openAutoCorrectCurrentPage(10);
		lmlv_productList.setLoadMoreDataListener(loadMoreDataListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening the no-network screen does not stop the refresh below; a RESULT_OK from that
		// screen (request 404) triggers another refresh in onActivityResult.
		if (!isNetworkConnected(mContext)) {
			Intent intent = new Intent(this, NoNetWorkActivity.class);
			startActivityForResult(intent,
					404);
		}
		// Reloads from the first page on every resume, including returns from the product detail
		// screen.
		getData_userLikeProducts(true);
	}

	@Override
	protected void
			onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK only matters for request 404, while result code 2 from any child screen closes
		// this list.
		if (resultCode == RESULT_OK) {
			if (requestCode == 404) {
				getData_userLikeProducts(true);
			}
		} else if (resultCode == 2) {
			mContext.finish();
		}
	}

	/**
	 * 产品 item 点击方法
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void pruductItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The detail screen receives the product name as msg1 and the ProductId as msg2, both read
		// from the row at the clicked position.
		Intent intent = new Intent(this, MyProductInfoActivity.class);
		intent.putExtra("msg1", data_productlist.get(position)
				.getString("ProductName"));
		intent.putExtra("msg2", data_productlist.get(position)
				.getString("ProductId"));
		startActivity(intent);
	}

	/**
	 * 设置产品列表数据适配器
	 * 
	 */
	private void setAdatper_userLikeProducts(
			List<JsonMap<String, Object>> temp_data) {
		// Current page 0 means a first-page load, which replaces the data and adapter; any other
		// page is appended.
		if (lmlv_productList.getCurrentPage() == 0) {
			// An empty first page hides the list and shows the no-data layout instead.
			if (temp_data.size() <= 0) {
				lmlv_productList.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			} else {
				lmlv_productList.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
			}
			data_productlist = temp_data;
			// The keys Path, ProductName and price bind by index to the picture, name and price
			// views, so the two arrays must keep the same length and order.
			adapter_productlist = new ProductLikeListAdapter(this,
					data_productlist, R.layout.item_like_product_list,
					new String[] { "Path", "ProductName", "price" }, new int[] {
							R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name,
							R.id.i_p_l_tv_price }, R.drawable.img_def_product,
					10, null, btnCancelLikeCallBack);
			lmlv_productList.setAdapter(adapter_productlist);
		} else {
			// An empty later page shows the no-more toast and sets isFlush to false, so loadMore
			// sends nothing until the next refresh sets it back to true.
			if (temp_data.size() <= 0) {
				toast.showToast(R.string.product_nomore);
				isFlush = false;
			} else {
				// Appends to the same list the adapter was built over, then notifies it so the new
				// rows appear.
				data_productlist.addAll(temp_data);
				adapter_productlist.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 产品 item 长按点击方法,执行取消关注操作
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public boolean pruductItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		cancelAttention(position);
		// Returning true consumes the long press, so pruductItemClick does not also open the
		// detail screen.
		return true;
	}

	/**
	 * 显示取消关注对话框集合操作
	 * @param position
	 */
	private void cancelAttention(final int position) {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		// Tapping outside does not close the dialog, but the back key still does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View exitView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancelattention, null);
		final TextView exitCancel = (TextView) exitView.findViewById(R.id.exit_cancel);
		final TextView exitSure = (TextView) exitView.findViewById(R.id.exit_sure);

		dialog.setContentView(exitView);
		
		//取消
		exitCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		//确认取消关注
		exitSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The position is the one captured when the dialog opened. The unfollow uses the
				// row's "Id" field, not its ProductId.
				Id = data_productlist.get(position).getStringNoNull("Id");
				//执行取消关注
				getData_deleteUserLike();
			}
		});

		dialog.show();
	}
	
	/**
	 * 加载更多 监听方法
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
		@Override
		public void loadMore() {
			// Once an empty page has cleared isFlush, scrolling to the end sends no request.
			if (isFlush) {
				getData_userLikeProducts(false);
			}
		}
	};

	/**
	 * 获取用户关注的 商品列表
	 * 
	 */
	private void getData_userLikeProducts(boolean isRefresh) {
		// The loading indicator is dismissed in resultReturn for every response type.
		loadingToast.show();
		// A refresh drops the adapter and data and sets isFlush back to true before building the
		// request; the page number sent still comes from the list view's getNextPage.
		if (isRefresh) {
			lmlv_productList.setAdapter(null);
			adapter_productlist = null;
			data_productlist = null;
			isFlush = true;
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(this)); // 用户名（必填）
		map.put("currentPage", lmlv_productList.getNextPage()); // 加载更多页码
		map.put("pageSize", lmlv_productList.getPageSize()); // 每页显示数量
		// Both this request and the unfollow request use callBackResult; what_guangzhu marks this
		// response as a list page.
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/GetUserAttention", "data", map,
				what_guangzhu);
	}

	/**
	 * 执行取消关注
	 * 
	 */
	private void getData_deleteUserLike() {
		loadingToast.show();
		
		Map<String, Object> map = new HashMap<String, Object>();
		// Carries the Id that the confirm handler stored from the chosen row.
		map.put("Id", Id); // 用户关注编号（必填）
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/DeleteUserAttentionById", "data", map,
				what_deleteUserLike);
	}

	/**
	 * 网络请求返回处理事件
	 * 
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int type, Object requestId,
				SingletEntity entity) {
			loadingToast.dismiss();
			// Type 1 is handled as a server response and -1 as a network error; any other type
			// only dismisses the loading indicator.
			if (type == 1) {
				Integer intRequestId = (Integer) requestId;
				String code = entity.getCode();
				String msg = entity.getMsg();
				// List responses are parsed whatever their code, while an unfollow counts only
				// with code "0". For example, code "1" on an unfollow shows msg, but code "1" on a
				// list request still parses info.
				if ("0".equals(code) || intRequestId == what_guangzhu) {
					if (intRequestId == what_guangzhu) {
						List<JsonMap<String, Object>> temp_data = JsonParseHelper
								.getList_JsonMap(entity.getInfo());
						setAdatper_userLikeProducts(temp_data);
					} else if (intRequestId == what_deleteUserLike) {
						toast.showToast(msg);	//取消关注返回信息
						// After an unfollow the whole list reloads from page one instead of
						// removing the row locally.
						getData_userLikeProducts(true);
					}
				} else {
					toast.showToast(msg);
				}
			} else if (type == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

}
