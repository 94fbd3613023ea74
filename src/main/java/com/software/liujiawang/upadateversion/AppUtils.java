/*
 * Opens the system installer on a downloaded apk through an ACTION_VIEW intent with the apk MIME
 * type. On Android 7.0 and later it passes a FileProvider content Uri, and on older versions a
 * file Uri.
 */
package com.software.liujiawang.upadateversion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的新版本apk
 */
public class AppUtils
{
    /**
     * 打开系统安装界面安装apk；Android 7.0起通过FileProvider提供文件
     */
    public static void installApk(Context context, File file)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 调用处传入的是ApplicationContext，需要新任务启动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // The authority must match a FileProvider declared for the app, and that provider's
            // paths must include file.
            uri = FileProvider.getUriForFile(context, "com.software.liujiawang.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else
        {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
