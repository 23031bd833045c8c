/*
 * Robolectric tests for AppContext and AppConfig. They cover the object cache round trip and its
 * corrupt-file case, Logout removing only the user name, the one-day window after an update is put
 * off, and cache size counting plus clearing.
 */
package com.tortetec.yuxinews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortetec.yuxinews.core.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 9: settings and caches. */
public class AppContextTest extends AppTestBase {
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

	@Test
	public void objectCacheKeepsObjectsAndDropsCorruptFiles() throws Exception {
		// A fresh application has no such file yet.
		assertFalse(app.isReadDataCache("list"));
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("社会", "民生"));
		assertTrue(app.saveObject(list, "list"));
		assertTrue(app.isReadDataCache("list"));
		assertEquals(list, app.readObject("list"));
		// Overwrites the cache with three bytes that are not a serialization stream, so it must
		// read back as null.
		try (FileOutputStream out = app.openFileOutput("list", Context.MODE_PRIVATE)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		assertNull(app.readObject("list"));
		assertFalse(app.isReadDataCache("list"));
	}

	@Test
	public void configPropertiesSetGetRemove() {
		AppConfig.getAppConfig(app).set(AppContext.CONF_USERNAME, "张三");
		// A second key, used to prove Logout removes only the user name.
		AppConfig.getAppConfig(app).set(AppConfig.CONF_COOKIE, "sid=1");
		app.initUserinfo();
		assertEquals("张三", app.getLoginName());
		app.Logout();
		assertNull(AppConfig.getAppConfig(app).get(AppContext.CONF_USERNAME));
		// The cookie survives Logout.
		assertEquals("sid=1", AppConfig.getAppConfig(app).getCookie());
	}

	@Test
	public void updatePromptWaitsAfterCancel() throws Exception {
		AppConfig.setCancelUpdateTime(app);
		Thread.sleep(5); // isUpdateApp takes a time equal to now as "never put off"
		assertFalse(AppConfig.isUpdateApp(app));
		// Moves the cancel time one second beyond CANCEL_UPDATE_TIME into the past. The key has to
		// match the one AppConfig uses.
		AppConfig.getSharedPreferences(app).edit()
				.putLong("cancelUpdateTime", System.currentTimeMillis() - Globals.CANCEL_UPDATE_TIME - 1000).commit();
		assertTrue(AppConfig.isUpdateApp(app));
	}

	@Test
	public void cacheSizeCountsFilesAndClearEmptiesIt() throws Exception {
		File dir = new File(app.getCacheDir(), "img");
		dir.mkdirs();
		// Measured first because the cache directory may already hold files.
		long before = app.getAppCacheSize();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
			out.write(new byte[100]);
		}
		// The 100-byte file sits in a subdirectory, so this checks the recursion too.
		assertEquals(before + 100, app.getAppCacheSize());
		assertTrue(app.clearAppCache());
		assertEquals(0, app.getAppCacheSize());
		// Clearing removes the subdirectory as well, not only its files.
		assertEquals(0, app.getCacheDir().list().length);
	}
}
