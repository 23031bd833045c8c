/*
 * Builds MainActivity with no intent and drives its MyWebViewClient by calling the callbacks
 * directly, checking loaded URLs and started activities. Before onPageFinished, relative and
 * absolute links load in the same WebView. After it, a link opens a new screen for its URL, and
 * the home URL finishes this screen and starts a new one for the home page.
 */
package com.tortetec.yuxinews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.tortetec.yuxinews.activity.MainActivity;
import com.tortetec.yuxinews.service.JavaScriptInterface;
import com.tortetec.yuxinews.service.MyWebViewClient;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 3: the main screen and its WebView client. */
public class MainActivityTest extends AppTestBase {
	private MainActivity main;
	private WebView web;
	private MyWebViewClient client;

	@Before
	public void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		web = (WebView) main.findViewById(R.id.webView);
		client = (MyWebViewClient) shadowOf(web).getWebViewClient();
	}

	@Test
	public void homePageWithPageBridge() {
		assertEquals("http://news.example/", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof JavaScriptInterface);
	}

	@Test
	public void errorShowsRetryThatReloads() {
		// The failing URL is kept so the retry can reload it; the error layout shows and the
		// progress bar hides.
		client.onReceivedError(web, -2, "net", "http://news.example/news/1.html");
		assertEquals(View.VISIBLE, main.layout_error.getVisibility());
		assertEquals(View.GONE, main.progress.getVisibility());
		// Clicking the error layout hides it and reloads the URL that failed, not the home page.
		main.layout_error.performClick();
		assertEquals(View.GONE, main.layout_error.getVisibility());
		assertEquals("http://news.example/news/1.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void linksLoadInPlaceUntilThePageFinishedThenOpenNewScreens() throws Exception {
		client.onPageStarted(web, "http://news.example/", null);
		// A relative link is resolved against the page being loaded, giving news/1.html under the
		// home URL.
		client.shouldOverrideUrlLoading(web, "news/1.html");
		assertEquals("http://news.example/news/1.html", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "https://news.example/news/3.html");
		assertEquals("https://news.example/news/3.html", shadowOf(web).getLastLoadedUrl());

		client.onPageFinished(web, "http://news.example/news/1.html");
		Thread.sleep(500);
		client.shouldOverrideUrlLoading(web, "http://news.example/news/2.html");
		// After the finish, the link opens a new screen carrying the URL, and the WebView still
		// shows the last page it loaded.
		assertEquals("http://news.example/news/2.html", shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals("https://news.example/news/3.html", shadowOf(web).getLastLoadedUrl());

		// The home URL finishes this screen and starts another one for the home page.
		client.shouldOverrideUrlLoading(web, "http://news.example/");
		assertTrue(main.isFinishing());
		assertEquals("http://news.example/", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void settingPageGetsTheCacheSize() throws Exception {
		try (FileOutputStream out = new FileOutputStream(main.getCacheDir() + "/page")) {
			out.write(new byte[2048]);
		}
		// Finishing the setting page pushes the cache size into it; 2048 bytes show as 2.00KB,
		// that is in units of 1024 with two decimals.
		client.onPageFinished(web, "http://news.example/setting.html");
		assertEquals("javascript:(function(){setcacheSize('2.00KB')})();", shadowOf(web).getLastLoadedUrl());
	}
}
