/*
 * Base activity that other screens extend. It hides the title bar, closes itself when a
 * shopping-cart broadcast arrives, and prepares a payment helper. It also runs an advertisement
 * gallery: flushGuangGao binds the ad list to a MyGallery, starts it near the middle of a huge
 * index range, and redraws a row of indicator images on each selection change, while clicks are
 * routed through intentPublicMethod by link type. FulstTimerTask posts to handler, which moves the
 * gallery forward unless it is being touched or was just released. getPayData loads payment
 * settings from the server into Confing and Keys before starting payment, and setWindowAlpa
 * animates the window's opacity.
 */
package com.software.liujiawang;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.software.liujiawang.activity.MyProductInfoActivity;
import com.software.liujiawang.activity.ProductAdvertisListActivity;
import com.software.liujiawang.activity.ProductInfoShopInfoActivity;
import com.software.liujiawang.activity.ProductListActivity;
import com.software.liujiawang.activity.WebActivity;
import com.software.liujiawang.adapter.ShopAdvertisingAdapter;
import com.software.liujiawang.util.Confing;
import com.software.liujiawang.view.MyGallery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class MyActivity extends IntrusionActivity {
	private final String TAG = MyActivity.class.getSimpleName();
	/**
	 * The receiver below reacts only to an intent carrying exactly this action string.
	 */
	public final String GoShoppingCartBroadcastReceiver_ActionName = "GoShoppingCartBroadcastReceiver";// 返回购物车功能的广播，返回的时候将自己退出
	/**
	 * Each instance registered in onCreate finishes its activity when the broadcast arrives.
	 */
	public BroadcastReceiver goShoppingCartBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (GoShoppingCartBroadcastReceiver_ActionName
					.equals(intent.getAction())) {
				finish();
			}
		}
	};

	protected GetServicesDataUtil getDataUtil;

	private UsedMobileSecurePayHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, because window features must be requested before any
		// content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getDataUtil = GetServicesDataUtil.init();
		// Registration errors are swallowed; the matching unregister in onDestroy is wrapped the
		// same way so teardown does not throw.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(GoShoppingCartBroadcastReceiver_ActionName);
			registerReceiver(goShoppingCartBroadcastReceiver, filter);
		} catch (Exception e) {
		}

		// Kept for getPayData, which hands the order to it once the server configuration has been
		// validated.
		helper = new UsedMobileSecurePayHelper(this);
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	protected final MyApplication getMyApplication() {
		return (MyApplication) getApplicationContext();
	}

	List<JsonMap<String, Object>> data_guanggao;
	// 广告滚动机
	MyGallery g_guanggao;
	// 广告滚动机的直式栏
	LinearLayout ll_guanggao;
	// 广告栏是否正被按住
	private boolean isDown = false;
	/**
	 * Time of the last ACTION_UP on the gallery; handler skips auto-scrolling for 1000 ms after
	 * it.
	 */
	private long time;

	/**
	 * Flipped by every handler message, so only every second message can move the gallery.
	 */
	private boolean isFulshGuangGao = true;

	/**
	 * Uses indicator style 0.
	 */
	protected void flushGuangGao(List<JsonMap<String, Object>> data_guanggao,
			LinearLayout ll_guanggao, MyGallery g_guanggao) {
		flushGuangGao(data_guanggao, ll_guanggao, g_guanggao, 0);
	}

	/**
	 * 刷新广告栏
	 * 
	 * @param type
	 *            0为默认指示器样式，其他值使用另一套指示器样式
	 */
	protected void flushGuangGao(List<JsonMap<String, Object>> data_guanggao,
			LinearLayout ll_guanggao, MyGallery g_guanggao, final int type) {
		this.data_guanggao = data_guanggao;
		this.ll_guanggao = ll_guanggao;
		this.g_guanggao = g_guanggao;
		this.g_guanggao.setImageNum(this.data_guanggao.size());

		// With no ads, both views are hidden and no listeners are attached; with one ad, the
		// gallery shows but the indicator row stays hidden.
		if (this.data_guanggao.size() == 0) {
			this.g_guanggao.setVisibility(View.GONE);
			this.ll_guanggao.setVisibility(View.GONE);
			return;
		} else if (this.data_guanggao.size() == 1) {
			this.g_guanggao.setVisibility(View.VISIBLE);
			this.ll_guanggao.setVisibility(View.GONE);
		} else {
			this.g_guanggao.setVisibility(View.VISIBLE);
			this.ll_guanggao.setVisibility(View.VISIBLE);
		}
		this.g_guanggao.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					time = System.currentTimeMillis();
					isDown = false;
				}
				// Returning false leaves the touch to the gallery, so scrolling and item clicks
				// still work.
				return false;
			}
		});
		if (data_guanggao.size() == 0) {
			return;
		}

		// With several ads, the start index is Integer.MAX_VALUE / 2 rounded down to a multiple of
		// the ad count, so it maps to ad 0 and leaves room to scroll either way. For 4 ads:
		// 1073741823 % 4 = 3, giving 1073741820. A single ad stays at 0 with direction 1.
		int direction = 1;
		int leftj = 0;
		if (1 < this.data_guanggao.size()) {
			leftj = Integer.MAX_VALUE / 2;
			leftj = leftj
					- ((leftj % this.data_guanggao.size() != 0) ? (leftj % this.data_guanggao
							.size())
							: 0);

			direction = -1;
		}
		ShopAdvertisingAdapter ga = new ShopAdvertisingAdapter(this,
				this.data_guanggao,// 需要绑定的数据
				R.layout.item_shop_guanggao,// 每一行的布局
				new String[] { "Path" },// 动态数组中的数据源的键对应到定义布局的View中
				new int[] { R.id.i_shop_aiv_guanggao_pic },
				R.drawable.shopinfo_guanggao_img, direction);
		this.g_guanggao.setSelection(leftj);

		this.g_guanggao.setAdapter(ga);
		// Draws the indicators once for the starting position; the listener below only reacts to
		// later selection changes.
		fulshGuangGaoZhiShiQi(leftj, type);
		this.g_guanggao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				fulshGuangGaoZhiShiQi(position, type);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// When nothing is selected, the first indicator is highlighted.
				fulshGuangGaoZhiShiQi(0, type);
			}
		});
		this.g_guanggao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Gallery positions are virtual indices, so the modulo maps back to an ad. With 4
				// ads, 1073741821 becomes 1.
				position %= MyActivity.this.data_guanggao.size();

				intentPublicMethod(
						MyActivity.this.data_guanggao.get(position).getInt(
								"LinkUrlType"),
						MyActivity.this.data_guanggao.get(position).getStringNoNull(
								"LinkUrl"),
						MyActivity.this.data_guanggao.get(position).getStringNoNull("Title"));

			}
		});
	}

	/**
	 * Chooses a screen by link type: 1 product, 2 category list, 3 promotion list, 5 web page, 6
	 * shop. msg1 carries the title or a fixed label and msg2 carries the url. Any other type,
	 * including 4, starts nothing.
	 */
	public void intentPublicMethod(int type, String url, String title) {
		Intent intent = new Intent();
		if (type == 1) {// 商品
			// 广告栏商品跳转到商品页面
			intent = new Intent(MyActivity.this, MyProductInfoActivity.class);
			intent.putExtra("msg1", title);
			intent.putExtra("msg2", url);
			startActivity(intent);
		} else if (type == 2) {// 分类
			intent = new Intent(MyActivity.this, ProductListActivity.class);
			intent.putExtra("msg1", "分类列表");
			intent.putExtra("msg2", url);
			startActivity(intent);
		} else if (type == 3) {// 促销商品列表
			intent = new Intent(MyActivity.this,
					ProductAdvertisListActivity.class);
			intent.putExtra("msg1", "促销商品列表");
			intent.putExtra("msg2", url);
			startActivity(intent);
		} else if (type == 5) {// 外联
			intent = new Intent(MyActivity.this, WebActivity.class);
			intent.putExtra("msg1", title);
			intent.putExtra("msg2", url);
			startActivity(intent);
		} else if (type == 6) {// 店铺
			intent = new Intent(MyActivity.this, ProductInfoShopInfoActivity.class);
			intent.putExtra("msg1", title);
			intent.putExtra("msg2", url);
			startActivity(intent);
		}
	}

	/**
	 * Uses indicator style 0.
	 */
	private void fulshGuangGaoZhiShiQi(int position) {
		fulshGuangGaoZhiShiQi(position, 0);
	}

	/**
	 * 轮翻广告，添加直式旗
	 * 
	 * @param position
	 * @param type
	 *            0为默认指示器样式，其他值使用另一套指示器样式
	 */
	private void fulshGuangGaoZhiShiQi(int position, int type) {
		// The row is cleared first so repeated calls do not pile up images; with zero or one ad it
		// is left empty.
		ll_guanggao.removeAllViews();
		if (data_guanggao == null || data_guanggao.size() <= 1) {
			return;
		}
		// Turns the virtual gallery position into an ad index so that exactly one image is marked
		// as selected.
		position %= data_guanggao.size();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One params object serves every image: weight 1 shares the row width equally, with 4 px
		// side margins.
		params.setMargins(4, 0, 4, 0);
		params.weight = 1;
		for (int i = 0; i < data_guanggao.size(); i++) {
			ImageView imageView = new ImageView(this, null, R.style.defaultImgBG);
			if (type == 0) {
				if (i == position) {
					imageView
							.setImageResource(R.drawable.index_guanggao_zhishiqi_select2);
				} else {
					imageView
							.setImageResource(R.drawable.index_guanggao_zhishiqi_noselect2);
				}
			} else {
				if (i == position) {
					imageView
							.setImageResource(R.drawable.ind_selected);
				} else {
					imageView
							.setImageResource(R.drawable.ind_normal);
				}
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			ll_guanggao.addView(imageView, params);
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so messages from
	 * the timer thread are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Each message flips the flag, so the first message returns and the second goes on,
			// which halves the scroll rate.
			isFulshGuangGao = !isFulshGuangGao;
			if (!isFulshGuangGao || isDown) {
				return;
			}
			if (System.currentTimeMillis() - time <= 1000) {
				return;
			}
			if (data_guanggao == null || data_guanggao.size() <= 1) {
				return;
			}
			int position = g_guanggao.getSelectedItemPosition();
			// At Integer.MAX_VALUE, position + 1 would overflow, so the position is reset to the
			// aligned middle index, the same value flushGuangGao starts from.
			if (position == Integer.MAX_VALUE) {
				position = Integer.MAX_VALUE / 2;
				position = position
						- ((position % data_guanggao.size() != 0) ? (position % data_guanggao
								.size()) : 0);
			}
			// Moves the gallery one item forward, which fires onItemSelected and redraws the
			// indicators.
			g_guanggao.setSelection(position + 1);
		}
	};

	/**
	 * Runs on a timer thread and only posts an empty message, leaving all view work to handler.
	 */
	public class FulstTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Posts the order to the payment-config service. The callback reads only the first returned
	 * record, stores its fields in Confing, and calls helper.play with the caller's callback only
	 * when every required field is non-empty. An empty reply or a missing field shows the
	 * network-error toast instead.
	 */
	public void getPayData(final String orderNum, final String proListStr,
			final double money, final UsedMobileSecurePayHelper.IPayCallBack callBack) {
		GetDataUtil getDataUtil = new GetDataUtil(
				new GetDataUtil.ICallBackResult() {
					@Override
					public void resultReturn(int useId, Object ex,
							SingletEntity result) {
						List<JsonMap<String, Object>> json = JsonParseHelper
								.getList_JsonMap(result.getInfo());
						if (json.size() == 0) {
							toast.showToast(R.string.neterror);
						} else {
							JsonMap<String, Object> getData = json.get(0);
							Confing.PayPartnerID = getData.getStringNoNull("PartnerID");
							Confing.PaySellerNo = getData.getStringNoNull("SellerNo");
							Confing.PayPrivateKey = getData.getStringNoNull("PrivateKey");
							Confing.RSA_ALIPAY_PUBLIC = getData
									.getStringNoNull("AlipayPublicKey");
							Confing.PayNotifyUrl = getData.getStringNoNull("NotifyUrl");

							// Missing values fall back to 30 and 10, and the student discount
							// falls back to 1.0.
							Confing.ValidationCodeEffectionTime = getData
									.getInt("ValidationCodeEffectionTime", 30);
							Confing.PageSize = getData.getInt("PageSize", 10);
							getMyApplication().setStudentdiscount(getData.getDouble("StudentPriceDiscount", 1.0));
							
							Log.i(TAG, "StudentPriceDiscount=" + getMyApplication().getStudentdiscount());
							// This check runs after the fields are stored, so a rejected reply
							// still overwrites the earlier Confing values.
							if ("".equals(Confing.PayPartnerID)
									|| "".equals(Confing.PaySellerNo)
									|| "".equals(Confing.PayPrivateKey)
									|| "".equals(Confing.PayNotifyUrl)
									|| "".equals(Confing.RSA_ALIPAY_PUBLIC)) {
								toast.showToast(R.string.neterror);
								return;
							}
							// Only a validated reply is copied into the static Keys fields, and
							// this happens before helper.play is called.
							Keys.PRIVATE = Confing.PayPrivateKey;
							Keys.DEFAULT_PARTNER = Confing.PayPartnerID;
							Keys.DEFAULT_SELLER = Confing.PaySellerNo;
							Keys.URL = Confing.PayNotifyUrl;
							Keys.PUBLIC = Confing.RSA_ALIPAY_PUBLIC;
							helper.play(orderNum, proListStr, money, callBack);
						}
					}
				});
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("orderNum", orderNum);
		value.put("proListStr", proListStr);
		// The amount is sent as text by string concatenation; 12.5 becomes "12.5".
		value.put("money", money + "");
		getDataUtil.doPostMap("/ShoppingCartWebService.asmx/GetWebAlipayConfig", "data",
				value, 1);
	}

	/**
	 * 网络是否已连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns that network's isAvailable result.
		if (context != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// 判断当前网络是否可用
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void setWindowAlpa(final boolean isFull) {
		// Returns at once below API 11, where ValueAnimator does not exist.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // API 11
			return;
		}
		final Window window = getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		// The animation changes lp.alpha, the window's own opacity, over 400 ms. The same lp
		// object is changed and reapplied on every frame.
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ValueAnimator animator;
		// isFull fades from 1.0 to 0.5; false runs the reverse, from 0.5 back to 1.0.
		if (isFull) {// 从1.0变暗到0.5
			animator = ValueAnimator.ofFloat(1.0f, 0.5f);
		} else {// 从0.5恢复到1.0
			animator = ValueAnimator.ofFloat(0.5f, 1.0f);

		}
		animator.setDuration(400);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = ((Float) animation.getAnimatedValue()).floatValue();
				lp.alpha = alpha;
				window.setAttributes(lp);
			}

		});
		animator.start();
	}
}
