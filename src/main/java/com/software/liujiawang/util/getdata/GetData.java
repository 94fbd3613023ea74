/*
 * Sends a form-encoded POST on the calling thread and reports the result to a Handler. A 200
 * response's body is cut to the span from its first '{' to its last '}' and sent as
 * msgResultSuccess, with the caller's request number in arg1. Any other status sends
 * msgResultFailure. Exceptions send msgTimeOut or msgServerError depending on their type. Because
 * the call blocks on the network, Android requires it to run off the main thread.
 */
package com.software.liujiawang.util.getdata;

import android.os.Handler;
import android.os.Message;

import aym.util.log.Log;

import com.software.liujiawang.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class GetData {

	public static void doPost(Handler handler, String url,List<NameValuePair> params, int reqNo) {
		// A null list is replaced by an empty one, so the POST then carries an empty form body.
		if (params == null)
			params = new ArrayList<NameValuePair>();
		HttpClient httpclient = new DefaultHttpClient();
		// Each call builds a fresh client, with 15-second limits on connecting and on waiting for
		// data.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);
		HttpPost httppost = null;
		try {
			httppost = new HttpPost(url);
			 httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));//解决前台传值乱码
			Log.i("code=", ""+httppost);
			HttpResponse httpResponse = httpclient.execute(httppost);
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Log.i("code=", ""+String.valueOf(httpResponse.getStatusLine()));
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.d("GetData", "strResult:" + strResult);
				// Keeps only the outer JSON object, so "cb({"a":1})" becomes {"a":1}. A body with
				// no '{' makes substring throw, and the final catch turns that into
				// msgServerError.
				String strResult3 = strResult.substring(strResult.indexOf("{"),strResult.lastIndexOf("}") + 1);
				// reqNo travels in arg1, so one handler can serve several requests and tell their
				// replies apart.
				Message msg = handler.obtainMessage(R.id.msgResultSuccess,reqNo, 0, strResult3);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(R.id.msgResultFailure);
			}
		} catch (ClientProtocolException e) {
			// Protocol errors, connect timeouts, refused connections and socket errors all map to
			// msgTimeOut. They are caught before IOException because they are its subclasses.
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();
			Log.e("GetData", "1printStackTrace:" + e);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();
			Log.e("GetData", "2printStackTrace:" + e);
		} catch (java.net.ConnectException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();
			Log.e("GetData", "3printStackTrace:" + e);
		} catch (SocketException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();
			Log.e("GetData", "4printStackTrace:" + e);
		} catch (IOException e) {
			e.printStackTrace();
			// Any other I/O failure, including a read timeout (a SocketTimeoutException, which is
			// not a SocketException), is reported as msgServerError.
			handler.sendEmptyMessage(R.id.msgServerError);
			HttpConnection.release();
			Log.e("GetData", "5printStackTrace:" + e);
		} catch (Exception e) {
			// Catches everything else, such as a malformed url rejected by HttpPost or the
			// substring failure above.
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgServerError);
			HttpConnection.release();
			Log.e("GetData", "6printStackTrace:" + e);
		} finally {
			// Runs on every path; the body has already been read into a string, so aborting only
			// releases the connection.
			if (httppost != null)
				httppost.abort();
		}
	}
}
