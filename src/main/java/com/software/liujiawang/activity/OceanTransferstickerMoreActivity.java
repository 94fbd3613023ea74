/*
 * Shows a paged grid of posts that a web service returns. onResume resets CurrutPage to 1 and
 * posts a request, and callBackResult handles the reply. On a nonzero code it clears isFlush and
 * may show the no-data panel; otherwise it hands the parsed list to setSearchResultData, which
 * replaces list and adapter on page 1 or appends on later pages. A pull from the end raises
 * CurrutPage and fetches while isFlush is true, and disables pulling once it is false. CurrutPage,
 * isFlush and oceanData are shared state between the pull listener, the callback and the result
 * setter.
 */
package com.software.liujiawang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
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

public class OceanTransferstickerMoreActivity extends AymActivity {
    @net.tsz.afinal.annotation.view.ViewInject(id = R.id.ocean_pullgv)
    private PullToRefreshHeaderGridView mGridView;

    @ViewInject(id = R.id.ll_have_ocean)
    LinearLayout llhaveSearch;
    @ViewInject(id = R.id.rl_nodata)
    RelativeLayout rlNoSrearch;
    private OceanTransferstickerAdapter adapter;
    /**
     * 1-based page sent as currentPage; reset to 1 in onResume and raised by one per pull-up
     * refresh.
     */
    private int CurrutPage = 1;
    /**
     * Paging switch: set false by a nonzero reply code, set true again when a page-1 result
     * arrives.
     */
    private boolean isFlush = true;
    /**
     * Backs the adapter; page 1 replaces it with the parsed list (possibly null), later pages
     * append to it.
     */
    private List<JsonMap<String, Object>> oceanData = new ArrayList<JsonMap<String, Object>>();
    /**
     * Tag passed to doPostMap and matched in the callback to tell this request's reply apart.
     */
    private final int what_Search = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocean_transfersticker);
        initActivityTitle(getResources().getString(R.string.title_activity_ocean_transfersticker), true);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                Log.e("AAAAAAAAAA", "AAAAAAAAAAAA");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

            }
        });

        // The mode set after the listeners below replaces this one, so PULL_FROM_END is the mode
        // when the screen first loads.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<HeaderGridView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<HeaderGridView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                Log.e("CCCCCCCCCCCCCCC", "CCCCCCCCCCCCC");
                // Pull-from-start events fall through untouched; only end pulls drive paging.
                if (!direction.equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                    if (isFlush) {
                        // A pull that is not from the start advances one page before fetching,
                        // once per gesture when it reaches the refreshing state.
                        // Once isFlush is false, paging is switched off instead.
                        if (state == PullToRefreshBase.State.REFRESHING) {
                            CurrutPage++;
                            getSearchData();
                        }
                    } else {
                        mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }
        });
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen starts again from page 1, so setSearchResultData replaces the
        // list rather than appending.
        CurrutPage = 1;
        getSearchData();
    }

    /**
     * Shows the loading toast and posts the current page with a fixed page size of 10; the reply
     * comes back through callBackResult tagged what_Search.
     */
    private void getSearchData() {
        loadingToast.show();

        Map<String, Object> hashmMap = new HashMap<>();
        hashmMap.put("currentPage", CurrutPage);
        hashmMap.put("pageSize", 10);

        new GetDataUtil(callBackResult).doPostMap("/VendorWebService.asmx/GetOceanPost",
                "data", hashmMap, what_Search);
    }


    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int what, Object pojo, SingletEntity entity) {
            loadingToast.dismiss();
            // Runs for every reply, errors included, so the pull indicator always resets.
            mGridView.onRefreshComplete();
            if (what == what_Search) {
                // Only a pojo of 1 is handled; other values leave the screen unchanged apart from
                // the dismissed toast.
                Integer resultid = (Integer) pojo;
                String code = entity.getCode();
                String msg = entity.getMsg();
                if (resultid == 1) {
                    // A nonzero code ends paging; the empty panel appears only on page 1 or with
                    // nothing loaded, so a failing page 3 with 20 items keeps the grid visible.
                    if (!"0".equals(code)) {
                        isFlush = false;
                        try {
                            if (CurrutPage == 1
                                    || oceanData.size() <= 0) {
                                llhaveSearch.setVisibility(View.GONE);
                                rlNoSrearch.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            llhaveSearch.setVisibility(View.GONE);
                            rlNoSrearch.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String info = entity.getInfo();
                        // Code "0" means info holds the page's records as a JSON list.
                        List<JsonMap<String, Object>> maps = JsonParseHelper.getList_JsonMap(info);
                        setSearchResultData(maps);
                    }
                }
            } else if (what == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    /**
     * Binds the "ContentPost" and "Phone" keys of each record to the two text views of the item
     * layout.
     */
    public void setSearchResultData(List<JsonMap<String, Object>> data) {
        String[] from = new String[]{"ContentPost", "Phone"};
        int[] to = new int[]{R.id.ocean_post_tv_content, R.id.ocean_post_tv_phone};
        int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int dp30 = dip2px(this, 30);

        // Page 1 builds a fresh adapter over the new list, and resetting isFlush and the mode
        // re-enables paging after an earlier stop.
        if (CurrutPage == 1) {
            this.oceanData = data;

            if (this.oceanData != null &&
                    this.oceanData.size() > 0) {
                llhaveSearch.setVisibility(View.VISIBLE);
                rlNoSrearch.setVisibility(View.GONE);
            } else {
                llhaveSearch.setVisibility(View.GONE);
                rlNoSrearch.setVisibility(View.VISIBLE);
            }
            isFlush = true;
            mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            adapter = new OceanTransferstickerAdapter(this, this.oceanData, R.layout.ocean_transferpost_list, from, to, R.drawable.ocean_image);
            mGridView.setAdapter(adapter);
        } else {
            // Later pages append to the same list the adapter holds, so notifyDataSetChanged is
            // enough; this needs the adapter created by a page-1 result.
            this.oceanData.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating to round: 30dp at density 1.5
     * gives 45.5, which truncates to 45; at 2.75 it gives 83.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }
}
