/*
 * Shows the user's point total and a paged history of point records for the last one or three
 * months, chosen with two tabs. onResume sets up the load-more list, defaults tv_current to the
 * one-month tab, then requests the first page for the current period and the total.
 * getData_orderList sends the page number and page size taken from the list view; a refresh first
 * drops the adapter and rows. Replies come back through callBackResult and are told apart by their
 * what codes (0 for the total, 1 for one month, 2 for three months). List pages go to
 * setAdatper_orderlist, which either builds a new adapter or appends to the current one.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.UserIntegralListAdapter;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 用于：我的积分页面
 *
 */

public class UserIntegralActivity extends AymActivity{

	/**
	 * Shows TotalPoint from the first record of the what_money reply, or 0 when that reply has no
	 * records.
	 */
	@ViewInject(id = R.id.i_c_y_tv_integral) private TextView et_usable;
	/**
	 * 底部积分列表
	 */
	@ViewInject(click = "oneMonthOrders",id = R.id.s_o_a_o_l_tv_onemonth) private TextView l_tv_onemonth;
	@ViewInject(click = "threeMonthOrders",id = R.id.s_o_a_o_l_tv_threemonth) private TextView l_tv_threemonth;
	@ViewInject(id = R.id.s_o_a_o_l_lmlv_myintegrallist) private MyLoadMoreListView lmlv_mymoneyList;
	
