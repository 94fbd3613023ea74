// Part of the shop-server stand-in used by the tests (the real server can't be had): the HTTP frame, wire codec,
// placeholder images, the SMS gateway and the /stub/ test hooks.
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class ShopServer {
	/** ENC: request fields are HEX(BASE64(AES(json))), Info encrypted; PLAIN: plain request JSON, plain Info;
	 *  JSON: plain (lenient) request JSON, encrypted Info; RAW: Reply.raw as is, an envelope with Info as a JSON value */
	public enum Mode { ENC, PLAIN, JSON, RAW }

	static final String HOST = "http://api.shop.example";
	private static final byte[] KEY = "KEY_PLACEHOLDER_".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "2018072420180724".getBytes(StandardCharsets.US_ASCII);
	private static final Map<String, Mode> modes = new HashMap<>();
	private static final Map<String, Endpoint> apis = new HashMap<>();
	private static final TreeMap<String, Endpoint> pages = new TreeMap<>();
	private static final Map<String, String> sms = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private static JsonObject seed;

	private ShopServer() {
	}

	/** once per JVM; Robolectric may load this class in several class loaders, hence the system property */
	public static synchronized void start() {
		if (System.getProperties().containsKey("shopserver.started")) return;
		System.setProperty("shopserver.started", "true");
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("shop.bind", "127.0.0.1"), Integer.getInteger("shop.port", 80)), 50);
			UserService.register();
			ShopServices.register();
			page("/img/", q -> Reply.raw("image/png", png(q.path().substring(5).replace(".png", ""))));
			page("/stub/sms", q -> Reply.raw("text/plain; charset=utf-8",
					String.valueOf(sms.get(q.query("phone"))).getBytes(StandardCharsets.UTF_8)));
			server.createContext("/", ShopServer::serve);
			server.start();
		} catch (BindException e) {
			// already running (another class loader, or another run of the tests)
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** path like "/UserWebService.asmx/CheckLogin"; matched without regard to case, host ignored */
	public static void api(String path, Mode mode, Endpoint e) {
		apis.put(path.toLowerCase(), e);
		modes.put(path.toLowerCase(), mode);
	}

	/** plain pages and files, by path prefix (the longest prefix wins) */
	public static void page(String pathPrefix, Endpoint e) {
		pages.put(pathPrefix, e);
	}

	public static synchronized JsonObject seed() {
		if (seed == null)
			seed = JsonParser.parseReader(new InputStreamReader(ShopServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		return seed;
	}

	/** a solid-colour PNG this server makes for the name */
	public static String imageUrl(String name) {
		return HOST + "/img/" + name + ".png";
	}

	/** "sends" an SMS: a new random 6-digit code for the phone */
	public static synchronized String smsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, code);
		return code;
	}

	public static synchronized boolean checkSms(String phone, String code) {
		return phone != null && code != null && code.equals(sms.get(phone));
	}

	/** HEX(BASE64(AES)) upper case, as the app's Info decoder expects */
	static String encrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			byte[] b64 = Base64.getEncoder().encode(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
			StringBuilder sb = new StringBuilder();
			for (byte b : b64) sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** a request field: hex of any case (whitespace ignored) → Base64 text (newlines ignored) → AES → UTF-8 */
	static String decrypt(String hex) {
		try {
			hex = hex.replaceAll("\\s", "");
			byte[] b64 = new byte[hex.length() / 2];
			for (int i = 0; i < b64.length; i++) b64[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			String text = new String(b64, StandardCharsets.US_ASCII).replaceAll("\\s", "");
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException("not an encrypted field: " + hex, e);
		}
	}

	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
		for (int y = 0; y < 160; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Mode mode = modes.get(path.toLowerCase());
		Endpoint e = apis.get(path.toLowerCase());
		if (e == null) {
			mode = Mode.RAW;
			for (Map.Entry<String, Endpoint> p : pages.descendingMap().entrySet())
				if (path.startsWith(p.getKey())) { e = p.getValue(); break; }
		}
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		if (e == null) {
			status = 404;
			out = ("no route " + path).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		} else {
			try {
				Reply r;
				synchronized (ShopServer.class) {
					r = e.handle(new Req(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body, mode));
				}
				out = r.bytes(mode);
				status = r.status;
				if (r.contentType != null) type = r.contentType;
			} catch (Exception x) {
				x.printStackTrace();
				status = 500;
				out = String.valueOf(x).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
