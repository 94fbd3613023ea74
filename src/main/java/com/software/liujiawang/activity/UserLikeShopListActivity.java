/*
 * Lists the shops the logged-in user has collected in a paged, auto-loading list and lets the user
 * remove one through a confirmation dialog. Every onResume reloads from the first page, and
 * callBackResult sends each page to setAdatper_userLikeShops, which rebuilds the adapter for page
 * 0 or appends rows. Removing a shop stores the row's VendorId in a field, posts it with the user
 * id, then refreshes fully. A plain "ok" reply is replaced with a localized success toast. isFlush
 * stops load-more after an empty later page.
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
import com.software.liujiawang.adapter.ShopLikeListAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 用户收藏的店铺列表
 * 
 */
public class UserLikeShopListActivity extends AymActivity {
	/**
	 * Request ids that resultReturn uses to route list responses and remove responses.
	 */
	public static final int what_guangzhu = 1;
	public static final int what_deleteUserLike = 2;
	@ViewInject(id = R.id.u_l_p_l_lmlv_shoplist, itemClick = "shopItemClick", itemLongClick = "shopItemLongClick")
	private MyLoadMoreListView lmlv_shopList; // 店铺列表
	private BaseAdapter adapter_shoplist;
	private List<JsonMap<String, Object>> data_shoplist;
	private UserLikeShopListActivity mContext;
	@ViewInject(id = R.id.rl_nodata)
	private RelativeLayout rlNoData;
	/**
	 * Set to false when a later page comes back empty, which blocks loadMore until a refresh sets
	 * it back to true.
	 */
	private boolean isFlush = true;
	/**
	 * Holds the VendorId chosen in the dialog until getData_deleteUserLike sends it.
	 */
	private String Id; //取消关注传递Id
	/**
	 * 采用监听setAdapter 传过去的对象方式
	 */
	private ShopLikeListAdapter.BtnCancelLikeCallBack btnCancelLikeCallBack = new ShopLikeListAdapter.BtnCancelLikeCallBack() {
		@Override
		public void cancelLikeClick(int position, JsonMap<String, Object> item) {
			cancelAttention(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_like_shop_list);
		initActivityTitle(R.string.like_shop_title, true);
		mContext = this;
		lmlv_shopList.setAutoLoadMore(true);
		lmlv_shopList.openAutoCorrectCurrentPage(10);
		lmlv_shopList.setLoadMoreDataListener(loadMoreDataListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh below runs even when the no-network screen is opened; a RESULT_OK from it
		// (request 404) refreshes again.
		if (!isNetworkConnected(mContext)) {
			Intent intent = new Intent(this, NoNetWorkActivity.class);
			startActivityForResult(intent,
					404);
		}
		getData_userLikeShops(true);
	}

	@Override
	protected void
			onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from any child screen closes this list; RESULT_OK refreshes only for
		// request 404.
		if (resultCode == RESULT_OK) {
			if (requestCode == 404) {
				getData_userLikeShops(true);
			}
		} else if (resultCode == 2) {
			mContext.finish();
		}
	}

	/**
	 * item单击事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void shopItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The shop screen receives the VendorName as msg1 and the VendorId as msg2.
		Intent intent = new Intent(this, ProductInfoShopInfoActivity.class);
		intent.putExtra("msg1",
				data_shoplist.get(position).getString("VendorName"));
		intent.putExtra("msg2",
				data_shoplist.get(position).getString("VendorId"));
		startActivity(intent);
	}

	/**
	 * 从收藏商铺列表界面设置店铺列表数据适配器
	 * 
	 */
	private void setAdatper_userLikeShops(List<JsonMap<String, Object>> temp_data) {
		// Page 0 replaces the data and adapter; later pages are appended to data_shoplist.
		if (lmlv_shopList.getCurrentPage() == 0) {
			data_shoplist = temp_data;
			// An empty first page swaps the list for the no-data layout.
			if (temp_data.size() <= 0) {
				lmlv_shopList.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			} else {
				lmlv_shopList.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
			}
			// The keys VendorLogo, VendorName and CreateTimeStr bind by index to the logo, name
			// and time views.
			adapter_shoplist = new ShopLikeListAdapter(this,data_shoplist, R.layout.item_like_shop_list, 
					new String[] { "VendorLogo", "VendorName","CreateTimeStr" }, 
					new int[] { R.id.i_p_l_aiv_pic,R.id.i_p_l_tv_name,R.id.i_p_l_tv_time }, 
					R.drawable.img_def_product, 10, null, btnCancelLikeCallBack);
			lmlv_shopList.setAdapter(adapter_shoplist);
		} else {
			// An empty later page shows the no-more toast and turns off further loading.
			if (temp_data.size() <= 0) {
				toast.showToast(R.string.product_nomore);
				isFlush = false;
			} else {
				data_shoplist.addAll(temp_data);
				adapter_shoplist.notifyDataSetChanged();
			}
		}
	}

	/**
	 * item 长按点击方法
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public boolean shopItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		cancelAttention(position);
		// Returning true consumes the long press, so shopItemClick does not also run.
		return true;
	}

	/**
	 * 显示取消关注店铺对话框
	 * 
	 */
	private void cancelAttention(final int position) {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View exitView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancelattention_shop, null);
		final TextView exitCancel = (TextView) exitView.findViewById(R.id.exit_cancel);
		final TextView exitSure = (TextView) exitView.findViewById(R.id.exit_sure);
		dialog.setContentView(exitView);
		
		//对话框取消按钮
		exitCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		//对话框确定按钮
		exitSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Unlike the product list, the shop removal is keyed by the row's VendorId, at the
				// position captured when the dialog opened.
				Id = data_shoplist.get(position).getStringNoNull("VendorId");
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
			if (isFlush) {
				getData_userLikeShops(false);
			}
		}
	};

	/**
	 * 获取用户收藏的店铺列表数据
	 * 
	 */
	private void getData_userLikeShops(boolean isRefresh) {
		loadingToast.show();
		// A refresh clears the adapter and data and turns load-more back on before the page
		// request is built.
		if (isRefresh) {
			lmlv_shopList.setAdapter(null);
			isFlush = true;
			adapter_shoplist = null;
			data_shoplist = null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(this)); // 用户名（必填）
		map.put("currentPage", lmlv_shopList.getNextPage()); // 加载更多页码
		map.put("pageSize", lmlv_shopList.getPageSize()); // 每页显示数量
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/GetCollectVendor", "data", map,
				what_guangzhu);
	}

	/**
	 * 执行取消关注
	 * 
	 */
	private void getData_deleteUserLike() {
		loadingToast.show();
		
		Map<String, Object> map = new HashMap<String, Object>();
		// Removal needs both the logged-in user's id and the VendorId stored by the dialog.
		map.put("UserId", LoginUtil.getUserId(this)); // 用户Id（必填）
		map.put("VendorId", Id); // 店铺编号（必填）
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/CancelStore", "data", map,
				what_deleteUserLike);
	}

	/**
	 * 网络请求返回处理事件
	 * 
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int type, Object requestId,SingletEntity entity) {
			loadingToast.dismiss();
			if (type == 1) {
				Integer intRequestId = (Integer) requestId;
				String code = entity.getCode();
				String msg = entity.getMsg();
				// List responses are parsed whatever their code; a removal is treated as done only
				// when the code is "0".
				if ("0".equals(code) || intRequestId == what_guangzhu) {
					if (intRequestId == what_guangzhu) {
						List<JsonMap<String, Object>> temp_data = JsonParseHelper.getList_JsonMap(entity.getInfo());
						setAdatper_userLikeShops(temp_data);
					} else if (intRequestId == what_deleteUserLike) {
						// A reply message of exactly "ok" shows the app's own success string; any
						// other message is shown as the server sent it.
						if ("ok".equals(msg)) {
							toast.showToast(getString(R.string.like_shop_cancellike_success));	//取消收藏提示信息
						}else{
							toast.showToast(msg);	//后台传递回来的提示信息
						}
						// After a removal the list reloads from page one.
						getData_userLikeShops(true);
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
