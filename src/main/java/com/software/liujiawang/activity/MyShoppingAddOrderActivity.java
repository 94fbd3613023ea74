/*
 * Runs the order-confirmation checkout screen. It shows the selected cart products, the price
 * breakdown, the delivery address, the payment method, coupons and 大洋 (ocean) usage, then submits
 * the order and starts payment. onCreate renders the order JSON passed in the Intent and at once
 * asks the server for fresh defaults. Each server call goes through GetDataUtil with a request
 * code, and the single callBackResult sends each response to flushDefInfo, flushJieSuanqingdan or
 * a payment step. Sub-screens return through onActivityResult with request codes 1 to 4. After a
 * commit, the server's PayTypeName picks cash account, Alipay or WeChat Pay, and payment outcomes
 * are reported through goResult.
 */
package com.software.liujiawang.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.MyShoppingAddorderParentAdapter2;
import com.software.liujiawang.util.Confing;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.MyPayTools;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.GetDataConfing;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.ListViewNoScroll;
import com.software.liujiawang.wxpay.WeixiPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * @descrip:结算界面
 */
public class MyShoppingAddOrderActivity extends AymActivity {


    //获取定义信息
    private final int what_getdefinfo = 1;
    //取消使用优惠券
    private final int what_cancelcoupon = 2;
    //使用优惠券
    private final int what_useCoupon = 3;
    //去支付
    public static final int what_getWechatInfo = 4;
    /**
     * Request codes are passed to doPostMap and compared with arg inside callBackResult. The
     * cancel and use coupon codes are also matched there as the literals 2 and 3, so changing
     * their values means editing both places.
     */
    public static final int what_getWechatConfigInfo = 5;
    //获取修改后的信息
    public static final int what_changeInfo = 8;
    //检测支付密码
    public static final int what_cashPayCheck = 9;
    //现金账户支付
    public static final int what_cashPay = 10;
    //提交订单
    public static final int what_commitOrder = 11;
    @ViewInject(id = R.id.product_ocean_iv_logo)
    private ImageView product_ocean_iv_logo;
    @ViewInject(id = R.id.product_ocean_tv_money)
    private TextView product_ocean_tv_money;    //商品总价  这个控件可能会被隐藏
    @ViewInject(id = R.id.product_ocean_tv_num)
    private TextView product_ocean_tv_num; //商品总共价格的大洋数量
    @ViewInject(id = R.id.product_ocean_tv_add)
    private TextView product_ocean_tv_add; //商品总共+

    @ViewInject(id = R.id.shoppingaddorder_tv_num)
    private TextView shoppingaddorder_tv_num; //优惠抵扣
    /**
     * Tapping it opens the ocean-count dialog built in useOcean().
     */
    @ViewInject(click = "ItemClick", id = R.id.shoppingaddorder_tv_update)
    private TextView shoppingaddorder_tv_update; //修改使用大洋
    /**
     * Its trimmed text is sent as dayangpwd on commit. The row holding it is shown when ocean is
     * used, or always when coupons are hidden.
     */
    @ViewInject(id = R.id.shoppingaddorder_et_pwd)
    private EditText shoppingaddorder_et_pwd;    //输入支付密码
    /**
     * Its trimmed text is sent as invoiceTitle on commit, or an empty string when blank.
     */
    @ViewInject(id = R.id.shoppingaddorder_et_voice)
    private EditText shoppingaddorder_et_voice;

    @ViewInject(id = R.id.act_ocean_iv_logo)
    private ImageView act_ocean_iv_logo;
    @ViewInject(id = R.id.act_tv_actmoney)
    private TextView act_tv_actmoney;     //实际付款 这个控制可能会被隐藏
    @ViewInject(id = R.id.act_ocean_tv_num)
    private TextView act_ocean_tv_num; //实际付款里面的大洋数量
    @ViewInject(id = R.id.act_ocean_tv_add)
    private TextView act_ocean_tv_add; //实际付款里面+
    @ViewInject(id = R.id.shoppingaddorder_tv_discount)
    private TextView shoppingaddorder_tv_discount;  //商城折扣的钱数
    @ViewInject(id = R.id.shoppingaddorder_tv_usenum)
    private TextView shoppingaddorder_tv_usenum; //优惠抵扣里面 使用多少大洋

    @ViewInject(id = R.id.handle_ocean_iv_logo)
    private ImageView handle_ocean_iv_logo;
    @ViewInject(id = R.id.handle_tv_actmoney)
    private TextView handle_tv_actmoney;  //合计付款
    @ViewInject(id = R.id.handle_ocean_tv_num)
    private TextView handle_ocean_tv_num; //合计付款的大洋数量
    @ViewInject(id = R.id.handle_ocean_tv_add)
    private TextView handle_ocean_tv_add;//合计付款里面的+


    @ViewInject(id = R.id.productlist_iv_ocean)
    private ImageView productlist_iv_ocean;
    @ViewInject(id = R.id.productlist_tv_totalmoney)
    private TextView productlist_tv_totalmoney; //最后实际支付的钱  这个控制可能会被隐藏
    @ViewInject(id = R.id.productlist_tv_ocean)
    private TextView productlist_tv_ocean; //最后实际支付的钱的大洋数量
    @ViewInject(id = R.id.productlist_tv_addlogo)
    private TextView productlist_tv_addlogo; //最后实际支付的钱的 +


    /**
     * 优惠券的选择
     **/
    @ViewInject(click = "ItemClick", id = R.id.s_a_o_ll_youhuiquan)
    private LinearLayout s_a_o_ll_youhuiquan;//使用优惠券

    /**
     * Its text switches between the use, cancel and none strings as the coupon state changes in
     * flushJieSuanqingdan and flushDefInfo.
     */
    @ViewInject(id = R.id.s_a_o_tv_coupon)
    private TextView tv_coupon;//优惠券的选择

    /**
     * 支付方式，配送信息修改
     **/
    @ViewInject(click = "ItemClick", id = R.id.s_a_o_ll_payandsend)
    private LinearLayout ll_payandsend;//支付方式，配送信息

    @ViewInject(id = R.id.s_a_o_tv_payway)
    private TextView tv_zhifu;//支付方式

    @ViewInject(id = R.id.s_a_o_tv_shouhuoren)
    private TextView tv_shouhuren;//收货人

    @ViewInject(id = R.id.s_a_o_tv_phone)
    private TextView tv_shouhuren_dianhua;//收货人电话

    @ViewInject(id = R.id.s_a_o_tv_address)
    private TextView tv_shouhuren_dizhi;//收货人地址


    /**
     * Shows the invoice content returned by OpenInvoiceActivity. It is cleared when the invoice
     * row is tapped again after a selection.
     */
    @ViewInject(id = R.id.s_a_o_tv_invoice)
    private TextView tvInvoice;

    /**
     * 商品总数
     **/
    @ViewInject(id = R.id.s_a_o_tv_countnum)
    private TextView tv_countnum;//商品总数

    @ViewInject(id = R.id.s_a_o_lvns_prolist)
    private ListViewNoScroll lvns_proList;//商品列表

    /**
     * 钱数计算
     **/

    @ViewInject(id = R.id.s_a_o_tv_fanxian)
    private TextView tv_qian_fanxian;//返现

    @ViewInject(id = R.id.s_a_o_tv_yunfei)
    private TextView tv_qian_yunfei;//运费
    
    @ViewInject(id=R.id.s_a_o_tv_tatalpay)
    private TextView tv_qian_yingfuzonge;//最后应付金额

    @ViewInject(id = R.id.s_a_o_tv_point)
    private TextView tv_qian_point;//积分

    /**
     * Commit button. It is set clickable in onCreate and after the WeChat or unsupported payment
     * routes, and it is re-enabled in the error branch for a commit response.
     */
    @ViewInject(click = "ItemClick", id = R.id.s_a_o_ib_commitorder)
    private TextView ib_tijiao_dingdan;//提交订单

