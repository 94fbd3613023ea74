/*
 * Supplies payment-way list rows through three constructors like those of the bank adapter.
 * getView adds nothing, so each row is exactly what the base HasClickAdapter builds from the
 * resource and from/to mapping.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;

import java.util.List;
import java.util.Map;

public class SelectPayWayAdapter extends HasClickAdapter {

	private List<JsonMap<String, Object>> data;// ListView,GridView的数据
	private int resId = 0;
	private Context context;

	public SelectPayWayAdapter(Context context,

			List<? extends Map<String, ?>> data, int resource, String[] from,

			int[] to, int defaultImgId) {

		// This form passes neither resId nor a click listener to the base adapter.
		super(context, data, resource, from, to, defaultImgId);

		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;

	}

	public SelectPayWayAdapter(Context context,

			List<? extends Map<String, ?>> data, int resource, String[] from,

			int[] to, int defaultImgId, int resId) {

		// This form stores resId here but calls the same base constructor as the first form.
		super(context, data, resource, from, to, defaultImgId);

		this.data = (List<JsonMap<String, Object>>) data;

		this.resId = resId;
		this.context = context;

	}

	public SelectPayWayAdapter(Context context,

			List<? extends Map<String, ?>> data, int resource, String[] from,

			int[] to, int defaultImgId, int resId,

			ItemOneViewClickListener itemOneClickListener) {

		// Only this form hands resId and itemOneClickListener to the base adapter.
		super(context, data, resource, from, to, defaultImgId, resId,

				itemOneClickListener);

		this.data = (List<JsonMap<String, Object>>) data;

		this.resId = resId;
		this.context = context;

	}

	/**
	 * Returns the base adapter's row unchanged.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = super.getView(position, convertView, parent);

		return itemView;

	}

}
