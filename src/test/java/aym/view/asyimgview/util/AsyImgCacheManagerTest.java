/*
 * Sets up AsyImgCacheManager with a 4 MiB cache under the cache dir and pre-reads three image URLs
 * starting at index 1. It then checks that the cache holds exactly the two images read, that
 * removing one leaves the other, and that clearCache empties it.
 */
package aym.view.asyimgview.util;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import aym.view.asyimgview.AsyImgConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Image cache set-up, pre-reading images from a start index onwards, removing one and clearing all. */
@RunWith(RobolectricTestRunner.class)
public class AsyImgCacheManagerTest {
	@Test
	public void preReadsIntoTheCacheThenRemovesAndClears() {
		startServer();
		AsyImgCacheManager manager = AsyImgCacheManager.getManager();
		manager.initImgCache(true, 4 * 1024 * 1024, RuntimeEnvironment.getApplication().getCacheDir() + "/imgs/", false);
		String[] urls = { "http://api.shop.example/img/a.png", "http://api.shop.example/img/b.png", "http://api.shop.example/img/c.png" };
		List<String> read = new ArrayList<String>();
		// Start index 1 skips urls[0], so only b and c are expected, in that order, each reported
		// through loadFinsh; a loadError would add an "error ..." entry and fail the list check.
		AsyImgPreReadingUrlUtil.getPreReadingImgUrl().preReadingImgs(urls, new AsyImgPreReadingUrlUtil.OnPreReadingResult() {
			public void loadFinsh(String imgUrl) { read.add(imgUrl); }
			public void loadError(String imgUrl, String msg) { read.add("error " + imgUrl); }
		}, 1, false);
		waitFor(() -> read.size() == 2);
		assertEquals(List.of(urls[1], urls[2]), read);
		// AsyImgConfig.imgsCache is the static cache the manager fills, removes from and clears.
		assertEquals(2, AsyImgConfig.imgsCache.snapshot().size());
		manager.removeOneImgCache(urls[1]);
		assertNull(AsyImgConfig.imgsCache.get(urls[1]));
		assertNotNull(AsyImgConfig.imgsCache.get(urls[2]));
		manager.clearCache();
		assertEquals(0, AsyImgConfig.imgsCache.snapshot().size());
	}
}
