/*
 * Paged list of shipping transfer posts shown in a pull-to-refresh grid. onResume resets
 * CurrutPage to 1 and requests the first page. Each pull from the end requests the next page of 10
 * from the GetOceanPost service. callBackResult passes a successful reply to setSearchResultData,
 * which replaces the data and adapter on page 1 and appends on later pages. A reply with a non-"0"
 * code stops further paging by clearing isFlush.
 */
package com.software.liujiawang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.OceanTransferstickerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/*
 * 船务转让的界面
 */
public class OceanTransferstickerActivity extends AymActivity {

	@ViewInject(id = R.id.ll_have_ocean)
	LinearLayout llhaveSearch;
	@ViewInject(id = R.id.rl_nodata)
	RelativeLayout rlNoSrearch;
	@ViewInject(id = R.id.ocean_pullgv)
	private PullToRefreshGridView mGridView;

	private OceanTransferstickerAdapter adapter;

	/**
	 * Page index starting at 1; when it is 1, the next reply replaces the list instead of
	 * extending it.
	 */
	private int CurrutPage=1;// 当前页默认为第一页
	/**
	 * Cleared when the server answers with a non-"0" code; while false, a pull disables the grid's
	 * refresh mode instead of loading.
	 */
	private boolean isFlush = true;

	private List<JsonMap<String, Object>> oceanData = new ArrayList<JsonMap<String, Object>>();
	

	private final int what_Search=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ocean_transfersticker);
		initActivityTitle(getResources().getString(R.string.title_activity_ocean_transfersticker), true);

		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						if (isFlush) {
							// The page is advanced before the request, so a reply that arrives
							// while CurrutPage is above 1 is appended.
							CurrutPage = CurrutPage + 1;
							getSearchData();
						} else {
							mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
						}

					}
				});
		// Only pulling from the end of the grid triggers a load, which matches the append-only
		// paging.
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		/* 点击用户item事件 */
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen starts again from page 1, so the list is rebuilt rather than
		// extended.
		CurrutPage = 1;
		getSearchData();
	}


	/*******************************************************************************************************
	 * 获取数据
	 *******************************************************************************************************/
	private void getSearchData() {

		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("currentPage", CurrutPage);// 当前页
		params.put("pageSize", 10);// 每页记录数
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/VendorWebService.asmx/GetOceanPost", "data", params,
				what_Search);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int what, Object result, SingletEntity entity) {

			loadingToast.dismiss();
			// Ends the pull animation before the result is examined, so it also stops on failures
			// and network errors.
			mGridView.onRefreshComplete();
			if (what == 1) {
				Integer returnCode = (Integer) result;
				String code = entity.getCode();
				String msg = entity.getMsg();
				String returnValue = entity.getInfo();
				switch (returnCode) {// 请求标识
				case 1:
					if (!"0".equals(code)) {
						isFlush = false;
						try {
							// The empty view is shown only when the failure is for the first page
							// or nothing has been loaded, so earlier pages stay visible when a
							// later page fails.
							if (CurrutPage == 1
									|| oceanData.size() <= 0) {
								llhaveSearch.setVisibility(View.GONE);
								rlNoSrearch.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							llhaveSearch.setVisibility(View.GONE);
							rlNoSrearch.setVisibility(View.VISIBLE);
						}
						return;
					}
					List<JsonMap<String, Object>> dt = JsonParseHelper
							.getList_JsonMap(returnValue);
					setSearchResultData(dt);
					break;
				default:
					break;
				}
			} else if (what == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	@SuppressWarnings("deprecation")
	public void setSearchResultData(List<JsonMap<String, Object>> data) {
		/******************************************************************** 计算图片的大小 ****************************************************************************/

		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		int width = defaultDisplay.getWidth();
		int padding = dip2px(OceanTransferstickerActivity.this, 30);
		// Page 1 replaces the data, toggles the empty view, re-enables paging and builds a new
		// adapter.
		if (CurrutPage == 1) {
			oceanData = data;
			if (oceanData == null || oceanData.size() <= 0) {
				llhaveSearch.setVisibility(View.GONE);
				rlNoSrearch.setVisibility(View.VISIBLE);
			} else {
				llhaveSearch.setVisibility(View.VISIBLE);
				rlNoSrearch.setVisibility(View.GONE);
			}
			isFlush = true;
			mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			


			// ContentPost and Phone map to the content and phone text views, with ocean_image
			// passed as the default image.
			adapter = new OceanTransferstickerAdapter(OceanTransferstickerActivity.this,
					oceanData, R.layout.ocean_transferpost_list, new String[] { 
				"ContentPost",  "Phone" }, new int[] { 
 R.id.ocean_post_tv_content,  
						R.id.ocean_post_tv_phone }, R.drawable.ocean_image);
			mGridView.setAdapter(adapter);

		} else {
			// Later pages are added to the list the adapter already holds, then the grid is told
			// to redraw.
			oceanData.addAll(data);
			adapter.notifyDataSetChanged();
		}
	}

	public int dip2px(Context context, float dpValue) {
		// Converts dp to pixels with the display density and rounds by adding 0.5 before
		// truncating: 30 dp at density 1.5 gives 45.5, so 45.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
