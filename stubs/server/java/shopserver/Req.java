// Part of the shop-server stand-in used by the tests (the real server can't be had): one request as a route sees it.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
	private final String path;
	private final ShopServer.Mode mode;
	private final Map<String, String> form, query;
	private final byte[] body;

	Req(String path, String rawQuery, String contentType, byte[] body, ShopServer.Mode mode) {
		this.path = path;
		this.mode = mode;
		this.body = body;
		this.query = parse(rawQuery);
		this.form = contentType != null && contentType.contains("form-urlencoded")
				? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
	}

	static Map<String, String> parse(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** the decoded text of a form field (AES-hex decoded in ENC mode); null if absent */
	public String field(String formKey) {
		String v = form.containsKey(formKey) ? form.get(formKey) : query.get(formKey);
		if (v == null) return null;
		return mode == ShopServer.Mode.ENC ? ShopServer.decrypt(v) : v;
	}

	/** the field as a JSON object, parsed leniently; empty if absent */
	public JsonObject obj(String formKey) {
		String v = field(formKey);
		if (v == null || v.trim().isEmpty()) return new JsonObject();
		JsonElement e = JsonParser.parseString(v);
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	public JsonArray arr(String formKey) {
		String v = field(formKey);
		if (v == null || v.trim().isEmpty()) return new JsonArray();
		JsonElement e = JsonParser.parseString(v);
		return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	public String query(String name) {
		return query.get(name);
	}

	public String path() {
		return path;
	}

	public Map<String, String> form() {
		return form;
	}

	public byte[] body() {
		return body;
	}
}
