/*
 * Binds the library's DownloadService and UploadService and hands each one task. It then waits
 * until an UpAndDownLoadView attached to an activity lists both at full progress. binders keeps
 * the two service binders, and the system property is set only for the test's duration.
 */
package aym.view.upanddownload;

import static com.software.liujiawang.ShopTestSupport.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import aym.util.download.DownLoadQueue;
import aym.util.download.DownloadService;
import aym.util.upload.UploadQueue;
import aym.util.upload.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/** The list of downloads and uploads the library's services run, with their progress. */
@RunWith(RobolectricTestRunner.class)
public class UpAndDownLoadViewTest {
	/**
	 * Slot 0 gets the download binder and slot 1 the upload binder, each filled in from
	 * onServiceConnected.
	 */
	private final IBinder[] binders = new IBinder[2];

	@Test
	public void listsTheServicesTasksWithProgress() throws Exception {
		startServer();
		System.setProperty("robolectric.bindRealServices", "true");
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			UpAndDownLoadView list = new UpAndDownLoadView(activity);
			// The list is on screen before any task is added, so the test checks that it picks
			// tasks up as they arrive.
			activity.setContentView(list);
			// whoever starts a task binds the service and hands it the task
			bind(activity, DownloadService.class, 0);
			bind(activity, UploadService.class, 1);
			waitFor(() -> binders[0] != null && binders[1] != null);
			File apk = new File(activity.getCacheDir(), "app.apk"), photo = new File(activity.getCacheDir(), "photo.jpg");
			// A 50000-byte file of zeros as the upload source.
			Files.write(photo.toPath(), new byte[50000]);
			((DownloadService.DownLoadServiceBinder) binders[0]).addQueue(new DownLoadQueue("http://api.shop.example/files/app-release.apk", apk.getPath()));
			((UploadService.UploadServiceBinder) binders[1]).addQueue(new UploadQueue(photo, "file", "http://api.shop.example/upload", new HashMap<String, String>()));
			// Each row reads type, file name and percent with two decimals; both rows must reach
			// 100.00% and appear in this order.
			waitFor(() -> List.of("下载 app.apk 100.00%", "上传 photo.jpg 100.00%").equals(texts(list)));
			list.destroy();
		} finally {
			// Cleared in finally so the property doesn't carry over to other tests, even when an
			// assertion fails.
			System.clearProperty("robolectric.bindRealServices");
		}
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it isn't running; the connection stores the binder
	 * in the given slot.
	 */
	private void bind(Context context, Class<?> service, int slot) {
		context.bindService(new Intent(context, service), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) { binders[slot] = binder; }
			public void onServiceDisconnected(ComponentName name) { }
		}, Context.BIND_AUTO_CREATE);
	}
}
