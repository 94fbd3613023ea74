/*
 * Reports whether external storage is mounted with read and write access.
 */
package aym.util.sdcard;

import android.os.Environment;

/**
 * SD卡相关的工具类
 */
public class SdcardHelper {

	/**
	 * SD卡是否已挂载（可读写）
	 */
	public boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
