/*
 * Gives a lazily created shared instance that manages the image cache held in AsyImgConfig's
 * static fields. Setup and full clearing are passed straight to AsyImgConfig. Removing one URL
 * drops and recycles its in-memory bitmap, then deletes its PNG file when a file cache path is
 * set.
 */
package aym.view.asyimgview.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import aym.view.asyimgview.AsyImgConfig;

import java.io.File;

public class AsyImgCacheManager {

	private static AsyImgCacheManager manager = null;

	public static AsyImgCacheManager getManager() {
		if (manager == null) {
			manager = new AsyImgCacheManager();
		}
		return manager;
	}

	public void initImgCache(boolean enableCache, int imgCacheByteSize,
			String imgCachePath, boolean isAutoSaveFile) {
		AsyImgConfig.init(enableCache, imgCacheByteSize, imgCachePath,
				isAutoSaveFile);
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		AsyImgConfig.clearCache();
	}

	public void removeOneImgCache(String imgUrl) {
		if (TextUtils.isEmpty(imgUrl)) {
			return;
		}
		// Locks on the cache map so the lookup, removal and recycle happen as one step for any
		// code that also locks on it.
		synchronized (AsyImgConfig.imgsCache) {
			Bitmap b = AsyImgConfig.imgsCache.get(imgUrl);
			if (b != null) {
				AsyImgConfig.imgsCache.remove(imgUrl);
				b.recycle();
			}
		}
		// With no file cache path configured, only the in-memory entry is removed.
		if (TextUtils.isEmpty(AsyImgConfig.appImgsFilesPath)) {
			return;
		}
		AsyImgFileCacheUtil imgFileCacheUtil = new AsyImgFileCacheUtil();
		String imgFilePath = imgFileCacheUtil.imgPathToFilePath_PNG(imgUrl);
		File file = new File(AsyImgConfig.appImgsFilesPath + imgFilePath);
		if (file.exists()) {
			file.delete();
		}
	}
}
