/*
 * Shows the settings screen: it checks for a newer app version, opens the about and feedback
 * screens, and logs the user out. A version check goes through VersionUpdateUtil, whose callback
 * strips the server's XML wrapper, reads the first "Info" entry, and either toasts "already
 * newest" or shows an update dialog. Confirming the update runs downloadFile, which reports
 * progress in notification 0 and saves the APK with OkGo. The saved file is kept in mFile, so
 * installation can resume after the install permission is requested (code 998) or granted in
 * system settings (code 996).
 */
package com.software.liujiawang.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.versionup.IVersionSelectedCallBack;
import aym.util.versionup.VersionUpdateUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.software.liujiawang.AymActivity;
import com.software.liujiawang.InitActivity;
import com.software.liujiawang.MyApplication;
import com.software.liujiawang.R;
import com.software.liujiawang.upadateversion.AppUtils;
import com.software.liujiawang.upadateversion.FileHelper;
import com.software.liujiawang.upadateversion.VersionDialogActivity;
import com.software.liujiawang.util.DownloadWcsApkService;
import com.software.liujiawang.util.ICallbackResult;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.util.getdata.ShowGetDataError;

import java.io.File;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置
 *
 */

public class UserMoreActivity extends AymActivity {

	@ViewInject(id = R.id.usermore_tv_version)
	private TextView usermore_tv_version;
	
	private String downUrl;
	
	@ViewInject(click = "ItemClick", id = R.id.u_m_tr_detection)
	private RelativeLayout u_m_tr_detection;
	
	@ViewInject(click = "ItemClick", id = R.id.u_m_tr_about)
	private RelativeLayout u_m_tr_about;
	
	@ViewInject(click = "ItemClick", id = R.id.u_m_tr_idea)
	private RelativeLayout u_m_tr_idea;
	
	@ViewInject(click = "ItemClick", id = R.id.u_more_btn_exit)
	private TextView u_btn_exit;

