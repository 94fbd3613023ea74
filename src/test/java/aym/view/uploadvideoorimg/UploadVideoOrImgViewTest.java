/*
 * Drives UploadVideoOrImgView through picking an image from the gallery and uploading it, and
 * through pressing upload with nothing picked. press starts the screen when given null and clicks
 * one of its buttons by position. The content resolver answers the picked URI with the path of a
 * temp file.
 */
package aym.view.uploadvideoorimg;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** Pick an image and upload it to the stand-in's /upload with progress; nothing in the app starts this screen. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoOrImgViewTest {
	/** starts the screen and presses its button: 0 选择, 1 拍摄, 2 预览, 3 上传 */
	private static UploadVideoOrImgView press(UploadVideoOrImgView view, int button) {
		// The extras ask for image mode, the upload URL and the form field name "file".
		if (view == null) view = start(UploadVideoOrImgView.class, new Intent(RuntimeEnvironment.getApplication(), UploadVideoOrImgView.class)
				.putExtra("isVideo", false).putExtra("actionUrl", "http://api.shop.example/upload").putExtra("fileParam", "file"));
		((ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
		return view;
	}

	@Test
	public void picksAnImageAndUploadsIt() throws Exception {
		startServer();
		// 100000 bytes from a seeded Random, so the upload can be compared byte for byte.
		File picture = File.createTempFile("photo", ".jpg");
		byte[] bytes = new byte[100000];
		new java.util.Random(15).nextBytes(bytes);
		Files.write(picture.toPath(), bytes);
		Uri picked = Uri.parse("content://gallery.example/images/15");
		// the gallery app's provider answers the picked image's file path
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, new BaseCursor() {
			// Every column maps to index 0 and getString always returns the temp file's path, so
			// any column the screen reads resolves to that file.
			public int getColumnIndexOrThrow(String column) { return 0; }
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return picture.getPath(); }
			public void close() { }
		});
		UploadVideoOrImgView view = press(null, 0);
		Intent gallery = nextStarted(view);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Delivers the gallery result with the picked URI, as if the user had chosen it.
		shadowOf(view).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("已成功获取到图片源！", ShadowToast.getTextOfLatestToast());
		press(view, 3);
		// The screen is expected to finish itself once the upload is done.
		waitFor(view::isFinishing);
		assertEquals("已上传结束，正在处理中，请稍候...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		// The "msg" extra is a URL; the file fetched from it must equal the original bytes.
		assertArrayEquals(bytes, new URL(shadowOf(view).getResultIntent().getStringExtra("msg")).openStream().readAllBytes());
	}

	@Test
	public void uploadWithoutPickingAsksForAnImage() {
		press(null, 3);
		assertEquals("请先选择图片或者录制图片！", ShadowToast.getTextOfLatestToast());
	}
}
