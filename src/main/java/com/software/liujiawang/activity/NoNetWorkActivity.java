/*
 * Offline notice screen that reports the network state back to the activity that started it. The
 * reload button closes with RESULT_OK only when a connection exists. Any other finish returns
 * RESULT_OK when online or result code 2 when still offline.
 */
package com.software.liujiawang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class NoNetWorkActivity extends MyActivity{

	@ViewInject(id = R.id.btn_wifi, click = "btn_reload")
	private TextView btn_wifi;
	
	private NoNetWorkActivity mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_network);
		mContext=this;
	}
	
	public void btn_reload(View v){
		if(isNetworkConnected(mContext)){
			setResult(Activity.RESULT_OK, getIntent());
			// Calls super.finish() directly, so the overriding finish below does not set the
			// result a second time.
			super.finish();
		}else{			
			toast.showToast(R.string.no_notwork);
		}			
	}
	
	@Override
	public void finish() {
		if(!isNetworkConnected(mContext)){
			setResult(2, getIntent());
			super.finish();
		}else{
			setResult(Activity.RESULT_OK, getIntent());
			super.finish();
		}
	}


}
