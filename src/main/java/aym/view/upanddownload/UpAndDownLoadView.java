/*
 * Shows a live list of download and upload tasks by binding to DownloadService and UploadService
 * through the application context and polling their binders on a Timer. Each tick copies the
 * binders' task lists into fields and posts flushList to the UI thread, which rebuilds the
 * adapter's rows. Only the two ServiceConnections set and clear the binders. The owner must call
 * destroy when it goes away, to stop the timer and undo both bindings.
 */
package aym.view.upanddownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import aym.util.download.DownLoadQueue;
import aym.util.download.DownloadService;
import aym.util.log.Log;
import aym.util.upload.UploadQueue;
import aym.util.upload.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UpAndDownLoadView extends ListView{
	/**该类的标识 * */
	private final String TAG = super.getClass().getSimpleName();
	private Context	context;

	private List<DownLoadQueue> downLoadQueues;
	private List<UploadQueue> uploadQueues;

	private ArrayAdapter<String> listAdapter;

	/**
	 * Created and started in init and cancelled in destroy; nothing here restarts it after it is
	 * cancelled.
	 */
	private Timer timer;
	/**
	 * Runs on the Timer's background thread every 500 ms, so it must not touch views directly:
	 * it takes the services' tasks and posts the list refresh to the main thread.
	 */
	private TimerTask timerTask = new TimerTask(){

		@Override
		public void run() {
			if (downLoadServiceBinder != null) downLoadQueues = downLoadServiceBinder.getQueues();
			if (uploadServiceBinder != null) uploadQueues = uploadServiceBinder.getQueues();
			post(new Runnable() {
				@Override
				public void run() {
					flushList();
				}
			});
		}
	};

	// 每个任务一行：下载/上传、文件名和进度
	private void flushList() {
		List<String> lines = new ArrayList<String>();
		// A download row shows a two-decimal percentage when the total is known, e.g. 512 of 2048
		// bytes gives 25.00%; with a total of 0 or less it shows the raw count, such as 512B.
		// Locale.US keeps the decimal point a dot.
		if (downLoadQueues != null) for (DownLoadQueue q : downLoadQueues)
			lines.add("下载 " + new File(q.getFilePath()).getName() + " " + (q.getTotalSize() > 0 ? String.format(Locale.US, "%.2f%%", q.getLoadedSize() * 100.0 / q.getTotalSize()) : q.getLoadedSize() + "B"));
		if (uploadQueues != null) for (UploadQueue q : uploadQueues)
			lines.add("上传 " + q.getFile().getName() + " " + q.getState());
		// The adapter is made lazily on the first refresh, which runs on the UI thread through
		// post.
		if (listAdapter == null) {
			listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
			setAdapter(listAdapter);
		}
		// Every tick replaces all rows, so the list mirrors the latest task lists instead of
		// appending to old ones.
		listAdapter.clear();
		listAdapter.addAll(lines);
	}

	private DownloadService.DownLoadServiceBinder downLoadServiceBinder;
	private ServiceConnection conn_down = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the binder is cleared; downLoadQueues keeps the last fetched list, so those
			// rows stay visible until the service connects again.
			downLoadServiceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downLoadServiceBinder = (DownloadService.DownLoadServiceBinder) service;
		}
	};

	private UploadService.UploadServiceBinder uploadServiceBinder;
	private ServiceConnection conn_up = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(ComponentName name) {
			uploadServiceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			uploadServiceBinder = (UploadService.UploadServiceBinder) service;
		}
	};

	public UpAndDownLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public UpAndDownLoadView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init(){
		try{
			Intent intent = new Intent(context.getApplicationContext(),	DownloadService.class);
			// Binding goes through the application context, and destroy unbinds through the same
			// one, since unbindService must be called on the context that bound.
			context.getApplicationContext().bindService(intent, conn_down,	Context.BIND_AUTO_CREATE);
		}catch(Exception e){
			Log.w(TAG, "绑定 downloadService 失败!");
		}

		try{
			Intent intent = new Intent(context.getApplicationContext(),	UploadService.class);
			context.getApplicationContext().bindService(intent, conn_up, Context.BIND_AUTO_CREATE);
		}catch(Exception e){
			Log.w(TAG, "绑定 uploadService 失败!");
		}

		//创建定时器
		timer = new Timer();
		//开始任务， 0.1s 后开始， 0.5 秒 执行一次
		timer.schedule(timerTask, 100, 500);
	}

	/**
	 * 解绑服务 e.g. public void onDestroy(){ super.onDestroy(); 调用该方法 }
	 * */
	public void destroy() {
		timer.cancel();
		try {
			context.getApplicationContext().unbindService(conn_down);
		} catch (Exception e) {
			Log.w(TAG, "解绑 downloadService 失败!");
		}
		try {
			context.getApplicationContext().unbindService(conn_up);
		} catch (Exception e) {
			Log.w(TAG, "解绑 uploadService 失败!");
		}
	}

}
