/*
 * Hosts the order evaluation web page in a WebView and provides photo uploads for it. When the
 * page opens a link with the upload prefix, the rest of the link is stored as UploadId and a photo
 * dialog opens; any other link closes the activity. Camera (after a runtime permission check on M
 * and later) or album leads to a 150 by 150 crop, whose bitmap is PNG-encoded, Base64-encoded and
 * posted to UpdateUserPic. The returned picture address and UploadId go back into the page through
 * a javascript UpImg call. UploadId and fromFile carry state between these asynchronous steps.
 */
package com.software.liujiawang.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.util.getdata.Util;
import com.software.liujiawang.view.CropImage;
import com.software.liujiawang.view.SelectPhotoDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class OrderEvaluateActivity extends AymActivity {
    private OrderEvaluateActivity mContext;
    @ViewInject(id = R.id.webView)
    private WebView webView;
    private String url;
    private String ordernum;
    private String UploadId;
    private String PicUrl;
    private SelectPhotoDialog selectPhotoDialog;
    /**
     * Request codes that onActivityResult switches on; doCropPhoto's code 4 lands in its default
     * branch.
     */
    private static final int RESULT_ALBUM = 0;
    private static final int RESULT_CAMERA = 1;
    private Uri fromFile;
    private static final int CROP_PICTURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landingpage);
        initActivityTitle(R.string.shopping_allorder_item_parent_btn_evaluate, true);
        mContext = this;
        // The order number from extra "msg1" is read before setUrl, which appends it to the page
        // address.
        ordernum = getIntent().getStringExtra("msg1");
        initWebView();
        // Must run before loadUrl, since url stays null until setUrl fills it.
        setUrl();
        loadingToast.show();
        webView.loadUrl(url);
        initPageViewListener();
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View p1) {
                // Returning true consumes long presses, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });
    }

    private void initWebView() {
        // JavaScript must be on for the javascript:UpImg call made after an upload.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    protected void initPageViewListener() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("评价订单再次运行的网页是", url);
                // Upload links carry the image slot id after the prefix; any other link closes the page
                if (url.indexOf("http://m.shop.example/Id=") > -1) {
                    // The slot id is everything after the prefix, so a link ending in "Id=7" gives
                    // UploadId "7".
                    UploadId = url.substring("http://m.shop.example/Id=".length(), url.length());
                    selectPhotoDialog = new SelectPhotoDialog(OrderEvaluateActivity.this, R.style.MyDialogStyle, photoDialogCallBack);
                    selectPhotoDialog.setCanceledOnTouchOutside(true);
                    Window dialogWindow = selectPhotoDialog.getWindow();
                    selectPhotoDialog.show();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                }else {
                    finish();
                }
                // Returning true for every link means the WebView never navigates by itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingToast.dismiss();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {

                // The back button walks the page history before closing the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }
    private SelectPhotoDialog.PhotoDialogCallBack photoDialogCallBack = new SelectPhotoDialog.PhotoDialogCallBack() {
        @Override
        public void bttonclick(int index) {
            // Dialog index 0 is camera, 1 is album and 2 is cancel; the dialog is dismissed in
            // every case.
            switch (index) {
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.CAMERA};
                        if (Util.hasPermissions(OrderEvaluateActivity.this, permissions)) {
                            doCamera();
                        } else {
                            // The request goes through the main activity, whose success callback
                            // calls doCamera.
                            getMyApplication().getMain().getPermissions(permissions, callBacktPermissions);
                        }
                    } else {
                        doCamera();
                    }
                    selectPhotoDialog.dismiss();
                    break;
                case 1:
                    doAlbum();
                    selectPhotoDialog.dismiss();
                    break;
                case 2:
                    selectPhotoDialog.dismiss();
                    break;
            }
        }
    };
    MainActivity.CallBacktPermissions callBacktPermissions = new MainActivity.CallBacktPermissions() {
        @Override
        public void success() {
            doCamera();
        }

        @Override
        public void fail() {
        }
    };
    private void doCamera() {
        // The capture needs mounted external storage; the file is named by capture time to the
        // second, and fromFile is kept because the camera result may carry no data.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = Environment.getExternalStorageDirectory();
            File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
            fromFile = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);
            startActivityForResult(intent, RESULT_CAMERA);
        } else {
            toast.showToast("请确认已经插入SD卡");
        }
    }

    private void doAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_ALBUM);
    }

    public void startPhotoZoom(Uri uri) {
        // Asks for a square crop scaled to 150 by 150 with return-data true, so the bitmap comes
        // back in the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_ALBUM:
                    if (data != null) {
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }
                    break;
                // A camera result starts a crop from the saved file, or otherwise from a returned
                // data URI.
                case RESULT_CAMERA:
                    if (fromFile != null) {
                        startPhotoZoom(fromFile);
                    } else if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }
                    break;
                case CROP_PICTURE:
                    if (data != null && data.getParcelableExtra("data") != null) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        ByteArrayOutputStream baos=new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect; Base64
                        // DEFAULT wraps the encoded text with line breaks.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        String picString=new String(Base64.encode(baos.toByteArray(),
                                Base64.DEFAULT));
                        upLoadPic(picString,"png");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void upLoadPic(String picContent,String picType){
        loadingToast.show();
        Map<String, Object> maps = new HashMap<>();
        // The picture is sent with the logged-in user's name, the Base64 content and the type
        // "png".
        maps.put("userName", LoginUtil.getUserName(this));
        maps.put("headerPicContent",picContent);
        maps.put("headerPicType",picType);
        // Any failure while parsing the reply hides the loading toast and shows a message.
        new GetDataUtil(new GetDataUtil.ICallBackResult() {
            @Override
            public void resultReturn(int what, Object pojo, SingletEntity entity) {
                try{
                    List<JsonMap<String, Object>> jmp = JsonParseHelper
                            .getList_JsonMap(entity.getInfo());
                    // The first record's headerPicContent is taken as the picture address; an
                    // empty list throws and is handled by the catch below.
                    PicUrl=jmp.get(0).getStringNoNull("headerPicContent");
                    // Both values are escaped with toJsString so they can be inserted as
                    // JavaScript string literals.
                    webView.loadUrl("javascript:UpImg(" + toJsString(PicUrl) + "," + toJsString(UploadId) + ")");
                    loadingToast.dismiss();
                }catch (Exception e){
                    loadingToast.dismiss();
                    toast.showToast("图片上传失败");
                }
            }
        }).doPostJson("/UserWebService.asmx/UpdateUserPic",
                "data", maps, Integer.valueOf(1));
    }

    private static String toJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.append("'").toString();
    }

    /**
     * Starts CropImage's crop intent with request code 4; any exception is only printed.
     */
    protected void doCropPhoto(File f) {
        try {
            startActivityForResult(CropImage.getCropImageIntent(Uri.fromFile(f)), 4);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUrl() {
        // The order number is appended as is, without URL encoding.
        url = "http://api.shop.example/CommentIndex.aspx?ordernum=" + ordernum;
    }
}
