/*
 * Process-wide upload handler that drives a ProgressDialog passed to init and keeps the last
 * upload result. State messages (what 4) put the progress text on the dialog and show it. Result
 * messages (what 3) dismiss it, store the result string and broadcast ACTION_NAME through the
 * dialog's context. reslt restores the default result and drops the singleton, so the next
 * getHandler builds a new one.
 */
package aym.view.uploadvideoorimg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import aym.util.log.Log;

/**
 * 此类要对 视频和图片 统一使用
 */
public class UploadHandler extends Handler{
	private static UploadHandler handler;

	/** 显示上传进度的ProgressDialog*/
	private ProgressDialog pd;

	/**该类的标识 **/
	private final String TAG = super.getClass().getSimpleName();

	/**返回结果信息*/
	private String msg;

	/**是否为上传状态*/
	private boolean pdIsShow;

	public final String ACTION_NAME = "UploadedBR";

	/**返回结果*/
	public final int what_result = 3;
	/**消息内容, 进度*/
	public final int what_state = 4;
	
	private UploadHandler(){
		msg = "Error:取消上传";
	}
	
	/**获取实例*/
	public static UploadHandler getHandler() {
		if (handler == null) {
			handler = new UploadHandler();
		}
		
		return handler;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case what_result:
			if( pd != null ) pd.dismiss();
			pdIsShow = false;
			
			// 记录上传结果
			String obj = (String)msg.obj;
			Log.i(TAG, "上传结果 > " + obj);
			
			this.msg = (String) msg.obj;
			
			// 发送上传完成广播
			Intent it = new Intent(ACTION_NAME);
			if( pd != null ) pd.getContext().sendBroadcast(it);
			
			break;
		case what_state:
			if (pd != null) {
				String message = msg.obj.toString();
				// Progress at 99.99% or 100.00% is shown as finished uploading and awaiting
				// processing.
				if("99.99%".equals(message) || "100.00%".equals(message)){
					pd.setMessage("已上传结束，正在处理中，请稍候...");
				}else{
					pd.setMessage("已上传 " + message);
				}
				
				pd.show();
			}
			
			pdIsShow = true;
			
			break;
		}
		
	}
	
	
	/**初始化*/
	public synchronized void init(ProgressDialog pd) {
		this.pd = pd;
	}

	public boolean isPdIsShow() {
		return pdIsShow;
	}

	/**获取结果信息*/
	public String getMsg() {
		// While the dialog is showing, callers get an in-progress error instead of the stored
		// result.
		if(pd != null && pd.isShowing()){
			return "Error:正在上传中";
		}else{
			return msg;
		}
	}
	
	/**重置*/
	public void reslt() {
		msg = "Error:取消上传";
		pdIsShow = false;
		
		if( pd != null ) pd.dismiss();
		
		pd = null;
		handler = null;
	}
	
}
