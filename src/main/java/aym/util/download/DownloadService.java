/*
 * Android bound Service that runs file downloads. A client binds, receives the
 * DownLoadServiceBinder from onBind, and calls addQueue, which records the job in a shared list
 * and starts a new thread for it. download streams the HTTP body into the target file, updating
 * the job's loaded size after each chunk and setting its result last. getQueues returns the live
 * list, finished jobs included.
 */
package aym.util.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import aym.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务：绑定后通过DownLoadServiceBinder加入下载任务，每个任务在自己的线程中下载，
 * 进度和结果记在任务上
 */
public class DownloadService extends Service {
	private final String TAG = super.getClass().getSimpleName();
	private List<DownLoadQueue> queues = new ArrayList<DownLoadQueue>();
	private DownLoadServiceBinder binder = new DownLoadServiceBinder();

	public class DownLoadServiceBinder extends Binder {
		/** 加入并开始一个下载任务 */
		public void addQueue(final DownLoadQueue queue) {
			queues.add(queue);
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(queue);
				}
			}).start();
		}

		/** 全部下载任务（含已结束的） */
		public List<DownLoadQueue> getQueues() {
			return queues;
		}
	}

	/**
	 * Any status other than 200 ends the job with "Error:code message" and writes no file. An
	 * exception anywhere, such as a timeout or a failed file open, stores "Exception:" plus its
	 * message instead.
	 */
	private void download(DownLoadQueue queue) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(queue.getUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				queue.setResult("Error:" + code + " " + conn.getResponseMessage());
				return;
			}
			// getContentLength gives -1 when the server sends no length, which matches the job's
			// default unknown total.
			queue.setTotalSize(conn.getContentLength());
			File file = new File(queue.getFilePath());
			// getParentFile is null for a bare file name, so directories are created only when the
			// path names one.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long loaded = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				loaded += len;
				queue.setLoadedSize(loaded);
			}
			fos.close();
			is.close();
			// The result is set only after both streams are closed, so a caller that sees
			// isFinished sees a complete file.
			queue.setResult(file.getPath());
		} catch (Exception e) {
			Log.w(TAG, "下载失败 > " + queue.getUrl());
			queue.setResult("Exception:" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
