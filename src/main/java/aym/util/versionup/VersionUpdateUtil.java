/*
 * Runs a version query through GetServicesDataRunnable and hands the outcome to an
 * IVersionSelectedCallBack on the main thread. A failure goes to netError. A success goes to
 * isUpdate, together with the raw reply and this app's own versionName and versionCode read from
 * PackageManager.
 */
package aym.util.versionup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

import aym.util.getservicesdata.GetServicesDataRunnable;

/**
 * 版本查询工具：向服务器查询最新版本，把返回原文和本地版本交给IVersionSelectedCallBack判断
 */
public class VersionUpdateUtil {

	private Context context;

	private VersionUpdateUtil(Context context) {
		this.context = context;
	}

	public static VersionUpdateUtil init(Context context) {
		return new VersionUpdateUtil(context);
	}

	/**
	 * 异步查询版本，结果在主线程回调
	 * @param ip 服务器地址
	 * @param actionName 接口名
	 * @param params 表单参数，可为null
	 * @param isGet true为GET，false为POST
	 * @param callBack
	 */
	public void doSelectVersion(String ip, String actionName, Map<String, String> params, boolean isGet,
			final IVersionSelectedCallBack callBack) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what is 0 only for HTTP 200. Any other HTTP code, or -1 for an exception, counts
				// as failure, and obj holds the error text.
				if (msg.what != 0) {
					callBack.netError(msg.obj.toString());
					return;
				}
				String versionName = "";
				int versionCode = 0;
				// If the package lookup fails, isUpdate still runs with "" and 0.
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					versionName = info.versionName;
					versionCode = info.versionCode;
				} catch (Exception e) {
				}
				callBack.isUpdate(msg.obj.toString(), versionName, versionCode);
			}
		};
		new Thread(new GetServicesDataRunnable(ip, actionName, params, handler, isGet)).start();
	}
}
