/*
 * The url comes from the binding intent in onBind. start runs downloadRunnable on a new thread,
 * which streams the file into the FileHelper cache directory and posts progress, the "finish"
 * result and the installer launch to the main thread through handler. addCallback must be called
 * before start, because every posted runnable calls callback directly.
 */
package com.software.liujiawang.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.software.liujiawang.R;
import com.software.liujiawang.upadateversion.AppUtils;
import com.software.liujiawang.upadateversion.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本apk的服务。绑定的Intent用"url"带上下载地址；
 * 绑定后通过DownloadBinder添加回调并开始下载：下载中回调进度(Integer 0~100)，
 * 下载完成回调"finish"并打开安装界面
 */
public class DownloadWcsApkService extends Service {

	private String url;
	private ICallbackResult callback;
	/** 回调都在主线程执行 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		url = intent.getStringExtra("url");
		return new DownloadBinder();
	}

	public class DownloadBinder extends Binder {

		public void addCallback(ICallbackResult callback) {
			DownloadWcsApkService.this.callback = callback;
		}

		/** 开始异步下载 */
		public void start() {
			new Thread(downloadRunnable).start();
		}
	}

	private Runnable downloadRunnable = new Runnable() {

		@Override
		public void run() {
			// Constructing FileHelper is what fills the static directory path read on the next
			// line.
			new FileHelper(DownloadWcsApkService.this);
			File dir = new File(FileHelper.getDownloadApkCachePath());
			dir.mkdirs();
			// The name depends only on app_name, so each download overwrites the previous apk in
			// the same place.
			final File file = new File(dir, getString(R.string.app_name) + ".apk");
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Non-200 statuses are turned into an IOException, so they take the same toast
				// path as network failures.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				long count = 0;
				// Starting below 0 makes sure the first computed percentage is posted, even when
				// it is 0.
				int lastProgress = -1;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					count += len;
					// 长度未知时不报进度
					if (total > 0) {
						// count is a long so count * 100 does not overflow; e.g. 4,096,000 of
						// 8,192,000 bytes gives 50, and only changed values are posted.
						int progress = (int) (count * 100 / total);
						if (progress != lastProgress) {
							lastProgress = progress;
							sendProgress(progress);
						}
					}
				}
				out.close();
				in.close();
				conn.disconnect();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This runs after both streams are closed, so the installer opens a
						// complete file.
						callback.OnBackResult("finish");
						AppUtils.installApk(getApplicationContext(), file);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	private void sendProgress(final Integer progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.OnBackResult(progress);
			}
		});
	}
}
