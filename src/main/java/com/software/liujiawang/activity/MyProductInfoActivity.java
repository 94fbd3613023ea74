/*
 * Shows one product's detail page. onCreate reads the product id from the launching intent and
 * posts a product request. The shared callBackResult routes each reply by its what_ request code
 * to a method that fills the banner, prices, ratings, shop and spec views. A bottom popup from
 * showPpwSelectSpec lets the user pick one value per spec group and a quantity; each pick asks the
 * server again for the stock, picture and prices of that combination. Confirming either adds to a
 * cart (the server cart when logged in, the application's local cart otherwise) or, when
 * DisplayType is 2, verifies and places an immediate exchange order. The refresh methods write
 * specData, specIds, SKU_Id, stock, proNum, DisplayType and OceanPrice, and the buy paths read
 * them, so those paths depend on the product reply having been applied first.
 */
package com.software.liujiawang.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.MainActivity;
import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.ProductInfoGridViewSpecAdapter;
import com.software.liujiawang.adapter.ProductInfoListViewSpecAdapter;
import com.software.liujiawang.util.MyJsonMapOrList2JsonStrUtils;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.LayoutProductCommentStartView;
import com.software.liujiawang.view.LayoutProductCommentStartViewSmall;
import com.software.liujiawang.view.LayoutProductInfoInfoShowView;
import com.software.liujiawang.view.ListViewNoScroll;
import com.software.liujiawang.view.MarqueeText;
import com.software.liujiawang.view.ScreenUtil;
import com.software.liujiawang.view.SharePopWindows;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 商品详情页
 */
public class MyProductInfoActivity extends AymActivity {

    /**
     * Request code passed with PERMISSIONS_STORAGE in verifyStoragePermissions; the permission
     * result comes back to the given activity under this code.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, although only the write permission is
     * checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int QQ = 3;

    /**
     * 从服务器刷新商品数据
     */
    public static final int what_getProductInfo = 1;
    /**
     * 根据商品Id和商品参数刷新商品信息
     */
    public static final int what_getProudctInfoByByproidandSpec = 2;
    /**
     * 购物车
     */
    public static final int what_addShoppingCart = 3;
    /**
     * 商品收藏
     */
    public static final int what_addUserLike = 4;
    /**
     * 刷新购物车
     */
    public static final int what_flushUserCart = 8;

    /**
     * Row hidden by flustProductInfo when the product's "Reminder" text is empty, shown otherwise.
     */
    @ViewInject(id = R.id.ll_reminder)
    private LinearLayout llReminder;
    /**
     * Marked selected in onCreate and started with startScroll once reminder text arrives.
     */
    @ViewInject(id = R.id.tv_reminder)
    private MarqueeText tvReminder;

    /**
     * 轮播图
     */
    @ViewInject(id = R.id.banner)
    private Banner mBanner;
    /**
     * Image paths for the banner, one per entry of "productPicList", rebuilt on every product
     * refresh.
     */
    List<String> mBannerImgs;


    /**
     * 收藏状态
     */
    private int productLikeFlag;
    /**
     * Set to this activity in onCreate; onActivityResult finishes through it.
     */
    private MyProductInfoActivity mContext;

    /**
     * Each click value names a public method on this class that takes a View; the cart row and its
     * icon both route to goShoppingCart.
     */
    @ViewInject(id = R.id.ll_productinfo_shoppingcar, click = "goShoppingCart")
    private LinearLayout llShoppingCar;
    @ViewInject(id = R.id.iv_productinfo_shoppingcar, click = "goShoppingCart")
    private ImageView ivShoppingCar;
    /**
     * The favorite row and icon both call goLike, which adds or asks to remove based on
     * productLikeFlag.
     */
    @ViewInject(id = R.id.ll_productinfo_like, click = "goLike")
    private LinearLayout llLike;
    @ViewInject(id = R.id.iv_productinfo_like, click = "goLike")
    private ImageView ivLike;
    /**
     * Shop row and icon open the shop page only once a vendor id and shop name have been loaded.
     */
    @ViewInject(id = R.id.ll_productinfo_shop, click = "goShopInfo")
    private LinearLayout llShop;
    @ViewInject(id = R.id.iv_productinfo_shop, click = "goShopInfo")
    private ImageView ivShop;
    /**
     * Main buy button; flustProductInfo labels it as exchange when DisplayType is 2 and as
     * add-to-cart otherwise.
     */
    @ViewInject(id = R.id.btn_productinfo_addtoshoppingcar, click = "addToShoppingCar")
    private TextView btnAddToShoppingCar;
    /**
     * 商品信息布局
     */
    @ViewInject(id = R.id.productinfo_tv_productname)
    private TextView tv_proName;
    /**
     * 销售展示价
     */
    @ViewInject(id = R.id.productinfo_tv_price)
    private TextView tv_proPrice;
    /**
     * Market price, drawn struck through by StringUtil.setStrikeTrue both on refresh and in
     * onNewIntent.
     */
    @ViewInject(id = R.id.productinfo_tv_oldprice)
    private TextView tv_proYuanjia;
    /**
     * 评论
     */
    @ViewInject(id = R.id.productinfo_rl_evaluate, click = "goComment")
    private RelativeLayout rlGoEvaluate;
    /**
     * Shows the "totalSum" count followed by the comment suffix string.
     */
    @ViewInject(id = R.id.productinfo_tv_evaluate_num)
    private TextView tvEvaluateNum;
    /**
     * Overall stars from "Score"; a score of zero or below is drawn as five stars.
     */
    @ViewInject(id = R.id.productinfo_rb_shopstar)
    private LayoutProductCommentStartView rbStar;

    /**
     * Text of the newest comment, read from the nested "ProductCommentNewVO" map.
     */
    @ViewInject(id = R.id.productinfo_tv_evaluatecontent)
    private TextView productinfo_tv_evaluatecontent;
    @ViewInject(id = R.id.productinfo_tv_evaluatedate)
    private TextView productinfo_tv_evaluatedate;
    @ViewInject(id = R.id.productinfo_star_productevaluate)
    private LayoutProductCommentStartViewSmall productinfo_star_productevaluate;

    /**
     * Hidden together with productinfo_ll_evaluteinfo when "totalSum" is not above zero.
     */
    @ViewInject(id = R.id.productinfo_ll_evaluate_all)
    private LinearLayout productinfo_ll_evaluate_all;
    /**
     * Block holding the newest comment's stars, date and text.
     */
    @ViewInject(id = R.id.productinfo_ll_evaluteinfo)
    private LinearLayout productinfo_ll_evaluteinfo;
    /**
     * Tapping it goes through goComment, which refuses when the comment count is "0".
     */
    @ViewInject(id = R.id.productinfo_tv_evaluate_all, click = "goComment")
    private TextView productinfo_tv_evaluate_all;

    /**
     * 店铺信息布局
     */
    @ViewInject(id = R.id.productinfo_aiv_shopicon)
    private ImageView aivShopIcon;
    /**
     * Shop name; goShopInfo passes it on as "msg1" and needs it non-empty.
     */
    @ViewInject(id = R.id.productinfo_tv_shopname)
    private TextView tvShopName;
    /**
     * Vendor id from the product reply, passed to the shop page as "msg2".
     */
    private String VendorId;
    @ViewInject(id = R.id.productinfo_rl_shop, click = "goShopInfo")
    private RelativeLayout rlGoShopInfo;


    /**
     * 选择商品规格
     */
    @ViewInject(id = R.id.productinfo_rl_selectspec, click = "goSelectSpec")
    private RelativeLayout rlSelectSpec;
    /**
     * Shows the chosen spec names after "已选规格:", or a prompt when no value is checked.
     */
    @ViewInject(id = R.id.productinfo_tv_selectspec)
    private TextView tvSelectSpec;
    /**
     * Space-joined names of the values the server marked checked, rebuilt by flustProductInfo;
     * used as the order name suffix before any popup exists and as "speStr" in goChange.
     */
    String initText = "";

