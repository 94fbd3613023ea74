/*
 * ImageView that loads a bitmap from a URL without blocking the UI thread. setImgUrl records the
 * latest URL, shows a memory-cache hit at once, and otherwise starts a LoadImgTask on the
 * AsyncTask thread pool. The task tries the file cache and then the network, filling the memory
 * cache and optionally the file cache. onPostExecute shows the bitmap only if the view still wants
 * that URL. Cache settings come from AsyImgConfig.
 */
package aym.view.asyimgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import aym.util.log.Log;
import aym.view.asyimgview.cache.GetImgDataTask;
import aym.view.asyimgview.util.AsyImgFileCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 异步加载网络图片的ImageView：先查内存缓存，再查文件缓存，最后从网络读取
 */
public class AsyImgView extends ImageView {
	private final String TAG = super.getClass().getSimpleName();
	/** 当前要显示的图片地址，后台读取完成时据此判断结果是否仍然需要 */
	private String imgUrl;

	public AsyImgView(Context context) {
		super(context);
	}

	public AsyImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置图片地址并异步加载；读取期间保留当前显示的图片（如默认图）
	 */
	public void setImgUrl(String url) {
		// The URL is stored even when empty, so a pending load for an earlier URL no longer
		// matches and will not replace the picture.
		this.imgUrl = url;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (AsyImgConfig.imgsCache != null) {
			Bitmap bitmap;
			synchronized (AsyImgConfig.imgsCache) {
				bitmap = AsyImgConfig.imgsCache.get(url);
			}
			// A recycled bitmap cannot be drawn, so it counts as a miss and is loaded again.
			if (bitmap != null && !bitmap.isRecycled()) {
				setImageBitmap(bitmap);
				return;
			}
		}
		// The pool executor lets many views load in parallel instead of one after another.
		new LoadImgTask(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class LoadImgTask extends GetImgDataTask<Void, Void, Bitmap> {
		private String url;

		public LoadImgTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			File file = null;
			if (!TextUtils.isEmpty(AsyImgConfig.appImgsFilesPath)) {
				// The file path is the cache directory, which per AsyImgConfig ends with a
				// separator, followed by the name AsyImgFileCacheUtil derives from the URL.
				file = new File(AsyImgConfig.appImgsFilesPath
						+ new AsyImgFileCacheUtil().imgPathToFilePath_PNG(url));
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					// A cache file that fails to decode falls through to the network load below.
					if (bitmap != null) {
						putCache(bitmap);
						return bitmap;
					}
				}
			}
			InputStream is = null;
			try {
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				is = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				if (bitmap == null) {
					return null;
				}
				putCache(bitmap);
				// A file is saved only when a cache directory is set and auto-save is on, and the
				// network image is re-encoded as full-quality PNG.
				if (file != null && AsyImgConfig.isAutoSaveFile) {
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				}
				return bitmap;
			} catch (Exception e) {
				// A bad URL, a timeout or a failed write ends here with null, so the view keeps
				// its current image.
				Log.w(TAG, "Image path error , image path " + url);
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}
		}

		/**
		 * The bitmap is keyed by the URL, the same key setImgUrl looks up.
		 */
		private void putCache(Bitmap bitmap) {
			if (AsyImgConfig.imgsCache != null) {
				synchronized (AsyImgConfig.imgsCache) {
					AsyImgConfig.imgsCache.put(url, bitmap);
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// 列表复用时该视图可能已换了地址，只显示最后一次设置的地址的图片
			if (result != null && url.equals(imgUrl)) {
				setImageBitmap(result);
			}
		}
	}
}
