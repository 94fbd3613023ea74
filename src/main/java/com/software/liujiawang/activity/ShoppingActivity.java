/*
 * Shows the shopping cart as an expandable list grouped by shop, with a bottom bar for totals,
 * select-all, checkout and deletion. Rows come from one of two places: the application's
 * signed-out cart, which setNoLoginData groups by VendorId, or the server. For a signed-in user,
 * rows still held locally are first uploaded with AddShoppingCartByUserAccount, and then the whole
 * cart is fetched with GetShoppingCartListByUserAccount. Every web call goes through GetDataUtil
 * with an integer task key, and callBackResult branches on that key to redraw, refetch or open the
 * order page. changeState rebuilds the adapter whenever the data or the edit mode changes, and the
 * adapter's quantity, delete and selection callbacks end in flustZongJia, which recomputes the
 * totals and the cart badge.
 */
package com.software.liujiawang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.MyExpandableListAdapter;
import com.software.liujiawang.util.MyJsonMapOrList2JsonStrUtils;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 购物车页面
 */
public class ShoppingActivity extends AymActivity {
    // 购物车为空时的页面
    @ViewInject(id = R.id.s_cart_empty)
    private LinearLayout ll_empty;

    // 商品列表展示
    @ViewInject(id = R.id.s_lmlv_shopping_product)
    private ExpandableListView lmlv_productList;

    // 立即购买按钮
    @ViewInject(id = R.id.s_ib_qujiesuan)
    private TextView bt_qujiesuan;

    // 收藏按钮
    @ViewInject(id = R.id.s_ib_addcollect, click = "AddCollect")
    private TextView s_ib_addcollect;

    // 全选按钮
    @ViewInject(id = R.id.s_ib_quanxuan, click = "quanXuan")
    private ImageButton ib_quanxuan;

    // 去购物按钮
    @ViewInject(id = R.id.s_ib_goshopping, click = "goShopping")
    private TextView ib_goShopping;

    // 有效商品页面
    @ViewInject(id = R.id.s_cart_notempty)
    private RelativeLayout ll_notEmpty;

    // 底部总计
    @ViewInject(id = R.id.s_tv_zongjia)
    private TextView tv_zongjia;

    /**
     * Shows the adapter's total amount, or "0" when no adapter exists yet; only flustZongJia
     * writes it.
     */
    @ViewInject(id = R.id.shoppingcar_tv_count)
    private TextView tvCount;

    /**
     * Money area of the bottom bar; changeState hides it in edit mode and shows it otherwise.
     */
    @ViewInject(id = R.id.ll_moneyabout)
    private LinearLayout llBottomMoneyAbout;

    // 商品
    @ViewInject(id = R.id.productlist_tv_addlogo)
    private TextView productlist_tv_addlogo;

    /**
     * This icon and the text below it show the points total; flustZongJia picks their visibility
     * from whether the money total or the points total is zero.
     */
    @ViewInject(id = R.id.productlist_iv_ocean)
    private ImageView productlist_iv_ocean;

    @ViewInject(id = R.id.productlist_tv_ocean)
    private TextView productlist_tv_ocean;

    // 数据
    private MyExpandableListAdapter adapter_showProductList;
    // 在界面上显示的购物车数据，时刻与 全局变量中存储的购物车数据保持同步
    private List<JsonMap<String, Object>> data_showProductList;

    /**
     * Rebuilt from empty on every confirmed multi-delete in deleteSelect as a comma-separated list
     * of row Ids, then sent to the server as SptrId.
     */
    private String shoppId = ""; // 要删除的这些商品的id


    // 得到上下文
    private ShoppingActivity mContext;
    // 传递到维特订单页面json数据
    private String selectProJson;
    // 价格保留两位小数
    DecimalFormat fmt = new DecimalFormat("0.00");

    /**
     * Turns a list of row maps into JSON so an edited child list can be put back under a group's
     * ShoppingCartList key.
     */
    MyJsonMapOrList2JsonStrUtils<String, Object> util = new MyJsonMapOrList2JsonStrUtils<String, Object>();
    /**
     * Shop groups built by setNoLoginData from the signed-out cart; setAdapter_productList can
     * make data_showProductList point at this same list, so edits in onNumChange show in both.
     */
    private List<JsonMap<String, Object>> data_NoLogin;

    /**
     * Toggled by the title button and reset to false whenever the cart is reloaded; changeState
     * reads it to choose the adapter mode and the button labels.
     */
    private boolean isNowEdit = false;// 当前是不是 编辑状态，默认false不是编辑状态

    // Set when onActivityResult has already loaded the cart, so the onResume that follows skips it.
    private boolean loadedOnResult = false;

    /**
     * 编辑事件实现
     */
    private View.OnClickListener editShoppingCar = new View.OnClickListener() {

        // Flips the mode, and changeState then builds a new adapter in that mode from the current
        // data.
        @Override
        public void onClick(View v) {
            isNowEdit = !isNowEdit;
            changeState();
        }
    };

