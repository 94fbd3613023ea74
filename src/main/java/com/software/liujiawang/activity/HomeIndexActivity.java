/*
 * Builds the home screen from one reply: a looping banner gallery with dot indicators, an icon
 * grid, a flash-sale strip with a live countdown, two blocks of six image slots, two rows of three
 * titled items and a hot product grid. getIndexAllData posts the request, and callBackResult,
 * which it shares with the cart-count request, caches a successful reply, shows or hides each
 * section and hands each list to its setter. Two java.util.Timer tasks post to Handlers once a
 * second, one advancing the banner and one redrawing the countdown, and onDestroy cancels both.
 * Advertisement and product clicks all go through intentPublicMethod, which picks the target
 * screen from LinkUrlType.
 */
package com.software.liujiawang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.HomePageSkillAdapter;
import com.software.liujiawang.adapter.HomeProductGridAdapter;
import com.software.liujiawang.adapter.IndexAdvertisingAdapter;
import com.software.liujiawang.adapter.IndexClassAdapter;
import com.software.liujiawang.util.UnitTransformUtil;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.GridViewNoScroll;
import com.software.liujiawang.view.MyGallery;
import com.software.liujiawang.view.ScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 首页显示内容
 *
 */
public class HomeIndexActivity extends MyActivity {

