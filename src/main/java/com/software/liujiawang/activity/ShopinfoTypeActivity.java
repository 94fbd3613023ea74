/*
 * Lists a shop's product categories and opens the search-result screen for either one chosen
 * category or all products. onCreate posts the store id from the "msg1" extra to ShopTypeContents.
 * The callback passes a successful, non-empty list to setData, which keeps it in the data field
 * and binds the adapter. A row click and the all-products button both launch SeachResultActivity
 * with numbered extras. For msg4, a row click sends "type" and the all-products button sends
 * "alltype".
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.ShopinfoTypeAdapter;
import com.software.liujiawang.view.ListViewNoScroll;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 分类的界面
 */
public class ShopinfoTypeActivity extends AymActivity {
	//分类数据
	private List<JsonMap<String, Object>> data;
	/**
	 * Rows appear only after setData has stored the list, so data is set whenever a row click
	 * reads from it.
	 */
	@ViewInject(id=R.id.shopinfotype_listview_item) private ListViewNoScroll listViewNoScroll;
	@ViewInject(id=R.id.shopinfotype_rl_allproduct,click="allProduct") private RelativeLayout rl_all;
	//获取店铺分类的请求标识
	private final int what_ShopHomeTemplate=110;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopinfo_type);
		initActivityTitle(R.string.shopinfo_type_title,true);
		String msg1 = getIntent().getStringExtra("msg1");
		// The reply returns through callBackResult with what_ShopHomeTemplate (110).
		getData_ShopinfoType(msg1);
		
		/**
		 * 点击跳转到search界面的时候传过去值
		 */
		listViewNoScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ShopinfoTypeActivity.this ,SeachResultActivity.class);
				//msg1=店铺ID
				intent.putExtra("msg1",getIntent().getStringExtra("msg1") );
				//msg2=搜索关键字，这里为空
				intent.putExtra("msg2", "");
				//msg3=子类的id
				intent.putExtra("msg3",data.get(position).getStringNoNull("ShopTypeID"));
				//msg4=用于区分点击的是全部产品还是子类
				intent.putExtra("msg4","type");
				//msg5=子类的名称
				intent.putExtra("msg5", data.get(position).getStringNoNull("ShopTypeName"));
				//msg6=子类的id
				intent.putExtra("msg6", data.get(position).getStringNoNull("ShopTypeID"));
				startActivity(intent);
				
			}
		});
	}
	/**
	 * 全部产品的按钮
	 * @param view
	 */
	public void allProduct(View view){
	 // No category is chosen here, so msg3 is empty and msg5 passes on this screen's own "msg2"
	 // extra.
	 Intent intent=new Intent(this,SeachResultActivity.class);
     //msg1=店铺ID
     intent.putExtra("msg1",getIntent().getStringExtra("msg1") );
     //msg2=搜索关键字，这里为空
     intent.putExtra("msg2", "");
     //msg3=子类的id
     intent.putExtra("msg3","");
     //msg4=全部产品
     intent.putExtra("msg4","alltype");
     //msg5=传入的msg2
     intent.putExtra("msg5", getIntent().getStringExtra("msg2"));
     startActivity(intent);
	}
	/**
	 * 获取网络数据ShopinfoType
	 * @param shopID
	 */
	private void getData_ShopinfoType(String shopID){
		Map<String,Object> param=new HashMap<String, Object>();
		param.put("storeID", shopID);
		// Unlike the other requests, which use "data", this one passes "ShopVendorID" as the
		// second argument; 110 comes back as param.
		new GetDataUtil(callBackResult).doPostMap("/ShopWebService.asmx/ShopTypeContents", "ShopVendorID", param, what_ShopHomeTemplate);
	}
	/**
	 * 网络返回数据
	 */
	public GetDataUtil.ICallBackResult callBackResult=new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int tag, Object param, SingletEntity result) {
			loadingToast.dismiss();
			if (tag == 1) {
				Integer what = (Integer) param;
				String code = result.getCode();
				String msg = result.getMsg();
				// A code other than "0" shows the server's message and leaves the list empty.
				if (!"0".equals(code)) {
					toast.showToast(msg);
					return;
				}
				if (what == what_ShopHomeTemplate) {
					if (code.equals("0")) {
						List<JsonMap<String, Object>> data=JsonParseHelper.getList_JsonMap(result.getInfo());
						if (data.size()>0&&data!=null&&data.size()>0) {
							setData(data);
						}
					}else {
						toast.showToast(msg);
					}
			 }
		}else if (tag == -1) {
				toast.showToast(getString(R.string.neterror));
		}
		}
	};
	/**
	 * 设置分类适配器
	 * @param data
	 */
	public void setData(List<JsonMap<String, Object>> data){
		// An empty list leaves the earlier adapter and data in place.
		if (data.size()>0) {
			this.data=data;
			ShopinfoTypeAdapter adapter=new ShopinfoTypeAdapter(this, data, R.layout.shopinfotype_listview_typeitem, new String[]{"ShopTypeName"}, new int[]{R.id.shopinfo_tv_type}, 0);
			listViewNoScroll.setAdapter(adapter);
		}
	}
}
