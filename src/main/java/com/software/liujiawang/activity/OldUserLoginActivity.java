/*
 * Logs a user in with account and password and stores the returned profile. A TextWatcher on both
 * fields toggles their clear icons, and ViewInject click names bind the buttons to the public
 * methods below. login checks that both fields are filled, then getData_userLogin posts them to
 * CheckLogin with tag 1. callBackResult shows the server message on a nonzero code; otherwise it
 * writes the first returned record into LoginUtil, sets RESULT_OK and finishes.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.JsonMap;
import so.software.utilslibrary.httputils.JsonParseHelper;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * The activity itself is the watcher for both input fields.
 */
public class OldUserLoginActivity extends AymActivity implements
        TextWatcher {

    /**
     * The click attribute names a public method on this activity taking a View, here reg.
     */
    @ViewInject(click = "reg", id = R.id.u_l_ib_reg)
    private TextView bt_reg;

    @ViewInject(click = "login", id = R.id.u_l_ib_login)
    private TextView bt_login;

    @ViewInject(click = "clearText", id = R.id.iv_cleartext_uname)
    private ImageView ivClearUname;

    @ViewInject(click = "clearText", id = R.id.iv_cleartext_pwd)
    private ImageView ivClearPwd;

    @ViewInject(click = "setPwdVisible", id = R.id.iv_eye)
    private ImageView iv_eye;

    @ViewInject(click = "forgetpwd", id = R.id.u_l_tv_login_forgetpwd)
    private TextView tv_login_forgetpwd;

    @ViewInject(id = R.id.u_l_et_uname)
    private EditText et_uname;

    @ViewInject(id = R.id.u_l_et_upwd)
    private EditText et_upwd;

    public final static int what_flushUserCart = 8;
    /**
     * Decides which branch the next eye tap takes: true means the next tap reveals the password,
     * false means it hides it again.
     */
    private boolean pwdVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login2);
        initActivityTitle(R.string.user_login_title, true);
        // Both fields share one listener, so each change re-checks both fields whichever one was
        // edited.
        et_uname.addTextChangedListener(this);
        et_upwd.addTextChangedListener(this);
    }

    public final static int TAG_LOGIN = 0X01;


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means whitespace-only input hides the clear icon; INVISIBLE keeps its layout
        // space.
        if (!TextUtils.isEmpty(et_uname.getText().toString().trim())) {
            ivClearUname.setVisibility(View.VISIBLE);
        } else {
            ivClearUname.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(et_upwd.getText().toString().trim())) {
            ivClearPwd.setVisibility(View.VISIBLE);
        } else {
            ivClearPwd.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public void afterTextChanged(Editable s) {
    }

    //清除输入框内容
    public void clearText(View v) {
        // Both clear icons call this method, so the clicked view picks the field; clearing text
        // fires onTextChanged, which then hides that icon.
        if (v.equals(ivClearUname))
            et_uname.setText("");
        else if (v.equals(ivClearPwd))
            et_upwd.setText("");
    }

    /**
     * Opens registration and closes this screen, so returning from registration does not come back
     * here.
     */
    public void reg(View view) {
        startActivity(new Intent(OldUserLoginActivity.this, RegisterActivity.class));
        finish();
    }

    public void setPwdVisible(View v) {
        if (pwdVisible) {
            pwdVisible=false;
            // Input type combines the text class with the visible or hidden password variation.
            et_upwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
        } else {
            pwdVisible=true;
            et_upwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
        }
    }

    public void login(View v) {
        // The check uses untrimmed text, so whitespace-only input passes here even though its
        // clear icon is hidden.
        if(TextUtils.isEmpty(et_uname.getText().toString())
                ||TextUtils.isEmpty(et_upwd.getText().toString())){
            toast.showToast(R.string.user_login_infoisnull);
            return;
        }
        getData_userLogin(et_uname.getText().toString(),et_upwd.getText().toString());
    }

    public void forgetpwd(View view) {
        startActivity(new Intent(OldUserLoginActivity.this,
                ForgetPwdActivity.class));
    }

    /**
     * pram1 is sent as UserAccount and pram2 as Password under "userInfo"; tag 1 is what the
     * callback matches.
     */
    private void getData_userLogin(String pram1,String pram2) {
        loadingToast.show();
        Map<String, Object> maps = new HashMap<>();
        maps.put("UserAccount",pram1);
        maps.put("Password",pram2);
        new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/CheckLogin",
                "userInfo", maps, 1);
    }

    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int what, Object pojo, SingletEntity entity) {
            // Dismissed first so the loading toast goes away on every reply, including network
            // errors.
            loadingToast.dismiss();
            if (what == 1) {
                Integer resultid = (Integer) pojo;
                String code = entity.getCode();
                String msg = entity.getMsg();
                // Any code other than "0" shows the server's message and ends handling.
                if (!"0".equals(code)) {
                    toast.showToast(msg);
                    return;
                }

                if (resultid == 1) {
                    if (code.equals("0")) {
                        String info = entity.getInfo();
                        List<JsonMap<String, Object>> jmp = JsonParseHelper
                                .getList_JsonMap(info);
                        // Only the first record is used; an empty list leaves the screen open with
                        // no message.
                        if (jmp.size() > 0) {
                            JsonMap<String, Object> one = jmp.get(0);
                            MyLog.logMessage("OldUserLoginActivity", one + "");
                            // Fields are read with getStringNoNull; Phone is stored both as the
                            // login phone and as the user phone.
                            LoginUtil.setUserId(OldUserLoginActivity.this,one.getStringNoNull("userId"));
                            LoginUtil.setLoginPhone(OldUserLoginActivity.this,one.getStringNoNull("Phone"));
                            LoginUtil.setUserName(OldUserLoginActivity.this,one.getStringNoNull("UserName"));
                            LoginUtil.setNickName(OldUserLoginActivity.this,one.getStringNoNull("realName"));
                            LoginUtil.setUserPhoto(OldUserLoginActivity.this,one.getStringNoNull("Photo"));
                            LoginUtil.setUserBirthday(OldUserLoginActivity.this,one.getStringNoNull("StrBirthday"));
                            LoginUtil.setUserPhone(OldUserLoginActivity.this,one.getStringNoNull("Phone"));
                            LoginUtil.setIsPaymentPasss(OldUserLoginActivity.this,one.getBoolean("IsPaymentpassword"));
                            toast.showToast(R.string.user_login_tv_loginok);
                            // RESULT_OK tells the caller the login succeeded.
                            setResult(RESULT_OK);
                            finish();
                            //未登录状态同步购物车
                            if (!LoginUtil.isLogin(OldUserLoginActivity.this)) {
                                getMyApplication().setShoppingCarNumunlogin(getMyApplication().getShoppingCatrProCount());
                            }
                        }
                    } else {
                        toast.showToast(msg);
                    }
                }
            } else if (what == -1) {
                // A what of -1 signals a network failure.
                toast.showToast(getString(R.string.neterror));
            }
        }
    };
}
