/*
 * Holds one upload job for UploadService: the file, its form field name, the target URL and extra
 * form fields, all fixed at construction. It also holds a progress text and a result, which the
 * service's main-thread handler writes through package-private setters. state starts at "0.00%",
 * and isFinished becomes true once any result, server reply or error text, is stored.
 */
package aym.util.upload;

import java.io.File;
import java.util.Map;

/**
 * 一个上传任务：把文件（及参数）以 multipart POST 上传到actionUrl，由UploadService执行
 */
public class UploadQueue {
	private File file;
	private String fileParam;
	private String actionUrl;
	private Map<String, String> params;
	/** 上传进度文本，如 "12.34%" */
	private String state = "0.00%";
	/** 上传结果，未结束为null；出错时以 "Error:" 或 "Exception:" 开头 */
	private String result;

	public UploadQueue(File file, String fileParam, String actionUrl, Map<String, String> params) {
		this.file = file;
		this.fileParam = fileParam;
		this.actionUrl = actionUrl;
		this.params = params;
	}

	public File getFile() {
		return file;
	}

	public String getFileParam() {
		return fileParam;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getState() {
		return state;
	}

	void setState(String state) {
		this.state = state;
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
