/*
 * Builds the Ocean tab screen from one network reply and keeps its banner and headline rotators
 * running. getIndexAllData posts a request whose reply reaches callBackResult; that callback
 * caches the raw reply, fills the looping banner gallery, the two-line headline switcher and four
 * sections (activities, hot products, exchange, transfer posts), and hides any section whose list
 * is missing or empty. A Timer ticks once a second into a main-thread Handler that moves the
 * gallery on, skipping while a finger is down or within a second of lifting. A second Handler loop
 * started once by setTextTimer flips the headline switcher every three seconds. Every banner,
 * headline and list click goes through intentPublicMethod, which picks the target screen from a
 * numeric link type.
 */
package com.software.liujiawang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import android.widget.ViewSwitcher.ViewFactory;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.IndexAdvertisingAdapter;
import com.software.liujiawang.adapter.OceanActivityAdapter;
import com.software.liujiawang.adapter.OceanChangeAdapter;
import com.software.liujiawang.adapter.OceanHotProductAdapter;
import com.software.liujiawang.adapter.OceanHotProductAdapter.IBtnFunClickCallBack;
import com.software.liujiawang.adapter.OceanPostAdapter;
import com.software.liujiawang.util.UnitTransformUtil;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.GridViewNoScroll;
import com.software.liujiawang.view.ListViewNoScroll;
import com.software.liujiawang.view.MyGallery;
import com.software.liujiawang.view.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 大海
 *
 */
public class OceanActivity extends AymActivity {

	// 自定义刷新ScrollView
	@ViewInject(id = R.id.pull_refresh_scrollview_homeindex)
	private PullToRefreshScrollView refreshScrollView;
	// 循环轮播
	@ViewInject(id = R.id.i_g_guanggao)
	private MyGallery g_guanggao;
	/**
	 * Banner rows from the latest reply; flushGuangGao replaces this list, and the gallery, its
	 * indicator dots and the auto-advance handler all read positions modulo its size.
	 */
	private List<JsonMap<String, Object>> data_guanggao;
	// 公告viewswitcher 广告标题展示
	@ViewInject(id = R.id.viewswitcher_title)
	private ViewSwitcher viewswitcher_title;
	/**
	 * Set in onCreate before the switcher factory is installed, because makeView inflates the
	 * headline layout with it.
	 */
	private LayoutInflater newsInflater;
	/**
	 * Points at the text views of the switcher view being filled; setNewsView re-aims it at the
	 * hidden next view before each setNewsData call.
	 */
	private ViewHolder holder;
	/**
	 * Headline rows; index walks through it two at a time, and the headline click listeners read
	 * it at click time, not when they were set.
	 */
	private List<JsonMap<String, Object>> data_news;
	// gallery 滑动状态
	private boolean isDown = false;
	// 开启自动获取图片线程
	private Timer timer;
	/**
	 * The Timer's single task; the null check in onCreate creates it only if it does not already
	 * exist.
	 */
	@SuppressWarnings("rawtypes")
	private FulstTimerTask timerTask;
	/**
	 * Screen width in pixels, read back from the application object right after onCreate stores it
	 * there.
	 */
	private int widthPixels;
	// 用于判断图片加载线程是否执行真实代码
	private boolean isFulshGuangGao = true;
	/**
	 * Stays true until setTextTimer first runs, so later pull-to-refresh replies do not start a
	 * second repeating headline loop.
	 */
	private boolean Isfirst = true;

	// 轮播广告索引
	@ViewInject(id = R.id.i_ll_guanggao_zhishiqi)
	private LinearLayout ll_guanggao;

	@ViewInject(id = R.id.ll_news_view)
	private LinearLayout ll_news_view;
	@ViewInject(id = R.id.ll_news_viewbg)
	private LinearLayout ll_news_viewbg;
	/**
	 * Position in data_news of the first headline to show next; setNewsData sets it past the pair
	 * it shows, and the headline loop adds one more before the next call.
	 */
	private int index = 0;

	// 活动
	@ViewInject(id = R.id.ocean_activity_gvns)
	private GridViewNoScroll ocean_activity_gvns;
	@ViewInject(id = R.id.ocean_ll_activity)
	private LinearLayout ocean_ll_activity;
	@ViewInject(id = R.id.ocean_activity_tv_name)
	private TextView ocean_activity_tv_name;

