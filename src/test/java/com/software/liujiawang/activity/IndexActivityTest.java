/*
 * Starts the older home page against the test server and waits for its product content to appear.
 * It then checks a recommended section and a price in the rendered texts. Last, it taps the camera
 * button and checks that the next started activity is the barcode capture screen.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brareza.Zxing.Demo.CaptureActivity;
import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The older home page: nothing in the app starts it, so it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	@Test
	public void showsTheHomeAndOpensTheScanner() {
		startServer();
		IndexActivity index = start(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
		// The home data arrives after start, so the test waits for one known product title before
		// reading the whole view tree.
		waitFor(() -> texts(index.getWindow().getDecorView()).contains("纯棉T恤"));
		List<String> shown = texts(index.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("低价推荐") && shown.contains("￥268.00"));
		click(index, R.id.i_ib_camera);
		// The camera button is expected to start the scanner, so the check reads the component
		// class of the next intent the home page fired.
		assertEquals(CaptureActivity.class.getName(), nextStarted(index).getComponent().getClassName());
	}
}
