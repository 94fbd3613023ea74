/*
 * Holds one download job: the source URL and target path fixed at construction, plus progress and
 * outcome fields that the downloading thread writes through package-private setters. The fields
 * are volatile so another thread can poll them. isFinished turns true once any result is stored,
 * whether a success path or error text.
 */
package aym.util.download;

/**
 * 一个下载任务：把url的内容存到filePath，由DownloadService执行
 */
public class DownLoadQueue {
	private String url;
	private String filePath;
	/** 已下载字节数 */
	private volatile long loadedSize;
	/** 总字节数，服务器未给出时为-1 */
	private volatile long totalSize = -1;
	/** 下载结果，未结束为null；成功为文件路径，出错时以 "Error:" 或 "Exception:" 开头 */
	private volatile String result;

	public DownLoadQueue(String url, String filePath) {
		this.url = url;
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getLoadedSize() {
		return loadedSize;
	}

	void setLoadedSize(long loadedSize) {
		this.loadedSize = loadedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getResult() {
		return result;
	}

	void setResult(String result) {
		this.result = result;
	}

	public boolean isFinished() {
		return result != null;
	}
}
