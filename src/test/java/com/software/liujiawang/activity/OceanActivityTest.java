/*
 * Drives the Ocean tab and its screens against the server stub, starting each screen directly,
 * often with the exact Intent the previous screen started. The helpers open a screen by class,
 * look for text anywhere in its window, fake a finger drag, and publish a transfer post, then read
 * its id back from the user's post list. Tests move posts between review states and credit coins
 * through the stub's /stub/review and /stub/ocean hooks, so they rely on the stub keeping that
 * state between calls within a test. Tests that log in use their own phone number, so their
 * accounts never collide.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import aym.util.json.JsonMap;

import java.net.URLEncoder;
import java.time.Duration;

/** The Ocean tab, transfer posts and ocean coins. */
@RunWith(RobolectricTestRunner.class)
public class OceanActivityTest {
	/**
	 * Uses a bare explicit Intent with no extras. Where the screen needs the caller's extras, use
	 * start with the Intent the caller built instead.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/**
	 * Substring match over every visible, non-empty text in the window, so "50" also matches any
	 * longer text that contains it. Text under a hidden view never counts, because texts skips
	 * subtrees that are not visible.
	 */
	private static boolean shows(Activity a, String text) {
		return texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
	}

	/** Drags a finger over the view by dy pixels (down: pull from the top, up: pull from the end). */
	private static void pull(View v, float dy) {
		// All four events share one down time t and are 10 ms apart in event time. For dy 400 and
		// height h the y values are h/2, h/2+100, h/2+200 and h/2+400: the first is ACTION_DOWN,
		// the middle two ACTION_MOVE and the last ACTION_UP.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		float[] ys = {y, y + dy / 4, y + dy / 2, y + dy};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Each event goes straight to the view's own dispatchTouchEvent at its horizontal
			// centre, so its parents never see the gesture.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, ys[i], 0));
		}
	}

	/** Publishes a post through CommitTransferstickerActivity as the Ocean tab starts it, returns its id from "my posts". */
	private static String publish(Intent commit, String content) {
		// A fresh activity is built from the Intent on each call, so the same commit Intent can be
		// passed in again.
		CommitTransferstickerActivity c = start(CommitTransferstickerActivity.class, commit);
		type(c, R.id.commit_transfersticker_et_content, content);
		click(c, R.id.commit_transfersticker_btn);
		// Finishing marks the submit reply as handled. The post list is opened only after that, so
		// that it already holds the new post.
		waitFor(c::isFinishing);
		MyTransferstickerActivity mine = open(MyTransferstickerActivity.class);
		ListView list = mine.findViewById(R.id.mytransfersticker_lmlv_list);
		waitFor(() -> shows(mine, content));
		// Takes the Id of adapter item 0, which relies on the new post being the first row of the
		// list.
		return ((JsonMap<?, ?>) list.getAdapter().getItem(0)).get("Id").toString();
	}

	@Test
	public void oceanTabShowsItsSections() {
		startServer();
		open(MainActivity.class);
		OceanActivity ocean = open(OceanActivity.class);
		waitFor(() -> shows(ocean, "大洋兑换 环保帆布袋"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the news ticker turns after a second
		assertEquals(3, ((ViewGroup) ocean.findViewById(R.id.i_ll_guanggao_zhishiqi)).getChildCount()); // banner dots
		for (String text : new String[]{"新用户福利", "精彩活动", "热门兑换", "大洋兑换", "大洋转让贴"})
			assertTrue(text, shows(ocean, text));
		AdapterView<?> exchange = ocean.findViewById(R.id.ocean_changeocean_gvns);
		// A null view and id 0 still fire the grid's item listener for position 0. Product 303 is
		// also the first row that exchangeProductsSortBySales finds.
		exchange.performItemClick(null, 0, 0);
		Intent next = nextStarted(ocean);
		assertEquals(MyProductInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("303", next.getStringExtra("msg2"));
		// the ticker's first title opens its own news page
		TextView news = ((ViewSwitcher) ocean.findViewById(R.id.viewswitcher_title)).getCurrentView().findViewById(R.id.tv_news_content1);
		// The expected msg1 is read from the view at click time, so the check holds whichever
		// headline the ticker shows.
		news.performClick();
		assertEquals(news.getText().toString(), nextStarted(ocean).getStringExtra("msg1"));
	}

	// Also the Ocean tab's pull to refresh
	@Test
	public void publishedPostShowsOnTheTabOnceApproved() {
		registerAndLogin("13914000001");
		open(MainActivity.class);
		OceanActivity ocean = open(OceanActivity.class);
		waitFor(() -> shows(ocean, "大洋转让贴"));
		click(ocean, R.id.ocean_ll_addpost);
		// The tab's Intent is used twice: once for an empty submit, which must be refused with a
		// toast, and once inside publish.
		Intent commit = nextStarted(ocean);
		CommitTransferstickerActivity empty = start(CommitTransferstickerActivity.class, commit);
		click(empty, R.id.commit_transfersticker_btn);
		waitForToast("请输入帖子内容");
		String id = publish(commit, "转让大洋50个 13914000001");
		waitForToast("提交成功，请等待审核");
		// The reply text is asserted, so a failed approval fails here rather than in the later
		// wait.
		assertEquals("ok 审核通过", get("/stub/review?post=" + id + "&pass=1"));
		// A 400 px downward drag on the scroll view is the tab's pull to refresh, and it reloads
		// the posts, now including the approved one.
		pull(ocean.findViewById(R.id.pull_refresh_scrollview_homeindex), 400);
		waitFor(() -> shows(ocean, "转让大洋50个 13914000001"));
	}

	// my posts (MyTransferstickerActivity): edit a rejected post, then delete it
	@Test
	public void myPostsCanBeEditedAndDeleted() throws Exception {
		registerAndLogin("13914000002");
		MyTransferstickerActivity mine = open(MyTransferstickerActivity.class);
		// bt_fun starts the commit screen, and publish reuses the Intent it started.
		click(mine, R.id.bt_fun);
		String id = publish(nextStarted(mine), "出大洋30个");
		get("/stub/review?pass=0&post=" + id + "&reason=" + URLEncoder.encode("请留电话", "UTF-8"));
		MyTransferstickerActivity rejected = open(MyTransferstickerActivity.class);
		waitFor(() -> shows(rejected, "审核状态：审核未通过"));
		((ListView) rejected.findViewById(R.id.mytransfersticker_lmlv_list)).performItemClick(null, 0, 0);
		CommitTransferstickerActivity edit = start(CommitTransferstickerActivity.class, nextStarted(rejected));
		assertTrue(shows(edit, "驳回原因：请留电话"));
		type(edit, R.id.commit_transfersticker_et_content, "出大洋30个 13914000002");
		click(edit, R.id.commit_transfersticker_btn);
		waitFor(edit::isFinishing);
		MyTransferstickerActivity edited = open(MyTransferstickerActivity.class);
		ListView list = edited.findViewById(R.id.mytransfersticker_lmlv_list);
		returnResult(edited, retryOffline(edited)); // a retry from the no-network screen loads the list once
		settle();
		// A count of 1 after settling shows that the retry did not add a second copy of the post.
		assertEquals(1, list.getCount());
		// getChildCount above zero waits until a row view is laid out, because the next line
		// reaches into it for the delete button.
		waitFor(() -> shows(edited, "出大洋30个 13914000002") && shows(edited, "审核状态：待审核") && list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.item_mytransfersticker_btndelete).performClick();
		// The delete asks for confirmation, and the latest dialog's confirm button sends it.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		waitForToast("删除成功");
		waitFor(() -> edited.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
	}

	// Both lists of all approved posts, ten a page, the next page on a pull from the end
	@Test
	public void allPostsComeTenAPage() {
		registerAndLogin("13914000003");
		// The add-post Intent is built by hand with the extras msg1, msg2 and msg4, rather than
		// taken from a screen.
		Intent add = new Intent(RuntimeEnvironment.getApplication(), CommitTransferstickerActivity.class)
				.putExtra("msg1", "add").putExtra("msg2", "0").putExtra("msg4", true);
		// Only nine posts are approved here. Yet the waits below need more than ten approved posts
		// in all, so they also count posts that the stub already holds.
		for (int i = 1; i <= 9; i++) get("/stub/review?pass=1&post=" + publish(add, "大洋转让第" + i + "帖"));
		for (Activity screen : new Activity[]{open(OceanTransferstickerMoreActivity.class), open(OceanTransferstickerActivity.class)}) {
			PullToRefreshGridView pull = screen.findViewById(R.id.ocean_pullgv);
			GridView grid = pull.getRefreshableView();
			waitFor(() -> grid.getCount() == 10 && shows(screen, "大洋转让第9帖"));
			// Selecting position 9, the tenth item, brings the grid to its end, so the upward drag
			// that follows counts as a pull from the end.
			grid.setSelection(9);
			waitFor(() -> grid.getLastVisiblePosition() == 9);
			// A negative dy drags upward, the pull from the end that loads the next page.
			pull(pull, -300);
			waitFor(() -> grid.getCount() > 10);
		}
	}

	// Exchange products, newest first, then by sales; a tap opens the product
	@Test
	public void exchangeProductsSortBySales() {
		startServer();
		MoreOceanChangeActivity more = open(MoreOceanChangeActivity.class);
		ListView list = more.findViewById(R.id.l_p_lmlv_productsshow);
		waitFor(() -> shows(more, "大洋兑换 环保帆布袋"));
		// In the default order, product 303 comes first.
		assertEquals("303", ((JsonMap<?, ?>) list.getAdapter().getItem(0)).get("ProductId"));
		click(more, R.id.l_p_ll_type1);
		// The reply to the sort tap arrives asynchronously, so the wait polls until the first row
		// becomes 304.
		waitFor(() -> list.getAdapter() != null && "304".equals(((JsonMap<?, ?>) list.getAdapter().getItem(0)).get("ProductId")));
		list.performItemClick(null, 0, 0);
		assertEquals("304", nextStarted(more).getStringExtra("msg2"));
	}

	@Test
	public void myCoinsShowBalanceAndHistory() {
		get("/stub/ocean?add=120&user=" + registerAndLogin("13914000004"));
		MyOceanActivity mine = open(MyOceanActivity.class);
		// Waits on the history entry for the credit, then reads the balance, which by then has
		// been filled in.
		waitFor(() -> shows(mine, "平台赠送"));
		assertEquals("120", ((TextView) mine.findViewById(R.id.myocean_tv_value)).getText().toString());
		assertTrue(shows(mine, "锁定海洋币：0"));
	}

	// transfer coins (TransferOceanActivity, from MyOceanActivity's title button), setting the pay password first
	@Test
	public void coinsGoToAnotherUserWithThePayPassword() {
		registerAndLogin("13914000006");
		get("/stub/ocean?add=50&user=" + registerAndLogin("13914000005"));
		MyOceanActivity mine = open(MyOceanActivity.class);
		click(mine, R.id.bt_fun);
		Intent transfer = nextStarted(mine);
		// This first start finds no pay password and shows a dialog whose confirm button leads to
		// setting one. This instance is not used after that.
		TransferOceanActivity first = start(TransferOceanActivity.class, transfer);
		TextView setPayPassword = (TextView) dialogView(R.id.exit_sure);
		assertEquals("去设置", setPayPassword.getText().toString());
		setPayPassword.performClick();
		UpdatePayPwdActivity pay = start(UpdatePayPwdActivity.class, nextStarted(first));
		type(pay, R.id.setpwd_tv_name, "张三");
		type(pay, R.id.setpwd_et_idcard, "11010519491231002X");
		// The code left over from registration is read first, so the wait below can tell when a
		// new code has arrived.
		String oldCode = get("/stub/sms?phone=13914000005");
		click(pay, R.id.updatepwd_btn_getcode);
		waitFor(() -> !oldCode.equals(get("/stub/sms?phone=13914000005")));
		type(pay, R.id.updatepwd_et_code, get("/stub/sms?phone=13914000005"));
		click(pay, R.id.updatepwd_btn_nextstep);
		waitFor(() -> pay.findViewById(R.id.updatepwd_ll_step2).getVisibility() == View.VISIBLE);
		type(pay, R.id.updatepwd_et_pwd, "135790");
		type(pay, R.id.updatepwd_et_repwd, "135790");
		click(pay, R.id.updatepwd_btn_sumit);
		waitFor(pay::isFinishing);
		// A new TransferOceanActivity is started from the same Intent now that a pay password
		// exists. Seeing "50" means the balance has loaded.
		TransferOceanActivity t = start(TransferOceanActivity.class, transfer);
		waitFor(() -> shows(t, "50"));
		type(t, R.id.transfer_ocean_et_phone, "13914000006");
		type(t, R.id.transfer_ocean_et_pwd, "135790");
		// Submitting without an amount must be refused with a toast before the real transfer is
		// made.
		click(t, R.id.transferocean_tv_sure);
		waitForToast("请输入转让数量");
		type(t, R.id.transfer_ocean_et_changenum, "20");
		click(t, R.id.transferocean_tv_sure);
		waitForToast("转让成功");
		// 50 minus 20 leaves 30, and the history must also list the transfer to the receiver's
		// phone.
		MyOceanActivity after = open(MyOceanActivity.class);
		waitFor(() -> shows(after, "转让给13914000006")
				&& "30".equals(((TextView) after.findViewById(R.id.myocean_tv_value)).getText().toString()));
	}
}