	// 大海转赠贴
	@ViewInject(id = R.id.ocean_changepost_gvns)
	private GridViewNoScroll ocean_changepost_gvns;
	@ViewInject(id = R.id.ocean_rl_changepost)
	private RelativeLayout ocean_rl_changepost;
	@ViewInject(id = R.id.ocean_changeppost_tv_name)
	private TextView ocean_changeppost_tv_name;

	// 大洋兑换
	@ViewInject(id = R.id.ocean_changeocean_gvns)
	private GridViewNoScroll ocean_changeocean_gvns;
	@ViewInject(id = R.id.ocean_rl_changeocean)
	private RelativeLayout ocean_rl_changeocean;
	@ViewInject(id = R.id.ocean_changeocean_ll)
	private LinearLayout ocean_changeocean_ll;
	@ViewInject(click = "ItemClick", id = R.id.ocean_ll_changeoceanmore)
	private LinearLayout ocean_ll_changeoceanmore;
	@ViewInject(id = R.id.ocean_changeocean_tv_name)
	private TextView ocean_changeocean_tv_name;

	// 商品区
	@ViewInject(id = R.id.ocean_hotproduct_list_lvns)
	private ListViewNoScroll ocean_hotproduct_list_lvns;
	@ViewInject(id = R.id.ocean_ll_hotproduct)
	private LinearLayout ocean_ll_hotproduct;
	@ViewInject(id = R.id.ocean_hotproduct_tv_name)
	private TextView ocean_hotproduct_tv_name;

	// 大海大转赠
	@ViewInject(click = "ItemClick", id = R.id.ocean_ll_addpost)
	private LinearLayout ocean_ll_addpost;
	@ViewInject(click = "ItemClick", id = R.id.ocean_ll_postmore)
	private LinearLayout ocean_ll_postmore;

	// 大海
	private OceanActivityAdapter oceanActivityAdapter;
	private OceanHotProductAdapter oceanHotProductAdapter;
	/**
	 * These four lists start empty and are replaced by the setXList methods only when a reply
	 * carries a non-empty list, so click handlers index into the latest non-empty data.
	 */
	private List<JsonMap<String, Object>> listActivity = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listHotProduct = new ArrayList<JsonMap<String, Object>>();
	private OceanPostAdapter oceanPostAdapter;
	private OceanChangeAdapter oceanChangeAdapter;
	private List<JsonMap<String, Object>> listChangePost = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listChangeOcean = new ArrayList<JsonMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any injected view field is used below; initActivityTitle
		// then sets the title text without the second option.
		super.onCreate(savedInstanceState);
		// 设置标题
		setContentView(R.layout.activity_ocean);
		initActivityTitle(getResources().getString(R.string.main_newtab3), false);
		// Screen size is read once here in pixels, converted to dp, and both forms are stored on
		// the application object for other screens.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// 获取全局变量屏幕长宽度
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// 转化为dp 或者px
		int widthdp = UnitTransformUtil.px2dip(this, width);
		int hightdp = UnitTransformUtil.px2dip(this, height);

		// 保存到全局变量中
		getMyApplication().setWidthdp(widthdp);
		getMyApplication().setHightdp(hightdp);
		getMyApplication().setWidthpx(width);
		getMyApplication().setHightpx(height);

		// 获取图片宽度赋值给全局变量
		widthPixels = getMyApplication().getWidthpx();

		// 开始自动加载图片的定时器任务
		timer = new Timer();
		// The inflater must exist before setFactory below, since the factory calls makeView right
		// away to build the switcher's views.
		newsInflater = LayoutInflater.from(this);

		if (timerTask == null) {
			timerTask = new FulstTimerTask();
		}
		// First tick after one second, then every second; each tick only posts a message, and
		// handler decides whether the gallery actually moves.
		timer.schedule(timerTask, 1000, 1000);

		try {
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
		}