    /**
     * 产品简介布局
     */
    @ViewInject(id = R.id.productinfo_tv_productSellingPoints)
    private TextView productinfo_tv_productSellingPoints;
    /**
     * Web view for the product detail page, loaded by product id; its top margin is set in
     * onCreate.
     */
    @ViewInject(id = R.id.productinfo_sv)
    private LayoutProductInfoInfoShowView sv_info;

    /**
     * Scrolled back to the top after each product refresh so a newly loaded product starts at the
     * banner.
     */
    @ViewInject(id = R.id.scrollview)
    private ScrollView scrollView;

    /**
     *  购买部分
     */
    @ViewInject(id = R.id.productinfo_iv_ocean)
    private ImageView productinfo_iv_ocean;
    /**
     * Ocean price on the page, shown or hidden according to DisplayType.
     */
    @ViewInject(id = R.id.productinfo_tv_ocean)
    private TextView productinfo_tv_ocean;
    /**
     * Plus sign between cash and ocean price; visible only for DisplayType 1 with a non-zero ocean
     * price.
     */
    @ViewInject(id = R.id.productinfo_tv_addlogo)
    private TextView productinfo_tv_addlogo;




    /**
     * 商品信息
     */
    private JsonMap<String, Object> productInfo;
    /**
     * Product id from intent extra "msg2"; sent with the product, spec, cart and exchange requests
     * and used to build the detail page address.
     */
    private String pruductId;
    /**
     * Name from intent extra "msg1", replaced by "SalesName" once the product reply is applied;
     * sent as the sale name in the exchange order.
     */
    private String pruductName;
    /**
     * Copy of initText from the last product refresh; when non-empty, the local cart merge adds
     * one unit instead of the counter value.
     */
    private String shoptag;

    /**
     * 规格选择弹出框
     */
    private PopupWindow ppwSelectSpec;
    /**
     * The popup fields below are reassigned each time showPpwSelectSpec inflates a new popup, so
     * they always point at the latest popup's views.
     */
    private TextView ppwTvPrice;
    /**
     * Stock line in the popup, rewritten by flustSpecInfo after each spec pick.
     */
    private TextView ppwTvStock;
    private ImageView aivPic;
    /**
     * Chosen value names in the popup; it stays null until a popup is first shown, which
     * getData_addShoppingCart and goChange test to pick the name suffix.
     */
    private TextView ppwTvChoose;
    /**
     * Spec group list inside the popup, bound by setData2Spec.
     */
    private ListViewNoScroll specLmlv;
    private ImageView ivClose;
    private TextView tvSure;
    /**
     * Quantity block used when the product has no spec groups.
     */
    private LinearLayout llNoData;
    /**
     * Quantity block used when the product has spec groups.
     */
    private LinearLayout llHaveData;
    private LinearLayout llChoose;
    private ImageView haveDataMinus;
    private ImageView haveDataAdd;
    private TextView haveDataNum;
    /**
     * Stock as text, from "Stock" in the product or spec reply; parsed by the quantity buttons and
     * by the stock check in goAddToShoppingCar.
     */
    private String stock;
    /**
     * Picture for the popup, first the product's "ProductPic" and later the spec reply's.
     */
    private String imgUrl;
    private TextView productinfo_ppw_tv_ocean;
    private TextView productinfo_ppw_tv_addlogo;
    private ImageView productinfo_ppw_iv_ocean;

    //无数据
    private ImageView noDataMinus;
    private ImageView noDataAdd;
    private TextView noDataNum;

    /**
     * Both callbacks are empty, so neither outcome leads to any action here.
     */
    MainActivity.CallBacktPermissions callBacktPermissions = new MainActivity.CallBacktPermissions() {
        @Override
        public void fail() {
        }

        @Override
        public void success() {
        }
    };

    /**
     * True when the popup was opened from the spec row and false when opened by the buy button;
     * only the true case copies the chosen names to the page row on dismiss.
     */
    private boolean Isselect = true;

    /**
     * Once true, addToShoppingCar on a product with specs buys at once instead of reopening the
     * popup.
     */
    private boolean isSelectSpec = false;

