/*
 * Shows the signed-in user's coupons for one of three tabs, fetching each list from the server and
 * showing it in a non-scrolling list. The chosen tab is kept in tv_current and its code in type
 * (1, 2 or 3). typeClick updates both and calls getDataList, which posts userName and num=type.
 * The reply arrives in callBackResult, which parses the payload and hands it to setAdatper2List,
 * where a new adapter is built with the same type. When the page opens offline, the no-network
 * screen is started with request code 404, and onActivityResult reloads when that screen comes
 * back.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.MyCouponAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.ListViewNoScroll;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class UserCouponActivity extends AymActivity{

    private UserCouponActivity mContext;
    /**
     * All three tabs send their clicks to typeClick, which tells them apart by view id.
     */
    @ViewInject(click = "typeClick", id = R.id.mycoupon_tv_nouse)
    private TextView tvNoUse;
    @ViewInject(click = "typeClick", id = R.id.mycoupon_tv_used)
    private TextView tvUsed;
    @ViewInject(click = "typeClick", id = R.id.mycoupon_tv_overdue)
    private TextView tvOverdue;
    @ViewInject(id = R.id.mycoupon_list_lvns)
    private ListViewNoScroll lvnsCouponList;
    @ViewInject(id = R.id.rl_nodata)  private RelativeLayout rlNoData;
    private TextView tv_current;
    private List<JsonMap<String, Object>> data;
    private BaseAdapter adapter;
    /**
     * Sent as num and also passed to each new adapter; typeClick maps the unused tab to 1, used to
     * 2 and overdue to 3.
     */
    private int type=1;//默认未使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercoupon);
        initActivityTitle(R.string.myuser_tv_fun_coupon, true);
        // Set before any click, so a first tap on the unused tab counts as a repeat and does not
        // start a second load.
        tv_current=tvNoUse;
        mContext = UserCouponActivity.this;
        Intent intent;
        // When offline, the no-network screen is opened with request code 404, but the load below
        // still runs; onActivityResult reloads once that screen returns RESULT_OK.
        if (!isNetworkConnected(mContext)) {
            intent = new Intent(this, NoNetWorkActivity.class);
            startActivityForResult(intent, 404);
        }
        getDataList();
        // The tabs are made focusable here and again after every list update in setAdatper2List.
        tvNoUse.setFocusable(true);
        tvNoUse.setFocusableInTouchMode(true);
        tvUsed.setFocusable(true);
        tvUsed.setFocusableInTouchMode(true);
        tvOverdue.setFocusable(true);
        tvOverdue.setFocusableInTouchMode(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 404) {
                getDataList();
            }
        } else if(resultCode==2){
            mContext.finish();
        }
    }
    /**
     * 按类型筛选
     *
     * @param v 点击筛选项
     */
    public void typeClick(View v){
        // All tabs are reset to the gray style first, so after the switch only the clicked tab is
        // highlighted.
        tvNoUse.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
        tvNoUse.setTextColor(getResources().getColor(R.color.comment_text_gray));
        tvUsed.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
        tvUsed.setTextColor(getResources().getColor(R.color.comment_text_gray));
        tvOverdue.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
        tvOverdue.setTextColor(getResources().getColor(R.color.comment_text_gray));
        switch (v.getId()) {
            case R.id.mycoupon_tv_nouse:
                // A repeat click on the current tab only re-applies its highlight and sends no
                // request.
                if(!v.equals(tv_current)){
                    tv_current=tvNoUse;
                    type=1;
                    getDataList();
                }
                tvNoUse.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
                tvNoUse.setTextColor(getResources().getColor(R.color.AppMainColor));
                break;
            case R.id.mycoupon_tv_used:
                if(!v.equals(tv_current)){
                    tv_current=tvUsed;
                    type=2;
                    getDataList();
                }
                tvUsed.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
                tvUsed.setTextColor(getResources().getColor(R.color.AppMainColor));
                break;
            case R.id.mycoupon_tv_overdue:
                if(!v.equals(tv_current)){
                    tv_current=tvOverdue;
                    type=3;
                    getDataList();
                }
                tvOverdue.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
                tvOverdue.setTextColor(getResources().getColor(R.color.AppMainColor));
                break;
            default:
                break;
        }
    }
    /**
     * 给ListView设置Adpater
     *
     * @param data
     */
    private void setAdatper2List(List<JsonMap<String, Object>> data){

        this.data=data;
        // An empty list hides the list view and shows the no-data panel, yet the adapter is still
        // replaced below, so rows from the previous tab do not stay attached.
        if (data.size() <= 0) {
            lvnsCouponList.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        } else {
            lvnsCouponList.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
        }

            // The key array and the view-id array pair up by position; for example, CouponName
            // fills the description view and StrValidateEnd fills the end view. type is handed to
            // the adapter along with the rows.
            adapter = new MyCouponAdapter(this,
                    this.data, R.layout.item_coupon_list,
                    new String[]{"CouponName","DiscountTypeName","StrValidateStart","StrValidateEnd"},
                    new int[]{R.id.item_coupon_list_tv_description,R.id.item_coupon_list_tv_money,R.id.item_coupon_list_tv_start,R.id.item_coupon_list_tv_end}
                    , 0,type);
            lvnsCouponList.setAdapter(adapter);
        tvNoUse.setFocusable(true);
        tvNoUse.setFocusableInTouchMode(true);
        tvUsed.setFocusable(true);
        tvUsed.setFocusableInTouchMode(true);
        tvOverdue.setFocusable(true);
        tvOverdue.setFocusableInTouchMode(true);
    }
    private void getDataList() {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName",LoginUtil.getUserName(UserCouponActivity.this));
        params.put("num", type);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        // The final argument 1 matches what_getdatalist, the value that callBackResult checks arg2
        // against.
        getDataUtil.doPostMap("/UserWebService.asmx/SelectCouponItem", "data", params, 1);

    }
    private final int what_getdatalist=1;
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int arg, Object arg2, SingletEntity info) {
            loadingToast.dismiss();
            // arg 1 is handled as a received reply and -1 as a network error; for any other value
            // only the loading toast is dismissed.
            if (arg == 1) {
                // success
                Integer whatdata = (Integer) arg2;
                // Unboxes arg2 to compare it with what_getdatalist.
                if (whatdata == what_getdatalist) {

                    List<JsonMap<String, Object>> data = JsonParseHelper
                            .getList_JsonMap(info.getInfo());
                            setAdatper2List(data) ;


                }

            } else if (arg == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };
}
