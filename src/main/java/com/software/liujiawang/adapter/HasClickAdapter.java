/*
 * Extends SimpleAsyImgAdapter. After the base class binds a row, getView finds the view
 * clickViewId in it and attaches a listener that reports that view together with the row position.
 * The shorter constructor leaves the listener null, so rows then behave exactly as in the base
 * adapter.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;
import java.util.Map;

/**
 * 在SimpleAsyImgAdapter的基础上，行中id为clickViewId的控件点击时回调ItemOneViewClickListener（带行号）
 */
public class HasClickAdapter extends SimpleAsyImgAdapter {

	/**
	 * 行中某个控件的点击回调
	 */
	public interface ItemOneViewClickListener {
		void onClick(View v, int position);
	}

	private int clickViewId;
	private ItemOneViewClickListener itemOneViewClickListener;

	public HasClickAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResId) {
		super(context, data, resource, from, to, defaultImgResId);
	}

	/**
	 * @param clickViewId 行中需要点击回调的控件id
	 * @param itemOneViewClickListener 为null时不回调
	 */
	public HasClickAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResId, int clickViewId, ItemOneViewClickListener itemOneViewClickListener) {
		super(context, data, resource, from, to, defaultImgResId);
		this.clickViewId = clickViewId;
		this.itemOneViewClickListener = itemOneViewClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Skipped when the listener is null, which is always the case with the shorter
		// constructor.
		if (itemOneViewClickListener != null) {
			View clickView = view.findViewById(clickViewId);
			if (clickView != null) {
				// Each bind installs a new listener, so a recycled row reports its current
				// position rather than an earlier one.
				clickView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemOneViewClickListener.onClick(v, position);
					}
				});
			}
		}
		return view;
	}
}
