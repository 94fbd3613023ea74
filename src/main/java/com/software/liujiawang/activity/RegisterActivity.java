/*
 * Runs a two-step phone registration. In step one, getCode checks the phone number and asks the
 * server to text a code. A 60-second countdown then locks the send button. nextStep posts the
 * phone number and code for checking and, on success, hides llStep1 and shows llStep2. In step
 * two, sureSubmit checks the nickname, phone, code, both passwords and the agreement tick, then
 * posts everything to CheckRegister. The first map of the reply is saved through LoginUtil, and
 * the screen finishes with RESULT_OK. All three requests share callBackResult and are told apart
 * by the what_ codes. The countdown runs on a Timer whose task only posts to handler, which
 * updates the button on the main thread.
 */
package com.software.liujiawang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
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

/**
 * 快速注册界面
 */
public class RegisterActivity extends AymActivity implements TextWatcher {

    @ViewInject(id = R.id.register_et_phone)
    private EditText etPhone;// 手机号
    @ViewInject(id = R.id.register_et_hint_username)
    private EditText register_et_hint_username;// 昵称
    @ViewInject(id = R.id.register_et_pwd)
    private EditText etPwd;// 密码
    @ViewInject(id = R.id.register_et_repwd)
    private EditText etRepwd;// 确认密码
    @ViewInject(id = R.id.register_et_code)
    private EditText etCode;// 验证码

    @ViewInject(id = R.id.register_ll_step1)
    private LinearLayout llStep1;
    @ViewInject(id = R.id.register_ll_step2)
    private LinearLayout llStep2;

    private String name;
    /**
     * Filled at the start of sureSubmit from the trimmed password fields, then used by the checks
     * and the register request.
     */
    private String pwd;
    private String repwd;

    @ViewInject(click = "nextStep", id = R.id.register_btn_nextstep)
    private Button btnNextStep;// 继续
    @ViewInject(click = "getCode", id = R.id.register_btn_getcode)
    private TextView btnGetCode;// 验证码发送
    @ViewInject(click = "sureSubmit", id = R.id.register_btn_sumit)
    private TextView btnSureSubmit;// 完成注册

    /**
     * The agreement starts ticked (the layout's box and isRead "1"), so onoff starts true too and
     * the first tap unticks it.
     */
    private Boolean onoff=true;
    @ViewInject(click="setDefault",id = R.id.register_tv_yes)
    private TextView register_tv_yes;
    // 我已阅读
    private String isRead="1";
    private final int what_flushTime=1;
    /**
     * Request codes passed as the last argument of doPostMap and matched against obj in
     * callBackResult.
     */
    private final int what_sendMsg=2;
    private final int what_checkCode=3;
    private final int what_submit=4;
    /**
     * Cancelled and replaced on each successful send, and cancelled and set to null when the
     * countdown reaches zero.
     */
    private Timer timer;
    /**
     * Seconds left before the send button unlocks; reset to 60 on each successful send and lowered
     * by one on each handler tick.
     */
    private int yanzhenmakeyongmiao=60;

    @ViewInject(click = "setPwdVisible", id = R.id.iv_pwd_eye)
    private ImageView iv_pwd_eye;
    @ViewInject(click = "setPwdVisible", id = R.id.iv_eye)
    private ImageView iv_eye;

    @ViewInject(click="goProtocol", id = R.id.register_tv_protocol)
    private TextView tvProtocol;

