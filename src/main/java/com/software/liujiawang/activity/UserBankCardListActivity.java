/*
 * Shows the logged-in user's bank cards in a load-more list and fetches them from the server every
 * time the screen resumes. getData posts the user name to the bank list service, and
 * callBackResult parses the reply's info into JSON maps and hands them to setData2Adatper. That
 * method builds a new adapter when the list is on page 0 and otherwise appends to the existing
 * list. So data_BankCardlist and adapter_BankCardlist must first be set by a page-0 reply. The
 * title's add button opens the bind-card screen with request code 1, and coming back from it
 * fetches the list again.
 */
package com.software.liujiawang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.BankCardListAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 
 * @类描述：我的银行卡列表
 * 
 */

public class UserBankCardListActivity extends AymActivity
{
	/**
	 * Request code given to GetDataUtil and checked in callBackResult to pick out the list reply.
	 */
	public static final int what_getlist = 1;
	/**
	 * The annotation injects the view and wires item clicks and long clicks to the methods of the
	 * named names.
	 */
	@ViewInject(id = R.id.user_bankcard_lmlv_list, itemClick = "ItemClick", itemLongClick = "ItemLongClick")
	private MyLoadMoreListView lmlv_BankCardList;
	private List<JsonMap<String, Object>> data_BankCardlist;
	private BaseAdapter adapter_BankCardlist;

	private String Id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_bankcard_list);
		// The add icon in the title runs addBankCardClick when tapped.
		initActivityTitle(R.string.user_bankcard_list_title, true, R.drawable.add, addBankCardClick);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		getData();

	}

	public void ItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	private void setData2Adatper(List<JsonMap<String, Object>> data)
	{
		// On page 0 the list and adapter are replaced outright; on any later page the rows are
		// appended, so page 2 adds its rows after those of page 1.
		if (lmlv_BankCardList.getCurrentPage() == 0)
		{
			this.data_BankCardlist = data;
			adapter_BankCardlist = new BankCardListAdapter(this, this.data_BankCardlist, R.layout.item_bankcard_list,
					new String[] { "BankName", "BankNo", "UserAccount", "CreateTimeStr" }, new int[] { R.id.user_bankcard_list_tv_name, R.id.user_bankcard_list_tv_number, R.id.user_bankcard_list_tv_openuser,
							R.id.user_bankcard_list_tv_opendate }, 0);
			lmlv_BankCardList.setAdapter(adapter_BankCardlist);
		}
		else
		{
			// Needs an earlier page-0 call, because data_BankCardlist and the adapter are only
			// created there.
			this.data_BankCardlist.addAll(data);
			adapter_BankCardlist.notifyDataSetChanged();
		}
	}

	private void getData()
	{
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", LoginUtil.getUserName(this));
		// The parameters go under the key "data", and what_getlist lets the callback recognise the
		// reply.
		new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/GetUserAccountBankListByuserName", "data", params, what_getlist);
	}

	private void getData_deleteUserLike()
	{
		loadingToast.show();
	}

	/**
	 * 获取数据后的处理方法
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult()
	{

		@Override
		public void resultReturn(int what, Object result, SingletEntity singletEntity)
		{
			// Dismissed before the branches run, so the spinner closes on success, on other
			// request codes and on network errors alike.
			loadingToast.dismiss();
			if (what == what_getlist)
			{
				// Only a model value of 1 leads to parsing; any other value leaves the list
				// unchanged.
				Integer whatmodel = (Integer) result;
				singletEntity.getCode();
				singletEntity.getMsg();
				// 根据不同的获取方式，作不同的处理（将模块成功的处理区分开，不要合到一起写）
				if (whatmodel == 1)
				{
					List<JsonMap<String, Object>> listdata = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
					setData2Adatper(listdata);
				}
			}
			else if (what == -1)
			{
				// 断网或联网出错的提示
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
	private View.OnClickListener addBankCardClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(UserBankCardListActivity.this, UserBandBankCardActivity.class);
			// Request code 1 is what onActivityResult checks for to reload the list.
			startActivityForResult(intent, 1);

		}
	};
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener()
	{
		@Override
		public void loadMore()
		{
			getData();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both the OK and the cancelled result reload the list, so a card bound before backing out
		// still shows up.
		if (resultCode == Activity.RESULT_OK)
		{
			// 用户绑定银行卡
			if (requestCode == 1)
			{
				getData();
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			// 用户绑定银行卡
			if (requestCode == 1) {
				getData();
			}
		}
	}
}
