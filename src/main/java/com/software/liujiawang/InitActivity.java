/*
 * Acts as the app's launch screen: it loads payment settings from the server, checks for a newer
 * app version, and then hands over to MainActivity. A SharedPreferences flag marks the first
 * launch, when a three-page image guide is shown first. Leaving the guide's last page, by its
 * button or by a long left swipe, starts the version check; later launches start it at once. The
 * version check either opens MainActivity directly or first shows an update dialog, whose confirm
 * button passes the chosen download path to MainActivity. downloadFile fetches an APK with OkGo,
 * reports progress in a notification, and installs the file; on newer Android it first obtains the
 * unknown-sources install permission through request codes 998 and 996.
 */
package com.software.liujiawang;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.sdcard.SdcardHelper;
import aym.util.versionup.IVersionSelectedCallBack;
import aym.util.versionup.VersionUpdateUtil;
import aym.view.asyimgview.AsyImgConfig;

import com.alipay.android.msp.demo.Keys;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.software.liujiawang.adapter.FristImagePagerAdapter;
import com.software.liujiawang.upadateversion.AppUtils;
import com.software.liujiawang.upadateversion.FileHelper;
import com.software.liujiawang.upadateversion.VersionDialogActivity;
import com.software.liujiawang.util.Confing;
import com.software.liujiawang.util.DownloadWcsApkService;
import com.software.liujiawang.util.ICallbackResult;
import com.software.liujiawang.util.getdata.GetDataQueue;
import com.software.liujiawang.util.getdata.ShowGetDataError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

import okhttp3.Call;
import okhttp3.Response;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * toast, loadingToast, getDataUtil, getMyApplication and goShoppingCartBroadcastReceiver are not
 * declared in this class, so they are inherited from MyActivity.
 */
public class InitActivity extends MyActivity {
    private final String TAG = InitActivity.class.getSimpleName();

    private boolean isLooper = true;
    private Timer timer;
    /**
     * Stays empty until the user confirms the update dialog; goMainActivity(true) then sends it to
     * MainActivity as the "upDate" extra.
     */
    private String VersionPathStr = "";
    private String downUrl;
    @ViewInject(id = R.id.frist_open)
    RelativeLayout llFrist;// 第一次打开app的时候需要显示出图片
    @ViewInject(id = R.id.vp_start)
    ViewPager vpFrist;/* 第一次登陆时候的viewpaper */
    @ViewInject(id = R.id.ll_open)
    LinearLayout llToOpen;/* 跳转到app */
    /**
     * Set by onPageSelected and read by the touch listener, so a swipe only counts when the guide
     * is on its last page.
     */
    int currentItem;/* 返回当前传递的fragment的位置 */
    @ViewInject(id = R.id.ll_start_point)
    LinearLayout llAddPoint;/* 显示当前加载的图片的下标 */
    @ViewInject(id = R.id.ll_start_view)
    RelativeLayout rlStart;/* 需要显示输入考证的名称的rl */
    /**
     * Set in onCreate and again by the guide button; upversion uses its own local instance
     * instead.
     */
    private VersionUpdateUtil util;
    private SdcardHelper sdHelper;
    SharedPreferences spp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and the feature request come before setContentView, because the
        // platform rejects feature requests once content has been added.
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        try {
            // The receiver inherited from MyActivity may not be registered for this activity;
            // unregisterReceiver throws in that case, and the exception is ignored so startup
            // continues.
            unregisterReceiver(goShoppingCartBroadcastReceiver);
        } catch (Exception e) {
        }
        AsyImgConfig.init(true, 6);
        util = VersionUpdateUtil.init(this);
        sdHelper = new SdcardHelper();
        boolean hasSdcard = sdHelper.ExistSDCard();
        // A missing SD card only produces a warning; startup goes on either way.
        if (!hasSdcard) {
            Toast.makeText(InitActivity.this, R.string.nosdcard, Toast.LENGTH_SHORT).show();
        }
        // 判断是否是第一次开启应用
        spp = getSharedPreferences("start", MODE_PRIVATE);
        // The flag defaults to true, so a fresh install counts as a first launch. commit() writes
        // it back synchronously, so the guide shows only once, even if the user leaves partway
        // through.
        boolean isFirstOpen = spp.getBoolean("isFrist", true);
        if (isFirstOpen) {
            spp.edit().putBoolean("isFrist", false).commit();
            /* 显示viewpaper */
            llFrist.setVisibility(View.VISIBLE);
            /* 隐藏其余的rl */
            rlStart.setVisibility(View.GONE);
            // The guide order is fixed by insertion: three pages, and size() - 1 = 2 is the last
            // index used by both listeners below.
            final ArrayList<ImageView> fristImage = new ArrayList<>();
            ImageView imageView1 = new ImageView(this);
            imageView1.setImageResource(R.drawable.init_one);
            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView imageView2 = new ImageView(this);
            imageView2.setImageResource(R.drawable.init_two);
            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView imageView3 = new ImageView(this);
            imageView3.setImageResource(R.drawable.init_three);
            imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
            fristImage.add(imageView1);
            fristImage.add(imageView2);
            fristImage.add(imageView3);
            vpFrist.setAdapter(new FristImagePagerAdapter(InitActivity.this, fristImage));
            vpFrist.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // onPageScrolled reports the left-hand page while a drag is in progress.
                    // Dragging from page 1 toward page 2 reports 1 (button hidden); resting on
                    // page 2 reports 2 (button shown).
                    if (position == fristImage.size() - 1) {
                        llToOpen.setVisibility(View.VISIBLE);
                    } else {
                        llToOpen.setVisibility(View.GONE);
                    }
                    Log.e("sssss", position + "");
                }

