/*
 * Drives UpdateManager.checkAppUpdate with a plain Activity against the shared server, which
 * answers with a newer version than the app's until the third test raises the app's own version
 * code to 2. check waits for the request thread it started to end and then idles the looper, so
 * the answer's dialog or toast exists before any assertion. Putting off the prompt silences later
 * checks made with isShowMsg false, while a check made with isShowMsg true still prompts.
 */
package com.tortetec.yuxinews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.tortetec.yuxinews.update.UpdateManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the app update. */
public class UpdateManagerTest extends AppTestBase {
	/**
	 * A bare Activity serves as context; JUnit makes a new test instance, and so a new activity,
	 * for each test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void newerVersionPromptsUntilPutOff() {
		check(false);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(prompt).getTitle());
		// The negative button puts the update off; the dialog count is taken only after that.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = ShadowDialog.getShownDialogs().size();
		// A check with isShowMsg false after putting off adds no dialog.
		check(false);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		// A check with isShowMsg true prompts anyway, adding exactly one dialog.
		check(true);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("软件版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void updateNowDownloadsAndInstalls() throws Exception {
		check(true);
		// The positive button starts the download; the install intent comes from another thread,
		// so it is polled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file handed to the installer must match the served apk byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/news.example/app/yuxinews.apk")),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionSaysUpToDate() {
		// Raising the app's versionCode to 2 makes it equal the server's, so a shown check reports
		// it is up to date.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		check(true);
		assertEquals("您当前已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	/** Runs a check, then waits for its request thread to end and handles its answer. */
	private void check(boolean isShowMsg) {
		// Threads alive after the call but not before are the ones it started, along with any
		// other thread that happened to start meanwhile.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		UpdateManager.getUpdateManager().checkAppUpdate(activity, isShowMsg);
		Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		// Waits until all of them end, then idles so the messages they posted to the main looper
		// run.
		waitFor(() -> started.stream().noneMatch(Thread::isAlive));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