		// Tracks the finger on the banner so auto-advance pauses while it is pressed and for a
		// second after release.
		g_guanggao.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸事件按下时、为true
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The lift time is what handler compares against, so a banner swiped by hand
					// stays put for at least one more second.
					time = System.currentTimeMillis();
					// 手指抬起时、为false
					isDown = false;
				}
				// Returning false leaves the event to the gallery, so swiping and item clicks
				// still work.
				return false;
			}
		});

		// 设置刷新模式为下拉
		refreshScrollView.setMode(Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The exchange list is cleared and its grid hidden before reloading; the callback
				// shows the grid again only if the new reply has a non-empty proList.
				listChangeOcean.clear();
				ocean_changeocean_gvns.setVisibility(View.GONE);
				getIndexAllData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});

		// 启动该页面时、重新加载网络数据
		getIndexAllData();

		// viewswitcher_title广告轮播
		viewswitcher_title.setFactory(new ViewFactory() {
			// Each view the switcher builds uses the same two-line headline layout; holder points
			// at the last one built until setNewsView re-aims it.
			@SuppressLint("InflateParams")
			@Override
			public View makeView() {
				holder = new ViewHolder();
				LinearLayout ll = (LinearLayout) newsInflater.inflate(R.layout.layout_ocean_news_view, null);
				holder.tv_newsType1 = (TextView) ll.findViewById(R.id.tv_news_type1);
				holder.tv_newsContent1 = (TextView) ll.findViewById(R.id.tv_news_content1);
				holder.tv_newsType2 = (TextView) ll.findViewById(R.id.tv_news_type2);
				holder.tv_newsContent2 = (TextView) ll.findViewById(R.id.tv_news_content2);
				return ll;
			}
		});

		// The five heights below scale with screen width so the strips keep a fixed shape; on a
		// 1080-pixel screen the headline strip gets 1080*62/421 = 159 and each section header
		// 1080*36/450 = 86 after integer division.
		int screentWidth = ScreenUtil.getScreenWidth(this);

		// 设置广告轮播高度
		LayoutParams newsLayoutParams = ll_news_viewbg.getLayoutParams();
		newsLayoutParams.height = screentWidth * 62 / 421;
		ll_news_viewbg.setLayoutParams(newsLayoutParams);

		// 设置活动高度
		LayoutParams activityLayoutParams = ocean_ll_activity.getLayoutParams();
		activityLayoutParams.height = screentWidth * 36 / 450;
		ocean_ll_activity.setLayoutParams(activityLayoutParams);

		// 设置热门商品高度
		LayoutParams hotproductLayoutParams = ocean_ll_hotproduct.getLayoutParams();
		hotproductLayoutParams.height = screentWidth * 36 / 450;
		ocean_ll_hotproduct.setLayoutParams(hotproductLayoutParams);

		// 设置大海转赠贴高度
		LayoutParams changepostLayoutParams = ocean_rl_changepost.getLayoutParams();
		changepostLayoutParams.height = screentWidth * 36 / 450;
		ocean_rl_changepost.setLayoutParams(changepostLayoutParams);

		// 设置大洋兑换高度
		LayoutParams hotchangeoceanLayoutParams = ocean_rl_changeocean.getLayoutParams();
		hotchangeoceanLayoutParams.height = screentWidth * 36 / 450;
		ocean_rl_changeocean.setLayoutParams(hotchangeoceanLayoutParams);
	}

	/**
	 * Re-counts the shopping cart on every return to this screen, telling the main screen whether
	 * a user is logged in.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 购物车数量刷新
		if (LoginUtil.isLogin(this)) {
			// 购物车数目刷新
			getMyApplication().getMain().flushShoppingCatrProCount("yes");
		} else {
			getMyApplication().getMain().flushShoppingCatrProCount("no");
		}
	}

	/**
	 * Bound through the click attribute of the injected add-post, post-more and exchange-more
	 * views; any other view id does nothing.
	 */
	@SuppressLint("ShowToast")
	public void ItemClick(View v) {
		int viewid = v.getId();
		Intent intent = new Intent();
		switch (viewid) {
		case R.id.ocean_ll_addpost:
			// Adding a transfer post needs a login; without one a notice is shown, the login
			// screen opens and nothing else starts.
			if (!LoginUtil.isLogin(this)) {
				toast.showToast(R.string.shopping_nologin);
				startActivity(new Intent(this, NewLoginActivity.class));
				return;
			}
			intent = new Intent(this, CommitTransferstickerActivity.class);
			intent.putExtra("msg1", "add");
			intent.putExtra("msg2", "0");
			intent.putExtra("msg4", true);
			startActivity(intent);
			break;
		case R.id.ocean_ll_postmore:
			intent = new Intent(this, OceanTransferstickerMoreActivity.class);
			startActivity(intent);
			break;
		case R.id.ocean_ll_changeoceanmore:
			intent = new Intent(this, MoreOceanChangeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a self-rescheduling Handler loop: the first run comes after one second, then every
	 * three seconds, and it keeps posting even while data_news is null or empty so headlines
	 * resume once a reply fills them.
	 */
	public void setTextTimer() {
		Isfirst = false;
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 如果循环执行
				if (data_news != null && data_news.size() > 0) {
					// Moves past the pair just shown; with four headlines the pairs go (0,1) then
					// (2,3), because setNewsData already stepped index once and this step lands on
					// 2, then 4 wraps to 0.
					index++;
					setNewsView();
					setNewsData();
					// Fill first, then show, because setNewsView and setNewsData write into the
					// switcher's hidden view and showNext then brings that view into sight.
					viewswitcher_title.showNext();
				}
				handler.postDelayed(this, 3000);
			}
		}, 1000);
	}

	/**
	 * Looks up the text views inside the switcher's next, hidden view, so the following
	 * setNewsData writes into what showNext will reveal rather than what is on screen.
	 */
	public void setNewsView() {
		holder = new ViewHolder();
		LinearLayout nextView = (LinearLayout) viewswitcher_title.getNextView();
		holder.tv_newsType1 = (TextView) nextView.findViewById(R.id.tv_news_type1);
		holder.tv_newsContent1 = (TextView) nextView.findViewById(R.id.tv_news_content1);
		holder.tv_newsType2 = (TextView) nextView.findViewById(R.id.tv_news_type2);
		holder.tv_newsContent2 = (TextView) nextView.findViewById(R.id.tv_news_content2);
	}

	public void setNewsData() {
		// Wraps to the start when the loop has walked past the end; the caller must have checked
		// that data_news is not empty, since get(0) follows.
		if (index >= data_news.size()) {
			index = 0;
		}
		holder.tv_newsContent1.setText(data_news.get(index).getStringNoNull("Title").toString().trim());
		// The two shown positions are captured as finals because index keeps changing; e.g. with
		// three headlines and index 2 the first line shows item 2 and second is 3, which the click
		// listener wraps to item 0.
		final int first = index;
		index++;
		final int second = index;
		// The second line is written only when a next item exists in the list.
		if (index < data_news.size()) {
			holder.tv_newsContent2.setText(data_news.get(index).getStringNoNull("Title").toString().trim());
		}
		holder.tv_newsContent1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The modulo keeps the shown position inside data_news at click time, because it can
				// point past the end after setNewsData. The size() == 0 test avoids a division by
				// zero.
				int pos = first % (data_news.size() == 0 ? 1 : data_news.size());
				intentPublicMethod(data_news.get(pos).getInt("LinkUrlType"), data_news.get(pos).getStringNoNull("LinkUrl"), data_news.get(pos).getStringNoNull("Title"), true);
			}
		});
		holder.tv_newsContent2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = second % (data_news.size() == 0 ? 1 : data_news.size());
				intentPublicMethod(data_news.get(pos).getInt("LinkUrlType"), data_news.get(pos).getStringNoNull("LinkUrl"), data_news.get(pos).getStringNoNull("Title"), true);
			}
		});
	}

	/**
	 * 首页广告轮播
	 * 
	 * @param guangGao
	 */
	private void flushGuangGao(List<JsonMap<String, Object>> guangGao) {
		// 轮播广告集合
		data_guanggao = guangGao;
		// 没有广告不显示任何图片
		if (data_guanggao.size() == 0) {
			// With no banners nothing is set up and the gallery keeps whatever adapter it had.
			return;
		}

		// Gallery适配器
		IndexAdvertisingAdapter adapterGallery = new IndexAdvertisingAdapter(this, data_guanggao, R.layout.item_index_guanggao, new String[] { "Path" }, new int[] { R.id.i_i_aiv_guanggao_pic }, R.drawable.homeindex_guanggao_img);
		// The adapter receives the same list object as data_guanggao, and each row's "Path" value
		// fills the picture view.
		g_guanggao.setAdapter(adapterGallery);

		// 求广告滚动的起始位置
		int po = Integer.MAX_VALUE / 2;
		// Starts near the middle of the gallery's int range on a multiple of the banner count, so
		// the first banner shows and the user can scroll far both ways; with four banners
		// 1073741823 % 4 = 3 gives start 1073741820, whose position modulo 4 is 0.
		if (Integer.MAX_VALUE / 2 % data_guanggao.size() != 0) {
			po = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % data_guanggao.size();
		}

		// 刷新智识器
		fulshGuangGaoZhiShiQi(po);

		// Every selection change, by hand or by the timer, rebuilds the dots to mark the selected
		// banner.
		g_guanggao.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int location, long arg3) {
				// 刷新智识器
				fulshGuangGaoZhiShiQi(location);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// 刷新智识器
				fulshGuangGaoZhiShiQi(0);
			}
		});

		// 设置起始位置
		g_guanggao.setSelection(po);
		g_guanggao.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				if (data_guanggao.size() == 0) {
					return;
				}
				// Gallery positions run far past the list, so they are folded back into it;
				// position 1073741821 with four banners opens banner 1.
				location = location % data_guanggao.size();
				// 轮播广告点击
				intentPublicMethod(data_guanggao.get(location).getInt("LinkUrlType"), data_guanggao.get(location).getStringNoNull("LinkUrl"), data_guanggao.get(location).getStringNoNull("Title"), false);
			}
		});
	}

	/**
	 * 刷新首页广告智识器
	 */
	private void fulshGuangGaoZhiShiQi(int location) {
		// Clears the dots first so each call rebuilds them from scratch and the count always
		// matches the current banner list.
		ll_guanggao.removeAllViews();
		// 如果只有一个只是器就不显示
		if (data_guanggao == null || data_guanggao.size() <= 1) {
			return;
		}
		// Folds the gallery position into the list range; e.g. 1073741822 with four banners marks
		// the third dot.
		location = location % data_guanggao.size();
		// 定义布局参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 指示器样式
		params.setMargins(4, 0, 4, 0);
		// 添加广告智识器
		for (int i = 0; i < data_guanggao.size(); i++) {
			// One dot per banner, drawn selected only at the folded position.
			ImageView imageView = new ImageView(this, null, R.style.defaultImgBG);
			// 设置滚动图片指示器
			if (i == location) {
				imageView.setImageResource(R.drawable.ind_selected);
			} else {
				imageView.setImageResource(R.drawable.ind_normal);
			}
			imageView.setScaleType(ScaleType.FIT_XY);
			ll_guanggao.addView(imageView, params);
		}
	}

	/**
	 * An empty list leaves the previous list, adapter and click handler in place; otherwise a new
	 * adapter is built over the new list.
	 */
	public void setActicityList(List<JsonMap<String, Object>> list_news) {
		if (list_news.size() == 0)
			return;

		this.listActivity = list_news;
		oceanActivityAdapter = new OceanActivityAdapter(this, listActivity, R.layout.item_ocean_activity_gvns, new String[] {}, new int[] {}, R.drawable.ocean_pro_img);
		ocean_activity_gvns.setAdapter(oceanActivityAdapter);

		// 活动列表项点击
		ocean_activity_gvns.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				intentPublicMethod(listActivity.get(location).getInt("LinkUrlType"), listActivity.get(location).getStringNoNull("LinkUrl"), listActivity.get(location).getStringNoNull("Title"), false);
			}
		});
	}

	/**
	 * Same pattern as setActicityList, and the adapter also gets iBtnFunClickCallBack so a row
	 * button opens the same target as tapping the row.
	 */
	public void setHotProductList(List<JsonMap<String, Object>> list_news) {
		if (list_news.size() == 0)
			return;

		this.listHotProduct = list_news;
		oceanHotProductAdapter = new OceanHotProductAdapter(this, listHotProduct, R.layout.ocean_hotproduct_list, new String[] { "Title" }, new int[] { R.id.ocean_hotproduct_tv_name }, 0, iBtnFunClickCallBack);
		ocean_hotproduct_list_lvns.setAdapter(oceanHotProductAdapter);

		// 项点击
		ocean_hotproduct_list_lvns.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				intentPublicMethod(listHotProduct.get(location).getInt("LinkUrlType"), listHotProduct.get(location).getStringNoNull("LinkUrl"), listHotProduct.get(location).getStringNoNull("Title"), false);
			}
		});
	}

	/**
	 * Builds the transfer-post grid with each item's "Title" as its text; taps on its items are
	 * consumed without opening anything.
	 */
	public void setChangePostList(List<JsonMap<String, Object>> list_news) {
		if (list_news.size() == 0)
			return;

		this.listChangePost = list_news;
		oceanPostAdapter = new OceanPostAdapter(this, listChangePost, R.layout.ocean_transferpost_list, new String[] { "Title" }, new int[] { R.id.ocean_post_tv_content }, R.drawable.ocean_image);

		ocean_changepost_gvns.setAdapter(oceanPostAdapter);

		// 项点击不做处理
		ocean_changepost_gvns.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
			}
		});
	}

	/**
	 * Builds the exchange grid from "SalesName" values; listChangeOcean and the adapter refer to
	 * the same list, so clicks resolve against the rows shown.
	 */
	public void setChangeOceanList(List<JsonMap<String, Object>> list_news) {
		if (list_news.size() == 0)
			return;

		this.listChangeOcean = list_news;
		oceanChangeAdapter = new OceanChangeAdapter(this, list_news, R.layout.ocean_postchange_list, new String[] { "SalesName" }, new int[] { R.id.ocean_postchange_tv_productname }, 0);

		ocean_changeocean_gvns.setAdapter(oceanChangeAdapter);

		// 项点击
		ocean_changeocean_gvns.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				intentPublicMethod(listChangeOcean.get(location).getInt("LinkUrlType"), listChangeOcean.get(location).getStringNoNull("LinkUrl"), listChangeOcean.get(location).getStringNoNull("Title"), false);
			}
		});
	}

	// ListView小项按钮点击回调事件
	private IBtnFunClickCallBack iBtnFunClickCallBack = new IBtnFunClickCallBack() {
		// The position indexes listHotProduct directly, and the dataMap argument is not read.
		@Override
		public void btnFunClick(int location, JsonMap<String, Object> dataMap) {
			intentPublicMethod(listHotProduct.get(location).getInt("LinkUrlType"), listHotProduct.get(location).getStringNoNull("LinkUrl"), listHotProduct.get(location).getStringNoNull("Title"), false);
		}
	};

	// 大海Home页网络请求发送标识
	private final int what_getIndexHome = 1;
	/**
	 * Time of the last finger lift on the banner gallery, written by the touch listener and read
	 * by handler; it starts at zero, so auto-advance is not delayed on first start.
	 */
	private long time;

	// 获取网络数据
	private void getIndexAllData() {
		// The loading notice shown here is dismissed at the top of callBackResult, as is the
		// pull-to-refresh spinner.
		loadingToast.show();
		// 请求网络
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPost("/VendorWebService.asmx/GetOceanArea", what_getIndexHome);
	}

	// 大海Home页网络回调方法
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		// Runs for every reply of this screen; biz is the request code passed to doPost, or -1
		// when the request failed.
		@SuppressWarnings("unchecked")
		@Override
		public void resultReturn(int biz, Object result, SingletEntity singletEntity) {
			loadingToast.dismiss();
			refreshScrollView.onRefreshComplete();
			// 首页数据返回
			if (biz == what_getIndexHome) {
				// 状态
				int state = (Integer) result;
				// 状态码，消息
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				// 请求成功
				if (state == 1) {
					if ("0".equals(code)) {
						// 转成Map
						JsonMap<String, Object> mData = JsonParseHelper.getJsonMap(singletEntity.getInfo());
						// 储存数据
						SharedPreferences preferences = getSharedPreferences("sp_index", MODE_APPEND);
						// The raw reply text is saved under key sp_indexkey in the sp_index
						// preferences before parsing the sections.
						preferences.edit().putString("sp_indexkey", singletEntity.getInfo()).commit();

						flushGuangGao(mData.getList_JsonMap("bannerList"));
						// 加载消息列表
						data_news = mData.getList_JsonMap("niList");
						// Headlines are shown only when the reply has at least one; the first fill
						// goes to the switcher's next view and the repeating loop is started on
						// the first load only.
						if (data_news != null && data_news.size() > 0) {
							holder = new ViewHolder();
							setNewsView();
							setNewsData();
							if (Isfirst) {
								setTextTimer();
							}
							ll_news_view.setVisibility(View.VISIBLE);
						} else {
							ll_news_view.setVisibility(View.GONE);
						}

						// 加载大海活动
						JsonMap<String, Object> marvellousActiveMap = mData.getJsonMap("marvellousActive");
						// Each section below follows one rule: the header and list are shown only
						// when the sub-map and its AdContentList are present and non-empty, and a
						// missing title falls back to a string resource.
						if (marvellousActiveMap != null) {
							if (marvellousActiveMap.getList_JsonMap("AdContentList") != null && marvellousActiveMap.getList_JsonMap("AdContentList").size() > 0) {
								ocean_activity_gvns.setVisibility(View.VISIBLE);
								ocean_ll_activity.setVisibility(View.VISIBLE);
								setActicityList(marvellousActiveMap.getList_JsonMap("AdContentList"));
								if (!TextUtils.isEmpty(marvellousActiveMap.getStringNoNull("Title"))) {
									ocean_activity_tv_name.setText(marvellousActiveMap.getStringNoNull("Title"));
								} else {
									ocean_activity_tv_name.setText(R.string.ocean_acticity);
								}
							} else {
								ocean_activity_gvns.setVisibility(View.GONE);
								ocean_ll_activity.setVisibility(View.GONE);
							}
						} else {
							ocean_activity_gvns.setVisibility(View.GONE);
							ocean_ll_activity.setVisibility(View.GONE);
						}

						// 加载热门商品
						JsonMap<String, Object> hotProductMap = mData.getJsonMap("hotProduct");
						if (hotProductMap != null) {
							if (hotProductMap.getList_JsonMap("AdContentList") != null && hotProductMap.getList_JsonMap("AdContentList").size() > 0) {
								setHotProductList(hotProductMap.getList_JsonMap("AdContentList"));
								if (!TextUtils.isEmpty(hotProductMap.getStringNoNull("Title"))) {
									ocean_hotproduct_tv_name.setText(hotProductMap.getStringNoNull("Title"));
								} else {
									ocean_hotproduct_tv_name.setText(R.string.ocean_hotproduct);
								}
								ocean_hotproduct_list_lvns.setVisibility(View.VISIBLE);
								ocean_ll_hotproduct.setVisibility(View.VISIBLE);
							} else {
								ocean_hotproduct_list_lvns.setVisibility(View.GONE);
								ocean_ll_hotproduct.setVisibility(View.GONE);
							}
						} else {
							ocean_hotproduct_list_lvns.setVisibility(View.GONE);
							ocean_ll_hotproduct.setVisibility(View.GONE);
						}

						// 大洋兑换
						List<JsonMap<String, Object>> proList = mData.getList_JsonMap("proList");
						// The exchange section uses a top-level proList rather than a sub-map, and
						// its header text is fixed in code.
						if (proList != null && proList.size() > 0) {
							setChangeOceanList(proList);
							ocean_changeocean_gvns.setVisibility(View.VISIBLE);
							ocean_changeocean_tv_name.setText("大洋兑换");
							ocean_changeocean_ll.setVisibility(View.VISIBLE);
							ocean_rl_changeocean.setVisibility(View.VISIBLE);
						} else {
							ocean_changeocean_gvns.setVisibility(View.GONE);
							ocean_changeocean_ll.setVisibility(View.GONE);
							ocean_rl_changeocean.setVisibility(View.GONE);

						}
						// 大洋转让贴
						List<JsonMap<String, Object>> opList = mData.getList_JsonMap("opList");
						// The transfer-post section likewise reads a top-level opList, with a
						// fixed header text.
						if (opList != null && opList.size() > 0) {
							setChangePostList(opList);
							ocean_rl_changepost.setVisibility(View.VISIBLE);
							ocean_changepost_gvns.setVisibility(View.VISIBLE);
							ocean_changeppost_tv_name.setText("大洋转让贴");
						} else {
							ocean_rl_changepost.setVisibility(View.GONE);
							ocean_changepost_gvns.setVisibility(View.GONE);
						}
					} else {
						toast.showToast(msg);
					}
				}
			}
			// 请求失败吐丝
			else if (biz == -1) {
				// A failed request only shows the network-error notice; the sections keep what the
				// last reply set.
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	/**
	 * 轮播广告定时器
	 */
	private class FulstTimerTask extends TimerTask {
		/**
		 * Runs on the Timer's own thread, so it only posts an empty message and leaves all view
		 * work to handler.
		 */
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * handler机制 轮播广告
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The handler is created while the activity object is built, so its messages run on that
		// thread and it may touch the gallery.
		@Override
		public void handleMessage(Message msg) {
			// 取反
			isFulshGuangGao = !isFulshGuangGao;
			// 如果手指没有点击屏幕 并且 距上次抬起超过1000毫秒执行真实代码逻辑
			if (isFulshGuangGao && !isDown && System.currentTimeMillis() - time > 1000) {
				// 如果广告内容为空不进行调节
				if (data_guanggao == null || data_guanggao.size() == 0) {
					return;
				}
				// Moves to the next gallery position; if the position has reached the top of the
				// int range it is first reset to the same middle start that flushGuangGao uses, so
				// the banner shown stays the first one.
				int po = g_guanggao.getSelectedItemPosition();
				if (po == Integer.MAX_VALUE) {
					po = Integer.MAX_VALUE / 2;
					if (po % data_guanggao.size() != 0) {
						po = po - po % data_guanggao.size();
					}
				}
				g_guanggao.setSelection(po + 1);
			}
		}
	};

	/**
	 * Four text views of one headline view; only the two content views are written by setNewsData.
	 */
	class ViewHolder {
		TextView tv_newsType1;
		TextView tv_newsContent1;
		TextView tv_newsType2;
		TextView tv_newsContent2;
	}

	// 判断退出程序时间
	private long exitTime = 0;

	// 物理退出监听程序
	@Override
	public void onBackPressed() {
		// Back does not just finish this screen; it goes through ExitApp's double-press check.
		ExitApp();
	}

	public void ExitApp() {
		// A first press, or one more than two seconds after the last, shows the exit notice and
		// records the time; a second press within two seconds ends the process.
		if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_tv_app), Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else {
			exitApp();
		}
	}

	/**
	 * Kills the whole app process, not just this activity, so nothing after these calls runs.
	 */
	public void exitApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Maps a link type to a screen: 1 product detail with the title, 2 category list, 3 promotion
	 * list, 4 and 5 the web screen; any other value opens nothing, and every target gets linkUrl
	 * in "msg2".
	 */
	public void intentPublicMethod(int linkUrlType, String linkUrl, String title, boolean isNews) {

		Intent intent = new Intent();
		if (linkUrlType == 1) { // 商品详情
			intent = new Intent(this, MyProductInfoActivity.class);
			intent.putExtra("msg1", title);
			intent.putExtra("msg2", linkUrl);
			startActivity(intent);
		} else if (linkUrlType == 2) {// 商品分类结果
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("msg1", "分类列表");
			intent.putExtra("msg2", linkUrl);
			startActivity(intent);
		} else if (linkUrlType == 3) {// 活动页面
			intent = new Intent(this, ProductAdvertisListActivity.class);
			intent.putExtra("msg1", "促销商品列表");
			intent.putExtra("msg2", linkUrl);
			startActivity(intent);
		} else if (linkUrlType == 4) {// H5页面
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("msg1", title);
			// Only for headlines of type 4 is linkUrl treated as a page id and wrapped into a full
			// page address; banners and list items pass linkUrl unchanged.
			if (isNews) {
				intent.putExtra("msg2", "http://m.shop.example/Home/NewPage?id=" + linkUrl + "&isApp=1"); // H5页面
			} else {
				intent.putExtra("msg2", linkUrl); // H5页面
			}
			startActivity(intent);
		} else if (linkUrlType == 5) {// 其他应用
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("msg1", title);
			intent.putExtra("msg2", linkUrl); // H5页面
			startActivity(intent);
		}

	}
}
