/*
 * Routes the four rows of the security-center menu to their screens. ItemClick picks the target by
 * the clicked view's id. The payment-password row copies the msg1, msg2 and msg4 strings and the
 * msg3 boolean from this screen's intent into UpdatePayPwdActivity, then starts it and returns at
 * once. Each other row sets its class on the shared intent, which is started after the switch. An
 * unknown id returns without starting anything.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人中心-安全中心
 */
public class SafeCenterActivity extends AymActivity {
    @ViewInject(click = "ItemClick", id = R.id.safecenter_ll_updatepwd)
    private RelativeLayout llUpdatePwd;// 修改密码
    @ViewInject(click = "ItemClick", id = R.id.safecenter_ll_paypwd)
    private RelativeLayout safecenter_ll_paypwd;// 支付密码
    @ViewInject(click = "ItemClick", id = R.id.safecenter_ll_bandingbank)
    private RelativeLayout llBandingBank;// 绑定银行卡
    @ViewInject(click = "ItemClick", id = R.id.safecenter_ll_changephone)
    private RelativeLayout llChangePhone;// 修改手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safecenter);
        initActivityTitle(R.string.safecenter_title, true);
    }

    /**
     * 点击事件
     */
    public void ItemClick(View v) {
        // Used only by the cases that break; the payment-password case builds its own intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.safecenter_ll_updatepwd:
                intent.setClass(SafeCenterActivity.this, UpdatePwdActivity.class);
                break;
            case R.id.safecenter_ll_paypwd:
                Intent ii=new Intent(SafeCenterActivity.this, UpdatePayPwdActivity.class);
                ii.putExtra("msg1",getIntent().getStringExtra("msg1"));
                ii.putExtra("msg2",getIntent().getStringExtra("msg2"));
                // Read as a boolean with default false, so a missing msg3 extra is forwarded as
                // false.
                ii.putExtra("msg3",getIntent().getBooleanExtra("msg3",false));
                ii.putExtra("msg4",getIntent().getStringExtra("msg4"));
                startActivity(ii);
                return;
            case R.id.safecenter_ll_bandingbank:
                intent.setClass(SafeCenterActivity.this, UserBankCardListActivity.class);
                break;
            case R.id.safecenter_ll_changephone:
                intent.setClass(SafeCenterActivity.this, ChangePhoneActivity.class);
                break;
            // Returning here keeps an intent with no class from being started.
            default:
                return;
        }
        startActivity(intent);
    }
}
