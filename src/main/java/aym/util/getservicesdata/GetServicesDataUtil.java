/*
 * Runs several form requests concurrently and routes each reply to its own callback on the main
 * thread. getData gives the queue a tag if needed, registers it in a pending list, and starts a
 * GetServicesDataRunnable thread carrying that tag. The main-looper handler finds the queue by the
 * tag in arg2, fills in the result and success flag, calls onLoaded, then drops the queue from the
 * list. Every access to the list is locked because getData and the handler may run on different
 * threads.
 */
package aym.util.getservicesdata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 从服务器端获取数据的工具类
 * 异步获取，可以同时处理多个请求，根据返回的tag匹配queue，在主线程回调queue的IGetServicesDataCallBack
 */
final public class GetServicesDataUtil {

	/**
	 * 获取数据的回馈接口
	 */
	public interface IGetServicesDataCallBack {
		/**
		 * 请求结束后在主线程回调，结果在queue的isOk()、getInfo()中
		 * @param queue
		 */
		public void onLoaded(GetServicesDataQueue queue);
	}

	/**
	 * 等待结果的请求队列列表
	 */
	private final List<GetServicesDataQueue> queues = new ArrayList<GetServicesDataQueue>();

	/**
	 * 主线程的Handler：msg.arg2为tag，msg.what为0表示成功，msg.obj为返回内容或错误信息
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A reply whose tag is no longer pending is ignored.
			GetServicesDataQueue queue = getQueueInQueuesByTag(msg.arg2);
			if (queue != null) {
				queue.setInfo(msg.obj.toString());
				queue.setOk(msg.what == 0);
				// The callback runs before removal, so while onLoaded runs the queue is still
				// pending and its tag cannot be handed out again.
				queue.getCallBack().onLoaded(queue);
				synchronized (queues) {
					queues.remove(queue);
				}
			}
		}
	};

	private static GetServicesDataUtil util;

	/**
	 * 单例模式获取对象，请在主线程中调用
	 * @return
	 */
	public static GetServicesDataUtil init() {
		// The lazy check is unsynchronized, so there is a single instance only when every caller
		// stays on the main thread.
		if (util == null) {
			util = new GetServicesDataUtil();
		}
		return util;
	}

	/**
	 * 根据传入的队列发送请求，并返回该queue的tag
	 * @param queue
	 * @return
	 */
	public int getData(GetServicesDataQueue queue) {
		synchronized (queues) {
			// A caller-chosen nonzero tag is kept as is, even if another pending queue already
			// uses it. The handler then matches the first such queue in the list.
			if (queue.getTag() == 0) {
				queue.setTag(createTag());
			}
			queues.add(queue);
		}
		GetServicesDataRunnable runnable = new GetServicesDataRunnable(queue.getIp(), queue.getActionName(), queue.getParams(), handler, queue.isGet());
		runnable.setMsgTag(queue.getTag());
		new Thread(runnable).start();
		return queue.getTag();
	}

	/**
	 * 生成一个不为0、且不与等待中的queue重复的tag
	 */
	private int createTag() {
		// Draws random ints until one is nonzero, because 0 means unassigned, and is not held by
		// any pending queue.
		Random random = new Random();
		int tag;
		do {
			tag = random.nextInt();
		} while (tag == 0 || getQueueInQueuesByTag(tag) != null);
		return tag;
	}

	private GetServicesDataQueue getQueueInQueuesByTag(int tag) {
		synchronized (queues) {
			for (GetServicesDataQueue queue : queues) {
				if (queue.getTag() == tag) {
					return queue;
				}
			}
		}
		return null;
	}
}
