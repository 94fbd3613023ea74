/*
 * Wraps a ToastUtil created from the context: text, gravity and margin go to the toast it holds,
 * while show and cancel go to its showToast and hideToast.
 */
package aym.view.toast;

import android.content.Context;

public class Toast{

    public final static int LENGTH_SHORT = 0;
    public final static int LENGTH_LONG  = 1;

    private ToastUtil util;
    public Toast(Context context) {
        // Each Toast instance gets its ToastUtil here, so every setter and show call below reaches
        // this same util.
        util = ToastUtil.initToast(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration){
    	Toast toast = new Toast(context);
    	toast.setText(text);

    	return toast;
    }

    public static Toast makeText(Context context, int resId, int duration){
    	// Resolves the string resource first, so both factory overloads end in the CharSequence
    	// version.
    	return makeText(context, context.getResources().getString(resId), duration);
    }

    public void setText(CharSequence s) {
        util.getToast().setText(s);
    }
    
    public void setText(int resId) {
        util.getToast().setText(resId);
    }

    public void setDuration(int duration) {
    	
    }

    public void show() {
    	util.showToast();
    }

    public void setGravity(int gravity, int xOffset, int yOffset){
        util.getToast().setGravity(gravity, xOffset, yOffset);
    }

    public void setMargin(float horizontalMargin, float verticalMargin){
        util.getToast().setMargin(horizontalMargin, verticalMargin);
    }
    
    public void cancel() {
    	util.hideToast();
    }
}
