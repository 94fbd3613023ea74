/*
 * Holds app-wide state and shared helpers reached through getInstance: screen sizes, cart contents
 * and counters, a search key, image loading, social sharing and the device IP address. onCreate
 * registers the instance, sets up the image loader and the share platform keys, and opens the
 * sp_userinfo preferences. It must therefore run before any image, IP or persisted-count call.
 * Cart items sit in two lazily created in-memory lists, and the count passed to setShoppingNumber
 * is the one value written to preferences. goShare records the calling activity so the single
 * share listener can show its toasts there.
 */
package com.software.liujiawang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.log.Log;
import aym.util.network.NetWorkHelper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.software.liujiawang.util.Confing;
import com.software.liujiawang.util.ImageLoaderBitmapCallBack;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MyApplication extends Application {
    private String phone;
    private int widthpx, hightpx;
    private int widthdp, hightdp;

    /**
     * Stays null until isNetworkAvailable finds a connected network whose type name is WIFI or
     * MOBILE; getLocationIP branches on it.
     */
    private String NetWorkType = null;
    /**
     * Cache for getIP; filled by getLocationIP and then returned as is on later calls.
     */
    private String ip = "";
    /**
     * Set in onCreate, so after startup getInstance returns the running application object.
     */
    private static MyApplication mInstance;
    /**
     * Keys are held weakly, so an entry can vanish once no other strong reference to its URL
     * string remains; setImgUrl treats a missing entry as not cached.
     */
    private WeakHashMap<String, Bitmap> bitmapHashMap = new WeakHashMap<>();
    /**
     * Assigned only in onCreate; setShoppingNumber and getShoppingNumber rely on it being set.
     */
    private SharedPreferences sp1;
    private double studentdiscount;// 学生折扣
    //购物车商品数量
    private int shoppingCarNum;

    public int getShoppingCarNumunlogin() {
        return shoppingCarNumunlogin;
    }

    public void setShoppingCarNumunlogin(int shoppingCarNumunlogin) {
        this.shoppingCarNumunlogin = shoppingCarNumunlogin;
    }

    private int shoppingCarNumunlogin;

    public void setShoppingCarNum(int shoppingCarNum) {
        this.shoppingCarNum = shoppingCarNum;
    }

    public int getShoppingCarNum() {
        return shoppingCarNum;
    }

    private String searchKey; //搜索关键字

    public double getStudentdiscount() {
        return studentdiscount;
    }

    public void setStudentdiscount(double studentdiscount) {
        this.studentdiscount = studentdiscount;
    }


    public int getWidthpx() {
        return widthpx;
    }

    public void setWidthpx(int widthpx) {
        this.widthpx = widthpx;
    }

    public void setHightpx(int hightpx) {
        this.hightpx = hightpx;
    }

    public int getWidthdp() {
        return widthdp;
    }

    public void setWidthdp(int widthdp) {
        this.widthdp = widthdp;
    }

    public int getHightdp() {
        return hightdp;
    }

    public void setHightdp(int hightdp) {
        this.hightdp = hightdp;
    }

    private int shoppingcartnumber;

    public int getShoppingcartnumber() {
        return shoppingcartnumber;
    }

    public void setShoppingcartnumber(int shoppingcartnumber) {
        this.shoppingcartnumber = shoppingcartnumber;
    }

    private MainActivity main;

    public MainActivity getMain() {
        return main;
    }

    void setMain(MainActivity main) {
        this.main = main;
    }

    // 购物车里面的商品 未登录的购物车的商品
    private List<JsonMap<String, Object>> shoppingCartNoUser;

    // 购物车里的商品 已经登录
    private List<JsonMap<String, Object>> shoppingCartHasUser;

    //购物车数量
    private int shoppingNumber = 0;

    /**
     * Creates the list on first access, so callers and getShoppingCatrProCount never see null.
     */
    public List<JsonMap<String, Object>> getShoppingCartNoUser() {
        if (shoppingCartNoUser == null)
            shoppingCartNoUser = new ArrayList<>();
        return shoppingCartNoUser;
    }

    public List<JsonMap<String, Object>> getShoppingCartHasUser() {
        if (shoppingCartHasUser == null)
            shoppingCartHasUser = new ArrayList<>();
        return shoppingCartHasUser;
    }
    // 添加已经登录的购物车的商品

    public void addShoppingCartHasUser(JsonMap<String, Object> product) {
        // Same lazy creation as the getter, so adding before any read works.
        if (shoppingCartHasUser == null)
            shoppingCartHasUser = new ArrayList<>();
        shoppingCartHasUser.add(product);
    }

    //添加没有登录的购物车里面的商品
    public void addShoppingCartNoUser(JsonMap<String, Object> product) {
        if (shoppingCartNoUser == null)
            shoppingCartNoUser = new ArrayList<>();
        shoppingCartNoUser.add(product);
    }

    /**
     * Adds the Amount value of every item in both lists; with both lists empty it returns 0. For
     * example, signed-out items with amounts 2 and 1 plus a signed-in item with 3 give 6.
     */
    public int getShoppingCatrProCount() {
        int num = 0;
        for (JsonMap<String, Object> jsonMap : getShoppingCartNoUser())
            num += jsonMap.getInt("Amount");
        for (JsonMap<String, Object> jsonMap : getShoppingCartHasUser())
            num += jsonMap.getInt("Amount");
        return num;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }


    /**
     * Falls back to constructing an instance only when onCreate has not yet stored one.
     */
    public static MyApplication getInstance() {
        if (mInstance == null) {
            mInstance = new MyApplication();
        }
        return mInstance;
    }

    /**
     * Order matters: the instance is registered first, the crash handler is installed only when
     * Log reports logging off, the image loader is set up before any setImgUrl call, and
     * preferences are opened last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.isShowLog(true);
        mInstance = this;

        com.umeng.socialize.utils.Log.LOG = true;//umeng分享

        if (!Log.isShowLog()) {
            MyCrashHandler crashHandler = MyCrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
            // 程序崩溃时触发线程
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        initImageLoader(getApplicationContext());

        //umeng
        PlatformConfig.setWeixin(Confing.WECHAT_APP_ID, Confing.WECHAT_APP_SECRET);
        //微信 appid appsecret
        PlatformConfig.setSinaWeibo(Confing.SINA_APP_KEY, Confing.SINA_APP_SECRET);
        //新浪微博 appkey appsecret
        PlatformConfig.setQQZone(Confing.TENCENT_APP_ID, Confing.TENCENT_APP_KEY);

        sp1 = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
    }

    // 获取到WIFI的IP地址,和IP地址
    private String getLocationIP() {
        if (NetWorkType != null) {
            if (NetWorkType.equals("WIFI")) {
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // Turns WiFi on if it is off before reading the connection's address.
                if (!wifiManager.isWifiEnabled())
                    wifiManager.setWifiEnabled(true);
                // getIpAddress returns the IPv4 address packed into an int, which intToIp converts
                // to dotted form.
                ip = intToIp(wifiManager.getConnectionInfo().getIpAddress());
            } else if (NetWorkType.equals("MOBILE"))
                ip = NetWorkHelper.GetHostIp();
        } else if (isNetworkAvailable(this) && NetWorkType != null)
            return getLocationIP();
        return ip;
    }

    /**
     * While ip has not been filled it resolves the address; otherwise it returns the cached value
     * without checking the network again.
     */
    public String getIP() {
        return ip == "" ? getLocationIP() : ip;
    }

    /**
     * Reads the lowest byte first. For example, 0x0100A8C0 gives C0=192, A8=168, 00=0, 01=1,
     * producing 192.168.0.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + ((i >> 24) & 0xFF);
    }

    /**
     * Stops at the first network whose state is CONNECTED and returns true. As a side effect it
     * sets NetWorkType when that network's type name is WIFI or MOBILE; any other type leaves
     * NetWorkType unchanged.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        else {
            // With no manager or no network entries it returns false and leaves NetWorkType as it
            // was.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    NetworkInfo.State state = networkInfos[i].getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        String ti = networkInfos[i].getTypeName();
                        if (ti.equalsIgnoreCase("WIFI")) {
                            NetWorkType = "WIFI";
                        } else if (ti.equalsIgnoreCase("MOBILE")) {
                            NetWorkType = "MOBILE";
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //universalimageloader图片加载
    public static void initImageLoader(Context context) {
        // Configures Universal Image Loader once; setImgUrl's displayImage calls depend on this
        // init.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps one decoded size per image URI in the memory cache instead of several.
        config.denyCacheImageMultipleSizesInMemory();

        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with file names derived from an MD5
        // hash of the URI.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the most recent request first, which favours images that have just scrolled
        // into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * 默认图片配置
     *
     * @param i i=1用户默认头像；i=2默认商品图片
     */
    public DisplayImageOptions getUserDefaultOption(int i) {
        DisplayImageOptions defaultOption = null;
        // Any value other than 1 or 2 leaves defaultOption null. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888, so it halves bitmap memory.
        switch (i) {
            case 1:
                defaultOption = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.user_photo)
                        .showImageOnFail(R.drawable.user_photo)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                break;
            case 2:
                defaultOption = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.img_def_product)
                        .showImageOnFail(R.drawable.img_def_product)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                break;
        }
        return defaultOption;
    }

    /**
     * Recreates the map if it was ever null, so callers always get a usable map.
     */
    public WeakHashMap<String, Bitmap> getBitmapHashMap() {
        if (bitmapHashMap == null)
            bitmapHashMap = new WeakHashMap<>();
        return bitmapHashMap;

    }

    public void addBitmapHashMap(String key, Bitmap bitmap) {
        bitmapHashMap.put(key, bitmap);
    }

    //加载普通图片
    public void setImgUrl(ImageView imageView, String url, int i) {
        // A bitmap already held in bitmapHashMap under this URL is shown directly. Otherwise the
        // loader fetches the image with the placeholder set matching i; any i other than 1 or 2
        // shows nothing.
        if (!getInstance().getBitmapHashMap().containsKey(
                url)) {
            switch (i) {
                case 1: //用户默认头像
                    ImageLoader.getInstance().displayImage(
                            url,
                            imageView,
                            getInstance().getUserDefaultOption(1),
                            new ImageLoaderBitmapCallBack());
                    break;
                case 2: //默认商品图片
                    ImageLoader.getInstance().displayImage(
                            url,
                            imageView,
                            getInstance().getUserDefaultOption(2),
                            new ImageLoaderBitmapCallBack());
                    break;
            }

        } else {
            imageView.setImageBitmap(getInstance().getBitmapHashMap().get(url));
        }
    }

    // 使用Picasso加载图片
    public void setPImgUrl(ImageView imageView, String url) {
        // NO_CACHE skips the memory cache lookup and NO_STORE keeps the result out of it, so each
        // call loads from the URL again. The same product placeholder is shown while loading and
        // on error.
        Picasso.with(getApplicationContext())
                .load(url)
                .placeholder(R.drawable.img_def_product)
                .error(R.drawable.img_def_product)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    /**
     * 友盟分享
     *
     * @param activityContext Activity上下文
     * @param title           主题
     * @param text            内容
     * @param targetUrl       链接
     * @param imagetype       图片来源 0网络 1本地
     * @param image           图片
     * @param platform        分享类型0微信 1微信朋友圈 2微博 3qq 4qq空间
     */
    public void goShare(Activity activityContext, String title, String text, String targetUrl, int imagetype, String image, int platform) {
        // The listener below reads this field when a result arrives, so toasts appear on the
        // activity of the most recent goShare call.
        this.activityContext = activityContext;
        Bitmap bitmap = null;
        UMImage shareImage = null;
        // Type 1 always shares the launcher icon and ignores image; any other type leaves
        // shareImage null, so no media is attached.
        switch (imagetype) {
            case 0: //0--- url
                shareImage = new UMImage(activityContext, image);
                break;
            case 1: //1---本地
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);
                shareImage = new UMImage(activityContext, bitmap);
                break;
            default:
                break;

        }
        // Platform codes 0 to 4 map to WeChat, WeChat Moments, Sina Weibo, QQ and Qzone; any other
        // value shares nothing.
        switch (platform) {
            case 0:
                new ShareAction(activityContext)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withTitle(title)
                        .withText(text)
                        .withTargetUrl(targetUrl)
                        .withMedia(shareImage).share();
                break;
            case 1:
                new ShareAction(activityContext)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(title).withText(text)
                        .withTargetUrl(targetUrl)
                        .withMedia(shareImage).share();
                break;
            case 2:
                new ShareAction(activityContext)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withTitle(title)
                        .withText(text).withTargetUrl(targetUrl)
                        .withMedia(shareImage).share();
                break;
            case 3:
                new ShareAction(activityContext).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).withTitle(title)
                        .withText(text).withTargetUrl(targetUrl)
                        .withMedia(shareImage).share();
                break;
            case 4:
                new ShareAction(activityContext).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener).withTitle(title)
                        .withText(text).withTargetUrl(targetUrl)
                        .withMedia(shareImage).share();
                break;

        }
    }

    private Activity activityContext;
    /**
     * A single listener shared by every share call; it depends on activityContext having been set
     * by goShare.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            // A WeChat favourite is reported as saved rather than shared, so it gets a different
            // message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityContext, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activityContext, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activityContext, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };


    //保存购物车数量

    public void setShoppingNumber(int shoppingNumber) {
        // Calling edit() twice gives two separate editors: the clear() on the first is never
        // committed, so only ShoppingCarNum is written and other keys in sp_userinfo stay. commit()
        // writes synchronously and blocks until the file is saved.
        sp1.edit().clear();
        sp1.edit().putInt("ShoppingCarNum", shoppingNumber).commit();
    }

    //得到购物车数量
    public int getShoppingNumber() {
        // Returns 0 when the key has never been written. The value read is also copied into the
        // shoppingNumber field.
        shoppingNumber = sp1.getInt("ShoppingCarNum", 0);
        // Clamps any stored negative value to 0, so callers never see a count below zero.
        return shoppingNumber >= 0 ? shoppingNumber : 0;

    }

}
