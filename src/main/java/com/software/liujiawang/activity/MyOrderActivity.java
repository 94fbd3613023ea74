/*
 * Shows the signed-in user's orders, filtered by the "flag" extra, in a list that loads more pages
 * as it scrolls. Each order's button flags become actions: cancel, confirm receipt, view
 * logistics, evaluate or pay. Server calls go through GetDataUtil with one shared callBackResult,
 * and the integer request id passed with each call (the what_ constants) picks the branch that
 * handles the reply. Paying first stores the chosen order's number, price, pay type and products
 * in fields, because the asynchronous replies and dialogs read them later. The payment paths
 * report through goResult, which opens the result screen and finishes this one.
 */
package com.software.liujiawang.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.google.gson.Gson;
import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.ShoppingAllOrderListAdapter;
import com.software.liujiawang.adapter.ShoppingAllOrderListAdapter.IBtnFunClickCallBack;
import com.software.liujiawang.util.Confing;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.MyPayTools;
import com.software.liujiawang.util.getdata.GetData;
import com.software.liujiawang.util.getdata.GetDataConfing;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.util.getdata.ShowGetDataError;
import com.software.liujiawang.view.MyLoadMoreListView;
import com.software.liujiawang.view.MyLoadMoreListView.LoadMoreDataListener;
import com.software.liujiawang.wxpay.WeixiPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 描述: 我的订单
 * 
 */
public class MyOrderActivity extends AymActivity {

	/**
	 * The injected itemClick names myOrderItemClick, which opens the tapped order's detail screen.
	 */
	@ViewInject(id = R.id.myorder_lmlv_myorderlist, itemClick = "myOrderItemClick")
	private MyLoadMoreListView lmlv_myorderList;
	@ViewInject(id = R.id.rl_nodata)
	private RelativeLayout rlNoData;
	@ViewInject(id = R.id.ll_havedata)
	private LinearLayout llHaveData;
	/**
	 * Rows of the shown list. The adapter is built over this same list, so later pages are
	 * appended here and then notifyDataSetChanged is called. It is null after a clearing reload
	 * until the first page returns.
	 */
	private List<JsonMap<String, Object>> data_orderlist;
	private BaseAdapter adapter_orderlist;
	/**
	 * Request ids 1 to 7, here and in the public constants below, must stay distinct, since
	 * callBackResult routes replies by them alone.
	 */
	private final int what_callBack = 1;
	private final int what_cancelOrder = 2;
	private final int what_receiveGoods = 3;
	private MyOrderActivity mContext;
	/**
	 * Order filter sent to the server as "type": 2 to 5 from the flag extra, left at 0 for any
	 * other flag.
	 */
	private int type;
	// Set when onActivityResult has already reloaded the list, so the onResume that follows skips it.
	private boolean loadedOnResult = false;

	/**
	 * Created when the activity object is constructed, and registered with the app id in onCreate
	 * and again before each WeChat payment request.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private PayReq req;
	private String orderNumber;// 我们要支付的订单号
	/**
	 * Price text, pay type and product rows of the order being paid. The pay button sets them
	 * before goPay, and the pay replies and goResult read them.
	 */
	private String ActualPayPrice;
	private int PayTypeId;
	private List<JsonMap<String, Object>> proList;
	private UsedMobileSecurePayHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		msgApi.registerApp(Confing.WECHAT_APP_ID);
		req = new PayReq();
		String flag = getIntent().getStringExtra("flag");
		helper = new UsedMobileSecurePayHelper(this);
		// Flags 2 to 5 each set the matching title and filter type; any other value leaves both
		// untouched, so type stays 0.
		if ("2".equals(flag)) {
			initActivityTitle(R.string.user_tv_daifukuan, true);
			type = 2;
		}
		if ("3".equals(flag)) {
			initActivityTitle(R.string.user_tv_daifahuo, true);
			type = 3;
		}
		if ("4".equals(flag)) {
			initActivityTitle(R.string.user_tv_yifahuo, true);
			type = 4;
		}
		if ("5".equals(flag)) {
			initActivityTitle(R.string.user_tv_shenqingtuihuo, true);
			type = 5;
		}
		// 开启自动加载更多
		lmlv_myorderList.setAutoLoadMore(true);
		// 由于是异步加载数据，所以丢失了加载完成的时候自动修正页数，所以这里重新开启修正功能
		lmlv_myorderList.openAutoCorrectCurrentPage(10);
		// The listener requests the next page only while isFlush is true.
		lmlv_myorderList.setLoadMoreDataListener(loadMoreDataListener);
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When returning, onActivityResult runs before onResume. After it has just reloaded
		// following the no-network screen, this skips a second identical request.
		if (loadedOnResult) {
			loadedOnResult = false;
			return;
		}
		// Without a network the no-network screen is opened with request 0x194, but the list
		// request below is still sent.
		if (!isNetworkConnected(mContext)) {
			Intent intent = new Intent(this, NoNetWorkActivity.class);
			startActivityForResult(intent, 0x194);
		}
		getData_orderList(true, type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK from the no-network screen (0x194) or from the order detail (1) reloads the
		// first page. Result code 2 from any screen closes this one.
		if (RESULT_OK == resultCode) {
			if (requestCode == 0x194) {
				loadedOnResult = true;
				getData_orderList(true, type);
			} else if (requestCode == 1) {
				getData_orderList(true, type);
			}
		} else if (2 == resultCode) {
			mContext.finish();
		}
	}

