/*
 * Loads one shop's details by the id in the "msg1" extra and lets the user follow or unfollow the
 * shop. onCreate requests the details only when the id is non-empty. The callback fills the views
 * through setData, which also stores the follow state in flag. ShopLike picks the action from
 * flag: following posts a bookmark at once, while unfollowing first asks for confirmation in a
 * dialog. On success, either action updates the label and flag and then reloads the details. All
 * three requests share callBackResult and are told apart by the what codes 1, 2 and 3.
 */
package com.software.liujiawang.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.LayoutProductCommentStartView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class ShopInfoDetailActivity extends AymActivity {
	@ViewInject(id=R.id.shopinfo_ll_name) private TextView tv_name;
	@ViewInject(id=R.id.ishopinfo_lpcs_evaluation) private LayoutProductCommentStartView evaluation;
	@ViewInject(id=R.id.shopinfodetail_tv_all) private TextView tv_all;
	@ViewInject(id=R.id.shopinfodetail_tv_hot) private TextView tv_hot;
	@ViewInject(id=R.id.shopinfodetail_tv_new) private TextView tv_new;
	@ViewInject(id=R.id.shopinfodetail_tv_address) private TextView tv_address;
	@ViewInject(id=R.id.shopinfodetail_tv_time) private TextView tv_time;
	@ViewInject(id=R.id.shopinfodetail_tv_phone) private TextView tv_phone;
	@ViewInject(id=R.id.shopinfodetail_tv_produce) private TextView tv_produce;
	@ViewInject(id=R.id.shopinfodetail_tv_isfocus) private TextView tv_isfocus;
	@ViewInject(id=R.id.shopinfodetail_tv_shopfeatures) private TextView tv_shopfeatures;
	@ViewInject(id=R.id.productinfoshopinfo_iv_isfocus) private ImageView iv_isfocus;
	@ViewInject(click="ShopLike" , id=R.id.shopinfodetail_ll_isfocus) private LinearLayout ll_isfocus;
	/**
	 * Copied from IsAddVendor in each details reply and flipped by the follow and unfollow
	 * replies; ShopLike uses it to choose between the two actions.
	 */
	private boolean flag;//是否收藏该店铺

	@ViewInject(id=R.id.shopinfodetail_iv_logo) private AsyImgView iv_logo;
	
	private String  shopId;//传入的店铺id
	/**
	 * The three what codes (1 here, 2 and 3 further down) must stay distinct because one callback
	 * routes every reply by this value.
	 */
	private final int what_ShopHomeTemplate=1;//shopinfo的网络请求
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_detail);
		initActivityTitle(R.string.shopinfo_detail,true);
		Intent intent = getIntent();
		shopId = intent.getStringExtra("msg1");
		// With no id, no request is sent and the views keep their layout defaults.
		if (shopId!=null&& !shopId.equals(""))
		{
			getData_ShopHomeTemplate();
		}
	}

	/**
	 * 绑定数据
	 */
	@SuppressLint("ResourceAsColor")
	private void setData(JsonMap<String, Object> data){
		flag=data.getBoolean("IsAddVendor");
		if (flag) {
			tv_isfocus.setText(getString(R.string.like_shop_cancellike));
		}else {
			tv_isfocus.setText(getString(R.string.shopinfo_add));
		}
		// A score of 0 or less shows five stars. For example, Score 0 shows 5 stars and Score 3
		// shows 3.
		int stars=data.getInt("Score");
		if(stars<=0){
			evaluation.setStartNum(5);
		}else{
			evaluation.setStartNum(stars);
		}
		tv_all.setText(data.getStringNoNull("allProductNum"));
		tv_hot.setText(data.getStringNoNull("hotProductNum"));
		tv_new.setText(data.getStringNoNull("newProductNum"));
		tv_address.setText(data.getStringNoNull("LegalAdress"));
		// The label text from resources is put in front of the value, so the view shows both.
		tv_time.setText(getResources().getString(R.string.shopdetail_tv_time)+data.getStringNoNull("BusinessTime"));
		tv_phone.setText(data.getStringNoNull("LegalNumber"));
		tv_produce.setText(getResources().getString(R.string.shopinfo_shopproduce)+data.getStringNoNull("VendorInfo"));
		tv_shopfeatures.setText(data.getStringNoNull("ShopFeatures"));
		tv_name.setText(data.getStringNoNull("ShopName"));
		iv_logo.setImgUrl(data.getStringNoNull("WapLogoPath"));
	}
	
	// 接口回调
	public GetDataUtil.ICallBackResult callBackResult=new GetDataUtil.ICallBackResult() {
		
		@Override
		public void resultReturn(int tag, Object param, SingletEntity result) {
			loadingToast.dismiss();
			if (tag == 1) {
				Integer what = (Integer) param;
				String code = result.getCode();
				String msg = result.getMsg();
				// Any code other than "0" shows the server's message and stops, so the branches
				// below only see successful replies.
				if (!"0".equals(code)) {
					toast.showToast(msg);
					return;
				}
				if (what == what_ShopHomeTemplate) {
					if (code.equals("0")) {
						// Only the first record of the returned list is shown.
						List<JsonMap<String, Object>> data=JsonParseHelper.getList_JsonMap(result.getInfo());
						if (data.size()>0&&data!=null&&data.size()>0) {
							setData(data.get(0));
						}
					}else {
						toast.showToast(msg);
					}
			    }else if (what==what_CancelLikeShop) {
				// Beyond code "0", the unfollow counts as done only when the message is "ok".
				if ("ok".equals(msg)) {
					if ("ok".equals(msg)) {
						toast.showToast(getString(R.string.shopdetail_cancellike_success));
						tv_isfocus.setText(getString(R.string.shopinfo_add));
						flag=false;
						// Reloading brings the counts and the follow state back in line with the
						// server after the change.
						getData_ShopHomeTemplate();
					}
				}
			    }else if (what==what_LikeShop) {
				if ("ok".equals(msg)) {
					toast.showToast(getString(R.string.shopdetail_golike_success));
					tv_isfocus.setText(getString(R.string.like_shop_cancellike));
					flag=true;
					getData_ShopHomeTemplate();
				}
			    }
			}else if (tag == -1) {
				toast.showToast(getString(R.string.neterror));
		   }
		}
	};
	public void ShopLike(View view) {
		// Users who are not logged in are sent to the login screen, and flag is not checked.
		if (!LoginUtil.isLogin(this)) {
			toast.showToast(R.string.shopping_nologin);
			startActivity(new Intent(this, NewLoginActivity.class));
			return;
			}
		if (flag) {
			cancelShopLike();
		}else {
			goShopLike();
		}
	}
	private void getData_ShopHomeTemplate(){
		loadingToast.show();
		Map<String,Object> data=new HashMap<String, Object>();
		data.put("Params_key", "data");
		data.put("storeID", shopId);
		// Users who are not logged in send an empty userName.
		if (!LoginUtil.isLogin(this)) {
			data.put("userName", "");
		}else {
			data.put("userName", LoginUtil.getUserName(this));
		}
		new GetDataUtil(callBackResult).doPostMap("/ShopWebService.asmx/ShopInfo", "data", data, what_ShopHomeTemplate);
	}
	private final int what_LikeShop=2;
	private void goShopLike(){
		loadingToast.show();
		Map<String,Object> data=new HashMap<String, Object>();             
		data.put("VendorId", shopId);
  		// Following identifies the user by userName, while unfollowing (below) sends UserId.
  		data.put("userName",LoginUtil.getUserName(this));
		new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/Bookmark", "data", data, what_LikeShop);
	}
	private final int what_CancelLikeShop=3;
	private void cancelShopLike(){
		// A touch outside the dialog does not close it, but the back key does, because it stays
		// cancelable.
		final Dialog dialog=new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view=LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancelattention_shop, null);
		TextView tvNo=(TextView)view.findViewById(R.id.exit_cancel);
		TextView tvOk=(TextView)view.findViewById(R.id.exit_sure);
		dialog.setContentView(view);
		tvNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes first, then the loading indicator shows while CancelStore
				// runs; its reply returns with what_CancelLikeShop.
				dialog.cancel();
				loadingToast.show();
				Map<String,Object> data=new HashMap<String, Object>();
				data.put("VendorId",shopId);
				data.put("UserId", LoginUtil.getUserId(ShopInfoDetailActivity.this));
				new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/CancelStore", "data", data, what_CancelLikeShop);
			}
		});
		dialog.show();
	}
}
