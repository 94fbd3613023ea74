/*
 * Scan screen. Each time it resumes, it takes one frame from CameraStandIn.takePicture, shows it,
 * and decodes it with ZXing's MultiFormatReader. Decoded text is passed to MainActivity as the
 * "code" extra and this screen finishes. With no frame it keeps waiting, and a frame without a
 * readable code shows a retry hint.
 */
package com.brareza.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareza.Zxing.Demo.camera.CameraStandIn;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.software.liujiawang.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：识别镜头画面里的二维码，把内容以"code"交给扫码结果界面(MainActivity)
 */
public class CaptureActivity extends Activity {

	private ImageView iv_preview;// 镜头画面
	private TextView tv_hint;// 扫描提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		iv_preview = (ImageView) findViewById(R.id.capture_iv_preview);
		tv_hint = (TextView) findViewById(R.id.capture_tv_hint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Capture and decode happen only in onResume, so another attempt needs the activity to
		// resume again.
		Bitmap frame = CameraStandIn.takePicture();
		// 镜头前没有画面，继续等待
		if (frame == null) {
			return;
		}
		iv_preview.setImageBitmap(frame);
		String code = decode(frame);
		if (code == null) {
			tv_hint.setText("未识别到二维码，请对准后重试");
			return;
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("code", code);
		startActivity(intent);
		// Finishing means Back from the result screen does not return to scanning.
		finish();
	}

	/**
	 * 识别画面中的二维码/条码
	 *
	 * @return 码的内容，没有识别到时为null
	 */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, read with a row stride equal to the width.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// HybridBinarizer reduces the luminance image to black and white for the readers.
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// UTF-8 decodes byte-mode text, and TRY_HARDER trades speed for more thorough searching.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(binaryBitmap, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
