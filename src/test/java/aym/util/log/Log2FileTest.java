/*
 * Drives two loggers into a folder under the cache dir. Log2File has a WARN threshold and is read
 * back right after logging. LogFile is read only after an explicit flush.
 */
package aym.util.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Logging to a file on the SD card: Log2File writes each kept entry at once, the older LogFile on flush. */
@RunWith(RobolectricTestRunner.class)
public class Log2FileTest {
	@Test
	@SuppressWarnings("deprecation")
	public void writesKeptLevelsToTheLogFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getCacheDir(), "logs");
		dir.mkdirs();
		Log2File.init(app, dir.getPath());
		// Called for its effect of setting the threshold: the debug entry below is expected to be
		// dropped and the warning kept.
		Log2File.isLoggable(Log2File.WARN);
		Log2File.d("T", "调试信息");
		Log2File.w("T", "库存不足");
		// Read right after w(), with no flush, because each kept entry is expected on disk
		// already.
		String log = Files.readString(new File(dir, "AYMLog.log").toPath());
		assertTrue(log, log.contains("WARN\t") && log.contains("com.software.liujiawang\t库存不足"));
		assertFalse(log.contains("调试信息"));

		LogFile.init(app, dir.getPath(), false);
		LogFile.e("T", "下单失败");
		// LogFile's entries are checked only after this flush.
		LogFile.flushLogSBToFile();
		assertTrue(Files.readString(new File(dir, "Log.log").toPath()).contains("ERROR\t"));
	}
}
