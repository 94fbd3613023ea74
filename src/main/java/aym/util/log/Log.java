package aym.util.log;

import android.annotation.SuppressLint;

/**
 * 这是一个日志类，共分成七级日志，对应不同的日志重要性
 * <li>Log.VERBOSE = 2;	这个级别的日志是非重要信息，包含了很多详细信息，附带少量标记信息
 * <li>Log.DEBUG = 3; 这个级别的日志附加少量标记信息
 * <li>Log.INFO = 4; 这个级别的日志是不带标签的普通提示信息
 * <li>Log.WARN = 5; 这个级别的日志表示是具有潜在威胁的信息
 * <li>Log.ERROR = 6; 这个级别的日志表示是真实发现的异常并且不可忽视的信息
 * <li>Log.ASSERT = 7; 这个级别的日志表示一些无法预料的，且显然是错误的的信息
 * 
 * 在系统方法的基础上，又添加了开关的键值
 * 开关：带了个isShow的全局变量
 */
public final class Log{
	
	/**
	 * 到底要不要显示日志信息
	 */
	private static boolean isShow = true;
	
	/**
	 * 设置是否显示LOG
	 * @param isShowLog
	 */
	public static void isShowLog(boolean isShowLog) {
		// Static switch shared by every caller in the process; it stays in effect until set again.
		Log.isShow = isShowLog;
	}
	/**
	 * Same as isShowLog(boolean), kept as a setter-style name.
	 */
	public static void setIsShowLog(boolean is){
		isShowLog(is);
	}
	public static boolean isShowLog() {
		return isShow;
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
	public static int v(String tag, String msg) {
		// When the switch is off, every int-returning method here gives -1 instead of the byte
		// count from android.util.Log.
		if(isShow){
			return android.util.Log.v(tag, msg);
		}else{
			return -1;
		}
	}

	/**
	 * Send a {@link #DEBUG} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int d(String tag, String msg) {
		if(isShow){
			return android.util.Log.d(tag, msg);
		}else{
			return -1;
		}
	}

	/**
	 * Send an {@link #INFO} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int i(String tag, String msg) {
		if(isShow){
			return android.util.Log.i(tag, msg);
		}else{
			return -1;
		}
	}

	/**
	 * Send a {@link #WARN} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int w(String tag, String msg) {
		if(isShow){
			return android.util.Log.w(tag, msg);
		}else{
			return -1;
		}
	}

	/**
	 * Send an {@link #ERROR} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int e(String tag, String msg) {
		if(isShow){
			return android.util.Log.e(tag, msg);
		}else{
			return -1;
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
	public static int wtf(String tag, String msg) {
		if(isShow){
			return android.util.Log.wtf(tag, msg);
		}else{
			return -1;
		}
	}

	/****************************************************************************
	 * FOLLOWS EXCEPTION
	 ****************************************************************************/
	/**
	 * Send a {@link #VERBOSE} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int v(String tag, String msg, Throwable tr) {
		if(isShow){
			return android.util.Log.v(tag, msg, tr);
		}else{
			return -1;
		}
	}

	/**
	 * Send a {@link #DEBUG} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int d(String tag, String msg, Throwable tr) {
		if(isShow){
			return android.util.Log.d(tag, msg, tr);
		}else{
			return -1;
		}
	}

	/**
	 * Send an {@link #INFO} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int i(String tag, String msg, Throwable tr) {
		if(isShow){
			return android.util.Log.i(tag, msg, tr);
		}else{
			return -1;
		}
	}

	/**
	 * Send a {@link #WARN} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int w(String tag, String msg, Throwable tr) {
		if(isShow){
			return android.util.Log.w(tag, msg, tr);
		}else{
			return -1;
		}
	}

	/**
	 * Send an {@link #ERROR} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int e(String tag, String msg, Throwable tr) {
		if(isShow){
			return android.util.Log.e(tag, msg, tr);
		}else{
			return -1;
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
	 * @param tr An exception to log
	 */
	@SuppressLint("NewApi")
	public static int wtf(String tag, String msg, Throwable tr) {
		if(isShow){
			return android.util.Log.wtf(tag, msg, tr);
		}else{
			return -1;
		}
	}
	
	/**
	 * Handy function to get a loggable stack trace from a Throwable
	 * @param tr An exception to log
	 */
	public static String getStackTraceString(Throwable tr) {
		// Returns null, not an empty string, while logging is off, so callers must handle null.
		if(isShow){
			return android.util.Log.getStackTraceString(tr);
		}else{
			return null;
		}
	}
	
	/**
	 * Low-level logging call.
	 * @param priority The priority/type of this log message
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int println(int priority, String tag, String msg) {
		if(isShow){
			return android.util.Log.println(priority, tag, msg);
		}else{
			return -1;
		}
	}
	
	/**
	 * While the switch is off this reports false for every tag and level without asking
	 * android.util.Log.
	 */
	public static boolean isLoggable(String tag, int level) throws IllegalArgumentException {
		if(isShow){
			return android.util.Log.isLoggable(tag, level);
		}else{
			return false;
		}
	}
	
	/****************************************************************************
	 * FOLLOWS NOTHING
	 ****************************************************************************/
    public static int w(String tag,Throwable tr) {
		// Logs only the throwable with no message text.
		if(isShow){
			return android.util.Log.w(tag, tr);
		}else{
			return -1;
		}
    }
    
	public static int e(String tag, Throwable tr) {
		if(isShow){
			// Supplies a fixed message because this overload takes no msg.
			return android.util.Log.e(tag, "Log a exception", tr);
		}else{
			return -1;
		}
	}
	
	@SuppressLint("NewApi")
	public static int wtf(String tag, Throwable throwable) {
		// Forwards straight to android.util.Log.wtf, which may end the process depending on system
		// configuration.
		if(isShow){
			return android.util.Log.wtf(tag, throwable);
		}else{
			return -1;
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
	/**
	 * Same numbers as android.util.Log, so levels can be passed to println unchanged.
	 */
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;
}
