/*
 * Carries one form request for GetServicesDataUtil: the target built from ip plus actionName, the
 * form params, GET or POST, and the callback. Afterwards it receives the response text and success
 * flag, which the utility's main-thread handler writes before it invokes the callback. The tag
 * links an in-flight request to its reply message, and a zero tag is replaced by a generated one
 * when the request is sent.
 */
package aym.util.getservicesdata;

import java.util.Map;

/**
 * 一次请求的队列：请求地址、参数、回调，以及请求结束后的结果
 * <li>ip + actionName 为请求地址
 * <li>params 为表单参数
 * <li>isGet 为true时用GET，否则用POST
 * <li>请求结束后 info 为服务器返回的原文（失败时为错误信息），isOk 为是否请求成功
 */
public class GetServicesDataQueue {

	/**
	 * 请求编号，由调用方自行定义
	 */
	private int method;
	/**
	 * 匹配请求结果用的标记，为0时由GetServicesDataUtil生成
	 */
	private int tag;
	private boolean isGet;
	private String ip;
	private String actionName;
	private Map<String, String> params;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack;
	private String info;
	private boolean isOk;

	public GetServicesDataQueue() {
	}

	/**
	 * @param method 请求编号
	 * @param tag 匹配用的标记，为Integer时使用，否则由GetServicesDataUtil生成
	 * @param isGet true为GET，false为POST
	 * @param ip 服务器地址
	 * @param actionName 接口名
	 * @param params 表单参数
	 * @param callBack 请求结束后的回调
	 */
	public GetServicesDataQueue(int method, Object tag, boolean isGet, String ip, String actionName,
			Map<String, String> params, GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.method = method;
		// A tag that is not an Integer, null included, leaves the field at 0, so
		// GetServicesDataUtil.getData assigns a random one. Passing Integer 0 has the same effect.
		if (tag instanceof Integer) {
			this.tag = (Integer) tag;
		}
		this.isGet = isGet;
		this.ip = ip;
		this.actionName = actionName;
		this.params = params;
		this.callBack = callBack;
	}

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

	public GetServicesDataUtil.IGetServicesDataCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 服务器返回的原文，请求失败时为错误信息
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * The utility's handler calls setInfo and setOk before onLoaded, so inside the callback both
	 * already hold the outcome of this request.
	 */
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
