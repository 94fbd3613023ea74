/*
 * Hosts five tab screens under a bottom tab bar built in code, and keeps a badge with the shopping
 * cart count on the fourth tab's icon. It can also download an update APK and install it. onCreate
 * registers a receiver, asks the server for the cart count, builds each tab indicator through
 * composeLayout, and then attaches the badge to the cart icon that composeLayout recorded. The
 * cart count goes from the server response into LoginUtil storage, then back out in
 * flushShoppingCatrProCount; each broadcast on "javaReceiver" repeats that fetch. When the launch
 * intent carries an "upDate" URL, downloadFile saves the APK and installs it; on API 26+ it may
 * first take a detour through a permission request or the settings screen, and the install then
 * resumes from mFile.
 */
package com.software.liujiawang;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.readystatesoftware.viewbadger.BadgeView;
import com.software.liujiawang.activity.HomeIndexActivity;
import com.software.liujiawang.activity.MyUserActivity;
import com.software.liujiawang.activity.OceanActivity;
import com.software.liujiawang.activity.ProductActivity;
import com.software.liujiawang.activity.ShoppingActivity;
import com.software.liujiawang.upadateversion.AppUtils;
import com.software.liujiawang.upadateversion.FileHelper;
import com.software.liujiawang.upadateversion.VersionDialogActivity;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.util.getdata.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * Being a TabActivity, each tab's content is a whole activity launched from an Intent, and tab
 * changes arrive through onTabChanged.
 */
