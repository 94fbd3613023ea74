/*
 * Lists the user's reposts page by page and lets the user open one for editing, add a new one, or
 * delete one after confirming in a dialog. The list request and the delete request share
 * callBackResult, which tells them apart by the identifier passed to doPostMap. A successful
 * delete reloads the list from its first page. Each resume also reloads the first page, except
 * right after onActivityResult has already done so, which loadedOnResult records. The add button
 * and row clicks both open CommitTransferstickerActivity, told apart by the extras they pass.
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
import com.software.liujiawang.adapter.MyTransferstickerAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 功能：我的转帖
 */
public class MyTransferstickerActivity extends AymActivity {
    /**
     * Request identifiers for the list and delete calls; the callback compares requestIdentify
     * against these values.
     */
    public static final int what_guangzhu = 1;//列表数据
    public static final int what_delete = 2;//删除
    @ViewInject(id = R.id.mytransfersticker_lmlv_list)
    private MyLoadMoreListView mytransfersticker_lmlv_list;
    @ViewInject(id = R.id.rl_nodata)
    private RelativeLayout rlNoData;

    private List<JsonMap<String, Object>> data_list;
    private BaseAdapter adapter_list;

    /**
     * Holds this activity, used as the Context for the network check and as the target of finish
     * when a child returns result code 2.
     */
    private MyTransferstickerActivity mContext;
    // Set when onActivityResult has already reloaded the list, so the onResume that follows skips it.
    private boolean loadedOnResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_transfersticker);
        initActivityTitle(getResources().getString(R.string.title_activity_my_transfersticker), true, R.string.commit_transfersticker_btn, commitClick, true);
        mContext = this;
        //设置自动分页加载
        mytransfersticker_lmlv_list.setAutoLoadMore(true);
        //打开自动修正当前页数
        mytransfersticker_lmlv_list.openAutoCorrectCurrentPage(10);
        //设置加载更多监听
        mytransfersticker_lmlv_list.setLoadMoreDataListener(loadMoreDataListener);
        //点击事件
        mytransfersticker_lmlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                // Row clicks open the commit screen in update mode with the row's Id, text and
                // Dismissal value read from data_list at the clicked position, so data_list must
                // match the rows the adapter shows.
                Intent intent = new Intent(MyTransferstickerActivity.this, CommitTransferstickerActivity.class);
                intent.putExtra("msg1", "update");
                intent.putExtra("msg2", data_list.get(position).getStringNoNull("Id"));//忽忽id
                intent.putExtra("msg3", data_list.get(position).getStringNoNull("ContentPost"));//忽忽内容
                intent.putExtra("msg5", data_list.get(position).getStringNoNull("Dismissal"));//下架
                intent.putExtra("msg4", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadedOnResult) {
            loadedOnResult = false;
            return;
        }
        //没有联网进入联网界面
        if (!isNetworkConnected(mContext)) {
            Intent intent = new Intent(this,NoNetWorkActivity.class);
            startActivityForResult(intent,404);
        }
        // Every resume reloads from the first page, unless onActivityResult just did, so edits made
        // in the commit screen show up on return.
        getData_userLikeProducts(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the 404 screen reloads here, and the onResume that follows skips its own
        // reload. A result code of 2 from any child closes this screen.
        if(resultCode == RESULT_OK )
        {
            if(requestCode == 404)//界面跳转回调
            {
                loadedOnResult = true;
                getData_userLikeProducts(true);
            }
        }else if(resultCode == 2)
        {
            mContext.finish();
        }
    }
    /**
     * 加载更多
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            getData_userLikeProducts(false);
        }
    };

    /**
     * 添加事件
     */
    public View.OnClickListener commitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyTransferstickerActivity.this, CommitTransferstickerActivity.class);
            // Add mode sends "0" as the id, where update mode sends the row's Id.
            intent.putExtra("msg1", "add");
            intent.putExtra("msg2", "0");
            intent.putExtra("msg4", true);
            startActivity(intent);
        }
    };

    /**
     * 设置转帖列表适配器
     *
     * @param value
     */
    private void setAdatper_userLikeProducts(List<JsonMap<String, Object>> value) {
        // Page 0 builds a new adapter over the reply and wires btnDeleteCallBack, so each row's
        // delete control reaches deleteAttention with its position. An empty first page shows the
        // no-data layout instead of the list.
        if (mytransfersticker_lmlv_list.getCurrentPage() == 0) {
            if (value.size() > 0) {
                mytransfersticker_lmlv_list.setVisibility(View.VISIBLE);
                rlNoData.setVisibility(View.GONE);
            }else {
                mytransfersticker_lmlv_list.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
            }
            data_list = value;
            adapter_list = new MyTransferstickerAdapter(
                    MyTransferstickerActivity.this, data_list,
                    R.layout.item_mytransfersticker, new String[]{"ContentPost", "AddTimeStr"},
                    new int[]{R.id.item_mytransfersticker_tv_content, R.id.item_mytransfersticker_tv_time},
                    R.drawable.change_product_img, 10, null,
                    btnDeleteCallBack);
            mytransfersticker_lmlv_list.setAdapter(adapter_list);
        } else {
            // Appending needs data_list from an earlier first-page reply; it is null right after a
            // first-load reset.
            data_list.addAll(value);
            adapter_list.notifyDataSetChanged();
        }

    }

    /**
     * 删除回调
     */
    private MyTransferstickerAdapter.BtnDeleteCallBack btnDeleteCallBack = new MyTransferstickerAdapter.BtnDeleteCallBack() {

        @Override
        public void deleteClick(int position, JsonMap<String, Object> value) {
            // Only the position is passed on, and the row's Id is looked up again when the dialog
            // is confirmed.
            deleteAttention(position);
        }
    };

    /**
     * 删除提示框
     *
     * @param position
     */
    private void deleteAttention(final int position) {
        final Dialog dialog = new Dialog(MyTransferstickerActivity.this,
                R.style.MyDialogStyle);
        // Outside taps leave the dialog open, but it stays cancelable, so the back key still
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(MyTransferstickerActivity.this).inflate(
                R.layout.layout_dialog_cancelattention, null);
        TextView cancelButton = (TextView) view.findViewById(R.id.exit_cancel);
        TextView okButton = (TextView) view.findViewById(R.id.exit_sure);
        TextView dialog_tv_content = (TextView) view
                .findViewById(R.id.dialog_tv_content);
        dialog_tv_content.setText(getResources().getString(R.string.user_like_confirm_delete));
        dialog.setContentView(view);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The Id is read at confirm time from data_list at the captured position; the
                // cancel button sends nothing.
                getData_delete(data_list.get(position).getStringNoNull(
                        "Id"));
            }
        });
        dialog.show();

    }

    /**
     * 接口回调
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int what, Object requestIdentify, SingletEntity entity) {
            loadingToast.dismiss();
            if(what == 1)//请求成功
            {
                Integer reqID = (Integer) requestIdentify;
                String code = entity.getCode();
                String msg = entity.getMsg();
                // List replies pass whatever their code, because reqID 1 alone satisfies this
                // test. Delete replies need code "0"; otherwise only the server message is shown.
                if ("0".equals(code)||reqID==1) {
                    if (reqID == what_guangzhu) {//列表数据
                        List<JsonMap<String, Object>> addData = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        setAdatper_userLikeProducts(addData);
                    }else if (reqID == what_delete) {//删除
                        toast.showToast(msg);
                        // A successful delete shows the server message and reloads from the first
                        // page, so the list is rebuilt from the server rather than edited locally.
                        getData_userLikeProducts(true);
                    }
                }else{
                    toast.showToast(msg);
                }
            } else if(what == -1)//网络错误
            {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    /**
     * 获取转帖列表数据
     */
    private void getData_userLikeProducts(boolean isFirst) {
        loadingToast.show();
        // A first load drops the adapter and rows so the reply rebuilds them instead of appending
        // to stale ones. Resumes, the 404 result and successful deletes all take this path.
        if (isFirst) {
            mytransfersticker_lmlv_list.setAdapter(null);
            adapter_list = null;
            data_list = null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", LoginUtil.getUserId(MyTransferstickerActivity.this));
        // The page to ask for and its size come from the list view, which tracks paging.
        params.put("currentPage", mytransfersticker_lmlv_list.getNextPage());
        params.put("pageSize", mytransfersticker_lmlv_list.getPageSize());
        GetDataUtil getData = new GetDataUtil(callBackResult);
        getData.doPostMap("/VendorWebService.asmx/GetOceanPostId", "data", params, what_guangzhu);
    }

    /**
     * 删除数据
     *
     * @param id
     */
    private void getData_delete(String id) {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        // The id is sent as OceanID, and the reply comes back under what_delete.
        params.put("OceanID", id);
        GetDataUtil getData = new GetDataUtil(callBackResult);
        getData.doPostMap("/VendorWebService.asmx/GetOceanDelete", "data", params, what_delete);
    }
}
