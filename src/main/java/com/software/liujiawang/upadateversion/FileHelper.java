/*
 * Keeps the apk download directory in a static field that only the constructor sets, so
 * getDownloadApkCachePath returns null until a FileHelper has been created with a context.
 */
package com.software.liujiawang.upadateversion;

import android.content.Context;

import java.io.File;

/**
 * 新版本apk的下载目录。先new FileHelper(context)，再用getDownloadApkCachePath()取目录
 */
public class FileHelper
{
    private static String downloadApkCachePath;

    public FileHelper(Context context)
    {
        // 外部缓存目录：安装程序在7.0以下直接读文件，7.0起由FileProvider(external-path)提供
        downloadApkCachePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "apk" + File.separator;
    }

    /**
     * 下载apk存放的目录
     */
    public static String getDownloadApkCachePath()
    {
        return downloadApkCachePath;
    }
}
