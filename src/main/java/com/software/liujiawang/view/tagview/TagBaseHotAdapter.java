/*
 * Turns a list of JSON maps into hot-tag items: the item view comes from the base adapter, and
 * this class fills its tag text from the Content key. A tag whose Content is empty is hidden. A
 * tap passes the item's position to a HotTagPositionCallBack, which must be non-null when the
 * adapter is built. The caller's list is held by reference, so the count and texts follow that
 * list.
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

public class TagBaseHotAdapter extends HasClickAdapter {
    private Context mContext;
    private HotTagPositionCallBack hotTagPositionCallBack;
    private List<JsonMap<String, Object>> data;

    public TagBaseHotAdapter(Context context, List<JsonMap<String, Object>> data,
                             int resource, String[] from, int[] to, int caseNum,
                             HotTagPositionCallBack callBack) {
        super(context, data, resource, from, to, caseNum);
        mContext = context;
        this.data = data;
        hotTagPositionCallBack = callBack;
    }

    @Override
    public int getCount() {
        // Uses the list held here, the same object the caller passed in, so the count changes as
        // that list changes.
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = super.getView(position, convertView, parent);
        TextView mTagTextView = (TextView) item.findViewById(R.id.search_tv_tag_item);
        String Content = data.get(position).getStringNoNull("Content");
        // A null or empty Content gives the tag view GONE, so it takes no space in the item
        // layout; otherwise it is made visible again, which matters for recycled views hidden
        // earlier.
        if (TextUtils.isEmpty(Content)) {
            mTagTextView.setVisibility(View.GONE);
        } else {
            mTagTextView.setVisibility(View.VISIBLE);
            mTagTextView.setText(Content);
        }
        // The listener is replaced on every bind, so a reused view always reports its current
        // position, e.g. a view first built for item 0 and now showing item 7 reports 7.
        mTagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hotTagPositionCallBack.sendPos(position);
            }
        });
        return item;
    }

    public interface HotTagPositionCallBack {
        void sendPos(int pos);

    }

}