	/**
	 * Takes one page of orders. Each order's ShowOrderButton text becomes ShowButton, a list of
	 * its true flags with each name followed by a colon, which the adapter reads. Page 0 replaces
	 * the list and adapter and toggles the empty view. Later pages are appended, and an empty
	 * later page stops further loading.
	 */
	private void setAdatper_orderlist(List<JsonMap<String, Object>> resultList) {
		// 计算按钮一组布尔值
		for (int i = 0; i < resultList.size(); i++) {
			StringBuffer stringBuffer = new StringBuffer();
			String buttons = resultList.get(i).getStringNoNull(
					"ShowOrderButton");
			// Parsed by hand: the outer characters are dropped, pairs are split on commas, each
			// pair on its colon, and the key's quotes stripped. Example:
			// {"IsPay":true,"IsCancel":false} gives the pairs "IsPay":true and "IsCancel":false.
			// Only IsPay reads as true, so ShowButton becomes "IsPay:". The text must be a flat
			// object of key:value pairs at least two characters long.
			String[] buttonslist = buttons.substring(1,
					buttons.length() - 1).split(",");
			for (String bools : buttonslist) {
				// A fresh one-entry map is made for each pair, so each pass can match only one
				// flag, and the names appear in ShowButton in the order of the pairs in the text.
				JsonMap<String, String> jsonMap = new JsonMap<String, String>();
				String[] kv = bools.split(":");
				jsonMap.put(kv[0].substring(1, kv[0].length() - 1), kv[1]);
				if (jsonMap.getBoolean("IsSalesReturn")) {
					stringBuffer.append("IsSalesReturn:");
				}
				if (jsonMap.getBoolean("IsReturnGoods")) {
					stringBuffer.append("IsReturnGoods:");
				}
				if (jsonMap.getBoolean("IsRefundMoney")) {
					stringBuffer.append("IsRefundMoney:");
				}
				if (jsonMap.getBoolean("IsArefundDetails")) {
					stringBuffer.append("IsArefundDetails:");
				}
				if (jsonMap.getBoolean("IsCinfirmReceipt")) {
					stringBuffer.append("IsCinfirmReceipt:");
				}
				if (jsonMap.getBoolean("IsSeeLogistics")) {
					stringBuffer.append("IsSeeLogistics:");
				}
				if (jsonMap.getBoolean("IsShowReject")) {
					stringBuffer.append("IsShowReject:");
				}
				if (jsonMap.getBoolean("IsCancel")) {
					stringBuffer.append("IsCancel:");
				}
				if (jsonMap.getBoolean("IsPay")) {
					stringBuffer.append("IsPay:");
				}
				if (jsonMap.getBoolean("IsShowEvaluate")) {
					stringBuffer.append("IsShowEvaluate:");
				}
			}
			resultList.get(i).put("ShowButton", stringBuffer.toString());
		}
		// Current page 0 means this reply is the first page after a reload.
		if (lmlv_myorderList.getCurrentPage() == 0) {
			// 此处进行提示是否有数据
			if (resultList.size() <= 0) {
				llHaveData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			} else {
				llHaveData.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
			}
			data_orderlist = resultList;
			adapter_orderlist = new ShoppingAllOrderListAdapter(this,
					data_orderlist,
					R.layout.item_shopping_order_all_order1,
					new String[] { "VendorName", "StrOrderStatus", "RealTotal" },
					new int[] { R.id.i_s_o_tv_vendorname,
							R.id.i_s_o_iv_status, R.id.i_s_o_tv_realtotal }, 0,
					btnFunClickCallBack);
			lmlv_myorderList.setAdapter(adapter_orderlist);
			// A fresh first page re-enables load-more.
			isFlush = true;
		} else {
			// An empty later page marks the end: a toast is shown, and isFlush blocks loadMore
			// until the next reload.
			if (resultList.size() <= 0) {
				toast.showToast(R.string.product_nomore);
				isFlush = false;
				return;
			}
			this.data_orderlist.addAll(resultList);
			adapter_orderlist.notifyDataSetChanged();
		}
	}