	private Context context;
	private VersionUpdateUtil util;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_user_more);
		initActivityTitle(R.string.user_more,true);
		// Set before the login check so the version-check item works for logged-out users as well.
		util = VersionUpdateUtil.init(this);

		// When not logged in, the method returns here, so the version label is only filled in for
		// logged-in users.
		if (!LoginUtil.isLogin(this)) {
			u_btn_exit.setVisibility(View.GONE);
			return;
		}else {
			u_btn_exit.setVisibility(View.VISIBLE);
		}
		usermore_tv_version.setText("V"+getVersion());
		
	}
	
	/**
	 * Click handler bound by name through the ViewInject click attribute on each item field.
	 */
	public void ItemClick(View v){
		switch (v.getId()) {
		case R.id.u_more_btn_exit:
			exitAppDialog();
			break;
		case R.id.u_m_tr_detection:

			util.doSelectVersion("http://api.appserver.example",
					"/UserWebService.asmx/SelectAnzAppVersionInfo",
					null,
					false,
					new IVersionSelectedCallBack() {

						@Override
						public void netError(String err) {
							showDialog();
						}

						@Override
						public boolean isUpdate(String version, String appname, int siteid) {

							// 去掉服务端返回的XML外壳，只保留JSON内容
							if (version!=null&&version.startsWith("<?xml")){
								// Drops everything up to the first '>', which removes the XML
								// declaration. For example, `<?xml version="1.0"?><string
								// xmlns="x">{"Info":[...]}</string>` becomes `<string
								// xmlns="x">{"Info":[...]}</string>`.
								version=version.substring(version.indexOf(">")+1).trim();
								if (version.startsWith("<string")){
									// Drops the opening string tag, leaving
									// `{"Info":[...]}</string>`.
									version=version.substring(version.indexOf(">")+1).trim();
									if (version.endsWith("</string>")){
										// Cuts the trailing `</string>`, which is exactly 9
										// characters, so only the JSON remains.
										version=version.substring(0,version.length()-9);
									}
								}
							}
							// A false result from this check is treated like "no update": the
							// newest-version toast is shown and the check stops.
							if (!ShowGetDataError.isCodeIsNot1(context,version)) {
								showDialog();
								return false;
							}
							// Only the first entry of the "Info" array is used. An empty array
							// also counts as "already newest".
							List<JsonMap<String, Object>> infoList = JsonParseHelper.getJsonMap_List_JsonMap(version, "Info");
							if (infoList.size() == 0) {
								showDialog();
								return false;
							}
							final JsonMap<String, Object> info = infoList.get(0);
							// No update is offered when the server's VersionNo equals the appname
							// argument, or when either VersionNo or VersionPath is empty.
							if (info.getStringNoNull("VersionNo").equals(appname) || "".equals(info.getStringNoNull("VersionNo")) || "".equals(info.getStringNoNull("VersionPath"))) {
								showDialog();
								return false;
							}

							showNewVersion(info);

							// Every branch returns false; the update prompt is raised directly
							// here through showNewVersion rather than through the return value.
							return false;
						}

					});
			
			break;
		case R.id.u_m_tr_about:
			startActivity(new Intent(context,UserMoreAboutActivity.class));
			break;
		case R.id.u_m_tr_idea:
			startActivity(new Intent(context,UserFeedBackActivity.class));
			break;
		}
	}
	
	/**
	 * Returns the installed package's versionName, or a fixed fallback text if the package lookup
	 * throws.
	 */
	public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        	return "未发现版本";
        }
        
}
	
	/**
	 * Builds the update prompt from the server entry. "Description" becomes the message and
	 * "VersionPath" is the download URL used when the user confirms.
	 */
	private void showNewVersion(final JsonMap<String, Object> info) {
		final Dialog mydialog = new Dialog(this, R.style.MyDialogStyle);
		// A forced update (IsConstraintNew true) makes the dialog impossible to dismiss by back or
		// an outside tap; together with the hidden cancel button, only confirming remains.
		if (info.getBoolean("IsConstraintNew")) {
			mydialog.setCanceledOnTouchOutside(false);
			mydialog.setCancelable(false);
		} else {
			mydialog.setCanceledOnTouchOutside(true);
			mydialog.setCancelable(true);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.layout_dialog_upversion, null);
		TextView msg=(TextView) view.findViewById(R.id.dialog_tv_upversion_msg);
		msg.setText(info.getStringNoNull("Description"));
		TextView cancel = (TextView) view.findViewById(R.id.exit_cancel);
		TextView sure = (TextView) view.findViewById(R.id.exit_sure);
		mydialog.setContentView(view);
		Window dialogWindow = mydialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		double width = getWindowManager().getDefaultDisplay().getWidth();
		// The dialog takes 60% of the display width. For example, a 1080 px wide screen gives 648
		// px.
		lp.width = (int) (width * 0.6);
		dialogWindow.setAttributes(lp);
		//强制更新时隐藏取消按钮
		if (info.getBoolean("IsConstraintNew")) {
			cancel.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mydialog.cancel();

			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mydialog.cancel();
				//下载新版本
				downloadFile(info.getStringNoNull("VersionPath"));
			}


		});
		mydialog.show();
	}
	
	/** 提示已是最新版本 */
	public void showDialog() {
		toast.showToast(getResources().getString(R.string.app_version_newest));

	}
	
	/**
	 * 退出
	 */
	private void exitAppDialog() {
		// Builds the logout confirmation dialog. It can be closed with back but not with an
		// outside tap.
		final Dialog mydialog = new Dialog(this, R.style.MyDialogStyle);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.setCancelable(true);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.layout_dialog_cancelorder, null);
		TextView cancel = (TextView) view.findViewById(R.id.exit_cancel);
		TextView sure = (TextView) view.findViewById(R.id.exit_sure);
		TextView title=(TextView) view.findViewById(R.id.cancle_tv_title);
		title.setText(getResources().getString(R.string.exitapp));
		mydialog.setContentView(view);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mydialog.cancel();

			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mydialog.cancel();
				// Confirming a logout removes the stored user id, zeroes every shopping-cart
				// counter and refreshes the cart count on the main screen. It then clears the
				// "sp_userinfo" preferences, hides the exit button and closes this screen.
				LoginUtil.deleteUserId(UserMoreActivity.this);
				//设置购物车数量为0，并更新首页
				((MyApplication) getApplicationContext()).setShoppingcartnumber(0);
				getMyApplication().setShoppingCarNum(0);
				getMyApplication().setShoppingCarNumunlogin(0);
				getMyApplication().getMain().flushShoppingCatrProCount("no");

				getSharedPreferences("sp_userinfo", MODE_APPEND).edit().clear().commit();
				toast.showToast(R.string.user_exitok);
				u_btn_exit.setVisibility(View.GONE);
				finish();

			}
		});
		if (!mydialog.isShowing()){
			mydialog.show();
		}

	}

	private DownloadWcsApkService.DownloadBinder binder;

	/**
	 * When bound, stores the download binder, registers callback and starts the download. An
	 * unbind clears isBinded.
	 */
	ServiceConnection conn = new ServiceConnection() {
		//服务断开时调用
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			isBinded = false;
		}
		//服务绑定成功时调用
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder iBinder) {
			binder = (DownloadWcsApkService.DownloadBinder) iBinder;
			UserMoreActivity.this.binder = binder;
			// 绑定成功
			isBinded = true;
			// 添加回调函数
			binder.addCallback(callback);
			// 开始异步下载
			binder.start();
		}
	};

	private boolean isBinded;
	InitActivity.onDownloadSuccessListener successListener;
	private ICallbackResult callback = new ICallbackResult() {

		@Override
		public void OnBackResult(Object o) {
			if ("finish".equals(o)) {
				return;
			}
		}
	};
	InitActivity.onDownloadingListener loadingListener;
	NotificationManager manager;
	Notification notification;
	NotificationCompat.Builder builder;
	private File mFile;

	/**
	 * Posts notification id 0 and starts the APK download. Reusing id 0 makes every later update
	 * replace that same notification instead of adding new ones.
	 */
	public void downloadFile(String fileUrl) {
		//manager是NotificationManager对象，可以用来发送Notificaiton
		manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Android O and later need a notification channel before notifying. On those versions the
		// notification is built once and has no progress bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("my_channel_01",
					"my_channel_name", NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
			channel.setDescription("my_channel_description");
			notification = new NotificationCompat.Builder(this, "my_channel_01")
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.downloading))
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.icon)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
					.setAutoCancel(true)
					.build();
		} else {
			// Before O, the builder is kept in a field so the progress and failure callbacks can
			// change its text and progress bar and post it again.
			builder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.icon)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
					.setContentTitle(getString(R.string.app_name))
					.setTicker(getString(R.string.downloading))
					.setAutoCancel(true)    //点击消息时自动删除消息。
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setOngoing(false);
			notification = builder.build();
		}
		//发出通知
		manager.notify(0, notification);
		new FileHelper(this);
		OkGo.get(fileUrl)
				.execute(new FileCallback(FileHelper.getDownloadApkCachePath(), getString(R.string.app_name) + ".apk") {
					@Override
					public void onBefore(BaseRequest request) {
						super.onBefore(request);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
							// Pre-O notifications start at 0% in the download_progress format.
							builder.setContentText(String.format(getString(R.string.download_progress), 0));
						}

						notification.vibrate = new long[]{500, 500};
						notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
						manager.notify(0, notification);
					}

					@Override
					public void onSuccess(File file, Call call, Response response) {
						if (successListener != null) {
							successListener.onDownloadSuccess(file);
						}
						mFile = file;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							if (!getApplicationContext().getPackageManager().canRequestPackageInstalls()) {
								// On O and later, installation needs the unknown-sources
								// permission. If it is missing, the request result arrives in
								// onRequestPermissionsResult with code 998, and mFile holds the
								// file to install.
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
						Log.e("VersionDilaogActivity", progress + "");
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							manager.notify(0, notification);
						} else {
							// progress is a fraction from 0 to 1, so 0.437 becomes 43 for both the
							// text and the 100-step bar.
							builder.setContentText(String.format(getString(R.string.download_progress), (int) (progress * 100)));
							builder.setProgress(100, (int) (progress * 100), false);
							manager.notify(0, builder.build());
						}
						if (loadingListener != null) {
							loadingListener.onDownloading(progress);
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						Intent intent = new Intent(UserMoreActivity.this, VersionDialogActivity.class);
						// Tapping the failed-download notification opens VersionDialogActivity.
						PendingIntent pendingIntent = PendingIntent.getActivity(UserMoreActivity.this, 0, intent, 0);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							notification.contentIntent = pendingIntent;
							manager.notify(0, notification);
						} else {
							builder.setContentIntent(pendingIntent);
							builder.setContentText(getString(R.string.download_fail));
							builder.setProgress(100, 0, false);
							manager.notify(0, builder.build());
						}
						Toast.makeText(UserMoreActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				});
	}

	/**
	 * Continues the install after the code 998 request. If it is granted, mFile is installed.
	 * Otherwise a non-cancelable dialog sends the user to this app's unknown-sources settings
	 * page, with code 996.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 998) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				AppUtils.installApk(getApplicationContext(), mFile);
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("温馨提示");
				dialog.setMessage("新版下载完成，请前往设置开启程序所需权限安装");
				dialog.setCancelable(false);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri packageUri = Uri.parse("package:" + getPackageName());
						Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
						startActivityForResult(intent, 996);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the settings page: on O and later, it installs only if the permission is now
		// allowed, so a user who still refuses just stays on this screen.
		if (requestCode == 996) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (getApplicationContext().getPackageManager().canRequestPackageInstalls()) {
					AppUtils.installApk(getApplicationContext(), mFile);
				}
			} else {
				AppUtils.installApk(getApplicationContext(), mFile);
			}
		}
	}

}
