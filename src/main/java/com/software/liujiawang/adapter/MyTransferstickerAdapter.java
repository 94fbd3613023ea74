/*
 * Lists transfer templates: the base HasClickAdapter builds each row and handles the click id it
 * is given. getView adds a delete button that reports the row to BtnDeleteCallBack, a fixed
 * picture and an audit-state line.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;

import java.util.List;
import java.util.Map;

/**
 * 我的转贴模板listview适配器
 */

public class MyTransferstickerAdapter extends HasClickAdapter {
	/*****成员变量定义******/
	private List<JsonMap<String, Object>> data;
	private int resId = 0;
	private BtnDeleteCallBack btnDeleteCallBack;

	/**
	 * 自定义删除按钮点击接口
	 */
	public interface BtnDeleteCallBack {
		public void deleteClick(int postion, JsonMap<String, Object> jm);
	}

	private Context mContext;
	/*****构造方法*****/
	public MyTransferstickerAdapter(Context context, List<? extends Map<String, ?>> data,
									int resource, String[] from, int[] to, int resId,
									int hasClickId, ItemOneViewClickListener l,
									BtnDeleteCallBack btnDeleteCallBack) {
		super(context, data, resource, from, to, resId, hasClickId, l);
		this.data = (List<JsonMap<String, Object>>)data;
		// resId holds hasClickId, the same id passed to the superclass.
		this.resId = hasClickId;
		this.btnDeleteCallBack = btnDeleteCallBack;
		this.mContext = context;

	}

	/*****加载视图*****/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		ImageView itemMytransferstickerBtndelete = (ImageView)view.findViewById(R.id.item_mytransfersticker_btndelete);
		// A new listener is set on every getView, capturing the current position, so a recycled
		// row reports the item it now shows. btnDeleteCallBack must be non-null, or the click
		// throws.
		itemMytransferstickerBtndelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnDeleteCallBack.deleteClick(position, data.get(position));
			}
		});

		ImageView iPLAivPic = (ImageView)view.findViewById(R.id.i_p_l_aiv_pic);
		// The picture is always the same drawable, whatever the row's data.
		iPLAivPic.setImageResource(R.drawable.change_product_img);

		TextView itemMytransferstickerTvState = (TextView)view.findViewById(R.id.item_mytransfersticker_tv_state);
		// The state line is the fixed audit-status label followed by StatesStr.
		itemMytransferstickerTvState.setText("审核状态：" + data.get(position).getStringNoNull("StatesStr"));

		return view;
	}
}
