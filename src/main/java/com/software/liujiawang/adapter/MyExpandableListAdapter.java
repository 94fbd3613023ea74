/*
 * Turns a list of shop maps, each holding a "ShoppingCartList" of product maps, into a two-level
 * shopping-cart list with shops as groups and products as children. Selection lives in "IsCheck"
 * flags on both shop and product maps and is mirrored in two flat lists: integrationData holds
 * every product and selectData the checked ones. flushSelectData rebuilds both lists, and
 * setShopList and addAllSelectData call it. Each row stores its positions in view tags, and one
 * shared listener parses them to toggle selection, open detail screens, delete, or change
 * quantities through the callbacks from setCallBack. The totals methods read selectData, so they
 * reflect the last selection change made through this adapter.
 */
package com.software.liujiawang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.activity.MyProductInfoActivity;
import com.software.liujiawang.activity.ProductInfoShopInfoActivity;
import com.software.liujiawang.util.MyJsonMapOrList2JsonStrUtils;
import com.software.liujiawang.util.StringUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	 /**
	  * Read only while binding child rows; changing it shows up after the next redraw.
	  */
	 private boolean isEdit; // 是否为编辑模式
	/**
	 * Shop maps in display order: a group position indexes this list directly, and a child
	 * position indexes that shop's ShoppingCartList. setShopList stores the caller's list
	 * reference, so the IsCheck and ShoppingCartList writes below land in the caller's list too.
	 */
	private List<JsonMap<String, Object>> data;
	/**
	 * Used to store a product list back under ShoppingCartList after selection flags change in
	 * groupClick, selectProduct and addAllSelectData.
	 */
	private MyJsonMapOrList2JsonStrUtils<String , Object> util = null;
	 private IChangeProNumCallBack callBack;// 回调接口
	 private IDeleteItemCallBack deleteCallBack;
	 private AllSelectCallBack selectcallBack;
	 /**
	  * data stays null until setShopList runs, and getGroupCount reads data.size(), so the list
	  * must be set before the adapter is attached.
	  */
	 public MyExpandableListAdapter(Context context){
		 mContext = context;
		 util = new MyJsonMapOrList2JsonStrUtils<String , Object>();
	 }
	 
	 /**
	  * Rebuilds integrationData and selectData from the IsCheck flags but does not call
	  * notifyDataSetChanged, so the caller refreshes the view.
	  */
	 public void setShopList(List<JsonMap<String, Object>> list) {
	     this.data = list;
	     flushSelectData(data);
	     
	    }
	 
	 /**
	  * The click listener uses all three without null checks (for example, the delete icon calls
	  * deleteCallBack.deleteItem directly), so they must be set before any row can be clicked.
	  */
	 public void setCallBack(IChangeProNumCallBack callBack, IDeleteItemCallBack deleteCallBack,AllSelectCallBack selectcallBack) {
	     this.callBack = callBack;
	     this.deleteCallBack = deleteCallBack;
	     this.selectcallBack = selectcallBack;
	    }
	 

	/**
	     * 改变商品数量的回调接口
	     * 
	     */
	    public interface IChangeProNumCallBack {

	     /**
	      * 返回需要修改的数量
	      * 
	      * @param product
	      *            需要修改的商品
	      * @param groupPosition
	      *            组的索引
	      * @param childPosition
	      *            child的索引
	      * @param statuType
	      *            1 增加，-1 减少，2 设置为 num
	      * @param num
	      *            数量
	      */
	     void onNumChange(JsonMap<String, Object> product, int groupPosition,
	       int childPosition, int statuType, int num);
	    }
	 /**
	     * 删除商品的回调接口
	     * 
	     */
	    public interface IDeleteItemCallBack {

	     /**
	      * 返回需要删除的数据
	      * 
	      * @param product
	      *            需要删除的数据
	      * @param groupPosition
	      *            组的索引
	      * @param childPosition
	      *            child的索引
	      */
	     void deleteItem(JsonMap<String, Object> product, int groupPosition,
	       int childPosition);
	    }
	    /**
	     * 选择状态改变后的回调
	     * 
	     */
	    public interface AllSelectCallBack {
	    	/**
	    	 * Takes no arguments; the receiver reads the new state back through getSelectData, the
	    	 * totals methods or getSelectAll. It is called after notifyDataSetChanged, once the
	    	 * flags and selectData are already updated.
	    	 */
	    	void selectItem();
	    }
	    /**
	     * Does not notify; the caller must refresh the list for rows to switch layouts.
	     */
	    public void setIsEdit(boolean bo){
	    	isEdit = bo;
	    }
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws from List.get if either index is out of range for the current data.
		return (JsonMap<String, Object>) data.get(groupPosition)
			     .getList_JsonMap("ShoppingCartList").get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which shift when products are removed; hasStableIds returns
		// false to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Reuses the holder cached in convertView's tag when there is one, and otherwise inflates
		// and caches the view lookups once. Every later step resets text, images, visibility, tags
		// and listeners, because a recycled row still carries the previous product's state.
		View view = null;
		ChildViewHolder childViewHolder = null;
		
		if(convertView == null){
			childViewHolder = new ChildViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_shoppingcart_product_list, parent, false);
			
			childViewHolder.ll_shop = (LinearLayout) view.findViewById(R.id.i_s_pl_ll_shop);
			childViewHolder.pl_aiv_pic = (ImageView) view.findViewById(R.id.i_s_pl_aiv_pic);
			childViewHolder.tvChild = (TextView) view.findViewById(R.id.i_s_pl_tv_proname);
			childViewHolder.tvDel = (ImageView) view.findViewById(R.id.shopping_iv_delete);
			childViewHolder.ivCheckGood = (ImageView) view.findViewById(R.id.i_s_iv_xuanze);
			childViewHolder.llEditStatus = (LinearLayout) view.findViewById(R.id.item_edit_false);
			childViewHolder.llGoodInfo = (LinearLayout) view.findViewById(R.id.item_edit_true);
			childViewHolder.ivAdd = (ImageView) view.findViewById(R.id.i_s_pl_iv_pronum_jia);
			childViewHolder.ivReduce = (ImageView) view.findViewById(R.id.i_s_pl_iv_pronum_jian);
			childViewHolder.tvPriceNew = (TextView) view.findViewById(R.id.i_s_pl_tv_proprice);
			childViewHolder.tvNum = (TextView) view.findViewById(R.id.i_s_pl_tv_pronum);
			
			childViewHolder.i_s_pl_iv_ocean = (ImageView) view.findViewById(R.id.i_s_pl_iv_ocean);
			childViewHolder.i_s_pl_tv_ocean = (TextView) view.findViewById(R.id.i_s_pl_tv_ocean);
			childViewHolder.i_s_pl_tv_addlogo = (TextView) view.findViewById(R.id.i_s_pl_tv_addlogo);
			view.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder) convertView.getTag();
			view = convertView;
		}
				// Both branches set both layouts because a recycled row may arrive in either
				// state: edit mode shows llGoodInfo (item_edit_true) and hides llEditStatus.
				if (isEdit) {
					childViewHolder.llEditStatus.setVisibility(View.GONE);
					childViewHolder.llGoodInfo.setVisibility(View.VISIBLE);
				} else {
					childViewHolder.llEditStatus.setVisibility(View.VISIBLE);
					childViewHolder.llGoodInfo.setVisibility(View.GONE);
				}
		JsonMap<String, Object> product =(JsonMap<String, Object>) data.get(groupPosition)
			     .getList_JsonMap("ShoppingCartList").get(childPosition);
		boolean isSelect = product.getBoolean("IsCheck");
		//数据部分 --------------------------------
		
		if (!TextUtils.isEmpty( product.getStringNoNull("ProductPic") )) {
			// Caching is switched off in both directions, so every bind loads the picture again.
			// When ProductPic is empty the default product image is shown instead.
			Picasso.with(mContext)
				.load(product.getStringNoNull("ProductPic"))
				.placeholder(R.drawable.img_def_product)
				.error(R.drawable.img_def_product)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.priority(Picasso.Priority.HIGH)
				.into(childViewHolder.pl_aiv_pic);
		} else {
			// Cancelling stops a still-pending Picasso load for the row's previous product from
			// landing in this ImageView after the default image is set.
			Picasso.with(mContext).cancelRequest(childViewHolder.pl_aiv_pic);
			childViewHolder.pl_aiv_pic.setImageResource(R.drawable.img_def_product);
		}
		String price = product.getStringNoNull("ShowPrice");
		childViewHolder.tvPriceNew.setText(StringUtil.StringTodouble2(price));
		
		childViewHolder.i_s_pl_tv_ocean.setText(product.getStringNoNull("OceanPrice"));
		
		// 根据 DisplayType 决定显示原价、大洋价格或两者
		if (product.getInt("DisplayType") == 0) {
			childViewHolder.i_s_pl_iv_ocean.setVisibility(View.GONE);
			childViewHolder.i_s_pl_tv_ocean.setVisibility(View.GONE);
			childViewHolder.i_s_pl_tv_addlogo.setVisibility(View.GONE);
			childViewHolder.tvPriceNew.setVisibility(View.VISIBLE);
		}else if (product.getInt("DisplayType") == 1) {
			// Checks for emptiness before reading the number. For example, OceanPrice "0" or ""
			// hides all three ocean views, so a type-1 row then looks like type 0.
			if (TextUtils.isEmpty(product.getStringNoNull("OceanPrice")) || product.getDouble("OceanPrice") == 0.00) {
				childViewHolder.i_s_pl_iv_ocean.setVisibility(View.GONE);
				childViewHolder.i_s_pl_tv_ocean.setVisibility(View.GONE);
				childViewHolder.i_s_pl_tv_addlogo.setVisibility(View.GONE);
				childViewHolder.tvPriceNew.setVisibility(View.VISIBLE);
			}else{
				childViewHolder.i_s_pl_iv_ocean.setVisibility(View.VISIBLE);
				childViewHolder.i_s_pl_tv_ocean.setVisibility(View.VISIBLE);
				childViewHolder.i_s_pl_tv_addlogo.setVisibility(View.VISIBLE);
				childViewHolder.tvPriceNew.setVisibility(View.VISIBLE);
			}
		}else if (product.getInt("DisplayType") == 2){
			childViewHolder.i_s_pl_iv_ocean.setVisibility(View.VISIBLE);
			childViewHolder.i_s_pl_tv_ocean.setVisibility(View.VISIBLE);
			childViewHolder.i_s_pl_tv_addlogo.setVisibility(View.GONE);
			childViewHolder.tvPriceNew.setVisibility(View.GONE);
		}
		boolean bCheck = isSelect;
		childViewHolder.ivCheckGood.setImageResource(bCheck?R.drawable.shopping_select_allyes:R.drawable.shopping_select_allno);
		String amount =  product.getStringNoNull("Amount");
		String proname =  product.getStringNoNull("ProductName");
		// Tag format is "group,child"; for example, "2,0" is the first product of the third shop.
		// The listener splits on the comma to recover both indexes, so the tags are rewritten on
		// every bind to match the row's current position.
		childViewHolder.ivCheckGood.setTag(groupPosition+","+childPosition);
		childViewHolder.tvChild.setText(proname);
		childViewHolder.tvNum.setText(amount);
		//------------------------------
		childViewHolder.ivAdd.setTag(groupPosition+","+childPosition);
		childViewHolder.ivReduce.setTag(groupPosition+","+childPosition);
		childViewHolder.tvNum.setTag(groupPosition+","+childPosition);
		childViewHolder.tvDel.setTag(groupPosition+","+childPosition);
		childViewHolder.ll_shop.setTag(groupPosition+","+childPosition);
		childViewHolder.pl_aiv_pic.setTag(groupPosition+","+childPosition);
		//-------------------------------------
		childViewHolder.tvNum.setOnClickListener(listener);
		childViewHolder.ivCheckGood.setOnClickListener(listener);
		childViewHolder.tvDel.setOnClickListener(listener);
		childViewHolder.ivAdd.setOnClickListener(listener);
		childViewHolder.ivReduce.setOnClickListener(listener);
		childViewHolder.llGoodInfo.setOnClickListener(listener);
		childViewHolder.ll_shop.setOnClickListener(listener);
		childViewHolder.pl_aiv_pic.setOnClickListener(listener);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if groupPosition is out of range for data.
		return data.get(groupPosition).getList_JsonMap("ShoppingCartList").size();
		//返回的是子列表的数量
	}
	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Throws NullPointerException if setShopList has not run yet.
		return data.size(); // 返回父列表的数量
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// Uses the same holder-reuse scheme as getChildView.
		View view = null;
		GroupViewHolder groupViewHolder = null;

		if(convertView == null){
			groupViewHolder = new GroupViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_group_view, parent, false);
			groupViewHolder.vendorName = (TextView) view.findViewById(R.id.i_s_o_tv_vendorname);
			groupViewHolder.groupView = view.findViewById(R.id.i_s_o_tv_vendor_view);
			groupViewHolder.i_s_o_rl_vendorname = (RelativeLayout) view.findViewById(R.id.i_s_o_rl_vendorname);
			groupViewHolder.selectImg = (ImageView)view.findViewById(R.id.i_s_o_a_xuanze);  //购物车order selectimage
			view.setTag(groupViewHolder);
		}else{
			groupViewHolder = (GroupViewHolder) convertView.getTag();
			view = convertView;
		}
		//数据部分 --------------------------------
		groupViewHolder.vendorName.setText(data.get(groupPosition).getStringNoNull("ShopName"));
		
		// groupView is hidden for the first group and shown for every later one. Both branches are
		// needed because a recycled header may come from either position.
		if (groupPosition == 0) { //在这里对组进行View的操作
			groupViewHolder.groupView.setVisibility(View.GONE);
		}else{
			groupViewHolder.groupView.setVisibility(View.VISIBLE);
		}
		// A new listener is created on each bind so it captures this row's groupPosition. It
		// builds the intent first but starts ProductInfoShopInfoActivity only when both ShopName
		// (msg1) and Id (msg2) are non-empty.
		groupViewHolder.i_s_o_rl_vendorname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {   //点vendorname
				
				final Intent intent = new Intent(mContext, ProductInfoShopInfoActivity.class);
				intent.putExtra("msg1", data.get(groupPosition).getStringNoNull("ShopName") );
				intent.putExtra("msg2", data.get(groupPosition).getStringNoNull("Id"));
				if(!TextUtils.isEmpty(data.get(groupPosition).getStringNoNull("ShopName"))&&
						!TextUtils.isEmpty(data.get(groupPosition).getStringNoNull("Id")))
				{
					mContext.startActivity(intent);
				}
			}
		});
		
		// A shop with no IsCheck key is drawn unchecked here. groupClick reads the same key with
		// default true instead.
		boolean bcheck = data.get(groupPosition).getBoolean("IsCheck",false);
		if (bcheck) {
			groupViewHolder.selectImg.setImageResource(R.drawable.shopping_select_allyes); 
			// 是否选中
		} else if (!bcheck) {
			groupViewHolder.selectImg.setImageResource(R.drawable.shopping_select_allno);
		}
		// The group tag is the bare index with no comma, which is why the listener's shop case
		// parses it as a single integer.
		groupViewHolder.selectImg.setTag(groupPosition);
		groupViewHolder.selectImg.setOnClickListener(listener);
		return view;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false means the list does not handle child clicks itself; all interaction goes
		// through the listeners on the row's inner views.
		return false;
	}
	/**
	 * Caches the header's views in the row tag so rebinding skips findViewById.
	 */
	class GroupViewHolder {
	    TextView vendorName; //总的厂商的名字
	    ImageView selectImg; //选择该商店的所有的产品
	    RelativeLayout i_s_o_rl_vendorname;
	    View groupView;
	   }
	// 子listview 优化的viewHolder
	class ChildViewHolder {
	    TextView tvChild; //商品的名字
	    LinearLayout ll_shop;
	    ImageView pl_aiv_pic; //产品的照片
	    TextView tvGoodsParam; //规格参数
	    TextView tvPriceNew; //产品本地货币的显示价格
	    
	    ImageView ivAdd; //增加产品数量的按钮
	    ImageView ivReduce; // 减少产品数量的按钮
	    ImageView ivCheckGood; //选择该商店下的某一个产品
	    ImageView tvDel; //产品的删除
	    TextView tvNum; // 产品的购买数量

	    LinearLayout llGoodInfo;//item_edit_true
	    LinearLayout llEditStatus; //item_edit_false
	    
	    ImageView i_s_pl_iv_ocean;//大洋标志
	    TextView i_s_pl_tv_ocean;//大洋价格
	    TextView i_s_pl_tv_addlogo;
	   }
	
	/**
	 * Each position-bearing case parses the clicked view's tag. Both checkbox cases change the
	 * flags and selectData first, then call notifyDataSetChanged, then selectcallBack.selectItem,
	 * so the host reads state that is already updated.
	 */
	OnClickListener listener =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.i_s_pl_tv_pronum://点击产品数量的按钮
				
				// A null tag becomes the text "null", which has no comma, so that click is
				// ignored.
				String para = String.valueOf(v.getTag());
				
				// 判断tag中是否存储了groupPosition,childPosition
				String re = ",";
				if (para.contains(re)) {
					final String [] arr = para.split(re);
					int groupPosition=Integer.parseInt(arr[0]);
					  int childPosition=Integer.parseInt(arr[1]);
					  showNumDialog(groupPosition,childPosition);
				}
				break;
				
			case R.id.i_s_iv_xuanze: // 点击每一个产品选择的按钮
				String para1 = String.valueOf(v.getTag());

				// 判断tag中是否存储了groupPosition,childPosition
				String re1 = ",";
				if (para1.contains(re1)) {
					final String [] arr = para1.split(re1);
					final int groupPosition=Integer.parseInt(arr[0]);
					final int childPosition=Integer.parseInt(arr[1]);
					   
					// 是否选中
					boolean bCheck = !data.get(groupPosition)
					          .getList_JsonMap("ShoppingCartList").get(childPosition)
					          .getBoolean("IsCheck");
					
					JsonMap<String,Object> product = (JsonMap<String, Object>) data.get(groupPosition)
						     .getList_JsonMap("ShoppingCartList").get(childPosition);
					selectProduct(product ,childPosition, groupPosition, bCheck );//产品，在某组的某个位置，改变groupposition的状态
					notifyDataSetChanged();
					selectcallBack.selectItem();
				}
				break;

			case R.id.i_s_o_a_xuanze: { // 点击每一个商店的选择,选项商店的所有项目
				// Parsed with no comma check, since getGroupView always sets this tag to the bare
				// group index.
				int groupPosition = Integer.parseInt( String.valueOf(v.getTag()));
				// 在这里进行 view的操作，然后通知 dataset的改变
				groupClick((ImageView)v, groupPosition);
				notifyDataSetChanged();
				selectcallBack.selectItem();
				break;
			}
			case R.id.shopping_iv_delete:
				String delete = String.valueOf(v.getTag());
				// 判断tag中是否存储了groupPosition,childPosition
				String re_del = ",";
				if (delete.contains(re_del)) {
					final String [] arr = delete.split(re_del);
				final int groupPositiondel=Integer.parseInt(arr[0]);
				final int childPositiondel=Integer.parseInt(arr[1]);
									// The adapter neither removes the product nor refreshes here;
									// both are left to the deleteCallBack implementation.
									deleteCallBack.deleteItem(
									         (JsonMap<String, Object>) data
										             .get(groupPositiondel)
											             .getList_JsonMap("ShoppingCartList")
											             .get(childPositiondel), groupPositiondel, childPositiondel);
				}
				break;
			case R.id.i_s_pl_iv_pronum_jia:
				String para4 = String.valueOf(v.getTag());

				// 判断tag中是否存储了groupPosition,childPosition
				String re4 = ",";
				if (para4.contains(re4)) {
					final String [] arr = para4.split(re4);
					final int groupPosition=Integer.parseInt(arr[0]);
					  final int childPosition=Integer.parseInt(arr[1]);
					// 优先调用回调接口
					   callBack.onNumChange((JsonMap<String, Object>) data
					       .get(groupPosition)
					     .getList_JsonMap("ShoppingCartList").get(childPosition), groupPosition, childPosition,1,1);
					   notifyDataSetChanged();
				}
				break;
			case R.id.i_s_pl_iv_pronum_jian:
				String para5 = String.valueOf(v.getTag());

				// 判断tag中是否存储了groupPosition,childPosition
				String re5 = ",";
				if (para5.contains(re5)) {
					final String [] arr = para5.split(re5);
					final int groupPosition=Integer.parseInt(arr[0]);
					  final int childPosition=Integer.parseInt(arr[1]);
					// 优先调用回调接口
					   callBack.onNumChange((JsonMap<String, Object>) data
					       .get(groupPosition)
					     .getList_JsonMap("ShoppingCartList").get(childPosition), groupPosition, childPosition,-1,1);
					   notifyDataSetChanged();
				}
				break;
			case R.id.i_s_pl_aiv_pic:
			// The product image and the whole row share this case. Both open MyProductInfoActivity
			// with ProductName as msg1 and ProductId as msg2.
			case R.id.i_s_pl_ll_shop:
				String para6 = String.valueOf(v.getTag());

				// 判断tag中是否存储了groupPosition,childPosition
				String re6 = ",";
				if (para6.contains(re6)) {
					final String [] arr = para6.split(re6);
					final int groupPosition=Integer.parseInt(arr[0]);
					  final int childPosition=Integer.parseInt(arr[1]);
					   final Intent intent = new Intent(mContext, MyProductInfoActivity.class);
						intent.putExtra("msg1", data.get(groupPosition)
								.getList_JsonMap("ShoppingCartList")
								.get(childPosition).getString("ProductName"));
						intent.putExtra("msg2", data.get(groupPosition)
								.getList_JsonMap("ShoppingCartList")
								.get(childPosition).getString("ProductId"));
						mContext.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	private void showNumDialog(int groupPosition,int childPosition) {
		// Builds a fresh dialog on each call and keeps its views in adapter fields, which the
		// nested listeners and show() read. Opening another dialog replaces those references.
		dialogLogin = new Dialog(mContext, R.style.loginDialogTheme);
		dialogLogin.setCanceledOnTouchOutside(false);
		dialogLogin.setCancelable(true);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.item_shoppingcart_pronum, null);
		et_product_pronum=(EditText) view.findViewById(R.id.i_s_et_product_pronum);
		iv_pronum_jian=(ImageView) view.findViewById(R.id.i_s_iv_pronum_jian);
		iv_pronum_jia=(ImageView) view.findViewById(R.id.i_s_iv_pronum_jia);
		bt_quxiao=(ImageView) view.findViewById(R.id.i_s_bt_quxiao);
		bt_queding=(ImageView) view.findViewById(R.id.i_s_bt_queding);
		//给dialog设置值 
		tv_price=(TextView) view.findViewById(R.id.i_s_tv_price);
		tv_pronum=(TextView) view.findViewById(R.id.i_s_tv_pronum);//可购买 ---  件
		
		dialogLogin.setContentView(view);
		
	
		String price = String.valueOf(data.get(groupPosition)
				.getList_JsonMap("ShoppingCartList")
				.get(childPosition).getStringNoNull("ShowPrice")
				);
		tv_price.setText(StringUtil.StringTodouble2(price));
		
		et_product_pronum.setText(data.get(groupPosition)
				.getList_JsonMap("ShoppingCartList")
				.get(childPosition).getStringNoNull("Amount")
				);
		// The stock line is hidden; stock is reported only through the toast when the plus button
		// reaches the limit.
		tv_pronum.setVisibility(View.GONE);

		iv_pronum_jia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty field makes the plus button do nothing, so the user must type a number
				// first.
				if ("".equals(et_product_pronum.getText().toString())) {
					return;
				}
				pronum=Integer.parseInt(et_product_pronum.getText().toString());
				// Counts at or above Stock are clamped to Stock and a toast built from the product
				// name and stock is shown; otherwise the count goes up by one, capped at 999. For
				// example, with Stock 5, a field of 5 stays 5 with a toast and a field of 3
				// becomes 4; with Stock 2000, 999 stays 999 silently.
				if (pronum>=data.get(groupPosition)
						.getList_JsonMap("ShoppingCartList")
						.get(childPosition).getInt("Stock")) {
					pronum = data.get(groupPosition)
							.getList_JsonMap("ShoppingCartList")
							.get(childPosition).getInt("Stock");
					Toast.makeText(mContext, 
							mContext.getString(R.string.inventory_shortage)+
							data.get(groupPosition)
							.getList_JsonMap("ShoppingCartList")
							.get(childPosition).getString("ProductName")+
							mContext.getString(R.string.inventory_shortage1)
							+data.get(groupPosition)
							.getList_JsonMap("ShoppingCartList")
							.get(childPosition).getInt("Stock")
							+mContext.getString(R.string.shopping_prolist_tv_bottom1)
							, Toast.LENGTH_SHORT).show();
				}else{
					if (pronum<999) {
						pronum++;
						
					}
					
				}
				// Writes pronum back into the field. Each tap re-reads the field, so a hand-typed
				// value is what the next tap starts from.
				show();
			}
		});
		iv_pronum_jian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("".equals(et_product_pronum.getText().toString())) {
					return;
				}
				pronum=Integer.parseInt(et_product_pronum.getText().toString());
				// Only values above 1 go down: "1" stays 1, and a typed 0 also stays 0.
				if (pronum>1) {
					pronum--;
				}
				show();
			}
		});
		bt_quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling sends nothing, so any count typed or stepped in the dialog is
				// dropped.
				dialogLogin.cancel();
				
			}
		});
		bt_queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or non-positive count keeps the dialog open and sends nothing.
				// Otherwise statuType 2 asks the callback to set the amount to pronum, which is
				// not checked against Stock here.
				if(!"".equals(et_product_pronum.getText().toString())){
					pronum=Integer.parseInt(et_product_pronum.getText().toString());
					if(pronum>0){
						callBack.onNumChange((JsonMap<String, Object>) data.get(groupPosition)
							       .getList_JsonMap("ShoppingCartList").get(childPosition), groupPosition, childPosition,2,pronum);
						dialogLogin.cancel();
					}
				}
				
				
			}
		});
		dialogLogin.show();
	}
	
	/**
	 * These views belong to the most recently opened dialog and stay null until showNumDialog has
	 * run.
	 */
	EditText et_product_pronum;
	ImageView iv_pronum_jian;
	ImageView iv_pronum_jia;
	ImageView bt_quxiao;
	ImageView bt_queding;
	TextView tv_price;
	TextView tv_pronum;
	Dialog dialogLogin;
	/**
	 * Scratch count shared by the dialog's plus, minus and confirm handlers.
	 */
	int pronum;
	public void show(){
		// Assumes showNumDialog has run, since et_product_pronum is only assigned there.
		et_product_pronum.setText(pronum+"");
	}
	
	 /**
	  * integrationData lists every product of every shop in display order, and selectData lists
	  * the checked subset. flushSelectData rebuilds both whole; between rebuilds, groupClick and
	  * changeSelectData keep them in step by matching Id.
	  */
	 public List<JsonMap<String, Object>> selectData,integrationData;
	
	 /**
	    * 初始化选中商品列表
	    * 
	    * @param productList
	    *            按商店分组的购物车数据
	    */
	   public void flushSelectData(List<JsonMap<String, Object>> productList) {

	    // Fresh lists mean earlier selection state is dropped, and the IsCheck flags in
	    // productList become the only source.
	    selectData = new ArrayList<JsonMap<String, Object>>();
	    integrationData = new ArrayList<JsonMap<String, Object>>();
	    for (int i = 0; i < productList.size(); i++) {
	     List<JsonMap<String, Object>> list_product=productList.get(i).getList_JsonMap("ShoppingCartList");
	     integrationData.addAll(list_product);
	    }
	    // For example, shops with 2 and 3 products give indexes 0 to 4. If products 1 and 3 are
	    // checked, selectData gets exactly those two, in that order.
	    for (int j = 0; j < integrationData.size(); j++) {
	     if (integrationData.get(j).getBoolean("IsCheck", false))
	      addSelectData(j);
	    }
	   }

	    /**
	     * 选中某一个商品
	     * 
	     * @param j
	     *            在集成数据集中的位置
	     */
	    public void addSelectData(int j) {

	     // No duplicate check is made, so adding the same index twice puts it in selectData twice,
	     // and getTotlePrice then counts it twice.
	     JsonMap<String, Object> good = integrationData.get(j);
	     selectData.add(good);
	    }

	    public List<JsonMap<String, Object>> getSelectData() {
	     return selectData;
	    }
	    
	    public void addAllSelectData(boolean bIsCheck){
	    	// Sets the same flag on every shop and every product, then rebuilds the selection
	    	// lists. It does not call notifyDataSetChanged, so the caller must redraw.
	    	for ( int i=0; i<data.size(); i++ ) {
	   	     JsonMap<String, Object> tempor = data.get(i);
	   	     tempor.put("IsCheck", bIsCheck);
	   	     //取每个数据的数据内容
	   	     List<JsonMap<String, Object>> childtempor = tempor.getList_JsonMap("ShoppingCartList");
	   	     for ( int j=0 ; j<childtempor.size();j++ ) {

	   	    	 childtempor.get(j).put("IsCheck", bIsCheck);
	   	     }
	   	     // The same map goes back in at the same index, so the list's size and order are
	   	     // unchanged and the loop index stays valid.
	   	     data.remove(i);
	   	     
	   	     List<JsonMap<String, Object>> listChildNewtempor = childtempor;
	   	     // Stores the product list back under ShoppingCartList in util's form, the same
	   	     // write-back groupClick and selectProduct do after changing flags.
	   	     tempor.put("ShoppingCartList", util.listJsonMap2Json(listChildNewtempor));
	   	     data.add(i, tempor);
	   	    }
	   	    /**
	   	     * 更新最新的数据
	   	     */
	   	    flushSelectData(data);
	   	   
	   	   
	   }
	    
	    private void groupClick(ImageView iv_select_vendor_group, int groupPosition) {
		     // Defaults to true, so a shop without an IsCheck key becomes checked=false on its
		     // first tap, whereas getGroupView draws such a shop as unchecked.
		     boolean bCheckStatus = data.get(groupPosition)
		       .getBoolean("IsCheck",true);
		     
		     bCheckStatus = !bCheckStatus;
		     // The icon is set at once, but the notifyDataSetChanged that follows in the listener
		     // rebinds the header from the flag anyway.
		     iv_select_vendor_group.setImageResource(bCheckStatus?R.drawable.shopping_select_allyes:R.drawable.shopping_select_allno);
		     // 父数据的设置 设置子数据
		     data.get(groupPosition).put("IsCheck", bCheckStatus);

			     List<JsonMap<String, Object>> productChildList = data.get(groupPosition)
					     .getList_JsonMap("ShoppingCartList");

			     // For each product, the Id-matched entry in integrationData is flagged, any copy
			     // in selectData is removed, and the product is appended again when checked. For
			     // example, checking a shop with A already checked and B unchecked ends with A and
			     // B in selectData once each, both at the end.
			     for (JsonMap<String, Object> childData : productChildList) {

			      String productID = childData.getStringNoNull("Id");
			      // Only the first map with a matching Id is updated, so products that share an Id
			      // are not told apart.
			      for (JsonMap<String, Object> pickProduct : integrationData) {
			       if (pickProduct.getStringNoNull("Id").equals(productID)) {
			        pickProduct.put("IsCheck", bCheckStatus);
			        break;
			       }
			      }
			      
			      //从已选列表中移除该产品
			      for(JsonMap<String, Object> listSel :selectData){
			    	  if (listSel.getStringNoNull("Id").equals(productID)) {
			    		   // The break is required: removing from the ArrayList and then
			    		   // continuing the for-each loop would throw
			    		   // ConcurrentModificationException.
			    		   selectData.remove(listSel);
					       break;
					      }
			      }
			      
			      
			      childData.put("IsCheck", bCheckStatus);
			      if (bCheckStatus) // 选中时加入已选列表
			       selectData.add(childData);
			      
			     }
			     data.get(groupPosition).put("ShoppingCartList",
					       util.listJsonMap2Json(productChildList));

			    
			   }

			   // 用于修改单个产品时候的回调
			   public void changeSelectData(JsonMap<String, Object> product, boolean bCheckStatus) {//选择某一个产品
			    // Syncs one product the same way groupClick syncs a whole shop: flag the Id match
			    // in integrationData, drop any selectData copy, set the flag, and append again
			    // only when checked. An unchecked product therefore ends up absent from
			    // selectData.
			    String productID = product.getStringNoNull("Id");//
			    for (JsonMap<String, Object> pickProduct : integrationData) {//从集成数据集中查找选中的产品
			     if (pickProduct.getStringNoNull("Id").equals(productID)) {//在集成数据集中找到该产品
			      pickProduct.put("IsCheck", bCheckStatus);//将该产品的总数据集的BOOL做出修改
			      break;
			     }
			    }

			    // Removing then breaking avoids a ConcurrentModificationException and also keeps a
			    // re-checked product from appearing twice.
			    for(JsonMap<String, Object> listSel :selectData){
			    	  if (listSel.getStringNoNull("Id").equals(productID)) {
			    		   selectData.remove(listSel);
					       break;
					      }
			      }
			    
			    product.put("IsCheck", bCheckStatus);//将该产品的item数据集的BOOL做出修改
			    if (bCheckStatus) {
			     selectData.add(product);
			    }
			   }
			   
			    /**
			     * 点击某一单个产品的点击事件
			     * 
			     * @param product
			     * @param childPosition
			     * @param groupPosition
			     * @param bCheckStatus
			     */
			    public void selectProduct(JsonMap<String, Object> product,
			      int childPosition, int groupPosition, boolean bCheckStatus) {

			     // 修改产品数据源
			     changeSelectData(product, bCheckStatus);

			     // 修改界面ProductList

			     List<JsonMap<String, Object>> productChildList = data.get(
			       groupPosition).getList_JsonMap("ShoppingCartList");

			     // Also sets the flag through the list position. The listener passes the map taken
			     // from this same position, so both writes target the row the user tapped.
			     productChildList.get(childPosition)
			       .put("IsCheck", bCheckStatus);

			     // bSelectAll turns true as soon as an unchecked sibling is found, and the shop is
			     // marked checked only when none is. For example, with 3 products of which 2 are
			     // checked, checking the third checks the shop. Unchecking any product clears a
			     // set shop flag.
			     if (bCheckStatus) {

			   // 选中一个，判断列表是否是全选
			      boolean bSelectAll = false;
			      for (JsonMap<String, Object> pickProduct : productChildList) {
			       if (!pickProduct.getBoolean("IsCheck", false)) {
			        bSelectAll = true;
			        break;
			       }
			      }
			      // 是否设置为全
			      if (!bSelectAll) {
			       data.get(groupPosition).put("IsCheck", true);
			      }
			     } else {

			   // 不是全选
			      if (data.get(groupPosition).getBoolean("IsCheck", false)) {
			       data.get(groupPosition).put("IsCheck", false);
			      }
			     }

			     // Stores the updated product list back under ShoppingCartList, as in groupClick.
			     data.get(groupPosition).put("ShoppingCartList",
			       util.listJsonMap2Json(productChildList));

			    }
			    
			    /**
			     * Sums ShowPrice × Amount over selectData, rounding each line to two decimals
			     * through a "0.00" string round trip; the running sum itself is not rounded. For
			     * example, 12.345 × 2 gives 24.69, and Amount 3 is first formatted to "3.00".
			     */
			    public double getTotlePrice() {
			     double totle = 0;
			     DecimalFormat df = new DecimalFormat("0.00");
			     for (JsonMap<String, Object> product : selectData) {
			    	 totle += Double.parseDouble(df
					       .format(product.getDouble("ShowPrice")
					         * Double.parseDouble(df.format(product
					           .getInt("Amount")))));
			     }
			     return totle;
			    }
			    
			    /**
			     * Same per-line rounding as getTotlePrice, using OceanPrice instead of ShowPrice.
			     */
			    public double getTotlePointPrice(){
			    	double totale = 0;
			    	DecimalFormat df = new DecimalFormat("0.00");
			    	for (JsonMap<String, Object> product : selectData) {
			    		totale += Double.parseDouble(df.format(product.getDouble("OceanPrice")
						         * Double.parseDouble(df.format(product
						           .getInt("Amount")))));
			    	}
			    	return totale;
			    }
			    
			    /**
			     * Sums the Amount values of the checked products, so two units of one product
			     * count as 2, not 1.
			     */
			    public int getTotleAmount() {
			     int amount = 0;
			     for (JsonMap<String, Object> good : selectData) {
			      amount += good.getInt("Amount");
			     }
			     return amount;
			    }
			    /**
			     * 判断是否全部选中
			     */
			    public boolean getSelectAll(){
			    	// Returns true only when every product in integrationData is checked, and also
			    	// when there are no products at all. A missing IsCheck counts as unchecked.
			    	for(int i=0;i<integrationData.size();i++){
			    		if(!integrationData.get(i).getBoolean("IsCheck", false)){
			    			return false;
			    		}
			    	}
			    	return true;
			    }
}
