/*
 * Calls the object MainActivity registers under the JavaScript name "android" directly, as page
 * script would. Each test checks one bridge method: stored settings, screens started with request
 * codes, shares passed to the share service, cache clearing, logout, the update check, feedback
 * and going back. open runs before every test and again inside the goBack test, replacing main,
 * web and page. Many effects are posted, so the helpers idle the looper once before reading
 * started activities.
 */
package com.tortetec.yuxinews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tortetec.yuxinews.activity.BaoLiaoActivity;
import com.tortetec.yuxinews.activity.LoginActivity;
import com.tortetec.yuxinews.activity.MainActivity;
import com.tortetec.yuxinews.activity.RegisterActivity;
import com.tortetec.yuxinews.service.JavaScriptInterface;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the page bridge, as a page inside MainActivity calls it. */
public class JavaScriptInterfaceTest extends AppTestBase {
	private MainActivity main;
	private WebView web;
	private JavaScriptInterface page;
	private AppContext app;

	@Before
	public void open() {
		// With an ACTION_VIEW intent MainActivity opens this article; MainActivityTest shows it
		// loads the home page when it is built without an intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/news/1.html"));
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		web = (WebView) main.findViewById(R.id.webView);
		// The same instance the WebView exposes to pages, so its calls act on this main.
		page = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
		app = (AppContext) main.getApplication();
	}

	private String started() {
		// A condition that is already true still runs one looper step and one sleep, which flushes
		// what the bridge posted.
		waitFor(() -> true);
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private ShadowActivity.IntentForResult startedForResult() {
		waitFor(() -> true);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	@Test
	public void pushswitchStoresTheChoice() {
		// The text is read without regard to case, as "TRUE" switching the setting on shows.
		page.pushswitch("false");
		assertFalse(AppConfig.pushswitch(main));
		page.pushswitch("TRUE");
		assertTrue(AppConfig.pushswitch(main));
	}

	@Test
	public void baoliaoLoginAndRegisterOpenTheirScreens() {
		page.baoliao();
		assertEquals(BaoLiaoActivity.class.getName(), started());
		page.login();
		ShadowActivity.IntentForResult login = startedForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Login is started for result with request code 1 and register with 2, so MainActivity can
		// tell the two results apart.
		assertEquals(1, login.requestCode);
		page.register();
		ShadowActivity.IntentForResult register = startedForResult();
		assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
		assertEquals(2, register.requestCode);
	}

	@Test
	public void shareHandsTheSixPlatformsToTheShareService() {
		ShadowLog.clear();
		// An empty image and the text "undefined" must still produce a share: one setShareMedia
		// log with title and URL for each of the six platforms, then an openShare log.
		page.share("标题", "http://news.example/news/1.html", "", "undefined");
		waitFor(() -> true);
		long media = ShadowLog.getLogsForTag("UMSocialService").stream()
				.filter(l -> l.msg.startsWith("setShareMedia") && l.msg.contains("标题") && l.msg.contains("http://news.example/news/1.html")).count();
		assertEquals(6, media);
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").stream().anyMatch(l -> l.msg.startsWith("openShare")));
	}

	@Test
	public void clearcacheEmptiesTheCacheAndTellsThePage() throws Exception {
		try (FileOutputStream out = new FileOutputStream(main.getCacheDir() + "/page")) {
			// 2048 zero bytes, so the cache is not empty before clearing; MainActivityTest shows
			// the same file reported as 2.00KB.
			out.write(new byte[2048]);
		}
		page.clearcache();
		waitFor(() -> true);
		assertEquals(0, app.getAppCacheSize());
		// After clearing, the page is told the new size through a javascript: URL, with an empty
		// cache shown as 0KB.
		assertEquals("javascript:(function(){setcacheSize('0KB')})();", shadowOf(web).getLastLoadedUrl());
		assertEquals("缓存清除完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutForgetsTheUserAndStartsAfresh() {
		AppConfig.getAppConfig(app).set(AppContext.CONF_USERNAME, "张三");
		// Loads the stored name into the app so that logout has a user to forget.
		app.initUserinfo();
		page.logout();
		assertEquals(MainActivity.class.getName(), started());
		assertEquals("", app.getLoginName());
		// Reloading from config still gives an empty name, so logout cleared the stored name and
		// not only the one held in memory.
		app.initUserinfo();
		assertEquals("", app.getLoginName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void checknewappAsksTheServer() {
		page.checknewapp();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("软件版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void feedbackOpensTheFeedbackPage() {
		ShadowLog.clear();
		page.feedback();
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").stream().anyMatch(l -> l.msg.equals("startFeedbackActivity")));
	}

	@Test
	public void goBackClosesThisScreenOrReturnsHome() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// numRunning 2 means another activity is under this one in the task, so goBack only
		// finishes and starts nothing.
		task.numRunning = 2;
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		page.goBack();
		assertTrue(main.isFinishing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		open();
		// With numRunning 1 this screen is alone in its task, so goBack starts a MainActivity
		// before finishing.
		task.numRunning = 1;
		page.goBack();
		assertTrue(main.isFinishing());
		assertEquals(MainActivity.class.getName(), started());
	}
}
