package aym.util.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import aym.util.sdcard.SdcardHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 这是一个日志类，共分成七级日志，对应不同的日志重要性
 * <li>Log.VERBOSE = 2;	这个级别的日志是非重要信息，包含了很多详细信息，附带少量标记信息
 * <li>Log.DEBUG = 3; 这个级别的日志附加少量标记信息
 * <li>Log.INFO = 4; 这个级别的日志是不带标签的普通提示信息
 * <li>Log.WARN = 5; 这个级别的日志表示是具有潜在威胁的信息
 * <li>Log.ERROR = 6; 这个级别的日志表示是真实发现的异常并且不可忽视的信息
 * <li>Log.ASSERT = 7; 这个级别的日志表示一些无法预料的，且显然是错误的的信息
 * 
 * 在系统方法的基础上，又添加了开关的键值，并且在类创建的同时添加了日志级别的方法
 * 开关：带了个isShow的静态变量
 * 
 * 缺陷：没有对sdcard的卸载和插入做处理，只在init时检测sdcard
 */
public final class Log2File{
	
	/**
	 * 到底要不要显示日志信息
	 */
	private static boolean isShow = false;
	
	/**
	 * 输出日志文件的缺省等级
	 */
	private static int checkLevel = Log2File.VERBOSE;
	
	/**
	 *日志格式化控制
	 */
	private static DateFormat format;
	
	/**
	 * 程序包名
	 */
	private static String appName;
	
	/**
	 * 日志文件所在的文件夹路径，以'/'结尾
	 */
	private static String logFilePath;
	/**
	 * Entries are appended to this one file, which grows without limit.
	 */
	private static final String logFileName="AYMLog.log";
	
	/**
	 * 日志消息记录
	 */
	private static StringBuffer logSB;
	
	/**
	 * 日志描述与日志级别的映射表
	 */
	private static Map<Integer,String> types;
	static{
		// Maps each level number to the name written in each entry; a level outside 2..7 is
		// written as "null".
		types = new HashMap<Integer, String>();
		types.put(Log2File.VERBOSE, "VERBOSE");
		types.put(Log2File.DEBUG, "DEBUG");
		types.put(Log2File.INFO, "INFO");
		types.put(Log2File.WARN, "WARN");
		types.put(Log2File.ERROR, "ERROR");
		types.put(Log2File.ASSERT, "ASSERT");
	}
	