	/**
	 * Dispatches on the tapped button's visible text, compared with the localized button strings,
	 * so the adapter's labels and these resources must match exactly. Return-related and
	 * reject-reason buttons do nothing here, and unmatched text also does nothing.
	 */
	private IBtnFunClickCallBack btnFunClickCallBack = new IBtnFunClickCallBack() {

		@Override
		public void btnFunClick(View convertView, int position,
				JsonMap<String, Object> data) {

			String btnvalue = ((TextView) convertView).getText().toString()
					.trim();

			// 申请退货、退货、申请退款、退款明细
			if (getString(R.string.shopping_allorder_item_parent_btn_applyreturngoods)
					.equals(btnvalue)
					|| getString(
							R.string.shopping_allorder_item_parent_btn_returngoods)
							.equals(btnvalue)
					|| getString(
							R.string.shopping_allorder_item_parent_btn_applyreturnmoney)
							.equals(btnvalue)
					|| getString(
							R.string.shopping_allorder_item_parent_btn_returnmoneydetail)
							.equals(btnvalue)) {
				return;
			}

			// 确认收货
			if (getString(R.string.shopping_allorder_item_parent_btn_receivegoods)
					.equals(btnvalue)) {
				goReceiveGoods(data.getStringNoNull("OrderNum"));
				return;
			}

			// 查看物流
			if (getString(R.string.shopping_allorder_item_parent_btn_seelogistical)
					.equals(btnvalue)) {
				// Opens the web screen with the button label as its title and an order page
				// address built from OrderNum with Type=2.
				Intent intent = new Intent(MyOrderActivity.this,
						WebActivity.class);
				intent.putExtra("msg1",
						getString(R.string.shopping_allorder_item_parent_btn_seelogistical));
				intent.putExtra(
						"msg2",
						"http://m.shop.example/Home/InvoiceInfo?OrderNum="
								+ data.getStringNoNull("OrderNum")
								+ "&Type=2");

				startActivity(intent);
				return;
			}

			// 拒收理由
			if (getString(R.string.shopping_allorder_item_parent_btn_rejectreason)
					.equals(btnvalue)) {
				return;
			}

			// 取消订单
			if (getString(R.string.shopping_allorder_item_parent_btn_cancelorder)
					.equals(btnvalue)) {
				cancelOrder(data.getStringNoNull("OrderNum"));
				return;
			}

			// 立即支付
			if (getString(R.string.shopping_allorder_item_parent_btn_paynow)
					.equals(btnvalue)) {
				// These fields must be set before goPay, because the payment replies and goResult
				// read them after this callback returns.
				PayTypeId = data.getInt("PayTypeId");
				orderNumber = data.getStringNoNull("OrderNum");
				ActualPayPrice = data.getStringNoNull("RealTotal");
				proList = data.getList_JsonMap("OrderdetailList");
				goPay(PayTypeId);

				return;
			}

			// 去评价
			if (getString(R.string.shopping_allorder_item_parent_btn_evaluate)
					.equals(btnvalue)) {
				Intent intent = new Intent(MyOrderActivity.this,
						OrderEvaluateActivity.class);
				intent.putExtra("msg1", data.getStringNoNull("OrderNum"));
				startActivity(intent);
				return;
			}
		}
	};

