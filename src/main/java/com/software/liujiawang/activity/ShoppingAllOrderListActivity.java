/*
 * Shows the signed-in user's shop orders as a paged list, filtered by four tabs, and starts
 * payment, cancellation, receipt confirmation, logistics and evaluation from each order's buttons.
 * Every server request goes through GetDataUtil with a request code, and callBackResult routes
 * each reply by that code, often into the next request (WeChat config, then prepay number, then
 * the WeChat app; password check, then cash payment). The pay-now button copies the order's
 * number, price, products and pay type into fields that the payment methods read later. Each
 * payment path ends in goResult, which opens the result screen and closes this one.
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
import com.software.liujiawang.util.Confing;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.MyPayTools;
import com.software.liujiawang.util.getdata.GetData;
import com.software.liujiawang.util.getdata.GetDataConfing;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.util.getdata.ShowGetDataError;
import com.software.liujiawang.view.MyLoadMoreListView;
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

public class ShoppingAllOrderListActivity extends AymActivity{

	@ViewInject(id=R.id.ll_havedata)
	private LinearLayout llHaveData;
	@ViewInject(id=R.id.rl_nodata)
	private RelativeLayout rlNoData;
	@ViewInject(click="orderBarClick", id=R.id.s_o_a_o_l_tv_all_orders)
	private TextView l_tv_all_orders;
	@ViewInject(click="orderBarClick", id=R.id.s_o_a_o_l_tv_daifukuan)
	private TextView l_tv_daifukuan;
	@ViewInject(click="orderBarClick", id=R.id.s_o_a_o_l_tv_daifahuo)
	private TextView l_tv_daifahuo;
	@ViewInject(click="orderBarClick", id=R.id.s_o_a_o_l_tv_stay_delivery)
	private TextView l_tv_stay_delivery;
	@ViewInject(id=R.id.s_o_a_o_l_lmlv_myorderlist, itemClick="myOrderItemClick")
	private MyLoadMoreListView lmlv_myorderList;
	
	/**
	 * Backing list of the current adapter; replaced on a first page, appended to on later pages,
	 * and read by myOrderItemClick by position.
	 */
	private List<JsonMap<String, Object>> data_orderlist;
	private BaseAdapter adapter_orderlist;
	
	
	/**
	 * Request codes passed as requestParams to GetDataUtil and returned to callBackResult;
	 * together with the static codes below, the values 1 to 7 are distinct so each reply can be
	 * routed.
	 */
	private final int what_oneData = 1;
	private final int what_cancelOrder = 2;
	private final int what_receiveGoods = 3;
	
	private int type = 1;//1 all orders, 2 awaiting payment, 3 awaiting shipment, 4 awaiting receipt
	/**
	 * Tab that is currently selected; orderBarClick compares the clicked view to it so that
	 * tapping the active tab does not reload.
	 */
	private TextView tv_current;
	/**
	 * Created with the activity as context; registered with the app id in onCreate and again just
	 * before each pay request is sent.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private String prepayId;
	private PayReq req;
	private ShoppingAllOrderListActivity mContext;
	
	
	/**
	 * Order selected by the pay-now button; these four fields are set together in btnFunClick and
	 * read by goPay, the payment requests and goResult.
	 */
	private String orderNumber;
	private int PayTypeId;
	private List<JsonMap<String, Object>> proList;
	private String ActualPayPrice;
	private UsedMobileSecurePayHelper helper;
	
	/**
	 * Cleared when a later page comes back empty so load-more stops requesting; set again whenever
	 * a first page is shown.
	 */
	private boolean isFlush = true;
	// Set when onActivityResult has already reloaded the list, so the onResume that follows skips it.
	private boolean loadedOnResult = false;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_order_all_order_list);
		initActivityTitle(R.string.s_o_a_o_l_title,true);	
		msgApi.registerApp(Confing.WECHAT_APP_ID);
		req = new PayReq();
		helper = new UsedMobileSecurePayHelper(this);
		lmlv_myorderList.setAutoLoadMore(true);
		lmlv_myorderList.openAutoCorrectCurrentPage(10);//10 items per page
		lmlv_myorderList.setLoadMoreDataListener(loadMoreDataListener);
		tv_current = l_tv_all_orders;
		mContext=this;
	};
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Android delivers onActivityResult before onResume, so a reload done there sets this flag
	    // and the resume skips a second request.
	    if (loadedOnResult) {
	        loadedOnResult = false;
	        return;
	    }
	    if(!isNetworkConnected(mContext)){
			startActivityForResult(new Intent(this,NoNetWorkActivity.class), 404);
		}
	    getData_orderList(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 404 is the no-network screen; RESULT_OK from it means the list should be loaded
		// again.
		if(resultCode==RESULT_OK){
			if(requestCode==404){
				loadedOnResult = true;
				getData_orderList(true);
			}
		}else if(resultCode==2){
			mContext.finish();
		}
	};
	
	/**
	 * Shared reply handler for every GetDataUtil request here; requestParams is the request code
	 * given to doPostMap, state 1 is a reply and -1 a network error.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int state, Object requestParams,SingletEntity entity) {
				loadingToast.dismiss();
				if(state == 1){
					Integer mRequestCode = (Integer)requestParams;
					String code = entity.getCode();
					String msg = entity.getMsg();
					// Replies pass on only with code "0", except the order list, which is parsed
					// whatever its code; a failed password check uses up an attempt and other
					// failures just show the server message.
					if("0".equals(code)||mRequestCode==what_oneData){
						
					}else if(what_cashPayCheck==mRequestCode){
						// payCount starts at 2, so the first two failures leave 1 and 0 and
						// return, and the third makes it -1 and offers to set a new password.
						--payCount;
						toast.showToast(msg);
						if(payCount>-1){
							return;
						}else{
							showSetPwd(false);
							return;
						}
					}else{
						toast.showToast(msg);
						return;
					}
					if(mRequestCode==what_oneData){//order list
						List<JsonMap<String,Object>> info111=JsonParseHelper.getList_JsonMap(entity.getInfo());
						setAdatper_orderlist(info111);
					}else if(mRequestCode==what_cancelOrder){//cancel order
						// Only code "0" reaches here, so the list is reloaded to show the closed
						// order.
						if(code.equals("0")){
							toast.showToast(msg);
							getData_orderList(true);
						}else{
							toast.showToast(msg);
						}
					}else if(mRequestCode==what_receiveGoods){//confirm receipt
						getData_orderList(true);
					}else if(what_getWechatInfo==mRequestCode){//WeChat prepay order number
						List<JsonMap<String, Object>> list=JsonParseHelper.getList_JsonMap(entity.getInfo());
						if(list!=null&&list.size()>0){
							MyLog.logMessage("\u5fae\u4fe1\u83b7\u53d6\u9884\u652f\u4ed8\u5355\u53f7\u7684\u4fe1\u606f\u662f", list+"");
							// Takes the prepay number from the first row; an empty value stops the
							// WeChat flow without a message.
							prepayId=list.get(0).getStringNoNull("WeiXinPrePayOrderNum");
							if(!TextUtils.isEmpty(prepayId)){
								req=WeixiPay.genPayReq(req,prepayId);
								goPayByWeChat(prepayId);
							}
						}
					}else if(mRequestCode==what_getWechatConfigInfo){//WeChat pay configuration
						List<JsonMap<String, Object>> list=JsonParseHelper.getList_JsonMap(entity.getInfo());
						if(list.size()>0){
							JsonMap<String, Object> map=list.get(0);
							// Stored in static Keys, so later payments in this process see a
							// non-empty partner id in goPay and skip this config request.
							Keys.WeiXinPaySignKey=map.getStringNoNull("WeiXinPaySignKey");
							Keys.WeiXinPartnerId=map.getStringNoNull("WeiXinPartnerId");
							Keys.WeiXinPartnerKey=map.getStringNoNull("WeiXinPartnerKey");
							Keys.WeiXinNotifyUrl=map.getStringNoNull("WeiXinNotifyUrl");
							// Both partner id and key must be non-empty before asking for a prepay
							// number; otherwise a fixed message is shown.
							if(!"".equals(Keys.WeiXinPartnerId)&&!"".equals(Keys.WeiXinPartnerKey)){
								getPayWechatPreNumber();
							}else{
								toast.showToast("\u5fae\u4fe1\u914d\u7f6e\u83b7\u53d6\u5931\u8d25");
							}
						}
					}else if (what_cashPayCheck == mRequestCode) {//payment password verified
						// Password accepted, so the same password stored in payPwd is sent again
						// with the order to take the cash payment.
						getData_pay(payPwd);
					}else if (what_cashPay == mRequestCode) {
						// Outcome is chosen by comparing the server message to two fixed strings;
						// a message matching neither leaves the user on this screen.
						if (msg.equals("\u60a8\u7684\u73b0\u91d1\u8d26\u6237\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5148\u5145\u503c\u540e\u518d\u8fdb\u884c\u652f\u4ed8\uff01"))
						 {
						toast.showToast(msg);
						goResult(false);
						 } else if (msg.equals("\u652f\u4ed8\u6210\u529f")) {
						goResult(true);
						}
					}
					
				}else if(state==-1){
					toast.showToast(getString(R.string.neterror));
				}
		}
	};
	
	/**
	 * Builds the "ShowButton" field of each order from its "ShowOrderButton" flags
	 * and shows the list.
	 * @param info111
	 */
	private void setAdatper_orderlist(List<JsonMap<String, Object>> info111){
		// ShowOrderButton is expected as an object text such as {"IsPay":true,"IsCancel":true};
		// the first and last characters are cut, pairs are split on commas and keys on colons, and
		// each key loses its surrounding quotes.
		for(int i = 0;i < info111.size();i++){
			StringBuffer stringBuffer = new StringBuffer();
			String stringNoNull = info111.get(i).getStringNoNull("ShowOrderButton");
			String substring = stringNoNull.substring(1,stringNoNull.length()-1);
			String[] split = substring.split(",");
			for (String string : split) {
				// Each map holds one key, so at most one flag check below matches per pair and the
				// output keeps the server's key order.
				JsonMap<String,Object> map = new JsonMap<>();
				String[] split2 = string.split(":");
				map.put(split2[0].substring(1,split2[0].length()-1), split2[1]);
			
				if(map.getBoolean("IsSalesReturn")){
					stringBuffer.append("IsSalesReturn:");
				}
				if(map.getBoolean("IsReturnGoods")){
					stringBuffer.append("IsReturnGoods:");
				}
				if(map.getBoolean("IsRefundMoney")){
					stringBuffer.append("IsRefundMoney:");
				}
				if(map.getBoolean("IsArefundDetails")){
					stringBuffer.append("IsArefundDetails:");
				}
				if(map.getBoolean("IsCinfirmReceipt")){
					stringBuffer.append("IsCinfirmReceipt:");
				}
				if(map.getBoolean("IsSeeLogistics")){
					stringBuffer.append("IsSeeLogistics:");
				}
				if(map.getBoolean("IsShowReject")){
					stringBuffer.append("IsShowReject:");
				}
				if(map.getBoolean("IsCancel")){
					stringBuffer.append("IsCancel:");
				}
				if(map.getBoolean("IsPay")){
					stringBuffer.append("IsPay:");
				}
				if(map.getBoolean("IsShowEvaluate")){
					stringBuffer.append("IsShowEvaluate:");
				}
				
			}

			// With both flags in the example read as true by getBoolean, ShowButton becomes
			// "IsPay:IsCancel:", a colon-ended list the adapter uses to pick buttons.
			info111.get(i).put("ShowButton", stringBuffer.toString());
		}
	
		// Page 0 means this reply is a first page: the no-data view is chosen and a fresh adapter
		// built; later pages append to data_orderlist instead.
		if(lmlv_myorderList.getCurrentPage() == 0){
			if(info111.size() <= 0){
				llHaveData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			}else{
				llHaveData.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
			}
			lmlv_myorderList.setAdapter(null);
			data_orderlist = info111;
			// Binds VendorName, StrOrderStatus and RealTotal to the three item views and passes
			// btnFunClickCallBack for the per-order buttons.
			adapter_orderlist = new ShoppingAllOrderListAdapter(this, data_orderlist, R.layout.item_shopping_order_all_order1, new String[]{"VendorName","StrOrderStatus","RealTotal"}, new int[]{R.id.i_s_o_tv_vendorname,R.id.i_s_o_iv_status,R.id.i_s_o_tv_realtotal},0,btnFunClickCallBack);
			
			lmlv_myorderList.setAdapter(adapter_orderlist);
			isFlush=true;
		}else{
			if(info111.size() <= 0){
				toast.showToast(R.string.product_nomore);
				isFlush=false;
			}else{
				data_orderlist.addAll(info111);
				adapter_orderlist.notifyDataSetChanged();
			}
		}
	}
	
	private ShoppingAllOrderListAdapter.IBtnFunClickCallBack btnFunClickCallBack = new ShoppingAllOrderListAdapter.IBtnFunClickCallBack() {
		
		@Override
		public void btnFunClick(View v, int position, JsonMap<String, Object> item) {
			// Buttons are told apart by their visible text compared with string resources, so a
			// changed label resource still routes to the same branch.
			TextView tv = (TextView)v;
			String textCode = tv.getText().toString().trim();
			if(getString(R.string.shopping_allorder_item_parent_btn_applyreturngoods).equals(textCode)){
				
			}else if(getString(R.string.shopping_allorder_item_parent_btn_returngoods).equals(textCode)){
				
			}else if(getString(R.string.shopping_allorder_item_parent_btn_applyreturnmoney).equals(textCode)){
				
			}else if(getString(R.string.shopping_allorder_item_parent_btn_returnmoneydetail).equals(textCode)){
				
			}else if(getString(R.string.shopping_allorder_item_parent_btn_receivegoods).equals(textCode)){//confirm receipt
				String orderNum=item.getStringNoNull("OrderNum");
				goReceiveGoods(orderNum);
			}else if(getString(R.string.shopping_allorder_item_parent_btn_seelogistical).equals(textCode)){//logistics
				Intent intent = new Intent(ShoppingAllOrderListActivity.this, WebActivity.class);
				intent.putExtra("msg1", getString(R.string.shopping_allorder_item_parent_btn_seelogistical));
				// Opens the logistics page in WebActivity, passing the button label as title and a
				// page address built from the order number.
				intent.putExtra("msg2","http://m.shop.example/Home/InvoiceInfo?OrderNum="+ item.getStringNoNull("OrderNum")+ "&Type=2");
				startActivity(intent);
			}else if(getString(R.string.shopping_allorder_item_parent_btn_rejectreason).equals(textCode)){
				
			}else if(getString(R.string.shopping_allorder_item_parent_btn_cancelorder).equals(textCode)){//cancel order
				String orderNum=item.getStringNoNull("OrderNum");
				cancelOrder(orderNum);
			}else if(getString(R.string.shopping_allorder_item_parent_btn_paynow).equals(textCode)){//pay now
				// Saves the order into fields before goPay, because the Alipay, cash and WeChat
				// paths all read them later, some only after a server reply.
				PayTypeId=item.getInt("PayTypeId");
				orderNumber=item.getStringNoNull("OrderNum");
				ActualPayPrice=item.getStringNoNull("RealTotal");
				proList=item.getList_JsonMap("OrderdetailList");
				goPay(PayTypeId);
			}else if(getString(R.string.shopping_allorder_item_parent_btn_evaluate).equals(textCode)){//evaluate
				Intent intent = new Intent(ShoppingAllOrderListActivity.this, OrderEvaluateActivity.class);
				intent.putExtra("msg1", item.getStringNoNull("OrderNum"));
				startActivity(intent);
			}
		}
	};
	
	/**
	 * True while the cash password dialog is open; blocks a second dialog until its listener runs.
	 */
	public boolean isShow=false;
	/**
	 * Starts payment with the order's payment type.
	 */
	private void goPay(int payTypeId) {
		// Pay types 1, 4 and 9 start a payment; 3 and 5 show a fixed message; any other value does
		// nothing.
		switch (payTypeId) {
		case 1:// Alipay
			usedMobileSecurePay(orderNumber, proList, Double.parseDouble(ActualPayPrice));
			break;
		case 3:
			toast.showToast("\u6682\u4e0d\u652f\u6301\u8be5\u652f\u4ed8\u65b9\u5f0f");
			break;
		case 4:// cash account
			// A user without a payment password is sent to showSetPwd(true), whose cancel closes
			// this screen.
			if(LoginUtil.getIsPaymentPasss(mContext))
				showMyDialogPay();
			else
				showSetPwd(true);
			break;
		case 5:
			toast.showToast("\u6682\u4e0d\u652f\u6301\u8be5\u652f\u4ed8\u65b9\u5f0f");
			break;
		case 9:// WeChat Pay
			// An empty partner id means the WeChat config has not been loaded yet; its reply then
			// continues to the prepay request.
			if (TextUtils.isEmpty(Keys.WeiXinPartnerId)){
				initPayByWeChat();
			}else{
				getPayWechatPreNumber();
			}
			break;
		}
	}
	
	public void showMyDialogPay() {
		MyPayTools mt=new MyPayTools(this);
		mt.setPayMoney(ActualPayPrice);
		if(isShow){
			return;
		}
		// The dialog is anchored on the all-orders tab view.
		mt.showPayDialog(l_tv_all_orders);
		isShow=true;
		mt.setListener(new MyPayTools.isOverLisenter() {
			
			@Override
			public void getpwdWord(String dataStr) {
				isShow=false;
				// A null password means the dialog was left without entering one and counts as a
				// failed payment.
				if(dataStr==null){
					goResult(false);
				}else{
					getThreePassword(dataStr);
				}
			}
		});
	}
	
	private int payCount = 2;//remaining payment password attempts
	private String payPwd="";
	
	/**
	 * Sends the entered password with the remaining attempt count in "many"; it is also kept in
	 * payPwd for the payment request that follows a successful check.
	 */
	private void getThreePassword(String dataStr) {
		loadingToast.show();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("userName", LoginUtil.getUserName(this));
		map.put("many", payCount);
		map.put("password", dataStr);
		payPwd=dataStr;
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/VerificationPaymentpassword", "data", map, what_cashPayCheck);

	
	}
	
	/**
	 * Takes the cash payment for orderNumber; the reply arrives as what_cashPay and is judged by
	 * its message text.
	 */
	private void getData_pay(String dataStr) {
		
		loadingToast.show();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("userName", LoginUtil.getUserName(this));
		map.put("ordernum", orderNumber);
		map.put("password", dataStr);
		new GetDataUtil(callBackResult).doPostMap(
				"/ShoppingCartWebService.asmx/Getpaymoney", "orderCreateTime", map, what_cashPay);
	}
	
	/**
	 * WeChat Pay
	 */
	private void goPayByWeChat(String pradyNum) {
		// Registers the receiver for the pay result broadcast before sending the request, so a
		// result sent back by the WeChat flow reaches mpayBroadcastReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("payresult");
		filter.addAction("launcher");
		registerReceiver(mpayBroadcastReceiver, filter);
		toast.showToast("\u5373\u5c06\u8fdb\u5165\u5fae\u4fe1\u652f\u4ed8...");

		req=WeixiPay.genPayReq(req,pradyNum);
		msgApi.registerApp(Confing.WECHAT_APP_ID);
		msgApi.sendReq(req);
	}
	/**
	 * Common end of every payment path: passes order number, success flag and price to the result
	 * screen and finishes this list.
	 */
	private void goResult(boolean isOk) {
		Intent intent = new Intent(this, ShoppingPayResultActivity.class);
		intent.putExtra("msg1", orderNumber);
		intent.putExtra("msg2", isOk);
		intent.putExtra("msg3", ActualPayPrice);
		startActivity(intent);
		finish();
	}
	
	protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("payresult".equalsIgnoreCase(action)) {
				// A result of 0 is success and any other value failure; the default of 0 also
				// sends a broadcast without the extra down the success path.
				int result = intent.getIntExtra("result", 0);
				if (result == 0) {//success
					
					goResult(true);
				} else {
					goResult(false);
				}
			} else if ("launcher".equalsIgnoreCase(action)) {

			}
		}
	};
	/**
	 * Static request codes for the payment replies, handled in callBackResult beside the private
	 * list codes.
	 */
	public static final int what_getWechatInfo = 4;
	public static final int what_cashPay = 7;
	public static final int what_cashPayCheck = 6;
	public static final int what_getWechatConfigInfo = 5;
	/**
	 * Receives Message objects from GetData.doPost, used by payByCashAccount; dismisses the
	 * loading toast and switches on the status ids in msg.what.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerpay = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			loadingToast.dismiss();
			switch (msg.what) {
			case R.id.msgResultSuccess:
				String result = msg.obj.toString();
				// When ShowGetDataError.isOkAndCodeIsNot1 accepts the reply, the Msg attribute is
				// shown and compared with the same two fixed strings as the cash reply in
				// callBackResult; otherwise the payment counts as failed.
				if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingAllOrderListActivity.this, result)) {
					toast.showToast(JsonParseHelper.getAttribute(result, new String[]{"Msg"}));
					
					String str = JsonParseHelper.getAttribute(result, new String[]{"Msg"});
					if (str.equals("\u60a8\u7684\u73b0\u91d1\u8d26\u6237\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5148\u5145\u503c\u540e\u518d\u8fdb\u884c\u652f\u4ed8\uff01"))
					{
						toast.showToast(str);
						goResult(false);
					} else if (str.equals("\u652f\u4ed8\u6210\u529f")) {
						goResult(true);
					}
				} else {
					goResult(false);
				}
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			default:
				break;
			}
		}
	};
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
		
		@Override
		public void loadMore() {
			// Further pages are requested only while isFlush is set, i.e. until an empty page has
			// come back.
			if(isFlush)
			getData_orderList(false);
		}
	};
	/**
	 * Pays the current order from the cash account.
	 */
	private void payByCashAccount() {
		loadingToast.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Parameters are sent as one form field whose value is the Gson JSON of the map,
				// and the reply goes to handlerpay.
				Map<String, Object> rawParams = new HashMap<String, Object>();
				rawParams.put("userName", LoginUtil.getUserName(ShoppingAllOrderListActivity.this));
				rawParams.put("ordernum", orderNumber);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("orderCreateTime", new Gson().toJson(rawParams)));
				Log.e("", "params:" + params);
				GetData.doPost(handlerpay, "http://api.shop.example/ShoppingCartWebService.asmx/Getpaymoney", params, 1);
			}
		}).start();          
	}
	
	/**
	 * Maps the Alipay result straight to the result screen; the returned order number is not used.
	 */
	UsedMobileSecurePayHelper.IPayCallBack callBack2 = new UsedMobileSecurePayHelper.IPayCallBack() {
		
		@Override
		public void payed(boolean isPayOk, String pradyNum) {
			if (isPayOk) {
				goResult(true);
			} else {
				goResult(false);
			}
		}
	};

	// Whether Alipay is installed
	public static boolean checkAliPayInstalled(Context context) {

		// Returns true only when some installed activity can handle a view intent for the Alipay
		// scheme.
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}
	
	/**
	 * Alipay payment; the order body lists the product names.
	 * @param ordersCreateNum
	 *            order number
	 */
	private void usedMobileSecurePay(String ordersCreateNum, List<JsonMap<String,Object>> list,double ActualPayPrice) {
		// Joins product names with commas and cuts the trailing one, so products "A" and "B" give
		// "A,B"; the list needs at least one product.
		String body = "";
		for (JsonMap<String, Object> jsonMap : list) {
			body = body + jsonMap.getStringNoNull("ProductName") + ",";
		}
		body = body.substring(0, body.length() - 1);
		
		// With Keys.PRIVATE empty the payment goes through getPayData; otherwise the helper built
		// in onCreate signs and starts it; both report to callBack2.
		if(TextUtils.isEmpty(Keys.PRIVATE))
			getPayData(ordersCreateNum, body, ActualPayPrice, callBack2);
		else{
			UsedMobileSecurePayHelper umh = helper;
			umh.play(ordersCreateNum, body, ActualPayPrice, callBack2);
		}
	}
	
	public void orderBarClick(View v){
		// Every tab is reset to the gray style first, then the clicked one is styled red with the
		// main color.
		l_tv_all_orders.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		l_tv_all_orders.setTextColor(getResources().getColor(R.color.comment_text_gray));
		l_tv_daifukuan.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		l_tv_daifukuan.setTextColor(getResources().getColor(R.color.comment_text_gray));
		l_tv_daifahuo.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		l_tv_daifahuo.setTextColor(getResources().getColor(R.color.comment_text_gray));
		l_tv_stay_delivery.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		l_tv_stay_delivery.setTextColor(getResources().getColor(R.color.comment_text_gray));
		
		switch (v.getId()) {
		case R.id.s_o_a_o_l_tv_all_orders:
			// Tapping the tab already shown only restyles it; a new tab sets type and reloads from
			// the first page.
			if(!v.equals(tv_current)){
				tv_current = l_tv_all_orders;
				type = 1;
				getData_orderList(true);
			}
			l_tv_all_orders.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			l_tv_all_orders.setTextColor(getResources().getColor(R.color.AppMainColor));
			break;

		case R.id.s_o_a_o_l_tv_daifukuan:
			if(!v.equals(tv_current)){
				tv_current = l_tv_daifukuan;
				type = 2;
				getData_orderList(true);
			}
			l_tv_daifukuan.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			l_tv_daifukuan.setTextColor(getResources().getColor(R.color.AppMainColor));
			break;
		case R.id.s_o_a_o_l_tv_daifahuo:
			if(!v.equals(tv_current)){
				tv_current = l_tv_daifahuo;
				type = 3;
				getData_orderList(true);
			}
			l_tv_daifahuo.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			l_tv_daifahuo.setTextColor(getResources().getColor(R.color.AppMainColor));
			break;
		case R.id.s_o_a_o_l_tv_stay_delivery:
			if(!v.equals(tv_current)){
				tv_current = l_tv_stay_delivery;
				type = 4;
				getData_orderList(true);
			}
			l_tv_stay_delivery.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			l_tv_stay_delivery.setTextColor(getResources().getColor(R.color.AppMainColor));
			break;

		}
	}
	
	// 订单详情
	public void myOrderItemClick(AdapterView<?> parent, View view, int position, long id){
		// Opened for result with request 1 so that a result code of 2 from the detail screen also
		// closes this list.
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("msg1", data_orderlist.get(position).getString("OrderNum"));
		startActivityForResult(intent, 1);
	}
	
	/**
	 * isData true starts over: adapter and data are cleared, so the reply is treated as a first
	 * page; false keeps them for appending.
	 */
	private void getData_orderList(boolean isData){
		loadingToast.show();
		if(isData){
			lmlv_myorderList.setAdapter(null);
			adapter_orderlist=null;
			data_orderlist=null;
		}
		
		Map<String, Object> orderCreateTime2 = new HashMap<String, Object>();
		orderCreateTime2.put("userName", LoginUtil.getUserName(this));
		// The page number comes from the list view, and type is the selected tab from 1 to 4.
		orderCreateTime2.put("currentPage", lmlv_myorderList.getNextPage());
		orderCreateTime2.put("pageSize", lmlv_myorderList.getPageSize());
		orderCreateTime2.put("type", type);
		orderCreateTime2.put("num", "0");
		GetDataUtil getDataUtil7 = new GetDataUtil(callBackResult);
		getDataUtil7.doPostMap("/ShoppingCartWebService.asmx/GetOrderByCreateTime", "orderCreateTime", orderCreateTime2, what_oneData);
	}
	/**
	 * Asks for confirmation and marks the order as received.
	 * @param orderNum
	 *            order number
	 */
	private void goReceiveGoods(final String orderNum) {
		// Confirmation dialog: cancel only closes it, confirm posts the receipt update, and the
		// what_receiveGoods reply reloads the list.
		final Dialog dialog=new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_receiver, null);
		TextView exitCancel = (TextView)dialogView.findViewById(R.id.exit_cancel);
		TextView exitSure= (TextView)dialogView.findViewById(R.id.exit_sure);
		dialog.setContentView(dialogView);
		exitCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		exitSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				loadingToast.show();
				Map<String, Object> paramsAll = new HashMap<String, Object>();
				paramsAll.put("orderNum", orderNum);
				GetDataUtil getDataUtil5 = new GetDataUtil(callBackResult);
				// The order number goes in the "data" field; the user name is not sent here,
				// unlike the cancel request.
				getDataUtil5.doPostMap("/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum", "data", paramsAll, what_receiveGoods);
			}
		});
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	/**
	 * Cancel order
	 */
	private void cancelOrder(final String orderNum){
		// Confirmation dialog for closing the order; the what_cancelOrder reply shows the message
		// and reloads the list.
		final Dialog dialog=new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancelorder, null);
		TextView exitCancel = (TextView)dialogView.findViewById(R.id.exit_cancel);
		TextView exitSure= (TextView)dialogView.findViewById(R.id.exit_sure);
		dialog.setContentView(dialogView);
		exitCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		exitSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				loadingToast.show();
				Map<String, Object> paramsAll = new HashMap<String, Object>();
				paramsAll.put("orderNum", orderNum);
				paramsAll.put("UserName", LoginUtil.getUserName(ShoppingAllOrderListActivity.this));
				GetDataUtil getDataUtil4 = new GetDataUtil(callBackResult);
				getDataUtil4.doPostMap("/ShoppingCartWebService.asmx/CloseOrderByOrderNum", "data", paramsAll, what_cancelOrder);
			}
		});
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	/**
	 * Loads the WeChat Pay configuration.
	 */
	private void initPayByWeChat() {
		// The reply, code what_getWechatConfigInfo, fills Keys and then requests the prepay
		// number.
		loadingToast.show();
		GetDataUtil getDataUtil9 = new GetDataUtil(callBackResult);
		getDataUtil9.doPost("/ShoppingCartWebService.asmx/GetWebAlipayConfig", what_getWechatConfigInfo);
	}
	
	private void getPayWechatPreNumber(){
		loadingToast.show();
		Map<String, Object> mMap=new HashMap<String, Object>();
		mMap.put("OrderNum", orderNumber);
		GetDataUtil mGetDataUtil=new GetDataUtil(callBackResult);
		// Asks the server for a prepay number for orderNumber; the what_getWechatInfo reply starts
		// goPayByWeChat.
		mGetDataUtil.doPostMap(GetDataConfing.Action_GetWeiXinPrePayNum, "data", mMap, what_getWechatInfo);
	}
	
	/**
	 * Offers to set a payment password; isClose true is used when no password exists, false after
	 * all attempts are used up.
	 */
	private void showSetPwd(boolean isClose) {
		final Dialog dialog=new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_setpaypwd, null);
		TextView exitCancel = (TextView)dialogView.findViewById(R.id.dialog_updatestock_cancel);
		TextView exitSure= (TextView)dialogView.findViewById(R.id.productinfo_ppw_tv_sure);
		dialog.setContentView(dialogView);
		exitCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When no password exists, cancel closes this screen; after failed attempts,
				// cancel ends the payment as failed.
				if(isClose){
					dialog.cancel();
					finish();
				}else{
					goResult(false);
				}
			}
		});
		exitSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Opens the password screen and leaves this list open, so the user can pay again
				// when returning.
				Intent intent=new Intent(mContext,UpdatePayPwdActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}
}