    // listview下拉刷新控件
    @ViewInject(id = R.id.pull_refresh_scrollview_homeindex)
    private PullToRefreshScrollView refreshScrollView;
    // gallery和指示器
    // 当用户点击时，停止了广告banner轮播的实现
    private boolean isDown = false;
    // 用于定时分发广告轮播时间
    private Timer timer;
    /**
     * Task that posts one empty message to handler on each tick. onCreate creates it only while
     * the field is null and schedules it on timer.
     */
    private FulstTimerTask timerTask;
    /**
     * Flipped by handler on every tick, so the banner moves only on every second tick. With the
     * one-second schedule set in onCreate, that gives one step every two seconds.
     */
    private boolean isFulshGuangGao = true;
    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the
     * activity. The gallery can therefore be moved here, although the messages are sent from the
     * Timer thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Tick 1 sets the flag to false, tick 2 sets it to true and advances, tick 3 sets it
            // to false again, and so on.
            isFulshGuangGao = !isFulshGuangGao;
            if (isFulshGuangGao && !isDown) {
                // time holds the moment the finger was last lifted from the gallery. It starts at
                // 0, so this check passes until the first touch. After a swipe the banner waits
                // more than a second before it moves on by itself.
                if (System.currentTimeMillis() - time > 1000) {
                    // data_guanggao stays null until the first reply that has a banner list, so
                    // ticks before that do nothing.
                    if (data_guanggao == null || data_guanggao.size() == 0) {
                        return;
                    }
                    // Adding one to Integer.MAX_VALUE would wrap to a negative position. The
                    // selection is therefore reset to the middle of the int range, lowered to a
                    // multiple of the banner count so that it still maps to the first banner. With
                    // 4 banners: MAX_VALUE / 2 = 1073741823, and 1073741823 % 4 = 3, so the reset
                    // value is 1073741820, which is 0 mod 4.
                    int currentItem = g_guanggao.getSelectedItemPosition();
                    if (currentItem == Integer.MAX_VALUE) {
                        currentItem = Integer.MAX_VALUE / 2;
                        if (currentItem % data_guanggao.size() != 0) {
                            currentItem = currentItem - currentItem
                                    % data_guanggao.size();
                        }
                    }
                    // Selecting the next position also fires the OnItemSelectedListener set in
                    // flushGuangGao, and that listener redraws the dot row for the new banner.
                    g_guanggao.setSelection(currentItem + 1);
                }
            }
        }

        ;
    };
    /**
     * Its handleMessage only delegates to the superclass. The delayed message with what 10 that
     * onCreate sends therefore only passes through, and onDestroy clears it if it is still queued.
     */
    Handler handlerrr=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    // 广告轮播最后一次抬起手指的时间
    private long time;
    // 中间圆圈导航
    private IndexClassAdapter classadapter;
    // 抢购的显示内容和适配器
    private HomePageSkillAdapter homePageSkillAdapter;
    // 抢购商品更新倒计时间
    @ViewInject(id = R.id.hour)
    TextView miao_hour;
    @ViewInject(id = R.id.minute)
    TextView miao_minute;
    @ViewInject(id = R.id.second)
    TextView miao_second;
    /**
     * Screen width in pixels, read back from the application object after onCreate stores it
     * there.
     */
    private int widthPixels;
    @ViewInject(id = R.id.homeindex_rl_guanggao)
    private RelativeLayout homeindex_rl_guanggao;
    @ViewInject(id = R.id.i_g_guanggao)
    private MyGallery g_guanggao;
    @ViewInject(id = R.id.i_ll_guanggao_zhishiqi)
    private LinearLayout ll_guanggao;
    @ViewInject(id = R.id.i_btn_seach, click = "seach")
    private ImageButton ib_seach;
    @ViewInject(id = R.id.i_et_keybod)
    private TextView et_keybod;
    @ViewInject(id = R.id.gv_index_class)
    private GridViewNoScroll gv_index_class;
    /**
     * Time of the last back press that showed the exit toast. ExitApp compares against it. It
     * starts at 0, so the first press always falls outside the two-second window.
     */
    private long exitTime;
    @ViewInject(id = R.id.homepage_ll_skillproduct)
    private LinearLayout homepage_ll_skillproduct;
    /**
     * data_class holds the icon entries, data_guanggao the banners, data_floor3 the flash-sale
     * items and data_floor3Skill the whole flash-sale list, whose first entry supplies EndTimes
     * for the countdown. Each stays null until a reply fills it. Click listeners read them by
     * position.
     */
    private List<JsonMap<String, Object>> data_class, data_guanggao, data_floor3,
            data_floor3Skill;
    @ViewInject(id = R.id.homepage_heng_gvns_ll)
    private HorizontalScrollView homepage_heng_gvns_ll;
    @ViewInject(id = R.id.homepage_heng_gvns)
    private GridViewNoScroll homepage_heng_gvns;
    @ViewInject(id = R.id.homepage_skill_ll_bigtwo)
    private LinearLayout homepage_skill_ll_bigtwo;
    @ViewInject(id = R.id.homepage_skill_ll_smallfour)
    private LinearLayout homepage_skill_ll_smallfour;
    /**
     * Replaced by setSkillproductData on each reply. The flash-sale grid's click listener indexes
     * into whatever list is stored at the time of the click.
     */
    private List<JsonMap<String, Object>> listSkillProduct = new ArrayList<>();
    @ViewInject(id = R.id.homepage_skill_ll_five_smallfour)
    private LinearLayout homepage_skill_ll_five_smallfour;
    @ViewInject(id = R.id.homeindex_six_ll_product)
    private LinearLayout homeindex_six_ll_product;// 热门商品
    @ViewInject(id = R.id.homepage_skill_ll_five_bigtwo)
    private LinearLayout homepage_skill_ll_five_bigtwo;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_rl_more)
    private RelativeLayout homeindex_four_llhorizontal_rl_more;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_rl_more2)
    private RelativeLayout homeindex_four_llhorizontal_rl_more2;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_rl_more)
    private RelativeLayout homeindex_five_llhorizontal_rl_more;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_rl_more2)
    private RelativeLayout homeindex_five_llhorizontal_rl_more2;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_one)
    private ImageView homeindex_four_llhorizontal_iv_one;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_two)
    private ImageView homeindex_four_llhorizontal_iv_two;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_three)
    private ImageView homeindex_four_llhorizontal_iv_three;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_four)
    private ImageView homeindex_four_llhorizontal_iv_four;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_five)
    private ImageView homeindex_four_llhorizontal_iv_five;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_six)
    private ImageView homeindex_four_llhorizontal_iv_six;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_seven)
    private ImageView homeindex_four_llhorizontal_iv_seven;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_tv_seven)
    private TextView homeindex_four_llhorizontal_tv_seven;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_seven_ll)
    private LinearLayout homeindex_four_llhorizontal_iv_seven_ll;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_eight)
    private ImageView homeindex_four_llhorizontal_iv_eight;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_tv_eight)
    private TextView homeindex_four_llhorizontal_tv_eight;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_eight_ll)
    private LinearLayout homeindex_four_llhorizontal_iv_eight_ll;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_nine)
    private ImageView homeindex_four_llhorizontal_iv_nine;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_tv_nine)
    private TextView homeindex_four_llhorizontal_tv_nine;
    @ViewInject(id = R.id.homeindex_four_llhorizontal_iv_nine_ll)
    private LinearLayout homeindex_four_llhorizontal_iv_nine_ll;
    @ViewInject(id = R.id.homepage_skill_ll_five_norulethree)
    private LinearLayout homepage_skill_ll_five_norulethree;

    @ViewInject(id = R.id.homepage_skill_ll_norulethree)
    private LinearLayout homepage_skill_ll_norulethree;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_iv_one)
    private ImageView homeindex_five_llhorizontal_iv_one;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_iv_two)
    private ImageView homeindex_five_llhorizontal_iv_two;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_iv_three)
    private ImageView homeindex_five_llhorizontal_iv_three;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_iv_four)
    private ImageView homeindex_five_llhorizontal_iv_four;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_iv_five)
    private ImageView homeindex_five_llhorizontal_iv_five;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_iv_six)
    private ImageView homeindex_five_llhorizontal_iv_six;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_iv_seven)
    private ImageView homeindex_five_llhorizontal_iv_seven;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_tv_seven)
    private TextView homeindex_five_llhorizontal_tv_seven;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_tv_seven_ll)
    private LinearLayout homeindex_five_llhorizontal_tv_seven_ll;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_iv_eight)
    private ImageView homeindex_five_llhorizontal_iv_eight;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_tv_eight)
    private TextView homeindex_five_llhorizontal_tv_eight;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_tv_eight_ll)
    private LinearLayout homeindex_five_llhorizontal_tv_eight_ll;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_iv_nine)
    private ImageView homeindex_five_llhorizontal_iv_nine;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_tv_nine)
    private TextView homeindex_five_llhorizontal_tv_nine;
    @ViewInject(id = R.id.homeindex_five_llhorizontal_tv_nine_ll)
    private LinearLayout homeindex_five_llhorizontal_tv_nine_ll;

    // 热门商品图片布局
    @ViewInject(id = R.id.homepage_largerproduct_listview)
    private GridViewNoScroll homepage_largerproduct_listview;
    /**
     * Replaced by setHotProduct. The grid's click listener reads the current list by position.
     */
    private List<JsonMap<String, Object>> homeHotProductData = new ArrayList<>();
    private HomeProductGridAdapter homeProductGridAdapter;// 适配器

    @ViewInject(id = R.id.homeindex_scroll_havedata)
    private LinearLayout homeindex_scroll_havedata;
    @ViewInject(id = R.id.homeindex_rl_nodata)
    private RelativeLayout homeindex_rl_nodata;
    @ViewInject(id = R.id.homeindex_ll_indexclass)
    private LinearLayout homeindex_ll_indexclass;

    /**
     * 网络请求返回数据
     */
    private final int what_getIndexHome = 1;
    /**
     * what_getIndexHome and what_getShoppingNum are passed as the msg argument of the two
     * requests. callBackResult gets them back and uses them to tell the replies apart, so the two
     * values must stay distinct.
     */
    private final int what_getShoppingNum = 2;
    /**
     * Single callback for both requests. On every reply it dismisses the loading toast and ends
     * the pull-to-refresh animation first, including replies to the cart-count request.
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        public void resultReturn(int type, Object msg, SingletEntity bean) {
            loadingToast.dismiss();
            refreshScrollView.onRefreshComplete();
            // Type 1 carries a parsed bean and type -1 a network failure. Any other type only gets
            // the dismissals above.
            if (type == 1) {
                // msg is the Integer code handed to doPost or doPostMap. The comparisons below
                // unbox it against the int constants.
                Integer what = (Integer) msg;
                String code = bean.getCode();
                String info = bean.getInfo();
                String msgg = bean.getMsg();
                if (what == what_getIndexHome) {
                    // A code of "0" means success. Any other code switches to the no-data layout
                    // and shows the server's msg text.
                    if ("0".equals(code)) {
                        List<JsonMap<String, Object>> baseData = JsonParseHelper
                                .getList_JsonMap(info);
                        // Only the first element of the parsed list is read. An empty list leads
                        // to the no-data layout, just as a failed code does.
                        if (baseData.size() > 0) {
                            JsonMap<String, Object> json = baseData.get(0);
                            // The content layout is shown and the raw info string is written to
                            // the sp_index preferences under sp_indexkey before any section is
                            // filled. A later setter that throws therefore does not stop the reply
                            // from being saved.
                            homeindex_rl_nodata.setVisibility(View.GONE);
                            homeindex_scroll_havedata.setVisibility(View.VISIBLE);
                            // 将数据存储到sp文件中
                            getSharedPreferences("sp_index",
                                    Context.MODE_APPEND).edit()
                                    .putString("sp_indexkey", info).commit();
                            // Each section uses the same pattern: a missing or empty list hides
                            // the section's container, otherwise the list goes to the setter.
                            // getList_JsonMap is called again for every check and use.
                            if (json.getList_JsonMap("BannerNewList") != null &&
                                    json.getList_JsonMap("BannerNewList").size() > 0) {
                                // 滚动图片
                                homeindex_rl_guanggao.setVisibility(View.VISIBLE);
                                flushGuangGao(json.getList_JsonMap("BannerNewList"));
                            } else {
                                homeindex_rl_guanggao.setVisibility(View.GONE);
                            }
                            if (json.getList_JsonMap("IconNewList") != null &&
                                    json.getList_JsonMap("IconNewList").size() > 0) {
                                //设置中间分类部分
                                homeindex_ll_indexclass.setVisibility(View.VISIBLE);
                                setMiddleClassData(json.getList_JsonMap("IconNewList"));
                            } else {
                                homeindex_ll_indexclass.setVisibility(View.GONE);
                            }

                            // The container is also shown or hidden inside setDataFloor3, which
                            // additionally sets its height from the screen width.
                            if (json.getList_JsonMap("PanicBuyingNewList") != null &&
                                    json.getList_JsonMap("PanicBuyingNewList").size() > 0) {
                                //抢购
                                homepage_ll_skillproduct.setVisibility(View.VISIBLE);
                                setDataFloor3(json.getList_JsonMap("PanicBuyingNewList"));
                            } else {
                                homepage_ll_skillproduct.setVisibility(View.GONE);
                            }

                            // One AdCenterPicNewList feeds two areas: setFourRuleData reads its
                            // entry 0 and setFiveRuleData reads its entry 1. Both do their own
                            // null and size checks, so it is passed on unguarded.
                            List<JsonMap<String, Object>> adCenterPicNewList = json.getList_JsonMap("AdCenterPicNewList");

                            //第三列
                            setFourRuleData(adCenterPicNewList);

                            // BrandRecommandNewList also feeds two areas. setFourNoRuleDate reads
                            // entry 0 here, and the block further down passes the same list to
                            // setFiveNoRuleDate, which reads entry 1.
                            if (json.getList_JsonMap("BrandRecommandNewList") != null &&
                                    json.getList_JsonMap("BrandRecommandNewList").size() > 0) {
                                //第四区
                                homepage_skill_ll_norulethree.setVisibility(View.VISIBLE);
                                setFourNoRuleDate(json.getList_JsonMap("BrandRecommandNewList"));
                            } else {
                                homepage_skill_ll_norulethree.setVisibility(View.GONE);
                            }


                            //第五区
                            setFiveRuleData(adCenterPicNewList);

                            // setFiveNoRuleDate sets the visibility of this container itself, and
                            // the line after the call sets it again.
                            if (json.getList_JsonMap("BrandRecommandNewList") != null &&
                                    json.getList_JsonMap("BrandRecommandNewList").size() > 0) {
                                setFiveNoRuleDate(json.getList_JsonMap("BrandRecommandNewList"));
                                homepage_skill_ll_five_norulethree.setVisibility(View.VISIBLE);
                            } else {
                                homepage_skill_ll_five_norulethree.setVisibility(View.GONE);
                            }

                            //热门商品
                            if (json.getList_JsonMap("AdF2ProductNewList") != null &&
                                    json.getList_JsonMap("AdF2ProductNewList").size() > 0) {
                                // Only the AdContentNewVOList of the first AdF2ProductNewList
                                // entry reaches the grid. Any further entries are not read.
                                setHotProduct(json.getList_JsonMap("AdF2ProductNewList").get(0).getList_JsonMap("AdContentNewVOList"));
                                homeindex_six_ll_product.setVisibility(View.VISIBLE);
                            } else {
                                homeindex_six_ll_product.setVisibility(View.GONE);
                            }
                        } else {
                            // Reached when the reply succeeded but its list was empty.
                            homeindex_rl_nodata.setVisibility(View.VISIBLE);
                            homeindex_scroll_havedata.setVisibility(View.GONE);
                        }
                    } else {
                        homeindex_rl_nodata.setVisibility(View.VISIBLE);
                        homeindex_scroll_havedata.setVisibility(View.GONE);
                        toast.showToast(msgg);
                    }
                } else if (what == what_getShoppingNum) {
                    // The cart count is read only when code is "0". Any parse failure is
                    // swallowed, so the stored count stays as it was.
                    if ("0".equals(code)) {
                        try {
                            JsonMap<String, Object> stringObjectJsonMap = JsonParseHelper.getJsonMap(info);
                            getMyApplication().setShoppingNumber(stringObjectJsonMap.getInt("Count"));
                            // After the count is stored in the application object, the main screen
                            // is asked to redraw its cart badge with "yes".
                            getMyApplication().getMain().flushShoppingCatrProCount("yes");
                        } catch (Exception e) {

                        }
                    }
                }
            } else if (type == -1) {
                // Network failures show only a generic string. The layouts keep whatever they
                // showed before.
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_index_new);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // The default display's size in pixels is stored in the application object both as pixels
        // and as dp through UnitTransformUtil.px2dip, so that other screens can read it.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        //获取分辨率

        int widthdp = UnitTransformUtil.px2dip(this, width);
        int hightdp = UnitTransformUtil.px2dip(this, height);
        getMyApplication().setWidthdp(widthdp);
        getMyApplication().setHightdp(hightdp);
        getMyApplication().setWidthpx(width);
        getMyApplication().setHightpx(height);
        widthPixels = getMyApplication().getWidthpx();
        // 轮播定时器
        timer = new Timer();
        if (timerTask == null) {
            timerTask = new FulstTimerTask();
        }
        // First tick after one second, then one tick per second. TimerTask.run executes on the
        // Timer's own thread, so it only posts to handler and never touches views itself.
        timer.schedule(timerTask, 1000L, 1000L);
        // 当首页显示出来之后
        // 把有关BaseShoppingActivity购物车广播取消
        //广播
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered. That case is swallowed so the home screen opens either way.
            unregisterReceiver(goShoppingCartBroadcastReceiver);
        } catch (Exception e) {

        }
        // ACTION_DOWN pauses auto-advance through isDown. ACTION_UP resumes it and stamps time, so
        // handler waits over a second before the next step. Returning false lets the gallery
        // handle the same touch for scrolling and clicks.
        g_guanggao.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    time = System.currentTimeMillis();
                    isDown = false;
                }
                return false;
            }

        });
        // The search box opens the keyword search screen with this activity's name in msg1 and the
        // other three extras empty. seach reuses this listener.
        et_keybod.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeIndexActivity.this, SeachActivity.class);
                intent.putExtra("msg1", "HomeIndexActivity");
                intent.putExtra("msg2", "");
                intent.putExtra("msg3", "");
                intent.putExtra("msg4", "");
                startActivity(intent);
            }
        });
        // 以下是数据的显示和加载数据
        refreshScrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        // The mode allows only pull-from-start, so only the pull-down callback runs: it repeats
        // the home request, and callBackResult ends the refresh animation.
        refreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        getIndexAllData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                    }
                });

        // First load. The page stays as laid out until callBackResult runs.
        getIndexAllData();
        // The countdown timer ticks from time 0, once per second. handler1 ignores the ticks until
        // a reply has filled data_floor3Skill.
        timer1 = new Timer();
        if (timerTask1 == null) {
            timerTask1 = new FlushTimerTask1();
        }
        timer1.schedule(timerTask1, 0L, 1000L);
        handlerrr.sendEmptyMessageDelayed(10, 1000);
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen. When logged in, the badge is first redrawn with
        // "yes" and the count is fetched; its reply stores the new count and redraws the badge
        // again. When logged out, the badge is redrawn with "no" and nothing is fetched.
        super.onResume();
        if (LoginUtil.isLogin(this)) {
            getMyApplication().getMain().flushShoppingCatrProCount("yes");
            //获取购物车数量
            getShoppingCartNum();
        } else {
            //设置没有数据
            getMyApplication().getMain().flushShoppingCatrProCount("no");
        }
    }

    @Override
    protected void onDestroy() {
        // The timers are cancelled before the queues are cleared, so no tick can post a new
        // message after the clearing. Pending messages would otherwise reach views of a destroyed
        // activity.
        if (timer != null) {
            timer.cancel();
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        handlerrr.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Timer timer1;
    private FlushTimerTask1 timerTask1;
    /**
     * Redraws the countdown once per tick from the EndTimes of the first flash-sale entry. It
     * returns early until a reply has supplied at least one entry.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (data_floor3Skill == null || data_floor3Skill.size() == 0) {
                return;
            }
            changeTime(data_floor3Skill.get(0).getString("EndTimes"));
        }
    };

    /**
     * Runs on timer1's thread, so it only posts to handler1, which updates the text views on the
     * UI thread.
     */
    private class FlushTimerTask1 extends TimerTask {
        @Override
        public void run() {
            handler1.sendEmptyMessage(0);
        }
    }

    /**
     * Parses endTime with the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone and
     * subtracts the current time. If parsing throws ParseException, the trace is printed and the
     * end time stays 0, so the remaining time is far negative. A new formatter is built on every
     * call, that is once per second.
     */
    public void changeTime(String endTime) {
        long longFormatTime = 0;
        SimpleDateFormat endSim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            longFormatTime = endSim.parse(endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        // Example: an end time 2 h 5 min 30 s ahead gives 7,530,000 ms. getHour returns 2,
        // getMinute takes 7,530,000 % 3,600,000 = 330,000 and returns 5, and getSecond takes
        // 7,530,000 % 60,000 = 30,000 and returns 30. Once the end time has passed, the result is
        // negative and so are the shown parts, because Java's % keeps the sign.
        long resultTime = longFormatTime - currentTime;
        miao_hour.setText(getHour(resultTime) + "");
        miao_minute.setText(getMinute(resultTime) + "");
        miao_second.setText(getSecond(resultTime) + "");

    }

    /**
     * Whole hours, truncated toward zero and not capped at 24. For example, 50 hours remaining
     * shows 50.
     */
    int getHour(long resultTime) {
        return (int) ((resultTime) / (60 * 60 * 1000));
    }

    int getMinute(long resultTime) {
        // The remainder is below 3,600,000, so the cast to int cannot overflow. It leaves the
        // milliseconds past the last full hour, which divide into 0 to 59 minutes.
        int resultTimes = (int) (resultTime % (3600 * 1000));
        return (int) ((resultTimes) / (60 * 1000));
    }

    int getSecond(long resultTime) {
        // The remainder is below 60,000, giving 0 to 59 seconds after dividing by 1000.
        int resultTimes = (int) (resultTime % (60 * 1000));
        return (int) ((resultTimes) / (1000));
    }

    ;

    /**
     * 刷新广告
     *
     * @param baseLists
     */
    private void flushGuangGao(final List<JsonMap<String, Object>> baseLists) {
        // The list is stored before the empty check, so the handler and the click listener always
        // see the latest banner list. The adapter binds each entry's Path into the gallery item
        // image, with a default drawable.
        this.data_guanggao = baseLists;
        if (baseLists.size() == 0) {
            return;
        }
        // 广告
        IndexAdvertisingAdapter adapter = new IndexAdvertisingAdapter(this,
                baseLists, R.layout.item_index_guanggao,
                new String[]{"Path"},
                new int[]{R.id.i_i_aiv_guanggao_pic},
                R.drawable.homeindex_guanggao_img);
        g_guanggao.setAdapter(adapter);
        // The gallery starts in the middle of the int range, at a multiple of the banner count, so
        // the first selection maps to banner 0. With 3 banners, 1073741823 % 3 is 0, so the value
        // stays as it is.
        int currentItem = Integer.MAX_VALUE / 2;
        if (currentItem % baseLists.size() != 0) {
            currentItem = currentItem - currentItem % baseLists.size();
        }
        // The dots are drawn here for the start position, before setSelection below fires the
        // selection listener.
        fulshGuangGaoZhiShiQi(currentItem);
        g_guanggao
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(
                            AdapterView<?> arg0, View arg1,
                            int position, long arg3) {

                        fulshGuangGaoZhiShiQi(position);
                    }

                    public void onNothingSelected(
                            AdapterView<?> arg0) {

                        // Without a selection, the first dot is highlighted.
                        fulshGuangGaoZhiShiQi(0);
                    }
                });
        g_guanggao.setSelection(currentItem);
        g_guanggao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                if (data_guanggao.size() == 0) {
                    return;
                }
                // Gallery positions run far beyond the list size, so the position is reduced
                // modulo the size. With 4 banners, position 1073741822 gives 1073741822 % 4 = 2,
                // the third banner.
                int currentItem = position % data_guanggao.size();
                intentPublicMethod(data_guanggao.get(currentItem).getInt("LinkUrlType"), data_guanggao.get(currentItem).getStringNoNull("LinkUrl"), data_guanggao.get(currentItem).getStringNoNull("Title"));
            }
        });

    }
    /**
     * 刷新指示器
     *
     * @param currentItem
     */
    private void fulshGuangGaoZhiShiQi(int currentItem) {
        // The whole dot row is rebuilt on every call. Old dots are removed first, so with zero or
        // one banner the row stays empty.
        ll_guanggao.removeAllViews();
        if (data_guanggao == null || data_guanggao.size() <= 1) {
            return;
        }
        // Same reduction as the click listener: any gallery position maps to a dot index below the
        // banner count.
        currentItem = currentItem % data_guanggao.size();
        // -2 is LayoutParams.WRAP_CONTENT for both sides. The margins are in pixels, four on each
        // side of every dot.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(-2, -2);
        para.setMargins(4, 0, 4, 0);
        for (int i = 0; i < data_guanggao.size(); i++) {
            ImageView iamgeView = new ImageView(this, null,
                    R.style.defaultImgBG);
            if (i == currentItem) {
                iamgeView.setImageResource(R.drawable.ind_selected);
            } else {
                iamgeView.setImageResource(R.drawable.ind_normal);
            }
            iamgeView.setScaleType(ImageView.ScaleType.FIT_XY);
            ll_guanggao.addView(iamgeView, para);
        }
    }

    /**
     * 中间圆形分类
     */
    public void setMiddleClassData(List<JsonMap<String, Object>> data_floor1) {
        // The list is kept in a field so that the grid's click listener can index into it by
        // position. A new adapter is created on every reply.
        this.data_class = data_floor1;
        classadapter = new IndexClassAdapter(this);
        classadapter.setdata(this.data_class);
        gv_index_class.setAdapter(classadapter);

        gv_index_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intentPublicMethod(data_class.get(position).getInt("LinkUrlType"), data_class.get(position).getStringNoNull("LinkUrl"), data_class.get(position).getStringNoNull("Title"));
            }
        });


    }

    /**
     * 抢购设置数据
     *
     * @param jData_floor3Skill
     */
    private void setDataFloor3(List<JsonMap<String, Object>> jData_floor3Skill) {
        // The first entry's AdContentNewVOList becomes the grid items, and the whole list is kept
        // for the countdown. The caller passes only non-empty lists, so the hide branch below
        // serves other callers.
        if (jData_floor3Skill.size() > 0) {
            this.data_floor3 = jData_floor3Skill.get(0).getList_JsonMap("AdContentNewVOList");
            this.data_floor3Skill = jData_floor3Skill;

        }
        if (jData_floor3Skill.size() == 0) {
            homepage_ll_skillproduct.setVisibility(View.GONE);
            return;
        } else {
            homepage_ll_skillproduct.setVisibility(View.VISIBLE);
        }
        int widthpx = ScreenUtil.getScreenWidth(HomeIndexActivity.this);
        ViewGroup.LayoutParams layoutParams = homepage_ll_skillproduct.getLayoutParams();
        // The height follows the screen width in a fixed ratio, multiplied before dividing to keep
        // integer precision. For a 1080 px wide screen: 1080 * 62 = 66960, and 66960 / 421 = 159
        // px.
        layoutParams.height = widthpx * 62 / 421;
        homepage_ll_skillproduct.setLayoutParams(layoutParams);
        // The horizontal strip is hidden when the first entry has no items. The countdown still
        // runs from data_floor3Skill.
        if (data_floor3 == null || data_floor3.size() <= 0) {
            homepage_heng_gvns_ll.setVisibility(View.GONE);
        } else {
            homepage_heng_gvns_ll.setVisibility(View.VISIBLE);
            setSkillproductData(data_floor3);
        }

    }

    /**
     * Lays the grid out as a single row with one column per item inside a horizontal scroll view.
     * Each item gets 94 dp of row width and a 90 dp column, converted with the display density.
     * Example: 6 items at density 3 give a row of 6 * 94 * 3 = 1692 px and columns of 270 px.
     */
    private void setSkillproductData(List<JsonMap<String, Object>> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        this.listSkillProduct = data;
        homePageSkillAdapter = new HomePageSkillAdapter(this, listSkillProduct,
                R.layout.item_homeindex_skill_product, new String[]{"Title"},
                new int[]{R.id.homeindex_skill_tv_name},
                R.drawable.img_def_product);

        int countLength = listSkillProduct.size();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // 横向排列，每一项占94dp
        LinearLayout.LayoutParams paramsGVNS = new LinearLayout.LayoutParams(
                (int) (countLength * 94 * density), ViewGroup.LayoutParams.WRAP_CONTENT);

        homepage_heng_gvns.setLayoutParams(paramsGVNS);
        homepage_heng_gvns.setColumnWidth((int) (90 * density));
        homepage_heng_gvns.setHorizontalSpacing(5);
        // NO_STRETCH keeps the columns at their set width instead of spreading them over the row
        // width.
        homepage_heng_gvns.setStretchMode(GridView.NO_STRETCH);
        homepage_heng_gvns.setNumColumns(countLength);
        homepage_heng_gvns.setAdapter(homePageSkillAdapter);
        homepage_heng_gvns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks read listSkillProduct, the list stored by the latest call to this method.
                intentPublicMethod(listSkillProduct.get(position).getInt("LinkUrlType"), listSkillProduct.get(position).getStringNoNull("LinkUrl"), listSkillProduct.get(position).getStringNoNull("Title"));
            }
        });
    }

    /**
     * Removes every character that is not a digit and parses what is left as a long. Example:
     * "a1b2c3" gives "123", which gives 123. Input with no digits, or with more digits than a long
     * can hold, makes Long.parseLong throw NumberFormatException.
     */
    public long getTime(String user_time) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(user_time);
        user_time = m.replaceAll("").trim();
        return Long.parseLong(user_time);
    }

    /**
     * Fills six image slots from the AdContentNewVOList of the first AdCenterPicNewList entry: two
     * wide slots at half the screen width and four narrow ones at a quarter. Slot n is loaded only
     * when the list has at least n items. A slot with too few items gets the default drawable, and
     * a click listener is attached only when Path is non-empty. Both rows become visible only
     * after all six slots are sized.
     */
    public void setFourRuleData(List<JsonMap<String, Object>> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        List<JsonMap<String, Object>> AdContentNewVOList = data.get(0).getList_JsonMap("AdContentNewVOList");

        if (AdContentNewVOList == null || AdContentNewVOList.size() <= 0) {
            homepage_skill_ll_bigtwo.setVisibility(View.GONE);
            homepage_skill_ll_smallfour.setVisibility(View.GONE);
            return;
        }

        // Glide loads with disk caching off and a thumbnail at 10% size, with the default drawable
        // used as placeholder and on error. The first slot falls back to that drawable when Path
        // is empty.
        if (!TextUtils.isEmpty(AdContentNewVOList.get(0).getStringNoNull("Path"))) {
            Glide.with(HomeIndexActivity.this)
                    .load(AdContentNewVOList.get(0).getStringNoNull("Path"))
                    .placeholder(R.drawable.homeindex_two_productimg)
                    .error(R.drawable.homeindex_two_productimg)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(0.1f)
                    .into(homeindex_four_llhorizontal_iv_one);
            homeindex_four_llhorizontal_iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentPublicMethod(AdContentNewVOList.get(0).getInt("LinkUrlType"), AdContentNewVOList.get(0).getStringNoNull("LinkUrl"), AdContentNewVOList.get(0).getStringNoNull("Title"));
                }
            });
        } else {
            homeindex_four_llhorizontal_iv_one.setImageResource(R.drawable.homeindex_two_productimg);
        }


        //设置第一个大的图片的高度
        int widthpx = ScreenUtil.getScreenWidth(HomeIndexActivity.this);
        ViewGroup.LayoutParams layoutParams = homeindex_four_llhorizontal_iv_one.getLayoutParams();
        // The width is halved with integer division before the ratio is applied, and the result is
        // truncated. For a 1000 px wide screen the width is 500 and the height is (int) 337.33,
        // which is 337.
        layoutParams.height = (int) ((widthpx / 2) * 0.6746666666666666);
        layoutParams.width = widthpx / 2;
        homeindex_four_llhorizontal_iv_one.setLayoutParams(layoutParams);
        if (AdContentNewVOList.size() >= 2) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(1).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(1).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_four_llhorizontal_iv_two);
                homeindex_four_llhorizontal_iv_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(1).getInt("LinkUrlType"), AdContentNewVOList.get(1).getStringNoNull("LinkUrl"), AdContentNewVOList.get(1).getStringNoNull("Title"));
                    }
                });
            }
        } else {
            homeindex_four_llhorizontal_iv_two.setImageResource(R.drawable.homeindex_two_productimg);
        }

        // The second wide slot copies the size computed for the first.
        ViewGroup.LayoutParams layoutParamstwo = homeindex_four_llhorizontal_iv_two.getLayoutParams();
        layoutParamstwo.height = layoutParams.height;
        layoutParamstwo.width = layoutParams.width;
        homeindex_four_llhorizontal_iv_two.setLayoutParams(layoutParamstwo);

        if (AdContentNewVOList.size() >= 3) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(2).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(2).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_four_llhorizontal_iv_three);
                homeindex_four_llhorizontal_iv_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(2).getInt("LinkUrlType"), AdContentNewVOList.get(2).getStringNoNull("LinkUrl"), AdContentNewVOList.get(2).getStringNoNull("Title"));
                    }
                });
            }
        } else {
            homeindex_four_llhorizontal_iv_three.setImageResource(R.drawable.homeindex_two_productimg);
        }
        //设置第三个的高度
        ViewGroup.LayoutParams layoutParamsthree = homeindex_four_llhorizontal_iv_three.getLayoutParams();
        // A quarter of the screen width times the ratio, truncated. For a 1000 px wide screen the
        // width is 250 and the height is (int) 394.44, which is 394.
        layoutParamsthree.height = (int) ((widthpx / 4) * 1.5777777777777777);
        layoutParamsthree.width = widthpx / 4;
        homeindex_four_llhorizontal_iv_three.setLayoutParams(layoutParamsthree);

        if (AdContentNewVOList.size() >= 4) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(3).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(3).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_four_llhorizontal_iv_four);
                homeindex_four_llhorizontal_iv_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(3).getInt("LinkUrlType"), AdContentNewVOList.get(3).getStringNoNull("LinkUrl"), AdContentNewVOList.get(3).getStringNoNull("Title"));
                    }
                });
            }
        } else {
            homeindex_four_llhorizontal_iv_four.setImageResource(R.drawable.homeindex_two_productimg);
        }

        // The remaining narrow slots copy the third slot's size.
        ViewGroup.LayoutParams layoutParamsfour = homeindex_four_llhorizontal_iv_four.getLayoutParams();
        layoutParamsfour.height = layoutParamsthree.height;
        layoutParamsfour.width = layoutParamsthree.width;
        homeindex_four_llhorizontal_iv_four.setLayoutParams(layoutParamsfour);

        if (AdContentNewVOList.size() >= 5) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(4).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(4).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_four_llhorizontal_iv_five);
                homeindex_four_llhorizontal_iv_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(4).getInt("LinkUrlType"), AdContentNewVOList.get(4).getStringNoNull("LinkUrl"), AdContentNewVOList.get(4).getStringNoNull("Title"));
                    }
                });
            }
        } else {
            homeindex_four_llhorizontal_iv_five.setImageResource(R.drawable.homeindex_two_productimg);
        }

        ViewGroup.LayoutParams layoutParamsfive = homeindex_four_llhorizontal_iv_five.getLayoutParams();
        layoutParamsfive.height = layoutParamsthree.height;
        layoutParamsfive.width = layoutParamsthree.width;
        homeindex_four_llhorizontal_iv_five.setLayoutParams(layoutParamsfive);

        if (AdContentNewVOList.size() >= 6) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(5).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(5).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_four_llhorizontal_iv_six);
                homeindex_four_llhorizontal_iv_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(5).getInt("LinkUrlType"), AdContentNewVOList.get(5).getStringNoNull("LinkUrl"), AdContentNewVOList.get(5).getStringNoNull("Title"));
                    }
                });
            }
        } else {
            homeindex_four_llhorizontal_iv_six.setImageResource(R.drawable.homeindex_two_productimg);
        }

        ViewGroup.LayoutParams layoutParamssix = homeindex_four_llhorizontal_iv_six.getLayoutParams();
        layoutParamssix.height = layoutParamsthree.height;
        layoutParamssix.width = layoutParamsthree.width;
        homeindex_four_llhorizontal_iv_six.setLayoutParams(layoutParamssix);

        homepage_skill_ll_bigtwo.setVisibility(View.VISIBLE);
        homepage_skill_ll_smallfour.setVisibility(View.VISIBLE);

    }

    /**
     * Fills three titled slots from the AdContentNewVOList of the first BrandRecommandNewList
     * entry. The caller guarantees that this list is non-empty. Each slot's container is shown
     * with the item's Title when the item exists and hidden otherwise. The click listener sits on
     * the container and is attached only when Path is non-empty.
     */
    public void setFourNoRuleDate(List<JsonMap<String, Object>> data) {
        List<JsonMap<String, Object>> AdContentNewVOList = data.get(0).getList_JsonMap("AdContentNewVOList");
        if (AdContentNewVOList.size() >= 1) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(0).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(0).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_four_llhorizontal_iv_seven);
                homeindex_four_llhorizontal_iv_seven_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(0).getInt("LinkUrlType"), AdContentNewVOList.get(0).getStringNoNull("LinkUrl"), AdContentNewVOList.get(0).getStringNoNull("Title"));
                    }
                });
            }
            homeindex_four_llhorizontal_tv_seven.setText(AdContentNewVOList.get(0).getStringNoNull("Title"));
            homeindex_four_llhorizontal_iv_seven_ll.setVisibility(View.VISIBLE);
        } else {
            homeindex_four_llhorizontal_iv_seven_ll.setVisibility(View.GONE);
        }

        if (AdContentNewVOList.size() >= 2) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(1).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(1).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_four_llhorizontal_iv_eight);
                homeindex_four_llhorizontal_iv_eight_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(1).getInt("LinkUrlType"), AdContentNewVOList.get(1).getStringNoNull("LinkUrl"), AdContentNewVOList.get(1).getStringNoNull("Title"));
                    }
                });
            }
            homeindex_four_llhorizontal_tv_eight.setText(AdContentNewVOList.get(1).getStringNoNull("Title"));
            homeindex_four_llhorizontal_iv_eight_ll.setVisibility(View.VISIBLE);
        } else {
            homeindex_four_llhorizontal_iv_eight_ll.setVisibility(View.GONE);
        }
        if (AdContentNewVOList.size() >= 3) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(2).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(2).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_four_llhorizontal_iv_nine);
                homeindex_four_llhorizontal_iv_nine_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intentPublicMethod(AdContentNewVOList.get(2).getInt("LinkUrlType"), AdContentNewVOList.get(2).getStringNoNull("LinkUrl"), AdContentNewVOList.get(2).getStringNoNull("Title"));
                    }
                });
            }
            homeindex_four_llhorizontal_tv_nine.setText(AdContentNewVOList.get(2).getStringNoNull("Title"));
            homeindex_four_llhorizontal_iv_nine_ll.setVisibility(View.VISIBLE);
        } else {
            homeindex_four_llhorizontal_iv_nine_ll.setVisibility(View.GONE);
        }
        homepage_skill_ll_norulethree.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the second block of six slots from the AdContentNewVOList of entry 1 in the
     * AdCenterPicNewList, so a list with fewer than two entries hides both rows. The loading,
     * sizing and fallbacks mirror setFourRuleData.
     */
    public void setFiveRuleData(List<JsonMap<String, Object>> AdContentNewDG) {
        if (AdContentNewDG == null || AdContentNewDG.size() < 2) {
            homepage_skill_ll_five_bigtwo.setVisibility(View.GONE);
            homepage_skill_ll_five_smallfour.setVisibility(View.GONE);
            return;
        }
        List<JsonMap<String, Object>> AdContentNewVOList = AdContentNewDG.get(1).getList_JsonMap("AdContentNewVOList");

        if (AdContentNewVOList == null || AdContentNewVOList.size() <= 0) {
            homepage_skill_ll_five_bigtwo.setVisibility(View.VISIBLE);
            homepage_skill_ll_five_smallfour.setVisibility(View.VISIBLE);
            return;
        }

        // Unlike the first block, no default drawable is set here when the first Path is empty.
        if (!TextUtils.isEmpty(AdContentNewVOList.get(0).getStringNoNull("Path"))) {
            Glide.with(HomeIndexActivity.this)
                    .load(AdContentNewVOList.get(0).getStringNoNull("Path"))
                    .placeholder(R.drawable.homeindex_two_productimg)
                    .error(R.drawable.homeindex_two_productimg)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(0.1f)
                    .into(homeindex_five_llhorizontal_iv_one);
            homeindex_five_llhorizontal_iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentPublicMethod(AdContentNewVOList.get(0).getInt("LinkUrlType"), AdContentNewVOList.get(0).getStringNoNull("LinkUrl"), AdContentNewVOList.get(0).getStringNoNull("Title"));
                }
            });
        }


        //设置第一个大的图片的高度
        int widthpx = ScreenUtil.getScreenWidth(HomeIndexActivity.this);
        ViewGroup.LayoutParams layoutParams = homeindex_five_llhorizontal_iv_one.getLayoutParams();
        layoutParams.height = (int) ((widthpx / 2) * 0.6746666666666666);
        layoutParams.width = widthpx / 2;
        homeindex_five_llhorizontal_iv_one.setLayoutParams(layoutParams);
        if (AdContentNewVOList.size() >= 2) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(1).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(1).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_five_llhorizontal_iv_two);

                homeindex_five_llhorizontal_iv_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(1).getInt("LinkUrlType"), AdContentNewVOList.get(1).getStringNoNull("LinkUrl"), AdContentNewVOList.get(1).getStringNoNull("Title"));
                    }
                });
            }

        } else {
            // A short list leaves the second wide slot with img_def_product, whereas the first
            // block uses homeindex_two_productimg here.
            homeindex_five_llhorizontal_iv_two.setImageResource(R.drawable.img_def_product);
        }

        ViewGroup.LayoutParams layoutParamstwo = homeindex_five_llhorizontal_iv_two.getLayoutParams();
        layoutParamstwo.height = layoutParams.height;
        layoutParamstwo.width = layoutParams.width;
        homeindex_five_llhorizontal_iv_two.setLayoutParams(layoutParamstwo);

        if (AdContentNewVOList.size() >= 3) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(2).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(2).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_five_llhorizontal_iv_three);

                homeindex_five_llhorizontal_iv_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(2).getInt("LinkUrlType"), AdContentNewVOList.get(2).getStringNoNull("LinkUrl"), AdContentNewVOList.get(2).getStringNoNull("Title"));
                    }
                });
            }
        } else {
            homeindex_five_llhorizontal_iv_three.setImageResource(R.drawable.homeindex_two_productimg);
        }
        //设置第三个的高度
        ViewGroup.LayoutParams layoutParamsthree = homeindex_four_llhorizontal_iv_three.getLayoutParams();
        layoutParamsthree.height = (int) ((widthpx / 4) * 1.5777777777777777);
        layoutParamsthree.width = widthpx / 4;
        homeindex_five_llhorizontal_iv_three.setLayoutParams(layoutParamsthree);

        if (AdContentNewVOList.size() >= 4) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(3).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(3).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_five_llhorizontal_iv_four);
                homeindex_five_llhorizontal_iv_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(3).getInt("LinkUrlType"), AdContentNewVOList.get(3).getStringNoNull("LinkUrl"), AdContentNewVOList.get(3).getStringNoNull("Title"));
                    }
                });
            }
        } else {
            homeindex_five_llhorizontal_iv_four.setImageResource(R.drawable.homeindex_two_productimg);
        }

        // The narrow slots after the third copy the size held in layoutParamsthree.
        ViewGroup.LayoutParams layoutParamsfour = homeindex_five_llhorizontal_iv_four.getLayoutParams();
        layoutParamsfour.height = layoutParamsthree.height;
        layoutParamsfour.width = layoutParamsthree.width;
        homeindex_five_llhorizontal_iv_four.setLayoutParams(layoutParamsfour);

        if (AdContentNewVOList.size() >= 5) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(4).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(4).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_five_llhorizontal_iv_five);
                homeindex_five_llhorizontal_iv_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(4).getInt("LinkUrlType"), AdContentNewVOList.get(4).getStringNoNull("LinkUrl"), AdContentNewVOList.get(4).getStringNoNull("Title"));
                    }
                });
            }
        } else {
            homeindex_five_llhorizontal_iv_five.setImageResource(R.drawable.homeindex_two_productimg);
        }

        ViewGroup.LayoutParams layoutParamsfive = homeindex_five_llhorizontal_iv_five.getLayoutParams();
        layoutParamsfive.height = layoutParamsthree.height;
        layoutParamsfive.width = layoutParamsthree.width;
        homeindex_five_llhorizontal_iv_five.setLayoutParams(layoutParamsfive);

        if (AdContentNewVOList.size() >= 6) {
            if (!TextUtils.isEmpty(AdContentNewVOList.get(5).getStringNoNull("Path"))) {
                Glide.with(HomeIndexActivity.this)
                        .load(AdContentNewVOList.get(5).getStringNoNull("Path"))
                        .placeholder(R.drawable.homeindex_two_productimg)
                        .error(R.drawable.homeindex_two_productimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(homeindex_five_llhorizontal_iv_six);
                homeindex_five_llhorizontal_iv_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intentPublicMethod(AdContentNewVOList.get(5).getInt("LinkUrlType"), AdContentNewVOList.get(5).getStringNoNull("LinkUrl"), AdContentNewVOList.get(5).getStringNoNull("Title"));
                    }
                });
            }
        } else {
            homeindex_five_llhorizontal_iv_six.setImageResource(R.drawable.homeindex_two_productimg);
        }

        ViewGroup.LayoutParams layoutParamssix = homeindex_five_llhorizontal_iv_six.getLayoutParams();
        layoutParamssix.height = layoutParamsthree.height;
        layoutParamssix.width = layoutParamsthree.width;
        homeindex_five_llhorizontal_iv_six.setLayoutParams(layoutParamssix);

        homepage_skill_ll_five_bigtwo.setVisibility(View.VISIBLE);
        homepage_skill_ll_five_smallfour.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the second row of three titled slots from entry 1 of BrandRecommandNewList and hides
     * the whole row when the list has fewer than two entries. img_def_product serves as
     * placeholder and error image here.
     */
    public void setFiveNoRuleDate(List<JsonMap<String, Object>> data) {
        if (data.size() >= 2) {
            List<JsonMap<String, Object>> AdContentNewVOList = data.get(1).getList_JsonMap("AdContentNewVOList");
            if (AdContentNewVOList.size() >= 1) {
                if (!TextUtils.isEmpty(AdContentNewVOList.get(0).getStringNoNull("Path"))) {
                    Glide.with(HomeIndexActivity.this)
                            .load(AdContentNewVOList.get(0).getStringNoNull("Path"))
                            .placeholder(R.drawable.img_def_product)
                            .error(R.drawable.img_def_product)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .thumbnail(0.1f)
                            .into(homeindex_five_llhorizontal_iv_seven);

                    homeindex_five_llhorizontal_tv_seven_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intentPublicMethod(AdContentNewVOList.get(0).getInt("LinkUrlType"), AdContentNewVOList.get(0).getStringNoNull("LinkUrl"), AdContentNewVOList.get(0).getStringNoNull("Title"));
                        }
                    });
                }

                homeindex_five_llhorizontal_tv_seven.setText(AdContentNewVOList.get(0).getStringNoNull("Title"));
                homeindex_five_llhorizontal_tv_seven_ll.setVisibility(View.VISIBLE);
            } else {
                homeindex_five_llhorizontal_tv_seven_ll.setVisibility(View.GONE);
            }

            if (AdContentNewVOList.size() >= 2) {
                if (!TextUtils.isEmpty(AdContentNewVOList.get(1).getStringNoNull("Path"))) {
                    Glide.with(HomeIndexActivity.this)
                            .load(AdContentNewVOList.get(1).getStringNoNull("Path"))
                            .placeholder(R.drawable.img_def_product)
                            .error(R.drawable.img_def_product)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .thumbnail(0.1f)
                            .into(homeindex_five_llhorizontal_iv_eight);

                    homeindex_five_llhorizontal_tv_eight_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intentPublicMethod(AdContentNewVOList.get(1).getInt("LinkUrlType"), AdContentNewVOList.get(1).getStringNoNull("LinkUrl"), AdContentNewVOList.get(1).getStringNoNull("Title"));
                        }
                    });
                }

                homeindex_five_llhorizontal_tv_eight.setText(AdContentNewVOList.get(1).getStringNoNull("Title"));
                homeindex_five_llhorizontal_tv_eight_ll.setVisibility(View.VISIBLE);
            } else {
                homeindex_five_llhorizontal_tv_eight_ll.setVisibility(View.GONE);
            }
            // The test is written as size <= 2, the mirror of the size >= 3 used in
            // setFourNoRuleDate, so the third slot shows only when a third item exists.
            if (AdContentNewVOList.size() <= 2) {
                homeindex_five_llhorizontal_tv_nine_ll.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(AdContentNewVOList.get(2).getStringNoNull("Path"))) {
                    Glide.with(HomeIndexActivity.this)
                            .load(AdContentNewVOList.get(2).getStringNoNull("Path"))
                            .placeholder(R.drawable.img_def_product)
                            .error(R.drawable.img_def_product)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .thumbnail(0.1f)
                            .into(homeindex_five_llhorizontal_iv_nine);

                    homeindex_five_llhorizontal_tv_nine_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intentPublicMethod(AdContentNewVOList.get(2).getInt("LinkUrlType"), AdContentNewVOList.get(2).getStringNoNull("LinkUrl"), AdContentNewVOList.get(2).getStringNoNull("Title"));
                        }
                    });
                }

                homeindex_five_llhorizontal_tv_nine.setText(AdContentNewVOList.get(2).getStringNoNull("Title"));
                homeindex_five_llhorizontal_tv_nine_ll.setVisibility(View.VISIBLE);
            }

            homepage_skill_ll_five_norulethree.setVisibility(View.VISIBLE);
        } else {
            homepage_skill_ll_five_norulethree.setVisibility(View.GONE);
        }
    }

    /**
     * 设置热门商品的数据
     *
     * @param data
     */
    public void setHotProduct(List<JsonMap<String, Object>> data) {
        // A new adapter is built over the passed list on every reply. The click listener reads
        // homeHotProductData, so the field and the adapter must refer to the same list.
        this.homeHotProductData = data;
        // 热门与推荐商品的适配器
        homeProductGridAdapter = new HomeProductGridAdapter(this,
                homeHotProductData, R.layout.ocean_postchange_list,
                new String[]{"Title"},
                new int[]{R.id.ocean_postchange_tv_productname}, 0);
        homepage_largerproduct_listview.setAdapter(homeProductGridAdapter);
        homepage_largerproduct_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        intentPublicMethod(
                                homeHotProductData.get(position).getInt("LinkUrlType"),
                                homeHotProductData.get(position).getStringNoNull("LinkUrl"),
                                homeHotProductData.get(position).getStringNoNull("Title"));
                    }
                });
    }

    /**
     * @Description: 发送返回所有数据请求
     */

    private void getIndexAllData() {
        // Posts the home request with no parameters and tags it with what_getIndexHome. It is
        // called from onCreate and on every pull-down.
        new GetDataUtil(callBackResult).doPost("/ProudctWebService.asmx/GetAdContentListNew",
                what_getIndexHome);
    }

    /**
     * 获取购物车数量
     */
    private void getShoppingCartNum() {
        // The cart-count request sends the logged-in user's name under UserName, wrapped under the
        // "data" key. onResume calls it only after LoginUtil.isLogin has returned true.
        Map<String, Object> map = new HashMap<>();
        map.put("UserName", LoginUtil.getUserName(this));
        new GetDataUtil(callBackResult).doPostMap("/VendorWebService.asmx/GetShoppingCartByCount",
                "data", map, what_getShoppingNum);
    }

    /**
     * The click attribute on ib_seach names this method, so it has to keep this name and its
     * single View parameter.
     */
    public void seach(View v) {
        // 和旁边的搜索框一样，跳转到关键字搜索界面
        et_keybod.performClick();
    }

    /**
     * Runs on timer's thread and only posts to handler, which decides on the UI thread whether the
     * banner moves.
     */
    private class FulstTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 监听back键退出程序
     */
    @Override
    public void onBackPressed() {
        // Back never simply finishes this screen. Every press goes through the two-press exit
        // check.
        ExitApp();
    }

    public void ExitApp() {
        // A press more than 2000 ms after the last recorded press shows the exit toast and starts
        // a new window. A press within the window ends the process. Example: presses at t and t +
        // 1500 ms exit; presses at t and t + 2500 ms show the toast twice.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.exit_tv_app),
                    Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            exitApp();
        }

    }

    public void exitApp() {
        // The process is ended directly, so onDestroy does not run. System.exit follows in case
        // the kill has not yet taken effect.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * 监听各个按钮进行内容详情页的跳转
     */
    @Override
    public void intentPublicMethod(int LinkUrlType, String LinkUrl, String Title) {
        // Maps LinkUrlType to a screen and sends LinkUrl as msg2. Types 1, 5 and 6 pass Title as
        // msg1, while types 2 and 3 pass a fixed label instead. Any other type, 4 among them,
        // opens nothing, so the click has no effect.
        Intent intent = new Intent();
//        1：商品详情，
//        2：分类列表，
//        3：促销商品列表，
//        5：网址，
//        6：店铺详情

        if (LinkUrlType == 1) {
            Intent intents = new Intent(this, MyProductInfoActivity.class);
            intents.putExtra("msg1", Title);
            intents.putExtra("msg2", LinkUrl);
            startActivity(intents);
        } else if (LinkUrlType == 2) {
            Intent intents = new Intent(this, ProductListActivity.class);
            intents.putExtra("msg1", "分类列表");
            intents.putExtra("msg2", LinkUrl);
            startActivity(intents);
        } else if (LinkUrlType == 3) {
            Intent intents = new Intent(this, ProductAdvertisListActivity.class);
            intents.putExtra("msg1", "促销商品列表");
            intents.putExtra("msg2", LinkUrl);
            startActivity(intents);
        } else if (LinkUrlType == 5) {
            Intent intents = new Intent(this, WebActivity.class);
            intents.putExtra("msg1", Title);
            intents.putExtra("msg2", LinkUrl);
            startActivity(intents);
        } else if (LinkUrlType == 6) {
            Intent intents = new Intent(this, ProductInfoShopInfoActivity.class);
            intents.putExtra("msg1", Title);
            intents.putExtra("msg2", LinkUrl);
            startActivity(intents);
        }
    }

}
