/*
 * Binds one row of a liked-products list. The row view comes from the base adapter's getView. This
 * class then adds a cancel-like button handler, loads the product picture with Glide, and chooses
 * the price field and which price and ocean-price views are visible. The data list, resId and
 * callback are fixed at construction and read on every getView call. The price key chosen from
 * resId and the DisplyType branch together decide what prices a row shows.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 商品喜欢列表
 */
public class ProductLikeListAdapter extends HasClickAdapter {

	/**
	 * Same list handed to the base adapter, cast so rows can be read as JsonMap. The elements must
	 * really be JsonMap, or the JsonMap calls in getView throw ClassCastException.
	 */
	private List<JsonMap<String, Object>> data;// ListView,GridView的数据
	/**
	 * Picks the price field in getView: 10 reads "price", 11 and 13 read "Price", and any other
	 * value reads "ShowPrice".
	 */
	private int resId = 0;
	private Context mContext;

	/**
	 * Receives the row index and that row's item when the row's cancel button is tapped.
	 */
	public interface BtnCancelLikeCallBack {
		void cancelLikeClick(int position, JsonMap<String, Object> dt);
	}

	private BtnCancelLikeCallBack btnCancelLikeCallBack;

	public ProductLikeListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgId, int resId,
			ItemOneViewClickListener itemOneClickListener,
			BtnCancelLikeCallBack btnCancelLikeCallBack) {
		super(context, data, resource, from, to, defaultImgId, resId,
				itemOneClickListener);
		this.data = (List<JsonMap<String, Object>>) data;
		this.resId = resId;
		this.btnCancelLikeCallBack = btnCancelLikeCallBack;
		this.mContext = context;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);

		TextView btn_cancel = (TextView) itemView
				.findViewById(R.id.item_like_list_btncancel);
		// The listener is set again on every call. A reused row view therefore reports the
		// position and item it shows now, not the ones it was first built for.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnCancelLikeCallBack.cancelLikeClick(position,
						data.get(position));
			}
		});

		ImageView aiv = (ImageView) itemView.findViewById(R.id.i_p_l_aiv_pic);
		// Glide is asked to load only when Path is non-empty. Both placeholder and error fall back
		// to img_def_product, nothing is cached on disk, and a thumbnail at one tenth of full size
		// is shown first.
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))){
			  Glide.with(mContext)
		        .load(data.get(position).getStringNoNull("Path"))
		        .placeholder(R.drawable.img_def_product)
				.error(R.drawable.img_def_product)
		        .diskCacheStrategy(DiskCacheStrategy.NONE).thumbnail(0.1f)
		        .into(aiv);
		}

		
		
		TextView tv_price = (TextView) itemView
				.findViewById(R.id.i_p_l_tv_price);
		// 价格字段
		String key = "ShowPrice";
		if (10 == resId) {
			key = "price";
		} else if (11 == resId) {
			key = "Price";
		} else if (13 == resId) {
			key = "Price";
		}
		// The raw price string is passed through StringUtil.StringTodouble. If the resulting text
		// is empty, the price prefix is hidden with INVISIBLE, so its space stays in the layout.
		tv_price.setText(StringUtil.StringTodouble(data.get(position)
				.getStringNoNull(key)));
		if (tv_price != null
				&& TextUtils.isEmpty(tv_price.getText().toString())) {
			itemView.findViewById(R.id.i_p_l_tv_price_qianzhui)
					.setVisibility(View.INVISIBLE);
		} else {
			itemView.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(
					View.VISIBLE);
		}
		ImageView iv_ocean = (ImageView) itemView
				.findViewById(R.id.i_p_l_tv_iv_ocean);
		TextView tv_ocean = (TextView) itemView
				.findViewById(R.id.i_p_l_tv_tv_ocean);
		TextView tv_addlogo = (TextView) itemView
				.findViewById(R.id.i_p_l_tv_tv_addlogo);
		tv_ocean.setText(data.get(position).getStringNoNull("OceanPrice"));

		// DisplyType 0 shows only the normal price, while 2 shows only the ocean image and text.
		// Any value other than 0, 1 or 2 leaves the ocean views as they already were on the row
		// view, and the prefix as set just above.
		if (data.get(position).getInt("DisplyType") == 0) {
			iv_ocean.setVisibility(View.GONE);
			tv_ocean.setVisibility(View.GONE);
			tv_addlogo.setVisibility(View.GONE);
			tv_price.setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(
					View.VISIBLE);
		} else if (data.get(position).getInt("DisplyType") == 1) {
			// For DisplyType 1, the ocean views are hidden when OceanPrice is empty or parses to
			// 0.0, for example "0". Otherwise they are shown with the add-on label beside the
			// normal price.
			if (TextUtils.isEmpty(data.get(position).getStringNoNull(
					"OceanPrice"))
					|| data.get(position).getDouble("OceanPrice") == 0.0) {
				iv_ocean.setVisibility(View.GONE);
				tv_ocean.setVisibility(View.GONE);
				tv_addlogo.setVisibility(View.GONE);
				tv_price.setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.i_p_l_tv_price_qianzhui)
						.setVisibility(View.VISIBLE);
			} else {
				iv_ocean.setVisibility(View.VISIBLE);
				tv_ocean.setVisibility(View.VISIBLE);
				tv_addlogo.setVisibility(View.VISIBLE);
				tv_price.setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.i_p_l_tv_price_qianzhui)
						.setVisibility(View.VISIBLE);
			}

		} else if (data.get(position).getInt("DisplyType") == 2) {
			iv_ocean.setVisibility(View.VISIBLE);
			tv_ocean.setVisibility(View.VISIBLE);
			tv_addlogo.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			itemView.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(
					View.GONE);
		}

		return itemView;
	}
}
