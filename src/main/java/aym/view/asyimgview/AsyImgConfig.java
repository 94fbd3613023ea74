/*
 * Static settings shared by every AsyImgView: an optional LRU memory cache of bitmaps sized in
 * bytes, an optional directory for cached image files, and whether network images are written
 * there. init replaces all three settings, so it should run before views start loading. clearCache
 * empties the memory cache and deletes .png files in the directory.
 */
package aym.view.asyimgview;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * AsyImgView 的全局配置：内存缓存与文件缓存
 */
public class AsyImgConfig {
	/** 内存缓存（按图片字节数计算大小），未开启缓存时为null */
	public static LruCache<String, Bitmap> imgsCache;
	/** 图片文件缓存目录，以分隔符结尾；为空则不做文件缓存 */
	public static String appImgsFilesPath = "";
	/** 从网络读取的图片是否自动存为文件 */
	public static boolean isAutoSaveFile;

	/**
	 * @param enableCache 是否开启内存缓存
	 * @param imgCacheSize 内存缓存大小（MB），无文件缓存
	 */
	public static void init(boolean enableCache, int imgCacheSize) {
		// Megabytes are converted to bytes, so 8 gives 8388608. Values of 2048 or more overflow
		// int.
		init(enableCache, imgCacheSize * 1024 * 1024, "", false);
	}

	/**
	 * @param enableCache 是否开启内存缓存
	 * @param imgCacheByteSize 内存缓存大小（字节）
	 * @param imgCachePath 图片文件缓存目录，为空则不缓存文件
	 * @param isAutoSaveFile 读取网络图片后是否存为文件
	 */
	public static void init(boolean enableCache, int imgCacheByteSize,
			String imgCachePath, boolean isAutoSaveFile) {
		if (enableCache) {
			imgsCache = new LruCache<String, Bitmap>(imgCacheByteSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// A bitmap's size is its row bytes times its height; for example, a 100x100
					// ARGB_8888 image takes 400*100 = 40000 bytes, so the cache limit is a byte
					// budget.
					return value.getRowBytes() * value.getHeight();
				}
			};
		} else {
			imgsCache = null;
		}
		// null becomes "", so later length checks never see null.
		appImgsFilesPath = imgCachePath == null ? "" : imgCachePath;
		AsyImgConfig.isAutoSaveFile = isAutoSaveFile;
		if (appImgsFilesPath.length() > 0) {
			new File(appImgsFilesPath).mkdirs();
		}
	}

	/**
	 * 清除内存缓存和缓存目录中的图片文件
	 */
	public static void clearCache() {
		if (imgsCache != null) {
			// The lock is the cache object itself, the same lock AsyImgView holds around its get
			// and put calls.
			synchronized (imgsCache) {
				imgsCache.evictAll();
			}
		}
		if (appImgsFilesPath.length() > 0) {
			File[] files = new File(appImgsFilesPath).listFiles();
			if (files != null) {
				for (File file : files) {
					// Only regular files whose names end in .png are deleted; subdirectories and
					// other files stay.
					if (file.isFile() && file.getName().endsWith(".png")) {
						file.delete();
					}
				}
			}
		}
	}
}
