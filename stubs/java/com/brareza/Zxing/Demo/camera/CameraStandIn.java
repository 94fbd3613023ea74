// Stands in for the device camera: the QR scanner (CaptureActivity) gets one picture file in place of the camera's frames.
package com.brareza.Zxing.Demo.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
        return BitmapFactory.decodeFile(picturePath);
    }
}
