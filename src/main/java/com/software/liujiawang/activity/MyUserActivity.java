/*
 * Runs the user-center screen of the shopping app: a header for logged-in or logged-out users,
 * order-status tiles with count badges, and a ten-item function grid. On each resume it checks
 * login, and when logged in it fires three server requests whose replies all return through
 * callBackResult, which fills the badges, the customer-service number, identity fields, avatar and
 * cart count. Changing the avatar is a chain: photo dialog, permission check, camera or gallery,
 * crop, then a Base64 PNG upload followed by a fresh avatar fetch. Most actions check login first
 * and open the login screen otherwise, and back pressed twice within two seconds kills the
 * process.
 */
package com.software.liujiawang.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.readystatesoftware.viewbadger.BadgeView;
import com.software.liujiawang.AymActivity;
import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.UserFunctionGVAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.util.getdata.ShowGetDataError;
import com.software.liujiawang.util.getdata.Util;
import com.software.liujiawang.view.GridViewNoScroll;
import com.software.liujiawang.view.MyImageView;
import com.software.liujiawang.view.SelectPhotoDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class MyUserActivity extends AymActivity {

    /**
     * The click attribute names a public method of this class that receives the clicked View, so
     * renaming goLogin, MyOrderClick or ItemClick means updating these strings as well.
     */
    @ViewInject(click = "goLogin", id = R.id.iv_user_landing)
    private MyImageView bt_user_landing;
    /**
     * All four order-status tiles share MyOrderClick, which tells them apart by view id.
     */
    @ViewInject(click = "MyOrderClick", id = R.id.user_ll_dfh)
    private LinearLayout ll_daifahuo;
    @ViewInject(click = "MyOrderClick", id = R.id.user_ll_dsh)
    private LinearLayout ll_daishouhuo;
    @ViewInject(click = "MyOrderClick", id = R.id.user_ll_yth)
    private LinearLayout ll_yituihuo;
    @ViewInject(click = "MyOrderClick", id = R.id.user_ll_dzf)
    private LinearLayout ll_daifukuan;

    /**
     * Anchors for the badges built in onCreate; each badge is attached to one of these icons.
     */
    @ViewInject(id = R.id.user_iv_dzf)
    private ImageView iv_daifukuan;
    @ViewInject(id = R.id.user_iv_dfh)
    private ImageView iv_daifahuo;
    @ViewInject(id = R.id.user_iv_dsh)
    private ImageView iv_daishouhuo;
    @ViewInject(id = R.id.user_iv_yth)
    private ImageView iv_yituihuo;


    /**
     * Count badges for the four order states, created in onCreate so that onResume and flushQian
     * can hide or fill them; onCreate always runs before onResume, so they exist when first used.
     */
    private BadgeView bv_daifukuan, bv_daifahuo, bv_yifahuo, bv_shenqingtuihuo;

    @ViewInject(id = R.id.u_tv_uname)
    private TextView tv_uname;

    @ViewInject(click = "ItemClick", id = R.id.u_tv_score)
    private TextView tv_score;

    @ViewInject(click = "ItemClick", id = R.id.u_aiv_uphoto)
    private MyImageView aiv_uphoto;

    @ViewInject(click = "ItemClick", id = R.id.myuser_ll_jifen)
    private LinearLayout ll_myjifen;

    @ViewInject(id = R.id.myuser_item_myoften)
    private GridViewNoScroll myuser_item_myoften;

    private UserFunctionGVAdapter oftenFunctionGVAdapter;

    /**
     * Ten maps, one per grid cell, with keys FunctionName and ResId; their order must match the
     * position switch in onItemClick.
     */
    private List<JsonMap<String, Object>> oftenItemData;

    @ViewInject(id = R.id.u_ll_weidhenglu)
    private RelativeLayout ll_weidenglu;   //没登录的view

    @ViewInject(id = R.id.u_rl_yidenglu)
    private RelativeLayout rl_yidenglu;   //已登录的view

    @ViewInject(click = "ItemClick", id = R.id.myuser_tv_myorders_more)
    private TextView tv_moreorder;

    /**
     * Filled from the CustPhone field of the GetUserCenter reply; until that reply arrives,
     * callPhone shows and dials an empty string.
     */
    private String CustomerServiceCall = "";  //客服电话

    /**
     * The next four fields come from the GetUserInfoByuserName reply and are forwarded as extras
     * when the safe-center grid item opens.
     */
    private String realName = "";
    private String identityCardNo = "";
    private String identityCardNoNewShow = "";
    private boolean isMatch = false;

    /**
     * Request tags handed to GetDataUtil and returned as the object argument of callBackResult,
     * which branches on them.
     */
    private final int what_qian = 1, what_pic = 2, what_updatepic = 3, what_info = 4, what_getShoppingNum = 5;

    /**
     * Request codes for startActivityForResult, checked in onActivityResult; request code 1 is
     * used for the login and order screens, and 8 for the newer crop path.
     */
    private static final int RESULT_ALBUM = 0;
    private static final int CROP_PICTURE = 88;
    private static final int RESULT_CAMERA = 99;

    /**
     * Built once per activity instance, with a timestamped name in the external storage root; it
     * serves as both the camera output and the crop destination, so each photo and crop overwrites
     * the same file.
     */
    private File file = new File(Environment.getExternalStorageDirectory(), new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");

    /**
     * Uri of file handed to the camera; on API 24 and later it is a content Uri, otherwise a file
     * Uri.
     */
    private Uri fromFile;//临时的图片路径
    private String userPicUrl;

    /**
     * File Uri of the same file, used as the crop destination and read back in the request-code-8
     * branch.
     */
    Uri cropImageUri;
    Dialog dialog;

    /**
     * Listener for the settings icon in the title bar: logged-out users get a toast and the login
     * screen for result, logged-in users open the more-settings screen.
     */
    private View.OnClickListener setting = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginUtil.isLogin(MyUserActivity.this)) {
                toast.showToast(R.string.user_nologin);
                Intent intent = new Intent(MyUserActivity.this, NewLoginActivity.class);
                startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(MyUserActivity.this, UserMoreActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myuser_new);

        // Sets the title text and puts the settings drawable with the setting listener into the
        // title bar.
        initActivityTitle(R.string.main_newtab5, false, R.drawable.myuser_settings, setting);

        // Any exception from unregistering this receiver is swallowed, so a receiver that was
        // never registered does not stop onCreate.
        try {
            unregisterReceiver(goShoppingCartBroadcastReceiver);
        } catch (Exception e) {
        }

        bv_daifukuan = new BadgeView(this, iv_daifukuan);
        bv_daifahuo = new BadgeView(this, iv_daifahuo);
        bv_yifahuo = new BadgeView(this, iv_daishouhuo);
        bv_shenqingtuihuo = new BadgeView(this, iv_yituihuo);

        // The grid must be filled before the item listener below can be triggered; the listener
        // indexes by position only.
        initOftenBottomFunView();

        myuser_item_myoften.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Every grid item requires login; without it the toast is shown and the login
                // screen opens instead.
                if (!LoginUtil.isLogin(MyUserActivity.this)) {
                    toast.showToast(R.string.user_nologin);
                    goLogin(view);
                } else {
                    // Positions follow the order built in initOftenBottomFunView, for example
                    // position 7 is the safe-center entry and 8 is customer service, so reordering
                    // one list without the other opens the wrong screen.
                    switch (position) {
                        case 0:
                            intent = new Intent(MyUserActivity.this, MyUserInfoActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(MyUserActivity.this, ShoppingAllOrderListActivity.class);
                            startActivityForResult(intent, 1);
                            break;
                        case 2:
                            intent = new Intent(MyUserActivity.this, UserCouponActivity.class);
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(MyUserActivity.this, ShoppingUserRecipientActivity.class);
                            // The address screen gets the same marker value in two extras, msg1
                            // and msg3.
                            intent.putExtra("msg1", "UserActivity");
                            intent.putExtra("msg3", "UserActivity");
                            startActivity(intent);
                            break;
                        case 4:
                            intent = new Intent(MyUserActivity.this, MyOceanActivity.class);
                            startActivity(intent);
                            break;
                        case 5:
                            intent = new Intent(MyUserActivity.this, UserLikeShopListActivity.class);
                            startActivity(intent);
                            break;
                        case 6:
                            intent = new Intent(MyUserActivity.this, UserLikeProductListActivity.class);
                            startActivity(intent);
                            break;
                        case 7:
                            intent = new Intent(MyUserActivity.this, SafeCenterActivity.class);
                            // Identity data loaded by the avatar request; if that request has not
                            // answered yet, these are still the empty defaults and isMatch is
                            // false.
                            intent.putExtra("msg1", realName);
                            intent.putExtra("msg2", identityCardNoNewShow);
                            intent.putExtra("msg4", identityCardNo);
                            intent.putExtra("msg3", isMatch);
                            startActivity(intent);
                            break;
                        case 8:
                            // Opens a confirmation dialog rather than dialing directly.
                            callPhone();
                            break;
                        case 9:
                            // The wallet entry only shows a message and opens no screen.
                            toast.showToast(getResources().getString(R.string.myuser_tv_money_no));
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Shows a confirm dialog with the customer-service number and opens the phone dialer on
     * confirm. The Dialog object is reused across calls, but its content view is inflated anew
     * each time and listeners are rebound, so the texts always reflect the current
     * CustomerServiceCall.
     */
    public void callPhone() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.MyDialogStyle);
        }
        // Outside taps do not close it, but the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View dialogView = LayoutInflater
                .from(this).inflate(R.layout.layout_dialog_is_back, null);
        TextView text = (TextView) dialogView.findViewById(R.id.total_text);
        text.setText(CustomerServiceCall);
        TextView exit_cancel = (TextView) dialogView.findViewById(R.id.exit_cancel);
        TextView exit_sure = (TextView) dialogView.findViewById(R.id.exit_sure);
        exit_sure.setText(getResources().getString(R.string.dialog_tv_call));

        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The dialog is sized to 60 percent of the display width; on a display 1080 px wide,
        // params.width becomes 648.
        double width = getWindowManager().getDefaultDisplay().getWidth();
        params.width = (int) ((width) * 0.6); // 宽度
        dialogWindow.setAttributes(params);

        exit_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        exit_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the number and leaves the call to the
                // user, so no call permission is needed here.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + CustomerServiceCall));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.cancel();
            }
        });

        // Guards against showing an already visible dialog when the entry is tapped again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 初始化常用功能
     */
    private void initOftenBottomFunView() {
        // Builds ten cells in a fixed order, each with a label string and an icon; onItemClick
        // relies on this exact order.
        oftenItemData = new ArrayList<JsonMap<String, Object>>();

        for (int i = 0; i < 10; i++) {
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            switch (i) {
                case 0:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_myuserinfo2));
                    map.put("ResId", R.drawable.myuserinfo_img);
                    break;
                case 1:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_myorder));
                    map.put("ResId", R.drawable.myuser_tv_fun_order);
                    break;
                case 2:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_coupon));
                    map.put("ResId", R.drawable.mycoupon_img);
                    break;
                case 3:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_address));
                    map.put("ResId", R.drawable.myaddress_img);
                    break;
                case 4:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_myocean2));
                    map.put("ResId", R.drawable.myocean_img);
                    break;
                case 5:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_mycollect));
                    map.put("ResId", R.drawable.shop_logo);
                    break;
                case 6:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_mycollectproduct));
                    map.put("ResId", R.drawable.mycollect_img);
                    break;
                case 7:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_safecenter));
                    map.put("ResId", R.drawable.mysafe_img);
                    break;
                case 8:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_customercenter));
                    map.put("ResId", R.drawable.mycustomer_img);
                    break;
                case 9:
                    map.put("FunctionName", getResources().getString(R.string.myuser_tv_money));
                    map.put("ResId", R.drawable.qianbao);
                    break;

                default:
                    break;
            }
            oftenItemData.add(map);
        }
        // The adapter gets empty from and to arrays, so UserFunctionGVAdapter itself must read the
        // FunctionName and ResId keys from each map.
        oftenFunctionGVAdapter = new UserFunctionGVAdapter(MyUserActivity.this,
                oftenItemData, R.layout.myuser_often_btn, new String[]{},
                new int[]{}, 0);
        myuser_item_myoften.setAdapter(oftenFunctionGVAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged out: show the logged-out header, hide all badges and show the logged-out avatar,
        // with no network requests.
        if (!LoginUtil.isLogin(this)) {
            rl_yidenglu.setVisibility(View.INVISIBLE);
            ll_weidenglu.setVisibility(View.VISIBLE);
            bv_daifukuan.hide();
            bv_daifahuo.hide();
            bv_yifahuo.hide();
            bv_shenqingtuihuo.hide();
            aiv_uphoto.setImageResource(R.drawable.user_unlogin);
        } else {
            // Logged in: three independent requests; their replies arrive in any order and are
            // told apart by the what_ tag in callBackResult.
            rl_yidenglu.setVisibility(View.VISIBLE);
            ll_weidenglu.setVisibility(View.GONE);
            getUserInfo();
            getData_userPic();
            getShoppingCartNum();
        }
        // Tells the main activity whether to show a cart count, passing yes or no depending on
        // login.
        if (LoginUtil.isLogin(this)) {
            getMyApplication().getMain().flushShoppingCatrProCount("yes");
        } else {
            getMyApplication().getMain().flushShoppingCatrProCount("no");
        }
    }

    /**
     * Fills the four order badges and the service phone from the GetUserCenter reply, reading
     * Payment, Delivery, Receipt and Complete; a count of "0" hides the badge, any other text
     * shows it, for example a Payment of "3" shows a 3 on the pay tile.
     */
    private void flushQian(JsonMap<String, Object> map) {
        // getStringNoNull is used so the equals checks below run on a string; flushQian assumes
        // the reply map itself is present.
        String Pay = map.getStringNoNull("Payment");
        String Deliver = map.getStringNoNull("Delivery");
        String Receipt = map.getStringNoNull("Receipt");
        String FinishCount = map.getStringNoNull("Complete");

        bv_daifukuan.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        // Each badge gets the same style: top-right corner, orange background, no margin and 10 sp
        // text.
        bv_daifukuan.setBadgeBackgroundColor(Color.parseColor("#f19601"));
        bv_daifukuan.setBadgeMargin(0, 0);
        bv_daifukuan.setTextSize(10);
        bv_daifukuan.setText(Pay);
        //
        bv_daifahuo.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        bv_daifahuo.setBadgeBackgroundColor(Color.parseColor("#f19601"));
        bv_daifahuo.setBadgeMargin(0, 0);
        bv_daifahuo.setTextSize(10);
        bv_daifahuo.setText(Deliver);
        //
        bv_yifahuo.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        bv_yifahuo.setBadgeBackgroundColor(Color.parseColor("#f19601"));
        bv_yifahuo.setBadgeMargin(0, 0);
        bv_yifahuo.setTextSize(10);
        bv_yifahuo.setText(Receipt);
        //
        bv_shenqingtuihuo.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        bv_shenqingtuihuo.setBadgeBackgroundColor(Color.parseColor("#f19601"));
        bv_shenqingtuihuo.setBadgeMargin(0, 0);
        bv_shenqingtuihuo.setTextSize(10);
        bv_shenqingtuihuo.setText(FinishCount);

        if (Pay.equals("0")) {
            bv_daifukuan.hide();
        } else {
            bv_daifukuan.show();
        }
        if (Deliver.equals("0")) {
            bv_daifahuo.hide();
        } else {
            bv_daifahuo.show();
        }
        if (Receipt.equals("0")) {
            bv_yifahuo.hide();
        } else {
            bv_yifahuo.show();
        }

        // Stored for callPhone.
        CustomerServiceCall = map.getStringNoNull("CustPhone");
    }

    /**
     * Binds the same goLogin action to the login image by code, on top of the click binding in its
     * annotation.
     */
    public void user_landing() {
        bt_user_landing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin(view);
            }
        });
    }

    /**
     * Uses request code 1, the same code as the settings and order-list screens; onActivityResult
     * has no branch for 1, so the fresh login state is picked up by onResume instead.
     */
    public void goLogin(View view) {
        Intent intent = new Intent(this, NewLoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Launches the camera writing into file. On API 24 and later a file Uri handed to another app
     * is rejected by the platform, so a FileProvider content Uri is used; its authority string
     * must match the provider declared for the app.
     */
    private void doCamera() {
        String state = Environment.getExternalStorageState();
        if (Build.VERSION.SDK_INT >= 24) {
            fromFile = FileProvider.getUriForFile(MyUserActivity.this,
                    "com.software.liujiawang.fileprovider", file);  //通过FileProvider创建一个content类型的Uri
        } else {
            fromFile = Uri.fromFile(file);
        }
        // The camera is only launched when external storage is mounted; otherwise a toast asks the
        // user to check the storage card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);
            startActivityForResult(camera, RESULT_CAMERA);
        } else {
            toast.showToast("请确认已经插入SD卡");
        }
    }

    /**
     * Opens an image picker; the chosen image returns under RESULT_ALBUM.
     */
    private void doAlbum() {
        Intent gallery = new Intent();
        gallery.setAction(Intent.ACTION_PICK);
        gallery.setType("image/*");
        startActivityForResult(gallery, RESULT_ALBUM);
    }

    /**
     * Legacy crop path used below API 24: asks for a square 150 by 150 crop and the bitmap
     * returned inline in the data extra, read in the CROP_PICTURE branch.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PICTURE);
    }

    //更换头像dialog
    private SelectPhotoDialog selectPhotoDialog;

    //更换头像dialog  按钮回调
    private SelectPhotoDialog.PhotoDialogCallBack photoDialogCallBack = new SelectPhotoDialog.PhotoDialogCallBack() {

        // type 0 is camera, 1 is album, 2 is cancel; the dialog is dismissed in every known case,
        // even while a permission request is still pending.
        @Override
        public void bttonclick(int type) {
            switch (type) {
                case 0:
                    // Runtime permissions exist only from API 23; below that, the manifest grant
                    // is enough and the camera opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        String permissions[] = new String[]{Manifest.permission.CAMERA};
                        boolean is = Util.hasPermissions(MyUserActivity.this, permissions);
                        if (is) {
                            doCamera();
                        } else {
                            // Permission prompts go through the main activity;
                            // callBacktPermissions runs doCamera only when granted.
                            getMyApplication().getMain().getPermissions(permissions, callBacktPermissions);
                        }
                    } else {
                        doCamera();
                    }
                    selectPhotoDialog.dismiss();
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Gallery access needs both storage permissions; a missing one routes
                        // through callBacktPermissions2.
                        String permissions[] = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        boolean is = Util.hasPermissions(MyUserActivity.this, permissions);
                        if (is) {
                            doAlbum();
                        } else {
                            getMyApplication().getMain().getPermissions(permissions, callBacktPermissions2);
                        }
                    } else {
                        doAlbum();
                    }
                    selectPhotoDialog.dismiss();
                    break;
                case 2:
                    selectPhotoDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * On grant, continues to the camera; on refusal nothing happens and no message is shown.
     */
    MainActivity.CallBacktPermissions callBacktPermissions = new MainActivity.CallBacktPermissions() {
        @Override
        public void success() {
            doCamera();
        }

        @Override
        public void fail() {

        }
    };

    /**
     * On grant, continues to the gallery; on refusal nothing happens.
     */
    MainActivity.CallBacktPermissions callBacktPermissions2 = new MainActivity.CallBacktPermissions() {
        @Override
        public void success() {

            doAlbum();
        }

        @Override
        public void fail() {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored in every branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CAMERA: //拍照
                    // On API 24 and later the crop reads the camera photo through the content Uri
                    // and writes the result to the file Uri of the same file; the result comes
                    // back under request code 8, the last argument passed to Util.cropImageUri.
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (fromFile != null) {
                            cropImageUri = Uri.fromFile(file);
                            Util.cropImageUri(MyUserActivity.this, fromFile, cropImageUri, 1, 1, 150, 150, 8);
                        }
                    } else {
                        // Below API 24 fromFile is always non-null after doCamera, so the crop
                        // starts from it; a returned data Uri is used only without it.
                        if (fromFile != null) {
                            startPhotoZoom(fromFile);
                        } else if (data != null && data.getData() != null) {
                            Uri zoomUri = data.getData();
                            startPhotoZoom(zoomUri);
                        }
                    }
                    break;
                case RESULT_ALBUM: //相册
                    // The picked Uri is turned into a file path by Util.getPath, then wrapped by
                    // FileProvider on API 24 and later so the crop app can read it.
                    if (data != null) {
                        cropImageUri = Uri.fromFile(file);
                        Uri zoomUri = data.getData();
                        // Uri.parse on the returned path assumes Util.getPath gives a non-null
                        // string for the picked image.
                        Uri pareUri = Uri.parse(Util.getPath(MyUserActivity.this, zoomUri));
                        if (Build.VERSION.SDK_INT >= 24) {
                            pareUri = FileProvider.getUriForFile(MyUserActivity.this, "com.software.liujiawang.fileprovider", new File(pareUri.getPath()));
                        }
                        // The crop writes into cropImageUri and reports back under request code 8,
                        // same as the camera path.
                        Util.cropImageUri(MyUserActivity.this, pareUri, cropImageUri, 1, 1, 150, 150, 8);
                    }
                    break;
                case CROP_PICTURE:
                    // The legacy crop returns the bitmap inline because startPhotoZoom asked for
                    // "return-data"; without the bitmap there is nothing to upload.
                    if (data != null && data.getParcelableExtra("data") != null) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        aiv_uphoto.setImageBitmap(bitmap);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Same encoding as showImages, without the loading toast that showImages
                        // adds; upLoadUserPic shows it anyway.
                        bitmap.compress(CompressFormat.PNG, 100, baos);
                        byte[] temp = baos.toByteArray(); // 这个 temp就是返回的字节数组。
                        String imagestring = new String(Base64.encode(temp,
                                Base64.DEFAULT));
                        upLoadUserPic(imagestring, "png");
                    }
                    break;
                // Request code 8 is the number passed to Util.cropImageUri above; the cropped
                // image is read back from cropImageUri and nothing is uploaded if reading it
                // fails.
                case 8:
                    //7.0兼容的把bitmap上传
                    Bitmap bitmap = Util.getBitmapFromUri(cropImageUri, MyUserActivity.this);
                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Shows the cropped bitmap at once, then uploads it: PNG ignores the quality value of 100, and
     * Base64.DEFAULT inserts line breaks in the encoded text.
     */
    private void showImages(Bitmap bitmap) {
        loadingToast.show();
        aiv_uphoto.setImageBitmap(bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, baos);
        byte[] temp = baos.toByteArray(); // 这个 temp就是返回的字节数组。
        String imagestring = new String(Base64.encode(temp,
                Base64.DEFAULT));
        upLoadUserPic(imagestring, "png");

    }

    /**
     * 我的订单各个状态标签
     *
     * @param view
     */
    public void MyOrderClick(final View view) {
        // Order tiles need login; logged-out taps get the toast and the login screen.
        if (!LoginUtil.isLogin(MyUserActivity.this)) {
            toast.showToast(R.string.user_nologin);
            goLogin(view);
        } else {
            int bt_id = view.getId();
            Intent intent = new Intent(MyUserActivity.this, MyOrderActivity.class);
            // The pay, ship and receive tiles open the order list with flag "2", "3" or "4"; the
            // returned-goods tile replaces the intent and opens the after-sales screen instead.
            switch (bt_id) {
                case R.id.user_ll_dzf:
                    intent.putExtra("flag", "2");
                    startActivity(intent);
                    break;
                case R.id.user_ll_dfh:
                    intent.putExtra("flag", "3");
                    startActivity(intent);
                    break;
                case R.id.user_ll_dsh:
                    intent.putExtra("flag", "4");
                    startActivity(intent);
                    break;
                case R.id.user_ll_yth:
                    intent = new Intent(MyUserActivity.this, CustomerServiceActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared click handler for views bound with click ItemClick, chosen by view id; ids with no
     * case do nothing.
     */
    public void ItemClick(View view) {
        int bt_id = view.getId();
        Intent intent = new Intent();
        switch (bt_id) {
            case R.id.myuser_tv_myorders_more:
                if (!LoginUtil.isLogin(MyUserActivity.this)) {
                    toast.showToast(R.string.user_nologin);
                    goLogin(view);
                } else {
                    intent = new Intent(MyUserActivity.this, ShoppingAllOrderListActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.myuser_function_ll_cashaccount:
                if (!LoginUtil.isLogin(this)) {
                    toast.showToast(R.string.user_nologin);
                    goLogin(view);
                } else {
                    intent = new Intent(MyUserActivity.this, MyCashActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.myuser_function_ll_coupon:
                if (!LoginUtil.isLogin(MyUserActivity.this)) {
                    toast.showToast(R.string.user_nologin);
                    goLogin(view);
                } else {
                    intent = new Intent(MyUserActivity.this, UserCouponActivity.class);
                    startActivity(intent);
                }
                break;
            // The score text and the points layout open the same screen.
            case R.id.u_tv_score:
            case R.id.myuser_ll_jifen:
                if (!LoginUtil.isLogin(this)) {
                    toast.showToast(R.string.user_nologin);
                    goLogin(view);
                } else {
                    intent = new Intent(MyUserActivity.this, UserIntegralActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.u_aiv_uphoto:
                //更换用户头像
                if (!LoginUtil.isLogin(this)) {
                    toast.showToast(R.string.user_nologin);
                    goLogin(view);
                    return;
                }
                // A new dialog is built on each tap and kept in selectPhotoDialog so that
                // photoDialogCallBack can dismiss it.
                selectPhotoDialog = new SelectPhotoDialog(this, R.style.MyDialogStyle, photoDialogCallBack);
                selectPhotoDialog.setCanceledOnTouchOutside(true);

                Window window = selectPhotoDialog.getWindow();
                // Gravity is set on the window after show, placing the dialog at the bottom of the
                // screen.
                selectPhotoDialog.show();
                window.setGravity(Gravity.BOTTOM);
                break;
            default:
                break;
        }
    }

    /**
     * Requests user details by user name; the reply under what_pic fills the avatar, name and
     * identity fields. Unlike the other requests it does not show the loading toast.
     */
    private void getData_userPic() {
        Map<String, Object> map = new HashMap<>();
        map.put("userName", LoginUtil.getUserName(this));
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/UserWebService.asmx/GetUserInfoByuserName",
                "userInfo", map, what_pic);
    }

    /**
     * Requests the order counts and service phone; the reply under what_info goes to flushQian.
     */
    private void getUserInfo() {
        loadingToast.show();
        Map<String, Object> map = new HashMap<>();
        map.put("UserId", LoginUtil.getUserId(this));
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/VendorWebService.asmx/GetUserCenter",
                "data", map, what_info);
    }

    /**
     * Sends the Base64 image and its type; this one request posts JSON instead of a form map, and
     * the reply arrives under what_updatepic.
     */
    private void upLoadUserPic(String pic, String type) {
        loadingToast.show();
        Map<String, Object> map = new HashMap<>();
        map.put("userName", LoginUtil.getUserName(this));
        map.put("headerPicContent", pic);
        map.put("headerPicType", type);

        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostJson("/UserWebService.asmx/UpdateUserHeaderPic",
                "userHeaderPic", map, what_updatepic);
    }

    /**
     * Asks for the cart item count; failures of this request are not shown to the user.
     */
    private void getShoppingCartNum() {
        loadingToast.show();
        Map<String, Object> map = new HashMap<>();
        map.put("UserName", LoginUtil.getUserName(this));
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/VendorWebService.asmx/GetShoppingCartByCount",
                "data", map, what_getShoppingNum);
    }

    /**
     * Single reply handler for every request here: type 1 is a server reply, -1 a network failure.
     * The loading toast is dismissed first for every reply, and a code other than "0" ends
     * handling after showing the server message, except for the silent cart-count request.
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int type, Object object, SingletEntity entity) {
            loadingToast.dismiss();

            if (type == 1) {
                // The object is the what_ tag passed with the request, so the Integer cast holds
                // for all requests made in this class.
                Integer flag = (Integer) object;
                String code = entity.getCode();
                String msg = entity.getMsg();
                if (!("0".equals(code))) {
                    if (flag == what_getShoppingNum) {
                        // 购物车数量获取失败时不提示
                    } else {
                        toast.showToast(msg);
                    }
                    return;
                }

                if (flag == what_info) {
                    JsonMap<String, Object> jsonMap = JsonParseHelper.getJsonMap(entity.getInfo());
                    flushQian(jsonMap);
                } else if (flag == what_pic) {
                    // The user-info reply is a list, and only its first entry is used; an empty
                    // list is treated as a failed load and the default avatar is shown.
                    List<JsonMap<String, Object>> list_JsonMap = JsonParseHelper.getList_JsonMap(entity.getInfo());
                    if (list_JsonMap.size() == 0) {
                        ShowGetDataError.showNetError(MyUserActivity.this);
                        aiv_uphoto.setImageResource(R.drawable.def_user_pic);
                    } else {
                        JsonMap<String, Object> map = list_JsonMap.get(0);
                        realName = map.getStringNoNull("realName");
                        // The key identityCardNoNew goes into identityCardNo and identityCardNo
                        // into identityCardNoNewShow; SafeCenterActivity receives them as msg4 and
                        // msg2.
                        identityCardNo = map.getStringNoNull("identityCardNoNew");
                        identityCardNoNewShow = map.getStringNoNull("identityCardNo");
                        isMatch = map.getBoolean("Whether");
                        userPicUrl = map.getStringNoNull("photo");

                        if ("".equals(userPicUrl)) {
                            // 头像地址为空时显示默认头像
                            aiv_uphoto.setImageResource(R.drawable.def_user_pic);
                        } else {
                            try {
                                if (!TextUtils.isEmpty(userPicUrl)) {
                                    // Memory cache is neither read nor written, so after an upload
                                    // the same URL is fetched again instead of showing the old
                                    // picture; a failed load shows the default avatar.
                                    Picasso.with(MyUserActivity.this).load(userPicUrl).placeholder(R.drawable.def_user_pic)
                                            .error(R.drawable.def_user_pic).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(aiv_uphoto);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        tv_uname.setText(map.getStringNoNull("userName"));
                    }

                } else if (flag == what_updatepic) {
                    // Success is detected by the exact message text; on success the user info is
                    // fetched again so the avatar reloads from the server.
                    if (msg.equals("修改成功")) {
                        getData_userPic();
                        toast.showToast(msg);
                    } else {
                        toast.showToast("修改失败");
                    }

                } else if (flag == what_getShoppingNum) {
                    // Info is one object whose Count is stored, then the main screen redraws its badge.
                    JsonMap<String, Object> jsonMap = JsonParseHelper.getJsonMap(entity.getInfo());
                    getMyApplication().setShoppingNumber(jsonMap.getInt("Count"));
                    getMyApplication().getMain().flushShoppingCatrProCount("yes");
                }

            } else if (type == -1) {
                // Network failures of any request, including the cart count, show the
                // network-error toast.
                toast.showToast(getString(R.string.neterror));
            }

        }
    };

    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Back never closes this screen alone; it goes through the double-press exit.
        ExitApp();
    }

    /**
     * 监听返回键，退出应用程序
     */
    public void ExitApp() {
        // A second press within 2000 ms exits: a press at t=10000 shows the hint and stores 10000,
        // and a press at t=11500 gives 1500, which is not above 2000, so the app exits.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.exit_tv_app),
                    Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            exitApp();
        }
    }

    /**
     * Ends the whole process at once; no other activities finish and onDestroy is not guaranteed
     * to run.
     */
    public void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
