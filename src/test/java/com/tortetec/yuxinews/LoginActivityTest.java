/*
 * Runs the login and register screens the way a page in MainActivity opens them, through the
 * bridge's login and register calls, then hands the finished form's result code back to
 * MainActivity. submit builds MainActivity only on its first call in a test and reuses it after
 * that, so WebView reload counts add up across calls. User names carry System.nanoTime so that the
 * static server, shared by all tests, sees a new name each time.
 */
package com.tortetec.yuxinews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.tortetec.yuxinews.activity.LoginActivity;
import com.tortetec.yuxinews.activity.MainActivity;
import com.tortetec.yuxinews.service.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 6: register and log in from the page, with the results handled by MainActivity. */
public class LoginActivityTest extends AppTestBase {
	private MainActivity main;
	private WebView web;

	/** Opens the login (1) or register (2) screen from the page, submits the form and hands its result to MainActivity. */
	private LoginActivity submit(int request, String name, String password, boolean done) throws Exception {
		// Only the first call builds the screen; later calls reuse main and web so every result
		// lands on one activity.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/user.html"))).setup().get();
			web = (WebView) main.findViewById(R.id.webView);
		}
		JavaScriptInterface page = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
		if (request == 1) {
			page.login();
		} else {
			page.register();
		}
		waitFor(() -> true);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The started class is loaded by name and must extend LoginActivity, so the register
		// screen is driven by the same form code; asSubclass throws ClassCastException otherwise.
		Class<? extends LoginActivity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(LoginActivity.class);
		LoginActivity form = Robolectric.buildActivity(screen, started.intent).setup().get();
		((EditText) form.findViewById(R.id.et_username)).setText(name);
		((EditText) form.findViewById(R.id.et_password)).setText(password);
		form.findViewById(R.id.btn_submit).performClick();
		// When done is false the form stays open, for tests that expect a refusal.
		if (done) {
			waitFor(form::isFinishing);
			// Hands back the form's own result code with no data, as the system does once the form
			// has finished.
			shadowOf(main).receiveResult(started.intent, shadowOf(form).getResultCode(), null);
		}
		return form;
	}

	@Test
	public void registerThenLoginStoreTheUserName() throws Exception {
		String name = "user" + System.nanoTime();
		submit(2, name, "secret", true);
		AppContext app = (AppContext) main.getApplication();
		assertEquals(name, app.getLoginName());
		// The register result made MainActivity reload the page once; the login below makes it
		// two.
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// Clearing the name first lets the next assertion prove that login set it again.
		app.Logout();
		submit(1, name, "secret", true);
		assertEquals(name, app.getLoginName());
		assertEquals(2, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void wrongOrEmptyPasswordIsRefused() throws Exception {
		String name = "user" + System.nanoTime();
		// Puts the account straight into the server's user map, so this test checks login alone.
		server.users.put(name, "secret");
		LoginActivity form = submit(1, name, "", false);
		// An empty password is refused with a toast and no request is needed, so the toast is read
		// at once.
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		form = submit(1, name, "wrong", false);
		// A wrong password is refused by the server, so the toast is polled.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		AppContext app = (AppContext) main.getApplication();
		// Reloading from config shows the refused login stored no name.
		app.initUserinfo();
		assertEquals("", app.getLoginName());
	}
}
