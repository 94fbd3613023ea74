/*
 * Builds a white rounded-corner dialog with an optional title, an optional message and up to three
 * buttons, and reports button presses to a DialogCallBack. Callers set text through the setters
 * before the dialog is first shown, because onCreate reads the stored strings and resource ids
 * only once to fill the views. A plain string wins over a resource id for the same slot. The count
 * passed in decides how many button rows are made visible, and a non-zero what is passed back with
 * each press so one callback can serve several dialogs.
 */
package com.software.liujiawang.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.software.liujiawang.R;

public class WihteRoundCornersDialog extends Dialog {

	private Context mContext;
	private DialogCallBack callBack;
	/**
	 * Zero means no tag: presses then go to the one-argument callback, so a tag of 0 can never be
	 * passed back.
	 */
	private int what = 0;
	private LinearLayout ll_title;
	private LinearLayout ll_message;
	private LinearLayout ll_onebutton;
	private LinearLayout ll_twobutton;
	private LinearLayout ll_threebutton;

	private TextView tv_title;
	private TextView tv_message;
	private TextView tv_onebutton;
	private TextView tv_twobutton;
	private TextView tv_threebutton;

	/**
	 * Number of button rows to reveal, 1 to 3; any other value reveals none of them.
	 */
	private int count;

	private String title;
	private String message;
	private String btn1, btn2, btn3;

	/**
	 * Resource ids default to 0, which onCreate treats as not set.
	 */
	private int titleid = 0;
	private int messageid = 0;
	private int btn1id = 0;
	private int btn2id = 0;
	private int btn3id = 0;

	public WihteRoundCornersDialog(Context context) {
		super(context);
		mContext = context;
	}

	public WihteRoundCornersDialog(Context context, int theme, int count,
			DialogCallBack callBack) {
		super(context, theme);
		mContext = context;
		this.count = count;
		this.callBack = callBack;
	}

	public WihteRoundCornersDialog(Context context, int theme, int count,
			DialogCallBack callBack, int what) {
		super(context, theme);
		mContext = context;
		this.count = count;
		this.callBack = callBack;
		this.what = what;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whiteroundcornersdialog);
		ll_title = (LinearLayout) findViewById(R.id.white_dialog_ll_title);
		ll_message = (LinearLayout) findViewById(R.id.white_dialog_ll_message);
		ll_onebutton = (LinearLayout) findViewById(R.id.white_dialog_ll_btn);
		ll_twobutton = (LinearLayout) findViewById(R.id.white_ll_two_button);
		ll_threebutton = (LinearLayout) findViewById(R.id.white_ll_three_button);
		tv_title = (TextView) findViewById(R.id.white_dialog_title);
		tv_message = (TextView) findViewById(R.id.white_dialog_message);
		tv_onebutton = (TextView) findViewById(R.id.white_one_button);
		tv_twobutton = (TextView) findViewById(R.id.white_two_button);
		tv_threebutton = (TextView) findViewById(R.id.white_three_button);

		// Each case also reveals the rows of the cases below it, so count 2 shows the first and
		// second rows and count 3 shows all three.
		switch (count) {
		case 0:
			break;

		case 1:
			((LinearLayout) findViewById(R.id.white_dialog_ll_btn))
					.setVisibility(View.VISIBLE);
			break;

		case 2:
			((LinearLayout) findViewById(R.id.white_dialog_ll_btn))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.white_ll_two_button))
					.setVisibility(View.VISIBLE);
			break;
			
		case 3:
			((LinearLayout) findViewById(R.id.white_dialog_ll_btn))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.white_ll_two_button))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.white_ll_three_button))
					.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// The title row keeps its layout state unless a string or a non-zero id was given. The
		// string is checked first, so if both are set the string is shown.
		if (title != null) {
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		} else if (titleid != 0) {
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(titleid);
		}

		if (message != null) {
			ll_message.setVisibility(View.VISIBLE);
			tv_message.setText(message);
		} else if (messageid != 0) {
			ll_message.setVisibility(View.VISIBLE);
			tv_message.setText(messageid);
		}

		// Labels only change text. Whether a button row is visible was decided by count above, so
		// a label for a hidden row does not appear.
		if (btn1 != null) {
			tv_onebutton.setText(btn1);
		} else if (btn1id != 0) {
			tv_onebutton.setText(btn1id);
		}

		if (btn2 != null) {
			tv_twobutton.setText(btn2);
		} else if (btn2id != 0) {
			tv_twobutton.setText(btn2id);
		}
		
		if (btn3 != null) {
			tv_threebutton.setText(btn3);
		} else if (btn3id != 0) {
			tv_threebutton.setText(btn3id);
		}



		// With what set to 5, tapping this button calls bttonclick(1, 5); with what 0 it calls
		// bttonclick(1).
		if (tv_onebutton != null) {
			TextView one = (TextView) findViewById(R.id.white_one_button);
			one.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (what != 0) {
						callBack.bttonclick(1, what);
					} else {
						callBack.bttonclick(1);
					}
				}
			});
		}

		if (tv_twobutton != null) {
			tv_twobutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (callBack == null) {
						Log.e("", "ssssssssssssssss" + callBack);
					} else {
						if (what != 0) {
							callBack.bttonclick(2, what);
						} else {
							callBack.bttonclick(2);
						}
					}
				}
			});
		}

		if (tv_threebutton != null) {
			TextView three = (TextView) findViewById(R.id.white_three_button);
			three.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (what != 0) {
						callBack.bttonclick(3, what);
					} else {
						callBack.bttonclick(3);
					}
				}
			});
		}

	}

	/**
	 * Works only after onCreate has found the views, that is once the dialog has been shown. which
	 * is 1 to 3, and other values are ignored.
	 */
	public void setButtonBackground(int which, int resId) {
		switch (which) {
		case 1:
			tv_onebutton.setBackgroundResource(resId);
			break;
		case 2:
			tv_twobutton.setBackgroundResource(resId);
			break;
		case 3:
			tv_threebutton.setBackgroundResource(resId);
			break;
		default:
			break;
		}
	}

	/**
	 * The value is only stored; it takes effect only if set before onCreate runs, since onCreate
	 * is the one place it is copied into the view.
	 */
	public void setTitletext(String text) {
		title = text;
	}

	public void setTitletext(int id) {
		titleid = id;
	}

	public void setMessagetext(String text) {
		message = text;
	}

	public void setMessagetext(int id) {
		messageid = id;
	}

	public void setButtonText(String one) {
		btn1 = one;
	}

	public void setButtonText(int one) {
		btn1id = one;
	}

	/**
	 * These overloads fill the button slots starting from the first; slots they do not name keep
	 * their earlier values.
	 */
	public void setButtonText(String one, String two) {
		btn1 = one;
		btn2 = two;
	}

	public void setButtonText(int one, int two) {
		btn1id = one;
		btn2id = two;
	}
	
	public void setButtonText(String one, String two,String three) {
		btn1 = one;
		btn2 = two;
		btn3 = three;
	}
	
	public void setButtonText(int one, int two, int three) {
		btn1id = one;
		btn2id = two;
		btn3id = three;
	}

	/**
	 * The dialog calls bttonclick(which, what) when a non-zero tag was given and bttonclick(which)
	 * otherwise, with which being 1, 2 or 3 for the button pressed.
	 */
	public interface DialogCallBack {// 用来获取当前点击
		public void bttonclick(int which, int what);

		public void bttonclick(int which);
	}
}
