/*
 * Shows the logged-in user's after-sales web page in a WebView and turns certain link prefixes
 * into native actions instead of page loads. A link carrying an upload id opens a dialog offering
 * camera or album. The chosen image goes through the system crop screen and comes back as a
 * bitmap. It is PNG-encoded to Base64 and posted to the server, and the returned picture URL is
 * passed back to the page through its UpImg JavaScript function along with the stored upload id.
 * UploadId, fromFile and builder are fields shared by the link handler, the dialog callback and
 * onActivityResult, so the upload id must be captured before a photo result arrives.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.util.getdata.Util;
import com.software.liujiawang.view.CropImage;
import com.software.liujiawang.view.WihteRoundCornersDialog;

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

/**
 * 客服Activity
 */
public class CustomerServiceActivity extends MyActivity {
	@ViewInject(id = R.id.webView)
	private WebView webView;
	private CustomerServiceActivity mContext;
	private String url;
	/**
	 * Set from the tail of an intercepted upload link and echoed back in the UpImg call after the
	 * upload; it stays null if no such link was tapped.
	 */
	private String UploadId;
	private String PicUrl;
	private WihteRoundCornersDialog builder;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * album, camera and crop results apart.
	 */
	private static final int RESULT_ALBUM = 0;
	private static final int RESULT_CAMERA = 1;
	private static final int CROP_PICTURE = 2;
	/**
	 * File Uri the camera was told to write to, set in doCamera and read in onActivityResult; it
	 * is never cleared once set.
	 */
	private Uri fromFile;
	private File image;
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		mContext = this;
		initWebView();
		// Must run before loadUrl, because url is null until setUrl builds it.
		setUrl();
		// Dismissed by onPageFinished in the client that initPageViewListener installs.
		loadingToast.show();
		webView.loadUrl(url);
		initPageViewListener();
		// 屏蔽长按
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	/**
	 * 初始化webview
	 */
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(true);
	}

	/**
	 * Positions 1 and 2 go straight to getPhoto as camera and album; position 3 and any other
	 * value only close the dialog.
	 */
	WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {

		@Override
		public void bttonclick(int position) {
		}

		@Override
		public void bttonclick(int position, int mpsition) {
			switch (position) {
			case 1:
				getPhoto(1);
				builder.dismiss();
				break;
			case 2:
				getPhoto(2);

				builder.dismiss();
				break;
			case 3:
				builder.dismiss();
				break;

			default:
				break;
			}
			// Runs for every position, including values the switch does not list.
			builder.dismiss();
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled; auto-repeats from a held key fall
		// through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			// Back steps through the page history first and closes the activity only when there is
			// none.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void initPageViewListener() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingToast.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The id is every character after the prefix's length, so a link made of the
				// prefix followed by 42 sets UploadId to "42".
				if (url.indexOf("http://api.shop.example/Id=") > -1) {
					UploadId = url
							.substring(
									"http://api.shop.example/Id=".length(),
									url.length());
					// The dialog reports its button position to callBackdialog, which starts the
					// camera or album flow.
					builder = new WihteRoundCornersDialog(mContext,
							R.style.MyDialogStyle, 3, callBackdialog, 1);
					builder.setMessagetext("请选择上传方式");
					builder.setButtonText("拍照", "从相册选择", "取消 ");
					builder.show();
					return true;
				} else if (url
						.indexOf("http://api.shop.example/AfterSales/jumpToProductDetail=") > -1) {
					// The text after the prefix is handed unchanged to the product screen under
					// the "msg2" extra.
					productId = url
							.substring(
									"http://api.shop.example/AfterSales/jumpToProductDetail="
											.length(), url.length());
					Intent i2 = new Intent(CustomerServiceActivity.this,
							MyProductInfoActivity.class);
					i2.putExtra("msg2", productId);
					startActivity(i2);
					return true;
				} else if (url
						.indexOf("http://api.shop.example/AfterSales/back") > -1) {
					finish();
					return true;
				} else if (url.contains("wvjbscheme://__BRIDGE_LOADED__")) {
					return true;
				} else {
					// Every other link is loaded inside this same WebView rather than handed to a
					// browser; returning true marks it handled.
					view.loadUrl(url);
					return true;
				}
			}
		});
	}

	private void getPhoto(int photoType) {
		switch (photoType) {
		case 1:
			// 当前android版本不低于23
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String[] pms = new String[] { Manifest.permission.CAMERA };
				if (Util.hasPermissions(this, pms)) {
					doCamera();
				} else {
					getMyApplication().getMain().getPermissions(pms,
							callBacktPermissions);
				}
			} else {
				doCamera();
			}
			break;
		case 2:
			doAlbum();
			break;

		default:
			break;
		}
	}

	private void doAlbum() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, RESULT_ALBUM);
	}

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
		// The photo is written to external storage, so a storage that is not mounted shows a toast
		// and no camera opens.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File dir = Environment.getExternalStorageDirectory();
			// Names have one-second resolution, so two captures in the same second target the same
			// file.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			String date = sDateFormat.format(new Date());
			// Stored so onActivityResult can crop the file the camera wrote, since a camera given
			// EXTRA_OUTPUT writes there.
			fromFile = Uri.fromFile(new File(dir, date + ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);

			startActivityForResult(intent, RESULT_CAMERA);
		} else {
			toast.showToast("请确认已经插入SD卡");
		}
	}

	// 截取图片
	public static Intent getImageClipIntent() {

		// Builds, without starting, a picker intent that asks for a square crop at 200 by 200
		// returned as a bitmap in the extras.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// 调用系统功能，点击图片进行选择，并截取相应的区域，X，Y代表宽和高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case RESULT_ALBUM:
				if (data != null) {
					Uri ImgeUrl = data.getData();
					startPhotoZoom(ImgeUrl);
				}
				break;
			case RESULT_CAMERA:
				// fromFile wins over the returned data; the data Uri is used only when no output
				// file was set.
				if (fromFile != null) {
					startPhotoZoom(fromFile);
				} else if (data != null && data.getData() != null) {
					Uri ImgeUrl = data.getData();
					startPhotoZoom(ImgeUrl);
				}
				break;
			case CROP_PICTURE:
				if (data != null) {
					Bundle extras = data.getExtras();
					// The bitmap comes back under "data" because the crop request sets return-data
					// to true.
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap photo = extras.getParcelable("data");
						ByteArrayOutputStream bs = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value has no effect; Base64.DEFAULT
						// inserts line breaks into the encoded text.
						photo.compress(Bitmap.CompressFormat.PNG, 100, bs);
						String b64 = new String(Base64.encode(
								bs.toByteArray(), Base64.DEFAULT));
						upLoadPic(b64, "png");
					}
				}
				break;
			}
	}

	/**
	 * Asks the system crop activity for a square 150 by 150 crop returned inline; the result comes
	 * back under CROP_PICTURE.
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

	/**
	 * Posts the user name, Base64 content and type. On the reply, it reads headerPicContent from
	 * the first entry as the picture URL and hands it with UploadId to the page.
	 */
	private void upLoadPic(String PicContent, String PicType) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<>();
		map.put("userName", LoginUtil.getUserName(CustomerServiceActivity.this));
		map.put("headerPicContent", PicContent);
		map.put("headerPicType", PicType);
		GetDataUtil getData = new GetDataUtil(
				new GetDataUtil.ICallBackResult() {

					@Override
					public void resultReturn(int what, Object extraObject,
							SingletEntity config) {

						// An empty reply list makes get(0) throw, which ends in the catch with a
						// failure toast and the spinner dismissed.
						try {
							List<JsonMap<String, Object>> list_JsonMap = JsonParseHelper
									.getList_JsonMap(config.getInfo());
							PicUrl = list_JsonMap.get(0).getStringNoNull(
									"headerPicContent");
							// Both values are placed inside single-quoted JavaScript string
							// literals.
							webView.loadUrl("javascript:UpImg('" + PicUrl
									+ "','" + UploadId + "')");
							loadingToast.dismiss();
						} catch (Exception e) {
							loadingToast.dismiss();
							toast.showToast("图片上传失败");

						}
					}
				});
		getData.doPostJson("/UserWebService.asmx/UpdateUserPic", "data", map, 1);

	}

	/**
	 * Starts the CropImage intent with request code 4, which no case in onActivityResult matches.
	 */
	protected void doCropPhoto(File f) {

		// Exceptions from building or starting the intent are printed and swallowed.
		try {

			// 启动gallery去剪辑这个照片
			startActivityForResult(CropImage.getCropImageIntent(Uri.fromFile(f)),
					4);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setUrl() {
		// The user id from LoginUtil is appended as the UId query value.
		url = "http://api.shop.example/AfterSales/AfterSale.aspx?UId="
				+ LoginUtil.getUserId(CustomerServiceActivity.this);
		Log.d("xxxxx", url);
	}
}