                @Override
                public void onPageSelected(int position) {
                    currentItem = position;

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The button closes the guide, shows the start view, re-runs the version helper and SD
            // checks, and then starts the version check.
            llToOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 隐藏viewpaper */
                    llFrist.setVisibility(View.GONE);
                    /* 显示考点信息 */
                    rlStart.setVisibility(View.VISIBLE);
                    util = VersionUpdateUtil.init(InitActivity.this);
                    sdHelper = new SdcardHelper();
                    boolean hasSdcard = sdHelper.ExistSDCard();
                    if (!hasSdcard) {
                        toast.showToast(getResources().getString(R.string.nosdcard));

                    }
                    upversion();
                }
            });
            vpFrist.setOnTouchListener(new View.OnTouchListener() {
                // These fields live in the listener, so the DOWN and UP events of one gesture
                // share the start and end points.
                float startX;
                float startY;
                float endX;
                float endY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            endX = event.getX();
                            endY = event.getY();

                            WindowManager manager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);//获取手机屏幕宽
                            Point point = new Point();
                            manager.getDefaultDisplay().getSize(point);
                            int width = point.x;
                            // Only a leftward swipe of at least a quarter of the screen width,
                            // made on the last page, triggers the check. On a 1080 px screen the
                            // threshold is 270: moving from x=900 to x=600 (300) triggers it,
                            // while a rightward swipe gives a negative difference and never does.
                            if (currentItem == fristImage.size() - 1 && (startX - endX) > 0 && (startX - endX) >= (width / 4)) {
                                Log.i("ffff", "进入了触摸");
                                upversion();
                                overridePendingTransition(
                                        R.anim.slide_in_right, R.anim.slide_in_left);// 淡出淡入动画效果

                            }
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the ViewPager still pages
                    // normally during these swipes.
                    return false;
                }
            });
        } else {
            // On later launches the guide stays hidden and the version check starts immediately.
            upversion();
        }
        // The payment settings request runs on both branches, alongside the version check.
        initPayByWeChat();//获取微信支付配置信息
    }

    /**
     * Passed to doPost and returned as the callback's info, so resultReturn can tell which request
     * finished.
     */
    public static final int what_getWechatConfigInfo = 5;

    /**
     * @Title: initPayByWeChat
     * @Description: 初始化微信支付信息
     * @return: void
     */
    private void initPayByWeChat() {
        // The callback dismisses this loading toast before checking the status, so it closes on
        // every callback.
        loadingToast.show();
        GetDataUtil data = new GetDataUtil(callBackResult);
        data.doPost("/ShoppingCartWebService.asmx/GetWebAlipayConfig", what_getWechatConfigInfo);
    }

    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int statu, Object info, SingletEntity data) {
            loadingToast.dismiss();
            // Status 1 means a response arrived and info holds the request's what code; -1 means a
            // network failure; any other status only dismisses the loading toast.
            if (statu == 1) {
                int what = (Integer) info;
                String code = data.getCode();
                data.getMsg();
                // Any code other than "0" stops processing here, leaving the Keys fields
                // unchanged.
                if (!"0".equals(code)) {
                    return;
                }
                if (what == what_getWechatConfigInfo) {
                    List<JsonMap<String, Object>> list_InfoData = JsonParseHelper.getList_JsonMap(data.getInfo());
                    // Only the first row is read; an empty list leaves the Keys fields as they
                    // were.
                    if (list_InfoData.size() > 0) {
                        JsonMap<String, Object> jm = list_InfoData.get(0);
                        Keys.WeiXinPaySignKey = jm.getStringNoNull("WeiXinPaySignKey");//微信支付签名密钥
                        Keys.WeiXinPartnerId = jm.getStringNoNull("WeiXinPartnerId");//微信支付商户号
                        Keys.WeiXinPartnerKey = jm.getStringNoNull("WeiXinPartnerKey");// 微信支付密钥
                        Keys.WeiXinNotifyUrl = jm.getStringNoNull("WeiXinNotifyUrl");//微信支付通知地址
                        Keys.WeiXinAppId = jm.getStringNoNull("WeiXinAppId");//微信支付AppId
                        if (!"".equals(Keys.WeiXinPartnerId) && !"".equals(Keys.WeiXinPartnerKey)) {
                        }
                    }

                }
            } else if (statu == -1) {/* 网络请求失败 */
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    /**
     * Creates the product directory when a card is present, then queues a request to the same
     * config action through getDataUtil. Its onLoaded copies the first Info row into the Confing
     * fields and the application discount, then mirrors the payment fields into Keys.
     */
    private void next() {
        boolean hasSdcard = sdHelper.ExistSDCard();
        if (hasSdcard) {
            File file1 = new File(Confing.productPath);
            if (!file1.exists()) {
                file1.mkdir();
            }
        }
        GetServicesDataQueue queue = new GetDataQueue();
        queue.setActionName("/ShoppingCartWebService.asmx/GetWebAlipayConfig");// 服务器接口
        queue.setParams(new HashMap<>());
        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

            @Override
            public void onLoaded(GetServicesDataQueue que) {
                if (que.isOk()) {
                    List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(que.getInfo(), "Info");
                    // An empty Info list shows the network error and opens MainActivity without
                    // updating the settings.
                    if (data.size() == 0) {
                        toast.showToast(R.string.neterror);
                        goMainActivity(false);
                    } else {
                        JsonMap<String, Object> info = data.get(0);
                        Confing.PayPartnerID = info.getStringNoNull("PartnerID");//合作商家的PID
                        Confing.PaySellerNo = info.getStringNoNull("SellerNo");//商家支付宝收款账号;
                        Confing.PayPrivateKey = info.getStringNoNull("PrivateKey");//RSA签名密钥
                        Confing.RSA_ALIPAY_PUBLIC = info.getStringNoNull("AlipayPublicKey");//支付宝密钥
                        Confing.PayNotifyUrl = info.getStringNoNull("NotifyUrl");//回调地址
                        Confing.ValidationCodeEffectionTime = info.getInt("ValidationCodeEffectionTime", 30);//手机验证码有效时间
                        Confing.PageSize = info.getInt("PageSize", 10);//默认每页搜索的条数
                        getMyApplication().setStudentdiscount(info.getDouble("StudentPriceDiscount",1.0));//学生优惠折扣
                        Log.i(TAG,"StudentPriceDiscount="+getMyApplication().getStudentdiscount());
                        // If any of the five payment values is empty the activity finishes;
                        // otherwise the version check starts. The Keys fields below are copied in
                        // both cases.
                        if("".equals(Confing.PayPartnerID)||"".equals(Confing.PaySellerNo)
                                ||"".equals(Confing.PayPrivateKey)||""
                                .equals(Confing.PayNotifyUrl)||"".equals(Confing.RSA_ALIPAY_PUBLIC)){
                            finish();
                        }else{
                            upversion();
                        }
                        Keys.PRIVATE = Confing.PayPrivateKey;
                        Keys.DEFAULT_PARTNER = Confing.PayPartnerID;
                        Keys.DEFAULT_SELLER = Confing.PaySellerNo;
                        Keys.URL = Confing.PayNotifyUrl;
                        Keys.PUBLIC = Confing.RSA_ALIPAY_PUBLIC;
                    }
                } else {
                    toast.showToast(R.string.neterror);
                }
            }
        });
        getDataUtil.getData(queue);


        goMainActivity(false);
    }

    // 执行查詢版本的方法
    private void upversion() {

        VersionUpdateUtil util = VersionUpdateUtil.init(this);
        util.doSelectVersion("http://api.shop.example", "/UserWebService.asmx/SelectAnzAppVersionInfo", null, false,
                new IVersionSelectedCallBack() {

                    @Override
                    public void netError(String info) {// 查询出错的时候调用方法
                        goMainActivity(false);
                    }

                    @Override
                    public boolean isUpdate(String info, String netWorkVersion, int netWorkVersionCode) {// 查询到最新版本的时候调用的方法

                        // Unwraps an XML string envelope around the JSON. For example, "<?xml
                        // ...?><string ...>{json}</string>" has its first ">" cut after the
                        // declaration, then after the string tag, and the trailing "</string>"
                        // removed, leaving "{json}".
                        if (info != null && info.startsWith("<?xml")) {
                            info = info.substring(info.indexOf(">") + 1).trim();
                            if (info.startsWith("<string")) {
                                info = info.substring(info.indexOf(">") + 1).trim();
                                if (info.endsWith("</string>")) {
                                    info = info.substring(
                                            0,
                                            info.length() - "</string>".length());
                                }
                            }
                        }
                        // When ShowGetDataError.isCodeIsNot1 returns false, the update check is
                        // skipped and the main screen opens.
                        if (!ShowGetDataError.isCodeIsNot1(InitActivity.this, info)) {
                            goMainActivity(false);
                            return false;
                        }

                        List<JsonMap<String, Object>> data = JsonParseHelper
                                .getJsonMap_List_JsonMap(info, "Info");

                        if (data.size() == 0) {// 如果沒有數據就直接进入主页
                            goMainActivity(false);
                            return false;
                        } else {
                            JsonMap<String, Object> j = data.get(0);
                            // An update is offered only when the server's VersionNo differs from
                            // netWorkVersion and both VersionNo and VersionPath are non-empty. For
                            // example, VersionNo "1.2" against netWorkVersion "1.1", with a path
                            // present, opens the dialog; an equal or empty VersionNo goes to the
                            // main screen.
                            if (!j.getStringNoNull("VersionNo").equals(
                                    netWorkVersion)
                                    && !"".equals(j
                                    .getStringNoNull("VersionNo"))
                                    && !"".equals(j
                                    .getStringNoNull("VersionPath"))) {
                                // Exceptions thrown while building the dialog are caught and
                                // printed here.
                                try {
                                    showNewVersion(j);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                goMainActivity(false);
                            }
                        }
                        /* 是否可以下載 */
                        return false;
                    }
                });
    }

    interface CommitClickListener {
        void onClick();
    }

    interface CancelClickListener {
        void onClick();
    }

    /**
     * @Title: showNewVersion
     * @Description: 显示可升级的dialog
     * @param:@param jm
     * @return: void
     * @throws
     */
    private void showNewVersion(final JsonMap<String, Object> jm) {
        final Dialog dlg = new Dialog(InitActivity.this, R.style.MyDialogStyle);
        // A forced update makes the dialog ignore the back key and outside taps. Together with the
        // hidden cancel button below, confirm is then the only way out.
        if (jm.getBoolean("ForceToUpdate")) {
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
        } else {
            dlg.setCanceledOnTouchOutside(true);
            dlg.setCancelable(true);
            // For an optional update, dismissing with back or an outside tap goes to the main
            // screen, just as the cancel button does.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    goMainActivity(false);
                }
            });
        }
        View v = LayoutInflater.from(InitActivity.this).inflate(R.layout.layout_dialog_upversion, null);
        ((TextView) v.findViewById(R.id.dialog_tv_upversion_msg)).setText(jm.getStringNoNull("Description"));
        TextView tv_cancel = (TextView) v.findViewById(R.id.exit_cancel);
        TextView tv_optain = (TextView) v.findViewById(R.id.exit_sure);
        dlg.setContentView(v);
        Window dlgwindow = dlg.getWindow();
        WindowManager.LayoutParams layoutParams = dlgwindow.getAttributes();
        // The dialog is 60% of the screen width; a 1080 px display gives 648 px.
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.6);
        dlgwindow.setAttributes(layoutParams);
        if (jm.getBoolean("ForceToUpdate")) {
            tv_cancel.setVisibility(View.GONE);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                goMainActivity(false);
            }

        });
        // Confirm does not call downloadFile. It stores VersionPath and passes it to MainActivity
        // through goMainActivity(true).
        tv_optain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                VersionPathStr = jm.getStringNoNull("VersionPath");
                goMainActivity(true);

            }
        });
        dlg.show();
    }

    /**
     * Optional observers: each one is called only after a null check, so leaving them unset just
     * skips the calls.
     */
    onDownloadingListener loadingListener;

    public interface onDownloadingListener {
        void onDownloading(float progress);
    }

    onDownloadSuccessListener successListener;

    public interface onDownloadSuccessListener {
        void onDownloadSuccess(File file);
    }

    /**
     * Set when a download succeeds; the permission result and the return from settings install
     * this file.
     */
    private File mFile;

    /**
     * Saves the APK as app-release.apk in FileHelper's download cache path. Every update uses
     * notification id 0, so progress, success and failure replace a single notification.
     */
    public void downloadFile(String url) {
        NotificationManager nfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setTicker(getString(R.string.downloading));//设置通知显示内容

        new FileHelper(this);
        OkGo.get(url) // 请求方式和请求url
                .execute(new FileCallback(FileHelper.getDownloadApkCachePath(), "app-release.apk") {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        builder.setContentText(
                                String.format(getString(R.string.download_progress), 0));
                        Notification notification = builder.build();
                        // Only this first notification carries sound and vibration; the progress
                        // and error notifications are built later without them.
                        notification.vibrate = new long[]{500, 500};
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

                        nfm.notify(0, notification);
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        if (successListener != null) {
                            successListener.onDownloadSuccess(file);
                        }
                        mFile = file;
                        // 适配安卓8.0
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean haveInstallPermission = getApplicationContext().getPackageManager().canRequestPackageInstalls();
                            if (!haveInstallPermission) {//没有权限
                                String[] perms = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
                                requestPermissions(perms, 998);
                            } else {//已有权限，开始安装apk

                                AppUtils.installApk(getApplicationContext(), file);
                            }
                        } else {
                            AppUtils.installApk(getApplicationContext(), file);
                        }

                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        Log.e("VersionDilaogActivity", progress + "");
                        builder.setContentText(
                                String.format(getString(R.string.download_progress), (int) (progress * 100)));
                        builder.setProgress(100, (int) (progress * 100), false);
                        nfm.notify(0, builder.build());
                        if (loadingListener != null) {
                            loadingListener.onDownloading(progress);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure, tapping the notification opens VersionDialogActivity, and
                        // the bar resets to 0.
                        Intent intent = new Intent(InitActivity.this, VersionDialogActivity.class);

                        PendingIntent contentIntent = PendingIntent.getActivity(InitActivity.this, 0, intent, 0);

                        builder.setContentIntent(contentIntent);
                        builder.setContentText(getString(R.string.download_fail));
                        builder.setProgress(100, 0, false);
                        nfm.notify(0, builder.build());
                        Toast.makeText(InitActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                });

    }

    /**
     * The "upDate" extra is added only when isUpData is true. finish() removes this launch screen,
     * so back from MainActivity does not return here.
     */
    private void goMainActivity(boolean isUpData) {
        Intent intent = new Intent(InitActivity.this, MainActivity.class);
        if (isUpData) {
            intent.putExtra("upDate", VersionPathStr);
        }
        startActivity(intent);
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 998 comes from the install-permission request. A grant installs mFile; a denial
        // shows a dialog that cannot be cancelled, leading to this package's unknown-sources
        // settings page, opened with code 996.
        if (requestCode == 998) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtils.installApk(getApplicationContext(), mFile);
            } else {
                //提示用户前往设置开启未知来源安装权限
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("请前往设置开启程序所需权限");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        startActivityForResult(intent, 996);
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from settings (996), permission is checked again. If it is still missing, it is
        // requested again through 998, so the prompt repeats until it is granted; otherwise mFile
        // is installed.
        if (requestCode == 996) {
            // 适配安卓8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean haveInstallPermission = getApplicationContext().getPackageManager().canRequestPackageInstalls();
                if (!haveInstallPermission) {//没有权限
                    String[] perms = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
                    requestPermissions(perms, 998);
                } else {//已有权限，开始安装apk

                    AppUtils.installApk(getApplicationContext(), mFile);
                }
            } else {
                AppUtils.installApk(getApplicationContext(), mFile);
            }

        }
    }

    /**
     * Filled in by conn once the download service connects.
     */
    private DownloadWcsApkService.DownloadBinder binder;   //取得后台下载  Service 提供的 Binder 对象  下载APK Service
    /**
     * On connect, it stores the binder, marks the service as bound, registers callback and starts
     * the download; on disconnect, it clears the bound flag.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadWcsApkService.DownloadBinder) service;
            binder = (DownloadWcsApkService.DownloadBinder) service;
            isBinded = true;
            binder.addCallback(callback);
            binder.start();
        }
    };

    private ICallbackResult callback = new ICallbackResult() {
        @Override
        public void OnBackResult(Object s) {
            if ("finish".equals(s)) {
                return;
            }
        }
    };
    int touchCount;

    /**
     * True from onServiceConnected until onServiceDisconnected.
     */
    private boolean isBinded;
}
