/*
 * Shows the registration agreement under a title bar whose back key finishes the screen.
 */
package com.software.liujiawang.activity;

import android.os.Bundle;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;

/**
 * 用户注册协议，从注册页的“《用户注册协议》”打开
 */
public class RegisterProtocolActivity extends AymActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_protocol);
		// Comes after setContentView because initActivityTitle looks up the title views.
		initActivityTitle("用户注册协议", true);
	}
}
