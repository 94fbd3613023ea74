/*
 * Shows one shop's home page: it reads the shop name (msg1) and shop id (msg2) from the intent,
 * starts a repeating FulstTimerTask and posts a ShopHomeTemplate request. callBackResult receives
 * every server reply and routes it by its what_ tag, either to refulsh, which fills the header,
 * the banner and a product grid, or to updating the follow button. ItemClick handles back, the
 * more popup, shop categories, search and follow or unfollow. isLike is shared between refulsh,
 * ItemClick and the callback and decides which follow request the button sends. onNewIntent
 * reloads the same screen for another shop.
 */
package com.software.liujiawang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.ProductShopInfoProductAdapter;
import com.software.liujiawang.util.TitlePopup;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.GridViewNoScroll;
import com.software.liujiawang.view.LayoutProductCommentStartView;
import com.software.liujiawang.view.MyGallery;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class ProductInfoShopInfoActivity extends MyActivity {
	private final String TAG=getClass().getSimpleName();
	@ViewInject(id=R.id.shopinfo_g_guanggao)private MyGallery g_guanggao;
	@ViewInject(id=R.id.shopinfo_ll_guanggao_zhishiqi)private LinearLayout ll_guanggao;
	@ViewInject(id=R.id.scrollView1)private ScrollView scrollView1;
	@ViewInject(id=R.id.shopinfo_newgoods_gv)private GridViewNoScroll newgoods_gv;
	@ViewInject(id=R.id.shopinfo_et_keybod)private EditText et_keybod;
	
	private ProductShopInfoProductAdapter adapter;
	
	@ViewInject(click="ItemClick",id=R.id.shopinfo_iv_back)private ImageView shopinfo_iv_back;
	@ViewInject(click="ItemClick",id=R.id.shopinfo_btn_seach)private ImageButton ib_seach;
	@ViewInject(click="ItemClick",id=R.id.shopinfo_iv_more)private ImageView iv_more;
	@ViewInject(click="ItemClick",id=R.id.shopinfo_iv_type)private ImageView iv_moretype;
	@ViewInject(click="ItemClick",id=R.id.productinfoshopinfo_ll_isfocus)private LinearLayout productinfoshopinfo_ll_isfocus;
	@ViewInject(id=R.id.shopinfo_tv_like)private TextView tvShopLike; // 是否收藏按鈕  跟随数据刷新

	private TitlePopup titlePopup;
	
	@ViewInject(id=R.id.shopinfo_ll_name)private TextView ll_name;
	@ViewInject(id=R.id.shopinfo_ll_shopintroduce)private TextView ll_shopintroduce;
	@ViewInject(id=R.id.shopinfo_iv_logo)private ImageView iv_logo;
	@ViewInject(id=R.id.shopinfo_iv_sign)private AsyImgView iv_sign;
	@ViewInject(id=R.id.ishopinfo_lpcs_evaluation)private LayoutProductCommentStartView evaluation;	
	/**
	 * Created in onCreate and cancelled in onDestroy; it drives timerTask once a second.
	 */
	private Timer timer;
	private FulstTimerTask timerTask;
	private String shopname;
	private String ShopId;
	/**
	 * Flattened grid list that setclassfiyadapter stores; the item click listener reads it by
	 * position, padding entries included.
	 */
	private List<JsonMap<String, Object>> goodsdata;
	
	/**
	 * 商铺对应模板数据 
	 */
	private final int what_ShopHomeTemplate=1;
	/**
	 * 关注商铺 
	 */
	private final int what_LikeShop=2;
	/**
	 * 取消关注商铺  
	 */
	private final int what_CancelLikeShop=3;
	
	/**
	 * Follow state: set from IsCollection in refulsh and changed by the callback only when the
	 * server answers msg "ok"; ItemClick reads it to choose unfollow or follow.
	 */
	private boolean isLike;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info_shopinfo);
		// Both extras must be read before getData_ShopHomeTemplate, which posts ShopId as StoreID.
		shopname=getIntent().getStringExtra("msg1");
		ShopId=getIntent().getStringExtra("msg2");
		timer = new Timer(); 
		if(timerTask==null){
			timerTask=new FulstTimerTask();
		}
		// First run after one second, then every second, until onDestroy cancels the timer.
		timer.schedule(timerTask, 1000, 1000);
		getData_ShopHomeTemplate();
		
		et_keybod.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// 66 is the Enter key code; acting only on ACTION_DOWN keeps one press from
				// searching twice on down and up.
				if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
									
					// This check rejects only an exactly empty string, so a keyword of only spaces
					// passes here and is trimmed in goSeachResult.
					if ("".equals(et_keybod.getText().toString())) {
						toast.showToast(R.string.search_keybod_isnull);
					} else {
						goSeachResult(et_keybod.getText().toString());
					}
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		
	}
	public void ItemClick(View v){
		int id = v.getId();
		Intent intent=new Intent();
		switch (id) {
		//返回
		case R.id.shopinfo_iv_back:
			finish();
			break;
		//更多
		case R.id.shopinfo_iv_more:
						
			// The popup gets the shop id from the current intent, which onNewIntent keeps up to
			// date through setIntent.
			titlePopup = new TitlePopup(ProductInfoShopInfoActivity.this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					getIntent().getStringExtra("msg2"));
			titlePopup.show(v);
			break;
		//商铺分类
		case R.id.shopinfo_iv_type:
			intent=new Intent(this,ShopinfoTypeActivity.class);
			// The category screen takes the extras in reverse order: shop id as msg1, shop name as
			// msg2.
			intent.putExtra("msg1", getIntent().getStringExtra("msg2"));
			intent.putExtra("msg2", getIntent().getStringExtra("msg1"));
			startActivity(intent);
			break;
		//搜索
		case R.id.shopinfo_btn_seach:
			if(TextUtils.isEmpty(et_keybod.getText())){
				toast.showToast(R.string.search_keybod_isnull);
				return;
			}
			goSeachResult(et_keybod.getText().toString());
			break;
		//关注
		case R.id.productinfoshopinfo_ll_isfocus:
			// Following needs a signed-in user; otherwise the login screen opens and nothing is
			// sent.
			if(!LoginUtil.isLogin(this)){
				toast.showToast(R.string.shopping_nologin);
				startActivity(new Intent(this,NewLoginActivity.class));
				return;
			}
			if (isLike) {   //已收藏状态下则取消关注商铺
				cancelShopLike();
			} else {
				goShopLike();
			}			
					
			break;
		default:
			break;
		}
	}
	
	
	
	
	public void goSeachResult(String keyworks){
		// Opens the results screen in search mode: msg1 and msg3 both carry the shop id, msg2 the
		// trimmed keyword, msg5 the shop name; the box is cleared afterwards.
		Intent intent=new Intent(this, SeachResultActivity.class);
		intent.putExtra("msg1", getIntent().getStringExtra("msg2"));
		intent.putExtra("msg2", keyworks.trim());
		intent.putExtra("msg3", ShopId);
		intent.putExtra("msg4","search");
		intent.putExtra("msg5", shopname);
		startActivity(intent);	
		et_keybod.setText("");
	}
	
	/**
	 * 所有商品按钮
	 * @param v
	 */
	public void intoAllProduct(View v){
		// Same results screen in alltype mode, with an empty keyword and an empty msg3, the shop
		// id in msg1 and the shop name in msg5.
		Intent intent=new Intent(this, SeachResultActivity.class);
		intent.putExtra("msg1", getIntent().getStringExtra("msg2"));
		intent.putExtra("msg2", "");
		intent.putExtra("msg3", "");
		intent.putExtra("msg4","alltype");
		intent.putExtra("msg5", getIntent().getStringExtra("msg1"));
		startActivity(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls in the popup, category, search and all-products
		// paths see the new shop.
		setIntent(intent);
		shopname=intent.getStringExtra("msg1");
		ShopId=intent.getStringExtra("msg2");
		if(timer!=null){
			if(timerTask!=null){
				timerTask.cancel();
			}else{
				timerTask=new FulstTimerTask();
				timer.schedule(timerTask, 1000, 1000);
			}
		}
		
		getData_ShopHomeTemplate();
	}
	
	/**
	 * Binds one ShopHomeTemplate record onto the screen and rebuilds the grid from its three
	 * product floors.
	 */
	private void refulsh(JsonMap<String,Object> jsonMap){		
		isLike=jsonMap.getBoolean("IsCollection");
		if(isLike){
			tvShopLike.setText(getString(R.string.like_shop_cancellike));
		}else{
			tvShopLike.setText(getString(R.string.like_shop_golike));
		}
		
		ll_name.setText(jsonMap.getStringNoNull("StoreName"));
		ll_shopintroduce.setText(jsonMap.getStringNoNull("ShopFeature"));
		iv_sign.setImgUrl(jsonMap.getStringNoNull("UrlLink"));
		if(!TextUtils.isEmpty(jsonMap.getStringNoNull("ShopMainImage"))){
			Picasso.with(this).load(jsonMap.getStringNoNull("ShopMainImage"))
			.placeholder(R.drawable.img_def_product)
			.error(R.drawable.img_def_product)
			 .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(iv_logo);
		}
		// A score of zero or less shows five stars, so Score 0 shows 5 and Score 3 shows 3.
		int score=jsonMap.getInt("Score");
		if(score<=0){
			evaluation.setStartNum(5);
		}else{
			evaluation.setStartNum(score);
		}
		
		// The Banner list goes to flushGuangGao together with the indicator layout and the
		// gallery.
		flushGuangGao(jsonMap.getList_JsonMap("Banner"), ll_guanggao, g_guanggao, 1);
	
		// allGoodsData joins floors F1 to F3 in order; temp stays empty and is only handed to the
		// adapter.
		List<JsonMap<String,Object>> allGoodsData=new ArrayList<JsonMap<String,Object>>();
		List<JsonMap<String,Object>> tempGoodsData;
		List<JsonMap<String,Object>> temp=new ArrayList<JsonMap<String,Object>>();
		int fnum=3;
		// Floor keys are built from the index, for example F2ProductContents and F2TitleType when
		// j is 1.
		for(int j=0;j<fnum;j++){
			int indext=j+1;
			
			String index="F"+indext+"ProductContents";
			String type="F"+indext+"TitleType";
			// Each item of the floor is tagged type 0 and given its floor title before the first
			// two get their special types.
			tempGoodsData=jsonMap.getJsonMap("HomeContents").getList_JsonMap(index);
			for (JsonMap<String, Object> jsonMap2 : tempGoodsData) {//楼层
				jsonMap2.put("type", 0);
				jsonMap2.put("TitleType", jsonMap.getJsonMap("HomeContents").getStringNoNull(type));
			}
			// An empty floor is skipped whole and adds no padding entries.
			if(tempGoodsData.size()==0){
				continue;
			}
			tempGoodsData.get(0).put("type", 1);//第一个商品在gridview中类型值为1，占两格
			if(tempGoodsData.size()>1){
				tempGoodsData.get(1).put("type", 2);//第二个商品在gridview中类型值为2
			}
			
			// A floor of one product gets a copy of that product as a type 4 filler with a blank
			// title, bringing it to two entries.
			if(1==tempGoodsData.size()){//单而且为第一个的时候，做空数据处理
				JsonMap<String, Object> map=new JsonMap<String, Object>();
				Set<String> keys=tempGoodsData.get(0).keySet();
				for (String key : keys) {
					map.put(key, tempGoodsData.get(0).get(key));
				}
				tempGoodsData.add(map);
				int num=tempGoodsData.size()-1;
				tempGoodsData.get(num).put("type", 4);
				tempGoodsData.get(num).put("TitleType", "     ");
				
			}

			// Any odd-sized floor is padded with a type 3 copy of its first item so rows of two
			// fill up; three products become four entries, while a one-product floor is already at
			// two and gets no type 3.
			if(1==(tempGoodsData.size()%2)){//空数据
				JsonMap<String, Object> map=new JsonMap<String, Object>();
				Set<String> keys=tempGoodsData.get(0).keySet();
				for (String key : keys) {
					map.put(key, tempGoodsData.get(0).get(key));
				}
				tempGoodsData.add(map);
				int num=tempGoodsData.size()-1;
				tempGoodsData.get(num).put("type", 3);
				tempGoodsData.get(num).put("TitleType", "     ");
			}
			
			allGoodsData.addAll(tempGoodsData);
		}
		
		setclassfiyadapter(allGoodsData, newgoods_gv, temp);
		//scrollview滑动至顶
		scrollView1.smoothScrollTo(0, 20);
		
		// The listener is set again on every refresh and reads goodsdata, which setclassfiyadapter
		// has just replaced.
		newgoods_gv.setOnItemClickListener(listener);
		
	}
	
	/**
	 * Each position opens the product at the same index of goodsdata, sending ProductName as msg1
	 * and ProductContentID as msg2.
	 */
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(ProductInfoShopInfoActivity.this, MyProductInfoActivity.class);
			intent.putExtra("msg1", goodsdata.get(position).getString("ProductName"));
			intent.putExtra("msg2", goodsdata.get(position).getString("ProductContentID"));
			startActivity(intent);
		}
	};
	
	/**
	 * Stores the list as goodsdata and sets a new adapter that binds ProductName to the item's
	 * name view, so each refresh replaces the grid's contents.
	 */
	private void setclassfiyadapter(List<JsonMap<String,Object>> jsonMapList,
			GridViewNoScroll scroll,List<JsonMap<String,Object>> temp){
		goodsdata=jsonMapList;
		adapter=new ProductShopInfoProductAdapter(this, 
				goodsdata, R.layout.item_productshopinfo_goods_list , 
				new String[]{"ProductName"}, 
				new int[]{R.id.ocean_postchange_tv_productname},
				R.drawable.img_def_product,temp);
		scroll.setAdapter(adapter);
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Cancelling the Timer drops its scheduled task so it stops running once the activity is
		// gone.
		if(timer!=null){
			timer.cancel();
		} 
		super.onDestroy();
	}
	
	/**
	 * 取消关注商铺
	 */
	private void cancelShopLike(){
		
		// Touching outside does not close this dialog but back does; only the sure button sends
		// the unfollow request.
		final Dialog dialog=new Dialog(this,R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view=LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancelattention_shop, null);
		TextView cancel=(TextView) view.findViewById(R.id.exit_cancel);
		TextView sure=(TextView) view.findViewById(R.id.exit_sure);
		dialog.setContentView(view);
		cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				dialog.cancel();
				loadingToast.show();
				Map<String, Object> map=new HashMap<String, Object>();
				// Unfollow names the user by UserId, while goShopLike sends userName.
				map.put("VendorId", ShopId);
				map.put("UserId", LoginUtil.getUserId(ProductInfoShopInfoActivity.this));
				new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/CancelStore", "data", map, what_CancelLikeShop);
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Single callback for all three requests: tag is the what_ value given to doPostMap, what 1
	 * means a reply arrived and -1 a network error.
	 */
	public GetDataUtil.ICallBackResult callBackResult=new GetDataUtil.ICallBackResult() {
		
		@Override
		public void resultReturn(int what, Object tag, SingletEntity singletEntity) {
			// Dismissed first on every outcome, matching the show before each request.
			loadingToast.dismiss();
			if(what==1){
				Integer tag1=(Integer) tag;
				String code = singletEntity.getCode();
				String msg=singletEntity.getMsg();
				// Code "0" means success and any other code shows the server msg; follow state
				// changes only when msg is also "ok".
				if("0".equals(code)){
					if(tag1==what_ShopHomeTemplate){
						List<JsonMap<String, Object>> list=JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
						// Only the first record is shown; an empty list leaves the screen as it
						// was.
						if(list.size()>0&&list!=null&&list.size()>0){
							refulsh(list.get(0));
						}
					}else if(tag1==what_LikeShop){ //关注商铺
						if("ok".equals(msg)){
							toast.showToast(getString(R.string.like_shop_golike_success));
							tvShopLike.setText(getString(R.string.like_shop_cancellike));
							isLike=true;
						}
					}else if(tag1==what_CancelLikeShop) {   //取消关注商铺
						if("ok".equals(msg)){
							toast.showToast(getString(R.string.like_shop_cancellike_success));
							tvShopLike.setText(getString(R.string.like_shop_golike));
							isLike=false;
						}
					}
				}else{
					toast.showToast(msg);
				}
			}else if(what==-1){
				toast.showToast(getString(R.string.neterror));
			}
			
		}
	};

	/**
	 * 获取商铺对应模板数据
	 */
	private void getData_ShopHomeTemplate(){
		// The reply comes back tagged what_ShopHomeTemplate and is drawn by refulsh.
		loadingToast.show();
		Map<String, Object> data=new HashMap<String, Object>();
		data.put("StoreID", ShopId);
		data.put("userName", LoginUtil.getUserName(this));
		new GetDataUtil(callBackResult).doPostMap("/ShopWebService.asmx/ShopHomeTemplate", "data", data, what_ShopHomeTemplate);
	}
	/**
	 * 关注商铺
	 */
	private void goShopLike(){
		// The reply comes back tagged what_LikeShop; on "ok" the callback sets isLike and the
		// button text.
		loadingToast.show();
		Map<String, Object> data=new HashMap<String, Object>();    
		data.put("VendorId",ShopId);     
		data.put("userName", LoginUtil.getUserName(this));    
		new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/Bookmark", "data", data, what_LikeShop);    
	}
}