    /**
     * 删除事件监听 删除某一个item
     */
    private MyExpandableListAdapter.IDeleteItemCallBack deleteItem = new MyExpandableListAdapter.IDeleteItemCallBack() {

        // Opens a confirm dialog for one row. On confirm, signed out, the matching local row is
        // removed and onResume reruns the load; signed in, a DeleteShoppingCart request is sent
        // and callBackResult refetches the cart under what_deleteProNumber.
        @Override
        public void deleteItem(final JsonMap<String, Object> itemData, final int parentpos, final int position) {
            final Dialog dialog = new Dialog(ShoppingActivity.this, R.style.MyDialogStyle);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            View view = LayoutInflater.from(ShoppingActivity.this).inflate(
                    R.layout.layout_dialog_shoppingcar_delete, null);
            TextView tv_cancel = (TextView) view.findViewById(R.id.exit_cancel);
            TextView tv_sure = (TextView) view.findViewById(R.id.exit_sure);
            dialog.setContentView(view);
            // 取消按钮
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Cancelling still zeroes the badge count and refreshes the main tab when the
                    // signed-out cart holds nothing.
                    if (getMyApplication().getShoppingCartNoUser().size() == 0) {// 购物车为空时更新购物车数字
                        getMyApplication().setShoppingNumber(0);
                        getMyApplication().getMain().flushShoppingCatrProCount("yes");
                    }
                }
            });
            // 确定按钮
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    List<JsonMap<String, Object>> selectData = adapter_showProductList
                            .getSelectData();
                    if (!LoginUtil.isLogin(ShoppingActivity.this)) {
                        List<JsonMap<String, Object>> shoppingCartNoUser = getMyApplication()
                                .getShoppingCartNoUser();
                        for (int i = 0; i < shoppingCartNoUser.size(); i++) {
                            // The local row whose Id and SKU equal the tapped item's is removed.
                            if (shoppingCartNoUser
                                    .get(i)
                                    .getStringNoNull("Id")
                                    .equals(itemData.getStringNoNull("Id"))
                                    && shoppingCartNoUser.get(i).getStringNoNull("ProductSKU_Id")
                                    .equals(itemData.getStringNoNull("ProductSKU_Id"))) {
                                // The break stops after the first match, so with duplicate Id and
                                // SKU rows only one row is removed per confirmation, and the list
                                // is never walked after being shortened.
                                shoppingCartNoUser.remove(i);
                                break;
                            }
                        }
                        // Once the local cart is empty the signed-out count is set to 0; onResume
                        // then rebuilds the groups from the shortened list.
                        if (shoppingCartNoUser.size() == 0) {// 购物车为空时更新购物车数字
                            getMyApplication().setShoppingCarNumunlogin(0);
                        }
                        // 刷新购物车数据
                        onResume();
                    } else { // 删除购物车中的商品：参数：商品Id
                        loadingToast.show();
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Only the row's Id is sent; deleteSelect uses the same endpoint and key
                        // with a comma-joined list of Ids.
                        map.put("SptrId", itemData.getStringNoNull("Id"));

                        // The loading toast shown just above is dismissed at the top of
                        // callBackResult, whatever the outcome.
                        new GetDataUtil(callBackResult).doPostMap(
                                "/ShoppingCartWebService.asmx/DeleteShoppingCart", "shoppingId", map, what_deleteProNumber);
                    }
                }
            });
            // The guard keeps show() from being called again on a dialog that is already visible.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    };

    /**
     * 去结算按钮点击事件如果有选择的 删除项就执行删除 如果没有选择的 就进行去结算操作
     */
    private View.OnClickListener quJieSuanClickListener = new View.OnClickListener() {

        // In edit mode a press always opens the delete dialog. Otherwise checkout needs an adapter
        // and at least one selected row: signed-out users are sent to login, while signed-in users
        // get a list of trimmed row maps that is sent to AddOrderInformation.
        @Override
        public void onClick(View v) {
            if (isNowEdit) {// 现在是编辑状态
                // 删除选中保存在一个list中，然后再通过webservice删除
                if (!LoginUtil.isLogin(ShoppingActivity.this)) {
                    deleteSelect();
                } else {
                    deleteSelect();
                }
            } else {
                if (adapter_showProductList == null) {
                    return;
                }

                if (adapter_showProductList.getSelectData().size() == 0) {
                    toast.showToast(R.string.shopping_noselectpro);
                    return;
                }

                if (!LoginUtil.isLogin(ShoppingActivity.this)) {// 判断 是否登录
                    toast.showToast(R.string.shopping_nologin);
                    Intent intent = new Intent(ShoppingActivity.this,
                            NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    List<JsonMap<String, Object>> shoppingCartList = new ArrayList<JsonMap<String, Object>>();
                    for (JsonMap<String, Object> oneProduct : adapter_showProductList
                            .getSelectData()) {
                        JsonMap<String, Object> map = new JsonMap<String, Object>();
                        map.put("ProductId", oneProduct.getStringNoNull("ProductId"));
                        map.put("ProductSaleName",
                                oneProduct.getStringNoNull("ProductName"));
                        map.put("speStr", oneProduct.getStringNoNull("speStr"));
                        map.put("ProductSKU_Id",
                                oneProduct.getStringNoNull("ProductSKU_Id"));
                        map.put("Amount", oneProduct.getStringNoNull("Amount"));
                        map.put("UserAccount", LoginUtil.getUserName(ShoppingActivity.this));
                        map.put("Id", oneProduct.getStringNoNull("Id"));
                        shoppingCartList.add(map);
                    }
                    // The request starts before selectProJson is built; the JSON is read only
                    // later, when the what_getdefinfo result arrives, and passed as msg2 to the
                    // order page.
                    getData_getDefInfo(shoppingCartList);
                    JsonMapOrListJsonMap2JsonUtil<String, Object> util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
                    selectProJson = util.listJsonMap2Json(shoppingCartList);
                }
            }
        }
    };

    /**
     * 商品+和-和选择框事件监听
     */
    private MyExpandableListAdapter.IChangeProNumCallBack callBack2 = new MyExpandableListAdapter.IChangeProNumCallBack() {

        // op -1 lowers Amount but never below 1, op 1 raises it up to Stock and at most 999, and
        // op 2 takes the typed newCount capped at Stock. Example: Amount 1 with op -1 stays 1;
        // Amount 3 with Stock 3 and op 1 stays 3 and shows the shortage toast; newCount 10 with
        // Stock 6 becomes 6.
        @Override
        public void onNumChange(JsonMap<String, Object> oldItem, int groupPosition,
                                int childPosition, int op, int newCount) {

            String proId = oldItem.getStringNoNull("Id");
            int caoznuoqianshuliang = oldItem.getInt("Amount");

            int newAmount = 0; // 计算之后的新数量

            boolean oldIsSelect = false;

            // 将值 放到 在界面上展示的数据中 和 taskList中
            adapter_showProductList.integrationData.remove(oldItem);
            // The row is taken out of integrationData and, if selected, out of selectData before
            // its Amount is changed, and added back afterwards. The updated row therefore ends up
            // at the end of both lists, and it keeps its selected state.
            if (adapter_showProductList.selectData.contains(oldItem)) {
                oldIsSelect = true;
                adapter_showProductList.selectData.remove(oldItem);
            }

            switch (op) {
                case -1:
                    if (caoznuoqianshuliang > 1) {
                        newAmount = caoznuoqianshuliang - 1;
                    } else {
                        newAmount = caoznuoqianshuliang;
                    }
                    break;
                case 1:
                    // A count already at or above Stock is clamped to Stock rather than raised.
                    // For example, Amount 5 with Stock 4 becomes 4.
                    if (caoznuoqianshuliang >= oldItem.getInt("Stock")) {
                        newAmount = oldItem.getInt("Stock");

                        toast.showToast(getString(R.string.inventory_shortage)
                                + oldItem.getString("ProductName")
                                + getString(R.string.inventory_shortage1)
                                + oldItem.getInt("Stock")
                                + getString(R.string.shopping_prolist_tv_bottom1));

                    } else if (caoznuoqianshuliang < 999) {
                        newAmount = caoznuoqianshuliang + 1;
                    } else {
                        newAmount = caoznuoqianshuliang;
                    }
                    break;
                case 2:
                    newAmount = newCount;

                    // Only the upper bound is checked here; newCount is used as given when it is
                    // at or below Stock.
                    if (newCount > oldItem.getInt("Stock")) {
                        newAmount = oldItem.getInt("Stock");

                        toast.showToast(getString(R.string.inventory_shortage)
                                + oldItem.getString("ProductName")
                                + getString(R.string.inventory_shortage1)
                                + oldItem.getInt("Stock")
                                + getString(R.string.shopping_prolist_tv_bottom1));
                    }
                    break;
                default:
                    // Any other op code leaves the amount unchanged, but the row is still re-added
                    // and the totals refreshed.
                    newAmount = caoznuoqianshuliang;
                    break;
            }

            // The new value goes into the same map object the adapter holds, so the rows shown
            // pick it up after notifyDataSetChanged.
            oldItem.put("Amount", newAmount);

            adapter_showProductList.integrationData.add(oldItem);
            if (oldIsSelect) {
                adapter_showProductList.selectData.add(oldItem);
            }

            // 未登录的 状态下 修改本地购物车的数量
            if (!LoginUtil.isLogin(ShoppingActivity.this)) {

                // Signed-out edits stay local: both the application's cart row and the grouped
                // copy in data_NoLogin get the new Amount.
                List<JsonMap<String, Object>> shoppingCartNoUser = getMyApplication()
                        .getShoppingCartNoUser();
                // Signed out, the local cart row with the same Id and SKU gets the new Amount, and
                // the group's own ShoppingCartList is updated at childPosition and written back.
                for (JsonMap<String, Object> local : shoppingCartNoUser) {
                    if (local.getStringNoNull("Id").equals(proId)
                            && local.getStringNoNull("ProductSKU_Id")
                            .equals(oldItem.getStringNoNull("ProductSKU_Id"))) {
                        local.put("Amount", newAmount);
                        break;
                    }
                }
                // The group's children are read out of ShoppingCartList, the row at childPosition
                // is changed, and the list is serialized back so that the next read of the group
                // sees the new Amount.
                List<JsonMap<String, Object>> groupList = data_NoLogin.get(groupPosition)
                        .getList_JsonMap("ShoppingCartList");
                groupList.get(childPosition).put("Amount", newAmount);
                data_NoLogin
                        .get(groupPosition)
                        .put("ShoppingCartList",
                                util.listJsonMap2Json(groupList));
            } else {


                // Signed-in edits update the shown group the same way and then post
                // UpdateShoppingCartAmountById; that task's result only sends the javaReceiver
                // broadcast.
                List<JsonMap<String, Object>> list = data_showProductList.get(groupPosition).getList_JsonMap("ShoppingCartList");
                list.get(childPosition).put("Amount", newAmount);
                data_showProductList.get(groupPosition)
                        .put("ShoppingCartList", util.listJsonMap2Json(list));

                getData_updataProNumber(proId, newAmount + "");
            }


            // The adapter is handed the shown list again and redrawn without being rebuilt, so
            // expansion and selection stay as they are.
            adapter_showProductList.setShopList(data_showProductList); // 刷新数据
            adapter_showProductList.notifyDataSetChanged();
            // Recomputes the totals and the badge from the adapter after the amount change.
            flustZongJia();
        }
    };

    /**
     * 全选 调用的方法，调用这个方法进行更新总价
     */
    private MyExpandableListAdapter.AllSelectCallBack selectcallBack = new MyExpandableListAdapter.AllSelectCallBack() {

        @Override
        public void selectItem() {
            // Called by the adapter when row or group selection changes, so the total follows the
            // selection.
            flustZongJia();
        }
    };

    // 购物车用到一些标识
    private final int what_addToUserCart = 1; // 添加到购物车
    /**
     * These keys go in as the last argument of doPostMap and come back as taskKey in
     * callBackResult.
     */
    private final int what_flushUserCart = 2; // 刷新购物车
    private final int what_updataProNumber = 3; // 修改商品数量
    private final int what_deleteProNumber = 4; // 删除商品数量
    private final int what_getdefinfo = 5; // getData_getDefInfo

    /**
     * 回调处理
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int what, Object taskKey, SingletEntity singletEntity) {
            // Dismissed first, because every request path that shows the loading toast ends here.
            loadingToast.dismiss();

            // what 1 carries a server reply; -1 means the request itself failed.
            if (what == 1) {
                int taskid = (Integer) taskKey;

                String code = singletEntity.getCode();
                String msg = singletEntity.getMsg();

                // Any code other than "0" ends the handling for every task except the cart
                // refresh, which zeroes the count and falls through to its own branch to show the
                // empty layout.
                if (!"0".equals(code)) {
                    if (taskid != what_flushUserCart) {
                        toast.showToast(msg);
                        return;
                    } else { // 购物车为空时清空存储的购物车数量
                        getMyApplication().setShoppingNumber(0);
                        if (LoginUtil.isLogin(ShoppingActivity.this)) { // 还需要刷新主界面的显示数量状态
                            getMyApplication().getMain()
                                    .flushShoppingCatrProCount("yes");
                        }
                    }
                }

                // On success the order page receives the selected total as msg1, the selected
                // rows' JSON as msg2, the server's default info as msg3, and true as msg4.
                if (taskid == what_getdefinfo) {
                    if (code.equals("0")) {
                        JsonMapOrListJsonMap2JsonUtil<String, String> util = new JsonMapOrListJsonMap2JsonUtil<String, String>();
                        Intent intent = new Intent(ShoppingActivity.this,
                                MyShoppingAddOrderActivity.class);// 进入订单确认界面
                        // 传值 选中的商品 余额 json数据 默认数据
                        intent.putExtra("msg1", adapter_showProductList.getTotlePrice());
                        intent.putExtra("msg2", selectProJson);
                        intent.putExtra("msg3", singletEntity.getInfo());
                        intent.putExtra("msg4", true);
                        startActivity(intent);
                    }
                } else if (taskid == what_addToUserCart) {
                    // The local cart is cleared whatever the reply code, so the uploaded rows are
                    // not sent again on the next resume; only on success is the server cart
                    // fetched.
                    getMyApplication().getShoppingCartNoUser().clear(); // 清空缓存数据
                    if (code.equals("0")) {
                        getData_fulshUserCart();
                    }

                } else if (taskid == what_flushUserCart) {
                    if (code.equals("0")) {
                        // 成功后 刷新展示的数据
                        JsonMap<String, Object> parseJsonMap = JsonParseHelper.getJsonMap(singletEntity
                                .getInfo());
                        // An empty parsed map leaves the screen as it was.
                        if (parseJsonMap.size() > 0) {
                            MyLog.logMessage("购物车的刷新返回的数据是", "" + parseJsonMap);

                            List<JsonMap<String, Object>> datalist = parseJsonMap.getList_JsonMap("VendorList");

                            // 如果返回回来的对象中有商品的数量(有数据才刷新，否则保持原样)
                            if (parseJsonMap.getStringNoNull("Total") != null
                                    && !parseJsonMap.getStringNoNull("Total").equals("")) {
                                getMyApplication().setShoppingNumber(
                                        Integer.parseInt(parseJsonMap.getStringNoNull("Total")
                                                .toString()));
                                getMyApplication().getMain()
                                        .flushShoppingCatrProCount("yes");
                            }

                            // Fields are normalised first, and the signed-in cache is cleared
                            // before setAdapter_productList; updateAdapter then refills that cache
                            // from the new adapter, so rows are not listed twice.
                            myClearData(datalist);
                            getMyApplication().getShoppingCartHasUser().clear();  //  有效购物车数据
                            setAdapter_productList(datalist);

                        }
                    } else {// 未获取到数据
                        bt_fun.setVisibility(View.INVISIBLE);
                        ll_empty.setVisibility(View.VISIBLE);
                        ll_notEmpty.setVisibility(View.INVISIBLE);
                    }
                } else if (taskid == what_updataProNumber) { // 修改商品数量
                    // A successful quantity update needs no redraw here, since onNumChange already
                    // did it; it only sends the javaReceiver broadcast.
                    Intent intent = new Intent("javaReceiver");
                    sendBroadcast(intent);
                } else if (taskid == what_deleteProNumber) { // 删除商品
                    // After a delete the cart is fetched again, so the list, the totals and the
                    // badge follow the server.
                    Intent intent = new Intent("javaReceiver");
                    sendBroadcast(intent);
                    // 这里进行删除了购物车的数据，再刷新数据
                    getData_fulshUserCart();
                }
            } else if (what == -1) { // 网络请求错误
                toast.showToast(getString(R.string.neterror));
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views marked with ViewInject are bound by the base class; the edit listener is attached
        // to the title's function button here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping2);

        initActivityTitle(getString(R.string.main_tab4), false,
                R.string.shopping_prolist_tv_edit, editShoppingCar, true);

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the empty catch swallows.
            unregisterReceiver(goShoppingCartBroadcastReceiver);
        } catch (Exception e) {
        }
        mContext = this;

        bt_qujiesuan.setOnClickListener(quJieSuanClickListener);
        // 点击组时不收起
        lmlv_productList
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    // Returning true consumes the group click, so groups stay expanded as
                    // expandAllGroup left them.
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        return true;
                    }
                });
    }

    // 收藏 按钮方法
    public void AddCollect(View v) {
        // Only shows a toast; nothing is added to any collection.
        toast.showToast("加入收藏夹哟");
    }

    @Override
    protected void onResume() {
        // The main screen's cart badge is refreshed on every resume, and signed-in users also
        // trigger the javaReceiver broadcast.
        super.onResume();
        if (LoginUtil.isLogin(this)) { // 主界面展示的 是否展示购物车的的 小红点
            getMyApplication().getMain().flushShoppingCatrProCount("yes");
            Intent intent = new Intent("javaReceiver");
            sendBroadcast(intent);
        } else {
            getMyApplication().getMain().flushShoppingCatrProCount("no");
        }

        // Signed-out users are sent to login with msg1 ReturnHomeIndex, and no cart is loaded.
        if (!LoginUtil.isLogin(this)) {
            toast.showToast(R.string.user_nologin);
            Intent intent = new Intent(this, NewLoginActivity.class);
            intent.putExtra("msg1", "ReturnHomeIndex");
            startActivity(intent);
            return;
        }

        // The flag is consumed once, so only the resume that directly follows a successful
        // no-network return is skipped.
        if (loadedOnResult) {
            loadedOnResult = false;
            return;
        }

        // 判断网络
        if (!this.isNetworkConnected(mContext)) {
            // Request code 404 is matched in onActivityResult, where the load below runs once the
            // network returns.
            startActivityForResult(new Intent(this, NoNetWorkActivity.class),
                    404);
            return;
        }

        // The title button stays hidden until flustZongJia finds rows to show.
        bt_fun.setVisibility(View.INVISIBLE);
        lmlv_productList.setGroupIndicator(null);

        isNowEdit = false;

        // A non-empty local cart is either grouped for display or uploaded to the server; an empty
        // one leads to a server fetch or to the empty layout.
        if (getMyApplication().getShoppingCartNoUser().size() != 0) {
            // 购物车中有商品 存储本地的购物车商品列表

            if (!LoginUtil.isLogin(this)) {
                setNoLoginData();

                if (this.data_NoLogin != null) {
                    // 设置数据 离线状态
                    setAdapter_productList(this.data_NoLogin);
                }

            } else {
                getData_addToUserCart();
            }
        } else {
            // 本地购物车为空
            if (LoginUtil.isLogin(this)) {
                getMyApplication().getShoppingCartNoUser().clear(); // 缓存购物车数据为空
                getData_fulshUserCart();
            } else {
                bt_fun.setVisibility(View.INVISIBLE);
                ll_empty.setVisibility(View.VISIBLE);
                ll_notEmpty.setVisibility(View.INVISIBLE);
            }
        }

        // The select-all icon is reset to the selected look; flustZongJia corrects it once an
        // adapter exists.
        ib_quanxuan.setImageResource(R.drawable.shopping_select_allyes);
    }

    /**
     * 处理无网络页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the same load as onResume after the no-network screen reports success, and sets
        // loadedOnResult so that the onResume that follows does not load the cart a second time.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 404) { // 无网络页面的请求码
                loadedOnResult = true;
                bt_fun.setVisibility(View.INVISIBLE);
                lmlv_productList.setGroupIndicator(null);
                isNowEdit = false;

                if (getMyApplication().getShoppingCartNoUser().size() != 0) { // 购物车中有商品
                    // 存储本地的购物车商品列表
                    if (!LoginUtil.isLogin(this)) {
                        setNoLoginData();

                        if (this.data_NoLogin != null) {
                            // 设置数据 离线状态
                            setAdapter_productList(this.data_NoLogin);
                        }

                    } else {
                        getData_addToUserCart();
                    }
                } else { // 本地购物车为空
                    if (LoginUtil.isLogin(this)) {
                        getMyApplication().getShoppingCartNoUser().clear(); // 缓存购物车数据为空
                        getData_fulshUserCart();
                    } else {
                        bt_fun.setVisibility(View.INVISIBLE);
                        ll_empty.setVisibility(View.VISIBLE);
                        ll_notEmpty.setVisibility(View.INVISIBLE);
                    }
                }

                ib_quanxuan.setImageResource(R.drawable.shopping_select_allyes);
            }
        } else if (resultCode == 2) {
            // Result code 2 from the no-network screen closes the cart screen.
            mContext.finish();
        }
    }

    /**
     * 刷新底部的 总计金额
     */
    public void flustZongJia() {
        // The empty or non-empty layout is chosen from the application's two caches, not from the
        // adapter.
        if (getMyApplication().getShoppingCartHasUser().size() == 0
                && getMyApplication().getShoppingCartNoUser().size() == 0) {
            bt_fun.setVisibility(View.INVISIBLE);
            ll_empty.setVisibility(View.VISIBLE);
            ll_notEmpty.setVisibility(View.INVISIBLE);

        } else {
            bt_fun.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.INVISIBLE);
            ll_notEmpty.setVisibility(View.VISIBLE);
        }

        // With no adapter everything shows zero, and the badge is set to 0 with the "no" flag.
        if (adapter_showProductList == null) {
            tv_zongjia.setText(getString(R.string.shopping_zongji) + "\uffe50.00");
            productlist_tv_addlogo.setVisibility(View.GONE);
            productlist_iv_ocean.setVisibility(View.GONE);
            productlist_tv_ocean.setVisibility(View.GONE);
            tvCount.setText("0");

            getMyApplication().setShoppingNumber(0);
            getMyApplication().getMain().flushShoppingCatrProCount("no");
        } else {

            // fmt always gives two decimals, so 12.5 shows as 12.50; the points total uses locale
            // number formatting, such as 12,345 in an English locale.
            tv_zongjia.setText("\uffe5" + fmt.format(adapter_showProductList.getTotlePrice()));
            NumberFormat nf = NumberFormat.getInstance();
            productlist_tv_ocean.setText(nf.format(adapter_showProductList.getTotlePointPrice()));

            // A money total of zero shows points only, a points total of zero shows money only,
            // and when both are non-zero money, the logo and points all show. With both at zero
            // the first case wins and 0 points are shown.
            if (adapter_showProductList.getTotlePrice() == 0) {
                tv_zongjia.setVisibility(View.GONE);
                productlist_tv_addlogo.setVisibility(View.GONE);
                productlist_iv_ocean.setVisibility(View.VISIBLE);
                productlist_tv_ocean.setVisibility(View.VISIBLE);
            } else if (adapter_showProductList.getTotlePointPrice() == 0) {
                tv_zongjia.setVisibility(View.VISIBLE);
                productlist_tv_addlogo.setVisibility(View.GONE);
                productlist_iv_ocean.setVisibility(View.GONE);
                productlist_tv_ocean.setVisibility(View.GONE);
            } else {
                tv_zongjia.setVisibility(View.VISIBLE);
                productlist_tv_addlogo.setVisibility(View.VISIBLE);
                productlist_iv_ocean.setVisibility(View.VISIBLE);
                productlist_tv_ocean.setVisibility(View.VISIBLE);
            }

            // The same total amount feeds the bottom counter and the application's badge count.
            tvCount.setText("" + adapter_showProductList.getTotleAmount());

            getMyApplication().setShoppingNumber(adapter_showProductList.getTotleAmount());
            getMyApplication().getMain().flushShoppingCatrProCount("yes");

            // Any selection makes the checkout button use the main colour, and the select-all icon
            // then follows getSelectAll; with no selection it is grey and shows not-all-selected.
            if (adapter_showProductList.getSelectData().size() > 0) {// 判断是否含有被选中的商品
                bt_qujiesuan.setBackgroundResource(R.color.AppMainColor);
                bt_fun.setVisibility(View.VISIBLE);
                boolean selectAll = adapter_showProductList.getSelectAll();// 判断是否全选

                if (selectAll) {
                    ib_quanxuan
                            .setImageResource(R.drawable.shopping_select_allyes);
                } else {
                    ib_quanxuan
                            .setImageResource(R.drawable.shopping_select_allno);
                }
            } else {
                bt_qujiesuan.setBackgroundResource(R.color.color_999999);
                bt_fun.setVisibility(View.INVISIBLE);
                ib_quanxuan.setImageResource(R.drawable.shopping_select_allno);
            }

            if (LoginUtil.isLogin(this)) { // 主界面展示的 是否展示购物车的的 小红点
                getMyApplication().getMain().flushShoppingCatrProCount("yes");
            }
        }
    }

    /**
     * A null list leaves the current adapter in place; otherwise changeState rebuilds the adapter
     * around the new list.
     */
    private void setAdapter_productList(
            List<JsonMap<String, Object>> data_showProductList) {
        this.data_showProductList = data_showProductList;
        if (this.data_showProductList != null) {
            changeState(); // 设置数据 影响 列表的状态
        }
    }

    /**
     * 更新购物车列表的数据 参数：是否是编辑状态
     */
    private void updateAdapter(boolean isEdit) {
        // A new adapter is built on every call, holding the current list, the three callbacks and
        // the mode.
        adapter_showProductList = new MyExpandableListAdapter(this);
        adapter_showProductList.setShopList(data_showProductList);
        adapter_showProductList.setCallBack(this.callBack2, this.deleteItem,
                this.selectcallBack); // 设置回调接口
        adapter_showProductList.setIsEdit(isEdit);
        lmlv_productList.setAdapter(adapter_showProductList);

        // Adds to the signed-in cache rather than replacing it, so callers that want a fresh cache
        // clear it first, as the refresh path does.
        if (LoginUtil.isLogin(this)) {
            getMyApplication().getShoppingCartHasUser().addAll(
                    adapter_showProductList.integrationData);
        }

        // Groups are expanded before totals are computed, so every row is visible once the bar is
        // drawn.
        expandAllGroup();

        flustZongJia();
    }

    /**
     * 展开所有组
     */
    private void expandAllGroup() {
        // One expandGroup call is made per group index in the shown list.
        for (int i = 0; i < data_showProductList.size(); i++) {
            lmlv_productList.expandGroup(i);
        }
    }

    /**
     * 改变当前展示状态 编辑状态 和 完成状态
     */
    private void changeState() {
        // Both modes rebuild the adapter. Edit mode relabels the buttons to finish and
        // delete-selected and hides the money area; normal mode relabels them to edit and
        // checkout.
        if (isNowEdit) { // 编辑状态
            this.updateAdapter(true);

            bt_fun.setText("完成");
            bt_qujiesuan.setText("删除选中");
            bt_qujiesuan.setBackgroundResource(R.color.AppMainColor);
            llBottomMoneyAbout.setVisibility(View.INVISIBLE);
        } else {
            this.updateAdapter(false);

            bt_fun.setText("编辑");
            bt_qujiesuan.setText("去结算");
            bt_qujiesuan.setBackgroundResource(R.color.AppMainColor);
            llBottomMoneyAbout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除选中的商品，先弹出确认对话框
     */
    private void deleteSelect() {
        // Confirms deletion of all selected rows. Signed out, the rows are removed locally and
        // reloaded; signed in, one DeleteShoppingCart request carries every selected Id.
        final Dialog dialog = new Dialog(ShoppingActivity.this, R.style.MyDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(ShoppingActivity.this).inflate(
                R.layout.layout_dialog_shoppingcar_delete, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.exit_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.exit_sure);

        dialog.setContentView(view);

        // 取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // 确定按钮
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                List<JsonMap<String, Object>> shoppingCartNoUser = getMyApplication()
                        .getShoppingCartNoUser();
                List<JsonMap<String, Object>> selectData = adapter_showProductList.getSelectData();

                if (!LoginUtil.isLogin(ShoppingActivity.this)) {
                    // A local row is removed when its Id matches any selected row, and i-- keeps
                    // the index on the row that slid down. For example, with [a, b, c] and a and b
                    // selected, a is removed at 0, b is then checked at 0 and removed, and c
                    // stays.
                    for (int i = 0; i < shoppingCartNoUser.size(); i++) {
                        for (int j = 0; j < selectData.size(); j++) {
                            if (shoppingCartNoUser
                                    .get(i)
                                    .getStringNoNull("Id")
                                    .equals(selectData.get(j).getStringNoNull("Id"))) {
                                shoppingCartNoUser.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    if (shoppingCartNoUser.size() == 0) {// 购物车为空时更新购物车数字
                        getMyApplication().setShoppingCarNumunlogin(0);
                    }
                    // 刷新购物车数据
                    onResume();
                } else { // 删除购物车中的商品：参数：商品Id
                    Map<String, Object> map = new HashMap<String, Object>();
                    // shoppId starts empty on each press and each selected Id is placed in front of
                    // it with a trailing comma. For example, selecting a then b gives "b,a,", and
                    // cutting at the last comma gives "b,a".
                    shoppId = "";
                    for (JsonMap<String, Object> jm : selectData) {
                        shoppId = jm.getStringNoNull("Id") + "," + shoppId;
                    }
                    // With nothing selected the string stays empty, so a toast is shown and no
                    // request or loading toast starts.
                    if (TextUtils.isEmpty(shoppId)) {
                        toast.showToast(getResources().getString(
                                R.string.shopping_tv_deletecontent));
                        return;
                    }
                    loadingToast.show();
                    // The trailing comma is cut, so a single selected Id x goes from "x," to "x".
                    shoppId = shoppId.substring(0, shoppId.lastIndexOf(","));
                    map.put("SptrId", shoppId);
                    new GetDataUtil(callBackResult).doPostMap(
                            "/ShoppingCartWebService.asmx/DeleteShoppingCart", "shoppingId", map,
                            what_deleteProNumber);
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 去购物。。点击事件
     */
    public void goShopping(View v) {
        // Switches the main screen to its first tab.
        getMyApplication().getMain().getTabHost().setCurrentTab(0);
    }

    /**
     * 全选事件监听 select_entire 为0 表示 非全选的状态 为1 表示 全选的状态
     */
    public void quanXuan(View v) {
        // Does nothing until an adapter exists.
        if (adapter_showProductList == null) {
            return;
        }

        adapter_showProductList.getSelectAll();
        boolean selectAll = adapter_showProductList.getSelectAll();
        int isSelectALL = 1; // 点击之后是否是全选状态，0 不是全选状态，1是全选状态
        // Flips the whole cart: each group's selectEntire is set to 0 or 1 and the adapter selects
        // or clears every row, then the icon, the list and the totals are redrawn.
        if (selectAll) { // 全选转换成非全选
            adapter_showProductList.addAllSelectData(false);
            for (JsonMap<String, Object> shoppings : data_showProductList) {
                shoppings.put("selectEntire", 0);
            }
            isSelectALL = 0;
        } else { // 非全选转换成全选状态
            for (JsonMap<String, Object> shoppings : data_showProductList) {
                shoppings.put("selectEntire", 1);
            }
            adapter_showProductList.addAllSelectData(true);
        }

        // 更换显示全选图片
        ib_quanxuan.setImageResource(isSelectALL != 0 ? R.drawable.shopping_select_allyes
                : R.drawable.shopping_select_allno);
        adapter_showProductList.notifyDataSetChanged();
        flustZongJia();
    }

    /**
     * 整理服务器返回的商品字段，刷新界面时使用
     */
    private void myClearData(List<JsonMap<String, Object>> list) {
        // Server rows are renamed to the fields the adapter reads: ProductName from
        // ProductSaleName, Amount defaulting to "1", and ShowPrice from ProductPrice defaulting to
        // "0.00". Each group's list is then written back.
        for (JsonMap<String, Object> data : list) {
            List<JsonMap<String, Object>> productList = data
                    .getList_JsonMap("ShoppingCartList");

            for (JsonMap<String, Object> pro : productList) {
                // 统一商品字段
                pro.put("ProductName", pro.getStringNoNull("ProductSaleName"));
                pro.put("Amount", pro.getStringNoNull("Amount", "1"));
                pro.put("ShowPrice", pro.getStringNoNull("ProductPrice", "0.00"));
            }

            data.put("ShoppingCartList", util.listJsonMap2Json(productList));
        }
    }

    /**
     * 当用户没登录的时候获取购物车商品数据
     */
    private void setNoLoginData() {
        // Builds one group per VendorId in first-seen order. For example, rows (V1, s1), (V2, s2),
        // (V1, s3) give a V1 group with two rows and a V2 group with one; all groups and rows are
        // marked IsCheck true.
        data_NoLogin = new ArrayList<JsonMap<String, Object>>(); // 没有登录的时候 缓存的购物车数据
        boolean flag_list = true; // 是遍历是不是第一次
        for (JsonMap<String, Object> product : getMyApplication()
                .getShoppingCartNoUser()) { // 离线状态的购物车数据
            if (flag_list) { // 遍历的第一条数据
                JsonMap<String, Object> shopBean = new JsonMap<String, Object>();
                shopBean.put("IsCheck", true);
                shopBean.put("Id", product.getStringNoNull("VendorId"));
                shopBean.put("ShopName", product.getStringNoNull("ShopName"));

                List<JsonMap<String, Object>> list_Son = new ArrayList<JsonMap<String, Object>>();
                product.put("IsCheck", true);
                list_Son.add(product);

                shopBean.put("ShoppingCartList", util.listJsonMap2Json(list_Son));
                data_NoLogin.add(shopBean);
                flag_list = false;
            } else { // 遍历的 标识变量不是第一条数据
                boolean found = false;
                for (JsonMap<String, Object> shopBean : data_NoLogin) {
                    // 遍历存储的数据
                    if (shopBean.getStringNoNull("Id").equals(
                            product.getStringNoNull("VendorId"))) {  // 遍历的商品 存在这个商户了
                        // 这个组中存在了
                        List<JsonMap<String, Object>> list = shopBean
                                .getList_JsonMap("ShoppingCartList");
                        // A row whose SKU equals the group's first row gets its Amount raised by
                        // one before it is appended; other rows are appended as they are. A group
                        // with an empty list takes no row, but still counts as found.
                        if (list.size() > 0) {
                            // 这里的相等算法 变成商品的id相同
                            if (list.get(0)
                                    .getStringNoNull("ProductSKU_Id")
                                    .equals(product
                                            .getStringNoNull("ProductSKU_Id"))) {
                                // 商品的id 相同的话增加数量
                                product.put("Amount",
                                        product.getInt("Amount") + 1);
                                product.put("IsCheck", true);
                                list.add(product);
                            } else {
                                product.put("IsCheck", true);
                                list.add(product);
                            }
                        }
                        shopBean.put("ShoppingCartList",
                                util.listJsonMap2Json(list));
                        found = true;
                        break;
                    }
                }
                if (!found) {  // 遍历的商品 的商户在缓存中不存在
                    JsonMap<String, Object> shopBean2 = new JsonMap<String, Object>();
                    shopBean2.put("IsCheck", true);
                    shopBean2.put("Id", product.getStringNoNull("VendorId"));
                    shopBean2.put("ShopName", product.getStringNoNull("ShopName"));

                    List<JsonMap<String, Object>> list_Son = new ArrayList<JsonMap<String, Object>>();
                    product.put("IsCheck", true);
                    list_Son.add(product);

                    shopBean2.put("ShoppingCartList",
                            util.listJsonMap2Json(list_Son));
                    data_NoLogin.add(shopBean2);
                }
            }
        }
    }

    /**
     * 调用 getData_getDefInfo 接口获取订单的基本信息
     *
     * @param list 选中的商品
     */
    private void getData_getDefInfo(List<JsonMap<String, Object>> list) {
        // The coupon and address are sent as "0", and the server reply supplies the defaults that
        // are passed on as msg3.
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userAccount", LoginUtil.getUserName(this));
        map.put("ShoppingCartList", list);
        map.put("couponItemId", "0");
        map.put("addressId", "0");
        new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/AddOrderInformation", "data", map, what_getdefinfo);
    }

    /**
     * 刷新购物车,未登录 添加到登录购物测车
     */
    private void getData_addToUserCart() {
        loadingToast.show();

        // ProductId falls back to the row's Id when the row has no ProductId of its own.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonMap<String, Object> product : getMyApplication()
                .getShoppingCartNoUser()) {
            Map<String, Object> ppppp = new HashMap<String, Object>();
            ppppp.put("ProductId",
                    product.getStringNoNull("ProductId", product.getStringNoNull("Id")));
            ppppp.put("ProductSaleName", product.getStringNoNull("ProductName"));
            ppppp.put("speStr", product.getStringNoNull("speStr"));
            ppppp.put("Amount", product.getStringNoNull("Amount"));
            ppppp.put("ProductSKU_Id",
                    product.getStringNoNull("ProductSKU_Id"));
            ppppp.put("UserAccount", LoginUtil.getUserName(this));
            list.add(ppppp);
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userAccount", LoginUtil.getUserName(this));
        map.put("ShoppingCartList", list);

        new GetDataUtil(callBackResult).doPostMap(
                "/ShoppingCartWebService.asmx/AddShoppingCartByUserAccount", "userShoppingCartList", map, what_addToUserCart);
    }

    /**
     * 刷新购物车<br>
     * 使用userAccount：LoginUtil.getUserName(this)<br>
     * 用户账号
     */
    private void getData_fulshUserCart() {
        // The reply is handled under what_flushUserCart, which redraws the list or shows the empty
        // layout.
        loadingToast.show();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Params_key", "data");
        map.put("userName", LoginUtil.getUserName(this));
        new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount",
                "data", map, what_flushUserCart);
    }

    /*
     * webservice 修改商品数量
     */
    private void getData_updataProNumber(String id, String amount) {
        // No loading toast is shown for this request, so the dismiss at the top of callBackResult
        // has no effect for it.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Id", id);
        map.put("Amount", amount);
        new GetDataUtil(callBackResult).doPostMap("/ShoppingCartWebService.asmx/UpdateShoppingCartAmountById",
                "updateAmount", map, what_updataProNumber);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until the first one.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        ExitApp();
    }

    /**
     * 退出提示
     */
    public void ExitApp() {
        // A second back press within 2000 ms of the toast exits the app. For example, a press at t
        // shows the toast, t+1500 exits, and t+2500 would show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(ShoppingActivity.this .getApplicationContext(),
                    getResources().getString(R.string.exit_tv_app), Toast.LENGTH_LONG)
                    .show();
            exitTime = System.currentTimeMillis();
        } else {
            exitApp();

        }
    }

    public void exitApp() {
        // The process is killed directly, so no other activity's finish or lifecycle callbacks
        // run.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
