/*
 * Builds a shopping home screen. One POST request returns a single JSON record whose lists fill a
 * looping banner gallery, a purchase strip with a countdown, a recommendation grid, three
 * three-tile floors and four picture groups. A second request refreshes the logged-in user's cart
 * count. callBackResult tells the replies apart by the request code returned as the callback
 * object. A Timer posts to handler each second, and handler advances the banner every other tick
 * unless a finger is on it, using isDown and time set by the gallery's touch listener. The screen
 * width measured in onCreate drives all tile sizes.
 */
package com.software.liujiawang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.listview.HorizontalListView;

import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.IndexAdvertisingAdapter;
import com.software.liujiawang.adapter.IndexGridViewAdapter;
import com.software.liujiawang.adapter.IndexMenuGridViewAdapter;
import com.software.liujiawang.adapter.SecondShopAdapter;
import com.software.liujiawang.info.IndexInfo;
import com.software.liujiawang.util.CommonData;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.UnitTransformUtil;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.AutoViewHelper;
import com.software.liujiawang.view.GridViewNoScroll;
import com.software.liujiawang.view.LayoutPanicBuyingView;
import com.software.liujiawang.view.MyGallery;
import com.brareza.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class IndexActivity extends MyActivity {
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP by the gallery touch listener; while it is true,
	 * handler skips auto-advance.
	 */
	private boolean isDown = false; // 广告界面按下
	/**
	 * Flipped on every timer message, and the banner only advances on ticks where it becomes true,
	 * so with the one-second timer it moves every two seconds.
	 */
	private boolean isFulshGuangGao = true;
	/**
	 * Handler also waits until more than 1000 ms have passed since this moment before advancing
	 * the banner.
	 */
	private long time; // 最近一次手指放开广告界面的时间

	/**
	 * data_remen stays null until setAdatper_all receives a non-empty purchase list, and onResume
	 * uses that to decide whether to request the home data again.
	 */
	private List<JsonMap<String, Object>> data_guanggao, data_remen, data_tuijian = new ArrayList<JsonMap<String, Object>>();
	private BaseAdapter adapter_remen, adapter_tuijian;

	String title[] = {"\u95ea\u8d2d", "\u65b0\u53d1\u73b0", "\u8d85\u503c\u8d2d" };

	/**
	 * Countdown value read from remainingTime; each call to fulsuQiangGouShiJian shows it and then
	 * lowers it by one.
	 */
	private long qg_time;

	@ViewInject(id = R.id.i_hlv_remen)
	private HorizontalListView hlv_remen;// 热门列表

	@ViewInject(id = R.id.i_gv_menu)
	private GridViewNoScroll gv_menu;// 分类菜单

	@ViewInject(id = R.id.i_gv_product)
	private GridViewNoScroll gv_product;// 低价推荐

	@ViewInject(id = R.id.i_g_guanggao, itemClick = "guanggaoItemClick")
	private MyGallery g_guanggao; // 广告条

	@ViewInject(id = R.id.i_ll_guanggao_zhishiqi)
	private LinearLayout ll_guanggao; // 广告指示器

	@ViewInject(id = R.id.i_ll_erlou)
	private LinearLayout ll_erlou;

	@ViewInject(id = R.id.i_ll_sanlou)
	private LinearLayout ll_sanlou;

	@ViewInject(id = R.id.i_ll_silou)
	private LinearLayout ll_silou;

	@ViewInject(id = R.id.i_ll_remen)
	private LinearLayout ll_remen;

	// 二楼标题
	@ViewInject(id = R.id.i_tv_erlou_title)
	private TextView tv_erlou_title;

	// 三楼标题
	@ViewInject(id = R.id.i_tv_sanlou_title)
	private TextView tv_sanlou_title;

	// 四楼标题
	@ViewInject(id = R.id.i_tv_silou_title)
	private TextView tv_silou_title;

	@ViewInject(click = "camera", id = R.id.i_ib_camera)
	private ImageButton ib_camera; // 二维码按钮

	@ViewInject(id = R.id.i_lpb_qinggou_times)
	private LayoutPanicBuyingView tv_qianggou_shijian;

	@ViewInject(click = "seach", id = R.id.i_et_keybod)
	private TextView et_keybod; // 关键字输入框
	
	@ViewInject(click = "seach", id = R.id.i_btn_seach)
	private ImageButton ib_seach;

	@ViewInject(id = R.id.i_tv_remen_title)
	private TextView tv_remen;

	@ViewInject(id = R.id.i_tv_lowprice_title)
	private TextView tv_lowprice_title;
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	
	//底下功能按钮界面
	
	@ViewInject(id = R.id.i_ll_one_picture_group)
	private LinearLayout one_picture_group;
	
	@ViewInject(id = R.id.i_ll_two_picture_group)
	private LinearLayout two_picture_group;
	
	@ViewInject(id = R.id.i_ll_three_picture_group)
	private LinearLayout three_picture_group;
	
	
	@ViewInject(id = R.id.i_ll_four_picture_group)
	private LinearLayout four_picture_group;

	/**
	 * Created in onCreate and cancelled in onDestroy.
	 */
	private Timer timer;
	private FulstTimerTask timerTask;
	/**
	 * Pixel width copied from the application after onCreate stores it; floor and picture-group
	 * tile sizes are fractions of it.
	 */
	private int widthPixels;// 手机像素宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		// Screen size is stored in the application in both pixels and dp before any layout code
		// reads widthPixels.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int widthDp = UnitTransformUtil.px2dip(this, width);// 屏幕宽（dp）
		int heightDp = UnitTransformUtil.px2dip(this, height);// 屏幕高（dp）
		getMyApplication().setWidthdp(widthDp);
		getMyApplication().setHightdp(heightDp);
		getMyApplication().setWidthpx(width);
		getMyApplication().setHightpx(height);
		widthPixels = getMyApplication().getWidthpx();

		// First tick comes after one second, then one every second. run executes on the timer
		// thread, so FulstTimerTask only posts to handler, which runs on the main thread where
		// views may be changed.
		timer = new Timer();
		if (timerTask == null) {
			timerTask = new FulstTimerTask();
		}
		timer.schedule(timerTask, 1000, 1000);

		// unregisterReceiver throws if the receiver is not registered; the exception is swallowed
		// so onCreate continues either way.
		try {
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
		}
		// 手指点击的时候广告不滚动
		g_guanggao.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					time = System.currentTimeMillis();
					isDown = false;
				}

				// Returning false leaves the event unconsumed, so the gallery still scrolls and
				// handles clicks.
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Home data is requested only while data_remen is null or empty, so once a non-empty
		// purchase list has loaded, returning to this screen reuses what is shown.
		if(data_remen == null){
			this.getDate_remen();//请求广告字段（包括热门）
		}else if(data_remen.size() == 0){
			this.getDate_remen();//请求广告字段（包括热门）
		}
		// For guests the cart count is the sum of each local item's Amount, e.g. amounts 2 and 3
		// give 5; logged-in users get the count from the server through getData_fulshUserCart.
		if (!LoginUtil.isLogin(this)) {
			List<JsonMap<String, Object>> shoppingCart = getMyApplication()
					.getShoppingCartNoUser();
			int proCount = 0;
			for (int i = 0; i < shoppingCart.size(); i++) {
				proCount = proCount + shoppingCart.get(i).getInt("Amount");
			}
			getMyApplication().setShoppingCarNumunlogin(proCount);
		} else {
			getData_fulshUserCart();
		}
	}

	private void getData_fulshUserCart() {
		// The loading toast is dismissed in callBackResult when the reply arrives;
		// what_flushUserCart comes back as the callback object to route that reply.
		loadingToast.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", LoginUtil.getUserName(this));
		new GetDataUtil(callBackResult).doPost(
				"/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount",
				"data", map, this.what_flushUserCart);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, so handler receives no more messages once the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	
	
	

	private class FulstTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A single banner never auto-advances, and nothing happens before flushGuangGao has
			// set the data.
			if (data_guanggao == null || data_guanggao.size() == 1) {
				return;
			}

			isFulshGuangGao = !isFulshGuangGao;

			if (isFulshGuangGao && !isDown && System.currentTimeMillis() - time > 1000) {

				if (data_guanggao == null || data_guanggao.size() == 0) {
					return;
				}
				// Gallery positions grow without end and map to items modulo the list size. At
				// Integer.MAX_VALUE the position resets to Integer.MAX_VALUE / 2, rounded down to
				// a multiple of the size. With 4 banners, 1073741823 % 4 = 3 gives 1073741820,
				// which shows the first banner.
				int index = g_guanggao.getSelectedItemPosition();
				if (index == Integer.MAX_VALUE) {
					index = Integer.MAX_VALUE / 2;
					if (index % data_guanggao.size() != 0) {
						index = index - index % data_guanggao.size();
					}
				}
				// Selecting the next position fires onItemSelected, which redraws the indicator
				// dots.
				g_guanggao.setSelection(index + 1);
			}
		}
	};

	/**
	 * Gap in pixels between floor tiles; the quarter-height tile sizes subtract it so tiles and
	 * gaps together fill the floor.
	 */
	private float width = 2;

	/**
	 * 刷新广告
	 * 
	 * @param data
	 *            广告数据 显示广告区域
	 */
	private void flushGuangGao(List<JsonMap<String, Object>> data) {
		// Stored before the empty check, so handler and the indicator see the latest list even
		// when it is empty.
		data_guanggao = data;
		if (data_guanggao.size() == 0) {
			return;
		}

		IndexAdvertisingAdapter adapter = new IndexAdvertisingAdapter(IndexActivity.this,
				data_guanggao, R.layout.item_index_guanggao,
				new String[] { "Path" },
				new int[] { R.id.i_i_aiv_guanggao_pic },
				R.drawable.index_top_zhanweizhi, 0);

		g_guanggao.setAdapter(adapter);
		// The start index is the middle of the int range aligned to a multiple of the size, so
		// index % size is 0 and the indicator first marks the first dot.
		int index = Integer.MAX_VALUE / 2;
		if (index % data_guanggao.size() != 0) {
			index = index - index % data_guanggao.size();
		}
		fulshGuangGaoZhiShiQi(index);
		// Each selection change redraws the dots for the selected position modulo the count; when
		// nothing is selected, the first dot is marked.
		g_guanggao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				fulshGuangGaoZhiShiQi(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				fulshGuangGaoZhiShiQi(0);
			}
		});

		g_guanggao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (data_guanggao.size() == 0) {
					return;
				}
				// Reduces the unbounded gallery position to a list index, e.g. position 1073741821
				// with 4 banners gives index 1, whose Title and PlateInfoId are passed as msg1 and
				// msg2.
				position = position % data_guanggao.size();
				Log.e("\u7248\u4f4dId\u6570\u636e\u662f",""+String.valueOf(data_guanggao));
				Intent intent = new Intent(IndexActivity.this,
						ProductAdvertisListActivity.class);
				intent.putExtra(
						"msg1",
						data_guanggao.get(position).getString("Title"));
				intent.putExtra(
						"msg2",
						data_guanggao.get(position).getString("PlateInfoId"));
				startActivity(intent);
			}
		});
	}

	/**
	 * 刷新广告指示器
	 * 
	 * @param which
	 *            当前选中的位置
	 */
	private void fulshGuangGaoZhiShiQi(int which) {

		// Dots are rebuilt from scratch on each call; with zero or one banner the row is left
		// empty.
		ll_guanggao.removeAllViews();
		if (data_guanggao == null || data_guanggao.size() <= 1) {
			return;
		}
		// which is a gallery position, so it is reduced modulo the count: position 1073741822 with
		// 4 banners highlights dot 2.
		int select = which % data_guanggao.size();
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(4, 0, 4, 0);
		for (int i = 0; i < data_guanggao.size(); i++) {
			ImageView img = new ImageView(this, null, R.style.defaultImgBG);
			if (i == select) {
				img.setImageResource(R.drawable.ind_selected);
			} else {
				img.setImageResource(R.drawable.ind_normal);
			}
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			ll_guanggao.addView(img, lp);
		}
	}

	/**
	 * 二楼
	 * @param list
	 */
	private void LoadingErLouData(List<JsonMap<String, Object>> list) {
		// Returns before touching the title or the layout, so an empty list leaves the previous
		// floor content in place.
		if(list.size() <= 0){
			return;
		}
		tv_erlou_title.setText(list.get(0).getStringNoNull("Title2"));
		// One large square sits on the left and two stacked tiles on the right. With widthPixels
		// 1080 the square is 540x540, and the right tiles sit at x 542 with height (1080 - 4) / 4
		// = 269. The second starts at y 271, so the stack ends at 540, level with the square.
		ArrayList<IndexInfo> arrayList = new ArrayList<IndexInfo>();
		IndexInfo info1 = new IndexInfo();
		info1.x = 0;
		info1.y = 0;
		info1.w = (int) widthPixels / 2;
		info1.h = widthPixels / 2;
		info1.imageResource = R.drawable.img_def_product;
		info1.checkIntent = 0;
		arrayList.add(info1);
		IndexInfo info2 = new IndexInfo();
		info2.x = widthPixels / 2 + width;
		info2.y = 0;
		info2.w = widthPixels / 2;
		info2.h = (widthPixels - 2 * width) / 4;
		info2.imageResource = R.drawable.img_def_product;
		info2.checkIntent = 0;
		arrayList.add(info2);
		IndexInfo info3 = new IndexInfo();
		info3.x = widthPixels / 2 + width;
		info3.y = (widthPixels - 2 * width) / 4 + width;
		info3.w = widthPixels / 2;
		info3.h = (widthPixels - 2 * width) / 4;
		info3.imageResource = R.drawable.img_def_product;
		info3.checkIntent = 0;
		arrayList.add(info3);

		if (list != null) {
			ll_erlou.removeAllViews();
			// Only the first three items are used, and tiles without a matching item keep the
			// default image and no topic data. The previous view is removed first so repeated
			// loads don't stack floors.
			for (int i = 0; i < Math.min(3, list.size()); i++) {
				arrayList.get(i).topicUrl = list.get(i).getStringNoNull("Path");
				arrayList.get(i).topicId = list.get(i).getStringNoNull("ProductId");
				arrayList.get(i).plateInfoId = list.get(i).getStringNoNull("PlateInfoId");
				arrayList.get(i).topicName = list.get(i).getStringNoNull("Title");
			}
		}

		View view = AutoViewHelper.getHomeTopicView(this, arrayList);
		ll_erlou.addView(view);
	}

	/**
	 * 三楼
	 * @param list
	 */
	private void LoadingSanLouData(List<JsonMap<String, Object>> list) {
		if(list.size() <= 0){
			return;
		}
		tv_sanlou_title.setText(list.get(0).getStringNoNull("Title2"));
		// Mirrors the second floor: the two quarter-height tiles stack on the left at y 0 and y
		// 271 (for width 1080), and the 540 square sits on the right at x 542. Items fill tiles in
		// list order, so the third item lands in the large tile here but in a small one on the
		// other floors.
		ArrayList<IndexInfo> arrayList = new ArrayList<IndexInfo>();
		IndexInfo info1 = new IndexInfo();
		info1.x = 0;
		info1.y = 0;
		info1.w = (int) widthPixels / 2;
		info1.h = (widthPixels - 2 * width) / 4;
		info1.imageResource = R.drawable.img_def_product;
		info1.checkIntent = 0;
		arrayList.add(info1);
		IndexInfo info2 = new IndexInfo();
		info2.x = 0;
		info2.y = (widthPixels - 2 * width) / 4 + width;
		info2.w = widthPixels / 2;
		info2.h = (widthPixels - 2 * width) / 4;
		info2.imageResource = R.drawable.img_def_product;
		info2.checkIntent = 0;
		arrayList.add(info2);
		IndexInfo info3 = new IndexInfo();
		info3.x = widthPixels / 2 + width;
		info3.y = 0;
		info3.w = widthPixels / 2;
		info3.h = widthPixels / 2;
		info3.imageResource = R.drawable.img_def_product;
		info3.checkIntent = 0;
		arrayList.add(info3);

		if (list != null) {
			ll_sanlou.removeAllViews();
			for (int i = 0; i < Math.min(3, list.size()); i++) {
				arrayList.get(i).topicUrl = list.get(i).getStringNoNull("Path");
				arrayList.get(i).topicId = list.get(i).getStringNoNull("ProductId");
				arrayList.get(i).plateInfoId = list.get(i).getStringNoNull("PlateInfoId");
				arrayList.get(i).topicName = list.get(i).getStringNoNull("Title");
			}
		}

		View view = AutoViewHelper.getHomeTopicView(this, arrayList);
		ll_sanlou.addView(view);
	}

	/**
	 * 四楼
	 * @param list
	 */
	private void LoadingSiLouData(List<JsonMap<String, Object>> list) {
		
		if(list.size() <= 0){
			return;
		}
		
		tv_silou_title.setText(list.get(0).getStringNoNull("Title2"));
		// Same tile geometry as the second floor, with the large square on the left and two
		// quarter-height tiles stacked on the right; only the list and the target layout differ.
		ArrayList<IndexInfo> arrayList = new ArrayList<IndexInfo>();
		IndexInfo info1 = new IndexInfo();
		info1.x = 0;
		info1.y = 0;
		info1.w = (int) widthPixels / 2;
		info1.h = widthPixels / 2;
		info1.imageResource = R.drawable.img_def_product;
		info1.checkIntent = 0;
		arrayList.add(info1);
		IndexInfo info2 = new IndexInfo();
		info2.x = widthPixels / 2 + width;
		info2.y = 0;
		info2.w = widthPixels / 2;
		info2.h = (widthPixels - 2 * width) / 4;
		info2.imageResource = R.drawable.img_def_product;
		info2.checkIntent = 0;
		arrayList.add(info2);
		IndexInfo info3 = new IndexInfo();
		info3.x = widthPixels / 2 + width;
		info3.y = (widthPixels - 2 * width) / 4 + width;
		info3.w = widthPixels / 2;
		info3.h = (widthPixels - 2 * width) / 4;
		info3.imageResource = R.drawable.img_def_product;
		info3.checkIntent = 0;
		arrayList.add(info3);

		if (list != null) {
			ll_silou.removeAllViews();
			for (int i = 0; i < Math.min(3, list.size()); i++) {
				arrayList.get(i).topicUrl = list.get(i).getStringNoNull("Path");
				arrayList.get(i).topicId = list.get(i).getStringNoNull("ProductId");
				arrayList.get(i).plateInfoId = list.get(i).getStringNoNull("PlateInfoId");
				arrayList.get(i).topicName = list.get(i).getStringNoNull("Title");
			}
		}

		View view = AutoViewHelper.getHomeTopicView(this, arrayList);
		ll_silou.addView(view);
	}
	
	
	
	/**
	 * 功能按钮
	 * @param list
	 * @param linearLayout
	 */
	private void LoadingF1Data(List<JsonMap<String, Object>> list,LinearLayout linearLayout) {
		if(list.size() <= 0){
			return;
		}
		// One tile per list item, with no cap on the count. Only the height is set here: for
		// widthPixels 1080 it is 1080 * 174 / 641 = 293 pixels after integer division. Each call
		// rebuilds only its own target layout, so the four picture groups are independent.
		ArrayList<IndexInfo> arrayList = new ArrayList<IndexInfo>();
		if (list != null) {
			linearLayout.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				IndexInfo info1 = new IndexInfo();
				info1.h =widthPixels*174/641;
				info1.imageResource = R.drawable.img_def_product;
				info1.checkIntent = 0;
				info1.topicUrl = list.get(i).getStringNoNull("Path");
				info1.topicId = list.get(i).getStringNoNull("ProductId");
				info1.plateInfoId = list.get(i).getStringNoNull("PlateInfoId");
				info1.topicName = list.get(i).getStringNoNull("Title");
				arrayList.add(info1);
				
			}
		}
		View view = AutoViewHelper.getHomeTopicView1(this, arrayList);
		linearLayout.addView(view);
	}
	

	// 更新倒计时文本
	private void fulsuQiangGouShiJian() {
		// In this file it is called only from setAdatper_all, once per load.
		tv_qianggou_shijian.setTime(qg_time);
		qg_time = qg_time - 1;
	}

	/**
	 * 分类菜单
	 */
	private void setAdapter_menu() {

		// Pairs each CommonData.indexMenuPic entry with the string resource at the same index in
		// indexMenuName, so the two arrays must stay aligned and indexMenuName must be at least as
		// long.
		List<JsonMap<String, Object>> menu_content = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < CommonData.indexMenuPic.length; i++) {
			JsonMap<String, Object> temp = new JsonMap<String, Object>();
			temp.put("Path", CommonData.indexMenuPic[i]);
			temp.put("Title", getString(CommonData.indexMenuName[i]));
			menu_content.add(temp);
		}

		IndexMenuGridViewAdapter menuAdapter = new IndexMenuGridViewAdapter(
				this, menu_content, R.layout.item_index_menu, new String[] {
						"Path", "Title" }, new int[] {
						R.id.i_ib_caidan_maichang, R.id.i_ib_caidan_name },
						R.drawable.img_def_product);
		gv_menu.setAdapter(menuAdapter);
		gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(IndexActivity.this,
						ProductAdvertisListActivity.class);
				
				// Actions depend on grid position, so reordering the CommonData arrays changes
				// what each item does. Positions 0 to 2 open the advert list with a fixed id, 3
				// shows a toast, 4 and 7 switch the main tab host to tabs 1 and 4, and any other
				// position does nothing.
				switch (position) {
				case 0:
					intent.putExtra(
							"msg1",
							getString(R.string.index_caidan_cuxiao));
					intent.putExtra(
							"msg2",
							"38");
					startActivity(intent);
					break;
				case 1:
					intent.putExtra(
							"msg1",
							getString(R.string.index_menu_specialty));
					intent.putExtra(
							"msg2",
							"43");
					startActivity(intent);
					break;
				case 2:
					intent.putExtra(
							"msg1",
							getString(R.string.index_menu_global_purchase));
					intent.putExtra(
							"msg2",
							"44");
					startActivity(intent);
					break;
				case 3:
					toast.showToast(R.string.developing_toast);
					break;
				case 4:
					getMyApplication().getMain().getTabHost()
							.setCurrentTab(1);
					break;
				case 7:
					getMyApplication().getMain().getTabHost()
							.setCurrentTab(4);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 刷新所有adapter(热门列表,推荐gridview)
	 * 
	 * @param data
	 *            显示热门和推荐商品区域
	 * @param list
	 *            推荐商品数据
	 */
	private void setAdatper_all(JsonMap<String, Object> data, List<JsonMap<String, Object>> list) {
		// data is the HomePurchase object: its purchase list fills the horizontal strip and its
		// remainingTime starts the countdown. An empty purchase list hides the whole strip
		// section.
		List<JsonMap<String, Object>> data_1 = data.getList_JsonMap("GetMobileHomePurchaseList");
		
		
		if (data_1.size() != 0 && data_1 != null) {
			if (data_1.size() != 0 || data_1 != null) {
				data_remen = data_1;
				// remainingTime must be present and a whole number, since it goes through
				// Long.parseLong.
				qg_time = Long.parseLong(data.get("remainingTime").toString());
				fulsuQiangGouShiJian();
				adapter_remen = new SecondShopAdapter(this, data_1,
						R.layout.item_index_tuijian,
						new String[] { "Path", "Title" },
						new int[] { R.id.i_i_aiv_rendian_pic }, R.drawable.img_def_product);
				ViewGroup.LayoutParams lp = hlv_remen.getLayoutParams();
				// Strip height is a third of the screen width plus 60 pixels, e.g. 1080 / 3 + 60 =
				// 420.
				lp.height = UnitTransformUtil.getScreenWidth(this) / 3+60;
				hlv_remen.setLayoutParams(lp);
				hlv_remen.setAdapter(adapter_remen);
				adapter_remen.notifyDataSetChanged();

				// The click handler reads data_remen at click time, so it follows the list
				// assigned by the latest load.
				hlv_remen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(IndexActivity.this,
								MyProductInfoActivity.class);
						intent.putExtra("msg1",
								data_remen.get(position).getString("Title"));
						intent.putExtra("msg2",
								data_remen.get(position).getString("ProductId"));
						
						startActivity(intent);
					}
				});
			}
		}else {
			ll_remen.setVisibility(View.GONE);
		}

		// The recommendation grid takes its section title from the first item's Title2, and its
		// click handler reads data_tuijian at click time.
		if (list.size() != 0 && list != null) {
			if (list.size() != 0 || list != null) {
				data_tuijian = list;
				Log.i(getClass().getName(), "data_tuijian"+data_tuijian);
				
				adapter_tuijian = new IndexGridViewAdapter(this, list,
						R.layout.item_index_gv_tuijian,  
						new String[] { "Path", "Title" }, new int[] {
								R.id.i_i_aiv_rendian_pic, R.id.i_i_tv_rendian_name },
						R.drawable.img_def_product);
				tv_lowprice_title.setText(list.get(0).getStringNoNull("Title2"));
				gv_product.setAdapter(adapter_tuijian);
				adapter_tuijian.notifyDataSetChanged();

				gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(IndexActivity.this,
								MyProductInfoActivity.class);
						intent.putExtra("msg1",
								data_tuijian.get(position).getString("Title"));
						intent.putExtra("msg2",
								data_tuijian.get(position).getString("ProductId"));
						startActivity(intent);
					}
				});
			}

		}

	}

	/**
	 * 切换到搜索页
	 * 
	 * @param v
	 */
	public void seach(View v) {
		// Bound to both the keyword field and the search button; it only switches the main tab
		// host to tab 2.
		getMyApplication().getMain().getTabHost()
				.setCurrentTab(2);
	}

	/**
	 * 扫描二维码
	 * 
	 * @param v
	 */
	public void camera(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
	}

	/**
	 * 快速下单
	 * 
	 * @param v
	 */
	public void toAddOrder(View v) {
		Intent intent = new Intent(this, MyShoppingAddOrderActivity.class);
		startActivity(intent);
	}

	// 广告栏目点击事件:跳转广告商品列表界面
	public void guanggaoItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Same mapping as the listener set in flushGuangGao: the gallery position modulo the
		// banner count picks the item whose Title and PlateInfoId become msg1 and msg2.
		position = position % data_guanggao.size();
		Intent intent = new Intent(this, ProductAdvertisListActivity.class);
		intent.putExtra("msg1",
				data_guanggao.get(position).getString("Title"));
		intent.putExtra(
				"msg2",
				data_guanggao.get(position).getString("PlateInfoId"));
		startActivity(intent);
	}

	/**
	 * Request codes passed to GetDataUtil and handed back as the callback object, which
	 * callBackResult compares to route each reply.
	 */
	private final int what_getIndexHome = 1, what_flushUserCart = 2;

	/**
	 * 请求首页数据
	 */
	private void getDate_remen() {
		// Posts with no parameters; the reply carries every home section in one record.
		loadingToast.show();
		new GetDataUtil(callBackResult).doPost(
				"/ProudctWebService.asmx/GetAdContentListNew",
				what_getIndexHome);
	}

	// 软件退出
	@Override
	public void onBackPressed() {
		ExitApp();
	}

	public void ExitApp() {
		// Two back presses within 2000 ms end the app; a slower second press shows the hint again
		// and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.exit_tv_app),
					Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else {
			exitApp();
		}
	}

	public void exitApp() {
		// Kills the whole process rather than only finishing this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int indexId, Object obj, SingletEntity result) {
			// Dismissed before the result is checked, so the loading toast closes on success,
			// server error and network error alike.
			loadingToast.dismiss();
			// indexId 1 means a reply arrived and -1 a network failure; other values are ignored.
			if (indexId == 1) {
				Integer what = (Integer) obj;
				String code = result.getCode();
				String msg = result.getMsg();
				if (what.intValue() == what_getIndexHome) {
					// Code "0" marks success, otherwise the server's message is shown. Only the
					// first record of the parsed list is used.
					if ("0".equals(code)) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getList_JsonMap(result.getInfo());

						if(list.size() > 0){
							JsonMap<String, Object> data = list.get(0);
							// The banner is filled first. Each later section loader returns early
							// on its own empty list without affecting the others.
							flushGuangGao(data
									.getList_JsonMap("GetMobileHomeBannerList"));
							setAdatper_all(
									data.getJsonMap("HomePurchase"),
									data.getList_JsonMap("GetMobileProductsList"));
							LoadingErLouData(data.getList_JsonMap("GetMobileHomeFlashList"));
							LoadingSanLouData(data.getList_JsonMap("GetMobileHomeFindList"));
							LoadingSiLouData(data.getList_JsonMap("GetMobileHomeOverflowList"));
							LoadingF1Data(data.getList_JsonMap("GetMobileF1List"),one_picture_group);
							LoadingF1Data(data.getList_JsonMap("GetMobileF2List"),two_picture_group);
							LoadingF1Data(data.getList_JsonMap("GetMobileF3List"),three_picture_group);
							LoadingF1Data(data.getList_JsonMap("GetMobileF4List"),four_picture_group);
						}
					} else {
						toast.showToast(msg);
					}
				} else if (what.intValue() == what_flushUserCart) {
					JsonMap<String, Object> jsonMap = JsonParseHelper
							.getJsonMap_JsonMap(result.getInfo(), "Info");

					MyLog.logMessage("what_flushUserCartwhat_flushUserCart\u6570\u636e",
							jsonMap + "");
					// Total is parsed with Integer.parseInt, so it must be a whole number. An
					// empty Total leaves the stored count unchanged and the main screen is not
					// told to refresh.
					if (jsonMap.getStringNoNull("Total") != null
							&& !jsonMap.getStringNoNull("Total").equals("")) {
						getMyApplication().setShoppingCarNum(
								Integer.parseInt(jsonMap
										.getStringNoNull("Total").toString()));
						getMyApplication().getMain()
								.flushShoppingCatrProCount("yes");
					}

				}
			} else if (indexId == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

}
