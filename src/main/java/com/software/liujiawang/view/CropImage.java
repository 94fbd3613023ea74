/*
 * Returns, without starting it, a square crop intent; unlike the getdata Util.cropImageUri, it
 * sets no Uri permission flags and no output Uri.
 */
package com.software.liujiawang.view;

import android.content.Intent;
import android.net.Uri;

/**
 * 系统裁剪图片
 */
public class CropImage {

	/**
	 * 裁剪图片的Intent：1:1，150x150，裁剪结果以 "data" 的Bitmap返回
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		return intent;
	}
}
