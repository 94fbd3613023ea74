/*
 * Wraps one Toast created with empty text and short duration. Each show call rewrites the text of
 * that same instance and shows it again.
 */
package aym.view.toast;

import android.content.Context;

/**
 * 持有一个android.widget.Toast并重复使用它，连续显示时只更新文字，不会排起一串提示
 */
public class ToastUtil {

	private android.widget.Toast toast;

	private ToastUtil(Context context) {
		toast = android.widget.Toast.makeText(context, "", android.widget.Toast.LENGTH_SHORT);
	}

	/**
	 * Each call builds a separate wrapper, so callers share one instance to get the reuse.
	 */
	public static ToastUtil initToast(Context context) {
		return new ToastUtil(context);
	}

	public android.widget.Toast getToast() {
		return toast;
	}

	public void showToast() {
		toast.show();
	}

	public void showToast(CharSequence text) {
		toast.setText(text);
		toast.show();
	}

	public void showToast(int resId) {
		toast.setText(resId);
		toast.show();
	}

	public void hideToast() {
		toast.cancel();
	}
}
