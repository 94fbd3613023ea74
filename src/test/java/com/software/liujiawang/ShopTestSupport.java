package com.software.liujiawang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.software.liujiawang.activity.NoNetWorkActivity;
import com.software.liujiawang.activity.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Shared by the tests and the start class: the server stand-in, waiting on the main looper, reading the screen. */
public final class ShopTestSupport {
	private ShopTestSupport() {
	}

	public static void startServer() {
		ShopServer.start();
	}

	/**
	 * Runs the main looper until the condition holds (server replies arrive on other threads), at most 15 s; the
	 * host's clock moves on with the real one, so delayed messages (image loaders' batches, timers) come due.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for a second, so that the replies to the requests sent so far have arrived. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Resumes the screen without a network, so that it opens the no-network screen, and retries there once online;
	 * returns that screen, finished with RESULT_OK, for returnResult.
	 */
	public static NoNetWorkActivity retryOffline(Activity activity) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		settle();
		shadowOf(cm).setActiveNetworkInfo(online);
		NoNetWorkActivity noNet = follow(activity, NoNetWorkActivity.class);
		click(noNet, R.id.btn_wifi);
		return noNet;
	}

	/** Waits until the latest toast is the given text. */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts an activity as its caller does and waits until it is resumed. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the given one started (asserts there is one). */
	public static Intent nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null) throw new AssertionError("no activity started by " + activity);
		return next;
	}

	/** A GET to the stand-in (test hooks such as /stub/sms?phone=...). */
	public static String get(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example" + pathAndQuery).openConnection();
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toString(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Types into the activity's text field. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view as the user would. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Registers a new account through the app's RegisterActivity (SMS code from the stand-in); the app keeps the new
	 * account as the logged-in user. Returns the user name.
	 */
	public static String registerAndLogin(String phone) {
		startServer();
		String userName = "user" + phone.substring(3);
		RegisterActivity register = start(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		type(register, R.id.register_et_phone, phone);
		click(register, R.id.register_btn_getcode);
		waitFor(() -> !"null".equals(get("/stub/sms?phone=" + phone)));
		type(register, R.id.register_et_code, get("/stub/sms?phone=" + phone));
		click(register, R.id.register_btn_nextstep);
		waitFor(() -> register.findViewById(R.id.register_ll_step2).getVisibility() == View.VISIBLE);
		type(register, R.id.register_et_hint_username, userName);
		type(register, R.id.register_et_pwd, "abc12345");
		type(register, R.id.register_et_repwd, "abc12345");
		click(register, R.id.register_btn_sumit);
		waitFor(register::isFinishing);
		return userName;
	}

	/** Every visible text under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Creates MainActivity as the launcher path does (it registers itself in MyApplication; screens such as My and
	 *  the logout paths reach it through getMain()). */
	public static MainActivity startMain() {
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Clicks the screen's get-code button, waits until the reply disabled it (countdown), and returns the code the
	 *  stand-in's SMS gateway sent to the phone. */
	public static String smsCode(Activity activity, int button, String phone) {
		click(activity, button);
		waitFor(() -> !activity.findViewById(button).isEnabled());
		return get("/stub/sms?phone=" + phone);
	}

	/**
	 * The support library's FileProvider keeps the roots it first read in a static map, but Robolectric gives each
	 * test new storage folders: a test whose code shares a file through FileProvider (the APK install) calls this first.
	 */
	public static void forgetFileProviderRoots() {
		try {
			java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((java.util.Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The newest window's root view (a popup, a dialog or the activity's window). */
	public static View topWindow() {
		android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
		List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
		return views.get(views.size() - 1);
	}

	/** Clicks the first visible view under root showing the text (or its nearest clickable parent). */
	public static void clickText(View root, String text) {
		waitFor(() -> find(root, text) != null);
		View v = find(root, text);
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** Waits for a showing dialog holding the view and returns that view. */
	public static View dialogView(int id) {
		View[] found = new View[1];
		waitFor(() -> {
			List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--)
				if (shown.get(i).isShowing()) found[0] = shown.get(i).findViewById(id);
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps the list row (AdapterView item) showing the text. */
	public static void clickItem(View root, String text) {
		waitFor(() -> find(root, text) != null);
		View row = find(root, text);
		while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Starts the screen the activity started next, with that Intent (asserts its class). */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = nextStarted(from);
		if (!type.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
		return start(type, next);
	}

	/** Hands the finished child's result back to the parent that started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
	}
}