    @ViewInject(click = "ItemClick", id = R.id.s_a_o_ll_shouhuorenxinxi)
    private LinearLayout ll_shouhuoren;

    @ViewInject(id = R.id.ll_user_address)
    private LinearLayout ll_user_address;

    @ViewInject(id = R.id.ll_no_address)
    private LinearLayout ll_no_address;

    @ViewInject(click = "ItemClick", id = R.id.s_a_o_tv_backshoppingcart)
    private TextView tv_goshoppingcart;
    @ViewInject(click = "ItemClick", id = R.id.s_a_o_ll_invoice)
    private LinearLayout s_a_o_ll_invoice;
    /**
     * Shown only when the server's IsOpenPay flag is true. Tapping it opens the payment password
     * screen and closes checkout.
     */
    @ViewInject(click = "ItemClick", id = R.id.s_a_o_ll_rezheng)
    private LinearLayout s_a_o_ll_rezheng;

    /**
     * 展示优惠券的信息
     **/
    @ViewInject(id = R.id.s_a_o_tv_privilege_discount)
    private TextView tv_privilege_discount;// 商品优惠折扣
    /**
     * 使用大洋的选择
     **/
    @ViewInject(id = R.id.s_a_o_ll_use)
    private LinearLayout s_a_o_ll_use;//使用大洋布局
    /**
     * 输入支付密码
     **/
    @ViewInject(id = R.id.shoppingaddorder_ll_inputpwd)
    private LinearLayout shoppingaddorder_ll_inputpwd;


    /**
     * 优惠券
     **/
    @ViewInject(id = R.id.shoppingaddorder_rl_couponallowance)
    private RelativeLayout shoppingaddorder_rl_couponallowance;

    /**
     * 商城折扣
     **/
    @ViewInject(id = R.id.shoppingaddorder_rl_cashallowance)
    private RelativeLayout shoppingaddorder_rl_cashallowance;

    /**
     * 合计抵扣
     **/
    @ViewInject(id = R.id.shoppingaddorder_rl_copemoney)
    private RelativeLayout shoppingaddorder_rl_copemoney;

    /**
     * 运费
     **/
    @ViewInject(id = R.id.shoppingaddorder_rl_freight)
    private RelativeLayout shoppingaddorder_rl_freight;

    /**
     * 实际金额
     **/
    @ViewInject(id = R.id.shoppingaddorder_rl_actmoney)
    private RelativeLayout shoppingaddorder_rl_actmoney;

    /**
     * 商品金额
     **/
    @ViewInject(id = R.id.shoppingaddorder_rl_productmoney)
    private RelativeLayout shoppingaddorder_rl_productmoney;

    /**
     * 实际使用
     **/
    @ViewInject(id = R.id.shoppingaddorder_rl_actuse)
    private RelativeLayout shoppingaddorder_rl_actuse;


    /**
     * Parsed from the "Info" object of the msg3 extra and rendered once in onCreate, before the
     * first server refresh arrives.
     */
    private JsonMap<String, Object> OrderData;
    /**
     * Per-vendor cart groups from VendorShoppingCartItemsList. The list is replaced on each
     * flushDefInfo and read when counting items and building commit remarks.
     */
    private List<JsonMap<String, Object>> VendorList;
    private MyShoppingAddorderParentAdapter2 adapter;
    /**
     * Selected cart items from the msg2 extra. They are sent unchanged as the cart list in every
     * order-information, coupon and commit request.
     */
    private List<JsonMap<String, Object>> selectProduct;
    /**
     * Index last chosen in ShoppingZhifuPeisongWayActivity1, passed back to it when the picker is
     * reopened.
     */
    private int selectPosition;//物流变量
    /**
     * Payment type id sent as payTypeId on commit. It comes from GetpayType on a default load or
     * from the delivery and payment screen.
     */
    private String payId;//支付变量
    // 优惠券状态：0 可选择优惠券，1 可取消优惠券
    int flog = 0;
    /**
     * Reset to "0" whenever the server returns no DeliveryAddress; otherwise it holds the server's
     * id or the id chosen in the recipient screen.
     */
    private String addressId = "0";// 默认配送地址id 0
    /**
     * Reset to "0" when a coupon is cancelled or none are available; otherwise it holds the id
     * returned by MyCouponActivity.
     */
    private String couponId = "0";// 默认优惠券id 0
    private String selectProJson;
    /**
     * Filled from OrderNum after a successful commit. The cash, Alipay and WeChat routes all use
     * it, and so does goResult.
     */
    private String payNumber = ""; // 支付单号
    /**
     * Compared in gopaymoney against localized payment-name strings to choose the payment route.
     */
    private String PayTypeName = "";
    /**
     * Amount string from the commit response. It is shown in the cash pay dialog and parsed as a
     * double for Alipay, so it must be numeric there.
     */
    private String ActualPayPrice = "";
    /**
     * WeChat API handle created with the activity. It is registered with an app id in onCreate and
     * again before each pay request is sent.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * 支付宝的对象
     **/
    private UsedMobileSecurePayHelper helper;

    /**
     * Coupons available for the cart. A non-empty list enables the coupon row and its use/cancel
     * toggle.
     */
    private List<JsonMap<String, Object>> isCouponUse = new ArrayList<>();
    /**
     * Ocean count requested for this order, sent as useOcean or useOceanPrice. Each default load
     * overwrites it with the server's UseOceanPrice.
     */
    private int useOcean = 0;// 使用大洋
    /**
     * Ocean available, taken from TotalOceanPrice. It is the upper bound checked in the
     * ocean-count dialog.
     */
    private int totalOcean; //总大洋
    /**
     * Comes from the msg4 extra. False hides coupon and ocean selection, forces the password row
     * visible and reads the ocean count from msg5.
     */
    private boolean isShowCoupon = true; //是否展示优惠券和使用大洋

    /**
     * Prepay id from the WeChat prepay-number response, used to fill req.
     */
    private String prepayId; // 统一预订单号
    /**
     * Pay request filled by WeixiPay.genPayReq before it is sent through msgApi.
     */
    private PayReq req;

    private boolean isCommit = true;
    /**
     * Ocean-count dialog, created once and reused. Its content view is inflated again each time it
     * opens.
     */
    private Dialog dialog;

    /**
     * Becomes true once the user confirms an ocean count and then stays true, so every later
     * recalculation sends isManual true.
     */
    private boolean isManual = false;

    /**
     * Mall discount string from the latest refresh, echoed back as CashDiscountsPrice on commit.
     */
    private String CashDiscountsPrice = "";

    /**
     * Tracks whether an invoice is chosen, so tapping the invoice row either picks one or clears
     * it.
     */
    private boolean isSelectInvoice = false;
    private String invoiceContent = "";
    /**
     * Set while the cash pay dialog is open and cleared when its password callback fires, which
     * blocks a second dialog.
     */
    public boolean isShow = false;

    /**
     * Payment password last entered. It is kept between the verification request and the
     * Getpaymoney call.
     */
    private String payPwd = "";

    /**
     * Sent as "many" with each password check and decremented on each failed check. Starting from
     * 2, the first two failures only toast (2 to 1, then 1 to 0), and the third (0 to -1) opens
     * the set-password dialog.
     */
    private int payCount = 2;


