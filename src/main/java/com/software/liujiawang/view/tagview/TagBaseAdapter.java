/*
 * Adapts a list of JSON maps into tag items, showing each map's Content string in a text view and
 * hiding that view when the string is empty. Tapping a tag reports the item's position to a
 * TagPositionCallBack, so the caller can look the entry up in its own list. The list is kept by
 * reference and also handed to the base adapter, so changes to it show after the adapter is
 * notified.
 */
package com.software.liujiawang.view.tagview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.adapter.HasClickAdapter;

import java.util.List;

public class TagBaseAdapter extends HasClickAdapter {
    private Context mContext;
    private TagPositionCallBack mCallBack;
    private List<JsonMap<String, Object>> data;

    public TagBaseAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
                          String[] from, int[] to, int caseNum, TagPositionCallBack callBack) {
        super(context, data, resource, from, to, caseNum);
        mContext = context;
        mCallBack = callBack;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Counts the same list object the caller passed in, so items added to it are counted on
        // the next layout.
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = super.getView(position, convertView, parent);
        TextView mTagTextView = (TextView) item.findViewById(R.id.search_tv_tag_item);
        String Content = data.get(position).getStringNoNull("Content");

        // TextUtils.isEmpty is true for both null and "", so either hides the tag instead of
        // leaving a blank one.
        if (TextUtils.isEmpty(Content)) {
            mTagTextView.setVisibility(View.GONE);
        } else {
            mTagTextView.setVisibility(View.VISIBLE);
            mTagTextView.setText(Content);
        }

        // A new listener is set on every call, so a recycled view reports the position it
        // currently shows rather than the one it was first built for.
        mTagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.sendPos(position);
            }
        });
        return item;
    }

    public interface TagPositionCallBack {
        void sendPos(int pos);

    }

}