	/**
	 * Type 1 goes to the SDK payment, 4 to the cash account with a payment password, and 9 to
	 * WeChat. Types 3 and 5 only show an unsupported toast, and any other value does nothing. For
	 * type 4, a user without a payment password is asked to set one, and cancelling that closes
	 * this screen.
	 */
	private void goPay(int PayTypeId) {
		switch (PayTypeId) {
		case 1:
			// RealTotal must be numeric text, because Double.parseDouble throws on anything else.
			usedMobileSecurePay(orderNumber, proList,
					Double.parseDouble(ActualPayPrice));
			break;
		case 3:
			toast.showToast("暂不支持该支付方式");
			break;
		case 4:
			if (LoginUtil.getIsPaymentPasss(this)) {
				showMyDialogPay();
			} else {
				showSetPwd(true);
			}
			break;
		case 5:
			toast.showToast("暂不支持该支付方式");
			break;
		case 9:
			// An empty partner id means the WeChat config has not been fetched yet. It is fetched
			// first, and its reply then requests the prepay number. Once the keys are stored,
			// later payments go straight to the prepay request.
			if (TextUtils.isEmpty(Keys.WeiXinPartnerId)) {
				initPayByWeChat();
			} else {
				getPayWechatPreNumber();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops a second password dialog from stacking on the first. It is set when a dialog is shown
	 * and cleared when that dialog reports back.
	 */
	public boolean isShow = false;

	/**
	 * 去支付界面
	 */
	public void showMyDialogPay() {

		MyPayTools myPayTools = new MyPayTools(this);
		myPayTools.setPayMoney(ActualPayPrice);
		if (isShow) {
			return;
		}
		myPayTools.showPayDialog(lmlv_myorderList);
		isShow = true;
		myPayTools.setListener(new MyPayTools.isOverLisenter() {
			@Override
			public void getpwdWord(String password) {
				// A null password means the dialog closed without one being entered, which is
				// reported as a failed payment.
				isShow = false;
				if (password == null) {
					goResult(false);
					return;
				}
				getThreePassword(password);
			}
		});
	}

	/**
	 * payPwd keeps the entered password between the check and the payment request. payCount holds
	 * the remaining retries: it starts at 2, drops by one per rejected check, and is sent to the
	 * server as "many".
	 */
	private String payPwd = "";
	private int payCount = 2;

	public static final int what_getWechatInfo = 4;
	public static final int what_getWechatConfigInfo = 5;
	public static final int what_cashPayCheck = 6;
	public static final int what_cashPay = 7;
	private String prepayId;
	/**
	 * Every GetDataUtil reply arrives here with its request id. Code "0" is success. On any other
	 * code, the list request still goes on to parsing, a rejected password check uses up a retry,
	 * and every other request only shows the message and stops. A getstate of -1 shows a network
	 * error.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int getstate, Object requestId,
				SingletEntity entity) {
			loadingToast.dismiss();

			if (getstate == 1) {
				int state = (Integer) requestId;

				String Code = entity.getCode();
				String msg = entity.getMsg();
				String resImplement = entity.getInfo();

				if ("0".equals(Code)) {
				} else {
					if (what_callBack != state) {
						if (what_cashPayCheck == state) {
							// Rejections bring payCount to 1 and then 0 and return. The third
							// brings it to -1 and opens the set-password dialog, whose cancel
							// leads to a failed result.
							payCount--;
							toast.showToast(msg);

							if (payCount > -1) {
								return;
							}

							showSetPwd(false);
							return;
						} else {
							toast.showToast(msg);
							return;
						}
					}
				}
				// 请求列表
				if (state == what_callBack) {
					List<JsonMap<String, Object>> resList = JsonParseHelper
							.getList_JsonMap(resImplement);
					setAdatper_orderlist(resList);

				} else if (state == what_cancelOrder) {
					// 取消订单成功
					if (Code.equals("0")) {
						toast.showToast(msg);
						getData_orderList(true, type);
					} else {
						toast.showToast(msg);
					}
				} else if (state == what_receiveGoods) {
					getData_orderList(true, type);
				} else if (state == what_getWechatInfo) {
					List<JsonMap<String, Object>> result = JsonParseHelper
							.getList_JsonMap(resImplement);
					// The WeChat payment starts only when the first row carries a non-empty prepay
					// number; otherwise the reply ends with the loading toast dismissed.
					if (result != null && result.size() > 0) {
						MyLog.logMessage("微信获取预支付单号的信息是", "" + result);
						prepayId = result.get(0).getStringNoNull(
								"WeiXinPrePayOrderNum");
						if (!TextUtils.isEmpty(prepayId)) {
							// 微信支付
							req = WeixiPay.genPayReq(req, prepayId);
							goPayByWeChat(prepayId);
						}
					}
				} else if (state == what_getWechatConfigInfo) {
					List<JsonMap<String, Object>> list = JsonParseHelper
							.getList_JsonMap(resImplement);
					if (list.size() > 0) {
						JsonMap<String, Object> resultList = list.get(0);
						// The config is written into the static Keys fields, so it outlasts this
						// screen. The prepay request runs only when both the partner id and the
						// partner key came back non-empty.
						Keys.WeiXinPaySignKey = resultList
								.getStringNoNull("WeiXinPaySignKey");
						Keys.WeiXinPartnerId = resultList
								.getStringNoNull("WeiXinPartnerId");
						Keys.WeiXinPartnerKey = resultList
								.getStringNoNull("WeiXinPartnerKey");
						Keys.WeiXinNotifyUrl = resultList
								.getStringNoNull("WeiXinNotifyUrl");
						if (!"".equals(Keys.WeiXinPartnerId)
								&& !"".equals(Keys.WeiXinPartnerKey))
							getPayWechatPreNumber();
						else
							toast.showToast("微信配置获取失败");
					}
				} else if (state == what_cashPayCheck) {
					// A passed password check immediately sends the real payment with the stored
					// password.
					getData_pay(payPwd);
				} else if (state == what_cashPay) {
					// The outcome is read from the exact server message text. Any other message
					// leaves the screen as it is.
					if (msg.equals("您的现金账户余额不足，请先充值后再进行支付！")) {
						toast.showToast(msg);
						goResult(false);
					} else if (msg.equals("支付成功")) {
						goResult(true);
					}
				}

			} else if (getstate == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	/**
	 * Sends the entered password and the current retry count for verification. The password is
	 * kept in payPwd so getData_pay can use it once the check passes.
	 */
	private void getThreePassword(String string) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(this));
		map.put("many", payCount);
		map.put("password", string);
		payPwd = string;
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/VerificationPaymentpassword", "data",
				map, what_cashPayCheck);
	}

