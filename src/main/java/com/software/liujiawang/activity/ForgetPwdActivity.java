/*
 * Resets a password by phone in two steps. In step 1, getCode checks the number and asks the
 * server to send an SMS code. On success, a 60-second countdown starts: a Timer posts to the
 * handler once a second, and the handler updates the button on the main thread. nextStep has the
 * server verify the code, and on success the step 1 layout is swapped for step 2. sureSubmit
 * checks that the new password was entered twice, then posts the phone and password and closes on
 * success. All three requests share callBackResult, told apart by the what tag, while the
 * TextWatcher enables the step 1 buttons only for well-formed input.
 */
package com.software.liujiawang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class ForgetPwdActivity extends AymActivity implements TextWatcher {

    @ViewInject(id = R.id.forgetpwd_et_phone)
    private EditText etPhone;
    @ViewInject(id = R.id.forgetpwd_et_code)
    private EditText etCode;
    @ViewInject(click = "getCode",id = R.id.forgetpwd_btn_getcode)
    private TextView btnGetCode;
    @ViewInject(click = "nextStep",id = R.id.forgetpwd_btn_nextstep)
    private TextView btnNextStep;

    @ViewInject(id = R.id.forgetpwd_et_pwd )
    private EditText etPwd;
    @ViewInject(id = R.id.forgetpwd_et_repwd)
    private EditText etRepwd;
    @ViewInject(click = "sureSubmit", id = R.id.forgetpwd_btn_sumit)
    private TextView btnSureSubmit;

    @ViewInject(id = R.id.forgetpwd_ll_step1)
    private  LinearLayout llStep1;
    @ViewInject(id = R.id.forgetpwd_ll_step2)
    private  LinearLayout llStep2;

    @ViewInject(id = R.id.rl_nodata)
    private RelativeLayout rlNoData;

    /**
     * 定时器对象
     */
    private Timer timer;

    /**
     * 倒计时是否进行中
     */
    private boolean counting = false;

    /**
     * 若倒计时按钮被点击，这个秒数60秒后才能再点击
     */
    private int yanzhenmakeyongmiao = 60;

    /**
     * Only what_flushTime is sent to the handler; the other three are request tags returned as
     * extraObject.
     */
    private final int what_flushTime = 1;
    private final int what_sendMsg = 2;
    private final int what_checkCode = 3;
    private final int what_submit = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        initActivityTitle(R.string.forgetpwd_title, true);

        etPhone.addTextChangedListener(this);
        etCode.addTextChangedListener(this);


        // This first timer is never scheduled; a new one replaces it when an SMS send succeeds.
        timer = new Timer();


        // Both buttons stay disabled until onTextChanged sees valid input.
        btnGetCode.setEnabled(false);
        btnNextStep.setEnabled(false);

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views even though ticks come from the Timer thread. The value set to 60 shows
     * "(60s)", the first tick shows 59, and the sixtieth tick reaches 0 and restores the button.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            yanzhenmakeyongmiao--;
            if (yanzhenmakeyongmiao <= 0) {
                btnGetCode.setText(R.string.forgetpwd_btn_getcode);
                btnGetCode.setEnabled(true);
                counting = false;
                // A tick already queued after cancel still runs and finds timer null, so the null
                // check prevents a crash.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else {
                btnGetCode.setText("(" + yanzhenmakeyongmiao + "s)后重试");
            }
        }
    };


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {

        // Both fields share this watcher, so editing either rechecks both; the code button needs
        // exactly 11 trimmed phone characters and no running countdown.
        if (!counting && !TextUtils.isEmpty(etPhone.getText().toString().trim()) && etPhone.getText().toString().trim().length() == 11) {
            btnGetCode.setEnabled(true);
        } else {
            btnGetCode.setEnabled(false);
        }

        // Next is enabled, with its red background, only for an 11-character phone and a
        // 6-character code.
        if (!TextUtils.isEmpty(etPhone.getText().toString().trim()) && etPhone.getText().toString().trim().length() == 11
                && !TextUtils.isEmpty(etCode.getText().toString().trim()) && etCode.getText().toString().trim().length() == 6) {
            btnNextStep.setBackgroundResource(R.drawable.red_round_corner_bg);
            btnNextStep.setEnabled(true);
        } else {
            btnNextStep.setBackgroundResource(R.drawable.round_corner_bg_gray);
            btnNextStep.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 获取验证码
     * @param view
     */
    public void getCode(View view) {
        // Checks the untrimmed text, unlike the watcher; StringUtil.isMobileNO does the format
        // check.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            toast.showToast(R.string.u_f_p_alerm_infonull);
            return;
        }

        if (!StringUtil.isMobileNO(etPhone.getText().toString())) {
            toast.showToast(R.string.telephoneformat);
            return;
        }
        getData_sendMsg(etPhone.getText().toString());

    }

    /**
     * 下一步
     * @param view
     */
    public void nextStep(View view) {
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            toast.showToast(R.string.u_f_p_alerm_infonull);
        } else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            toast.showToast(R.string.u_f_p_alerm_yanzhengnull);
        } else {
            checkCode(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
        }
    }

    /**
     * 确定
     * @param view
     */
    public void sureSubmit(View view) {
        if (TextUtils.isEmpty(etPwd.getText().toString().trim())
                || TextUtils.isEmpty(etRepwd.getText().toString().trim())) {
            toast.showToast(R.string.u_p_u_alerm_pwd);
            return;
        }
        if (!etPwd.getText().toString().trim()
                .equals(etRepwd.getText().toString().trim())) {
            toast.showToast(R.string.u_p_u_alerm_renpwd);
            return;
        }

        // Rejects passwords shorter than 6 characters, counted on the untrimmed text.
        if (etPwd.length() < 6 && etPwd.length() < 6) {
            toast.showToast("密码" + getString(R.string.user_reg_numbershort));
            return;
        }
        // Beyond length, the trimmed password must also pass StringUtil.isPwdNo.
        if(!TextUtils.isEmpty(etPwd.getText().toString().trim()) && !StringUtil.isPwdNo(etPwd.getText().toString().trim())){
            toast.showToast(getResources().getString(R.string.regiter_marth_pwd));
            return;
        }

        // The phone still comes from the step 1 field, hidden but kept after the layout swap; both
        // values are sent untrimmed.
        setNewPwd(etPhone.getText().toString(), etPwd.getText().toString());
    }

    /**
     * 找回密码(获取验证码)
     *
     * @param phone
     */
    private void getData_sendMsg(String phone) {
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);

        GetDataUtil getdata = new GetDataUtil(callBackResult);
        getdata.doPostMap("/UserWebService.asmx/SendMessage",
                "userInfo", map, what_sendMsg);

    }

    /**
     * 找回密码(更新数据库)
     *
     * @param phone
     * @param newpwd
     */
    private void setNewPwd(String phone, String newpwd) {
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        // The map key is sent exactly as spelled, so renaming it changes the request.
        map.put("passWrod", newpwd);

        GetDataUtil getdata = new GetDataUtil(callBackResult);
        getdata.doPostMap(
                "/UserWebService.asmx/UpdatepasswordByphotoanduserName", "data", map, what_submit);

    }
    /**
     * 验证手机号和验证码是否正确
     *
     * @param phone
     * @param yanzhengma
     */
    private void checkCode(String phone, String yanzhengma) {
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("code", yanzhengma);

        GetDataUtil getdata = new GetDataUtil(callBackResult);
        getdata.doPostMap(
                "/UserWebService.asmx/YanzhengCode", "userInfo", map, what_checkCode);

    }


    /**
     * 定时器
     */
    private class FulshTime extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts a message instead of touching
            // views.
            handler.sendEmptyMessage(what_flushTime);
        }
    }


    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int what, Object extraObject, SingletEntity config) {
            loadingToast.dismiss();
            // what 1 means a reply arrived and -1 a network error; any nonzero server code shows
            // its message and stops.
            if (what == 1) {
                int mthat = (Integer) extraObject;

                String msgcode = config.getCode();
                String msgInfo = config.getMsg();

                if (!"0".equals(msgcode)) {
                    toast.showToast(msgInfo);
                    return;
                } else {
                    // The code checked out, so step 1 is hidden and the password fields of step 2
                    // are shown.
                    if (mthat == what_checkCode) {   //根据手机号检查验证码是否正确
                        llStep1.setVisibility(View.GONE);
                        llStep2.setVisibility(View.VISIBLE);

                    } else if (mthat == what_sendMsg) {//获取验证码
                        if (msgcode.equals("0")) {
                            // The extra confirmation toast appears only when the server message
                            // matches this text exactly.
                            if ("发送成功".equals(msgInfo)) {
                                toast.showToast(getString(R.string.forgetpwd_tv_code_msg));
                            }
                            // Cancelling the old timer first keeps a single tick source; two live
                            // timers would each decrement the count and halve the countdown.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            // First tick after one second, then one every second.
                            timer.schedule(new FulshTime(), 1000, 1000);
                            counting = true;
                            yanzhenmakeyongmiao = 60;
                            btnGetCode.setText("(" + yanzhenmakeyongmiao + "s)后重试");
                            btnGetCode.setEnabled(false);
                        } else {
                            toast.showToast(msgInfo);
                        }
                    } else if(mthat == what_submit){
                        // A successful reset shows the server message and closes the screen.
                        toast.showToast(msgInfo);
                        finish();
                    }
                }
            } else if (what == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

}
