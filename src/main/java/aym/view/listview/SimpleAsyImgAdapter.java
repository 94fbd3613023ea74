/*
 * Adapter over a list of maps, one row per map. getView inflates the row layout only when no
 * recycled view is given. It then pairs key from[i] with view id to[i], up to the shorter of the
 * two arrays, and writes each value according to the view's type.
 */
package aym.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import aym.view.asyimgview.AsyImgView;

import java.util.List;
import java.util.Map;

/**
 * 与SimpleAdapter相同的 from/to 绑定方式，图片地址交给AsyImgView异步加载<br>
 * 文字控件显示值的文本；Checkable显示Boolean值；ImageView遇到Integer显示该资源，
 * AsyImgView遇到地址异步加载，加载前及无图时显示默认图片（defaultImgResId为0则不设默认图）
 */
public class SimpleAsyImgAdapter extends BaseAdapter {
	private List<? extends Map<String, ?>> data;
	private int resource;
	private String[] from;
	private int[] to;
	private int defaultImgResId;
	private LayoutInflater inflater;

	public SimpleAsyImgAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defaultImgResId) {
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.defaultImgResId = defaultImgResId;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null ? inflater.inflate(resource, parent, false) : convertView;
		Map<String, ?> item = data.get(position);
		for (int i = 0; i < to.length && i < from.length; i++) {
			View v = view.findViewById(to[i]);
			// Ids missing from the row layout are skipped without error.
			if (v == null) {
				continue;
			}
			Object value = item.get(from[i]);
			String text = value == null ? "" : value.toString();
			// Checked first because a CheckBox is both Checkable and a TextView: a Boolean value
			// sets its state, and any other value falls through to its text.
			if (v instanceof Checkable && value instanceof Boolean) {
				((Checkable) v).setChecked((Boolean) value);
			} else if (v instanceof TextView) {
				((TextView) v).setText(text);
			} else if (v instanceof ImageView) {
				ImageView iv = (ImageView) v;
				if (value instanceof Integer) {
					iv.setImageResource((Integer) value);
				} else {
					// Set before setImgUrl, so a recycled row's previous picture is replaced
					// before the new address is assigned.
					if (defaultImgResId != 0) {
						iv.setImageResource(defaultImgResId);
					}
					if (iv instanceof AsyImgView) {
						((AsyImgView) iv).setImgUrl(text);
					}
				}
			}
		}
		return view;
	}
}