    /**
     * Close only dismisses. Confirm first requires login; then both branches run the same buy call
     * (exchange check for DisplayType 2, cart add otherwise) and dismiss, and only the spec branch
     * also copies the chosen names to the page and marks specs as chosen.
     */
    private View.OnClickListener ppwSelectSpecClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(ivClose)) {
                ppwSelectSpec.dismiss();
            } else if (v.equals(tvSure)) {
                // Without login the popup stays open and the login page is started, so nothing is
                // sent.
                if (!LoginUtil.isLogin(MyProductInfoActivity.this)) {
                    toast.showToast(R.string.shopping_nologin);
                    Intent intent = new Intent(MyProductInfoActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (specData.size() > 0) {
                    tvSelectSpec.setText("已选规格:" + ppwTvChoose.getText().toString().trim());
                    isSelectSpec = true;
                    // DisplayType 2 goes through VerifyingImmediateExchange, whose successful
                    // reply calls goChange; every other type adds to the cart.
                    if(DisplayType == 2){
                        VerifyingImmediateExchange();
                    }else{
                        goAddToShoppingCar();
                    }
                    // Dismissing triggers the popup's dismiss listener, which may again copy the
                    // chosen text when Isselect is true.
                    ppwSelectSpec.dismiss();
                } else {
                    //立即兑换
                    if(DisplayType == 2){
                        VerifyingImmediateExchange();
                    }else{
                        goAddToShoppingCar();
                    }
                    ppwSelectSpec.dismiss();

                }

            }
        }
    };



    /**
     * 商品购买数量选择
     */
    private int proNum = 1;
    /**
     * Reads the current count from whichever counter matches the product's spec state, lowers it
     * to no less than 1 or raises it to no more than stock, then writes it back. For example, with
     * stock "3" and the counter at 3, plus leaves 3; at 1, minus leaves 1.
     */
    private View.OnClickListener ppwChangeNumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (specData.size() > 0) {
                // The count is read back from the text because each popup inflates fresh counters,
                // so proNum could otherwise hold a value from an earlier popup.
                proNum = Integer.parseInt(haveDataNum.getText().toString().trim());
                if (v.equals(haveDataMinus)) {//减
                    if (proNum > 1) {
                        proNum--;
                    }
                } else if (v.equals(haveDataAdd)) {//加
                    // The upper bound is the stock text parsed each time, so it follows the latest
                    // spec reply.
                    if (proNum < Integer.parseInt(stock)) {
                        proNum++;
                    }
                }
                haveDataNum.setText("" + proNum);
            } else {

                proNum = Integer.parseInt(noDataNum.getText().toString().trim());
                if (v.equals(noDataMinus)) {//减
                    if (proNum > 1) {
                        proNum--;
                    }
                } else if (v.equals(noDataAdd)) {//加
                    if (proNum < Integer.parseInt(stock)) {
                        proNum++;
                    }
                }
                noDataNum.setText("" + proNum);
            }

        }
    };
    /**
     * 商品规格Id
     */
    private String specIds = "";
    /**
     * True only after a tap in the spec list, so setHaveChoose asks for spec data on user picks
     * and not when the popup first opens; reset to false on dismiss.
     */
    private boolean isFirstSetSpec = false;

    /**
     * 分享弹出框
     */
    private SharePopWindows sharePop;
    /**
     * Runs timerTask once a second from one second after onCreate and is cancelled in onDestroy.
     */
    private Timer timer;
    private long time;
    private MyActivity.FulstTimerTask timerTask;
    private boolean isDown = false;
    private boolean isFulshGuangGao = true;

    /**
     * Spec list adapter, replaced on each popup and refreshed after every pick.
     */
    private BaseAdapter adapter;
    /**
     * Turns an edited value list back into JSON text before it is stored in its spec group.
     */
    private MyJsonMapOrList2JsonStrUtils util = new MyJsonMapOrList2JsonStrUtils<String,Object>();
    /**
     * Title-bar share action: shows the share popup at the bottom of a freshly inflated page
     * layout and dims the window until the popup is dismissed.
     */
    private View.OnClickListener share = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sharePop = new SharePopWindows(MyProductInfoActivity.this, itemsOnClick);
            // 显示窗口
            sharePop.showAtLocation(MyProductInfoActivity.this.getLayoutInflater()
                    .inflate(R.layout.activity_myproductinfo, null), Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            setWindowAlpa(true);
            sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpa(false);
                }
            });
        }
    };
    /**
     * Handles the share targets; the popup is dismissed first so it closes even when nothing is
     * shared.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            sharePop.dismiss();
            // The share link is built from the product "Id"; nothing is shared until productInfo
            // has loaded.
            if (productInfo == null) {
                return;
            }
            // Share link built from the product "Id" field.
            String url = "http://m.shop-site.example/Product/" + productInfo.getStringNoNull("Id") + ".html";
            // 要分享的内容
            String shareContent = getResources().getString(R.string.app_name);

            // "SalesName" is the text passed to each share call.
            String text = productInfo.getStringNoNull("SalesName");

            String shareTitle = "";
            // One target only shows a not-yet-available toast; the other three pass the same text,
            // content and link and differ only in the last argument.
            switch (v.getId()) {
                // 分享到微博
                case R.id.productinfo_ppw_share_ll_sina:
                    toast.showToast("该功能暂未开通");
                    break;
                // 分享到微信
                case R.id.productinfo_ppw_share_ll_wechat:
                    shareTitle = "";
                    getMyApplication().goShare(MyProductInfoActivity.this,
                            text, shareContent, url,
                            1, shareTitle, 0);
                    break;
                // 分享到朋友圈
                case R.id.productinfo_ppw_share_ll_circle:
                    shareTitle = "";
                    getMyApplication().goShare(MyProductInfoActivity.this,
                            text, shareContent, url,
                            1, shareTitle, 1);
                    break;
                case R.id.productinfo_ppw_share_ll_myqq:
                    shareTitle = "";
                    getMyApplication().goShare(MyProductInfoActivity.this,
                            text, shareContent, url,
                            1, shareTitle,3);
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * setContentView comes first because every later step reads views from this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myproductinfo);

        initActivityTitle(R.string.product_info_title, true,
                R.drawable.productinfo_shareimg, share);

        Intent intent = getIntent();
        // The name is taken only when non-empty, but the id is always read and may be null, in
        // which case the product request is sent without it.
        if (!TextUtils.isEmpty(intent.getStringExtra("msg1"))) {
            pruductName = intent.getStringExtra("msg1");
        }
        tvReminder.setSelected(true);
        pruductId = intent.getStringExtra("msg2");
        mContext = this;
        // The timer and task are created once here; onDestroy cancels the timer.
        timer = new Timer();
        if (timerTask == null) {
            timerTask = new MyActivity.FulstTimerTask();
        }
        timer.schedule(timerTask, 1000, 1000);

        // 判断是否联网
        if (!isNetworkConnected(mContext)) {// 无网络
            // Request code 404 matches the case in onActivityResult that reloads the product on
            // RESULT_OK; the request below is still sent regardless.
            Intent Intent = new Intent(this, NoNetWorkActivity.class);
            startActivityForResult(Intent, 404);
        }

        // 轮播图高度等于屏幕宽度
        ViewGroup.LayoutParams lp = mBanner.getLayoutParams();
        int ScreenWidth = ScreenUtil.getScreenWidth(this);
        lp.height = ScreenWidth;
        mBanner.setLayoutParams(lp);

        getProductInfoData();

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // One manufacturer string gets no top margin on the detail view; every other device gets
        // 100 pixels.
        if(android.os.Build.MANUFACTURER.equals("HUAWEI"))
        {
            ll.setMargins(0, 0, 0, 0);
        }
        else
        {
            ll.setMargins(0, 100, 0, 0);
        }
        sv_info.setLayoutParams(ll);


    }

    @Override
    protected void onDestroy() {
        // Stops the repeating task so it does not outlive the activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     *  自定义对话框，用户是否取消
     */
    private void showsubmint() {
        // Asks before removing the favorite. Cancel closes the dialog and calls onResume, which
        // only runs the superclass version; confirm sends the same request goLike uses to add and
        // then marks the product as not favorited locally.
        final Dialog dialog = new Dialog(MyProductInfoActivity.this, R.style.MyDialogStyle);
        // Outside touches do not close it, but the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(
                R.layout.layout_dialog_cancelattention,
                null); // 得到加载view
        TextView gotothings = (TextView) v.findViewById(R.id.exit_cancel);
        // 为按钮绑定点击事件监听器
        TextView suretothings_yes = (TextView) v
                .findViewById(R.id.exit_sure);// 得到确认按钮
        dialog.setContentView(v);// 设置布局

        gotothings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                onResume();
            }
        });
        suretothings_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                getData_addUserLike();
                productLikeFlag = 0;
                ivLike.setImageResource(R.mipmap.product_info_shoucang);
            }
        });
        dialog.show();
    }

    /**
     * Shown after a cart add succeeds. "Go to cart" switches the main tab host and broadcasts to
     * the cart; "visit again" finishes this page. The cart badge is then refreshed: from the local
     * cart count when logged out, or by a server cart request when logged in.
     */
    private void showsuccess(){

        final Dialog dialog = new Dialog(MyProductInfoActivity.this, R.style.MyDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(
                R.layout.layout_dialog_goshoppingcar,
                null); // 得到加载view
        TextView gotothings = (TextView) v.findViewById(R.id.tv_goshoppingcar);
        // /为按钮绑定点击事件监听器
        TextView suretothings_yes = (TextView) v
                .findViewById(R.id.tv_visitagain);// 得到确认按钮
        dialog.setContentView(v);// 设置布局

        gotothings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Tab index and broadcast action are the same ones goShoppingCart uses.
                getMyApplication().getMain().getTabHost().setCurrentTab(3);
                Intent intent = new Intent("GoShoppingCartBroadcastReceiver");
                sendBroadcast(intent);

            }
        });
        suretothings_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();

        // Logged-out users have only the local cart, so its count is used directly without a
        // request.
        if(!LoginUtil.isLogin(MyProductInfoActivity.this)){
            getMyApplication().setShoppingCarNumunlogin(getMyApplication().getShoppingCatrProCount());
        }else{
            getData_fulshUserCart();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * 商品信息刷新
     */
    private void flustProductInfo(JsonMap<String, Object> obj) {

        // Keeps the whole reply so sharing, cart and exchange can read fields from it later.
        productInfo = obj;
        // SKU of the default combination; flustSpecInfo replaces it after a spec pick.
        SKU_Id = productInfo.getStringNoNull("ProductSKU_Id");

        if(TextUtils.isEmpty(productInfo.getStringNoNull("Reminder"))){
            llReminder.setVisibility(View.GONE);
        }else{
            llReminder.setVisibility(View.VISIBLE);
            tvReminder.setText(productInfo.getStringNoNull("Reminder"));
            tvReminder.startScroll();
        }

//		轮播条
        if("null".equals(obj.get("productPicList").toString())){
            toast.showToast(R.string.tv_nodata);
            finish();
            return;
        }
        mBannerImgs = new ArrayList<String>();

        // Each picture entry contributes its "Path", in reply order, to the banner list.
        List<JsonMap<String, Object>> datas = obj.getList_JsonMap("productPicList");
        for (int i = 0; i < datas.size(); i++) {
            mBannerImgs.add(datas.get(i).getStringNoNull("Path"));
        }


        /**
         * 加载轮播图
         */
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new BannerImageLoader());
        mBanner.setImages(mBannerImgs);
        mBanner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();

        // Default picture for the spec popup until a spec reply supplies another.
        imgUrl = obj.getStringNoNull("ProductPic");

        pruductName = obj.getStringNoNull("SalesName");
        tv_proName.setText(pruductName);
        //商品的销售点

        if (!TextUtils.isEmpty(obj.getStringNoNull("SellingPoints"))) {
            productinfo_tv_productSellingPoints.setText(obj.getStringNoNull("SellingPoints"));
            productinfo_tv_productSellingPoints.setVisibility(View.VISIBLE);
        }else{
            productinfo_tv_productSellingPoints.setVisibility(View.GONE);
        }

        //商品的销售价
        price = StringUtil.StringTodouble2(obj.getStringNoNull("ShowPrice"));
        tv_proPrice.setText(StringUtil.StringTodouble2(obj.getStringNoNull("ShowPrice")));
        //购买部分
        productinfo_tv_ocean.setText(obj.getStringNoNull("OceanPrice"));
        // OceanPrice and DisplayType are kept for the popup and the buy paths, which rerun these
        // visibility rules.
        OceanPrice = obj.getStringNoNull("OceanPrice");
        DisplayType = obj.getInt("DisplayType");

        // Only DisplayType 2 relabels the buy button as exchange.
        if(obj.getInt("DisplayType") == 2){
            btnAddToShoppingCar.setText(getResources().getString(R.string.product_info_change));
        }else{
            btnAddToShoppingCar.setText(getResources().getString(R.string.product_info_addtoshoppingcart));
        }


        // DisplayType 0 shows only the cash price; 1 also shows the ocean price and plus sign
        // unless the ocean price is empty or zero; 2 shows only the ocean price. Other values
        // leave visibility as it was.
        if (obj.getInt("DisplayType") == 0) {
            productinfo_iv_ocean.setVisibility(View.GONE);
            productinfo_tv_ocean.setVisibility(View.GONE);
            productinfo_tv_addlogo.setVisibility(View.GONE);
            tv_proPrice.setVisibility(View.VISIBLE);
        } else if (obj.getInt("DisplayType") == 1) {
            // An empty ocean price is checked before its numeric value, so "" and "0" both hide
            // the ocean views.
            if (TextUtils.isEmpty(obj.getStringNoNull("OceanPrice")) || obj.getDouble("OceanPrice") == 0.0) {
                productinfo_iv_ocean.setVisibility(View.GONE);
                productinfo_tv_ocean.setVisibility(View.GONE);
                productinfo_tv_addlogo.setVisibility(View.GONE);
                tv_proPrice.setVisibility(View.VISIBLE);
            } else {
                productinfo_iv_ocean.setVisibility(View.VISIBLE);
                productinfo_tv_ocean.setVisibility(View.VISIBLE);
                productinfo_tv_addlogo.setVisibility(View.VISIBLE);
                tv_proPrice.setVisibility(View.VISIBLE);
            }
        } else if (obj.getInt("DisplayType") == 2) {
            productinfo_iv_ocean.setVisibility(View.VISIBLE);
            productinfo_tv_ocean.setVisibility(View.VISIBLE);
            productinfo_tv_addlogo.setVisibility(View.GONE);
            tv_proPrice.setVisibility(View.GONE);
        }



        //商品的市场价==
        tv_proYuanjia.setText(StringUtil.StringTodouble2(obj.getStringNoNull("MarketPrice")));
        StringUtil.setStrikeTrue(tv_proYuanjia);
        //商品的评价说明
        numComm = obj.getStringNoNull("totalSum","0");
        tvEvaluateNum.setText(numComm+getString(R.string.product_info_comment));
        // Same rule as the newest comment's stars: zero or below shows five.
        int OnLevel = obj.getInt("Score");
        if (OnLevel <= 0) {
            rbStar.setStartNum(5);
        } else {
            rbStar.setStartNum(OnLevel);
        }

        // Newest comment; its "Grade", "CreateTime" and "CommentInfo" fill the preview block.
        JsonMap<String,Object> map = obj.getJsonMap("ProductCommentNewVO");

        if (map.getInt("Grade") <= 0) {
            productinfo_star_productevaluate.setStartNum(5);
        } else {
            productinfo_star_productevaluate.setStartNum(map.getInt("Grade"));
        }
        productinfo_tv_evaluatedate.setText(map.getStringNoNull("CreateTime"));
        productinfo_tv_evaluatecontent.setText(map.getStringNoNull("CommentInfo"));

        // The preview block appears only when the comment total is above zero.
        if(obj.getInt("totalSum") > 0){
            productinfo_ll_evaluteinfo.setVisibility(View.VISIBLE);
            productinfo_ll_evaluate_all.setVisibility(View.VISIBLE);
        }else{
            productinfo_ll_evaluteinfo.setVisibility(View.GONE);
            productinfo_ll_evaluate_all.setVisibility(View.GONE);
        }



        //商品卖家的店铺信息
        VendorId = obj.getStringNoNull("VendorId");
        if (!TextUtils.isEmpty(obj.getStringNoNull("ShopMainImage"))) {
            // The shop icon bypasses Picasso's memory cache for both reading and writing, so it is
            // fetched each time.
            Picasso.with(this).load(obj.getStringNoNull("ShopMainImage"))
                    .placeholder(R.drawable.img_def_product)
                    .error(R.drawable.img_def_product)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(aivShopIcon);
        }
        tvShopName.setText(obj.getStringNoNull("StoreName"));
        //商品的信息
        sv_info.loadUrl("http://api.shop-site.example/ProductDetail.aspx?proId=" + pruductId);

        // A "userAttentionCount" of 1 shows the filled favorite icon and any other number the
        // outline; the same number becomes productLikeFlag for goLike.
        ivLike.setImageResource(Integer.parseInt(obj.getStringNoNull("userAttentionCount")) == 1 ? R.mipmap.product_info_shoucang_yes : R.mipmap.product_info_shoucang);
        productLikeFlag = Integer.parseInt(obj.getStringNoNull("userAttentionCount"));

        // Stock of the default combination, kept as text.
        stock = obj.getInt("Stock") + "";

        // Each spec group holds its values under "svLst", each with "Name", "Id" and "IsChecked".
        specData = obj.getList_JsonMap("SpecLst");
        // initText and specIds are reset here, so onNewIntent loading another product starts
        // from empty text and ids.
        initText = "";
        specIds = "";
        if (specData.size() > 0) {
            rlSelectSpec.setVisibility(View.VISIBLE);
            // Takes the first checked value of each group. For example, a color group with Red
            // checked and a size group with M checked give initText "Red M " and specIds
            // "idRed,idM,".
            for (int i = 0; i < specData.size(); i++) {
                List<JsonMap<String, Object>> svLst = specData.get(i).getList_JsonMap("svLst");
                for (int j = 0; j < svLst.size(); j++) {
                    if (svLst.get(j).getBoolean("IsChecked")) {
                        initText += svLst.get(j).getStringNoNull("Name") + " ";
                        specIds += svLst.get(j).getStringNoNull("Id") + ",";
                        break;
                    }
                }
            }

            // No checked value in any group leaves initText empty, so the row shows the pick
            // prompt.
            if (initText.length() > 0) {
                tvSelectSpec.setText("已选规格:" + initText);
            } else {
                tvSelectSpec.setText("请选择规格");
            }
            // shoptag stays unchanged for products without spec groups.
            shoptag = initText;
        } else {
            rlSelectSpec.setVisibility(View.GONE);
        }
        // Both scroll calls reset the page to its top after the content changes.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.scrollTo(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the product id and name, then reloads, so a new product request can reuse this
        // same activity.
        pruductName = intent.getStringExtra("msg1");
        pruductId = intent.getStringExtra("msg2");
        getProductInfoData();
        StringUtil.setStrikeTrue(tv_proYuanjia);
    }

    /**
     * ****************************************获取数据*********************************************
     */
    private void getProductInfoData() {
        // Posts the user name and product id; the reply arrives in callBackResult as
        // what_getProductInfo and goes to flustProductInfo.
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userName",LoginUtil.getUserName(this));
        map.put("proId", pruductId);

        new GetDataUtil(callBackResult).doPostMap(
                "/ProudctWebService.asmx/GetProductById",
                "productId", map, what_getProductInfo);

    }

    public void goSelectSpec(View v) {
        // Opened from the spec row, so on dismiss the chosen names are copied back to the page.
        showPpwSelectSpec(true);
    }

    /**
     * Builds a new popup on every call: inflates the layout, rebinds every popup field, applies
     * the DisplayType price rules, fills stock and picture, computes the chosen text, wires the
     * buttons, binds the spec list and shows it at the bottom with the window dimmed.
     */
    private void showPpwSelectSpec(boolean isSelect) {
        Isselect = isSelect;
        View parent = findViewById(R.id.productinfo_ll_bottom);

        View ppwView = getLayoutInflater().inflate(R.layout.ppw_productinfo_selectspec, null);
        llNoData = (LinearLayout) ppwView.findViewById(R.id.ll_nodata);
        llHaveData = (LinearLayout) ppwView.findViewById(R.id.ll_havedata);
        llChoose = (LinearLayout) ppwView.findViewById(R.id.ll_choose);

        // The spec block shows the chosen names; without spec groups the choose line keeps its
        // space but is invisible.
        if (specData.size() > 0) {
            llHaveData.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            llChoose.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            llHaveData.setVisibility(View.GONE);
            llChoose.setVisibility(View.INVISIBLE);
        }


        productinfo_ppw_tv_ocean = (TextView) ppwView.findViewById(R.id.productinfo_ppw_tv_ocean);
        productinfo_ppw_tv_addlogo = (TextView) ppwView.findViewById(R.id.productinfo_ppw_tv_addlogo);
        productinfo_ppw_iv_ocean = (ImageView) ppwView.findViewById(R.id.productinfo_ppw_iv_ocean);
        ppwTvPrice = (TextView) ppwView.findViewById(R.id.productinfo_ppw_tv_price);
        // Formatted show price saved by flustProductInfo.
        ppwTvPrice.setText(price);


        productinfo_ppw_tv_ocean.setText(OceanPrice);
        if (DisplayType == 0) {
            productinfo_ppw_iv_ocean.setVisibility(View.GONE);
            productinfo_ppw_tv_ocean.setVisibility(View.GONE);
            productinfo_ppw_tv_addlogo.setVisibility(View.GONE);
            ppwTvPrice.setVisibility(View.VISIBLE);
        } else if (DisplayType == 1) {
            // The empty check runs first, so Double.parseDouble only sees non-empty text.
            if (TextUtils.isEmpty(OceanPrice) || Double.parseDouble(OceanPrice) == 0.0) {
                productinfo_ppw_iv_ocean.setVisibility(View.GONE);
                productinfo_ppw_tv_ocean.setVisibility(View.GONE);
                productinfo_ppw_tv_addlogo.setVisibility(View.GONE);
                ppwTvPrice.setVisibility(View.VISIBLE);
            } else {
                productinfo_ppw_iv_ocean.setVisibility(View.VISIBLE);
                productinfo_ppw_tv_ocean.setVisibility(View.VISIBLE);
                productinfo_ppw_tv_addlogo.setVisibility(View.VISIBLE);
                ppwTvPrice.setVisibility(View.VISIBLE);
            }
        } else if (DisplayType == 2) {
            productinfo_ppw_iv_ocean.setVisibility(View.VISIBLE);
            productinfo_ppw_tv_ocean.setVisibility(View.VISIBLE);
            productinfo_ppw_tv_addlogo.setVisibility(View.GONE);
            ppwTvPrice.setVisibility(View.GONE);
        }


        ppwTvStock = (TextView) ppwView.findViewById(R.id.productinfo_ppw_tv_kucun_num);
        ppwTvStock.setText(stock + "件");

        aivPic = (ImageView) ppwView.findViewById(R.id.productinfo_ppw_aiv);
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.with(this).load(imgUrl)
                    .placeholder(R.drawable.img_def_product)
                    .error(R.drawable.img_def_product)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(aivPic);
        }
        ppwTvChoose = (TextView) ppwView.findViewById(R.id.productinfo_ppw_tv_choose);
        // isFirstSetSpec is normally false here, so this only rebuilds the chosen text and specIds
        // without a network call.
        setHaveChoose();
        specLmlv = (ListViewNoScroll) ppwView.findViewById(R.id.productinfo_ppw_lmlv);
        ivClose = (ImageView) ppwView.findViewById(R.id.productinfo_ppw_iv_close);
        tvSure = (TextView) ppwView.findViewById(R.id.productinfo_ppw_tv_sure);

        haveDataMinus = (ImageView) ppwView.findViewById(R.id.productinfo_ppw_tv_num_jian);
        haveDataAdd = (ImageView) ppwView.findViewById(R.id.productinfo_ppw_tv_num_jia);
        haveDataNum = (TextView) ppwView.findViewById(R.id.productinfo_ppw_tv_num);
        //无规格时的数量
        noDataMinus = (ImageView) ppwView.findViewById(R.id.productinfo_ppw_nodata_tv_num_jian);
        noDataAdd = (ImageView) ppwView.findViewById(R.id.productinfo_ppw_nodata_tv_num_jia);
        noDataNum = (TextView) ppwView.findViewById(R.id.productinfo_ppw_nodata_tv_num);


        ivClose.setOnClickListener(ppwSelectSpecClickListener);
        tvSure.setOnClickListener(ppwSelectSpecClickListener);
        haveDataMinus.setOnClickListener(ppwChangeNumClickListener);
        haveDataAdd.setOnClickListener(ppwChangeNumClickListener);
        noDataMinus.setOnClickListener(ppwChangeNumClickListener);
        noDataAdd.setOnClickListener(ppwChangeNumClickListener);

        // Same label rule as the page's buy button.
        if(DisplayType == 2){
            tvSure.setText(getResources().getString(R.string.product_info_change));
        }else{
            tvSure.setText(getResources().getString(R.string.product_info_addtoshoppingcart));
        }

        // proNum restarts from the new counter's initial text, so a quantity chosen in an earlier
        // popup is not carried over.
        if(specData.size() > 0 ){
            proNum = Integer.parseInt(haveDataNum.getText().toString().trim());
        }else{
            proNum = Integer.parseInt(noDataNum.getText().toString().trim());
        }

        setData2Spec(specData);

        // Focusable, so it takes key and touch input while open.
        ppwSelectSpec = new PopupWindow(ppwView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ppwSelectSpec.setAnimationStyle(R.style.popwindow_anim_style);
        // A background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        ppwSelectSpec.setBackgroundDrawable(new BitmapDrawable());
        ppwSelectSpec.setFocusable(true);
        ppwSelectSpec.setOutsideTouchable(true);
        // Dismissing resets the pick flag and restores the window alpha; only a popup opened from
        // the spec row writes the chosen names back to the page.
        ppwSelectSpec.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isFirstSetSpec = false;
                setWindowAlpa(false);

                if (Isselect && specData.size() > 0) {
                    tvSelectSpec.setText("已选规格:" + ppwTvChoose.getText().toString().trim());
                    isSelectSpec = true;
                }

            }
        });
        ppwSelectSpec.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setWindowAlpa(true);
    }

    /**
     * Requires login. Nothing happens until the product reply has set specData. With spec groups
     * not yet confirmed, it opens the popup in buy mode; once confirmed, it buys at once with the
     * current proNum and specIds; without spec groups it always opens the popup so a quantity can
     * be picked.
     */
    public void addToShoppingCar(View v) {
        if(!LoginUtil.isLogin(this))
        {
            toast.showToast(R.string.shopping_nologin);
            Intent intent_login = new Intent(this, NewLoginActivity.class);
            startActivity(intent_login);
            return;
        }

        if (specData == null) {
            return;
        }
        if (specData.size() > 0 && !isSelectSpec) {
            showPpwSelectSpec(false);
        } else if (specData.size() > 0 && isSelectSpec) {
            //立即兑换和加入购物车
           if(DisplayType == 2){
               VerifyingImmediateExchange();
           }else{
               goAddToShoppingCar();
           }

        } else {
            showPpwSelectSpec(false);

        }
    }

    /**
     * position picks the spec group and index picks the value within it. An unchecked value
     * becomes the only checked one in its group; a value already checked changes nothing. In both
     * cases the list refreshes and a spec request follows.
     */
    private ProductInfoGridViewSpecAdapter.ItemClickListenerCallBack itemClickListenerCallBack = new ProductInfoGridViewSpecAdapter.ItemClickListenerCallBack() {
        @Override
        public void sendData(int position, int index) {
            if (!specData.get(position).getList_JsonMap("svLst").get(index).getBoolean("IsChecked")) {
                List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
                list = specData.get(position).getList_JsonMap("svLst");
                for (int j = 0; j < list.size(); j++) {
                    if (j == index) {
                        list.get(j).put("IsChecked", true);
                    } else {
                        list.get(j).put("IsChecked", false);
                    }
                }
                // The group's "svLst" is replaced by the JSON text of the edited list; later reads
                // go through getList_JsonMap again.
                specData.get(position).put("svLst",util.listJsonMap2Json(list));
            }
            adapter.notifyDataSetChanged();
            isFirstSetSpec = true;
            setHaveChoose();

        }
    };

    /**
     * Also replaces the specData field with the list it is given, so the field and the adapter
     * share one list.
     */
    private void setData2Spec(List<JsonMap<String, Object>> specData) {
        this.specData = specData;
        adapter = new ProductInfoListViewSpecAdapter(this,
                specData, R.layout.item_productinfo_select_spec_listview,
                new String[]{"Name"},
                new int[]{R.id.item_tv_spec_name}, 0,itemClickListenerCallBack);
        specLmlv.setAdapter(adapter);
    }

    private void setHaveChoose() {

        // Both the text and specIds are rebuilt from scratch with the same first-checked-per-group
        // rule as flustProductInfo, so each value appears only once.
        specIds = "";

        String text = "";
        for (int i = 0; i < specData.size(); i++) {
            List<JsonMap<String, Object>> svLst = specData.get(i).getList_JsonMap("svLst");
            for (int k = 0; k < svLst.size(); k++) {
                if (svLst.get(k).getBoolean("IsChecked")) {
                    text += svLst.get(k).getStringNoNull("Name") + " ";
                    specIds += svLst.get(k).getStringNoNull("Id") + ",";
                    break;
                }
            }
        }
        ppwTvChoose.setText(text);

        // Only user picks ask the server for the combination's picture, stock and prices.
        if (isFirstSetSpec) {// 获取商品图片和库存
            getSpec();
        }


    }

    /**
     * 商品规格
     */
    private List<JsonMap<String, Object>> specData;

    /**
     * 获取商品规格数据
     */
    private void getSpec() {
        // Posts the product id and the comma-terminated spec ids; the reply goes to flustSpecInfo
        // as what_getProudctInfoByByproidandSpec.
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("proId", pruductId);
        map.put("Spec", specIds);
        new GetDataUtil(callBackResult).doPostMap(
                "/ProudctWebService.asmx/GetProductByproidandSpec", "data", map,
                what_getProudctInfoByByproidandSpec);
    }

    /**
     * 根据商品规格刷新商品信息
     */
    private void flustSpecInfo(JsonMap<String, Object> obj) {
        // Writes to popup views as well as page views, so it relies on a popup having been built,
        // which holds because only popup picks start this request.
        stock = obj.getInt("Stock") + "";
        ppwTvStock.setText(stock + "件");

        imgUrl = obj.getStringNoNull("ProductPic");
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.with(this).load(imgUrl)
                    .placeholder(R.drawable.img_def_product)
                    .error(R.drawable.img_def_product)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(aivPic);
        }

        // The new SKU is the one later cart and exchange requests send.
        SKU_Id =obj.getStringNoNull("ProductSKU_Id");
        //购买部分
        productinfo_tv_ocean.setText(obj.getStringNoNull("OceanPrice"));
        productinfo_ppw_tv_ocean.setText(obj.getStringNoNull("OceanPrice"));
        ppwTvPrice.setText(StringUtil.StringTodouble2(obj.getStringNoNull("ShowPrice")));
        tv_proPrice.setText(StringUtil.StringTodouble2(obj.getStringNoNull("ShowPrice")));
        // Stored again because the popup's price rules and the exchange order read these fields.
        OceanPrice = obj.getStringNoNull("OceanPrice");
        DisplayType = obj.getInt("DisplayType");


        // The same DisplayType rules as the first refresh, applied to the page views and the popup
        // views together.
        if (DisplayType == 0) {
            productinfo_iv_ocean.setVisibility(View.GONE);
            productinfo_tv_ocean.setVisibility(View.GONE);
            productinfo_tv_addlogo.setVisibility(View.GONE);
            tv_proPrice.setVisibility(View.VISIBLE);

            productinfo_ppw_iv_ocean.setVisibility(View.GONE);
            productinfo_ppw_tv_ocean.setVisibility(View.GONE);
            productinfo_ppw_tv_addlogo.setVisibility(View.GONE);
            ppwTvPrice.setVisibility(View.VISIBLE);
        } else if (DisplayType == 1) {
            if (TextUtils.isEmpty(obj.getStringNoNull("OceanPrice")) || obj.getDouble("OceanPrice") == 0.0) {
                productinfo_iv_ocean.setVisibility(View.GONE);
                productinfo_tv_ocean.setVisibility(View.GONE);
                productinfo_tv_addlogo.setVisibility(View.GONE);
                tv_proPrice.setVisibility(View.VISIBLE);

                productinfo_ppw_iv_ocean.setVisibility(View.GONE);
                productinfo_ppw_tv_ocean.setVisibility(View.GONE);
                productinfo_ppw_tv_addlogo.setVisibility(View.GONE);
                ppwTvPrice.setVisibility(View.VISIBLE);
            } else {
                productinfo_iv_ocean.setVisibility(View.VISIBLE);
                productinfo_tv_ocean.setVisibility(View.VISIBLE);
                productinfo_tv_addlogo.setVisibility(View.VISIBLE);
                tv_proPrice.setVisibility(View.VISIBLE);

                productinfo_ppw_iv_ocean.setVisibility(View.VISIBLE);
                productinfo_ppw_tv_ocean.setVisibility(View.VISIBLE);
                productinfo_ppw_tv_addlogo.setVisibility(View.VISIBLE);
                ppwTvPrice.setVisibility(View.VISIBLE);
            }
        } else if (DisplayType == 2) {
            productinfo_iv_ocean.setVisibility(View.VISIBLE);
            productinfo_tv_ocean.setVisibility(View.VISIBLE);
            productinfo_tv_addlogo.setVisibility(View.GONE);
            tv_proPrice.setVisibility(View.GONE);

            productinfo_ppw_iv_ocean.setVisibility(View.VISIBLE);
            productinfo_ppw_tv_ocean.setVisibility(View.VISIBLE);
            productinfo_ppw_tv_addlogo.setVisibility(View.GONE);
            ppwTvPrice.setVisibility(View.GONE);
        }

    }


    /**
     * 弹出框背景比例
     */
    @SuppressLint("NewApi")
    @Override
    public void setWindowAlpa(boolean backgroundAlpha) {
        // Does nothing below API 11. Otherwise it animates the window alpha over 400 ms, from 1 to
        // 0.5 when showing a popup and from 0.5 to 1 when hiding one.
        if (Build.VERSION.SDK_INT < 11) {
        } else {
            // 获取当前activity所在window
            final Window window = getWindow();
            // 获取布局参数
            final WindowManager.LayoutParams lp = window.getAttributes();

            // 设置改变的属性值
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // 渐变值
            ValueAnimator valueAnimator;
            if (backgroundAlpha) {
                valueAnimator = ValueAnimator.ofFloat(1f, 0.5f);
            } else {
                valueAnimator = ValueAnimator.ofFloat(0.5f, 1f);
            }
            valueAnimator.setDuration(400);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the value into the same layout params object and applies
                    // it to the window.
                    float alpha = (float) animation.getAnimatedValue();
                    lp.alpha = alpha;
                    window.setAttributes(lp);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * 点击评价事件
     */
    private String numComm;

    /**
     * Only the exact text "0" blocks the comment list; a null count before the reply arrives still
     * opens it.
     */
    public void goComment(View v) {
        if ("0".equals(numComm)) {
            toast.showToast("此商品暂时无人评论哦");
        } else {
            Intent intent = new Intent(this, ProductEvaluateActivity.class);
            intent.putExtra("msg1", pruductId);
            startActivity(intent);
        }


    }

    /**
     * The intent is built first but started only when both the vendor id and the shop name are
     * non-empty.
     */
    public void goShopInfo(View v){
        Intent intent = new Intent(this, ProductInfoShopInfoActivity.class);
        intent.putExtra("msg1", tvShopName.getText().toString());
        intent.putExtra("msg2", VendorId);
        if(!TextUtils.isEmpty(VendorId)&& !TextUtils.isEmpty(tvShopName.getText().toString())){
            startActivity(intent);
        }

    }
    /**
     * 点击收藏事件
     * 添加或取消收藏商品
     */

    public void goLike(View v) {

        // Favorites need a logged-in user name, so without login it routes to the login page.
        if(!LoginUtil.isLogin(this))
        {
            toast.showToast(R.string.shopping_nologin);
            Intent intent_login = new Intent(this, NewLoginActivity.class);
            startActivity(intent_login);
            return;
        }

        // A flag of 1 asks for confirmation before removal; otherwise it sends the add request and
        // switches the icon and flag at once, without waiting for the reply.
        if (productLikeFlag == 1) {
            showsubmint();
        } else {
            getData_addUserLike();
            productLikeFlag = 1;
            ivLike.setImageResource(R.mipmap.product_info_shoucang_yes);
            Log.i("一定要看到哟！", "关注啦");
        }

    }


    /**
     * 点击购物车
     */
    public void goShoppingCart(View v) {
        // Switches the main tab host to the cart tab and broadcasts so the cart screen can react.
        getMyApplication().getMain().getTabHost().setCurrentTab(3);
        Intent intent = new Intent("GoShoppingCartBroadcastReceiver");
        sendBroadcast(intent);
    }

    /**
     * 加入购物车
     */
    private void goAddToShoppingCar() {//库存验证
        // An out-of-stock combination stops here, before the login branch, so neither cart is
        // touched.
        if (Integer.parseInt(stock) <= 0) {
            toast.showToast(R.string.product_info_addshoppingcarterror_kucun_wuhuo);
            return;
        }
        //判断登录
        if (!LoginUtil.isLogin(this)) {
            // A clone is edited so productInfo stays intact. Its spec list is stripped, its
            // picture list blanked, and it gains the SKU, proNum as "Amount", "ProductId" and
            // "ShopName" as a local cart entry.
            JsonMap<String, Object> jm = (JsonMap<String, Object>) productInfo.clone();
            jm.remove("SpecLst");
            jm.put("productPicList", "");
            jm.put("ProductSKU_Id",SKU_Id);
            jm.put("Amount", proNum);
            jm.put("ProductId", jm.getStringNoNull("Id"));
            jm.put("ShopName", jm.getStringNoNull("StoreName"));

            String id = jm.getStringNoNull("ProductId");
            boolean isAdd = false;
            // An existing local entry matches only when both the product id and the SKU are equal;
            // the first match is updated in place and the loop stops.
            for (JsonMap<String, Object> jm1 : getMyApplication().getShoppingCartNoUser()) {
                if (id.equals(jm1.getStringNoNull("ProductId"))) {//商品id相等
                    if(jm.getStringNoNull("ProductSKU_Id").equals(jm1.getStringNoNull("ProductSKU_Id"))){
                        isAdd = true;
                        int num = jm1.getInt("Amount", 0);
                        if (specData.size() > 0) {
                            // A non-empty shoptag adds one unit, otherwise the visible counter is
                            // added. For example, an entry with Amount 2 becomes 3 when shoptag is
                            // "Red ", or 6 when shoptag is empty and the counter shows 4.
                            if(shoptag != null && !shoptag.equals("")){
                                num += 1;
                            }else{
                                num += Integer.parseInt(haveDataNum.getText().toString().trim());
                            }
                        } else {
                            if(shoptag != null && !shoptag.equals("")){
                                num += 1;
                            }else{
                                num += Integer.parseInt(noDataNum.getText().toString().trim());
                            }
                        }
                        jm1.put("Amount", num);
                        break;
                    }
                }
            }

            // Without a match the new entry is appended, and the success dialog follows in both
            // cases.
            if (!isAdd) {
                getMyApplication().addShoppingCartNoUser(jm);
            }
            showsuccess();
        } else {
            //获取数据,请求服务器
            getData_addShoppingCart();
        }

    }

    /**
     * 获取数据/加入购物车
     */
    private void getData_addShoppingCart() {
        // Once any popup has been shown, its chosen text is the name suffix; before that initText
        // is used, or no suffix. SKU_Id and proNum name the exact combination and quantity; the
        // reply goes to what_addShoppingCart.
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("proId", pruductId);

        if(ppwTvChoose != null ){
            map.put("proName", productInfo.getStringNoNull("ProductName") + ppwTvChoose.getText().toString().trim());
        }else if(initText.length() > 0){
            map.put("proName", productInfo.getStringNoNull("ProductName") + initText);
        }else{
            map.put("proName", productInfo.getStringNoNull("ProductName"));
        }

        //商品品号
        map.put("SKU_Id",SKU_Id);

        map.put("Amount", proNum);
        map.put("UserAccount", LoginUtil.getUserName(this));

        new GetDataUtil(callBackResult).doPostMap(
                "/ShoppingCartWebService.asmx/AddShoppingCart", "addShopping", map,
                what_addShoppingCart);
    }

    /**
     * 获取数据/添加收藏商品
     */
    private void getData_addUserLike() {
        // Posts the user name and product id; the reply only shows the server message.
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userName", LoginUtil.getUserName(this));
        map.put("proId", pruductId);

        new GetDataUtil(callBackResult).doPostMap(
                "/UserWebService.asmx/AddUserAttention", "userInfo", map, what_addUserLike);

    }

    /**
     * Posts the user name under two keys; the reply is handled as what_flushUserCart.
     */
    private void getData_fulshUserCart() {
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userName", LoginUtil.getUserName(this));
        map.put("userAccount", LoginUtil.getUserName(this));


        new GetDataUtil(callBackResult).doPostMap(
                "/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount", "data", map, what_flushUserCart);

    }


    /**
     * Every request in this class shares this callback. The loading toast is closed first; what 1
     * carries a reply whose request code is in obj, and -1 shows a network error toast.
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int what, Object obj, SingletEntity result) {
            loadingToast.dismiss();//关闭加载提示框;

            if (what == 1) { // 判断网络是否连接
                Integer integ = (Integer) obj;

                String code = result.getCode();
                String msg = result.getMsg();
                result.getInfo();
                // 获取商品信息
                if (integ == what_getProductInfo) {

                    // Code "0" means success; only the first element of the info list is used, and
                    // an empty list leaves the page as it was.
                    if ("0".equals(code)) {
                        List<JsonMap<String, Object>> datas = JsonParseHelper.getList_JsonMap(result.getInfo());
                        if (datas.size() > 0) {
                            flustProductInfo(datas.get(0));
                        }
                    } else {
                        toast.showToast(msg);
                    }

                } else if (integ == what_getProudctInfoByByproidandSpec) {

                    // The spec reply is applied without checking its code.
                    List<JsonMap<String, Object>> datas = JsonParseHelper.getList_JsonMap(result.getInfo());
                    if (datas.size() > 0) {
                        flustSpecInfo(datas.get(0));
                    }

                } else if (integ == what_addShoppingCart) {
                    if ("0".equals(code)) {
                        showsuccess();
                    } else {
                        toast.showToast(msg);
                    }
                } else if (integ == what_addUserLike) {
                    // The favorite reply shows the server message whatever its code.
                    toast.showToast(msg);

                } else if (integ == what_flushUserCart) {

                    // "Total" is read from the "Info" map and applied to the badge only in the
                    // branch where the login check returns false.
                    JsonMap<String, Object> jm_userinfo = JsonParseHelper.getJsonMap_JsonMap(result.getInfo(), "Info");
                    if (!LoginUtil.isLogin(MyProductInfoActivity.this)) {
                        if (jm_userinfo.getStringNoNull("Total") != null && !jm_userinfo.getStringNoNull("Total").equals("")) {
                            getMyApplication().setShoppingCarNum(Integer.parseInt(jm_userinfo.getStringNoNull("Total").toString()));
                            getMyApplication().getMain().flushShoppingCatrProCount("yes");
                        }
                    }
                }else if(integ == what_change){
                    // A successful order reply opens the order page with a one-item list JSON
                    // ("msg2"), the raw order info ("msg3"), false ("msg4") and OceanPrice
                    // ("msg5"); a failed reply shows nothing.
                    if(code.equals("0")){
                        //立即兑换的接口
                        List<JsonMap<String, Object>> shoppingCartList = new ArrayList<JsonMap<String, Object>>();
                        JsonMap<String, Object> jm = new JsonMap<String, Object>();
                        jm.put("ProductId", pruductId);
                        jm.put("ProductSKU_Id",SKU_Id);
                        jm.put("Amount", proNum);
                        jm.put("ProductSaleName", pruductName);
                        shoppingCartList.add(jm);
                        String jsonStrShopCart = new JsonMapOrListJsonMap2JsonUtil<String, Object>().listJsonMap2Json(shoppingCartList);
                        Intent intent = new Intent(MyProductInfoActivity.this, MyShoppingAddOrderActivity.class);
                        intent.putExtra("msg2", jsonStrShopCart);
                        intent.putExtra("msg3", result.getInfo());
                        intent.putExtra("msg4", false);
                        intent.putExtra("msg5",OceanPrice);
                        startActivity(intent);


                    }
                }else if(integ == what_verchange){

                    // A passed exchange check goes on to place the order; a failed one shows the
                    // server message.
                    if(code.equals("0")){
                        goChange();
                    }else{
                        toast.showToast(msg);
                    }
                }
            } else if (what == -1) {
                toast.showToast(getString(R.string.neterror));
            }

        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 404 with RESULT_OK reloads; result code 2 closes this page whatever the
        // request was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 404:
                    getProductInfoData();
                    break;
            }
        } else if (resultCode == 2) {
            mContext.finish();
        }
    }

    /**
     * Static and independent of this page's state; it checks only the write permission and
     * requests both storage permissions when it is missing.
     */
    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    /**
     * 积分兑换：商品ID 商品规格ID 个数 用户ID
     */
    public static final int what_change = 9;
    public static final int what_verchange = 10;


    /**
     * Starts at 0 (cash price only) until a product reply sets it.
     */
    private int DisplayType;
    /**
     * Sent as "useOcean" in the exchange order and passed to the order page.
     */
    private String OceanPrice = "0";
    /**
     * SKU of the default combination or of the last picked one.
     */
    private String SKU_Id;
    /**
     * Formatted show price from flustProductInfo, shown in the popup.
     */
    private String price;

    /**
     * Builds a one-item order for the exchange: product id, a sale name with the same suffix rule
     * as the cart add, initText as "speStr", SKU, quantity, user account and user id. It is posted
     * with coupon and address ids "0" and the reply is handled as what_change.
     */
    public void goChange(){

        List<JsonMap<String, Object>> shoppingCartList = new ArrayList<JsonMap<String, Object>>();
        JsonMap<String, Object> jm = new JsonMap<String, Object>();
        jm.put("ProductId", pruductId);
        if(ppwTvChoose != null ){
            jm.put("ProductSaleName", productInfo.getStringNoNull("ProductName") + ppwTvChoose.getText().toString().trim());
        }else if(initText.length() > 0){
            jm.put("ProductSaleName", productInfo.getStringNoNull("ProductName") + initText);
        }else{
            jm.put("ProductSaleName", productInfo.getStringNoNull("ProductName"));
        }

        //规格字符串Tag
        jm.put("speStr",initText);
        //规格SKUId
        jm.put("ProductSKU_Id", SKU_Id);

        jm.put("Amount", proNum);
        jm.put("UserAccount", LoginUtil.getUserName(this));
        jm.put("Id",LoginUtil.getUserId(MyProductInfoActivity.this));
        shoppingCartList.add(jm);
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userAccount", LoginUtil.getUserName(this));
        map.put("ShoppingCartList", shoppingCartList);
        map.put("couponItemId", "0");//优惠券
        map.put("addressId", "0");
        map.put("useOcean", ""+OceanPrice);
        new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/AddOrderInformation", "data", map, what_change);

    }

    /**
     * Posts the product id, spec ids, quantity and user id for the server to check; the reply is
     * handled as what_verchange and calls goChange on code "0".
     */
    public void VerifyingImmediateExchange(){

        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("proId", pruductId);
        map.put("spec", specIds);
        map.put("num",proNum);
        map.put("userId",LoginUtil.getUserId(this));
        new GetDataUtil(callBackResult).doPostMap("/VendorWebService.asmx/VerifyingImmediateExchange", "data", map, what_verchange);
    }

    /**
     * Loads each banner path with Picasso at high priority, bypassing its memory cache; path is
     * cast to String because mBannerImgs holds only strings.
     */
    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String img_path = (String) path;
            Picasso.with(context).load(img_path)
                    .placeholder(R.drawable.img_def_product)
                    .error(R.drawable.img_def_product)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .priority(Picasso.Priority.HIGH)
                    .into(imageView);
        }
    }
}