	/**
	 * Fetches the payment config. Its reply, handled under what_getWechatConfigInfo, fills Keys
	 * and continues to getPayWechatPreNumber.
	 */
	private void initPayByWeChat() {
		loadingToast.show();
		new GetDataUtil(callBackResult).doPost(
				"/ShoppingCartWebService.asmx/GetWebAlipayConfig",
				what_getWechatConfigInfo);

	}

	/**
	 * Asks the server for a WeChat prepay number for orderNumber. The reply, handled under
	 * what_getWechatInfo, calls goPayByWeChat.
	 */
	private void getPayWechatPreNumber() {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("OrderNum", orderNumber);
		new GetDataUtil(callBackResult).doPostMap(
				GetDataConfing.Action_GetWeiXinPrePayNum, "data", map,
				what_getWechatInfo);
	}

	/**
	 * 进入微信支付界面
	 * 
	 * @param preNumber
	 */
	private void goPayByWeChat(String preNumber) {
		// 注册receiver
		IntentFilter myIntentFilter = new IntentFilter();
		// The pay result comes back as a "payresult" broadcast. The receiver is registered before
		// the request is sent, so it is already listening when the result arrives.
		myIntentFilter.addAction("payresult");
		myIntentFilter.addAction("launcher");
		registerReceiver(mpayBroadcastReceiver, myIntentFilter);
		toast.showToast("即将进入微信支付...");
		req = WeixiPay.genPayReq(req, preNumber);
		msgApi.registerApp(Confing.WECHAT_APP_ID);
		msgApi.sendReq(req);
	}

