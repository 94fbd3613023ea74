/*
 * Shows one order's details, fetched by order number, and offers the actions the server enables
 * for it: cancel, confirm receipt, view logistics, evaluate and pay. Every server request goes
 * through GetDataUtil with one of the what_ constants as its tag, and the shared callBackResult
 * dispatches on that tag. The order-detail response feeds flushOrderDetail, which fills the views,
 * chooses up to two action buttons, and stores PayTypeId, ActualPayPrice and proList for later
 * payment. GoFunctionClick maps a clicked button's label back to an action, and goPay branches by
 * pay type into Alipay, WeChat or cash-account payment, each ending in goResult. The order number
 * must arrive as the "msg1" extra, because every request reads it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.google.gson.Gson;
import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.OrderDetilAdapter;
import com.software.liujiawang.util.Confing;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.MyPayTools;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.GetData;
import com.software.liujiawang.util.getdata.GetDataConfing;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.util.getdata.ShowGetDataError;
import com.software.liujiawang.view.ListViewNoScroll;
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
 * 我的订单 - 订单详情
 * 
 */
public class OrderDetailActivity extends AymActivity {
	// what
	public static final int what_cancelOrder = 1;
	/**
	 * Tags handed to GetDataUtil and returned to callBackResult, which uses them to tell which
	 * request a response answers, so the values must stay distinct.
	 */
	public static final int what_receiveGoods = 2;
	public static final int what_getWechatInfo = 3;
	public static final int what_getWechatConfigInfo = 4;
	public static final int what_getOrderInfo = 5;
	public static final int what_cashPay = 6;
	public static final int what_cashPayCheck = 7;

	// ---------------------------前一个页面带过来的数据--------------------------------
	private String orderNumber; // 订单号

	// ---------------------------页面UI控件对象--------------------------------
	@ViewInject(id = R.id.orderdetail_tv_ordernumber)
	private TextView tvOrderNumber; // 订单号
	@ViewInject(id = R.id.orderdetail_tv_orderstatus)
	private TextView tvOrderStatus; // 订单状态
	@ViewInject(id = R.id.orderdetail_tv_user)
	private TextView tvUser; // 收货人
	@ViewInject(id = R.id.orderdetail_tv_phone)
	private TextView tvPhone; // 收货人联系电话
	@ViewInject(id = R.id.orderdetail_tv_address)
	private TextView tvAddress; // 收货地址
	@ViewInject(id = R.id.orderdetail_tv_vendorname)
	private TextView tvVendorName; // 商家名称
	/**
	 * The item-click handler is named here as a string, so renaming proListItemClick also requires
	 * changing this attribute.
	 */
	@ViewInject(id = R.id.orderdetail_lvns_products, itemClick = "proListItemClick")
	private ListViewNoScroll lvnsProducts; // 该订单包含的单品列表
	@ViewInject(id = R.id.orderdetail_ll_invoice)
	private LinearLayout llInvoice; // 发票信息
	@ViewInject(id = R.id.orderdetail_tv_invoice)
	private TextView tvInvoice; // 发票信息
	@ViewInject(id = R.id.orderdetail_tv_note)
	private TextView tvNote; // 买家留言
	@ViewInject(id = R.id.orderdetail_tv_payway)
	private TextView tvPayWay; // 决定采用何种支付方式/payway
	@ViewInject(id = R.id.orderdetail_tv_paystatus)
	private TextView tvPayStatus; // 订单的支付状态
	@ViewInject(id = R.id.orderdetail_tv_coupon)
	private TextView tvCouponMoney; // 优惠券抵现金额
	@ViewInject(id = R.id.orderdetail_tv_freight)
	private TextView tvFreight; // 该订单对应运费
	@ViewInject(id = R.id.orderdetail_tv_realmoney)
	private TextView tvRealMoney; // 实付总额
	@ViewInject(id = R.id.orderdetail_tv_ordertime)
	private TextView tvOrderTime; // 订单下单的创建时间CreateTime
	@ViewInject(id = R.id.order_detail_ll_btnfuns)
	private LinearLayout llFunBtns; // 按钮—操作所在的LinearLayout
	/**
	 * Both function buttons share GoFunctionClick, which tells them apart only by their current
	 * label text, not by view id.
	 */
	@ViewInject(id = R.id.orderdetail_btn_function1, click = "GoFunctionClick")
	private Button btnFun1; // 按钮—功能1
	@ViewInject(id = R.id.orderdetail_btn_function2, click = "GoFunctionClick")
	private Button btnFun2; // 按钮—功能2

	@ViewInject(id = R.id.orderdetail_tv_productmoney)
	private TextView orderdetail_tv_productmoney; // 商品金额
	@ViewInject(id = R.id.orderdetail_tv_discount)
	private TextView orderdetail_tv_discount; // 优惠抵现
	@ViewInject(id = R.id.shoppingadd_tv_addlogo)
	private TextView shoppingadd_tv_addlogo; // 加号
	@ViewInject(id = R.id.shoppingadd_tv_ocean)
	private TextView shoppingadd_tv_ocean; // 返现数量
	@ViewInject(id = R.id.shoppingadd_iv_ocean)
	private ImageView shoppingadd_iv_ocean; // 返现图标
	@ViewInject(id = R.id.s_a_o_tv_fanxian)
	private TextView tv_qian_fanxian; // 返现钱数
	@ViewInject(id = R.id.product_ocean_iv_logo)
	private ImageView product_ocean_iv_logo; // 返现图标
	@ViewInject(id = R.id.product_ocean_tv_num)
	private TextView product_ocean_tv_num; // 返现数量
	@ViewInject(id = R.id.product_ocean_tv_add)
	private TextView product_ocean_tv_add; // 加号
	/**
	 * Shown and hidden together with the button bar, and also passed as the anchor view for the
	 * cash-payment password dialog.
	 */
	@ViewInject(id = R.id.orderdetail_ll_temp)
	private LinearLayout lltemp;

