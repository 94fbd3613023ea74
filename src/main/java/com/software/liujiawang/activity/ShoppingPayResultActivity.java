/*
 * Shows the result of a payment from the launching intent: "msg1" is the order number, "msg2"
 * whether payment succeeded and "msg3" the amount. onCreate chooses the title from the success
 * flag, and goRefrush fills the text views. Both links below call goOrderList, which branches on
 * the view id, opens the chosen screen and closes this one.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShoppingPayResultActivity extends AymActivity {
	@ViewInject(id=R.id.payresult_btn_order)private TextView btnGoOrderDetail;
	@ViewInject(id=R.id.payresult_tv_money)private TextView tvMoney;
	@ViewInject(id=R.id.payresult_tv_msg)private TextView tvMsg;
	@ViewInject(id=R.id.payresult_tv_ordernumber)private TextView tvOrderNum;
	@ViewInject(id=R.id.payresult_tv_result)private TextView tvResult;
	@ViewInject(click="goOrderList", id=R.id.payresult_tv_gohomeindex)private TextView payresult_tv_gohomeindex;//返回首页
	@ViewInject(click="goOrderList", id=R.id.payresult_tv_selectorder)private TextView payresult_tv_selectorder;//查看全部订单
	//订单编号
	private String orderNum;
	//是否成功
	private boolean isSuccess;
	//消费金额
	private String payMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_payresult);
		
		Intent intent=getIntent();
		orderNum=intent.getStringExtra("msg1");
		// A missing "msg2" extra defaults to false, so the screen shows the failure texts.
		isSuccess=intent.getBooleanExtra("msg2", false);
		payMoney=intent.getStringExtra("msg3");
		if (isSuccess) {
			initActivityTitle(R.string.payresult_title_success);
		}else {
			initActivityTitle(R.string.payresult_title_failure);
		}
		
		goRefrush();
	}
	private void goRefrush(){
		tvOrderNum.setText(orderNum);
		tvMoney.setText(payMoney);
		if (isSuccess) {
			tvResult.setText(getString(R.string.payresult_title_success));
			tvMsg.setText(getString(R.string.payresult_tv_msg_success));
		}else {
			tvResult.setText(getString(R.string.payresult_title_failure));
			tvMsg.setText(getString(R.string.payresult_tv_msg_failure));
		}
	}
	//查看首页或全部订单
	public void goOrderList(View view){
		// Both links share this click method, so the view id tells which one was tapped.
		int id1 = view.getId();
		Intent intent=new Intent();
		switch (id1) {
		case R.id.payresult_tv_gohomeindex://返回首页
			intent=new Intent(this, MainActivity.class);
			startActivity(intent);
			// After starting MainActivity, the app-wide main screen reference is used to switch
			// its tab host to the first tab.
			getMyApplication().getMain().getTabHost().setCurrentTab(0);
			finish();
			break;
		case R.id.payresult_tv_selectorder://查看全部订单
			intent=new Intent(this, ShoppingAllOrderListActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
