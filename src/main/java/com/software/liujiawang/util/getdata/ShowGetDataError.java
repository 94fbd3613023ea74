/*
 * Static checks on a JSON response string that read its "Code" field and, when the check fails,
 * show the "Msg" field as a toast so the caller can stop processing. Each call parses the string
 * again. isOK and isError test the same condition and return opposite results. isCodeIsNot1
 * rejects only code 1, and isOkAndCodeIsNot1 accepts only code 0.
 */
package com.software.liujiawang.util.getdata;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.toast.Toast;

import com.software.liujiawang.R;

public class ShowGetDataError
{
	private static final String TAG = "ShowGetDataError";

	public static void showNetError(Context context)
	{
		Toast.makeText(context, context.getString(R.string.neterror), 0).show();
	}

	/**
	 * 中断执行，false
	 */
	public static boolean isOK(Context context, String orginStr)
	{
		JsonMap<String, Object> maps = JsonParseHelper.getJsonMap(orginStr);
		// Any code other than -1 passes, including 1 and 0.
		if (maps.getInt("Code") != -1)
		{
			return true;
		} else
		{
			Toast.makeText(context, maps.getString("Msg"), 0).show();
			return false;
		}
	}

	/**
	 * 中断执行，true
	 */
	public static boolean isError(Context context, String orginStr)
	{
		JsonMap<String, Object> maps = JsonParseHelper.getJsonMap(orginStr);
		if (maps.getInt("Code") != -1)
		{
			return false;
		} else
		{
			Toast.makeText(context, maps.getString("Msg"), 0).show();
			return true;
		}
	}

	/**
	 * 中断执行，false
	 */
	public static boolean isCodeIsNot1(Context context, String orginStr)
	{
		JsonMap<String, Object> maps = JsonParseHelper.getJsonMap(orginStr);
		// Only code 1 is rejected and toasted; -1 and every other value return true.
		if (maps.getInt("Code") == 1)
		{
			Toast.makeText(context, maps.getString("Msg"), 0).show();
			return false;
		} else
		{
			return true;
		}
	}

	public static boolean isOkAndCodeIsNot1(Context context, String orginStr)
	{
		JsonMap<String, Object> maps = JsonParseHelper.getJsonMap(orginStr);
		// A Code read as -1, whether explicit or through the fallback given here, returns false
		// with no toast; any other non-zero code shows Msg.
		int code = maps.getInt("Code",-1);
		if(-1==code)
		{
			return false;
		}
		if (code == 0)
		{
			return true;
		} else
		{
			Toast.makeText(context, maps.getString("Msg"), 0).show();
			return false;
		}
	}
}