	/**
	 * 注意：任何使用这个日志类的应用，都要在启动的时候init一下
	 * @param logFilePath 日志文件所在的文件夹路径，例如: /storage/sdcard/
	 */
	public static void init(Context context, String logFilePath){
		// Without an SD card logging stays off; later card changes are not checked.
		if(!new SdcardHelper().ExistSDCard()){
			isShow = false;
			return;
		}
		if(logFilePath!=null && !"".equals(logFilePath)){
			// Ensures the folder path ends in '/', e.g. "/storage/sdcard" becomes
			// "/storage/sdcard/".
			if('/' != logFilePath.charAt(logFilePath.length()-1)){
				logFilePath += "/";
			}
			Log2File.logFilePath=logFilePath;
			PackageManager manager = context.getPackageManager();
			try {
				// On lookup failure appName keeps its old value, null on first init, and entries
				// show "null" as the source.
				appName= manager.getPackageInfo(context.getPackageName(), 0).packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			isShow = true;
			Log2File.initLogSB();
		}else{
			isShow = false;
		}
		// Created even when logging is off, so writeLogToFile never sees a null format after init.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}
	
	/****************************************************************************
	 * JUST LIKE:
	 * 
	 * TAG, MESSAGE, EXCEPTION!(FIRST ROUND:ONLY TAG AND MESSAGE)
	 ****************************************************************************/
	/**
	 * Send a {@link #VERBOSE} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void v(String tag, String msg) {
		if(isShow){
			writeLogToFile(VERBOSE,tag,msg);
		}
	}

	/**
	 * Send a {@link #DEBUG} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void d(String tag, String msg) {
		if(isShow){
			writeLogToFile(DEBUG,tag,msg);
		}
	}

	/**
	 * Send an {@link #INFO} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void i(String tag, String msg) {
		if(isShow){
			writeLogToFile(INFO,tag,msg);
		}
	}

	/**
	 * Send a {@link #WARN} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void w(String tag, String msg) {
		if(isShow){
			writeLogToFile(WARN,tag,msg);
		}
	}

	/**
	 * Send an {@link #ERROR} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void e(String tag, String msg) {
		if(isShow){
			writeLogToFile(ERROR,tag,msg);
		}
	}
	/**
	 * What a Terrible Failure: Report a condition that should never happen.
	 * The error will always be logged at level ASSERT with the call stack.
	 * Depending on system configuration, a report may be added to the
	 * {@link android.os.DropBoxManager} and/or the process may be terminated
	 * immediately with an error dialog.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	@SuppressLint("NewApi")
	public static void wtf(String tag, String msg) {
		if(isShow){
			writeLogToFile(ASSERT,tag,msg);
		}
	}

	/****************************************************************************
	 * Tools
	 ****************************************************************************/
	/**
	 * 调节日志保留
	 * @param level
	 */
	public static void isLoggable(int level){
		// Sets the lowest level that is kept; the level is not validated.
		checkLevel = level;
	}
	
	/**
	 * 使用缓冲区，把消息放到内存中
	 * 注意到类属性都是private的，数据修改的线程安全
	 * @param level
	 * @param tag
	 * @param msg
	 */
	private static synchronized void writeLogToFile(int level, String tag,String msg){
		// Levels below checkLevel are dropped, e.g. with checkLevel 5 only WARN, ERROR and ASSERT
		// are written.
		if(logFilePath==null || level<checkLevel){
			return;
		}
		// 先将日志数据放到缓冲区
		if(logSB == null){
			// The buffer is set to null after each flush, so it is rebuilt here for every entry.
			Log2File.initLogSB();
		}
		// Each entry starts with a "--" line, then level, time and package name separated by tabs,
		// then the message; tag is not written.
		String logInfo = "--";
		logInfo += "\n";
		//等级
		logInfo += types.get(level) + "\t";
		//时间
		logInfo += format.format(new Date()) + "\t";
		//来源
		logInfo += appName + "\t";
		//内容
		logInfo += msg;
		logInfo += "\n";
		logSB.append(logInfo);
		
		// 立即将日志信息写入文件中
		Log2File.flushLogSBToFile();
	}
	
	/**
	 * 初始化日志缓冲区，日志文件不存在时创建它
	 * 这个方法需要同步，否则多个线程同时init，会导致logSB被重复创建并赋值
	 */
	public static synchronized void initLogSB(){
		// Resets the buffer, dropping anything not yet flushed.
		logSB = new StringBuffer();
		try {
			File logFile = new File(logFilePath+logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 日志缓冲区数据的同步：追加写入文本文件
	 */
	public static synchronized void flushLogSBToFile() {
		try {
			File logFile = new File(logFilePath+logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}

			if (logSB != null && (!"".equals(logSB.toString()))) {
	            // Opens in append mode so earlier entries in the file are kept.
	            PrintWriter writer = new PrintWriter(new FileOutputStream(logFile, true));
	            writer.println(logSB.toString());
	            writer.close();
				// 将缓冲区内的数据清除掉
				logSB = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/****************************************************************************
	 * LOG LEVEL
	 * <li>Log.VERBOSE = 2;
	 * <li>Log.DEBUG = 3;
	 * <li>Log.INFO = 4;
	 * <li>Log.WARN = 5;
	 * <li>Log.ERROR = 6;
	 * <li>Log.ASSERT = 7;
	 ****************************************************************************/
	/**
	 * 日志等级
	 */
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;
}
