/*
 * Sends each server request on its own background thread and routes the reply back to its waiting
 * request by an integer tag. getData adds the request to a shared pending list. The Handler then
 * matches a reply's arg2 against that list, stores the result, calls the request's callback and
 * removes the request.
 */
package aym.util.getservicesdata.old;

import android.os.Handler;
import android.os.Message;

import aym.util.getservicesdata.GetServicesDataRunnable;

import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * 该工具类已经过时
 * 
 * 从服务器端获取数据的工具类
 * 支持异步获取，并且支持同时处理多个send请求，并根据返回的tag进行queue匹配以获得请求结果
 * 注意：请务必让你所有的queue都有IGetDataCallBack接收数据
 */
@Deprecated
final public class GetServicesDataUtil {

	/**
	 * 获取数据的回馈接口
	 */
	public interface IGetDataCallBack{
		/**
		 * 发送信息完毕，并从服务器端获取到了返回数据后发出的回调信息
		 * @param queue
		 */
		public void onLoaded(GetServicesDataQueue queue);
	}
	
	/**
	 * 等待结果的请求队列列表
	 */
	private List<GetServicesDataQueue> queues = new Vector<GetServicesDataQueue>();
	
	/**
	 * 封装的Handler
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Replies whose arg2 matches no pending queue are ignored.
			GetServicesDataQueue queue = getQueueInQueuesByTag(msg.arg2);
			if(queue != null){
				queue.setInfo(msg.obj.toString());
				// A what of 0 marks success; any other value marks failure.
				queue.setOk(msg.what==0?true:false);
				queue.getCallBack().onLoaded(queue);
				synchronized (queues) {
					queues.remove(queue);	
				}
			}
		}
	};
	
	/**
	 * 单例模式，注意该类非线程安全
	 */
	private static GetServicesDataUtil util;

	/**
	 * 注意：非线程安全，请勿在子线程中调用此方法<br><br>
	 * 单例模式获取对象（注意，这个工具没有做销毁哦！）
	 * @return
	 */
	public static GetServicesDataUtil init(){
		if(util == null){
			util = new GetServicesDataUtil();
		}
		return util;
	}
	
	
	/**
	 * 根据传入的队列发送信息到服务器，并返回该queue的tag以重载匹配queue
	 * @param queue
	 * @return
	 */
	public int getData(GetServicesDataQueue queue){
		// Tag 0 means no tag yet; a nonzero tag set by the caller is kept as is.
		if(queue.getTag() == 0){
			queue.setTag(createTag());
		}
		// The queue is registered before the thread starts, so an early reply still finds it.
		synchronized (queues) {
			queues.add(queue);
		}
		
		GetServicesDataRunnable runnable = new GetServicesDataRunnable(queue.getIp(), queue.getActionName(), queue.getParams(), handler, queue.isGet());
		runnable.setMsgTag(queue.getTag());
		new Thread(runnable).start();
		return queue.getTag();
	}
	
	/**
	 * 随机生成一个tag不重复的放入queue中
	 */
	private int createTag(){
		int tag = new Random().nextInt();
		GetServicesDataQueue queue = getQueueInQueuesByTag(tag);
		if(null == queue){
			return tag;
		}else{
			// Draws again until no pending queue holds the tag.
			return createTag();
		}
	}
	
	/**
	 * 根据获得的tag查询出存在列表中的队列
	 * @param tag
	 * @return
	 */
	private GetServicesDataQueue getQueueInQueuesByTag(int tag){
		final int size = queues.size();
		for(int i=0; i<size; i++){
			if(queues.get(i).getTag() == tag){
				return queues.get(i);
			}
		}
		return null;
	}
}