public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {
    private TabHost tabHost;
    /**
     * Tab indicator layouts in the order the tabs were added; onTabChanged relies on index i
     * belonging to the tab tagged "tab_" + (i + 1).
     */
    private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();
    /**
     * Set by composeLayout when it builds the main_tab4 icon; the badge is attached to it in
     * onCreate.
     */
    private ImageView iv_shopping;
    private BadgeView badgeView;
    /**
     * Holds only the most recent caller's callback, so a second getPermissions call before a
     * result arrives replaces the first one.
     */
    private CallBacktPermissions callBacktPermissions;
    /**
     * getPermissions uses this code for every request, whatever permissions it asks for.
     */
    private final static int REQUEST_CAMER = 25125;
    /**
     * Its result only shows a toast on denial and invokes no callback.
     */
    private final static int REQUEST_GPS = 25126;
    private String versionPathStr = "";
    /**
     * Set when the download succeeds; the request-998 result and the request-996 return from
     * settings both install from it.
     */
    private File mFile;
    BroadcastReceiveForjava receiver;
    Notification notification;
    /**
     * Built only below API 26; the download callbacks use it only on those versions and use
     * notification directly on 26+.
     */
    NotificationCompat.Builder builder;
    NotificationManager manager;
    //新下载
    InitActivity.onDownloadingListener loadingListener;
    InitActivity.onDownloadSuccessListener successListener;

    /**
     * success runs when the platform is below API 23, when all permissions are already held, or
     * when the first requested permission is granted.
     */
    public interface CallBacktPermissions {
        public void success();

        public void fail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // 获取升级apk 的链接
        versionPathStr = getIntent().getStringExtra("upDate");
        //注册广播，主要用于购物车条数改变时使用
        receiver = new BroadcastReceiveForjava();
        IntentFilter intentFilter = new IntentFilter("javaReceiver");
        intentFilter.setPriority(999);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
        // 获取购物车的数量
        getShoppingCartNum();
        tabHost = getTabHost();
        // 首页首页
        TabSpec tabSpec1 = tabHost.newTabSpec("tab_1");
        // Each composeLayout call adds its layout to layoutList, so the five tabs must be added in
        // tag order tab_1 to tab_5.
        tabSpec1.setIndicator(composeLayout(getString(R.string.main_tab1), R.drawable.main_tab1));
        tabSpec1.setContent(new Intent(this, HomeIndexActivity.class));
        tabHost.addTab(tabSpec1);
        // 分类
        TabSpec tabSpec2 = tabHost.newTabSpec("tab_2");
        tabSpec2.setIndicator(composeLayout(getString(R.string.main_tab2), R.drawable.main_tab2));
        tabSpec2.setContent(new Intent(this, ProductActivity.class));
        tabHost.addTab(tabSpec2);
        // 在线预定
        TabSpec tabSpec3 = tabHost.newTabSpec("tab_3");
        tabSpec3.setIndicator(composeLayout(getString(R.string.main_newtab3), R.drawable.main_tab3));
        tabSpec3.setContent(new Intent(this, OceanActivity.class));
        tabHost.addTab(tabSpec3);
        // 购物车
        TabSpec tabSpec4 = tabHost.newTabSpec("tab_4");
        // This call sets iv_shopping, so it must come before the badge setup below.
        tabSpec4.setIndicator(composeLayout(getString(R.string.main_tab4), R.drawable.main_tab4));
        tabSpec4.setContent(new Intent(this, ShoppingActivity.class));
        tabHost.addTab(tabSpec4);
        // 我的
        TabSpec tabSpec5 = tabHost.newTabSpec("tab_5");
        tabSpec5.setIndicator(composeLayout(getString(R.string.main_newtab5), R.drawable.main_tab5));
        tabSpec5.setContent(new Intent(this, MyUserActivity.class));
        tabHost.addTab(tabSpec5);
        tabHost.setBackgroundColor(getResources().getColor(R.color.TextColorWhite));
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);
        // 默认选择的tab,0表示tabSpec1
        tabHost.setCurrentTab(0);
        ((MyApplication) getApplicationContext()).setMain(this);
        //设置购物车条数
        if (iv_shopping != null) {
            badgeView = new BadgeView(this, iv_shopping);
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badgeView.setBadgeMargin(20, 0);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setSingleLine();
            badgeView.setBadgeBackgroundColor(Color.parseColor("#f19601"));
            badgeView.setTextSize(10);
        }
        // The update download starts only when a non-empty URL was passed in.
        if (!TextUtils.isEmpty(versionPathStr)) {
            downloadFile(versionPathStr);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the registered receiver would outlive the activity and leak it.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * "yes" shows the stored count, or hides the badge when the count is zero or less; "no" hides
     * it; any other value, null included, leaves it unchanged. Example: with a stored count of 3,
     * "yes" sets the text to "3" and shows the badge.
     */
    public void flushShoppingCatrProCount(String type) {
        if (badgeView == null) {
            return;
        }
        if ("yes".equals(type)) {
            int count = LoginUtil.getShoppingNumber(this);
            if (count > 0) {
                badgeView.setText(count + "");
                badgeView.show();
            } else
                badgeView.hide();
        } else if ("no".equals(type)) {
            badgeView.hide();
        }
    }

    /**
     * Builds a vertical indicator with the icon first and the label second (orientation 1 is
     * vertical); onTabChanged depends on the label being child 1.
     */
    public View composeLayout(String str, int resId) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        ImageView im = new ImageView(this);
        im.setImageResource(resId);
        if (resId == R.drawable.main_tab4)
            iv_shopping = im;
        LinearLayout.LayoutParams llparam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The release check wins over the manufacturer check. On a 7.0 device the cart icon gets
        // top margin 5; on other HUAWEI devices it gets 12; every other icon gets 15. iv_shopping
        // is still null for tabs 1 to 3, and for tab 5 it holds tab 4's icon, so only the cart
        // icon matches im.
        if (Build.VERSION.RELEASE.equals("7.0")) {
            if (iv_shopping != im) {
                llparam1.setMargins(0, 15, 0, 3);
            }
            if (iv_shopping == im) {
                llparam1.setMargins(0, 5, 0, 3);
            }
        } else if (Build.MANUFACTURER.equals("HUAWEI")) {
            if (iv_shopping != im) {
                llparam1.setMargins(0, 15, 0, 3);
            }
            if (iv_shopping == im) {
                llparam1.setMargins(0, 12, 0, 3);
            }
        } else {
            llparam1.setMargins(0, 15, 0, 3);
        }
        layout.addView(im, llparam1);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setText(str);
        tv.setTextColor(Color.WHITE);
        // Only the first tab's label starts in the highlight color, which matches setCurrentTab(0)
        // in onCreate.
        if (getString(R.string.main_tab1).equals(str))
            tv.setTextColor(getResources().getColor(R.color.AppMainColor));
        else
            tv.setTextColor(getResources().getColor(R.color.main_tv_botton_gray));
        tv.setTextSize(10);
        LinearLayout.LayoutParams llparam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(tv, llparam2);
        layout.setPadding(0, 0, 0, 5);
        layout.setBackgroundResource(R.drawable.bottom); // 背景色
        // The append order becomes the index that onTabChanged matches against tab tags.
        layoutList.add(layout);
        return layout;
    }

    // tabChanged事件，若选择了某个tab，则更改其他tab样式
    @Override
    public void onTabChanged(String arg0) {
        // Example: tag "tab_3" highlights the label at index 2 and greys the other four; the tag
        // match ignores case.
        int size = layoutList.size();
        for (int i = 0; i < size; i++) {
            LinearLayout layout = layoutList.get(i);
            TextView tv = (TextView) layout.getChildAt(1);
            if (arg0.equalsIgnoreCase("tab_" + (i + 1))) {
                //选中tab的样式
                tv.setTextColor(getResources().getColor(R.color.AppMainColor));
            } else {
                //未选中tab的样式
                tv.setTextColor(getResources().getColor(R.color.main_tv_botton_gray));
            }
        }
    }

    /**
     * 请求权限
     */

    public void getPermissions(String[] permissions, CallBacktPermissions callBacktPermissions) {
        // Stored before requesting so onRequestPermissionsResult can call it later.
        this.callBacktPermissions = callBacktPermissions;
        // Runtime permissions exist from API 23; below that, permissions come from install time,
        // so success is immediate.
        boolean needRequest = Build.VERSION.SDK_INT >= 23;
        if (needRequest) {
            if (!Util.hasPermissions(MainActivity.this, permissions)) {
                // The callback is not invoked here; it runs from onRequestPermissionsResult once
                // the user answers.
                requestPermissions(permissions, REQUEST_CAMER);
            } else {
                callBacktPermissions.success();
            }
        } else {
            callBacktPermissions.success();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMER:
                // Only the first result is checked, so with several permissions success depends on
                // the first alone; a denial only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callBacktPermissions.success();
                } else {
                    Toast.makeText(MainActivity.this, "目前没有拍照权限，功能可能无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_GPS:
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "目前没有定位权限，功能可能无法正常使用", Toast.LENGTH_LONG).show();

                }
                break;
            // Code 998 comes from the download success path on API 26+, when the app may not yet
            // install packages.
            case 998:
                // 安装APK 应用
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //安装APK 应用
                    AppUtils.installApk(getApplicationContext(), mFile);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("新版下载完成，请前往设置开启程序所需权限安装");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this package's own "install unknown apps" setting; the return
                            // is handled as 996 in onActivityResult.
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                            startActivityForResult(intent, 996);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 996://从未知应用安装界面回来之后
                // Rechecks on API 26+ because the user may have left the setting off; in that case
                // nothing is installed and no message is shown.
                if (Build.VERSION.SDK_INT >= 26) {
                    boolean haveInstallPermission = getApplicationContext().getPackageManager().canRequestPackageInstalls();
                    if (haveInstallPermission) {
                        AppUtils.installApk(getApplicationContext(), mFile);
                    }
                } else {
                    AppUtils.installApk(getApplicationContext(), mFile);
                }
                break;
        }
    }

    /**
     * 得到购物车总数
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int flag, Object obj, SingletEntity singletEntity) {
            // The flag 1 matches the last argument passed to doPostMap in getShoppingCartNum.
            if (flag == 1) {
                Integer falg2 = (Integer) obj;
                String code = singletEntity.getCode();
                String msg = singletEntity.getMsg();
                // A second value of 1 in obj marks a successful response; only then is the "Count"
                // field read from the info JSON.
                if (falg2 == 1) {
                    JsonMap jsonMap = JsonParseHelper.getJsonMap(singletEntity
                            .getInfo());
                    int count = jsonMap.getInt("Count");
                    // Stored first because flushShoppingCatrProCount reads the count back from
                    // LoginUtil, not from this response.
                    LoginUtil.setShoppingNumber(count, MainActivity.this);
                    flushShoppingCatrProCount("yes");
                }
            }
        }
    };

    private void getShoppingCartNum() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The server looks the cart up by the stored user name.
        map.put("UserName", LoginUtil.getUserName(this));
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/VendorWebService.asmx/GetShoppingCartByCount", "data", map, 1);
    }

    /**
     * 下载最新Apk
     */
    public void downloadFile(String url) {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //创建 通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ONE_ID = "my_channel_01";
            String CHANNEL_ONE_NAME = "my_channel_name";

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
            //给通道设置描述
            String CHANNEL_ONE_DESCRICTION = "my_channel_description";

            notificationChannel.setDescription(CHANNEL_ONE_DESCRICTION);
            // On API 26+ this notification is built once, and it is reposted unchanged on every
            // progress callback, so no percentage is shown there.
            notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.downloading))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                    .setAutoCancel(true)
                    .build();
        } else {
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)//设置状态栏上小图片
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))//设置下拉列表的图标大小
                    .setContentTitle(getString(R.string.app_name))
                    .setTicker(getString(R.string.downloading))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(false);
            notification = builder.build();
        }

        new FileHelper(this);
        String filePath = FileHelper.getDownloadApkCachePath();
        // The APK is saved in the cache directory from FileHelper, under the app name plus ".apk".
        OkGo.get(url).execute(new FileCallback(filePath, getString(R.string.app_name) + ".apk") {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //设置进度
                    builder.setContentText(String.format(getString(R.string.download_progress), 0));
                }
                //显示通知
                notification.vibrate = new long[]{500, 500};
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                // 利用NotificationManager.notify()方法显示通知栏通知。notify()需要两个参数，
                // 第一个参数是一个整形的唯一id，第二个参数是通知对象Notification，用它来封装状态栏的相关属性
                manager.notify(0, notification);
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                if (successListener != null) {
                    successListener.onDownloadSuccess(file);
                }
                // Kept so that installation can resume after the permission request or the
                // settings screen returns.
                mFile = file;
                //适配高版本 安装应用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //判断是否有安装未知来源应用的权限
                    boolean haveInstallPermission = getApplicationContext().getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallPermission) {
                        // Request code 998 routes the answer to the install branch of
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 998);
                    } else {
                        AppUtils.installApk(getApplicationContext(), file);
                    }
                } else {
                    AppUtils.installApk(getApplicationContext(), file);
                }
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                // progress is a fraction from 0 to 1; example: 0.375 becomes 37 for the text and
                // the progress bar.
                Log.e("VersionDilaogActivity", progress + "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.notify(0, notification);
                } else {
                    //设置进度
                    builder.setContentText(String.format(getString(R.string.download_progress), ((int) (progress * 100))));
                    //第三个参数表示是否使用不确定的进度条，false表示清晰显示当前下载进度
                    builder.setProgress(100, ((int) (progress * 100)), false);
                    manager.notify(0, builder.build());
                }

                if (loadingListener != null) {
                    // 实时更新自己外面的新版本提示界面
                    loadingListener.onDownloading(progress);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Intent intent = new Intent(MainActivity.this, VersionDialogActivity.class);
                // Tapping the failure notification opens VersionDialogActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification.contentIntent = pendingIntent;
                    manager.notify(0, notification);
                } else {
                    builder.setContentIntent(pendingIntent);
                    //设置进度
                    builder.setContentText(getString(R.string.download_fail));
                    builder.setProgress(100, 0, false);
                    manager.notify(0, builder.build());
                }
                // Besides the toast, the notification under id 0 is replaced so it no longer shows
                // the download in progress.
                Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }

    /***
     * 广播实时更新购物车的条数
     */
    class BroadcastReceiveForjava extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "javaReceiver" broadcast triggers a fresh count request; the intent's contents
            // are ignored.
            getShoppingCartNum();
        }
    }
}
