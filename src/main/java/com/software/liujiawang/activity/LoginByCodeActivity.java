/*
 * Runs a phone-number login by one-time SMS code. Clicks on the send-code button post the phone
 * number to SendMessage, and clicks on the login button post the number and the code to
 * QuickLogin. Both replies come back through one shared callback, which tells them apart by the
 * integer tag given to doPostMap. A successful login saves the returned user fields through
 * LoginUtil and finishes with RESULT_OK. A successful send starts a one-second Timer whose task
 * posts to a main-thread Handler, which counts the button down from 60 and re-enables it at zero.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.JsonMap;
import so.software.utilslibrary.httputils.JsonParseHelper;
import so.software.utilslibrary.httputils.SingletEntity;

public class LoginByCodeActivity extends MyActivity {
    @ViewInject(click = "ItemClick", id = R.id.newlogin_iv_close)
    private ImageView newlogin_iv_close;
    @ViewInject(id = R.id.newlogin_et_account)
    private EditText newlogin_et_account;
    @ViewInject(id = R.id.loginbycode_et_code)
    private EditText loginbycode_et_code;
    @ViewInject(click = "ItemClick", id = R.id.newlogin_iv_loginbtn)
    private ImageView newlogin_iv_loginbtn;
    @ViewInject(click = "ItemClick", id = R.id.loginbycode_btn_getcode)
    private Button loginbycode_btn_getcode;


    /**
     * Tag for the send-code request. It must differ from TAG_LOGIN (1), because both replies
     * arrive in the same callback and are routed only by this value.
     */
    private final int what_sendMsg = 2;
    private final int what_flushTime = 3;
    /**
     * Seconds left before another code can be requested. It is reset to 60 by each successful send
     * and lowered once per tick by the handler.
     */
    private int yanzhenmakeyongmiao = 60;

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bycode);
        // The timer is created up front and set to null once a countdown ends. The send-code reply
        // cancels it and makes a new one, because a cancelled Timer cannot schedule again.
        timer = new Timer();
    }

    /**
     * Bound by name through the ViewInject click attributes on the close, login and get-code
     * views.
     */
    public void ItemClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.newlogin_iv_close:
                finish();
                break;
            case R.id.newlogin_iv_loginbtn:// 登录！
                // Login validation runs in order: the account must be non-empty after trimming,
                // then a valid mobile number, then the code must be non-empty. The first failure
                // shows a toast and sends no request.
                if (TextUtils.isEmpty(newlogin_et_account.getText().toString().trim())) {
                    toast.showToast(getResources().getString(R.string.newlogin_et_account_notnull));
                    return;
                }
                if (!StringUtil.isMobileNO(newlogin_et_account.getText().toString())) {
                    toast.showToast(R.string.telephoneformat);
                    return;
                }

                if (TextUtils.isEmpty(loginbycode_et_code.getText().toString().trim())) {
                    toast.showToast(getResources().getString(R.string.newlogin_et_pwd_notnull));
                    return;
                }
                // The untrimmed field texts are sent as they are.
                getData_userLogin(newlogin_et_account.getText().toString(), loginbycode_et_code.getText().toString());
                break;
            case R.id.loginbycode_btn_getcode:// 获取验证码
                if (TextUtils.isEmpty(newlogin_et_account.getText().toString())) {
                    toast.showToast(R.string.newlogin_et_account_notnull);
                    return;
                }
                if (!StringUtil.isMobileNO(newlogin_et_account.getText().toString())) {
                    toast.showToast(R.string.telephoneformat);
                    return;
                }
                // The button stays enabled until the server replies, so repeated taps before the
                // reply each send a request.
                getData_sendMsg(newlogin_et_account.getText().toString());
                break;
        }
    }

    // 获取登录接口
    private void getData_userLogin(String account, String pwd) {
        // The loading toast shown here is dismissed at the top of the callback, whatever the
        // result.
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserAccount", account);
        params.put("UserCode", pwd);
        new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/QuickLogin", "userInfo", params, TAG_LOGIN);
    }

    // 获取验证码的接口
    private void getData_sendMsg(String phone) {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/SendMessage", "userInfo", params, what_sendMsg);
    }

    public static final int TAG_LOGIN = 1;
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int flag, Object type, SingletEntity entity) {
            loadingToast.dismiss();
            // A flag of 1 means a reply was parsed and -1 means a network error. Any other flag
            // only dismisses the loading toast.
            if (flag == 1) {
                // The type is the Integer tag passed as the last argument of doPostMap; comparing
                // it with an int constant unboxes it.
                Integer tag = (Integer) type;
                List<JsonMap<String, Object>> list_JsonMap;
                String code = entity.getCode();
                String msg = entity.getMsg();
                // Only code "0" counts as success; any other code shows the server's message.
                if ("0".equals(code)) {
                    if (tag == TAG_LOGIN) {// 登录接口
                        if (code.equals("0")) {
                            JsonMap<String, Object> data;
                            list_JsonMap = JsonParseHelper
                                    .getList_JsonMap(entity.getInfo());
                            // Only the first record is used. An empty list leaves the screen open
                            // and shows nothing.
                            if (list_JsonMap.size() > 0) {
                                data = list_JsonMap.get(0);
                                MyLog.logMessage("登录返回的数据是", data + "");
                                LoginUtil.setUserId(LoginByCodeActivity.this, data.getStringNoNull("userId"));
                                LoginUtil.setLoginPhone(LoginByCodeActivity.this, data.getStringNoNull("Phone"));
                                LoginUtil.setUserName(LoginByCodeActivity.this, data.getStringNoNull("UserName"));
                                LoginUtil.setNickName(LoginByCodeActivity.this, data.getStringNoNull("realName"));
                                LoginUtil.setUserPhoto(LoginByCodeActivity.this, data.getStringNoNull("Photo"));
                                LoginUtil.setUserBirthday(LoginByCodeActivity.this, data.getStringNoNull("StrBirthday"));
                                LoginUtil.setUserPhone(LoginByCodeActivity.this, data.getStringNoNull("Phone"));
                                LoginUtil.setIsPaymentPasss(LoginByCodeActivity.this, data.getBoolean("IsPaymentpassword"));
                                toast.showToast(R.string.user_login_tv_loginok);

                                // The result is set before finish so the caller receives
                                // RESULT_OK. finish does not end this method, so the lines below
                                // still run.
                                setResult(RESULT_OK);
                                finish();

                                if (!LoginUtil.isLogin(LoginByCodeActivity.this)) {
                                    // 同步购物车的个数
                                    getMyApplication().setShoppingCarNumunlogin(getMyApplication().getShoppingCatrProCount());
                                }
                            }

                        } else {
                            toast.showToast(msg);
                        }
                    } else if (tag == what_sendMsg) {//发送验证码接口
                        if (code.equals("0")) {

                            // Only the message "ok" shows the code-sent toast, but any success
                            // code still starts the countdown.
                            if ("ok".equals(msg))
                                toast.showToast(getString(R.string.forgetpwd_tv_code_msg));
                            if (timer != null)
                                timer.cancel();
                            timer = new Timer();
                            // The first tick comes after one second and then one every second, on
                            // the Timer's own thread.
                            timer.schedule(new FulshTime(), 1000, 1000);
                            yanzhenmakeyongmiao = 60;

                            // For example, the label reads "(60s)" now, and the first tick changes
                            // it to 59.
                            loginbycode_btn_getcode.setText("(" + yanzhenmakeyongmiao + "s)后重试");
                            loginbycode_btn_getcode.setEnabled(false);
                        } else {
                            toast.showToast(msg);
                        }
                    }
                } else {
                    toast.showToast(msg);
                }
            } else if (flag == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };


    private class FulshTime extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs off the main thread, where views cannot be changed, so it only posts
            // a message for the handler.
            handler.sendEmptyMessage(what_flushTime);
        }
    }

    /**
     * Created during activity construction, so it is bound to the main thread's Looper and can
     * update the button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace from 60: ticks 1 to 59 show 59 down to 1. Tick 60 reaches 0, restores the
            // label, enables the button and stops the timer.
            yanzhenmakeyongmiao--;
            if (yanzhenmakeyongmiao <= 0) {
                loginbycode_btn_getcode.setText(R.string.forgetpwd_btn_getcode);
                loginbycode_btn_getcode.setEnabled(true);
                if (timer != null) {
                    timer.cancel();
                    // Nulling the timer lets the next send-code reply skip the cancel and create a
                    // fresh one.
                    timer = null;
                }
                return;
            }
            loginbycode_btn_getcode.setText("(" + yanzhenmakeyongmiao + "s)后重试");
        }
    };

}