	/**
	 * 记录显示内容的控件
	 */
	private TextView tv_current;
	private List<JsonMap<String, Object>> data_moneylist;
	private BaseAdapter adapter_moneylist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myintegral);
		initActivityTitle(R.string.user_tv_myjifen,true, R.drawable.u_intengral_exchange1, exchangeClickListener);

	}

	// 标题栏兑换按钮，打开积分兑换页面
	private View.OnClickListener exchangeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(UserIntegralActivity.this, ExchangeActivity.class));
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		lmlv_mymoneyList.setAutoLoadMore(true);
		// This setup runs on every resume, and the page then reloads from the first page for
		// the period that is currently selected.
		lmlv_mymoneyList.openAutoCorrectCurrentPage(10);
		lmlv_mymoneyList.setLoadMoreDataListener(loadMoreDataListener);

		/**
		 * 页面中初始化创建的ｔｖ
		 */
		if (tv_current == null) {
			tv_current = l_tv_onemonth;
		}

		// Both requests share callBackResult and loadingToast, and each reply dismisses the toast.
		getData_orderList(true);
		getData_moneyInfo();
	}

	/**
	 * 功能根据返回的数据显示对应的列表
	 *
	 * @param fromadaptersource
	 */
	private void setAdatper_orderlist(List<JsonMap<String, Object>> fromadaptersource) {

		// Page 0 from the list view starts a new list, with these rows as the backing list of a
		// new adapter; any later page is added to the existing list and the adapter is notified.
		if (lmlv_mymoneyList.getCurrentPage() == 0) {
			data_moneylist = fromadaptersource;
			adapter_moneylist = new UserIntegralListAdapter(this,
					data_moneylist, R.layout.item_user_integral,
					new String[] { "StrCreatetime", "Type" }, new int[] {
					R.id.i_s_o_a_o_tv_time, R.id.i_s_o_a_o_tv_why } , 0 );
			lmlv_mymoneyList.setAdapter(adapter_moneylist);
		} else {

			data_moneylist.addAll(fromadaptersource);
			adapter_moneylist.notifyDataSetChanged();
		}
	}

	/*
	 * ******** 底部积分查看的响应 *********
	 */
	/**
	 * 获取： 查看最近一个月的 积分
	 *
	 * @param v 查看最近一个月的积分
     */
	public void oneMonthOrders(View v) {
		// Tapping the tab that is already selected does nothing, so no duplicate request is sent.
		if (v.equals(tv_current)) {
			return;
		}
		l_tv_onemonth.setBackgroundResource(R.drawable.order_all_select);
		l_tv_threemonth.setBackgroundResource(R.drawable.order_all_unselect);
		// getData_orderList reads this to send num 1 with what_oneData.
		tv_current = l_tv_onemonth;

		getData_orderList(true);

	}

	/**
	 * 获取：查看最近三个月的 积分
	 *
	 * @param v 查看最近三个月的积分
     */
	public void threeMonthOrders(View v) {
		if (v.equals(tv_current)) {
			return;
		}
		l_tv_onemonth.setBackgroundResource(R.drawable.order_all_unselect);
		l_tv_threemonth.setBackgroundResource(R.drawable.order_all_select);
		tv_current = l_tv_threemonth;

		getData_orderList(true);
	}

	/**
	 * Uses what_money (0), so the shared callback can tell this reply from the list pages.
	 */
	private void getData_moneyInfo() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", LoginUtil.getUserName(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(
				"/UserWebService.asmx/UserInfoPointTotalCashrealName",
				"UserName", params, what_money);

	}//end getData


	private void getData_orderList(boolean isrefresh) {
		loadingToast.show();
		if (isrefresh) {
			// A refresh detaches the adapter and drops the rows before the request, so the old
			// period's records are not shown under the new tab.
			lmlv_mymoneyList.setAdapter(null);
			adapter_moneylist = null;
			data_moneylist = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", LoginUtil.getUserName(this));
		// The page number and page size come from the list view's own paging state.
		params.put("currentPage",lmlv_mymoneyList.getNextPage());
		params.put("pageSize",lmlv_mymoneyList.getPageSize());


		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);

		// num is sent as a string, 1 for one month and 2 for three months, each with its matching
		// what code.
		if (tv_current.equals(l_tv_onemonth)) {
			params.put("num", "1");
			getDataUtil.doPostMap(
					"/UserWebService.asmx/SelectMemberInfoCredit",
					"selectMemberInfo", params, what_oneData);

		}// end if tv_current.equals(l_tv_onemonth)
		else if (tv_current.equals(l_tv_threemonth)) {
			params.put("num", "2");
			getDataUtil.doPostMap(
					"/UserWebService.asmx/SelectMemberInfoCredit",
					"selectMemberInfo", params, what_treeData);
		} //end if tv_current.equals(l_tv_threemonth)
		
		
	}
	/**
	 * 标识 : 查看最近查看一个月的积分
	 */
	private final int what_oneData = 1;
	/**
	 * 标识 : 查看最近三个个月的积分
	 */
	private final int what_treeData = 2;
	/**
	 * 标识 获取资金情况明细
	 */
	private final int what_money = 0;

	// code ==0表示成功
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int arg, Object arg2, SingletEntity info) {
			loadingToast.dismiss();
			if (arg == 1) {
				// success
				Integer whatdata = (Integer) arg2;
				String state = info.getCode();
				String msg = info.getMsg();

				// Past this check, state is "0" for every what code.
				if (!"0".equals(state))// 判断成功与否
				{
					// erro
					toast.showToast(msg);
					return;
				}
				if (whatdata == what_oneData) {

					if (state.equals("0")) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getList_JsonMap(info.getInfo());
						// An empty page is skipped, so after a refresh an empty reply leaves the
						// list with no adapter.
						if (data.size() > 0 ) {
								MyLog.logMessage("个人中心积分列表的数据是",data+"") ;
							setAdatper_orderlist(data);
						}
					}
					// end if state.equals("0")
				}//end if whatdata == what_oneData
				else if (whatdata == what_treeData) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getList_JsonMap(info.getInfo());
						if (data.size() > 0 ) {
									MyLog.logMessage("个人中心积分列表的数据是",data+"") ;
							setAdatper_orderlist(data);

						}

				} else if (whatdata == what_money) {
					// 显示资金的情况
					if (state.equals("0")) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getList_JsonMap(info.getInfo());
						if (data.size() > 0) {
							// Only the first record's TotalPoint is shown.
							JsonMap<String, Object> all = data.get(0);
							String totalpoint = all.getStringNoNull("TotalPoint");
							et_usable.setText(totalpoint);

						} else {
							et_usable.setText("0");
						}
					}
				}

			} else if (arg == -1) {
				toast.showToast(getString(R.string.neterror));

			}
		}
	};//end GetDataUtil.ICallBackResult callBackResult

	/**
	 * Called by the list view when it wants the next page; passing false keeps the current adapter
	 * and rows, so setAdatper_orderlist appends to them.
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		/**
		 * 加载更多
		 */
		@Override
		public void loadMore() {
			getData_orderList(false);
		}

	};

}
