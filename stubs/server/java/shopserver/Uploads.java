// Part of the shop-server stand-in used by the tests (the real server can't be had): uploaded pictures and the APK,
// kept in memory and served back under /files/.
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Uploads {
	private static final Map<String, byte[]> files = new HashMap<>();
	private static int next = 1;

	static void register() throws IOException {
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(apk)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write("<manifest package=\"com.software.liujiawang\" android:versionName=\"1.0\"/>".getBytes(StandardCharsets.UTF_8));
		}
		files.put("app-release.apk", apk.toByteArray());
		ShopServer.page("/files/", q -> {
			String name = q.path().substring("/files/".length());
			byte[] b = files.get(name);
			if (b == null) return Reply.html("404", "没有这个文件");
			String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(name);
			return Reply.raw(type == null ? "application/octet-stream" : type, b);
		});
	}

	/** keeps the bytes and returns their absolute URL */
	static String put(String prefix, String ext, byte[] bytes) {
		String name = prefix + "-" + (next++) + "." + ext;
		files.put(name, bytes);
		return ShopServer.HOST + "/files/" + name;
	}
}
