/*
 * Holds a static update entry point whose body is empty, so calling it has no effect.
 */
package com.software.liujiawang.upadateversion;

import android.content.Context;

public class UpdateVersionUtils
{
    public static void    updataVersion(Context mContext ,String updateUrl){
    }
}
