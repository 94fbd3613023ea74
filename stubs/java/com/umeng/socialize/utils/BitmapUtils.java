// Stands in for the Umeng share SDK's com.umeng.socialize.utils.BitmapUtils: decoding, scaling and compressing share images.
package com.umeng.socialize.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /** getBitmapOptions 解出的图片边长上限 */
    private static final int MAX_DECODE_SIDE = 1024;

    /** 读文件，按需缩小采样，使图片不小于 width x height 的前提下尽量小；读不出时为 null */
    public static Bitmap getBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, width, height);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** 等比缩放，使较长的一边为 size */
    public static Bitmap createThumb(Bitmap bitmap, float size) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        float ratio = size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** 解码这些字节用的选项：边长不超过 MAX_DECODE_SIDE */
    public static BitmapFactory.Options getBitmapOptions(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int longest = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (longest / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        opts.inSampleSize = sample;
        opts.inJustDecodeBounds = false;
        return opts;
    }

    /** JPEG 字节；bitmap 为 null 时为 null */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** 重新按 JPEG 压缩，逐步降低质量，直到不超过 maxBytes（质量最低到 10） */
    public static byte[] compressBitmap(byte[] data, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        byte[] out = data;
        for (int quality = 90; quality >= 10 && out.length > maxBytes; quality -= 10) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            out = bos.toByteArray();
        }
        bitmap.recycle();
        return out;
    }

    private static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
