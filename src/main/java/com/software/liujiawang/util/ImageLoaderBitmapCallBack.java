/*
 * Universal Image Loader listener whose only override stores each successfully loaded bitmap in
 * MyApplication under its Uri. Start, failure and cancel events keep the empty inherited handlers.
 */
package com.software.liujiawang.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.software.liujiawang.MyApplication;

/**
 * ImageLoader加载完成后把图片按地址存进MyApplication的图片缓存，下次同一地址直接显示
 */
public class ImageLoaderBitmapCallBack extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		MyApplication.getInstance().addBitmapHashMap(imageUri, loadedImage);
	}
}
