/*
 * Starts the app from a cleared state and checks three things about FileLogger. A line logged
 * before startup does not reach logcat. After WelcomeActivity is set up, its lines reach both
 * logcat and logs/log.temp under the external files directory. Once the written byte count is
 * large, the next line moves log.temp to log_last.txt and starts a new log.temp.
 */
package com.peldatro.fulado.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.peldatro.fulado.AppTestBase;
import com.peldatro.fulado.activity.WelcomeActivity;
import com.peldatro.fulado.config.AppInitializer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class FileLoggerTest extends AppTestBase {

	@Test
	public void onceTheAppStartsLinesReachLogcatAndTheLogFileWhichRotates() throws Exception {
		// a fresh process: no logger and no initializer yet
		ReflectionHelpers.setStaticField(FileLogger.class, "instance", null);
		AppInitializer.release();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileLogger.info("Before", "not logged");

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(ShadowLog.getLogsForTag("WelcomeActivity").stream().anyMatch(line -> line.msg.equals("onCreate")));
		assertTrue(ShadowLog.getLogsForTag("Before").isEmpty());
		File dir = new File(app.getExternalFilesDir(""), "logs");
		String log = new String(Files.readAllBytes(new File(dir, "log.temp").toPath()), StandardCharsets.UTF_8);
		// Each file line is "[tag : " followed by a month-day date, four colon-separated time
		// numbers, "] " and the message, ended by CRLF. The (?s) flag lets .* run over any lines
		// after the first.
		assertTrue(log, log.matches("(?s)\\[WelcomeActivity : \\d+-\\d+ \\d+:\\d+:\\d+:\\d+\\] onCreate\r\n.*"));

		FileLogger logger = ReflectionHelpers.getStaticField(FileLogger.class, "instance");
		// Setting the writer's byte count to 2 MiB by hand makes the next line cross the rotation
		// size without writing that much data.
		logger.bytesWritten = 2 * 1024 * 1024;
		FileLogger.info("Rotated", "first line of the new file");
		// The old file is compared by length only, within half of what was read, so a few lines
		// added after the read still pass.
		assertEquals(log.length(), new File(dir, "log_last.txt").length(), log.length() / 2);
		String fresh = new String(Files.readAllBytes(new File(dir, "log.temp").toPath()), StandardCharsets.UTF_8);
		assertTrue(fresh, fresh.startsWith("[Rotated : ") && fresh.endsWith("] first line of the new file\r\n"));
	}
}
