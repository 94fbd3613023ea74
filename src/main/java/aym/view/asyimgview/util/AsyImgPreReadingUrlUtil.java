/*
 * Preloads image URLs into AsyImgConfig.imgsCache on background tasks, either one URL or an array
 * read one image at a time. Each GetDataTask uses a bitmap already in the cache, or downloads and
 * decodes the image and stores it in the cache. It then reports "true" or "false" on post-execute
 * to whatever listener onPreReadingResult holds at that moment. For arrays, a wrapping listener
 * passes each result to the caller and starts the next read, so loads run one after another until
 * the chain ends or stopReadingImgs is called. Every call overwrites the shared fields, so only
 * the latest single read or chain gets results.
 */
package aym.view.asyimgview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import aym.util.log.Log;
import aym.view.asyimgview.AsyImgConfig;
import aym.view.asyimgview.cache.GetImgDataTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * <p>
 * Description: 将图片提前读到缓存中，可读后面的，也可倒着读，还可从中间开始读,也要由采取队列的方式，读完一张读一张
 * 并且可以结束读图
 *
 */
public class AsyImgPreReadingUrlUtil {
	private final String TAG = super.getClass().getSimpleName();
	private static AsyImgPreReadingUrlUtil preReadingImgUrl = null;

	public static AsyImgPreReadingUrlUtil getPreReadingImgUrl() {
		if (preReadingImgUrl == null) {
			preReadingImgUrl = new AsyImgPreReadingUrlUtil();
		}

		return preReadingImgUrl;
	}

	public interface OnPreReadingResult {
		void loadFinsh(String imgUrl);

		void loadError(String imgUrl, String msg);
	}

	private String[] imgUrls;
	/**
	 * When true, the chain reads backward from the start index toward 0 and does not go forward
	 * afterward.
	 */
	private boolean autoPreReadingLast = false;// 详见preReadingImgs方法
	private boolean stopReadingImgs = false;
	/**
	 * Index the chain started from, used to tell forward and backward progress apart.
	 */
	private int preReadingIndex;
	/**
	 * Index of the image the chain most recently started.
	 */
	private int currentReadingIndex;
	/**
	 * Listener every task reports to; preReadingImgs sets it to its wrapper.
	 */
	private OnPreReadingResult onPreReadingResult;
	/**
	 * Caller's listener for a chain, which the wrapper forwards to.
	 */
	private OnPreReadingResult onPreReadingResult_1;
	private String imgUrl;

	/**
	 * Replacing the listener makes results from a running chain come here, so that chain no longer
	 * advances.
	 */
	public void preReadingOneImg(String imgUrl, OnPreReadingResult lis) {
		this.onPreReadingResult = lis;
		this.imgUrl = imgUrl;
		// 预读取该图片
		new GetDataTask(imgUrl).execute();
	}

	/**
	 * The what argument must be a valid index into imgUrls, or starting the first read fails.
	 */
	public void preReadingImgs(String[] imgUrls,
			OnPreReadingResult onPreReadingResult, int what,
			boolean autoPreReadingLast) {
		this.preReadingIndex = what;
		this.currentReadingIndex = what;
		this.imgUrls = imgUrls;
		this.autoPreReadingLast = autoPreReadingLast;
		this.onPreReadingResult_1 = onPreReadingResult;
		// Clears any earlier stop so a new chain can advance.
		this.stopReadingImgs = false;
		// This wrapper replaces any listener set by preReadingOneImg, so only one chain or single
		// read reports at a time; it tells the caller's listener of each image, then reads the next.
		this.onPreReadingResult = new OnPreReadingResult() {

			@Override
			public void loadFinsh(String readingImgUrl) {
				onPreReadingResult_1.loadFinsh(readingImgUrl);
				loadNext(readingImgUrl);
			}

			@Override
			public void loadError(String readingImgUrl, String msg) {
				onPreReadingResult_1.loadError(readingImgUrl, msg);
				loadNext(readingImgUrl);
			}

			private void loadNext(String preImg) {
				if (stopReadingImgs) {
					return;
				}
				// Uses the position of the image last started by this chain; a URL that does not
				// match it gives -1, which matches none of the branches, ending the chain.
				String currentImg = imgUrls[currentReadingIndex];
				int indexStart = (preImg == null ? currentImg == null : preImg
						.equals(currentImg)) ? currentReadingIndex : -1;
				if (indexStart == preReadingIndex) {// 当前预读的是起始图片，接着读前一张或后一张
					// With 5 URLs and what=2, autoPreReadingLast true reads 2,1,0 and then stops
					// because index 0 matches no branch; with it false, the chain reads 2,3,4.
					// With what=0 it always reads forward.
					if (indexStart > 0 && autoPreReadingLast) {
						currentReadingIndex = indexStart - 1;
						new GetDataTask(imgUrls[indexStart - 1])
								.execute();
					} else if (indexStart < imgUrls.length - 1) {
						currentReadingIndex = indexStart + 1;
						new GetDataTask(imgUrls[indexStart + 1])
								.execute();
					}
				} else if (indexStart < preReadingIndex && indexStart > 0
						&& autoPreReadingLast) {
					currentReadingIndex = indexStart - 1;
					new GetDataTask(imgUrls[indexStart - 1])
							.execute();
				} else if (indexStart < imgUrls.length - 1
						&& indexStart > preReadingIndex) {
					currentReadingIndex = indexStart + 1;
					new GetDataTask(imgUrls[indexStart + 1])
							.execute();
				}
			}
		};
		// 预读取第一张图片
		new GetDataTask(imgUrls[what]).execute();
	}

	public void stopReadingImgs() {
		this.stopReadingImgs = true;
	}

	private class GetDataTask extends GetImgDataTask<Void, Void, String> {
		private String imgUrl;
		private Bitmap bitmap;

		public GetDataTask(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// doInBackground returns only "true" or "false", and the same string is passed as the
			// error message.
			if ("true".equals(result)) {
				if (onPreReadingResult != null) {
					onPreReadingResult.loadFinsh(imgUrl);
				}
			} else {
				if (onPreReadingResult != null) {
					onPreReadingResult.loadError(imgUrl, result);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// With no cache, a bitmap is still downloaded and decoded, but it is neither looked up
			// nor kept.
			if (AsyImgConfig.imgsCache != null) {
				bitmap = AsyImgConfig.imgsCache.get(imgUrl);
				if (bitmap != null) {
					return "true";
				}
			}
			InputStream is = null;
			try {
				URL url = new URL(imgUrl);
				URLConnection conn = url.openConnection();
				conn.connect();
				is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				if (AsyImgConfig.imgsCache != null) {
					synchronized (AsyImgConfig.imgsCache) {
						AsyImgConfig.imgsCache.put(imgUrl, bitmap);
					}
				}
				return "true";
			} catch (Exception e) {
				Log.w(TAG, "Image path error , image path " + imgUrl);
				return "false";
			}
		}
	}

}
