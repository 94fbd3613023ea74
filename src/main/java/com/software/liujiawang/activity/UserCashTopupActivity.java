/*
 * Wallet top-up screen: the user picks a payment method in a popup and enters an amount, and the
 * app creates a recharge order and pays it through Alipay or WeChat Pay. callBackResult handles
 * only replies whose what equals what_gopay, and then branches on the integer in result. Model 2
 * fills paywayData for the popup. Model 1 stores ordernumber and paymoney and calls gotopay, which
 * branches on the chosen method's name. For WeChat, a missing partner id first triggers a config
 * request (model 4) that fills the static Keys fields. A prepay-id request (model 3) follows, and
 * its reply builds and sends the PayReq. mpayBroadcastReceiver then handles the result.
 * onTextChanged keeps the amount to two decimals and tidies leading dots and zeros.
 */
package com.software.liujiawang.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.PaywayAdapter;
import com.software.liujiawang.util.Confing;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.getdata.GetDataConfing;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.wxpay.WeixiPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * @类描述：个人钱包充值界面
 */
public class UserCashTopupActivity extends AymActivity implements TextWatcher
{
	/**
	 * Tapping this label runs SelectPayway, which is bound by name through the annotation.
	 */
	@ViewInject(id = R.id.s_z_p_w_sp_upway, click = "SelectPayway")
	private TextView s_z_p_w_sp_upway;//选择支付方式
	@ViewInject(id = R.id.u_i_u_et_upmoney)
	private EditText s_money;//充值金额
	@ViewInject(id = R.id.u_p_u_bt_config, click = "topupmoney")
	private TextView bt_config;

	/**
	 * Taken from the selected row's "Name" field and compared literally in gotopay, so only the
	 * two exact names it checks lead to a payment.
	 */
	private String payway;//选择的支付方式的名称
	private List<JsonMap<String, Object>> paywayData;//选择支付方式数据

	private PaywayAdapter paywayAdapter;
	String ordernumber = null;
	String paymoney = null;
	DecimalFormat fmt = new DecimalFormat("0.00");
	private final int what_gopay = 1;//充值
	private final int what_fangshi = 2;//充值方式

	private PopupWindow ppwSelectPayWay;
	private String paywayId;//当前选择的支付方式的ID 未选择时为0
	private String str_zhifu;
	private UsedMobileSecurePayHelper helper;

	/**
	 * Built with this activity as context when the field is initialised; it is registered with the
	 * app id in onCreate and again before each send.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private PayReq req;
	/**
	 * 微信支付获取签名的 OrderNum
	 */
	private String prepayId;//prepayId 用于后续接口的调用
	/**
	 * Values 3 and 4 are also the model values that callBackResult compares against the integer in
	 * result.
	 */
	public static final int what_getWechatInfo = 3;//获取微信预支付单号
	public static final int what_getWechatConfigInfo = 4;//获取微信支付配置信息

