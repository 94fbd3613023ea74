// Stands in for the device camera: the QR scanner (CaptureActivity) gets one picture file in place of the camera's frames.
package com.brareza.Zxing.Demo.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraStandIn {

    /** 摄像头对着的画面：一张图片文件的路径；为null时镜头前没有东西 */
    public static String picturePath;

    /**
     * 取一帧画面
     *
     * @return 画面；镜头前没有东西时为null
     */
    public static Bitmap takePicture() {
        if (picturePath == null) {
            return null;
        }
        // 自己打开和关闭文件（decodeFile 在宿主上关闭文件时出错）
        try (InputStream in = new FileInputStream(picturePath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
