// Stands in for the Umeng share SDK's com.umeng.socialize.media.UMImage: an image to share, given by URL or as a Bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage extends BaseMediaObject {

    private final Context context;
    private Bitmap bitmap;
    private String mThumbPath;

    public UMImage(Context context, String url) {
        this.context = context;
        this.mUrl = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.IMAGE;
    }

    public boolean isUrlMedia() {
        return mUrl != null;
    }

    /** 缩略图文件路径 */
    public String getThumb() {
        return mThumbPath;
    }

    /** Bitmap 图片写入缓存目录后的文件；URL 图片为 null */
    public File asFileImage() {
        if (bitmap == null) {
            return null;
        }
        try {
            File file = File.createTempFile("umeng_share", ".jpg", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(BitmapUtils.bitmap2Bytes(bitmap));
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Bitmap 图片的 JPEG 字节；URL 图片为 null（不下载） */
    public byte[] toByte() {
        return BitmapUtils.bitmap2Bytes(bitmap);
    }

    public byte[] asBinImage() {
        return toByte();
    }
}
