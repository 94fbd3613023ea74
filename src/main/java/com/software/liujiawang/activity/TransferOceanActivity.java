/*
 * Shows the user's available and locked "Ocean" balance and transfers an entered amount to another
 * user, named by phone number, after the form checks pass. Both requests share callBackResult and
 * are told apart by the what_oneData and what_twoData tags. When the balance response has Whether
 * 0, a dialog offers to set the payment password, and either of its buttons closes this page. A
 * successful transfer shows the server message and closes the page; a failed one shows the message
 * and keeps the form open.
 */
package com.software.liujiawang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class TransferOceanActivity extends AymActivity {

    @ViewInject(id = R.id.transferocean_tv_value)
    private TextView transferocean_tv_value;

    @ViewInject(id = R.id.transfer_ocean_et_phone)
    private EditText transfer_ocean_et_phone;

    @ViewInject(id = R.id.transfer_ocean_et_changenum)
    private EditText transfer_ocean_et_changenum;

    @ViewInject(id = R.id.transfer_ocean_et_pwd)
    private EditText transfer_ocean_et_pwd;
    @ViewInject(id = R.id.transfer_ocean_tv_locking)
    private TextView transfer_ocean_tv_locking;

    @ViewInject(click = "Sure", id = R.id.transferocean_tv_sure)
    private TextView transferocean_tv_sure;
    /**
     * Request tags handed back as tempt, marking the balance load and the transfer.
     */
    private final int what_oneData = 1;
    private final int what_twoData = 2;
    /**
     * Filled from the balance response; only the value 0 opens the password dialog.
     */
    private int Whether = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_ocean);
        initActivityTitle(getResources().getString(R.string.title_activity_transfer_ocean), true);
        // The balance is requested as soon as the page opens.
        getData_Ocean();

    }


    /**
     * Both buttons close the page; confirm also opens UpdatePayPwdActivity with msg3 false.
     * Dismissing with the back key leaves the page open.
     */
    private void isMarchDialog() {
        final Dialog dialog = new Dialog(TransferOceanActivity.this, R.style.MyDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancelorder, null);
        TextView tv_dialog_cancelorder_exitcancel = (TextView) view.findViewById(R.id.exit_cancel);
        TextView tv_dialog_cancelorder_exitsure = (TextView) view.findViewById(R.id.exit_sure);
        TextView textView = (TextView) view.findViewById(R.id.cancle_tv_title);
        // The cancel-order dialog layout is reused with new title and confirm texts.
        textView.setText(getResources().getString(R.string.go_setpwd));
        tv_dialog_cancelorder_exitsure.setText(getResources().getString(R.string.exit_sure2));
        dialog.setContentView(view);

        tv_dialog_cancelorder_exitcancel
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        finish();
                    }
                });

        tv_dialog_cancelorder_exitsure
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        //修改支付密码传递携带字段
                        Intent intent = new Intent(TransferOceanActivity.this, UpdatePayPwdActivity.class);
                        intent.putExtra("msg3", false);
                        startActivity(intent);
                        finish();
                    }
                });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    public void Sure(View v) {
        // Checks run in order and stop at the first failure: phone present, phone format, amount
        // present, password present.
        if (TextUtils.isEmpty(transfer_ocean_et_phone.getText().toString().trim())) {
            toast.showToast(getResources().getString(R.string.transfer_ocean_et_phone_notnull));
            return;
        }
        // The format check gets the untrimmed text, while the request is sent the trimmed values.
        if (!StringUtil.isMobileNO(transfer_ocean_et_phone.getText().toString())) {
            toast.showToast(R.string.telephoneformat);
            return;
        }
        if (TextUtils.isEmpty(transfer_ocean_et_changenum.getText().toString().trim())) {
            toast.showToast(getResources().getString(R.string.transfer_ocean_et_changenum_notnull));
            return;
        }
        if (TextUtils.isEmpty(transfer_ocean_et_pwd.getText().toString().trim())) {
            toast.showToast(getResources().getString(R.string.transfer_ocean_et_pwd_notnull));
            return;
        }

        // Arguments go as phone, password, amount, matching the parameter order of
        // GetUserInfoOceanAttorn.
        GetUserInfoOceanAttorn(transfer_ocean_et_phone.getText().toString().trim()
                , transfer_ocean_et_pwd.getText().toString().trim()
                , transfer_ocean_et_changenum.getText().toString().trim());
    }

    private void getData_Ocean() {
        loadingToast.show();
        Map<String, Object> map_4 = new HashMap<String, Object>();
        // The balance is looked up by the logged-in user's id.
        map_4.put("userId", LoginUtil.getUserId(this));
        GetDataUtil dataUtil = new GetDataUtil(callBackResult);
        dataUtil.doPostMap("/VendorWebService.asmx/GetUserInfoOcean",
                "data", map_4, what_oneData);

    }

        private void GetUserInfoOceanAttorn(String phone, String pwd, String num) {
                 loadingToast.show();
         Map<String, Object> map_4 = new HashMap<String, Object>();
                 // Sends the user id with the phone, password and amount under the keys Phone,
                 // Pawss and Ocean.
                 map_4.put("userId", LoginUtil.getUserId(this));
         map_4.put("Phone", phone);
          map_4.put("Pawss", pwd);
         map_4.put("Ocean", num);
         GetDataUtil dataUtil = new GetDataUtil(callBackResult);
                 dataUtil.doPostMap("/VendorWebService.asmx/GetUserInfoOceanAttorn",
                       "data", map_4, what_twoData);
             }


    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int requestType, Object tempt,
                                 SingletEntity singletEntity) {
            // Dismissed on every response, including network failures.
            loadingToast.dismiss();
            if (requestType == 1) {
                Integer type = (Integer) tempt;
                final String code = singletEntity.getCode();
                final String msg = singletEntity.getMsg();
                if (type == what_oneData) {
                    // A balance response with a code other than "0" is ignored without a message.
                    if ("0".equals(code)) {
                        JsonMap<String, Object> jMap = JsonParseHelper
                                .getJsonMap(singletEntity.getInfo());
                        transferocean_tv_value.setText(jMap.getStringNoNull("AvailableOcean"));
                        // The locked amount is appended to the label text from resources.
                        transfer_ocean_tv_locking.setText(getResources().getString(R.string.transfer_ocean_tv_locking)+jMap.getStringNoNull("LockingOcean"));
                        Whether = jMap.getInt("Whether");
                        if (Whether == 0) {
                            isMarchDialog();
                        }
                    }
                } else if (type == what_twoData) {
                    // On success the page closes after the toast; on failure it stays so the form
                    // can be resubmitted.
                    if (code.equals("0")) {
                        toast.showToast(msg);
                        finish();
                    } else {
                        toast.showToast(msg);
                    }
                }
            } else if (requestType == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

}
