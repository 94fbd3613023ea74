package com.software.liujiawang;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.software.liujiawang.activity.HomeIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part: starts the shop-server stand-in, launches InitActivity, follows it to MainActivity and starts
 * the first tab's activity as the tab would, printing the texts on screen and writing screenshots under target/.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		startServer();
		// No Intent is given, as when the launcher starts the app.
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		show("init", init);
		// first run: the intro pages, then into the app
		init.findViewById(R.id.ll_open).performClick();
		// The click may start the next screen asynchronously, so this waits for the Intent before
		// taking it.
		waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		Intent main = shadowOf(init).getNextStartedActivity();
		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Robolectric keeps a TabActivity's tabs in its own TabHost and launches no tab content: show the tab
		// indicators in a strip, and start the first tab's activity with the Intent the tab holds.
		LinearLayout strip = new LinearLayout(tabs);
		Intent firstTab = null;
		for (int i = 1; i <= 5; i++) {
			TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag("tab_" + i);
			View indicator = shadowOf(spec).getIndicatorAsView();
			// A view can have only one parent; addView throws IllegalStateException if it still
			// has one.
			if (indicator.getParent() != null) ((ViewGroup) indicator.getParent()).removeView(indicator);
			// Width 0 with weight 1 gives the five tabs equal shares of the strip.
			strip.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			if (i == 1) firstTab = shadowOf(spec).getContentAsIntent();
		}
		// A strip 120 px high, laid over the bottom of the content.
		tabs.addContentView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120, Gravity.BOTTOM));
		// Waits for layout so the screenshot includes the strip.
		waitFor(() -> strip.getHeight() > 0);
		show("main", tabs);
		HomeIndexActivity home = Robolectric.buildActivity(HomeIndexActivity.class, firstTab).setup().get();
		// More than 10 texts is taken as the sign that the page data has loaded.
		waitFor(() -> texts(home.getWindow().getDecorView()).size() > 10);
		// A real pause and then one looper pass let delayed image loads land before the
		// screenshot.
		Thread.sleep(500);
		waitFor(() -> true);
		show("home", home);
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
		for (String text : texts(root)) System.out.println("   " + text);
		// createBitmap rejects a zero size, so an unlaid-out root still gets a 1×1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs(); // absent when the build goes elsewhere (-Dbuild.dir)
		try (FileOutputStream out = new FileOutputStream(new File("target", "start-" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
