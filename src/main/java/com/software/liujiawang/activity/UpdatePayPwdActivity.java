/*
 * Sets or changes the payment password in two steps on one screen. The first step takes a name, an
 * ID card number, the logged-in user's phone and an SMS code; the second takes the new password
 * twice. getCode asks the server to send a code, nextStep checks the first-step fields and posts
 * them for certification, and sureSubmit checks and posts the new password. All three requests
 * report to the shared callBackResult, which branches on the request code: it starts the resend
 * countdown, swaps step one for step two, or records the new state and closes the screen. The
 * countdown runs on a Timer whose FulshTime task posts to handler once a second, and handler
 * lowers yanzhenmakeyongmiao until it reaches zero.
 */
package com.software.liujiawang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.IDCardValidate;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 修改支付密码界面
 */
public class UpdatePayPwdActivity extends AymActivity implements
        TextWatcher {
    /**
     * Views are bound by the ViewInject annotation. The click attributes name the public methods
     * getCode, nextStep and sureSubmit, so renaming those methods breaks the button wiring.
     */
    @ViewInject(id = R.id.udpatepwd_et_phone)
    private EditText udpatepwd_et_phone;
    @ViewInject(id = R.id.updatepwd_et_code)
    private EditText etCode;
    @ViewInject(id = R.id.updatepwd_et_pwd)
    private EditText etPwd;
    @ViewInject(id = R.id.updatepwd_et_repwd)
    private EditText etRepwd;
    @ViewInject(id = R.id.updatepwd_btn_getcode, click = "getCode")
    private TextView btnGetCode;
    @ViewInject(id = R.id.updatepwd_btn_nextstep, click = "nextStep")
    private TextView btnNextStep;
    @ViewInject(id = R.id.updatepwd_btn_sumit, click = "sureSubmit")
    private TextView btnSureSubmit;
    /**
     * llStep1 and llStep2 are the two halves of the flow. Only a successful certification reply
     * hides the first and shows the second.
     */
    @ViewInject(id = R.id.updatepwd_ll_step1)
    private LinearLayout llStep1;
    @ViewInject(id = R.id.updatepwd_ll_step2)
    private LinearLayout llStep2;
    @ViewInject(id = R.id.setpwd_tv_name)
    private EditText setpwd_tv_name;
    @ViewInject(id = R.id.setpwd_et_idcard)
    private EditText setpwd_et_idcard;

    /**
     * Seconds left before the get-code button is enabled again. handler lowers it by one on each
     * tick, and the send-code success path resets it to 120.
     */
    private int yanzhenmakeyongmiao = 120;// 验证码有效时间120秒
    // 定时器
    private Timer timer;
    /**
     * True when the caller passes extra msg3. It selects the update title, locks the prefilled
     * name and ID fields, skips the local ID format check in nextStep, and makes GetCertification
     * send extra msg4 as the card number.
     */
    boolean isMatch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pay_pwd);
        // A missing extra defaults to false, which gives the set-password title with editable name
        // and ID fields.
        isMatch = getIntent().getBooleanExtra("msg3", false);
        if (isMatch) {
            initActivityTitle(getResources().getString(R.string.title_activity_update_pay_pwd), true);
            setpwd_tv_name.setText(getIntent().getStringExtra("msg1"));
            setpwd_et_idcard.setText(getIntent().getStringExtra("msg2"));
            setpwd_tv_name.setEnabled(false);
            setpwd_et_idcard.setEnabled(false);
        } else {
            initActivityTitle(getResources().getString(R.string.title_activity_set_pay_pwd), true);
        }
        // The phone always comes from the stored login and cannot be edited, so the code request
        // and the certification both use that number.
        udpatepwd_et_phone.setText(LoginUtil.getUserPhone(this));
        udpatepwd_et_phone.setEnabled(false);
        // This timer has no task yet. The send-code success path cancels it and schedules a fresh
        // one.
        timer = new Timer();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables next step only when the trimmed code is exactly six characters. For example,
        // 12345 leaves the button grey and disabled, while 123456 turns it red and enabled.
        if (TextUtils.isEmpty(etCode.getText().toString().trim())
                || etCode.getText().toString().trim().length() != 6) {
            btnNextStep.setBackgroundResource(R.drawable.round_corner_bg_gray);
            btnNextStep.setEnabled(false);

        } else {
            btnNextStep.setBackgroundResource(R.drawable.red_round_corner_bg);
            btnNextStep.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 点击获取验证码
     *
     * @param view
     */
    public void getCode(View view) {
        String userName = LoginUtil.getUserName(this);
        String phone = udpatepwd_et_phone.getText().toString();
        getData_sendMsg(userName, phone);
    }

    /**
     * 网络请求发送验证码
     *
     * @param useraccount 用户账号
     * @param phone       手机号码
     */
    private void getData_sendMsg(String useraccount, String phone) {
        // The loading toast stays up until callBackResult dismisses it when any reply arrives.
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("userName", useraccount);
        // what_sendMsg is passed as the request code so the shared callback can tell this reply
        // apart from the others.
        new GetDataUtil(callBackResult).doPostMap(
                "/UserWebService.asmx/SendMessagePasswrod", "data", map, what_sendMsg);
    }

    /**
     * These are request codes passed to doPostMap and compared in callBackResult. what_flushTime
     * is what FulshTime posts, though handler does not read msg.what.
     */
    private final int what_flushTime = 1;
    private final int what_sendMsg = 2;
    private final int what_checkCode = 3;
    private final int what_submit = 4;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread that created the handler, so it may touch btnGetCode even
            // though the ticks come from the Timer thread. It decrements first: starting from 120,
            // the first tick shows 119 and the 120th tick reaches 0 and restores the button.
            yanzhenmakeyongmiao--;
            if (yanzhenmakeyongmiao <= 0) {
                btnGetCode.setText(R.string.forgetpwd_btn_getcode);
                btnGetCode.setEnabled(true);
                // Cancelling and clearing the timer stops further ticks, so the counter is not
                // pushed below zero.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else {
                btnGetCode.setText("(" + yanzhenmakeyongmiao + "s)后重试");
            }
        }
    };

    /**
     * 点击“下一步”按钮
     *
     * @param view
     */
    public void nextStep(View view) {
        // The checks run in order and stop at the first failure, showing one message: name, ID, ID
        // format, phone, then code.
        if (TextUtils.isEmpty(setpwd_tv_name.getText().toString().trim())) {
            toast.showToast(R.string.setpwd_tv_name_notnull);
        } else if (TextUtils.isEmpty(setpwd_et_idcard.getText().toString().trim())) {
            toast.showToast(R.string.setpwd_et_idcard_notnull);
        } else if (!isMatch && !TextUtils.isEmpty(setpwd_et_idcard.getText().toString().trim())
                && !"right".equals(IDCardValidate.IDCardValidate(setpwd_et_idcard.getText().toString().trim()))) {
            // IDCardValidate returns "right" for an accepted number. Otherwise its return value is
            // shown as the error, or a generic invalid-ID string is shown when it returns an empty
            // one.
            String idCard = IDCardValidate.IDCardValidate(setpwd_et_idcard.getText().toString().trim());
            if ("".equals(idCard)) {
                toast.showToast(getString(R.string.user_reg_tv_idcardno_invalidation));
            } else {
                toast.showToast(IDCardValidate.IDCardValidate(setpwd_et_idcard.getText().toString().trim()));
            }
        } else if (TextUtils.isEmpty(udpatepwd_et_phone.getText().toString().trim())) {
            toast.showToast(R.string.u_f_p_alerm_infonull);
        } else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            toast.showToast(R.string.u_f_p_alerm_yanzhengnull);
        } else {
            // Every field is trimmed before it is sent.
            GetCertification(setpwd_tv_name.getText().toString().trim(), udpatepwd_et_phone.getText()
                    .toString().trim(), etCode.getText().toString().trim(), setpwd_et_idcard.getText().toString().trim());
        }
    }

    /**
     * 调用接口验证身份证
     *
     * @param compellation
     * @param phone
     * @param code
     * @param idcardNo
     */
    private void GetCertification(String compellation, String phone, String code, String idcardNo) {
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Compellation", compellation);
        map.put("Phone", phone);
        map.put("Code", code);
        // In the match case the card number comes from extra msg4, not from the disabled ID field,
        // which was filled from msg2.
        if (isMatch) {
            map.put("CardNo", getIntent().getStringExtra("msg4"));
        } else {
            map.put("CardNo", idcardNo);
        }
        map.put("UserName", LoginUtil.getUserName(this));
        // The reply comes back as what_checkCode, and only a success code moves the screen to step
        // two.
        new GetDataUtil(callBackResult).doPostMap(
                "/VendorWebService.asmx/GetCertification", "data", map, what_checkCode);
    }

    /**
     * 点击“确认”按钮
     *
     * @param view
     */
    public void sureSubmit(View view) {
        // Both entries must be non-empty and equal after trimming, and the password field must
        // hold at least six characters, before setNewPwd is called.
        if (TextUtils.isEmpty(etPwd.getText().toString().trim())
                || TextUtils.isEmpty(etRepwd.getText().toString().trim())) {
            toast.showToast(R.string.u_p_u_alerm_pwd);
        } else if (!etPwd.getText().toString().trim()
                .equals(etRepwd.getText().toString().trim())) {
            toast.showToast(R.string.u_p_u_alerm_renpwd);
        } else if (etPwd.length() < 6 || etPwd.length() < 6) {
            toast.showToast("密码" + getString(R.string.user_reg_numbershort));
        } else {
            setNewPwd(etPwd.getText().toString().trim());// 设置新的密码
        }
    }

    /**
     * 网络请求设置支付密码
     *
     * @param passwrod
     */
    private void setNewPwd(String passwrod) {
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        // Posts the stored user id with the new password under what_submit.
        map.put("UserId", LoginUtil.getUserId(this));
        map.put("Passwordone", passwrod);
        new GetDataUtil(callBackResult).doPostMap(
                "/VendorWebService.asmx/GetPaymentPawss", "data", map, what_submit);
    }

    /**
     * 网络请求回调
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int result, Object object, SingletEntity entity) {
            // The loader is dismissed before any branch, so every reply, including failures,
            // clears it.
            loadingToast.dismiss();
            // A result of 1 means a reply to inspect, and -1 shows the network error. Any other
            // value only clears the loader.
            if (result == 1) {
                // object is the request code given to doPostMap. It is unboxed when compared with
                // the what constants.
                Integer requestType = (Integer) object;
                String code = entity.getCode();
                String msg = entity.getMsg();
                // Server code "0" marks success. Any other code shows the server's msg and leaves
                // the screen as it was.
                if ("0".equals(code)) {
                    if (requestType == what_sendMsg) {
                        if (code.equals("0")) {// 发送验证码成功
                            // The confirmation toast appears only when msg is "ok", but the
                            // countdown starts for any success reply.
                            if ("ok".equals(msg)) {
                                toast.showToast(getString(R.string.forgetpwd_tv_code_msg));
                            }
                            // The earlier countdown is cancelled first, so a second send does not
                            // leave two timers lowering the same counter by two each second.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timer.schedule(new FulshTime(), 1000, 1000);// 延迟1s，每隔1s刷新TextView的秒数。
                            // Reset to 120 so the button reads (120s) now and is enabled again
                            // after 120 ticks.
                            yanzhenmakeyongmiao = 120;// 验证码重置时间
                            btnGetCode.setText("("
                                    + yanzhenmakeyongmiao + "s)后重试");
                            btnGetCode.setEnabled(false);
                        } else {
                            toast.showToast(msg);
                        }
                    } else if (requestType == what_checkCode) {

                        llStep1.setVisibility(View.GONE);
                        llStep2.setVisibility(View.VISIBLE);

                    } else if (requestType == what_submit) {
                        toast.showToast(msg);
                        // Records locally that the user now has a payment password, which the log
                        // line reads back, before the screen closes.
                        LoginUtil.setIsPaymentPasss(UpdatePayPwdActivity.this, true);
                        Log.e("修改支付密码或者增加支付密码结果", LoginUtil.getIsPaymentPasss(UpdatePayPwdActivity.this) + "");
                        finish();
                    }
                } else {
                    toast.showToast(msg);
                }
            } else if (result == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    /**
     * 定时器任务，每一秒刷新一次”
     */
    private class FulshTime extends TimerTask {

        /**
         * Runs on the Timer's background thread, so it only posts a message and leaves the view
         * update to handler.
         */
        @Override
        public void run() {
            handler.sendEmptyMessage(what_flushTime);
        }
    }
}
