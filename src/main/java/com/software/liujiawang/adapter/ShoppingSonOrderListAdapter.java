/*
 * Binds one product line of an order to a list row. The base adapter's getView supplies the row,
 * and this class fills in the image, name, quantity and price from the entry's JsonMap. It then
 * switches the ocean-price widgets by DisplayType. Each row's picture opens the product detail
 * screen with that product's name and id. Both constructors keep the same list they pass to the
 * base adapter, so each row reads the entry at its position.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.activity.MyProductInfoActivity;
import com.software.liujiawang.util.StringUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ShoppingSonOrderListAdapter extends HasClickAdapter{

	private List<JsonMap<String, Object>> data;
	private Context mContext;
	private int resId=0;

	public ShoppingSonOrderListAdapter(Context context,//=============上下文
										 List<? extends Map<String, ?>> data,//============数据源
										 int resource, //===目标文件 
										 String[] from, //===源tag
										 int[] to,  //===目标文件中的参数 控件
										 int defColorId) {
		super(context, data, resource, from, to, defColorId); 
		// Unchecked cast: the getStringNoNull and getInt calls later need JsonMap elements, so an
		// entry of any other Map type fails at those calls with a ClassCastException.
		this.data =(List<JsonMap<String, Object>>) data;
		
		
		this.mContext = context;
	}

	public ShoppingSonOrderListAdapter(Context context,//=============上下文
									   List<? extends Map<String, ?>> data,//============数据源
									   int resource, //===目标文件
									   String[] from, //===源tag
									   int[] to,  //===目标文件中的参数 控件
									   int defColorId,
									   int checkboxResId,
									   ItemOneViewClickListener checkboxClickListener) {
		super(context, data, resource, from, to, defColorId,
				checkboxResId, checkboxClickListener);
		this.resId = checkboxResId;
		this.data =(List<JsonMap<String, Object>>) data;
		
		this.mContext = context;
	 
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);

		ImageView imageViewPicture = (ImageView) view.findViewById(R.id.i_s_pl_aiv_pic1);
		TextView tvProductName = (TextView) view.findViewById(R.id.i_s_a_o_tv_productname);
		TextView tvProductNum = (TextView) view.findViewById(R.id.i_s_a_o_tv_productnum);
		TextView tvProductPrice = (TextView) view.findViewById(R.id.i_s_a_o_tv_productprice);

		// The picture is requested only when Path is non-empty; otherwise the image view is not
		// touched. NO_CACHE and NO_STORE make Picasso neither read from nor write to its memory
		// cache, so every bind fetches the image again.
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
			Picasso.with(mContext)
					.load(data.get(position).getStringNoNull("Path"))
					.placeholder(R.drawable.img_def_product)
					.error(R.drawable.img_def_product)
					.memoryPolicy( MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.into(imageViewPicture);
		}

		tvProductName.setText(data.get(position).getStringNoNull("ProductName"));
		tvProductNum.setText(data.get(position).getStringNoNull("Amount"));
		tvProductPrice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("FactPrice")));


		ImageView mIMageViewOcean;
		TextView mTVOcean;
		TextView mTVAddLogo;

		mIMageViewOcean = (ImageView) view.findViewById(R.id.shoppingadd_iv_ocean);
		mTVOcean = (TextView) view.findViewById(R.id.shoppingadd_tv_ocean);
		mTVAddLogo = (TextView) view.findViewById(R.id.shoppingadd_tv_addlogo);
		mTVOcean.setText(data.get(position).getStringNoNull("OceanPrice"));
		// DisplayType picks the price layout. 0 shows only the normal price. 1 adds the ocean
		// price and its logo, but only when OceanPrice is set and non-zero. 2 shows the ocean
		// price instead of the normal price, with no logo. Any other value leaves these four views
		// as they were.
		if(data.get(position).getInt("DisplayType") == 0){
			mIMageViewOcean.setVisibility(View.GONE);
			mTVOcean.setVisibility(View.GONE);
			mTVAddLogo.setVisibility(View.GONE);
			tvProductPrice.setVisibility(View.VISIBLE);

		}else if(data.get(position).getInt("DisplayType") == 1){

			// The empty check comes first, so getDouble is reached only for a non-empty
			// OceanPrice; for example "0" or "0.00" still hides the widgets because its value is
			// 0.
			if(TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice")) || data.get(position).getDouble("OceanPrice") == 0){
				mIMageViewOcean.setVisibility(View.GONE);
				mTVOcean.setVisibility(View.GONE);
				mTVAddLogo.setVisibility(View.GONE);
				tvProductPrice.setVisibility(View.VISIBLE);
			}else{
				mIMageViewOcean.setVisibility(View.VISIBLE);
				mTVOcean.setVisibility(View.VISIBLE);
				mTVAddLogo.setVisibility(View.VISIBLE);
				tvProductPrice.setVisibility(View.VISIBLE);
			}

		}else if(data.get(position).getInt("DisplayType") == 2){
			mIMageViewOcean.setVisibility(View.VISIBLE);
			mTVOcean.setVisibility(View.VISIBLE);
			mTVAddLogo.setVisibility(View.GONE);
			tvProductPrice.setVisibility(View.GONE);
		}
		
		
		// The listener captures the final position and is set again on every bind, so a recycled
		// row opens the product it currently shows. msg1 carries ProductName and msg2 carries
		// ProductId.
		imageViewPicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyProductInfoActivity.class);
				intent.putExtra("msg1", data.get(position).getString("ProductName"));
				intent.putExtra("msg2", data.get(position).getString("ProductId"));
				mContext.startActivity(intent);
						
			}
		});
		return view;
	}	

	
}
