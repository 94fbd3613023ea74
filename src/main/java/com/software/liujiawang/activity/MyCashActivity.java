/*
 * Shows the wallet screen: the balance and locked amount at the top and a paged list of account
 * entries below, both fetched from the user web service by the user name from LoginUtil. Each
 * onResume starts both requests unless onActivityResult has just done so after the no-network
 * screen returned RESULT_OK. The shared callBackResult tells the two replies apart by the request
 * tag it gets back as result. The list either starts over or appends, depending on the list view's
 * current page, and the load-more listener asks for the next page. The balance from the reply is
 * kept in TotalCash and handed to MyCashoftixianActivity as extra msg1.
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
import com.software.liujiawang.adapter.UserCashListAdapter;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 我的钱包页面
 * 
 */
public class MyCashActivity extends AymActivity {
	@ViewInject(id = R.id.s_o_a_o_l_lmlv_myorderlist)
	private MyLoadMoreListView lmlv_mymoneyList;
	@ViewInject(id = R.id.i_c_y_tv_money)
	private TextView et_usable;// 余额
	@ViewInject(id = R.id.i_c_s_tv_money)
	private TextView et_lock;// 锁定金额

	private List<JsonMap<String, Object>> data_moneylist;
	private BaseAdapter adapter_moneylist;
	/**
	 * Request tags passed to doPostMap and returned as result in callBackResult; they only need to
	 * differ from each other.
	 */
	private final int what_oneData = 1;
	private final int what_money = 2;
	private MyCashActivity mContext;
	// Set when onActivityResult has already reloaded the list, so the onResume that follows skips it.
	private boolean loadedOnResult = false;
	/**
	 * Called by the list view when more rows are wanted; false keeps the current rows so the next
	 * page is appended to them.
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_orderList(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycash);
		// The title bar's right button shows the topup icon and runs gotopup.
		initActivityTitle(R.string.cash_account, true, R.drawable.topup, gotopup);

		lmlv_mymoneyList.setAutoLoadMore(true);
		lmlv_mymoneyList.openAutoCorrectCurrentPage(10);
		lmlv_mymoneyList.setLoadMoreDataListener(loadMoreDataListener);
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loadedOnResult) {
			loadedOnResult = false;
			return;
		}
		// Without a network, the no-network screen is opened with request code 404. The requests
		// below are still sent, and onActivityResult reloads when that screen returns RESULT_OK.
		if (!isNetworkConnected(mContext)) {
			Intent intent = new Intent(this, NoNetWorkActivity.class);
			startActivityForResult(intent, 404);
		}
		getData_orderList(true);
		getData_moneyInfo();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. A result code of 2 from any request closes this screen too.
		if (resultCode == -1) {
			if (requestCode == 404) {// 网络恢复后重新加载
				loadedOnResult = true;
				getData_orderList(true);
				getData_moneyInfo();
			}
		} else if (resultCode == 2) {
			mContext.finish();
		}
	}

	/**
	 * 账户明细列表
	 * 
	 * @param data_moneylist
	 */
	private void setAdatper_orderlist(List<JsonMap<String, Object>> data_moneylist) {
		// Relies on the list view's page counter. When it reports page 0, the reply replaces the
		// rows and a new adapter is built. Otherwise the rows are added to data_moneylist, which
		// must then hold the list from an earlier reply.
		if (lmlv_mymoneyList.getCurrentPage() == 0) {
			// 第一页 则重置adapter
			this.data_moneylist = data_moneylist;
			adapter_moneylist = new UserCashListAdapter(this, this.data_moneylist, R.layout.item_cash_account,
					new String[] { "StrCreatetime", "Reason" }, new int[] { R.id.i_s_o_a_o_tv_time,
							R.id.i_s_o_a_o_tv_why }, 0);
			lmlv_mymoneyList.setAdapter(adapter_moneylist);
		} else {
			// 新数据添加
			this.data_moneylist.addAll(data_moneylist);
			adapter_moneylist.notifyDataSetChanged();
		}
	}

	private void getData_moneyInfo() {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(this));
		GetDataUtil getData = new GetDataUtil(callBackResult);
		getData.doPostMap("/UserWebService.asmx/UserInfoUserCashAccountByUsername", "UserName", map, what_money);
	}

	private void getData_orderList(boolean isInit) {
		loadingToast.show();
		// A fresh load drops the adapter and the rows so the reply is treated as the first page.
		// The page number sent is whatever the list view reports as next.
		if (isInit) {
			lmlv_mymoneyList.setAdapter(null);
			adapter_moneylist = null;
			data_moneylist = null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(this));
		map.put("currentPage", lmlv_mymoneyList.getNextPage());
		map.put("pageSize", lmlv_mymoneyList.getPageSize());
		map.put("num", "1");
		GetDataUtil getData = new GetDataUtil(callBackResult);
		getData.doPostMap("/UserWebService.asmx/SelectUserCashAccount", "selectMemberInfo", map, what_oneData);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int what, Object result, SingletEntity singletEntity) {
			loadingToast.dismiss();
			// what is 1 when a reply arrived and -1 on a network error; the request tag travels in
			// result.
			if (what == 1) {
				Integer msg1 = (Integer) result;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				if (!"0".equals(code)) {
					toast.showToast(msg);
				} else {
					if (msg1 == what_oneData) {// 明细列表
						if (code.equals("0")) {
							List<JsonMap<String, Object>> Arrays2 = JsonParseHelper.getList_JsonMap(singletEntity
									.getInfo());
							// An empty page adds nothing, so a first page with no rows leaves the
							// list without an adapter.
							if (Arrays2.size() > 0) {
								setAdatper_orderlist(Arrays2);
							}
						} else {
							toast.showToast(msg);
						}
					} else if (msg1 == what_money) {// 账户金额
						List<JsonMap<String, Object>> Arrays2 = JsonParseHelper.getList_JsonMap(singletEntity
								.getInfo());
						if (Arrays2.size() > 0) {
							JsonMap<String, Object> jmap = Arrays2.get(0);
							// Skips the update when TotalCash is empty.
							if (!"".equals(jmap.getStringNoNull("TotalCash"))) {
								et_usable.setText(StringUtil.StringTodouble(jmap.getStringNoNull("TotalCash")));
								// Float.valueOf normalises the text, e.g. "100" is kept as
								// "100.0". This string is the balance the withdrawal screen checks
								// amounts against.
								TotalCash = "" + Float.valueOf(jmap.getStringNoNull("TotalCash"));
							}
							if (!"".equals(jmap.getStringNoNull("HasLockedCash"))) {
								et_lock.setText(StringUtil.StringTodouble(jmap.getStringNoNull("HasLockedCash")));
							}
						} else {
							et_usable.setText("0.00");
							et_lock.setText("0.00");
						}
					}
				}
			} else if (what == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	private View.OnClickListener gotopup = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isLogin = LoginUtil.isLogin(mContext);
			if (!isLogin) {
				onResume();
			}
			Intent intent = new Intent(MyCashActivity.this, UserCashTopupActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * Stays empty until a balance reply with a non-empty TotalCash arrives.
	 */
	private String TotalCash = "";

	/**
	 * Opens MyCashoftixianActivity with the last loaded balance as extra msg1, or an empty string
	 * if none has loaded.
	 */
	public void qushenqingtixian(View view) {
		Intent intent = new Intent(this, MyCashoftixianActivity.class);
		intent.putExtra("msg1", TotalCash);
		startActivity(intent);
	}

}
