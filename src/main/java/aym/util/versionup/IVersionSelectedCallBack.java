package aym.util.versionup;

/**
 * 查询版本的回调，在主线程调用
 */
public interface IVersionSelectedCallBack {

	/**
	 * 查询失败
	 * @param info 错误信息
	 */
	public void netError(String info);

	/**
	 * 查询成功
	 * @param info 服务器返回的原文
	 * @param netWorkVersion 本地应用的versionName，用来与服务器的版本比较
	 * @param netWorkVersionCode 本地应用的versionCode
	 * @return 是否可以下载
	 */
	public boolean isUpdate(String info, String netWorkVersion, int netWorkVersionCode);
}
