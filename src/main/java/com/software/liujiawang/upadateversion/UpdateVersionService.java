/*
 * Service subclass whose response callback does nothing and whose binding always throws; its
 * private helper reads one installed package's version code.
 */
package com.software.liujiawang.upadateversion;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class UpdateVersionService extends AVersionService
{
    @Override
    public void onResponses(AVersionService service, String response)
    {

    }
    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    /**
     * @function: 获取当前app的版本号，失败时返回1
     * @return versionCode
     *
     */
    private int getVersionCode(Context context){
        int versionCode = 1;
        try {
            // Any failure, including the named package not being installed, leaves the result at
            // 1.
            versionCode = context.getPackageManager().getPackageInfo("com.software.geruite", 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 1;
        }
        return versionCode;
    }
}
