/*
 * Inflates a bar of three sort options, each a clickable row with an arrow icon and a label, and
 * reports taps to an IFlushDataCallBack as a type index plus an ascending flag. Each row keeps its
 * own direction in a Boolean tag. The one shared listener compares the tapped row with
 * ll_current_type to decide whether to flip that direction. On each tap all three rows are first
 * reset to the grey, neutral look, then the tapped row is highlighted. setCallBack has to be
 * called before the first tap, because the listener calls the callback without a null check.
 */
package com.software.liujiawang.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.software.liujiawang.R;

public class LayoutProductList extends LinearLayout {

    /**
     * The three tappable rows; each row's tag holds its last sort direction, with true meaning
     * ascending (up arrow) and false descending.
     */
    private LinearLayout ll_type1, ll_type2, ll_type3;
    /**
     * Row tapped most recently; a second tap on this same row flips its direction, while a tap on
     * another row reuses that row's stored direction.
     */
    private LinearLayout ll_current_type;
    private ImageView iv_type1, iv_type2, iv_type3;
    private TextView tv_type1, tv_type2, tv_type3;
    private IFlushDataCallBack callBack;
    private Context context;

    @SuppressLint("NewApi")
    public LayoutProductList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public LayoutProductList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LayoutProductList(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * All three constructors end here; inflating with this as root attaches the layout's children
     * directly, so the findViewById calls below find them inside this view.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_productlist_show, this);
        this.ll_type1 = ((LinearLayout) findViewById(R.id.l_p_ll_type1));
        this.ll_type2 = ((LinearLayout) findViewById(R.id.l_p_ll_type2));
        this.ll_type3 = ((LinearLayout) findViewById(R.id.l_p_ll_type3));
        this.ll_type1.setOnClickListener(allClickListener);
        this.ll_type2.setOnClickListener(allClickListener);
        this.ll_type3.setOnClickListener(allClickListener);
        // Every row starts descending, and the tags must be set before any tap because onClick
        // unboxes them with a cast.
        this.ll_type1.setTag(false);
        this.ll_type2.setTag(false);
        this.ll_type3.setTag(false);
        // With row three as the starting current row, a first tap on row three flips it to
        // ascending, while a first tap on row one or two reports descending.
        this.ll_current_type=ll_type3;
        this.iv_type1 = ((ImageView) findViewById(R.id.l_p_iv_type1));
        this.iv_type2 = ((ImageView) findViewById(R.id.l_p_iv_type2));
        this.iv_type3 = ((ImageView) findViewById(R.id.l_p_iv_type3));
        this.tv_type1 = ((TextView) findViewById(R.id.l_p_tv_type1));
        this.tv_type2 = ((TextView) findViewById(R.id.l_p_tv_type2));
        this.tv_type3 = ((TextView) findViewById(R.id.l_p_tv_type3));
    }

    public void setCallBack(IFlushDataCallBack callBack) {
        this.callBack = callBack;
    }

    private OnClickListener allClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reset all rows to the neutral icon and grey text so that only the tapped row ends up
            // highlighted.
            iv_type1.setImageResource(R.mipmap.list_middle3);
            iv_type2.setImageResource(R.mipmap.list_middle3);
            iv_type3.setImageResource(R.mipmap.list_middle3);
            tv_type1.setTextColor(getResources().getColor(R.color.TextColorGray));
            tv_type2.setTextColor(getResources().getColor(R.color.TextColorGray));
            tv_type3.setTextColor(getResources().getColor(R.color.TextColorGray));
            switch (v.getId()) {
                case R.id.l_p_ll_type1:
                    // Example: after init, tapping row one gives is1 false because row three is
                    // current, so fulshData(0, false) and a down arrow; tapping row one again
                    // flips it to true, so fulshData(0, true) and an up arrow.
                    boolean is1 = (Boolean) v.getTag();
                    if (ll_current_type.equals(v))
                        is1 = !is1;
                    // The callback fires before the tag and ll_current_type are updated, so it
                    // receives the new direction while this view still holds the old state.
                    callBack.fulshData(0, is1);
                    v.setTag(is1);
                    ll_current_type = ll_type1;
                    if (is1)
                        iv_type1.setImageResource(R.mipmap.list_up3);
                    else
                        iv_type1.setImageResource(R.mipmap.list_down3);
                    tv_type1.setTextColor(getResources().getColor(R.color.AppMainColor));
                    break;
                // Same steps as row one, reporting type index 1.
                case R.id.l_p_ll_type2:
                    boolean is2 = (Boolean) v.getTag();
                    if (ll_current_type.equals(v))
                        is2 = !is2;
                    callBack.fulshData(1, is2);
                    v.setTag(is2);
                    ll_current_type = ll_type2;
                    if (is2)
                        iv_type2.setImageResource(R.mipmap.list_up3);
                    else
                        iv_type2.setImageResource(R.mipmap.list_down3);
                    tv_type2.setTextColor(getResources().getColor(R.color.AppMainColor));
                    break;
                // Same steps as row one, reporting type index 2.
                case R.id.l_p_ll_type3:
                    boolean is3 = (Boolean) v.getTag();
                    if (ll_current_type.equals(v))
                        is3 = !is3;
                    callBack.fulshData(2, is3);
                    v.setTag(is3);
                    ll_current_type = ll_type3;
                    if (is3)
                        iv_type3.setImageResource(R.mipmap.list_up3);
                    else
                        iv_type3.setImageResource(R.mipmap.list_down3);
                    tv_type3.setTextColor(getResources().getColor(R.color.AppMainColor));
                    break;
            }
        }
    };

    /**
     * Receives the tapped row's index (0, 1 or 2 in row order) and true for ascending or false for
     * descending.
     */
    public interface IFlushDataCallBack {
        public void fulshData(int type, boolean isUp);
    }
}