    /**
     * Reads the intent extras, renders the passed order and requests fresh defaults. msg3 must
     * contain an Info object with ShoppingCartHeaderInfo, because flushDefInfo reads fields from
     * it directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshoppingaddorder);
        initActivityTitle(R.string.title_shoppingaddorder_activity, true);
        // A runtime WeChat app id in Keys takes priority, and Confing.WECHAT_APP_ID is the
        // fallback.
        if (!TextUtils.isEmpty(Keys.WeiXinAppId)) {
            msgApi.registerApp(Keys.WeiXinAppId);
        } else {
            msgApi.registerApp(Confing.WECHAT_APP_ID);
        }
        req = new PayReq();
        Intent data = getIntent();
        selectProJson = data.getStringExtra("msg2");
        String jsonStr = data.getStringExtra("msg3");
        isShowCoupon = data.getBooleanExtra("msg4", true);
        OrderData = JsonParseHelper.getJsonMap_JsonMap(jsonStr, "Info");
        selectProduct = JsonParseHelper.getList_JsonMap(selectProJson);
        // Renders the passed data with isDefInfo true, so useOcean and payId start from it. The
        // network response later repeats this with server values.
        flushDefInfo(OrderData, true);

        helper = new UsedMobileSecurePayHelper(this);

        ib_tijiao_dingdan.setClickable(true);

        if (isShowCoupon) {
            s_a_o_ll_youhuiquan.setVisibility(View.VISIBLE);
            s_a_o_ll_use.setVisibility(View.VISIBLE);
        } else {
            shoppingaddorder_ll_inputpwd.setVisibility(View.VISIBLE);
            s_a_o_ll_youhuiquan.setVisibility(View.GONE);
            s_a_o_ll_use.setVisibility(View.GONE);
            // This runs after the first render, so in no-coupon mode the msg5 count replaces the
            // UseOceanPrice just read and is what getData_getDefInfo sends. msg5 must hold an
            // integer string, or parseInt throws.
            useOcean = Integer.parseInt(getIntent().getStringExtra("msg5"));
        }

        // In no-coupon mode the product-money and freight rows keep their layout visibility,
        // because only the other five rows are hidden here.
        if (isShowCoupon) {
            shoppingaddorder_rl_productmoney.setVisibility(View.VISIBLE);
            shoppingaddorder_rl_actuse.setVisibility(View.VISIBLE);
            shoppingaddorder_rl_actmoney.setVisibility(View.VISIBLE);
            shoppingaddorder_rl_cashallowance.setVisibility(View.VISIBLE);
            shoppingaddorder_rl_couponallowance.setVisibility(View.VISIBLE);
            shoppingaddorder_rl_freight.setVisibility(View.VISIBLE);
            shoppingaddorder_rl_copemoney.setVisibility(View.VISIBLE);
        } else {
            shoppingaddorder_rl_actuse.setVisibility(View.GONE);
            shoppingaddorder_rl_actmoney.setVisibility(View.GONE);
            shoppingaddorder_rl_cashallowance.setVisibility(View.GONE);
            shoppingaddorder_rl_couponallowance.setVisibility(View.GONE);
            shoppingaddorder_rl_copemoney.setVisibility(View.GONE);
        }
        // Asks AddOrderInformation for current prices. Its response reruns flushDefInfo with
        // isDefInfo true.
        getData_getDefInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Click handler named by string in the ViewInject click attributes, so its name and public
     * signature must stay unchanged. Request codes 1 to 4 used here match the branches of
     * onActivityResult.
     */
    public void ItemClick(View v) {

        switch (v.getId()) {
            // 选择优惠券
            case R.id.s_a_o_ll_youhuiquan:
                // With no available coupons the row does nothing. The flog value 0 opens the
                // coupon picker, and 1 cancels the applied coupon.
                if (isCouponUse.size() > 0) {

                    if (flog == 0) {
                        JsonMapOrListJsonMap2JsonUtil util = new JsonMapOrListJsonMap2JsonUtil();
                        Intent intent2 = new Intent(this, MyCouponActivity.class);
                        intent2.putExtra("msg1", addressId);
                        intent2.putExtra("msg2", util.listJsonMap2Json(selectProduct));
                        // Result code 3 returns the chosen coupon id, which goUseCoupon then
                        // checks with the server.
                        startActivityForResult(intent2, 3);
                    } else if (flog == 1) {
                        // couponId is cleared before the request so the recalculation runs without
                        // a coupon.
                        couponId = "0";
                        goCancelCoupon();
                    }
                }
                break;

            // 要开发票的地方
            case R.id.s_a_o_ll_invoice:
                // The first tap opens the invoice screen; a tap after a selection clears it
                // instead.
                if (!isSelectInvoice) {
                    Intent inInvoice = new Intent(this, OpenInvoiceActivity.class);
                    startActivityForResult(inInvoice, 4);
                } else {
                    isSelectInvoice = false;
                    invoiceContent = "";
                    tvInvoice.setText(invoiceContent);
                }

                break;
            // 选择配送信息
            case R.id.s_a_o_ll_payandsend:
                Intent intent = new Intent(this, ShoppingZhifuPeisongWayActivity1.class);
                // Passes the previous selection index so the picker can reopen on it.
                intent.putExtra("msg1", selectPosition);
                startActivityForResult(intent, 2);
                break;
            // 选择收货人信息
            case R.id.s_a_o_ll_shouhuorenxinxi:
                Intent intent3 = new Intent(this, ShoppingUserRecipientActivity.class);
                intent3.putExtra("msg2", addressId);
                // "Order" marks the recipient screen as opened from checkout. The chosen address
                // id comes back as msg4 under request code 1.
                intent3.putExtra("msg3", "Order");
                startActivityForResult(intent3, 1);
                break;
            // 提交订单
            case R.id.s_a_o_ib_commitorder:
                // Posts AddOrderDetail; payment starts from its response in callBackResult.
                getData_tijiao();
                break;

            case R.id.shoppingaddorder_tv_update:
                useOcean();
                break;

            case R.id.s_a_o_tv_backshoppingcart:
                finish();
                break;
            case R.id.s_a_o_ll_rezheng:
                // Opens the payment password screen and closes checkout.
                Intent intent4 = new Intent(this, UpdatePayPwdActivity.class);
                startActivity(intent4);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the price breakdown from one ShoppingCartHeaderInfo map after a coupon cancel
     * (code 2) or use (code 3) response, and flips the coupon toggle. Unlike flushDefInfo, it
     * leaves address, payment type, products and useOcean untouched.
     */
    private void flushJieSuanqingdan(JsonMap<String, Object> jsonMap) {
        // Toggle trace: after a successful use, flog goes from 0 to 1 and the row offers cancel.
        // After a cancel, flog goes from 1 to 0, the row offers use again and couponId becomes
        // "0".
        if (isCouponUse.size() > 0) {
            if (flog == 0) {
                tv_coupon.setText(getString(R.string.mycoupon_result_tv_cancelcoupon));
                flog = 1;
            } else if (flog == 1) {
                tv_coupon.setText(getString(R.string.mycoupon_result_tv_usercoupon));
                flog = 0;
                couponId = "0";
            }
        } else {
            tv_coupon.setText(getString(R.string.mycoupon_result_tv_cancelcoupon_no));
            couponId = "0";
        }
        //商品总价
        product_ocean_tv_money.setText(StringUtil.StringTodouble2(jsonMap.getStringNoNull("TotalPrice")));

        //商品总价的大洋数量
        product_ocean_tv_num.setText(jsonMap.getStringNoNull("TotalOceanPrice"));

        //优惠抵扣里面 使用多少大洋
        shoppingaddorder_tv_num.setText("" + jsonMap.getInt("UseOceanPrice"));

        //实际付款大洋数量
        act_ocean_tv_num.setText(jsonMap.getStringNoNull("UseOceanPrice"));

        //实际付款
        act_tv_actmoney.setText(StringUtil.StringTodouble2(jsonMap.getStringNoNull("UseActualPayPrice")));

        //商城折扣
        shoppingaddorder_tv_discount.setText(" - " + StringUtil.StringTodouble2(jsonMap.getStringNoNull("CashDiscountsPrice")));

        //商城折扣的钱
        CashDiscountsPrice = jsonMap.getStringNoNull("CashDiscountsPrice");
        //商品优惠折扣
        tv_privilege_discount.setText(StringUtil.StringTodouble2(jsonMap.getStringNoNull("CouponDiscountMoney")));

        //运费
        tv_qian_yunfei.setText(StringUtil.StringTodouble2(jsonMap.getStringNoNull("FreightPrice")));

        //合计付款  大洋数量
        handle_ocean_tv_num.setText(jsonMap.getStringNoNull("UseOceanPrice"));
        //合计付款的总共钱数
        handle_tv_actmoney.setText(StringUtil.StringTodouble2(jsonMap.getStringNoNull("CopeWithPrice")));

        //最后实际支付的钱的 大洋数量
        productlist_tv_ocean.setText(jsonMap.getStringNoNull("UseOceanPrice"));

        //最后实际支付的钱
        productlist_tv_totalmoney.setText(StringUtil.StringTodouble2(jsonMap.getStringNoNull("CopeWithPrice")));

        // This early hide can be undone by the ocean and isShowCoupon blocks below. The same test
        // is repeated at the end so that a non-positive payable amount stays hidden.
        if (jsonMap.getDouble("CopeWithPrice") <= 0) {
            productlist_tv_totalmoney.setVisibility(View.GONE);
            productlist_tv_addlogo.setVisibility(View.GONE);
        }

        // The "+" between ocean and money is shown only when coupons are visible, because in the
        // other mode the money part is hidden.
        if (jsonMap.getInt("TotalOceanPrice") > 0) {
            product_ocean_iv_logo.setVisibility(View.VISIBLE);
            product_ocean_tv_num.setVisibility(View.VISIBLE);
            if (isShowCoupon) {
                product_ocean_tv_add.setVisibility(View.VISIBLE);
            }
        } else {
            product_ocean_iv_logo.setVisibility(View.GONE);
            product_ocean_tv_num.setVisibility(View.GONE);
            product_ocean_tv_add.setVisibility(View.GONE);
        }

        // The actual-payment, total and final rows share one rule: their ocean icon, count and "+"
        // appear only when UseOceanPrice is positive.
        if (jsonMap.getInt("UseOceanPrice") > 0) {
            act_ocean_iv_logo.setVisibility(View.VISIBLE);
            act_ocean_tv_num.setVisibility(View.VISIBLE);
            act_ocean_tv_add.setVisibility(View.VISIBLE);
        } else {
            act_ocean_iv_logo.setVisibility(View.GONE);
            act_ocean_tv_num.setVisibility(View.GONE);
            act_ocean_tv_add.setVisibility(View.GONE);
        }

        if (jsonMap.getInt("UseOceanPrice") > 0) {
            handle_ocean_iv_logo.setVisibility(View.VISIBLE);
            handle_ocean_tv_num.setVisibility(View.VISIBLE);
            handle_ocean_tv_add.setVisibility(View.VISIBLE);
        } else {
            handle_ocean_iv_logo.setVisibility(View.GONE);
            handle_ocean_tv_num.setVisibility(View.GONE);
            handle_ocean_tv_add.setVisibility(View.GONE);
        }

        if (jsonMap.getInt("UseOceanPrice") > 0) {
            productlist_iv_ocean.setVisibility(View.VISIBLE);
            productlist_tv_ocean.setVisibility(View.VISIBLE);
            if (isShowCoupon) {
                productlist_tv_addlogo.setVisibility(View.VISIBLE);
            }
        } else {
            productlist_iv_ocean.setVisibility(View.GONE);
            productlist_tv_ocean.setVisibility(View.GONE);
            productlist_tv_addlogo.setVisibility(View.GONE);
        }
        // In no-coupon mode the product money is hidden, and the final money appears only when
        // FreightPrice parses as positive. For example, a freight of "8.00" shows it, while "0" or
        // an empty value hides it. A non-numeric freight string makes parseDouble throw.
        if (isShowCoupon) {
            product_ocean_tv_money.setVisibility(View.VISIBLE);
            productlist_tv_totalmoney.setVisibility(View.VISIBLE);
        } else {
            product_ocean_tv_money.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(jsonMap.getStringNoNull("FreightPrice"))) {
                if (Double.parseDouble(jsonMap.getStringNoNull("FreightPrice")) > 0) {
                    productlist_tv_totalmoney.setVisibility(View.VISIBLE);
                    productlist_tv_addlogo.setVisibility(View.VISIBLE);
                } else {
                    productlist_tv_totalmoney.setVisibility(View.GONE);
                    productlist_tv_addlogo.setVisibility(View.GONE);
                }

            } else {
                productlist_tv_totalmoney.setVisibility(View.GONE);
            }
        }
        tv_qian_fanxian.setText(StringUtil.StringTodouble2(jsonMap.getStringNoNull("OrderEventDiscountMoney")));
        tv_qian_yingfuzonge.setText(StringUtil.StringTodouble2(jsonMap.getStringNoNull("ActualPayPrice")));
        tv_qian_point.setText(jsonMap.getStringNoNull("Point"));
        // Runs last, so a non-positive CopeWithPrice hides the final money even after a block
        // above re-showed it. The "+" becomes INVISIBLE and keeps its space.
        if (jsonMap.getDouble("CopeWithPrice") <= 0) {
            productlist_tv_totalmoney.setVisibility(View.GONE);
            productlist_tv_addlogo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Renders a full AddOrderInformation result: header prices, address, optional payment type,
     * vendor list and coupons. isDefInfo true means a default load, which takes useOcean from
     * UseOceanPrice, shows totalOcean as the editable count and reads GetpayType. False is used
     * after an address or ocean change and keeps the user's useOcean and payId.
     */
    private void flushDefInfo(JsonMap<String, Object> result, boolean isDefInfo) {
        JsonMap<String, Object> msgObj = result.getJsonMap("ShoppingCartHeaderInfo");
        tv_qian_fanxian.setText(StringUtil.StringTodouble2(msgObj.getStringNoNull("OrderEventDiscountMoney")));
        tv_qian_yingfuzonge.setText(StringUtil.StringTodouble2(msgObj.getStringNoNull("ActualPayPrice")));
        // IsOpenPay controls the payment-password link row and the isCommit flag.
        if (msgObj.getBoolean("IsOpenPay")) {
            isCommit = true;
            s_a_o_ll_rezheng.setVisibility(View.VISIBLE);
        } else {
            isCommit = false;
            s_a_o_ll_rezheng.setVisibility(View.GONE);
        }


        //优惠抵扣  使用多少大洋
        totalOcean = msgObj.getInt("TotalOceanPrice");
        // Example: with TotalOceanPrice 500, UseOceanPrice 200 and a user entry of 100, a default
        // load shows 500 and sets useOcean to 200. A change load shows 100 and keeps useOcean at
        // 100.
        if (isDefInfo) {
            shoppingaddorder_tv_usenum.setText("" + totalOcean);
            useOcean = msgObj.getInt("UseOceanPrice");
        } else {
            shoppingaddorder_tv_usenum.setText("" + useOcean);
        }
        //商品总价
        product_ocean_tv_money.setText(StringUtil.StringTodouble2(msgObj.getStringNoNull("TotalPrice")));

        //总价的大洋数量
        product_ocean_tv_num.setText(msgObj.getStringNoNull("TotalOceanPrice"));

        //优惠抵扣里面 使用多少大洋
        shoppingaddorder_tv_num.setText("" + msgObj.getInt("UseOceanPrice"));

        //实际付款大洋数量
        act_ocean_tv_num.setText(msgObj.getStringNoNull("UseOceanPrice"));

        //实际付款
        act_tv_actmoney.setText(StringUtil.StringTodouble2(msgObj.getStringNoNull("UseActualPayPrice")));


        //商城折扣
        shoppingaddorder_tv_discount.setText(" - " + StringUtil.StringTodouble2(msgObj.getStringNoNull("CashDiscountsPrice")));

        //商城折扣的钱
        CashDiscountsPrice = msgObj.getStringNoNull("CashDiscountsPrice");

        //商品优惠折扣
        tv_privilege_discount.setText(StringUtil.StringTodouble2(msgObj.getStringNoNull("CouponDiscountMoney")));


        //运费
        tv_qian_yunfei.setText(StringUtil.StringTodouble2(msgObj.getStringNoNull("FreightPrice")));


        //合计付款  大洋数量
        handle_ocean_tv_num.setText(msgObj.getStringNoNull("UseOceanPrice"));

        //合计付款的总共钱数
        handle_tv_actmoney.setText(StringUtil.StringTodouble2(msgObj.getStringNoNull("CopeWithPrice")));


        //最后实际支付的钱的 大洋数量
        productlist_tv_ocean.setText(msgObj.getStringNoNull("UseOceanPrice"));

        //最后实际支付的钱
        productlist_tv_totalmoney.setText(StringUtil.StringTodouble2(msgObj.getStringNoNull("CopeWithPrice")));

        // Applies the same visibility rules as flushJieSuanqingdan but has no closing
        // CopeWithPrice check. With coupons shown, the final money therefore stays visible even
        // when the payable amount is zero.
        if (msgObj.getDouble("CopeWithPrice") <= 0) {
            productlist_tv_totalmoney.setVisibility(View.GONE);
            productlist_tv_addlogo.setVisibility(View.GONE);
        }

        if (msgObj.getInt("TotalOceanPrice") > 0) {
            product_ocean_iv_logo.setVisibility(View.VISIBLE);
            product_ocean_tv_num.setVisibility(View.VISIBLE);
            if (isShowCoupon) {
                product_ocean_tv_add.setVisibility(View.VISIBLE);
            }
        } else {
            product_ocean_iv_logo.setVisibility(View.GONE);
            product_ocean_tv_num.setVisibility(View.GONE);
            product_ocean_tv_add.setVisibility(View.GONE);
        }

        if (msgObj.getInt("UseOceanPrice") > 0) {
            act_ocean_iv_logo.setVisibility(View.VISIBLE);
            act_ocean_tv_num.setVisibility(View.VISIBLE);
            act_ocean_tv_add.setVisibility(View.VISIBLE);
        } else {
            act_ocean_iv_logo.setVisibility(View.GONE);
            act_ocean_tv_num.setVisibility(View.GONE);
            act_ocean_tv_add.setVisibility(View.GONE);
        }

        if (msgObj.getInt("UseOceanPrice") > 0) {
            handle_ocean_iv_logo.setVisibility(View.VISIBLE);
            handle_ocean_tv_num.setVisibility(View.VISIBLE);
            handle_ocean_tv_add.setVisibility(View.VISIBLE);
        } else {
            handle_ocean_iv_logo.setVisibility(View.GONE);
            handle_ocean_tv_num.setVisibility(View.GONE);
            handle_ocean_tv_add.setVisibility(View.GONE);
        }

        if (msgObj.getInt("UseOceanPrice") > 0) {
            productlist_iv_ocean.setVisibility(View.VISIBLE);
            productlist_tv_ocean.setVisibility(View.VISIBLE);
            if (isShowCoupon) {
                productlist_tv_addlogo.setVisibility(View.VISIBLE);
            }
        } else {
            productlist_iv_ocean.setVisibility(View.GONE);
            productlist_tv_ocean.setVisibility(View.GONE);
            productlist_tv_addlogo.setVisibility(View.GONE);
        }
        if (isShowCoupon) {
            product_ocean_tv_money.setVisibility(View.VISIBLE);
            productlist_tv_totalmoney.setVisibility(View.VISIBLE);
        } else {
            product_ocean_tv_money.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(msgObj.getStringNoNull("FreightPrice"))) {
                if (Double.parseDouble(msgObj.getStringNoNull("FreightPrice")) > 0) {
                    productlist_tv_totalmoney.setVisibility(View.VISIBLE);
                    productlist_tv_addlogo.setVisibility(View.VISIBLE);
                } else {
                    productlist_tv_totalmoney.setVisibility(View.GONE);
                    productlist_tv_addlogo.setVisibility(View.GONE);
                }

            } else {
                productlist_tv_totalmoney.setVisibility(View.GONE);
            }
        }

        // 默认配送地址
        JsonMap<String, Object> addressObj = result.getJsonMap("DeliveryAddress");
        // A missing or empty DeliveryAddress switches to the no-address layout and resets
        // addressId to "0".
        if (addressObj == null || addressObj.size() == 0) {
            ll_no_address.setVisibility(View.VISIBLE);
            ll_user_address.setVisibility(View.GONE);
            addressId = "0";
        } else {
            ll_no_address.setVisibility(View.GONE);
            ll_user_address.setVisibility(View.VISIBLE);
            flushShouHuoRen(addressObj.getStringNoNull("consignee"), addressObj
                    .getStringNoNull("phone"), addressObj
                    .getStringNoNull("consigneeAddress"));
            addressId = addressObj.getStringNoNull("id");
        }
        // Only a default load reads GetpayType, so a choice made in the payment screen survives
        // later change loads.
        if (isDefInfo) { // 配送方式，支付方式
            JsonMap<String, Object> payTypeObj = result.getJsonMap("GetpayType");
            flushpayandsend(payTypeObj.getStringNoNull("Name"));
            payId = payTypeObj.getStringNoNull("Id");
        }
        // 商品信息
        VendorList = result.getList_JsonMap("VendorShoppingCartItemsList");
        // An empty vendor list leaves the earlier item count and adapter on screen.
        if (VendorList.size() > 0) {
            tv_countnum.setText("" + getTotleAmount());
            // setRemarkDate runs first, so each vendor map already holds an empty Remarkdata entry
            // when the adapter receives the list.
            setRemarkDate();
            setAdapter_porList(false);
        }
        // 优惠券
        isCouponUse = result.getList_JsonMap("ShoppingCartCouponInfoList");
        if (isCouponUse.size() > 0) {
            tv_coupon.setText(getString(R.string.mycoupon_result_tv_usercoupon));
        } else {
            tv_coupon.setText(getString(R.string.mycoupon_result_tv_cancelcoupon_no));
            couponId = "0";
        }
        //大洋的选择
        if (isShowCoupon) {
            int ShoppingCartHeaderInfo = result.getJsonMap("ShoppingCartHeaderInfo").getInt("TotalOceanPrice");
            if (ShoppingCartHeaderInfo > 0) {
                s_a_o_ll_use.setVisibility(View.VISIBLE);
            } else {
                s_a_o_ll_use.setVisibility(View.GONE);
            }

            //使用多少大洋
            if (result.getJsonMap("ShoppingCartHeaderInfo").getInt("UseOceanPrice") > 0) {
                s_a_o_ll_use.setVisibility(View.VISIBLE);
            } else {
                s_a_o_ll_use.setVisibility(View.GONE);
            }
            //支付密码
            if (result.getJsonMap("ShoppingCartHeaderInfo").getInt("UseOceanPrice") > 0) {
                shoppingaddorder_ll_inputpwd.setVisibility(View.VISIBLE);
            } else {
                shoppingaddorder_ll_inputpwd.setVisibility(View.GONE);
            }
        } else {
            // Without coupons the password row is shown on every refresh.
            shoppingaddorder_ll_inputpwd.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Gives each vendor map a fresh Remarkdata map with an empty Remark, replacing any earlier one
     * on each full refresh.
     */
    public void setRemarkDate() {
        for (JsonMap<String, Object> jsonMap : VendorList
                ) {
            JsonMap<String, Object> remarkdata = new JsonMap<>();
            remarkdata.put("Remark", "");
            jsonMap.put("Remarkdata", remarkdata);

        }
    }

    /**
     * Sums Amount over each vendor's ShoppingCartList, counting a missing Amount as 0. For
     * example, vendors with amounts [2, 1] and [3] give 6.
     */
    public int getTotleAmount() {
        int allAmount = 0;
        Iterator i = VendorList.iterator();
        while (i.hasNext()) {
            JsonMap<String, Object> jonmapValue = (JsonMap<String, Object>) i
                    .next();
            List<JsonMap<String, Object>> typeList = jonmapValue.getList_JsonMap("ShoppingCartList");
            for (JsonMap<String, Object> jonmapValue1 : typeList) {
                allAmount = allAmount + jonmapValue1.getInt("Amount", 0);
            }
        }
        return allAmount;
    }

    private void flushShouHuoRen(String Name, String Phone, String Address) {
        tv_shouhuren.setText(Name);
        tv_shouhuren_dianhua.setText(Phone);
        tv_shouhuren_dizhi.setText(Address);
    }

    private void flushpayandsend(String String) {
        tv_zhifu.setText(String);
    }

    /**
     * Builds a new adapter on each call. flag is false on a normal refresh and true after a failed
     * commit.
     */
    private void setAdapter_porList(boolean flag) {
        adapter = new MyShoppingAddorderParentAdapter2(this, VendorList, flag);
        lvns_proList.setAdapter(adapter);
    }

    /**
     * 保存用户选择过的东西
     */
    private void getData_getSelectInfo() {
        // Same AddOrderInformation request as getData_getDefInfo but with code what_changeInfo.
        // The response therefore runs flushDefInfo with isDefInfo false and keeps useOcean and
        // payId.
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", LoginUtil.getUserName(this));
        params.put("ShoppingCartList", selectProduct);
        params.put("couponItemId", couponId);
        params.put("addressId", addressId);
        params.put("useOcean", useOcean + "");
        params.put("isManual", isManual);
        new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/AddOrderInformation", "data", params, what_changeInfo);
    }

    /**
     * 提交订单
     */
    private void getData_tijiao() {
        // Builds one {Remark, VendorId} entry per vendor in VendorList order, then posts
        // AddOrderDetail with code what_commitOrder.
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        List<JsonMap<String, Object>> ListremarksString = new ArrayList<>();
        for (int i = 0; i < VendorList.size(); i++) {
            JsonMap<String, Object> Vendor = VendorList.get(i).getJsonMap("Vendor");
            // Looks up the key "Remarkdata" followed by the vendor index. When that map is absent
            // or empty, the remark sent is an empty string.
            JsonMap<String, Object> remarksdata = VendorList.get(i).getJsonMap("Remarkdata" + i);
            JsonMap<String, Object> remarksstring = new JsonMap<>();
            if (remarksdata != null && remarksdata.size() > 0) {
                String Remark = remarksdata.getStringNoNull("Remark");
                remarksstring.put("Remark", Remark);
            } else {
                remarksstring.put("Remark", "");
            }

            // Each vendor map must hold a Vendor object, because its Id is read directly.
            remarksstring.put("VendorId", Vendor.getStringNoNull("Id"));
            ListremarksString.add(remarksstring);
        }
        params.put("userName", LoginUtil.getUserName(this));
        params.put("shoppingCartList", selectProduct);
        params.put("couponItemId", couponId);
        params.put("addressId", addressId);
        params.put("payTypeId", payId);
        if (TextUtils.isEmpty(shoppingaddorder_et_voice.getText().toString().trim())) {
            params.put("invoiceTitle", "");
        } else {
            params.put("invoiceTitle", shoppingaddorder_et_voice.getText().toString().trim());
        }
        params.put("ShoppingCartVendorList", ListremarksString);
        params.put("useOceanPrice", useOcean + "");
        // Echoes the mall discount from the latest refresh.
        params.put("CashDiscountsPrice", CashDiscountsPrice);
        if (TextUtils.isEmpty(shoppingaddorder_et_pwd.getText().toString().trim())) {
            params.put("dayangpwd", "");
        } else {
            params.put("dayangpwd", shoppingaddorder_et_pwd.getText().toString().trim());
        }
        new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/AddOrderDetail", "data", params, what_commitOrder);
    }

    /**
     * 获取用户定义信息
     */
    private void getData_getDefInfo() {
        // Posts the current cart, coupon, address and ocean choice. The reply replaces the whole
        // screen through flushDefInfo with isDefInfo true.
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", LoginUtil.getUserName(this));
        params.put("ShoppingCartList", selectProduct);
        params.put("couponItemId", couponId);
        params.put("addressId", addressId);
        params.put("useOcean", "" + useOcean);
        params.put("isManual", isManual);
        new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/AddOrderInformation", "data", params, what_getdefinfo);
    }

    /**
     * 查看优惠券是否可以使用
     */
    private void goUseCoupon() {
        // Posts to CheckUseCoupon under the "addorder" key. The first entry of the reply list
        // feeds flushJieSuanqingdan through code 3.
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", LoginUtil.getUserName(this));
        params.put("ShoppingCartList", selectProduct);
        params.put("addressId", addressId);
        params.put("couponItemId", couponId);
        params.put("useOcean", "" + useOcean);
        params.put("isManual", isManual);
        new GetDataUtil(callBackResult).doPostMap(
                "/ShoppingCartWebService.asmx/CheckUseCoupon", "addorder", params, what_useCoupon);
    }

    /**
     * 取消使用优惠券
     */
    private void goCancelCoupon() {
        // Same endpoint as the default load but with code 2, so only the price breakdown is
        // refreshed and flog flips back.
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", LoginUtil.getUserName(this));
        params.put("ShoppingCartList", selectProduct);
        params.put("couponItemId", couponId);
        params.put("addressId", addressId);
        params.put("useOcean", "" + useOcean);
        params.put("isManual", isManual);
        new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/AddOrderInformation", "data", params, what_cancelcoupon);
    }


    /**
     * Picks the payment route by matching PayTypeName from the commit response against localized
     * names. Any other name counts as unsupported: it switches the main screen to its first tab
     * and reports a failed payment.
     */
    public void gopaymoney() {
        if (PayTypeName.equals(getString(R.string.s_c_o_bt_pay_xianjinzhanghu))) {
            Log.e("下单界面支付时候的是否有支付密码", LoginUtil.getIsPaymentPasss(this) + "");
            // Cash payment needs a stored payment password. Without one, the set-password dialog
            // opens with isGoResult true.
            if (LoginUtil.getIsPaymentPasss(MyShoppingAddOrderActivity.this)) {
                showMyDialogPay();
            } else {
                showSetPwd(true);
            }
        } else if (PayTypeName.equals(getString(R.string.s_c_o_bt_pay_zhifubao))) {
            // Re-parses the product list from the original msg2 JSON for the Alipay subject.
            // ActualPayPrice must be numeric here.
            usedMobileSecurePay(payNumber, JsonParseHelper.getList_JsonMap(selectProJson), Double.parseDouble(ActualPayPrice));
        } else if (PayTypeName.equals(getString(R.string.s_c_o_bt_pay_weixin))) {
            // An empty WeiXinPartnerId means the WeChat config has not been loaded into Keys yet.
            // The config is fetched first, and the prepay request follows in the callback.
            if (TextUtils.isEmpty(Keys.WeiXinPartnerId)) {
                initPayByWeChat();
            } else {
                getPayWechatPreNumber();
            }

            ib_tijiao_dingdan.setClickable(true);
        } else {
            ib_tijiao_dingdan.setClickable(true);
            toast.showToast("暂不支持该支付方式");
            getMyApplication().getMain().getTabHost().setCurrentTab(0);
            goResult(false);
        }
    }

    public void showMyDialogPay() {
        // The dialog reports the entered password through getpwdWord. A null value is reported as
        // a failed payment.
        final MyPayTools myPayTools = new MyPayTools(this);
        myPayTools.setPayMoney(ActualPayPrice);
        // The tools object is built and given the amount before this check, so a blocked call
        // simply discards it.
        if (isShow) {
            return;
        }

        myPayTools.showPayDialog(ib_tijiao_dingdan);
        isShow = true;
        myPayTools.setListener(new MyPayTools.isOverLisenter() {
            @Override
            public void getpwdWord(String s) {
                isShow = false;
                if (s == null) {
                    goResult(false);
                    return;
                }
                getThreePassword(s);

            }
        });
    }

    private void getThreePassword(String string) {
        // Verifies the password with the current payCount and keeps it in payPwd, because the
        // success branch of the callback pays with payPwd.
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", LoginUtil.getUserName(this));
        params.put("many", payCount);
        params.put("password", string);
        payPwd = string;
        new GetDataUtil(callBackResult)
                .doPostMap("/UserWebService.asmx/VerificationPaymentpassword", "data", params, what_cashPayCheck);
    }

    /**
     * 初始化微信支付
     */
    private void initPayByWeChat() {
        // Loads the WeChat settings. The callback copies them into Keys and requests the prepay
        // number if the partner id and key are present.
        loadingToast.show();
        new GetDataUtil(callBackResult).doPost("/ShoppingCartWebService.asmx/GetWebAlipayConfig", what_getWechatConfigInfo);
    }

    /**
     * 获取本次支付预支付账号
     */
    private void getPayWechatPreNumber() {
        // Posts the order number. The first entry of the reply must carry WeiXinPrePayOrderNum; if
        // it is blank, the flow stops without a message.
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("OrderNum", payNumber);
        new GetDataUtil(callBackResult).doPostMap(GetDataConfing.Action_GetWeiXinPrePayNum, "data", params, what_getWechatInfo);
    }

    @SuppressWarnings("deprecation")
    private void goPayByWeChat(String prepayId) {
        // The receiver is registered before sending so the "payresult" broadcast can reach it.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("payresult");
        iFilter.addAction("launcher");
        registerReceiver(mpayBroadcastReceiver, iFilter);
        // req was already filled in the callback and is rebuilt here from the same prepay id.
        req = WeixiPay.genPayReq(req, prepayId);
        // Registers with Confing.WECHAT_APP_ID here, whatever runtime Keys.WeiXinAppId was used in
        // onCreate.
        msgApi.registerApp(Confing.WECHAT_APP_ID);
        msgApi.sendReq(req);
    }

    protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A result extra of 0 is success and anything else is failure; a missing extra
            // defaults to 0. Both outcomes move the main screen to its first tab, open the result
            // screen and finish.
            if ("payresult".equalsIgnoreCase(action)) {
                if (intent.getIntExtra("result", 0) == 0) {
                    getMyApplication().getMain().getTabHost().setCurrentTab(0);
                    goResult(true);
                    finish();
                } else {
                    getMyApplication().getMain().getTabHost().setCurrentTab(0);
                    goResult(false);
                    finish();
                }

            } else if ("launcher".equalsIgnoreCase(action)) {
            }
        }
    };

    /**
     * All request codes share this callback. It only proceeds when what equals what_getdefinfo,
     * and then reads the request code from arg as an Integer. A code other than "0" is handled
     * first: a password-check failure counts down payCount, and any other failure shows the server
     * message and returns, so the branches below run only for code "0".
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int what, Object arg, SingletEntity singletEntity) {
            // The loading toast is dismissed first for every response, including ones ignored
            // below.
            loadingToast.dismiss();
            if (what == what_getdefinfo) {
                Integer error_code = (Integer) arg;
                String code = singletEntity.getCode();
                String msg = singletEntity.getMsg();
                if (!"0".equals(code)) {
                    if (what_cashPayCheck != error_code) {
                        // A failed commit also re-enables the button and rebuilds the list with
                        // flag true before showing the message.
                        if (error_code == what_commitOrder) {
                            ib_tijiao_dingdan.setEnabled(true);
                            setAdapter_porList(true);
                            adapter.notifyDataSetChanged();
                            toast.showToast(msg);
                        } else {
                            toast.showToast(msg);
                        }
                        return;
                    } else {
                        payCount--;
                        toast.showToast(msg);
                        if (payCount > -1) {
                            return;
                        }
                        showSetPwd(false);
                        return;
                    }
                }
                if (error_code == what_getdefinfo) {
                    if (code.equals("0")) {
                        JsonMap<String, Object> allmsg = JsonParseHelper
                                .getJsonMap(singletEntity.getInfo());
                        // The screen is refreshed only when the message is exactly "ok".
                        if ("ok".equals(msg)) {
                            flushDefInfo(allmsg, true);
                        }
                    } else {
                        toast.showToast(msg);
                    }
                } else if (error_code == what_getWechatInfo) {
                    // The prepay number is read from the first list entry. An empty list or a
                    // blank number stops the WeChat flow silently.
                    List<JsonMap<String, Object>> allmsg = JsonParseHelper
                            .getList_JsonMap(singletEntity.getInfo());
                    if (allmsg != null && allmsg.size() > 0) {
                        MyLog.logMessage("微信获取预支付单号的信息是", allmsg + "");
                        prepayId = allmsg.get(0).getStringNoNull("WeiXinPrePayOrderNum");
                        if (!TextUtils.isEmpty(prepayId)) {
                            req = WeixiPay.genPayReq(req, prepayId);
                            goPayByWeChat(prepayId);
                        }
                    }
                } else if (error_code == what_getWechatConfigInfo) {
                    List<JsonMap<String, Object>> allmsg = JsonParseHelper
                            .getList_JsonMap(singletEntity.getInfo());
                    // Config values are stored in static Keys fields, so later payments skip the
                    // config request once WeiXinPartnerId is set. A blank partner id or key shows
                    // an error toast instead.
                    if (allmsg.size() > 0) {
                        JsonMap<String, Object> allMsg = allmsg.get(0);
                        Keys.WeiXinPaySignKey = allMsg.getStringNoNull("WeiXinPaySignKey");
                        Keys.WeiXinPartnerId = allMsg.getStringNoNull("WeiXinPartnerId");
                        Keys.WeiXinPartnerKey = allMsg.getStringNoNull("WeiXinPartnerKey");
                        Keys.WeiXinNotifyUrl = allMsg.getStringNoNull("WeiXinNotifyUrl");
                        if ("".equals(Keys.WeiXinPartnerId) || "".equals(Keys.WeiXinPartnerKey)) {
                            toast.showToast("微信配置获取失败");
                        } else {
                            getPayWechatPreNumber();
                        }
                    }
                } else if (2 == error_code) {
                    // Code 2 is the coupon cancel response; the breakdown sits under
                    // ShoppingCartHeaderInfo of the info object.
                    JsonMap<String, Object> msgObj = JsonParseHelper.getJsonMap(singletEntity.getInfo())
                            .getJsonMap("ShoppingCartHeaderInfo");
                    flushJieSuanqingdan(msgObj);
                } else if (3 == error_code) {
                    // Code 3 is the coupon check response, a list whose first entry is the
                    // breakdown. An empty list leaves the screen and flog unchanged.
                    List<JsonMap<String, Object>> msgObj = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
                    if (msgObj.size() > 0) {
                        flushJieSuanqingdan(msgObj.get(0));
                    }
                } else if (error_code == what_changeInfo) {
                    if (code.equals("0")) {
                        JsonMap<String, Object> allmsg = JsonParseHelper
                                .getJsonMap(singletEntity.getInfo());
                        if ("ok".equals(msg)) {

                            flushDefInfo(allmsg, false);
                        }
                    } else {
                        toast.showToast(msg);
                    }
                } else if (what_cashPayCheck == error_code) {
                    // Password accepted: the order is paid from the cash account using payPwd.
                    getData_pay(payPwd);
                } else if (what_cashPay == error_code) {
                    toast.showToast(msg);
                    // Outcomes are told apart by the exact server message. The
                    // insufficient-balance text opens top-up, the success text opens the result
                    // screen, and any other message is only toasted.
                    if (msg.equals("您的现金账户余额不足，请先充值后再进行支付！")) {
                        goTopUp();
                    } else if (msg.equals("支付成功")) {
                        goResult(true);
                    }
                } else if (what_commitOrder == error_code) {
                    if (code.equals("0")) {
                        JsonMap<String, Object> allmsg = JsonParseHelper
                                .getJsonMap(singletEntity.getInfo());
                        // OrderNum, PayTypeName and ActualPayPrice are stored before gopaymoney
                        // reads them. IsPay false means nothing is due, and the order counts as
                        // successful.
                        payNumber = allmsg.getStringNoNull("OrderNum");
                        PayTypeName = allmsg.getStringNoNull("PayTypeName");
                        ActualPayPrice = allmsg.getStringNoNull("ActualPayPrice");
                        if (allmsg.getBoolean("IsPay")) {
                            gopaymoney();
                        } else {
                            goResult(true);
                        }
                    } else {
                        toast.showToast(msg);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true when some installed app can handle the alipays platform URI, found by resolving
     * a VIEW intent against the package manager.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean isInstalled = componentName != null;
        return isInstalled;
    }

    /**
     * Alipay result: both outcomes switch the main screen to its first tab, show the result screen
     * and finish.
     */
    UsedMobileSecurePayHelper.IPayCallBack callBack2 = new UsedMobileSecurePayHelper.IPayCallBack() {

        @Override
        public void payed(boolean resultIstrue, String msg) {
            if (resultIstrue) {
                getMyApplication().getMain().getTabHost().setCurrentTab(0);
                goResult(true);
                finish();
            } else {
                getMyApplication().getMain().getTabHost().setCurrentTab(0);
                goResult(false);
                finish();
            }
        }
    };

    private void usedMobileSecurePay(String payNumber, List<JsonMap<String, Object>> shoppingCartList1, double ActualPayPrice) {
        // Joins each product's ProductSaleName with commas and drops the trailing comma, so "A"
        // and "B" give "A,B". The list must be non-empty, or substring(0, -1) throws. With no key
        // in Keys.PRIVATE, getPayData handles the payment instead of helper.
        String name = "";
        for (JsonMap<String,Object> jsonMap : shoppingCartList1){
            name += jsonMap.getStringNoNull("ProductSaleName") + ",";
        }
        String name1 = name.substring(0,name.length() - 1);
        if (TextUtils.isEmpty(Keys.PRIVATE)) {
            getPayData(payNumber, name1, ActualPayPrice, callBack2);
            return;
        }
        helper.play(payNumber, name1, ActualPayPrice, callBack2);

    }

    /**
     * Opens ShoppingPayResultActivity with the order number, the success flag and the displayed
     * final money text, then finishes checkout.
     */
    private void goResult(boolean isSuccess) {
        Intent intent = new Intent(this, ShoppingPayResultActivity.class);
        intent.putExtra("msg1", payNumber);
        intent.putExtra("msg2", isSuccess);
        intent.putExtra("msg3", productlist_tv_totalmoney.getText().toString());
        startActivity(intent);
        finish();
    }

    private void getData_pay(String string) {
        // Pays the order using ordernum and the stored payPwd under the "orderCreateTime" key. Its
        // reply arrives as what_cashPay.
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", LoginUtil.getUserName(this));
        params.put("ordernum", payNumber);
        params.put("password", payPwd);
        new GetDataUtil(callBackResult)
                .doPostMap("/ShoppingCartWebService.asmx/Getpaymoney", "orderCreateTime", params, what_cashPay);
    }

    private void goOrderDetail() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("msg1", payNumber);
        startActivity(intent);
    }

    /**
     * Opens cash top-up for this order number without finishing checkout.
     */
    private void goTopUp() {
        Intent intent = new Intent(this, UserCashTopupActivity.class);
        intent.putExtra("msg1", payNumber);
        startActivity(intent);
    }

    /**
     * Prompts the user to set a payment password. With isGoResult true (no password yet), cancel
     * closes the dialog and checkout; with false (after repeated wrong passwords), cancel reports
     * a failed payment. Confirm closes checkout and opens UpdatePayPwdActivity.
     */
    private void showSetPwd(final boolean isGoResult) {
        final Dialog dialog;
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_dialog_setpaypwd, null);
        TextView tvCancel = (TextView) contentView
                .findViewById(R.id.dialog_updatestock_cancel);
        final TextView tvSure = (TextView) contentView.findViewById(R.id.productinfo_ppw_tv_sure);
        dialog.setContentView(contentView);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoResult) {
                    dialog.cancel();
                    finish();
                } else {
                    goResult(false);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
                Intent intent = new Intent(MyShoppingAddOrderActivity.this,
                        UpdatePayPwdActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request codes match ItemClick: 1 address, 2 delivery and
        // payment, 3 coupon, 4 invoice.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A new address triggers a change load, which keeps the user's ocean count and
                // payment type.
                addressId = data.getStringExtra("msg4");
                getData_getSelectInfo();
            }
            if (requestCode == 2) {
                String PayTypeString = data.getStringExtra("msg1");
                payId = data.getStringExtra("msg2");
                selectPosition = data.getIntExtra("msg3", 0);
                // The payment choice updates only local state and the label; no recalculation is
                // requested.
                flushpayandsend(PayTypeString);
            }

            if (requestCode == 3) {
                couponId = data.getStringExtra("msg1");
                // A blank coupon id skips the server check but still replaces couponId.
                if (!TextUtils.isEmpty(couponId)) {
                    goUseCoupon();
                }
            }
            if (requestCode == 4) {
                invoiceContent = data.getStringExtra("msg1");
                // A blank invoice content leaves isSelectInvoice false and the label unchanged.
                if (!TextUtils.isEmpty(invoiceContent)) {
                    tvInvoice.setText(invoiceContent);
                    isSelectInvoice = true;
                }
            }
        }
    }

    /**
     * 修改使用的大洋数量
     */
    public void useOcean() {
        // The Dialog instance is reused, but each call gives it a new content view and new
        // listeners.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.MyDialogStyle);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_dialog_set_usepoint, null);
        TextView tvCancel = (TextView) contentView
                .findViewById(R.id.exit_cancel);
        TextView tvSure = (TextView) contentView.findViewById(R.id.exit_sure);
        TextView addorder_tv_title = (TextView) contentView.findViewById(R.id.addorder_tv_title);
        addorder_tv_title.setText("新的大洋数量(可用" + totalOcean + "大洋)");
        final EditText etInput = (EditText) contentView.findViewById(R.id.et_set_username);
        dialog.setContentView(contentView);
        // Prefills the input with the currently displayed count.
        etInput.setText(shoppingaddorder_tv_usenum.getText().toString().trim());
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width is 80% of the display width; for example, 1080 px gives 864.
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // 确定事件
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString = etInput.getText().toString().trim();
                // Empty input shakes the field sideways, with offsets growing to 30 and back to 0
                // over 500 ms, instead of showing a message.
                if (TextUtils.isEmpty(inputString)) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(etInput, "translationX",
                            -10, 10, -20, 20, -30, 30, -20, 20, 0);
                    animator.setDuration(500);
                    animator.start();
                } else if (!TextUtils.isEmpty(inputString)) {
                    // In no-coupon mode zero is refused. Values above totalOcean are also refused,
                    // so with 500 available, 600 is rejected and 300 accepted. An accepted value
                    // goes through Integer.parseInt and must be an integer string.
                    if (isShowCoupon == false && Integer.parseInt(inputString) == 0) {
                        toast.showToast("使用大洋不能低于0");
                        return;
                    }
                    if (Double.parseDouble(inputString) > totalOcean) {
                        toast.showToast("当前可用大洋为" + totalOcean + "哦");
                        return;
                    } else {
                        useOcean = Integer.parseInt(inputString);
                        if (Double.parseDouble(inputString) > 0) {
                            shoppingaddorder_ll_inputpwd.setVisibility(View.VISIBLE);
                        } else {
                            shoppingaddorder_ll_inputpwd.setVisibility(View.GONE);
                        }
                        // The change load is sent before the label is updated. The reply then
                        // keeps this useOcean, because flushDefInfo runs with isDefInfo false.
                        isManual = true;
                        getData_getSelectInfo();
                        shoppingaddorder_tv_usenum.setText(inputString);
                        dialog.cancel();
                    }
                }
            }
        });
        // The dialog is shown only if it is not already open, since the same dialog object is
        // reused.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
