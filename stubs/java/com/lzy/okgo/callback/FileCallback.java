// Stands in for OkGo's com.lzy.okgo.callback.FileCallback: saves the response body to a file, reporting progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/*
 * 注意：调用方的匿名子类里用到 getString、getApplicationContext、requestPermissions、builder、notification、
 * manager、nfm、mFile、successListener、loadingListener 等外部类的名字，这里不得声明同名成员。
 */
public abstract class FileCallback extends AbsCallback<File> {

    /** 两次进度回调的最小间隔（毫秒） */
    private static final long PROGRESS_INTERVAL = 200;

    private final String destFileDir;
    private final String destFileName;

    /**
     * Neither argument gets a default here. OkGo falls back to a download folder for an empty
     * directory, and to a name taken from the response or URL for an empty file name.
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** progress 为 0~1 的比例，networkSpeed 为字节/秒；在主线程调用 */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public File convertResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        Handler main = new Handler(Looper.getMainLooper());
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        long start = SystemClock.elapsedRealtime();
        long lastReport = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL || current == total) {
                    lastReport = now;
                    postProgress(main, current, total, now - start);
                }
            }
        }
        if (current != total) {
            // 长度未知（或与声明不符）时，结束时报一次 100%
            postProgress(main, current, current, SystemClock.elapsedRealtime() - start);
        }
        return file;
    }

    private void postProgress(Handler main, final long current, final long total, long elapsedMillis) {
        final float progress = total > 0 ? (float) current / total : 0f;
        final long speed = elapsedMillis > 0 ? current * 1000 / elapsedMillis : current;
        main.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }
}