	/**
	 * A result extra of 0, which is also the default when the extra is missing, means paid; any
	 * other value is a failure. The "launcher" action is received but ignored.
	 */
	protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getAction();
			if ("payresult".equalsIgnoreCase(msg)) {
				int result = intent.getIntExtra("result", 0);
				if (result == 0) {
					goResult(true);
				} else {
					goResult(false);
				}
			} else if ("launcher".equalsIgnoreCase(msg)) {
			}
		}
	};
	/**
	 * Receives the reply of payByCashAccount's background request on the main thread. msg.what is
	 * one of the R.id message ids, and success goes to resultSuccess. The loading toast is
	 * dismissed first for every outcome.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerpay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingToast.dismiss();
			switch (msg.what) {
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgResultSuccess:
				resultSuccess(msg);
				break;
			default:
				break;
			}
		}

		// When ShowGetDataError.isOkAndCodeIsNot1 accepts the reply, its Msg text picks a failed
		// or successful result, the same way the what_cashPay branch does. Otherwise the Msg is
		// shown and the payment counts as failed.
		private void resultSuccess(Message msg) {
			String resImplement = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(MyOrderActivity.this,
					resImplement)) {
				toast.showToast(JsonParseHelper.getAttribute(resImplement,
						new String[] { "Msg" }));
				String msg1 = JsonParseHelper
						.getAttribute(resImplement, new String[] { "Msg" });
				if (msg1.equals("您的现金账户余额不足，请先充值后再进行支付！")) {
					toast.showToast(msg1);
					goResult(false);
				} else if (msg1.equals("支付成功")) {
					goResult(true);
				}
			} else {
				String orderNumMsg = JsonParseHelper.getAttribute(resImplement,
						new String[] { "Msg" });
				toast.showToast(orderNumMsg);
				goResult(false);
			}
		}
	};

	/**
	 * 现金支付
	 */
	private void payByCashAccount() {

		loadingToast.show();
		// The request runs on its own thread, and GetData.doPost delivers the outcome to
		// handlerpay. The map is sent as JSON under the name orderCreateTime.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userName", LoginUtil.getUserName(MyOrderActivity.this));
				map.put("ordernum", orderNumber);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("orderCreateTime", new Gson()
						.toJson(map)));
				Log.e("", "params:" + params);
				GetData.doPost(handlerpay,
						"http://api.shop.example/ShoppingCartWebService.asmx/Getpaymoney",
						params, 1);
			}
		}).start();
	}

	/**
	 * Returns true when the package manager resolves some installed activity for the payment app's
	 * URI scheme, and false when none does.
	 */
	public static boolean checkAliPayInstalled(Context context) {

		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context
				.getPackageManager());
		return componentName != null;
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 */
	private void usedMobileSecurePay(String orderNum,
			List<JsonMap<String, Object>> proList, double actualPayPrice) {
		// Joins product names with commas and cuts the trailing comma: names A and B give "A,B,"
		// and then "A,B". proList needs at least one row, because cutting an empty string throws.
		String prolist = "";
		for (JsonMap<String, Object> jsonMap : proList) {
			prolist += jsonMap.getStringNoNull("ProductName") + ",";
		}
		prolist = prolist.substring(0, prolist.length() - 1);
		// With no private key in Keys, getPayData is used; otherwise the helper pays directly.
		// Both report to callBack2.
		if (TextUtils.isEmpty(Keys.PRIVATE)) {
			getPayData(orderNum, prolist, actualPayPrice, callBack2);
		} else {
			helper.play(orderNum, prolist, actualPayPrice, callBack2);
		}

	}

	UsedMobileSecurePayHelper.IPayCallBack callBack2 = new UsedMobileSecurePayHelper.IPayCallBack() {

		@Override
		public void payed(boolean isOk, String payWay) {
			if (isOk) {
				goResult(true);
			} else {
				goResult(false);
			}
		}
	};

	/**
	 * Opens the pay result screen with the order number, the outcome and the price, then finishes
	 * so that Back does not return to this order list.
	 */
	private void goResult(boolean result) {
		Intent intent = new Intent(MyOrderActivity.this,
				ShoppingPayResultActivity.class);
		intent.putExtra("msg1", orderNumber);
		intent.putExtra("msg2", result);
		intent.putExtra("msg3", ActualPayPrice);
		startActivity(intent);
		finish();
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder(final String orderNum) {
		// Shows a confirmation dialog. Only its sure button posts the close request with the order
		// number and user name, and a success reply under what_cancelOrder reloads the list.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View exitLayout = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_cancelorder, null);
		TextView cancelTView = (TextView) exitLayout
				.findViewById(R.id.exit_cancel);
		TextView sureTView = (TextView) exitLayout.findViewById(R.id.exit_sure);
		dialog.setContentView(exitLayout);
		cancelTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sureTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				loadingToast.show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orderNum", orderNum);
				map.put("UserName", LoginUtil.getUserName(MyOrderActivity.this));
				GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
				getDataUtil.doPostMap(
						"/ShoppingCartWebService.asmx/CloseOrderByOrderNum",
						"data", map, what_cancelOrder);
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 确认收货
	 */
	private void goReceiveGoods(final String orderNum) {
		// Uses the same confirmation pattern for confirming receipt. The what_receiveGoods reply
		// reloads the first page.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View exitLayout = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_receiver, null);
		TextView cancelTView = (TextView) exitLayout
				.findViewById(R.id.exit_cancel);
		TextView sureTView = (TextView) exitLayout.findViewById(R.id.exit_sure);
		dialog.setContentView(exitLayout);
		cancelTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sureTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				loadingToast.show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orderNum", orderNum);
				GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
				getDataUtil.doPostMap(
						"/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum",
						"data", map, what_receiveGoods);
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	// 订单详情
	public void myOrderItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes data_orderlist directly. Request code 1 makes a RESULT_OK return reload
		// the list.
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("msg1",
				data_orderlist.get(position).getString("OrderNum"));
		startActivityForResult(intent, 1);
	}

	/**
	 * clear=true drops the adapter and rows, so the reply is treated as a new list. clear=false
	 * keeps them so the reply is appended. The page number and page size come from the list view,
	 * which tracks paging.
	 */
	private void getData_orderList(boolean clear, int type) {

		loadingToast.show();
		if (clear) {
			lmlv_myorderList.setAdapter(null);
			adapter_orderlist = null;
			data_orderlist = null;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(this));
		// 自动修正获取下一页的页数
		map.put("currentPage", lmlv_myorderList.getNextPage());
		map.put("pageSize", lmlv_myorderList.getPageSize());
		map.put("type", type);
		map.put("num", "0");
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(
				"/ShoppingCartWebService.asmx/GetOrderByCreateTime",
				"orderCreateTime", map, what_callBack);
	}

	/**
	 * 加载更多的监听器
	 */
	private LoadMoreDataListener loadMoreDataListener = new LoadMoreDataListener() {

		@Override
		public void loadMore() {
			if (isFlush) {
				getData_orderList(false, type);
			}
		}
	};

	/**
	 * Sends the real cash payment after a passed password check. The reply is handled under
	 * what_cashPay.
	 */
	private void getData_pay(String payPwd2) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(this));
		map.put("ordernum", orderNumber);
		map.put("password", payPwd2);
		new GetDataUtil(callBackResult).doPostMap(
				"/ShoppingCartWebService.asmx/Getpaymoney", "orderCreateTime",
				map, what_cashPay);
	}

	/**
	 * flag=true means the user has no payment password, and cancel closes this screen. flag=false
	 * means the retries are used up, and cancel reports a failed payment. Sure opens the password
	 * update screen and leaves this screen open behind it.
	 */
	private void showSetPwd(boolean flag) {
		final boolean juage = flag;
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View exitLayout = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_setpaypwd, null);
		TextView cancelTView = (TextView) exitLayout
				.findViewById(R.id.dialog_updatestock_cancel);
		TextView sureTView = (TextView) exitLayout
				.findViewById(R.id.productinfo_ppw_tv_sure);
		dialog.setContentView(exitLayout);
		cancelTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (juage) {
					dialog.cancel();
					finish();
				} else {
					goResult(false);
				}
			}
		});
		sureTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent(MyOrderActivity.this,
						UpdatePayPwdActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}
}
