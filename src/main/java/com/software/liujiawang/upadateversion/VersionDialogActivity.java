/*
 * Cancel just finishes the activity. Retry runs downloadAgain, whose callback unwraps the server's
 * XML string envelope, checks the reply through ShowGetDataError and reads the first entry of the
 * "Info" list. A non-empty VersionPath is handed to MainActivity and the dialog closes. An empty
 * list or an empty path shows the up-to-date toast and also closes the dialog. A network error
 * only shows a toast and leaves the dialog open for another try.
 */
package com.software.liujiawang.upadateversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.versionup.IVersionSelectedCallBack;
import aym.util.versionup.VersionUpdateUtil;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.ShowGetDataError;

import java.util.List;

/**
 * 新版本下载失败时，点击通知栏打开的对话框：重新下载或取消。
 * 通知不带下载地址，所以重新下载时再向服务器查询一次新版本，
 * 把地址以"upDate"交给主界面，由主界面下载并安装（与启动页选择更新的做法相同）
 */
public class VersionDialogActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; otherwise Android throws,
        // because the feature is requested after content was added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_version_dialog);
        // Touches outside the dialog window do not close it, so the user leaves only through the
        // two buttons or the back key.
        setFinishOnTouchOutside(false);
        findViewById(R.id.versiondialog_tv_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        findViewById(R.id.versiondialog_tv_retry).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                downloadAgain();
            }
        });
    }

    /**
     * 查询新版本的下载地址，交给主界面重新下载
     */
    private void downloadAgain()
    {
        // VersionUpdateUtil reports back through this callback, and isUpdate returns true only
        // after MainActivity has been started with a download path.
        VersionUpdateUtil.init(this).doSelectVersion("http://api.shop.example", "/UserWebService.asmx/SelectAnzAppVersionInfo", null, false,
                new IVersionSelectedCallBack()
                {
                    @Override
                    public void netError(String info)
                    {
                        Toast.makeText(VersionDialogActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean isUpdate(String info, String netWorkVersion, int netWorkVersionCode)
                    {
                        // 去掉服务端返回的XML外壳，只保留JSON内容
                        if (info != null && info.startsWith("<?xml"))
                        {
                            // Drops everything up to the end of the XML declaration, e.g. "<?xml
                            // ...?><string ...>{...}</string>" leaves "<string
                            // ...>{...}</string>".
                            info = info.substring(info.indexOf(">") + 1).trim();
                            if (info.startsWith("<string"))
                            {
                                info = info.substring(info.indexOf(">") + 1).trim();
                                if (info.endsWith("</string>"))
                                {
                                    // Removes the 9-character closing tag so that only the JSON
                                    // body is parsed; a reply that does not start with the
                                    // declaration is used as it is.
                                    info = info.substring(0, info.length() - "</string>".length());
                                }
                            }
                        }
                        // A false result from the code check stops here without reading the data,
                        // and the dialog stays open.
                        if (!ShowGetDataError.isCodeIsNot1(VersionDialogActivity.this, info))
                        {
                            return false;
                        }
                        List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(info, "Info");
                        // 服务器上已没有可下载的新版本
                        if (data.size() == 0 || "".equals(data.get(0).getStringNoNull("VersionPath")))
                        {
                            Toast.makeText(VersionDialogActivity.this, R.string.app_version_newest, Toast.LENGTH_SHORT).show();
                            finish();
                            return false;
                        }
                        Intent intent = new Intent(VersionDialogActivity.this, MainActivity.class);
                        intent.putExtra("upDate", data.get(0).getStringNoNull("VersionPath"));
                        // NEW_TASK with CLEAR_TOP removes the activities above an existing
                        // MainActivity, so it comes to the front carrying the extra.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return true;
                    }
                });
    }
}
