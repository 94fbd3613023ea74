/*
 * Crash logger with one shared instance. init records a context and whatever handler is the
 * default at that moment. On an uncaught exception it writes the device model, SDK level, thread
 * name and stack trace to files/crash/crash_<time>.log and ignores any write failure. It then
 * passes the exception to the saved handler.
 */
package com.software.liujiawang;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序崩溃时把异常信息写到应用目录下的crash文件夹，再交给系统默认的处理
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static MyCrashHandler crashHandler = new MyCrashHandler();

	private Context context;

	/**
	 * 系统默认的异常处理
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return crashHandler;
	}

	public void init(Context context) {
		this.context = context;
		// If this instance were already the default, it would save itself here and pass every
		// crash back to itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
			// Names have one-second resolution, so two crashes in the same second write to the
			// same file name.
			PrintWriter writer = new PrintWriter(new FileOutputStream(new File(dir, "crash_" + time + ".log")));
			writer.println("MODEL=" + Build.MODEL + " SDK=" + Build.VERSION.SDK_INT + " THREAD=" + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
