// Part of the shop-server stand-in used by the tests (the real server can't be had): a route's answer.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

public final class Reply {
	final String code, msg;
	final JsonElement info;
	final String contentType;
	final byte[] body;
	int status = 200;

	private Reply(String code, String msg, JsonElement info, String contentType, byte[] body) {
		this.code = code;
		this.msg = msg;
		this.info = info;
		this.contentType = contentType;
		this.body = body;
	}

	/** {"Code":"0","Msg":"ok","Info":...} */
	public static Reply ok(JsonElement info) {
		return of("0", "ok", info);
	}

	public static Reply ok(String msg, JsonElement info) {
		return of("0", msg, info);
	}

	public static Reply fail(String msg) {
		return of("1", msg, null);
	}

	public static Reply of(String code, String msg, JsonElement info) {
		return new Reply(code, msg, info, null, null);
	}

	/** written as it is, whatever the route's mode */
	public static Reply raw(String contentType, byte[] body) {
		return new Reply(null, null, null, contentType, body);
	}

	/** HTTP 404 with the text */
	public static Reply notFound(String text) {
		Reply r = raw("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		r.status = 404;
		return r;
	}

	public static Reply html(String title, String bodyHtml) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body>" + bodyHtml + "</body></html>";
		return raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** The envelope. ENC/JSON: Info is HEX(Base64(AES(text))); PLAIN: Info is a string holding the JSON text;
	 *  RAW: Info is the JSON value itself. A missing Info is "". */
	byte[] bytes(ShopServer.Mode mode) {
		if (body != null) return body;
		JsonObject o = new JsonObject();
		o.addProperty("Code", code);
		o.addProperty("Msg", msg);
		if (info == null || info.isJsonNull()) o.addProperty("Info", "");
		else {
			String text = info.isJsonPrimitive() ? info.getAsString() : info.toString();
			if (mode == ShopServer.Mode.RAW) o.add("Info", info);
			else if (mode == ShopServer.Mode.PLAIN) o.add("Info", new JsonPrimitive(text));
			else o.addProperty("Info", ShopServer.encrypt(text));
		}
		return o.toString().getBytes(StandardCharsets.UTF_8);
	}
}
