/*
 * Runs the search screen: the keyword comes from the text box, the Enter key, a history tag or a
 * hot-search tag, and every route ends in goSeachResult, which records the keyword in history and
 * opens either the product results or the shop list. History is kept in SharedPreferences as a
 * single colon-joined string, rebuilt into mList by setHistoryData and written back by
 * goSeachResult. onCreate loads history and starts the hot-search request, whose callback fills
 * hotData through setHotProduct. onResume reruns a search when the application holds a pending
 * search key. The type popup sets the type field, which later picks the target screen.
 */
package com.software.liujiawang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.getdata.GetDataConfing;
import com.software.liujiawang.view.tagview.TagBaseAdapter;
import com.software.liujiawang.view.tagview.TagBaseHotAdapter;
import com.software.liujiawang.view.tagview.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class SeachActivity extends MyActivity {
	// 热门标签和搜索历史标签容器
	@ViewInject(id = R.id.search_container_taglayout)
	private TagCloudLayout mContainer;
	@ViewInject(id = R.id.search_taglayout_item_hotsearch)
	private TagCloudLayout mContainerHot;
	// 搜索框
	@ViewInject(id = R.id.s_et_keybod)
	private EditText et_keybod;
	// 返回图片
	@ViewInject(id = R.id.s_iv_back, click = "goBack")
	private ImageView s_iv_back;
	@ViewInject(id = R.id.rl_search_history)
	private RelativeLayout rlHistory;
	// 搜索类型选择
	@ViewInject(id = R.id.search_tv_select, click = "seachtype")
	private TextView search_tv_select;
	private LinearLayout ll_product;// 商品
	private LinearLayout ll_shopinfo;// 店铺
	private String type = "0";// 默认是0 查找商品
	private PopupWindow popupwindown;
	private View.OnClickListener itemClick;
	@ViewInject(id = R.id.search_btn_seach, click = "seach")
	private ImageButton search_btn_seach;

	// 搜索历史数据
	private List<JsonMap<String, Object>> mList;
	private List<JsonMap<String, Object>> hotData = new ArrayList<JsonMap<String, Object>>();
	private TagBaseAdapter mAdapter;
	private TagBaseHotAdapter mHotAdapter;

	// 删除搜索历史
	@ViewInject(id = R.id.search_iv_delete_history, click = "goClear")
	private ImageView ivClear;

	private SharedPreferences sp;

	private static final int WHAT_GETINFO = 1;// 搜索热门商品的请求码
	private String intenttype;// 当前页面的入口
	private String ShopTypeID;// 从入口拿过来的商店的类型ID（用于二级跳转后，筛选跳转商品列表用）
	private String ShopId;// 入口ShopID
	private String keybody;// 从入口拿过来的搜索关键字 （如果直接是别的页面跳，则使用）
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach);

		// Entry extras: msg1 is the entry type, msg2 the shop ID, msg3 the shop type ID and msg4 a
		// preset keyword; msg1, msg3 and msg4 are forwarded later to the result screen.
		intenttype = getIntent().getStringExtra("msg1");

		ShopId = getIntent().getStringExtra("msg2");
		ShopTypeID = getIntent().getStringExtra("msg3");
		keybody = getIntent().getStringExtra("msg4");

		// With no entry type the inherited cart receiver is unregistered, and the catch absorbs
		// the exception unregisterReceiver throws when that receiver was never registered.
		if (TextUtils.isEmpty(intenttype)) {
			try {
				unregisterReceiver(goShoppingCartBroadcastReceiver);
			} catch (Exception e) {
			}
		} else {
			// The preset keyword is parked on the application object so that onResume, which runs
			// right after onCreate, fills the box and searches at once.
			getMyApplication().setSearchKey(keybody);
		}

		// 设置搜索历史数据
		setHistoryData();
		// 获得热门搜索的列表
		GetHotSearchProductList();
		// 点回车事件为搜索
		et_keybod.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key code 66 is KEYCODE_ENTER; the check on ACTION_DOWN stops a single press from
				// firing twice, once on down and once on up.
				if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// An empty box only shows a toast, so no blank keyword ever reaches the
					// history.
					if (!"".equals(et_keybod.getText().toString()))
						seach(et_keybod);
					else
						toast.showToast(R.string.search_keybod_isnull);
				}

				// Returning false leaves the key event unconsumed, so default handling of Enter
				// still takes place.
				return false;
			}
		});

	}

	// 搜索类型选择
	public void seachtype(View view) {
		// The popup view is inflated again on every tap, so ll_product and ll_shopinfo always
		// point to the views of the popup now shown.
		View contentView = LayoutInflater.from(SeachActivity.this).inflate(
				R.layout.newsearch_title_popup, null);
		ll_product = (LinearLayout) contentView
				.findViewById(R.id.newsearch_ll_product);
		ll_shopinfo = (LinearLayout) contentView
				.findViewById(R.id.newsearch_ll_shopinfo);
		popupwindown = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// A background drawable combined with focusable and outside-touchable lets a touch outside
		// the popup dismiss it.
		popupwindown.setBackgroundDrawable(new BitmapDrawable());
		popupwindown.setFocusable(true);
		popupwindown.setOutsideTouchable(true);
		popupwindown.showAsDropDown(search_tv_select, 0, 0);
		// init must run after ll_product and ll_shopinfo are assigned above, or setting the
		// listeners throws a NullPointerException.
		init();
	}

	public void init() {
		// "0" means product search and "1" means shop search; goSeachResult reads this value to
		// pick which screen to open.
		itemClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.newsearch_ll_product:
					search_tv_select.setText("商品");
					type = "0";
					popupwindown.dismiss();
					break;
				case R.id.newsearch_ll_shopinfo:
					search_tv_select.setText("店铺");
					type = "1";
					popupwindown.dismiss();
					break;
				}
			}
		};
		ll_product.setOnClickListener(itemClick);
		ll_shopinfo.setOnClickListener(itemClick);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// A pending application search key takes priority and is cleared afterwards, so coming
		// back to this screen does not repeat that search.
		String searchKey = getMyApplication().getSearchKey();
		if (!TextUtils.isEmpty(searchKey)) {
			et_keybod.setText(searchKey);
			// 立即回执行搜索
			seach(et_keybod);
			getMyApplication().setSearchKey(null);
		} else if (!TextUtils.isEmpty(et_keybod.getText())) {
			seach(et_keybod);
		}

		 // Focus is forced onto the box and the soft keyboard is toggled so the user can type
		 // straight away.
		 et_keybod.setFocusable(true);
         et_keybod.setFocusableInTouchMode(true);
         et_keybod.requestFocus();
         InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

         imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void goBack(View view) {
		this.finish();
	}

	/**
	 * @see 在标题下面额外添加的搜索关键字方法
	 * 
	 */
	private void setHistoryData() {
		// Example: a stored value "milk:bread" becomes two tags, "milk" and "bread"; a keyword
		// that contains a colon reads back as separate tags.
		sp = getSharedPreferences("SP_SEARCH_RECORD", Context.MODE_APPEND);

		// 读取缓存记录
		String tmpData = sp.getString("SP_SEARCH_RECORD_LIST", "");
		// 将缓存数据进行数据解析处理
		mList = new ArrayList<JsonMap<String, Object>>();
		if (!TextUtils.isEmpty(tmpData)) {
			String[] arr = tmpData.split(":");
			for (int i = 0; i < arr.length; i++) {
				JsonMap<String, Object> jm = new JsonMap<String, Object>();
				jm.put("Content", arr[i]);
				mList.add(jm);
			}
		}

		// INVISIBLE hides the history header but keeps its space in the layout.
		if (mList.size() > 0) {
			rlHistory.setVisibility(View.VISIBLE);
		} else {
			rlHistory.setVisibility(View.INVISIBLE);
		}

		// Both branches build a fresh adapter over the new mList, so the tag cloud always reflects
		// the list that was just read.
		if (null == mAdapter) {
			mAdapter = new TagBaseAdapter(SeachActivity.this, mList,
					R.layout.search_hot_tag, new String[] { "Content" },// 同一TAG键不能同用于两个定义项
					new int[] { R.id.search_tv_tag_item }, 0, tagPositionClick);
			mContainer.setAdapter(mAdapter);
		} else {
			mAdapter = new TagBaseAdapter(SeachActivity.this, mList,
					R.layout.search_hot_tag, new String[] { "Content" },// 同一TAG键不能同用于两个定义项
					new int[] { R.id.search_tv_tag_item }, 0, tagPositionClick);
			mContainer.setAdapter(mAdapter);
		}
	}

	public void goClear(View view) {

		// The dialog cannot be closed by touching outside it, but the back key can still cancel
		// it.
		final Dialog dialog = new Dialog(SeachActivity.this,
				R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view_view = LayoutInflater.from(SeachActivity.this).inflate(
				R.layout.layout_dialog_deletesearchrecord, null);
		TextView tvCancel = (TextView) view_view.findViewById(R.id.exit_cancel);
		TextView tvSure = (TextView) view_view.findViewById(R.id.exit_sure);
		dialog.setContentView(view_view);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				sp = getSharedPreferences("SP_SEARCH_RECORD",
						Context.MODE_APPEND);
				// Confirming empties the whole preference file; setHistoryData then reads an empty
				// string, finds no entries and hides the history block.
				sp.edit().clear().commit();
				setHistoryData();
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int firstParam, Object obj,
				SingletEntity singletEntity) {
			// The loading toast opened in GetHotSearchProductList is dismissed first, on success
			// and on error alike.
			loadingToast.dismiss();
			// firstParam carries the request code, or -1 on a network failure; a code of "0" marks
			// success, and any other code shows the server's message.
			if (firstParam == WHAT_GETINFO) {
				int what = (Integer) obj;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();

				if (what == 1) {
					if ("0".equals(code)) {
						List<JsonMap<String, Object>> list_data = JsonParseHelper
								.getList_JsonMap(singletEntity.getInfo());
						// An empty hot list leaves the tags already shown as they are.
						if (list_data.size() > 0) {
							MyLog.logMessage("热门搜索的数据是", list_data + "");
							setHotProduct(list_data);
						}
					} else {
						toast.showToast(msg);
					}
				}
			} else if (firstParam == -1) {
				toast.showToast(getResources().getString(R.string.neterror));
			}
		}
	};

	public void seach(View view) {
		if (TextUtils.isEmpty(et_keybod.getText())) {
			toast.showToast(R.string.search_keybod_isnull);
		} else {
			goSeachResult(et_keybod.getText().toString());
			
			 // Emptying the box after the launch keeps onResume from running the same search again
			 // on return.
			 et_keybod.setText("");
		}

		
	}

	private void goSeachResult(String et_keybod) {
		boolean have = false;
		// The whole list is scanned for duplicates; a keyword already in history keeps its
		// position and is not moved to the front.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getStringNoNull("Content").equals(et_keybod))
				have = true;
		}
		if (!have) {
			// New keywords are placed first. Example: with ten entries, the tenth (the oldest) is
			// removed before insertion, so the size stays at ten.
			if (mList.size() < 10) {
				JsonMap<String, Object> jm = new JsonMap<String, Object>();
				jm.put("Content", et_keybod);
				mList.add(0, jm);
			} else {
				mList.remove(9);
				JsonMap<String, Object> jm = new JsonMap<String, Object>();
				jm.put("Content", et_keybod);
				mList.add(0, jm);
			}

			String str = "";
			// Entries are joined with ":" and no colon is added after the last one; for example,
			// ["tea","milk"] is saved as "tea:milk", the format setHistoryData splits.
			for (int i = 0; i < mList.size(); i++) {
				if (i != mList.size() - 1)
					str += (mList.get(i).getStringNoNull("Content") + ":");
				else
					str += mList.get(i).getStringNoNull("Content");
			}
			if (mList.size() > 0) {
				getSharedPreferences("SP_SEARCH_RECORD",
						Context.MODE_APPEND).edit()
						.putString("SP_SEARCH_RECORD_LIST", str).commit();
			} else {
				getSharedPreferences("SP_SEARCH_RECORD",
						Context.MODE_APPEND).edit()
						.putString("SP_SEARCH_RECORD_LIST", "").commit();
			}

			if (mList.size() > 0) {
				rlHistory.setVisibility(View.VISIBLE);
			} else {
				rlHistory.setVisibility(View.INVISIBLE);
			}
			// A new adapter is built around mList so the added tag appears at the front of the
			// cloud.
			mAdapter = new TagBaseAdapter(SeachActivity.this, mList,
					R.layout.search_hot_tag, new String[] { "Content" },// 同一TAG键不能同用于两个定义项
					new int[] { R.id.search_tv_tag_item }, 0, tagPositionClick);
			mContainer.setAdapter(mAdapter);

			mAdapter.notifyDataSetChanged();
		}
		// Product results get msg4 "mysearch", which makes the result screen take its keyword and
		// title from msg5 and query the product endpoint.
		if ("0".equals(type)) {

			Intent i = new Intent(SeachActivity.this, SeachResultActivity.class);
			i.putExtra("msg1", intenttype);
			i.putExtra("msg2", et_keybod);
			i.putExtra("msg3", ShopTypeID);
			i.putExtra("msg4", "mysearch");// 关键字来源于搜索
			i.putExtra("msg5", et_keybod);// 当前的搜索的key（搜索标题用）
			startActivity(i);
		} else {
			// 进入店铺列表
			Intent i = new Intent(SeachActivity.this, SearchShopActivity.class);
			i.putExtra("msg1", et_keybod);
			startActivity(i);

		}
	}

	/**
	 * Tapped history tags are already in mList, so this path leaves the history unchanged and only
	 * opens the results.
	 */
	private TagBaseAdapter.TagPositionCallBack tagPositionClick = new TagBaseAdapter.TagPositionCallBack() {
		public void sendPos(int index) {
			goSeachResult(mList.get(index).getStringNoNull("Content"));
		}
	};

	// 获取热门搜索
	private void GetHotSearchProductList() {
		// The toast shown here is dismissed in callBackResult; WHAT_GETINFO is the request code
		// that callback checks.
		loadingToast.show();
		(new GetDataUtil(callBackResult)).doPost(
				GetDataConfing.Action_GetHotSearchProductList,
				WHAT_GETINFO);
	}

	private void setHotProduct(List<JsonMap<String, Object>> data) {
		for (int i = 0; i < data.size(); i++) {
			JsonMap<String, Object> jm = new JsonMap<String, Object>();
			// Each server "Title" is copied under "Content", the same key the shared tag layout
			// binds, so hot tags and history tags render alike.
			jm.put("Content", data.get(i).getStringNoNull("Title"));

			// Entries are appended without clearing hotData, so a second response adds its titles
			// after the first.
			hotData.add(jm);
		}
		if (null == mHotAdapter) {

			mHotAdapter = new TagBaseHotAdapter(SeachActivity.this, hotData,
					R.layout.search_hot_tag, new String[] { "Content" },// 同一TAG键不能同用于两个定义项
					new int[] { R.id.search_tv_tag_item }, 0,
					hotTagPositionCallBack);
			mContainerHot.setAdapter(mHotAdapter);
		} else {
			mHotAdapter = new TagBaseHotAdapter(SeachActivity.this, hotData,
					R.layout.search_hot_tag, new String[] { "Content" },// 同一TAG键不能同用于两个定义项
					new int[] { R.id.search_tv_tag_item }, 0,
					hotTagPositionCallBack);
			mContainerHot.setAdapter(mHotAdapter);
		}

	}

	private TagBaseHotAdapter.HotTagPositionCallBack hotTagPositionCallBack = new TagBaseHotAdapter.HotTagPositionCallBack() {
		public void sendPos(int index) {
			// A tapped hot tag goes through goSeachResult, so it is also added to the search
			// history.
			goSeachResult(hotData.get(index).getStringNoNull("Content"));
		}
	};
}
