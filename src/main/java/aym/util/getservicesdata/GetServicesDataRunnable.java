/*
 * Performs one HTTP form request on whatever thread runs it and reports back through the given
 * Handler. run encodes params, appends them to the URL for GET or writes them as a UTF-8 body for
 * POST, and reads the response on 200. It ends by sending one message whose what is 0, the HTTP
 * code, or -1 for an exception. setMsgTag must be called before run for the tag to reach arg2.
 */
package aym.util.getservicesdata;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 向服务器发送一次表单请求（GET或POST），结束后向handler发送一条Message：
 * what为0表示成功（HTTP 200），其它值表示失败；arg2为tag；obj为返回内容，失败时为错误信息（不为null）
 */
public class GetServicesDataRunnable implements Runnable {

	/**
	 * One 20-second limit applies to both connecting and reading.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private String ip;
	private String actionName;
	private Map<String, String> params;
	private Handler handler;
	private boolean isGet;
	private int msgTag;

	public GetServicesDataRunnable(String ip, String actionName, Map<String, String> params, Handler handler, boolean isGet) {
		this.ip = ip;
		this.actionName = actionName;
		this.params = params;
		this.handler = handler;
		this.isGet = isGet;
	}

	/**
	 * 返回Message的arg2，用来匹配请求
	 */
	public void setMsgTag(int msgTag) {
		this.msgTag = msgTag;
	}

	@Override
	public void run() {
		int what;
		String result;
		HttpURLConnection conn = null;
		try {
			String form = encodeParams();
			String url = ip + actionName;
			if (isGet && form.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + form;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (isGet) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				byte[] body = form.getBytes("UTF-8");
				// Fixed-length mode sends Content-Length as the exact UTF-8 byte count, so exactly
				// body.length bytes must be written.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				what = 0;
				result = read(conn.getInputStream());
			} else {
				// Non-200 codes are used directly as what, so they are never 0 and receivers treat
				// them as failure. The body of an error response is not read.
				what = code;
				result = "HTTP " + code;
			}
		} catch (Exception e) {
			// -1 marks an exception such as a timeout, a bad URL or an encoding error. result then
			// holds the exception's toString, so obj is never null.
			what = -1;
			result = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		Message msg = handler.obtainMessage(what, 0, msgTag, result);
		handler.sendMessage(msg);
	}

	/**
	 * Builds key=value pairs joined by '&', with each side URL-encoded as UTF-8 and a null value
	 * sent as empty. For example, a=1 2 and b=null give "a=1+2&b=" in the map's iteration order. A
	 * null map yields an empty string.
	 */
	private String encodeParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the whole stream into memory and decodes it as UTF-8, regardless of any charset the
	 * server declares.
	 */
	private String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