	// ---------------------------其它对象--------------------------------
	private OrderDetailActivity mContext;

	/**
	 * Holds the same OrderDetailVOList as proList; this copy backs the list adapter, and
	 * proListItemClick indexes it by row position.
	 */
	private List<JsonMap<String, Object>> data_proList; // 当前的订单产品列表数据
	private BaseAdapter adapter_proList; // 商品列表的适配器

	/**
	 * Read only by the Alipay path, which joins the product names into the payment subject.
	 */
	private List<JsonMap<String, Object>> proList; // 当前的订单产品列表数据
	/**
	 * Set from the detail response; it stays 0 until the first load, and 0 falls into goPay's
	 * default branch, which does nothing.
	 */
	private int PayTypeId;
	/**
	 * RealTotal text from the detail response; it is null before the first load and is reused as
	 * the cash-dialog amount, the Alipay total (parsed as double) and the result-page amount.
	 */
	private String ActualPayPrice;
	// ---------------------------微信Pay--------------------------------
	// IWXAPI 是第三方app和微信通信的openapi接口
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	// 获取预支付订单号
	private String prepayId;
	// 统一下单参数构建类
	private PayReq req;

	/**
	 * Order matters: the Alipay helper, order number, WeChat registration and PayReq are all set
	 * up before the first request, so a fast response never finds them missing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initActivityTitle(R.string.shopping_order_detail_title, true);
		helper = new UsedMobileSecurePayHelper(this);
		// Every later request and navigation uses this value, so a caller that omits "msg1" leaves
		// the order number null.
		orderNumber = this.getIntent().getStringExtra("msg1");
		this.mContext = this;
		// 将该app注册到微信
		msgApi.registerApp(Confing.WECHAT_APP_ID);
		this.req = new PayReq();
		// The detail request below is still sent while offline; request code 404 lets
		// onActivityResult fetch again when the no-network page returns RESULT_OK.
		if (!isNetworkConnected(mContext)) {
			this.startActivityForResult(
					new Intent(OrderDetailActivity.this, NoNetWorkActivity.class), 404);
		}
		getData_orderDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK only matters for request 404, where it refetches the details. A result code of
		// 2 from any launched page closes this page. Other results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 404) {
				getData_orderDetail();
			}
		}else if(resultCode == 2){
			mContext.finish();
		}
	}
	/**
	 * 填充订单详情
	 * 
	 * @param jmInfo
	 *            该订单的详细信息
	 */
	private void flushOrderDetail(JsonMap<String, Object> jmInfo) {
		System.out.println(jmInfo);
		// All fields are read through getStringNoNull, so a missing key shows as blank text rather
		// than failing.
		this.tvOrderNumber.setText(jmInfo.getStringNoNull("OrderNum"));
		this.tvOrderStatus.setText(jmInfo.getStringNoNull("OrderStatus"));
		this.tvUser.setText(jmInfo.getStringNoNull("Consignee"));
		this.tvPhone.setText(jmInfo.getStringNoNull("Tel"));
		this.tvAddress.setText(jmInfo.getStringNoNull("Address"));
		this.tvVendorName.setText(jmInfo.getStringNoNull("VendorShopName"));

		// 填充产品列表的
		this.setAdapter_productList(jmInfo.getList_JsonMap("OrderDetailVOList"));
		// 买家留言
		if (TextUtils.isEmpty(jmInfo.getStringNoNull("Remark"))) {
			this.tvNote.setText("无");
		} else {
			this.tvNote.setText(jmInfo.getStringNoNull("Remark"));
		}
		this.tvPayWay.setText(jmInfo.getStringNoNull("PayTypeStr"));
		this.tvPayStatus.setText(jmInfo.getStringNoNull("PayStatus"));

		// Stored for the pay button; with RealTotal and the product list, it is everything goPay
		// needs once the user taps pay.
		PayTypeId = jmInfo.getInt("PayTypeId");
		ActualPayPrice = jmInfo.getStringNoNull("RealTotal");
		this.proList = jmInfo.getList_JsonMap("OrderDetailVOList");
		orderdetail_tv_productmoney.setText(StringUtil.StringTodouble2(jmInfo
				.getStringNoNull("ProTotalMoney"))); // 商品金额
		// The DisplayType blocks below set visibility for the ocean group (icon, number, plus
		// sign) and the product amount. Type 0 hides the ocean group. Type 1 shows it only when
		// OceanPrice is non-empty and nonzero. Type 2 always shows icon and number, but shows the
		// plus sign and the amount only when Freight is non-empty and above 0. For example, type 2
		// with Freight "0" hides the plus sign and the amount, while Freight "8" shows all four
		// views.
		product_ocean_tv_num.setText(jmInfo.getStringNoNull("OceanPrice")); // 返现数量
		// 金额是否显示
		if (jmInfo.getInt("DisplayType") == 0) {
			// 金额显示 ,海洋不显示
			product_ocean_iv_logo.setVisibility(View.GONE);
			product_ocean_tv_num.setVisibility(View.GONE);
			product_ocean_tv_add.setVisibility(View.GONE);
			orderdetail_tv_productmoney.setVisibility(View.VISIBLE);
		} else if (jmInfo.getInt("DisplayType") == 1) {
			// 海洋显示，金额判断是否为零
			if (TextUtils.isEmpty(jmInfo.getStringNoNull("OceanPrice"))
					|| jmInfo.getDouble("OceanPrice")==0) {
				product_ocean_iv_logo.setVisibility(View.GONE);
				product_ocean_tv_num.setVisibility(View.GONE);
				product_ocean_tv_add.setVisibility(View.GONE);
				orderdetail_tv_productmoney.setVisibility(View.VISIBLE);
			} else {
				product_ocean_iv_logo.setVisibility(View.VISIBLE);
				product_ocean_tv_num.setVisibility(View.VISIBLE);
				product_ocean_tv_add.setVisibility(View.VISIBLE);
				orderdetail_tv_productmoney.setVisibility(View.VISIBLE);
			}

		} else if (jmInfo.getInt("DisplayType") == 2) {
			// 海洋和现金都显示---这里的情况判断比较复杂
			if (!TextUtils.isEmpty(jmInfo.getStringNoNull("Freight"))) {
				// Freight is compared as a number here and also drives the second group below, so
				// both groups switch the cash part together.
				if (Double.parseDouble(jmInfo.getStringNoNull("Freight")) > 0) {
					product_ocean_iv_logo.setVisibility(View.VISIBLE);
					product_ocean_tv_num.setVisibility(View.VISIBLE);
					product_ocean_tv_add.setVisibility(View.VISIBLE);
					orderdetail_tv_productmoney.setVisibility(View.VISIBLE);
				} else {
					product_ocean_iv_logo.setVisibility(View.VISIBLE);
					product_ocean_tv_num.setVisibility(View.VISIBLE);
					product_ocean_tv_add.setVisibility(View.GONE);
					orderdetail_tv_productmoney.setVisibility(View.GONE);
				}
			} else {
				product_ocean_iv_logo.setVisibility(View.VISIBLE);
				product_ocean_tv_num.setVisibility(View.VISIBLE);
				product_ocean_tv_add.setVisibility(View.GONE);
				orderdetail_tv_productmoney.setVisibility(View.GONE);
			}
		}
		tv_qian_fanxian.setText(jmInfo.getStringNoNull("OceanPrice")); // 返现钱数

		orderdetail_tv_discount.setText(this.getString(R.string.cash_minus)
				+ StringUtil.StringTodouble2(jmInfo
						.getStringNoNull("CashDiscountsPrice"))); // 优惠抵现
		this.tvCouponMoney
				.setText(this.getString(R.string.cash_minus)
						+ StringUtil.StringTodouble2(jmInfo
								.getStringNoNull("CouponDiscount"))); // 优惠券抵现金额
		this.tvFreight.setText(this.getString(R.string.cash_add)
				+ StringUtil.StringTodouble2(jmInfo.getStringNoNull("Freight"))); // 该订单对应的运费
		this.tvRealMoney.setText(StringUtil.StringTodouble2(jmInfo
				.getStringNoNull("RealTotal"))); // 实付总额

		// The second group repeats the first group's rules exactly, but toggles the paid total
		// tvRealMoney where the first toggled the product amount.
		shoppingadd_tv_ocean.setText(jmInfo.getStringNoNull("OceanPrice"));

		// 金额是否显示--另一组
		if (jmInfo.getInt("DisplayType") == 0) {
			// 金额显示 ,海洋不显示
			shoppingadd_iv_ocean.setVisibility(View.GONE);
			shoppingadd_tv_ocean.setVisibility(View.GONE);
			shoppingadd_tv_addlogo.setVisibility(View.GONE);
			tvRealMoney.setVisibility(View.VISIBLE);

		} else if (jmInfo.getInt("DisplayType") == 1) {
			// 海洋显示，金额判断是否为零
			if (TextUtils.isEmpty(jmInfo.getStringNoNull("OceanPrice")) || jmInfo.getDouble("OceanPrice") == 0) {
				shoppingadd_iv_ocean.setVisibility(View.GONE);
				shoppingadd_tv_ocean.setVisibility(View.GONE);
				shoppingadd_tv_addlogo.setVisibility(View.GONE);
				tvRealMoney.setVisibility(View.VISIBLE);
			} else {
				shoppingadd_iv_ocean.setVisibility(View.VISIBLE);
				shoppingadd_tv_ocean.setVisibility(View.VISIBLE);
				shoppingadd_tv_addlogo.setVisibility(View.VISIBLE);
				tvRealMoney.setVisibility(View.VISIBLE);
			}

		} else if (jmInfo.getInt("DisplayType") == 2) {
			// 海洋和现金都显示---这里的情况判断比较复杂
			if (!TextUtils.isEmpty(jmInfo.getStringNoNull("Freight"))) {
				if (Double.parseDouble(jmInfo.getStringNoNull("Freight")) > 0) {
					shoppingadd_iv_ocean.setVisibility(View.VISIBLE);
					shoppingadd_tv_ocean.setVisibility(View.VISIBLE);
					shoppingadd_tv_addlogo.setVisibility(View.VISIBLE);
					tvRealMoney.setVisibility(View.VISIBLE);
				} else {
					shoppingadd_iv_ocean.setVisibility(View.VISIBLE);
					shoppingadd_tv_ocean.setVisibility(View.VISIBLE);
					shoppingadd_tv_addlogo.setVisibility(View.GONE);
					tvRealMoney.setVisibility(View.GONE);
				}
			} else {
				shoppingadd_iv_ocean.setVisibility(View.VISIBLE);
				shoppingadd_tv_ocean.setVisibility(View.VISIBLE);
				shoppingadd_tv_addlogo.setVisibility(View.GONE);
				tvRealMoney.setVisibility(View.GONE);
			}
		}

		this.tvOrderTime.setText(jmInfo.getStringNoNull("CreateTime"));

		// 功能按钮：解析 ShowOrderButton，收集需要显示的按钮
		StringBuffer sb = new StringBuffer();
		// ShowOrderButton arrives as a JSON object in text form. Its outer characters (the braces)
		// are cut off, the rest is split on commas, and each "key":value pair is split on the
		// colon with the key's quotes removed. Each pair makes a one-entry map, so at most one
		// check below matches per pair. As a result, sb lists the enabled flags in the server's
		// order, not in the order of the checks. For example, {"IsCancel":true,"IsPay":true}
		// yields "IsCancel:IsPay:".
		String fristFunction1 = jmInfo.getStringNoNull("ShowOrderButton");
		fristFunction1 = fristFunction1.substring(1, fristFunction1.length()-1);
		String[] sbs = fristFunction1.split(",");
		for (String string1 : sbs) {
			JsonMap<String, Object> tempmap = new JsonMap<String, Object>();
			String[] strings2 = string1.split(":");
			tempmap.put(strings2[0].substring(1, strings2[0].length()-1), strings2[1]);
			if (tempmap.getBoolean("IsSalesReturn")) {
				sb.append("IsSalesReturn:");
			}
			if (tempmap.getBoolean("IsReturnGoods")) {
				sb.append("IsReturnGoods:");
			}
			if (tempmap.getBoolean("IsRefundMoney")) {
				sb.append("IsRefundMoney:");
			}
			if (tempmap.getBoolean("IsArefundDetails")) {
				sb.append("IsArefundDetails:");
			}
			if (tempmap.getBoolean("IsCinfirmReceipt")) {
				sb.append("IsCinfirmReceipt:");
			}
			if (tempmap.getBoolean("IsSeeLogistics")) {
				sb.append("IsSeeLogistics:");
			}
			if (tempmap.getBoolean("IsShowReject")) {
				sb.append("IsShowReject:");
			}
			if (tempmap.getBoolean("IsCancel")) {
				sb.append("IsCancel:");
			}
			if (tempmap.getBoolean("IsPay")) {
				sb.append("IsPay:");
			}
			if (tempmap.getBoolean("IsShowEvaluate")) {
				sb.append("IsShowEvaluate:");
			}
		}
		// String.split drops the trailing empty piece, so "IsCancel:IsPay:" becomes two entries
		// and the array length equals the number of enabled flags. Only the first two flags are
		// shown; any further flags get no button.
		String allstatus = sb.toString();
		if(!TextUtils.isEmpty(allstatus)){
			String[] strings = allstatus.split(":");
			if (strings.length > 1) {
				lltemp.setVisibility(View.VISIBLE);
				llFunBtns.setVisibility(View.VISIBLE);
				// The label set here is what GoFunctionClick later matches, so each flag's string
				// resource is effectively the identity of its action.
				if ("IsSalesReturn".equals(strings[0])) {
					btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_applyreturngoods));
				} else if ("IsReturnGoods".equals(strings[0])) {
					// 退货
					btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_returngoods));
				} else if ("IsRefundMoney".equals(strings[0])) {
					// 申请退款
					btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_applyreturnmoney));
				} else if ("IsArefundDetails".equals(strings[0])) {
					// 退款详情
					btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_returnmoneydetail));
				} else if ("IsCinfirmReceipt".equals(strings[0])) {
					// 立即收货
					btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_receivegoods));
				} else if ("IsSeeLogistics".equals(strings[0])) {
					// 查看物流
					btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_seelogistical));
				} else {
					if ("IsShowReject".equals(strings[0])) {
						// 驳回原因
						btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_rejectreason));
					} else if ("IsCancel".equals(strings[0])) {
						// 取消订单
						btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_cancelorder));
					} else if ("IsPay".equals(strings[0])) {
						// 立即支付
						btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_paynow));
					} else if ("IsShowEvaluate".equals(strings[0])) {
						// 评价
						btnFun1.setText(getString(R.string.shopping_allorder_item_parent_btn_evaluate));
					}
				}
				// The second flag is labelled with the same mapping as the first, but on btnFun2.
				if ("IsSalesReturn".equals(strings[1])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_applyreturngoods));
				} else if ("IsReturnGoods".equals(strings[1])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_returngoods));
				} else if ("IsRefundMoney".equals(strings[1])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_applyreturnmoney));
				} else if ("IsArefundDetails".equals(strings[1])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_returnmoneydetail));
				} else if ("IsCinfirmReceipt".equals(strings[1])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_receivegoods));
				} else if ("IsSeeLogistics".equals(strings[1])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_seelogistical));
				} else {
					if ("IsShowReject".equals(strings[1])) {
						// 驳回原因
						btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_rejectreason));
					} else if ("IsCancel".equals(strings[1])) {
						// 取消订单
						btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_cancelorder));
					} else if ("IsPay".equals(strings[1])) {
						// 立即支付
						btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_paynow));
					} else if ("IsShowEvaluate".equals(strings[1])) {
						// 评价
						btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_evaluate));
					}
				}
				// Both buttons are shown only in the two-or-more branch.
				btnFun1.setVisibility(View.VISIBLE);
				btnFun2.setVisibility(View.VISIBLE);
			} else if (strings.length == 1) {
				// With a single flag, its label goes on btnFun2, and btnFun1 is made INVISIBLE
				// rather than GONE, so the one button keeps the second button's position.
				lltemp.setVisibility(View.VISIBLE);
				llFunBtns.setVisibility(View.VISIBLE);
				// ----
				if ("IsSalesReturn".equals(strings[0])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_applyreturngoods));
				} else if ("IsReturnGoods".equals(strings[0])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_returngoods));
				} else if ("IsRefundMoney".equals(strings[0])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_applyreturnmoney));
				} else if ("IsArefundDetails".equals(strings[0])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_returnmoneydetail));
				} else if ("IsCinfirmReceipt".equals(strings[0])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_receivegoods));
				} else if ("IsSeeLogistics".equals(strings[0])) {
					btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_seelogistical));
				} else {
					if ("IsShowReject".equals(strings[0])) {
						// 驳回原因
						btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_rejectreason));
					} else if ("IsCancel".equals(strings[0])) {
						// 取消订单
						btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_cancelorder));
					} else if ("IsPay".equals(strings[0])) {
						// 立即支付
						btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_paynow));
					} else if ("IsShowEvaluate".equals(strings[0])) {
						// 评价
						btnFun2.setText(getString(R.string.shopping_allorder_item_parent_btn_evaluate));
					}
				}
				// ---
				btnFun1.setVisibility(View.INVISIBLE);
				btnFun2.setVisibility(View.VISIBLE);
			} else {
				lltemp.setVisibility(View.GONE);
				llFunBtns.setVisibility(View.GONE);
				btnFun1.setVisibility(View.GONE);
				btnFun2.setVisibility(View.GONE);
			}
		}else {
			// No enabled flags hides the whole action bar together with lltemp.
			lltemp.setVisibility(View.GONE);
			llFunBtns.setVisibility(View.GONE);
			btnFun1.setVisibility(View.GONE);
			btnFun2.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 填充列表数据定义
	 * 
	 * @param data
	 *            该订单有s个产品的详细信息
	 */
	private void setAdapter_productList(List<JsonMap<String, Object>> data) {
		// The adapter maps the keys Path, ProductName, FactPrice and Amount, in that order, onto
		// the row views listed in the same order, with a default image for rows without a picture.
		this.data_proList = data;
		this.adapter_proList = new OrderDetilAdapter(this, this.data_proList, R.layout.item_shopping_addrder,
				new String[] { "Path", "ProductName", "FactPrice", "Amount" }, new int[] { R.id.i_s_pl_aiv_pic1,
						R.id.i_s_a_o_tv_productname, R.id.i_s_a_o_tv_productprice, R.id.i_s_a_o_tv_productnum },
				R.drawable.img_def_product);
		this.lvnsProducts.setAdapter(adapter_proList);
	}

	/**
	 * "商品列表"中某一项的单击
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void proListItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The product page receives the clicked row's ProductName as "msg1" and its ProductId as
		// "msg2".
		Intent intent = new Intent(mContext, MyProductInfoActivity.class);
		intent.putExtra("msg1", this.data_proList.get(position).getString("ProductName"));
		intent.putExtra("msg2", this.data_proList.get(position).getString("ProductId"));
		startActivity(intent);
	}

	/**
	 * 按钮——点击了某个功能按钮
	 * 
	 * @param v
	 */
	public void GoFunctionClick(View v) {
		// Labels are trimmed and compared with the same string resources flushOrderDetail used.
		// Return, refund, refund-detail and reject-reason labels fall through with no action.
		String strFunction = ((Button) v).getText().toString().trim();
		if (getString(R.string.shopping_allorder_item_parent_btn_applyreturngoods).equals(strFunction)) {
			// no
		} else if (getString(R.string.shopping_allorder_item_parent_btn_returngoods).equals(strFunction)) {
			// no
		} else if (getString(R.string.shopping_allorder_item_parent_btn_applyreturnmoney).equals(strFunction)) {
			// no
		} else if (getString(R.string.shopping_allorder_item_parent_btn_returnmoneydetail).equals(strFunction)) {
			// no
		} else if (getString(R.string.shopping_allorder_item_parent_btn_receivegoods).equals(strFunction)) {
			goReceiveGoods(orderNumber);
		} else if (getString(R.string.shopping_allorder_item_parent_btn_seelogistical).equals(strFunction)) {
			 // Opens the web page with the logistics label as its title ("msg1") and, as "msg2", a
			 // page address built from the order number with Type=2.
			 Intent linkIntent = new Intent(OrderDetailActivity.this,
			 WebActivity.class);
			 linkIntent.putExtra("msg1",
			 getString(R.string.shopping_allorder_item_parent_btn_seelogistical));
			 linkIntent
			 .putExtra(
			 "msg2","http://m.shop.example/Home/InvoiceInfo?OrderNum=" + orderNumber + "&Type=2");
			 startActivity(linkIntent);
		} else if (getString(R.string.shopping_allorder_item_parent_btn_rejectreason).equals(strFunction)) {
			// no
		} else if (getString(R.string.shopping_allorder_item_parent_btn_cancelorder).equals(strFunction)) {
			cancelOrder(orderNumber);
		} else if (getString(R.string.shopping_allorder_item_parent_btn_paynow).equals(strFunction)) {
			// Uses the pay type stored by the last detail load, not a value read at click time.
			goPay(PayTypeId);
		} else if (getString(R.string.shopping_allorder_item_parent_btn_evaluate).equals(strFunction)) {
			Intent linkIntent = new Intent(OrderDetailActivity.this, OrderEvaluateActivity.class);
			linkIntent.putExtra("msg1", orderNumber);
			startActivity(linkIntent);
		}

	}

	/**
	 * 去支付
	 * 
	 * @param PaytypeId
	 *            支付方式
	 */
	private void goPay(int PaytypeId) {
		// Pay types as handled here: 1 is Alipay, 4 is the cash account, 9 is WeChat, 3 and 5 show
		// an unsupported toast, and any other value does nothing.
		switch (PaytypeId) {
		case 3:
			toast.showToast("暂不支持该支付方式");
			break;
		case 1:
			// 支付宝支付
			usedMobileSecurePay(orderNumber, proList, Double.parseDouble(ActualPayPrice));
			break;
		case 4:
			// 现金账户支付
			if (LoginUtil.getIsPaymentPasss(OrderDetailActivity.this)) {
				showMyDialogPay();
			} else {
				showSetPwd(true);
			}
			break;
		case 9:
			// Keys is static, so an empty partner id means the WeChat config has not yet been
			// fetched in this process. initPayByWeChat fetches and stores it, and its response
			// then calls getPayWechatPreNumber. Later payments go straight to the prepay request.
			if (TextUtils.isEmpty(Keys.WeiXinPartnerId)) {
				// 获取微信支付信息
				initPayByWeChat();
			} else {
				// 去发起微信支付
				getPayWechatPreNumber();
			}
			break;
		case 5:
			toast.showToast("暂不支持该支付方式");
			break;
		default:
			break;
		}
	}

	// 改变微信支付返回值得监听
	protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			// Only the "payresult" action is acted on. A result extra of 0 means success; any
			// other value means failure. A missing extra reads as the default 0.
			if ("payresult".equalsIgnoreCase(action)) {
				int result = intent.getIntExtra("result", 0);
				if (result == 0) {
					// 微信支付成功
					goResult(true);
				} else {
					// 微信支付失败
					goResult(false);
				}
			} else if ("launcher".equalsIgnoreCase(action)) {
			}
		}
	};

	/**
	 * "支付结果"页跳转
	 */
	private void goResult(boolean b) {
		// Passes the order number, the success flag and the paid amount, then finishes this page,
		// so going back from the result page does not return to the old details.
		Intent linkIntent = new Intent(OrderDetailActivity.this, ShoppingPayResultActivity.class); // 支付结果页面
		linkIntent.putExtra("msg1", orderNumber); // 页面传值
		linkIntent.putExtra("msg2", b); // 页面传值
		linkIntent.putExtra("msg3", ActualPayPrice); // 页面传值
		startActivity(linkIntent);
		finish();
	}
	//设置支付密码
	private void showSetPwd(final boolean flag) {
		// flag true comes from goPay before any payment attempt, and cancel then closes the page.
		// flag false comes after repeated wrong passwords, and cancel then reports a failed
		// payment. Confirming opens the password page without closing this one.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		// 是否允许点击外部和返回键取消dialog
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_setpaypwd, null);
		TextView cancel = (TextView) layout.findViewById(R.id.dialog_updatestock_cancel);
		TextView sure = (TextView) layout.findViewById(R.id.productinfo_ppw_tv_sure);
		dialog.setContentView(layout);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					dialog.cancel();
					finish();
				} else {
					goResult(false);
				}
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent(OrderDetailActivity.this, UpdatePayPwdActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}
	/**
	 * Guards against stacking a second cash-payment dialog; the listener clears it when the dialog
	 * reports back.
	 */
	public boolean isShow = false;
	private String payPwd = "";

	// 现金账户支付
	public void showMyDialogPay() {
		// The amount is set before the guard, but the dialog is only shown when none is open.
		MyPayTools myPayTools = new MyPayTools(OrderDetailActivity.this);
		myPayTools.setPayMoney(ActualPayPrice);
		if (isShow) {
			return;
		}
		myPayTools.showPayDialog(lltemp);
		isShow = true;
		myPayTools.setListener(new MyPayTools.isOverLisenter() {
			@Override
			public void getpwdWord(String s) {
				isShow = false;
				// A null password means the dialog was left without entering one, which is treated
				// as a failed payment.
				if (s == null) {
					goResult(false);
					return;
				}
				getThreePassword(s);
			}
		});
	}

	/**
	 * Sent as "many" with each password check and lowered on every failed check. Starting at 2,
	 * failures leave 1 and then 0, each just showing the message; the third failure reaches -1 and
	 * opens the set-password dialog. Nothing here resets it, so the count spans all attempts while
	 * this page lives.
	 */
	private int payCount = 2;

	private void getThreePassword(String s) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<>();
		map.put("userName", LoginUtil.getUserName(this));
		map.put("many", payCount);
		map.put("password", s);
		// Kept so that a successful check response can start the actual payment with the same
		// password.
		payPwd = s;
		new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/VerificationPaymentpassword", "data", map,
				what_cashPayCheck);
	}

	/**
	 * Second step of cash payment, sent only after the password check succeeds; its response
	 * arrives under what_cashPay.
	 */
	private void getData_pay(String s) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<>();
		map.put("userName", LoginUtil.getUserName(this));
		map.put("ordernum", orderNumber);
		map.put("password", s);
		new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/Getpaymoney", "data", map,
				what_cashPay);
	}

	/**
	 * 去微信支付
	 */
	private void goPayByWeChat(String prepayid) {
		// 去微信支付
		IntentFilter filter = new IntentFilter();
		// The receiver is registered before the request is sent, so the result broadcast for this
		// payment can reach mpayBroadcastReceiver.
		filter.addAction("payresult");
		filter.addAction("launcher");
		this.registerReceiver(mpayBroadcastReceiver, filter);

		((AymActivity) mContext).toast.showToast("即将进入微信支付...");
		req = WeixiPay.genPayReq(req, prepayid);
		msgApi.registerApp(Confing.WECHAT_APP_ID);
		msgApi.sendReq(req);
	}

	//使用现金支付
	private void payByCashAccount() {
		// Another cash-payment route: it posts userName and ordernum as JSON under the
		// "orderCreateTime" field on a worker thread, and the outcome is delivered to handlerpay
		// on the main thread.
		loadingToast.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userName", LoginUtil.getUserName(OrderDetailActivity.this));
				map.put("ordernum", orderNumber);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("orderCreateTime", new Gson().toJson(map)));
				Log.e("", "params:" + params);
				GetData.doPost(handlerpay, "http://api.shop.example/ShoppingCartWebService.asmx/Getpaymoney",
						params, 1);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerpay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading indicator first, whatever its outcome.
			loadingToast.dismiss();
			switch (msg.what) {
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgResultSuccess:
				String result = msg.obj.toString();
				// 根据返回的 Msg 判断支付结果
				if (ShowGetDataError.isOkAndCodeIsNot1(OrderDetailActivity.this, result)) {
					toast.showToast(JsonParseHelper.getAttribute(result, "Msg"));
					String str = JsonParseHelper.getAttribute(result, "Msg");
					if (str.equals("您的现金账户余额不足，请先充值后再进行支付！")) {
						toast.showToast(str);
						goResult(false);
					} else if (str.equals("支付成功")) {
						goResult(true);
					}
				} else {
					String info = JsonParseHelper.getAttribute(result, "Msg");
					toast.showToast(info);
					goResult(false);
				}
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 判断手机中是否有支付宝APP
	 * 
	 * @param context
	 * @return 是否已安装
	 */
	public static boolean checkAliPayInstalled(Context context) {
		// Builds a VIEW intent for the wallet's URI scheme; the app counts as installed when some
		// activity resolves it.
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}

	private UsedMobileSecurePayHelper helper;

	/**
	 * Turns the Alipay helper's boolean into the result page; the message string is not used.
	 */
	UsedMobileSecurePayHelper.IPayCallBack callBack2 = new UsedMobileSecurePayHelper.IPayCallBack() {
		@Override
		public void payed(boolean b, String s) {
			if (b) {
				goResult(true);
			} else {
				goResult(false);
			}
		}
	};
	/**
	 * Product names are joined with trailing commas, and the last comma is then cut off, so "A"
	 * and "B" give "A,B". The method expects at least one product in the list.
	 */
	private void usedMobileSecurePay(String ordernumber, List<JsonMap<String, Object>> proList, double newTotal) {
		String productName = "";
		for (JsonMap<String, Object> jmMyProduct : proList) {
			productName += jmMyProduct.getStringNoNull("ProductName") + ",";
		}
		// 截取末尾的逗号
		productName = productName.substring(0, productName.length() - 1);
		// When Keys.PRIVATE is empty, getPayData is called with the same order, subject, total and
		// callback; otherwise the helper starts the payment directly.
		if (TextUtils.isEmpty(Keys.PRIVATE)) {
			getPayData(ordernumber, productName, newTotal, callBack2);
		} else {
			helper.play(ordernumber, productName, newTotal, callBack2);
		}
	}

	/**
	 * 确认收货
	 * 
	 * @param orderNumber
	 *            订单号
	 */
	private void goReceiveGoods(final String orderNumber) {
		// Nothing is sent until the user confirms; cancel only closes the dialog.
		final Dialog dialog = new Dialog(OrderDetailActivity.this, R.style.MyDialogStyle); // Dialog
		// 是否允许点击外部和返回键取消dialog
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// 创建自定义布局的View
		View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_receiver, null); // 对话框的Layout
		TextView exit_cancel = (TextView) layout.findViewById(R.id.exit_cancel);
		TextView exit_sure = (TextView) layout.findViewById(R.id.exit_sure);
		// 设置自定义布局
		dialog.setContentView(layout);
		// 取消
		exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		exit_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确认后处理事件
				dialog.cancel();
				loadingToast.show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orderNum", orderNumber);
				// On success, callBackResult reloads the order details, so the buttons reflect the
				// new status.
				new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum",
						"data", map, what_receiveGoods);
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 取消订单
	 * 
	 * @param orderNumber
	 */
	private void cancelOrder(final String orderNumber) {
		// Same confirmation pattern as goReceiveGoods, but the request also carries UserName and
		// closes the order.
		final Dialog dialog = new Dialog(OrderDetailActivity.this, R.style.MyDialogStyle); // Dialog
		// 是否允许点击外部和返回键取消dialog
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// 创建自定义布局的View
		View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancelorder, null); // 对话框的Layout
		TextView exit_cancel = (TextView) layout.findViewById(R.id.exit_cancel);
		TextView exit_sure = (TextView) layout.findViewById(R.id.exit_sure);
		// 设置自定义布局
		dialog.setContentView(layout);
		// 取消
		exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		exit_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确认后处理事件
				dialog.cancel();
				loadingToast.show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orderNum", orderNumber);
				map.put("UserName", LoginUtil.getUserName(OrderDetailActivity.this));
				// On success, the server message is shown and the details are reloaded.
				new GetDataUtil(callBackResult)
						.doPostMap("/ShoppingCartWebService.asmx/CloseOrderByOrderNum", "data", map, what_cancelOrder);
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 获取微信预支付订单号
	 */
	private void getPayWechatPreNumber() {
		// The response, tagged what_getWechatInfo, supplies WeiXinPrePayOrderNum, which
		// goPayByWeChat turns into the payment request.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("OrderNum", this.orderNumber);
		new GetDataUtil(callBackResult).doPostMap(GetDataConfing.Action_GetWeiXinPrePayNum, "data", params,
				what_getWechatInfo);
	}

	/**
	 * 微信后台——初始化配置信息
	 */
	private void initPayByWeChat() {
		loadingToast.show();
		// Needs no parameters; the response fills the static WeChat Keys before the prepay
		// request.
		new GetDataUtil(callBackResult).doPost("/ShoppingCartWebService.asmx/GetWebAlipayConfig",
				what_getWechatConfigInfo);
	}

	/**
	 * 获取数据(订单详情)
	 */
	private void getData_orderDetail() {
		// Sent on create and again after cancel, after confirming receipt, and on return from the
		// no-network page; each response rebuilds all views.
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderNum", orderNumber);
		new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/GetOrderByOrderNum", "OrderNum", map,
				what_getOrderInfo);
	}

	/**
	 * 获取后台数据---结果
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int StatusCode, Object tag, SingletEntity result) {
			// The loading indicator is dismissed for every response, including failures.
			loadingToast.dismiss();

			// 1 means a response arrived and -1 a network error; any other status is ignored after
			// dismissing the loader.
			if (StatusCode == 1) {
				int what = (Integer) tag;
				String code = result.getCode();
				String msg = result.getMsg();
				// A nonzero code ends handling with the server message for every tag except the
				// password check, which goes through the retry count instead.
				if (!"0".equals(code)) {
					if (what_cashPayCheck != what) {
						toast.showToast(msg);
						return;
					}
					// 支付密码校验失败：次数用完后提示设置支付密码
					payCount--;
					toast.showToast(msg);
					if (payCount > -1) {
						return;
					}
					showSetPwd(false);
					return;
				}
				if (what == what_cancelOrder) {
					if (code.equals("0")) {
						toast.showToast(msg);
						getData_orderDetail();
					} else {
						toast.showToast(msg);
					}
				} else if (what == what_receiveGoods) {
					// 成功后重新加载订单详情
					getData_orderDetail();
				} else if (what == what_getWechatInfo) {
					// Only the first item's prepay number is used; if it is empty or missing,
					// nothing further happens.
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(result.getInfo());
					if (data != null && data.size() > 0) {
						prepayId = data.get(0).getStringNoNull("WeiXinPrePayOrderNum");
						if (!TextUtils.isEmpty(prepayId)) {
							req = WeixiPay.genPayReq(req, prepayId);
							goPayByWeChat(prepayId);
						}
					}
				} else if (what == what_getWechatConfigInfo) {
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(result.getInfo());
					// The values are stored in static Keys, so they outlive this page. If the
					// partner id or key is blank, a toast reports the failure; otherwise the
					// prepay request follows.
					if (data.size() > 0) {
						JsonMap<String, Object> map = data.get(0);
						Keys.WeiXinPaySignKey = map.getStringNoNull("WeiXinPaySignKey");
						Keys.WeiXinPartnerId = map.getStringNoNull("WeiXinPartnerId");
						Keys.WeiXinPartnerKey = map.getStringNoNull("WeiXinPartnerKey");
						Keys.WeiXinNotifyUrl = map.getStringNoNull("WeiXinNotifyUrl");
						if ("".equals(Keys.WeiXinPartnerId) || "".equals(Keys.WeiXinPartnerKey)) {
							toast.showToast("微信配置获取失败");
						} else {
							getPayWechatPreNumber();
						}
					}
				} else if (what == what_getOrderInfo) {
					// Only the first item is shown; an empty list leaves the views as they were.
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(result.getInfo());
					MyLog.logMessage("订单详情的数据是", data + "");
					if (data.size() > 0) {
						JsonMap<String, Object> map = data.get(0);
						// 填充订单基础信息
						flushOrderDetail(map);
					}
				} else if (what_cashPayCheck == what) {
					// A passing password check starts the payment with the stored password.
					getData_pay(payPwd);
				} else if (what_cashPay == what) {
					// 现金账户支付
					if (msg.equals("您的现金账户余额不足，请先充值后再进行支付！")) {
						toast.showToast(msg);
						goResult(false);
					} else if (msg.equals("支付成功")) {
						goResult(true);
					}
				}
			} else if (StatusCode == -1) {
				// Network failures only show a toast; the page stays open with its current
				// content.
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
}
