/*
 * Shows a photo-source dialog with three text options and reports which one was tapped to a
 * caller-supplied callback as a code: 0 for take photo, 1 for album, 2 for cancel. The views are
 * looked up and wired in onCreate, so nothing responds until the dialog is first created, and the
 * dialog never dismisses itself, leaving that to the callback.
 */
package com.software.liujiawang.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.software.liujiawang.R;

public class SelectPhotoDialog extends Dialog {

	private Context mContext;
	private TextView tvTakePhoto;
	private TextView tvFromAlbum;
	private TextView tvCancel;
	private PhotoDialogCallBack callBack;
	private int what;

	public SelectPhotoDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Use this or the four-argument constructor when taps must be reported, since the one-argument
	 * form sets no callback.
	 */
	public SelectPhotoDialog(Context context, int theme,PhotoDialogCallBack callBack) {
		super(context, theme);
		mContext = context;
		this.callBack=callBack;
	}

	// 回调接口作为参数传递进来
		public SelectPhotoDialog(Context context, int theme, PhotoDialogCallBack callBack, int what) {
			super(context, theme);
			mContext = context;
			this.callBack = callBack;
			this.what = what;
		}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_photo);

		tvTakePhoto = (TextView) findViewById(R.id.dialog_select_photo_takephoto);
		tvFromAlbum = (TextView) findViewById(R.id.dialog_select_photo_selectalbum);
		tvCancel = (TextView) findViewById(R.id.dialog_select_photo_cancel);
		tvTakePhoto.setOnClickListener(onClickListener);
		tvFromAlbum.setOnClickListener(onClickListener);
		tvCancel.setOnClickListener(onClickListener);

	}

	/**
	 * One listener serves all three options; it tells them apart by view id and forwards a fixed
	 * code, so the callback must map 0, 1 and 2 back to actions.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_select_photo_takephoto:
				callBack.bttonclick(0);
				break;
			case R.id.dialog_select_photo_selectalbum:
				callBack.bttonclick(1);
				break;
			case R.id.dialog_select_photo_cancel:
				callBack.bttonclick(2);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Implemented by the caller; num is 0, 1 or 2 as assigned in the click listener above.
	 */
	public interface PhotoDialogCallBack {// 用来获取当前点击
		public void bttonclick(int num);
	}
}
