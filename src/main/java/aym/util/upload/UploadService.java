/*
 * Android bound Service for file uploads. addQueue records the job in a shared list and starts an
 * UploadFileThread for it, giving that thread a QueueHandler bound to the job. Progress and result
 * messages arrive on the main looper, where the handler copies them onto that job, so job fields
 * change only on the main thread. getQueues returns the live list, finished jobs included.
 */
package aym.util.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import aym.util.uploadfile.UploadFileThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传服务：绑定后通过UploadServiceBinder加入上传任务，每个任务在自己的线程中上传，
 * 进度和结果记在任务上
 */
public class UploadService extends Service {
	/**
	 * These what codes are passed to UploadFileThread and checked in QueueHandler, so both sides
	 * must use the same pair.
	 */
	private static final int WHAT_RESULT = 1;
	private static final int WHAT_STATE = 2;
	private List<UploadQueue> queues = new ArrayList<UploadQueue>();
	private UploadServiceBinder binder = new UploadServiceBinder();

	public class UploadServiceBinder extends Binder {
		/** 加入并开始一个上传任务 */
		public void addQueue(UploadQueue queue) {
			queues.add(queue);
			new Thread(new UploadFileThread(new QueueHandler(queue), queue.getFile(),
					queue.getFileParam(), queue.getActionUrl(), queue.getParams(),
					WHAT_RESULT, WHAT_STATE)).start();
		}

		/** 全部上传任务（含已结束的） */
		public List<UploadQueue> getQueues() {
			return queues;
		}
	}

	// 把上传线程的消息记到对应的任务上
	private static class QueueHandler extends Handler {
		private UploadQueue queue;

		QueueHandler(UploadQueue queue) {
			super(Looper.getMainLooper());
			this.queue = queue;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what are ignored.
			if (msg.what == WHAT_STATE) {
				queue.setState(msg.obj.toString());
			} else if (msg.what == WHAT_RESULT) {
				queue.setResult(msg.obj.toString());
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
