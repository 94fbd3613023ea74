/*
 * Deprecated data holder for one form request, used with the old GetServicesDataUtil. It stores
 * the request target as ip plus actionName, the form params, the GET or POST flag and the
 * callback, and gets info and isOk filled in once the request ends. No constructor is declared, so
 * every field starts at its default (null, false or 0) and is set only through setters.
 */
package aym.util.getservicesdata.old;

import java.util.Map;

/**
 * 该类已经过时，配合old.GetServicesDataUtil使用
 * 
 * 一次请求的队列：ip + actionName 为请求地址，params 为表单参数，isGet 为true时用GET否则用POST；
 * 请求结束后 info 为服务器返回的原文（失败时为错误信息），isOk 为是否请求成功
 */
@Deprecated
public class GetServicesDataQueue {

	/**
	 * 匹配请求结果用的标记，为0时由GetServicesDataUtil生成
	 */
	private int tag;
	private boolean isGet;
	private String ip;
	private String actionName;
	private Map<String, String> params;
	private GetServicesDataUtil.IGetDataCallBack callBack;
	private String info;
	private boolean isOk;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public boolean isGet() {
		return isGet;
	}

	public void setGet(boolean isGet) {
		this.isGet = isGet;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public GetServicesDataUtil.IGetDataCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(GetServicesDataUtil.IGetDataCallBack callBack) {
		this.callBack = callBack;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isOk() {
		return isOk;
	}

	public void setOk(boolean isOk) {
		this.isOk = isOk;
	}
}
