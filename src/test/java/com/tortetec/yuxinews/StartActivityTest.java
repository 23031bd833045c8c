/*
 * Covers the splash StartActivity and the second image screen AdvActivity. A first start fetches
 * the welcome image list, caches it under "welcomeimg" and goes on to MainActivity. Later starts
 * show the cached first image with a countdown, then open AdvActivity with the second image's URL,
 * time and entity. cacheImages performs that first start so a test can exercise the cached path,
 * and next polls for the intent a screen starts.
 */
package com.tortetec.yuxinews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tortetec.yuxinews.activity.AdvActivity;
import com.tortetec.yuxinews.activity.MainActivity;
import com.tortetec.yuxinews.entity.IndexImage;
import com.tortetec.yuxinews.entity.IndexImageList;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 and 2: the splash and the second start-up image. */
public class StartActivityTest extends AppTestBase {
	/**
	 * Written from inside the waitFor lambda in next, since a lambda cannot assign a local
	 * variable.
	 */
	private Intent next;

	private StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** A first start fetches and caches the image list for the next one, then goes on to MainActivity. */
	private void cacheImages() {
		StartActivity first = start();
		// Both waits let the first start fetch, cache and move on before the caller builds a
		// second start.
		waitFor(() -> ((AppContext) first.getApplication()).isReadDataCache("welcomeimg"));
		next(first);
	}

	private Intent next(StartActivity a) {
		// Polled, because the next screen opens after a delay or a background fetch rather than at
		// once.
		waitFor(() -> (next = shadowOf(a).getNextStartedActivity()) != null);
		return next;
	}

	@Test
	public void firstStartCachesBothImagesAndOpensMain() {
		StartActivity a = start();
		AppContext app = (AppContext) a.getApplication();
		waitFor(() -> app.isReadDataCache("welcomeimg"));
		List<IndexImage> images = ((IndexImageList) app.readObject("welcomeimg")).getImglist();
		assertEquals(2, images.size());
		assertEquals("http://news.example/kjdh/start1.png", images.get(0).getLogo());
		// Times are kept as strings: "3" for the first image and "2" for the second.
		assertEquals("3", images.get(0).getTime());
		assertEquals("http://news.example/kjdh/start2.png", images.get(1).getLogo());
		assertEquals("2", images.get(1).getTime());
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void cachedImageShowsAndCountsDownToTheSecondImage() {
		cacheImages();
		StartActivity a = start();
		ImageView image = (ImageView) a.findViewById(R.id.iv_start_background);
		// The bitmap's width of 48 identifies the decoded start image, which loads asynchronously,
		// so it is polled.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48);
		assertEquals(View.VISIBLE, a.findViewById(R.id.time).getVisibility());
		Intent adv = next(a);
		assertEquals(AdvActivity.class.getName(), adv.getComponent().getClassName());
		// AdvActivity receives the second image's URL and time, plus the whole IndexImage whose
		// toUrl a click will open.
		assertEquals("http://news.example/kjdh/start2.png", adv.getStringExtra("nextUrl"));
		assertEquals("2", adv.getStringExtra("nextTime"));
		assertEquals("http://news.example/news/2.html", ((IndexImage) adv.getSerializableExtra("image")).getToUrl());
	}

	@Test
	public void skipBeforeTheDelayOpensMainOnce() throws Exception {
		StartActivity a = start();
		// Skip is clicked right after setup, before the delay runs out.
		a.findViewById(R.id.skip).performClick();
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		// Sleeps past the delay in real time; no second MainActivity may have been started.
		Thread.sleep(2500);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void pauseAndResumeDuringTheCountdownOpensTheNextScreenOnce() {
		cacheImages();
		// Pausing and resuming must not leave two countdowns: after the first AdvActivity intent,
		// four more seconds of looper time start nothing.
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup().pause().resume();
		assertEquals(AdvActivity.class.getName(), next(c.get()).getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void clickOnCachedImageOpensItsUrl() {
		cacheImages();
		StartActivity a = start();
		// A click on the cached first image opens its target URL and finishes the splash.
		a.findViewById(R.id.iv_start_background).performClick();
		assertEquals("http://news.example/news/1.html", next(a).getDataString());
		assertTrue(a.isFinishing());
	}

	private AdvActivity adv() {
		cacheImages();
		StartActivity a = start();
		// Skipping from a cached start opens AdvActivity, and its intent builds that screen.
		a.findViewById(R.id.skip).performClick();
		return Robolectric.buildActivity(AdvActivity.class, next(a)).setup().get();
	}

	@Test
	public void advSkipOpensMain() {
		AdvActivity a = adv();
		assertEquals(View.VISIBLE, a.findViewById(R.id.time).getVisibility());
		a.findViewById(R.id.skip).performClick();
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Skip from AdvActivity opens MainActivity with no data, which loads the home page.
		assertNull(main.getData());
		assertTrue(a.isFinishing());
	}

	@Test
	public void advLeftByBackOpensNothing() {
		cacheImages();
		StartActivity a = start();
		a.findViewById(R.id.skip).performClick();
		ActivityController<AdvActivity> c = Robolectric.buildActivity(AdvActivity.class, next(a)).setup();
		c.get().onBackPressed();
		// Back followed by full teardown; four seconds of looper time later the countdown must
		// have started nothing.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void advClickOpensItsUrl() {
		AdvActivity a = adv();
		a.findViewById(R.id.iv_start_background).performClick();
		// The click opens the toUrl of the IndexImage passed in by the splash.
		assertEquals("http://news.example/news/2.html", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