	// 收到22时关闭界面
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 22)
			{
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_cash_top_up);
		initActivityTitle(R.string.cash_account_top_up, true);
		this.helper = new UsedMobileSecurePayHelper(this);
		// Requested at start so that paywayData is filled by the time the user opens the method
		// popup.
		getData_upway();//调取选择支付方式接口
		s_money.addTextChangedListener(this);
		msgApi.registerApp(Confing.WECHAT_APP_ID);
		req = new PayReq();

	}

	//选择支付方式
	public void SelectPayway(View v)
	{
		View view = getLayoutInflater().inflate(R.layout.ppw_item_usercashtopup_payway, null);
		ppwSelectPayWay = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ppwSelectPayWay.setAnimationStyle(R.style.popwindow_anim_style);
		// A background drawable is set so that touching outside the window dismisses the popup.
		ppwSelectPayWay.setBackgroundDrawable(new BitmapDrawable());
		ppwSelectPayWay.setFocusable(true);
		ppwSelectPayWay.setOutsideTouchable(true);
		ppwSelectPayWay.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				// Undoes the window dimming that was switched on when the popup opened.
				setWindowAlpa(false);
			}
		});
		//弹框中的listView
		ListView listview = (ListView) view.findViewById(R.id.ppw_item_listview);

		// The adapter is built only once and reused, so the last selection stays highlighted when
		// the popup is opened again, and it holds the paywayData list it was given on first open.
		if (paywayAdapter == null)
		{
			paywayAdapter = new PaywayAdapter(this, paywayData, R.layout.ppw_payway_item, new String[] {

			}, new int[] {

			}, 0);
		}
		listview.setAdapter(paywayAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only marks the row; the choice is applied when the close button is tapped.
				paywayAdapter.selectItem(position);
			}
		});
		TextView tv_isget = (TextView) view.findViewById(R.id.confirmorder_ppw_item_close);
		tv_isget.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// getSelectId returns -1 when no row is marked, and then the label is cleared
				// instead of being filled with a method name.
				if (paywayAdapter.getSelectId() != -1)
				{
					s_z_p_w_sp_upway.setText(paywayData.get(paywayAdapter.getSelectId()).getStringNoNull("Name"));
					payway = paywayData.get(paywayAdapter.getSelectId()).getStringNoNull("Name");
				}
				else
				{
					paywayId = "0";
					s_z_p_w_sp_upway.setText("");
				}
				ppwSelectPayWay.dismiss();

			}
		});
		// Anchored to the confirm button's window at the bottom, and the background is dimmed
		// while it is open.
		ppwSelectPayWay.showAtLocation(bt_config, Gravity.BOTTOM, 0, 0);
		setWindowAlpa(true);
	}

	private void setAdapter_upway(List<JsonMap<String, Object>> pay)
	{
	}

	UsedMobileSecurePayHelper.IPayCallBack callBack1 = new UsedMobileSecurePayHelper.IPayCallBack()
	{

		@Override
		public void payed(boolean isSuccess, String message)
		{
			// Only a successful payment closes the screen and sets result 1; a failure leaves the
			// user on this screen.
			if (isSuccess)
			{
				finish();
				setResult(1);
			}
		}
	};

	// 充值
	public void topupmoney(View v)
	{
		String money = s_money.getText().toString().trim();
		if (money.equals(""))
		{
			Toast.makeText(this, R.string.cash_top_up_nomoney, Toast.LENGTH_SHORT).show();
			return;
		}
		// The value is compared as a double, so "9999999.99" goes on to create the order while
		// "10000000" only shows the limit message.
		if (Double.valueOf(money) >= 10000000)
		{
			toast.showToast("充值金额不能大于一千万");
		}
		else
		{
			loadingToast.show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userName", LoginUtil.getUserName(this));
			params.put("rechargeMoney", money);
			// Sends the trimmed text as typed, with at most two decimals because onTextChanged
			// keeps it that way.
			new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/AddUserCashAccountRechargeOrder", "userInfo", params, what_gopay);
		}
	}

	//获取支付方式的数据
	private void getData_upway()
	{
		loadingToast.show();
		new GetDataUtil(callBackResult).doPost("/UserWebService.asmx/PayTypeCurrentaccount", what_fangshi);
	}

	// 接口请求回调方法
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult()
	{
		@Override
		public void resultReturn(int what, Object result, SingletEntity singletEntity)
		{
			loadingToast.dismiss();
			if (what == what_gopay)
			{
				Integer whatmodel = (Integer) result;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				// A code of "0" means success; any other code shows the server's message.
				if ("0".equals(code))
				{
					// 根据不同的获取方式，作不同的处理（将模块成功的处理区分开，不要合到一起写）
					if (whatmodel == 1)
					{
						if (code.equals("0"))
						{
							// The order comes from the "Info" array of the reply, and only its
							// first entry is used.
							List<JsonMap<String, Object>> jsonMap_List_JsonMap = JsonParseHelper.getJsonMap_List_JsonMap(singletEntity.getInfo(), "Info");
							if (jsonMap_List_JsonMap.size() > 0)
							{
								JsonMap<String, Object> list = jsonMap_List_JsonMap.get(0);
								ordernumber = list.getStringNoNull("RechargeOrderNumber");
								paymoney = list.getStringNoNull("RechargeAmount");
								// Uses whatever payway is set at this moment, so the method must
								// be chosen in the popup before confirming.
								gotopay();
							}
						}
						else
						{
							toast.showToast(msg);
						}
					}
					else if (whatmodel == what_fangshi)
					{
						List<JsonMap<String, Object>> listdata = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
						if (listdata.size() > 0)
						{
							MyLog.logMessage("充值界面的支付方式数据是", listdata + "");
							paywayData = listdata;
						}
					}
					else if (whatmodel == what_getWechatInfo)//生成微信预支付单号
					{
						List<JsonMap<String, Object>> listdata = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
						if ((listdata != null) & listdata.size() > 0)
						{
							MyLog.logMessage("微信获取预支付单号的信息是", listdata + "");
							JsonMap<String, Object> jm = listdata.get(0);
							prepayId = jm.getStringNoNull("WeiXinPrePayOrderNum");
							if (!TextUtils.isEmpty(prepayId))
							{
								// The request is built from the prepay id here and again inside
								// goPayByWeChat.
								req = WeixiPay.genPayReq(req, prepayId);
								goPayByWeChat(prepayId);
							}
						}
					}
					else if (whatmodel == what_getWechatConfigInfo)// 获取微信支付配置信息
					{
						List<JsonMap<String, Object>> listdata = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
						if (listdata.size() > 0)
						{
							JsonMap<String, Object> jm = listdata.get(0);
							// The static Keys fields are shared beyond this screen, so once the
							// partner id is set, later top-ups in gotopay skip the config request.
							Keys.WeiXinPaySignKey = jm.getStringNoNull("WeiXinPaySignKey");
							Keys.WeiXinPartnerId = jm.getStringNoNull("WeiXinPartnerId");
							Keys.WeiXinPartnerKey = jm.getStringNoNull("WeiXinPartnerKey");
							Keys.WeiXinNotifyUrl = jm.getStringNoNull("WeiXinNotifyUrl");
							// 支付 KEY 或密钥为空时提示获取失败
							if ("".equals(Keys.WeiXinPartnerId) || "".equals(Keys.WeiXinPartnerKey))
							{
								toast.showToast("微信配置获取失败");
							}
							else
							{
								getPayWechatPreNumber();
							}
						}
					}
				}
				else
				{
					toast.showToast(msg);
				}
			}
			else if (what == -1)
			{
				// 断网或联网出错的提示
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	/**
	 * 根据支付方式
	 */
	private void gotopay()
	{
		// For Alipay, getPayData is called when Keys.PRIVATE is empty and helper.play when it is
		// set; both report to callBack1.
		if ("支付宝".equals(payway))
		{
			if (TextUtils.isEmpty(Keys.PRIVATE))
			{
				getPayData(ordernumber, "充值", Double.valueOf(paymoney), callBack1);
			}
			else
			{
				helper.play(ordernumber, "充值", Double.valueOf(paymoney), callBack1);
			}
		}
		else if ("微信支付".equals(payway))
		{
			// 参数不存在时要重新获取
			if (TextUtils.isEmpty(Keys.WeiXinPartnerId))
			{
				// The config reply itself calls getPayWechatPreNumber, so either branch ends in a
				// prepay request.
				initPayByWeChat();
			}
			else
			{
				getPayWechatPreNumber();
			}
		}
	}

	/**初始化微信支付信息
	 *
	 *
	 */
	private void initPayByWeChat()
	{
		loadingToast.show();
		new GetDataUtil(callBackResult).doPost("/ShoppingCartWebService.asmx/GetWebAlipayConfig", what_getWechatConfigInfo);
	}

	/**获取微信支付的预单号
	 *
	 */
	private void getPayWechatPreNumber()
	{
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses ordernumber from the recharge-order reply, so this call only makes sense after
		// topupmoney has succeeded.
		params.put("OrderNum", ordernumber);
		new GetDataUtil(callBackResult).doPostMap(GetDataConfing.Action_GetWeiXinPrePayNum, "data", params, what_getWechatInfo);
	}

	/**进行微信支付
	 *
	 * @param prepayId
	 */
	private void goPayByWeChat(String prepayId)
	{
		// 注册广播 接受微信支付返回结果
		IntentFilter filter = new IntentFilter();
		filter.addAction("payresult");
		filter.addAction("launcher");
		// The receiver is registered on every call, before the request is sent, so that the
		// payment result broadcast can reach it.
		registerReceiver(mpayBroadcastReceiver, filter);

		req = WeixiPay.genPayReq(req, prepayId);

		msgApi.registerApp(Confing.WECHAT_APP_ID);
		msgApi.sendReq(req);
	}

	/**
	 * 微信支付结果广播接收
	 */
	protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if ("payresult".equalsIgnoreCase(action))
			{
				// A missing "result" extra defaults to 0 and so takes the success branch.
				int result = intent.getIntExtra("result", 0);

				if (result == 0)
				{
					finish();
					toast.showToast("充值成功");
				}
				else
				{
					toast.showToast("充值失败");
				}
			}
			else if ("launcher".equalsIgnoreCase(action))
			{

			}
		}
	};

	/**
	 * 检查支付宝是否安装
	 * @param context
	 * @return
	 */
	public static boolean checkAliPayInstalled(Context context)
	{
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// resolveActivity returns null when no installed app handles the URI scheme, and the
		// method then returns false.
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}

	//文本框监听事件开始
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (s.toString().contains("."))
		{
			// Counts the digits after the dot: "12.345" has length 6 and its dot at index 2, and
			// 6-1-2=3 is more than 2, so the text is cut to index 5, giving "12.34".
			if (s.length() - 1 - s.toString().indexOf(".") > 2)
			{
				s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				// setText calls this listener again with the shortened text, and that text passes
				// the check the second time.
				s_money.setText(s);
				s_money.setSelection(s.length());
			}
		}
		// A lone "." becomes "0." with the cursor placed after the dot at index 2.
		if (s.toString().trim().substring(0).equals("."))
		{
			s = "0" + s;
			s_money.setText(s);
			s_money.setSelection(2);
		}

		// A leading 0 followed by anything other than a dot is cut back to "0", so "05" becomes
		// "0" while "0.5" is kept.
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
		{
			if (!s.toString().substring(1, 2).equals("."))
			{
				s_money.setText(s.subSequence(0, 1));
				s_money.setSelection(1);
				return;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

	//文本框监听事件结束
}