    // edittext的清空点击按钮
    @ViewInject(click = "clearText", id = R.id.iv_cleartext_phone)
    private ImageView ivCleartextPhone;
    @ViewInject(click = "clearText", id = R.id.iv_cleartext_pwd)
    private ImageView ivClearPwd;
    @ViewInject(click = "clearText", id = R.id.iv_cleartext_repwd)
    private ImageView ivClearRePwd;
    @ViewInject(click = "clearText", id = R.id.iv_cleartext_uname)
    private ImageView ivClearUname;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initActivityTitle(getString(R.string.register_title), true);
        tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvProtocol.getPaint().setAntiAlias(true);
        // A timer is created up front, and each successful send-code callback cancels it and
        // makes a new one.
        timer=new Timer();
        etPhone.addTextChangedListener(this);
        etPwd.addTextChangedListener(this);
        etRepwd.addTextChangedListener(this);
    }

    /**
     * Flips the tick state, then OnOff redraws the box and updates isRead to match.
     */
    public void setDefault(View v) {
        onoff=!onoff;
        OnOff();
    }

    /**
     * isRead "1" means ticked and "2" means unticked; sureSubmit refuses to register while it is
     * "2".
     */
    public void OnOff(){
        if(onoff){
            Drawable resgister_yes = getResources()
                    .getDrawable(R.drawable.shopping_select_allyes);
            // setCompoundDrawables draws a drawable only with bounds already set, so the bounds
            // are set to its natural size first.
            resgister_yes.setBounds(0, 0,
                    resgister_yes.getMinimumWidth(), resgister_yes.getMinimumHeight());
            register_tv_yes.setCompoundDrawables(resgister_yes,
                    null, null, null);
            isRead="1";
        }else{
            Drawable resgister_yes = getResources()
                    .getDrawable(R.drawable.shopping_select_allno);
            resgister_yes.setBounds(0, 0,
                    resgister_yes.getMinimumWidth(), resgister_yes.getMinimumHeight());
            register_tv_yes.setCompoundDrawables(resgister_yes,
                    null, null, null);
            isRead="2";
        }
    }
    public void goProtocol(View view){
        startActivity(new Intent(this,RegisterProtocolActivity.class));
    }
    /**
     * get code
     * @param v
     */
    public void getCode(View v) {
        // Checks and sends the phone text as typed, without trimming, unlike nextStep and
        // sureSubmit.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            toast.showToast(R.string.u_f_p_alerm_infonull);
            return;
        } else if (!StringUtil.isMobileNO(etPhone.getText().toString())) {// 检测手机格式
            toast.showToast(R.string.telephoneformat);
            return;
        }
        getData_sendMsg(etPhone.getText().toString());
    }

    // 发送短信验证码
    private void getData_sendMsg(String phone ){
        loadingToast.show();
        Map<String,Object> map=new HashMap<>();
        map.put("phone",phone);
        // The phone number goes under the lowercase key "phone"; checkCode and goRegister use
        // capitalized keys.
        new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/SendRegisterCode","data",map,what_sendMsg);
    }
    /**
     * 验证验证码
     */
    public void nextStep(View v) {
        // Checks run in order: phone empty, phone format, code empty. The first failure shows its
        // toast and stops.
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            toast.showToast(R.string.u_f_p_alerm_infonull);
            return;
        } else if (!StringUtil.isMobileNO(etPhone.getText().toString()
                .trim())) {
            toast.showToast(R.string.telephoneformat);
            return;
        } else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            toast.showToast(R.string.u_f_p_alerm_yanzhengnull);
            return;
        }
        checkCode(etPhone.getText().toString().trim(),etCode.getText().toString().trim());
    }
    // 验证验证码
    private void checkCode(String phone,String code){
        loadingToast.show();
        Map<String,Object> map=new HashMap<>();
        map.put("Phone",phone);
        map.put("Code",code);
        // On a "0" reply the callback only switches to step two; the phone and code fields keep
        // their text for sureSubmit to send again.
        new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/SumitForgetRegistPhone","data",map,what_checkCode);
    }

    /**
     * sure and submit 点击完成确定提交
     */
    public void sureSubmit(View v) {
        // Both fields are read up front so the length, pattern and match checks below all see the
        // same trimmed values.
        pwd = etPwd.getText().toString().trim();
        repwd = etRepwd.getText().toString().trim();

        // The first failing check wins. Example: nickname "abc" is not empty but has length 3,
        // below 6, so the short-nickname toast shows and no later check runs.
        if (TextUtils.isEmpty(register_et_hint_username.getText().toString().trim())) {
            toast.showToast(R.string.user_reg_send_infoisnull2);
            return;
        } else if(!TextUtils.isEmpty(register_et_hint_username.getText().toString().trim())
                && register_et_hint_username.getText().toString().trim().length() < 6) {
            toast.showToast(R.string.user_reg_numbershort2);
            return;
        } else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            toast.showToast(R.string.u_f_p_alerm_infonull);
            return;
        } else if (!StringUtil.isMobileNO(etPhone.getText().toString().trim())) {
            toast.showToast(R.string.telephoneformat);
            return;
        } else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            toast.showToast(R.string.u_f_p_alerm_yanzhengnull);
            return;
        }
        else if (pwd.length() < 6 || repwd.length() < 6) {
            toast.showToast("密码" + getString(R.string.user_reg_numbershort));
            return;
        } else if (!(TextUtils.isEmpty(pwd) == true || (StringUtil.isPwdNo(pwd)) == true)) {
            toast.showToast(getResources().getString(R.string.regiter_marth_pwd));
            return;
        } else if (!pwd.equals(repwd)) {
            toast.showToast(R.string.user_reg_renpwdfalse);
            return;
        }else if (isRead.equals("2")) {
            toast.showToast(getString(R.string.user_reg_send_infoisnull3));
            return;
        }
        // Sends the trimmed nickname as UserName, along with the trimmed phone and code.
        goRegister(register_et_hint_username.getText().toString().trim(),pwd,etPhone.getText().toString().trim(),etCode.getText().toString().trim());
    }
    // 注册
    private void goRegister(String userName,String userPwd,String phone,String code){
        loadingToast.show();
        Map<String, Object> map = new HashMap<>();
        map.put("UserName",userName);
        map.put("Password",userPwd);
        map.put("Phone", phone);
        map.put("Code", code);
        new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/CheckRegister", "data", map, what_submit);
    }
    public GetDataUtil.ICallBackResult callBackResult=new GetDataUtil.ICallBackResult(){
        @Override
        public void resultReturn(int what, Object obj, SingletEntity entity) {
            loadingToast.dismiss();
            // what 1 is a server reply and -1 a network failure; each path dismisses the loading
            // toast first.
            if(what==1){
                Integer order=(Integer)obj;
                String code=entity.getCode();
                String msg=entity.getMsg();
                if("0".equals(code)){

                    if(order.intValue()==what_sendMsg){
                        if(code.equals("0")){
                            // A plain "ok" message is replaced by the app's own code-sent text;
                            // the countdown starts for any "0" reply.
                            if("ok".equals(msg)){
                                toast.showToast(getString(R.string.forgetpwd_tv_code_msg));
                            }
                            // Stops any running countdown first, so two TimerTasks never both
                            // lower the shared counter.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            // First tick after 1 s, then every 1 s. From 60 the label shows 59, 58
                            // and so on, and the 60th tick reaches 0 and unlocks the button.
                            timer.schedule(new FulshTime(), 1000, 1000);
                            yanzhenmakeyongmiao=60;
                            btnGetCode.setText("("+yanzhenmakeyongmiao+"s)后重试");
                            btnGetCode.setEnabled(false);
                        }else{
                            toast.showToast(msg);
                        }
                    }else if(order.intValue()==what_checkCode){
                        llStep1.setVisibility(View.GONE);
                        llStep2.setVisibility(View.VISIBLE);
                    }else if(order.intValue()==what_submit){
                        List<JsonMap<String, Object>> regisreturnList = JsonParseHelper
                                .getList_JsonMap(entity.getInfo());
                        // An empty info list is shown as a network error; otherwise only the first
                        // map is read.
                        if (regisreturnList.size() == 0)
                            toast.showToast(RegisterActivity.this.getString(R.string.neterror));
                        else {
                            JsonMap<String, Object> map = regisreturnList.get(0);
                            MyLog.logMessage("注册返回的数据是", "" + map);
                            LoginUtil.setUserId(RegisterActivity.this, map.getStringNoNull("userId"));
                            // The reply's Phone value is stored as both the login phone and the
                            // user phone.
                            LoginUtil.setLoginPhone(RegisterActivity.this, map.getStringNoNull("Phone"));
                            LoginUtil.setUserPhone(RegisterActivity.this, map.getStringNoNull("Phone"));
                            LoginUtil.setUserName(RegisterActivity.this, map.getStringNoNull("UserName"));
                            LoginUtil.setNickName(RegisterActivity.this, map.getStringNoNull("realName"));
                            LoginUtil.setUserPhoto(RegisterActivity.this, map.getStringNoNull("Photo"));
                            LoginUtil.setUserBirthday(RegisterActivity.this, map.getStringNoNull("StrBirthday"));
                            LoginUtil.setIsPaymentPasss(RegisterActivity.this, map.getBoolean("IsPaymentpassword"));
                            toast.showToast(msg);
                            // Tells whatever started this screen for a result that registration
                            // succeeded, before closing.
                            RegisterActivity.this.setResult(RESULT_OK);
                            RegisterActivity.this.finish();
                        }
                    }

                }else{
                    toast.showToast(msg);
                }

            }else if(what==-1){
                toast.showToast(getString(R.string.neterror));
            }
        }
    };
    /**
     * Runs on the Timer's background thread, so it only posts a message; all view changes happen
     * in handler.
     */
    private class FulshTime extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            yanzhenmakeyongmiao--;
            // Restores the button label, unlocks it and stops the timer, so no further ticks
            // arrive until the next send.
            if(yanzhenmakeyongmiao<=0){
                btnGetCode.setText(R.string.forgetpwd_btn_getcode);
                btnGetCode.setEnabled(true);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }else{
                btnGetCode.setText("("+yanzhenmakeyongmiao+"s)后重试");
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {

    }

    /**
     * One listener serves the phone and both password fields, so each change re-checks all three
     * and shows a clear icon only beside a non-blank field.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            ivCleartextPhone.setVisibility(View.VISIBLE);
        } else {
            ivCleartextPhone.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(etPwd.getText().toString().trim())) {
            ivClearPwd.setVisibility(View.VISIBLE);
        } else {
            ivClearPwd.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(etRepwd.getText().toString().trim())) {
            ivClearRePwd.setVisibility(View.VISIBLE);
        } else {
            ivClearRePwd.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Works out which clear icon was tapped by comparing the clicked view to each field.
     */
    public void clearText(View v) {
        if (v.equals(ivCleartextPhone)) {
            etPhone.setText("");
        } else if (v.equals(ivClearUname)) {

        } else if (v.equals(ivClearPwd)) {
            etPwd.setText("");
        } else if (v.equals(ivClearRePwd)) {
            etRepwd.setText("");
        }
    }

    /**
     * Start true, so the first tap on an eye icon sets its field to the 0x91 type and the next tap
     * sets it back to 0x81.
     */
    private boolean pwdVisible = true;
    private boolean rePwdVisible = true;

    public void setPwdVisible(View v) {
        if (v.equals(iv_pwd_eye)) {
            if (pwdVisible) {
                pwdVisible = false;
                // 0x91 and 0x81 are the InputType bit combinations for visible and hidden password
                // text.
                etPwd.setInputType(0x91);// 显示密码
            } else {
                pwdVisible = true;
                etPwd.setInputType(0x81);
            }

        } else if (v.equals(iv_eye)) {
            if (rePwdVisible) {
                rePwdVisible = false;
                etRepwd.setInputType(0x91);
            } else {
                rePwdVisible = true;
                etRepwd.setInputType(0x81);
            }

        }
    }
    /**
     * Opens NewLoginActivity with FLAG_ACTIVITY_CLEAR_TOP, then closes this screen.
     */
    private View.OnClickListener loginClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent welcomeIntent = new Intent(RegisterActivity.this,
                    NewLoginActivity.class);
            welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(welcomeIntent);
            finish();

        }
    };
}
