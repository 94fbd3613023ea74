/*
 * Uploads a file plus text fields as one multipart/form-data POST and reports through a Handler.
 * run first builds the body head (each text field part, then the file part's headers) and the
 * closing boundary as bytes, so the exact total length is known. It then streams head, file and
 * tail with fixed-length streaming, sending a percentage after each chunk whenever that text
 * changes. After the body it reads the reply and sends one final result message.
 */
package aym.util.uploadfile;

import android.os.Handler;
import android.os.Message;

import aym.util.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 的 POST 上传一个文件及普通参数<br>
 * 上传中向handler发送 what=whatState、obj为进度文本（如 "12.34%"）；
 * 结束时发送 what=whatResult、obj为结果文本：服务器返回的内容，
 * 服务器返回错误时以 "Error:" 开头，出现异常时以 "Exception:" 开头
 */
public class UploadFileThread implements Runnable {
	private final String TAG = super.getClass().getSimpleName();
	private Handler handler;
	private File file;
	private String fileParam;
	private String actionUrl;
	private Map<String, String> params;
	private int whatResult;
	private int whatState;

	public UploadFileThread(Handler handler, File file, String fileParam, String actionUrl,
			Map<String, String> params, int whatResult, int whatState) {
		this.handler = handler;
		this.file = file;
		this.fileParam = fileParam;
		this.actionUrl = actionUrl;
		this.params = params;
		this.whatResult = whatResult;
		this.whatState = whatState;
	}

	@Override
	public void run() {
		String result;
		HttpURLConnection conn = null;
		try {
			// A random UUID without dashes gives a boundary that is unlikely to appear inside
			// field values or file bytes.
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			// 普通参数
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append("--").append(boundary).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"\r\n\r\n");
					// Values are appended as they are, so a null value is sent as the text "null".
					sb.append(entry.getValue()).append("\r\n");
				}
			}
			// 文件部分的头
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(fileParam)
					.append("\"; filename=\"").append(file.getName()).append("\"\r\n");
			sb.append("Content-Type: application/octet-stream\r\n\r\n");
			// Head and tail are encoded as UTF-8 before they are measured, so non-ASCII names and
			// values are counted in bytes, not chars.
			byte[] head = sb.toString().getBytes("UTF-8");
			byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			long fileLength = file.length();
			// Example: a 60-byte head, a 1900-byte file and a 40-byte tail give a total of 2000.
			// Exactly that many bytes must then be written, or the fixed-length stream fails.
			long total = head.length + fileLength + end.length;

			conn = (HttpURLConnection) new URL(actionUrl).openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// 定长发送，进度即实际写出的字节
			conn.setFixedLengthStreamingMode(total);

			OutputStream os = conn.getOutputStream();
			os.write(head);
			// Progress counts the head as already sent, so the first report is above 0%.
			long sent = head.length;
			String lastState = null;
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				sent += len;
				// Continuing the example, a first read of 1000 bytes makes sent 1060, reported as
				// "53.00%". Locale.US keeps the decimal point a dot.
				String state = String.format(Locale.US, "%.2f%%", sent * 100.0 / total);
				// 进度文本有变化才发送
				if (!state.equals(lastState)) {
					lastState = state;
					handler.sendMessage(handler.obtainMessage(whatState, state));
				}
			}
			fis.close();
			os.write(end);
			os.flush();
			// The tail is never added to sent, so the loop tops out below 100%. This message
			// reports completion explicitly.
			handler.sendMessage(handler.obtainMessage(whatState, "100.00%"));
			os.close();

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				result = readAll(conn.getInputStream());
			} else {
				// A non-200 reply keeps only the status line; its body is not read.
				result = "Error:" + code + " " + conn.getResponseMessage();
			}
		} catch (Exception e) {
			Log.w(TAG, "上传失败 > " + e);
			// getMessage can be null, which gives "Exception:null".
			result = "Exception:" + e.getMessage();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Sent once on every path, after all progress messages from this thread, so the result is
		// the last message this thread queues on the handler.
		Message msg = handler.obtainMessage(whatResult, result);
		handler.sendMessage(msg);
	}

	/**
	 * Reads the whole reply into memory and decodes it as UTF-8.
	 */
	private String readAll(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toString("UTF-8");
	}
}
