/*
 * Stateless helpers for runtime permission checks, for launching a crop activity that writes to a
 * given Uri, and for turning gallery Uris into file paths or decoded bitmaps.
 */
package com.software.liujiawang.util.getdata;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.io.InputStream;

/**
 * 权限、图片裁剪与图片读取的工具
 */
public class Util {

	/**
	 * 是否已经有全部这些权限
	 */
	public static boolean hasPermissions(Context context, String[] permissions) {
		// An empty array returns true; the first permission that is not granted returns false.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 打开系统裁剪，把裁剪结果写到outUri，结果回到activity的onActivityResult(requestCode)
	 */
	public static void cropImageUri(Activity activity, Uri uri, Uri outUri, int aspectX, int aspectY, int outputX,
			int outputY, int requestCode) {
		// Not every device handles this implicit action, and startActivityForResult throws
		// ActivityNotFoundException when none does.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// These grants let the crop app read uri and write outUri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		// With return-data false, the result is meant to be read from outUri rather than from the
		// returned intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 把相册返回的Uri转成文件路径：file的Uri直接取路径，content的Uri查询媒体库的DATA列
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		// A null cursor, or a cursor with no rows, leaves path null.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the
				// DATA column.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 读取Uri对应的图片，读不到时返回null
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// decodeStream returns null when the data is not an image, and any exception, such as
			// a missing file, also gives null.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
