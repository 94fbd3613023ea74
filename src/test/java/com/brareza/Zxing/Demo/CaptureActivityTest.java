/*
 * Renders text as a 300 by 300 QR picture with ZXing's QRCodeWriter, saves it as a PNG for
 * CameraStandIn and starts CaptureActivity on it. The tests then follow the MainActivity result
 * screen for a product code and for a bookmark. They also check the hint shown for a picture with
 * no code.
 */
package com.brareza.Zxing.Demo;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brareza.Zxing.Demo.camera.CameraStandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.software.liujiawang.R;
import com.software.liujiawang.activity.MyProductInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The QR scan of the older home page: the camera stand-in shows a picture, the scanner decodes it, the result screen acts on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {
	/** points the camera at a QR picture of the text (a blank picture for null) and starts the scanner */
	private static CaptureActivity scan(String text) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		// For null, an empty BitMatrix leaves the picture all white; the UTF-8 hint lets non-ASCII
		// text such as the bookmark title be encoded.
		BitMatrix m = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// Each set module becomes one black pixel.
		for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) if (m.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
		File png = File.createTempFile("scan", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A static field, so it must be set before the scanner starts.
		CameraStandIn.picturePath = png.getPath();
		return start(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
	}

	@Test
	public void productCodeOpensTheProductDetail() throws Exception {
		startServer();
		// The scanner starts MainActivity with the decoded text; that intent is started here to
		// get the result screen.
		MainActivity result = start(MainActivity.class, nextStarted(scan("690100000101")));
		// The product lookup goes to the server, so the detail screen starts only later.
		waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
		Intent detail = nextStarted(result);
		assertEquals(MyProductInfoActivity.class.getName(), detail.getComponent().getClassName());
		// msg2 carries the product id found for the scanned code.
		assertEquals("101", detail.getStringExtra("msg2"));
	}

	@Test
	public void bookmarkShowsTitleAndOpensItsLink() throws Exception {
		// The MEBKM text carries a TITLE field and a URL field.
		MainActivity result = start(MainActivity.class, nextStarted(scan("MEBKM:TITLE:六家旺;URL:http://m.shop.example/;;")));
		assertEquals("六家旺", texts(result.findViewById(R.id.a_m_sm_title)).get(0));
		click(result, R.id.a_m_sm_http);
		Intent browser = nextStarted(result);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://m.shop.example/"));
	}

	@Test
	public void pictureWithoutCodeAsksToAimAgain() throws Exception {
		CaptureActivity capture = scan(null);
		assertEquals("未识别到二维码，请对准后重试", texts(capture.findViewById(R.id.capture_tv_hint)).get(0));
		// No result screen is started for a picture without a code.
		assertNull(shadowOf(capture).getNextStartedActivity());
	}
}
