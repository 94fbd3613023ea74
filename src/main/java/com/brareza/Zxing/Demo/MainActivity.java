package com.brareza.Zxing.Demo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.activity.MyProductInfoActivity;
import com.software.liujiawang.util.getdata.GetDataQueue;
import com.software.liujiawang.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码后的界面
 */
public class MainActivity extends MyActivity {
    /**
     * Holds this activity so that godetail, inside the anonymous callback, can build its Intent
     * from it.
     */
    Context context;
    private LinearLayout ll;//二维码和跳转
    private TextView http;//http内容
    private TextView title;//二维码标题
    private String erweima;//二维码内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_soumiao);
        context = MainActivity.this;
        erweima = getIntent().getStringExtra("code");
        http = (TextView) findViewById(R.id.a_m_sm_http);
        title = (TextView) findViewById(R.id.a_m_sm_title);
        ll = (LinearLayout) findViewById(R.id.erwei);
        if (erweima.indexOf("MEBKM:TITLE:")>-1) {//二维码扫描结果
            // The title is taken from index 12 (after "MEBKM:TITLE:") up to the first ';'. A string with no ';' makes
            // indexOf return -1, and substring then throws.
            title.setText(erweima.substring(12, erweima.indexOf(";")));
            // The URL is everything after the first "URL:", without trailing ';'. If "URL:" is absent,
            // the text is empty.
            int urlStart = erweima.indexOf("URL:");
            String url = urlStart > -1 ? erweima.substring(urlStart + 4, erweima.length()) : "";
            while (url.endsWith(";")) {
                url = url.substring(0, url.length() - 1);
            }
            http.setText(url);
            //点击打开链接
            http.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // This action is replaced by the Intent built below.
                    intent.setAction("android.intent.action.VIEW");
                    String link = http.getText().toString();
                    Uri content_url = Uri.parse(link.startsWith("http://") || link.startsWith("https://") ? link : "http://" + link);
                    intent = new Intent("android.intent.action.VIEW", content_url);
                    startActivity(intent);
                }
            });
        } else if (erweima.indexOf("http://") == 0) {//跳转二维码扫描结果
            title.setVisibility(View.GONE);
            http.setText(erweima);
            //点击打开链接
            http.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://" + http.getText().toString().substring(7));
                    intent = new Intent("android.intent.action.VIEW", content_url);
                    startActivity(intent);
                }
            });
        } else {//产品二维码扫描结果
            // Hides the title and link area, so only the loading toast is visible while the lookup
            // runs.
            ll.setVisibility(View.GONE);
            getProductId(erweima);
        }
    }

    /**
     * The loading toast is shown here and dismissed at the end of onLoaded in both the success and
     * the error branch. The result arrives asynchronously through the callback set below.
     */
    private void getProductId(String pncode) {
        loadingToast.show();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("Params_key", "pnCode");
        paramsMap.put("pnCode", pncode);
        GetDataQueue q = new GetDataQueue();
        q.setActionName("/ProudctWebService.asmx/GetProductIdByPnCode");
        q.setParamsNoJson(paramsMap);
        q.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

            @Override
            public void onLoaded(GetServicesDataQueue q) {
                if (q.isOk()) {
                    // The product id is extracted only when this check returns true; in any other
                    // case nothing more happens besides dismissing the toast.
                    if (ShowGetDataError.isOkAndCodeIsNot1(MainActivity.this, q.getInfo())) {
                        String data = JsonParseHelper.getJsonMap(q.getInfo()).getString("Info");
                        Log.i("222", data + "");
                        // Expects "Info" to begin with one bracket character and takes the text up
                        // to the first ']': "[123]" gives "123". If there is no ']', substring
                        // receives -1 and throws.
                        String d = data.substring(1, data.indexOf(']'));
                        Log.i("222", d + "");

                        godetail(d);
                    }
                } else {
                    ShowGetDataError.showNetError(MainActivity.this);
                }
                loadingToast.dismiss();
            }

            /**
             * 跳转产品详情页面
             */
            private void godetail(String d) {
                // Passes the id as "msg2" and an empty "msg1", then calls finish so that Back does
                // not return to this screen.
                Intent toList = new Intent(context, MyProductInfoActivity.class);
                toList.putExtra("msg1", "");
                toList.putExtra("msg2", d);
                startActivity(toList);
                finish();
            }
        });
        // Queued only after the callback is attached, so the reply always has a handler.
        getDataUtil.getData(q);
    }

}
