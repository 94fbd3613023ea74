// Part of the shop-server stand-in used by the tests (the real server can't be had): uploaded pictures and the APK,
// kept in memory and served back under /files/; /upload takes multipart/form-data files (aym's upload pieces).
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
			if (b == null) return Reply.notFound("没有这个文件");
			String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(name);
			return Reply.raw(type == null ? "application/octet-stream" : type, b);
		});
		ShopServer.page("/upload", Uploads::upload);
	}

	/** multipart/form-data POST: keeps each file part; answers the stored files' URLs, one a line */
	static Reply upload(Req q) {
		String text = new String(q.body(), StandardCharsets.ISO_8859_1);
		StringBuilder urls = new StringBuilder();
		if (text.indexOf("\r\n") > 0)
			for (String part : text.split(Pattern.quote(text.substring(0, text.indexOf("\r\n"))))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
				if (!m.find()) continue;
				String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				urls.append(put("upload", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin", data)).append('\n');
			}
		return Reply.raw("text/plain; charset=utf-8", (urls.length() == 0 ? "没有收到文件" : urls.toString().trim()).getBytes(StandardCharsets.UTF_8));
	}

	/** keeps the bytes and returns their absolute URL */
	static String put(String prefix, String ext, byte[] bytes) {
		String name = prefix + "-" + (next++) + "." + ext;
		files.put(name, bytes);
		return ShopServer.HOST + "/files/" + name;
	}
}
