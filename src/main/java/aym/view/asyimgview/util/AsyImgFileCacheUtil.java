/*
 * Maps an image address to a cache file name: the MD5 digest of the address's UTF-8 bytes as
 * lowercase hex, followed by .png.
 */
package aym.view.asyimgview.util;

import java.security.MessageDigest;

/**
 * 图片地址与缓存文件名的对应
 */
public class AsyImgFileCacheUtil {

	/**
	 * 图片地址转为缓存文件名（相对于缓存目录）：地址的MD5加 .png
	 */
	public String imgPathToFilePath_PNG(String imgUrl) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(imgUrl.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff stops bytes above 0x7f from sign-extending, so each byte gives exactly
				// two hex digits and the name is 32 characters plus .png.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.append(".png").toString();
		} catch (Exception e) {
			// MD5 与 UTF-8 总是可用，此处只为满足受检异常
			return Integer.toHexString(imgUrl.hashCode()) + ".png";
		}
	}
}
