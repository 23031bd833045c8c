/*
 * Drives the tip screen against the shared server. open stores the user name, builds the activity
 * and waits until the loading dialog for the catalog request closes. chooseCatalog and fill set up
 * the form, and submitted clicks submit and then polls server.tips until a tip with the given
 * title arrives. pickPicture answers the picture picker through the content resolver. The last
 * test points the proxy at a socket that never answers, so an upload stays in flight.
 */
package com.tortetec.yuxinews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.tortetec.yuxinews.activity.BaoLiaoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: a news tip, with and without a picture. */
public class BaoLiaoActivityTest extends AppTestBase {
	/**
	 * Set by open, which must run first because every helper reads its views from this field.
	 */
	private BaoLiaoActivity tip;

	/** Opens the screen for a logged-in user and waits for the catalogs. */
	private void open(String user) {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		AppConfig.getAppConfig(app).set(AppContext.CONF_USERNAME, user);
		tip = Robolectric.buildActivity(BaoLiaoActivity.class).setup().get();
		// Captured right after setup while the catalog request's dialog is the latest one, so the
		// wait follows that dialog and not a later one.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	private void chooseCatalog(int position) {
		// The spinner click shows an alert dialog of its items, and position indexes that list;
		// the third test expects position 1 to be sent as Catalog 102.
		tip.findViewById(R.id.sp_catalog).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
	}

	private void fill(String title, String content) {
		((EditText) tip.findViewById(R.id.et_title)).setText(title);
		((EditText) tip.findViewById(R.id.et_content)).setText(content);
	}

	private Map<String, String> submitted(String title) {
		tip.findViewById(R.id.btn_submit).performClick();
		// A volume key on the dialog in front must not cancel the submission; the next line checks
		// that the screen is still open.
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertFalse(tip.isFinishing());
		// The server records tips on its own thread, so server.tips is polled by title and then
		// searched again to return the matching map.
		waitFor(() -> server.tips.stream().anyMatch(t -> t.get("Title").equals(title)));
		return server.tips.stream().filter(t -> t.get("Title").equals(title)).findFirst().get();
	}

	/** A key pressed on the dialog in front. */
	private void key(int code) {
		// Sends only ACTION_DOWN, and sends it to whichever dialog is latest, so the caller must
		// know what is in front.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void catalogsArriveInTheSpinner() {
		open("");
		tip.findViewById(R.id.sp_catalog).performClick();
		// getItems returns the catalog names in spinner order, as they came from the server.
		assertArrayEquals(new CharSequence[] { "社会", "民生", "突发" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void submitNeedsCatalogAndTitle() {
		open("");
		// Title empty but content present: the first toast proves the catalog is checked before
		// the title.
		fill("", "内容");
		tip.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择栏目", ShadowToast.getTextOfLatestToast());
		chooseCatalog(0);
		tip.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写你要爆料的标题", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filledFormReachesTheServerWithCatalogAndUser() {
		open("张 三");
		chooseCatalog(1);
		fill("路灯坏了", "东街的路灯不亮");
		Map<String, String> sent = submitted("路灯坏了");
		// Position 1 is sent as the id 102 and not as its name, the user name keeps its space, and
		// fileSize 0 marks a tip with no picture.
		assertEquals("102", sent.get("Catalog"));
		assertEquals("张 三", sent.get("UserName"));
		assertEquals("0", sent.get("fileSize"));
		// The success toast comes only after the server answers, so it is awaited separately.
		waitFor(() -> "爆料成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks the start-up image as the tip's picture. */
	private File pickPicture() throws Exception {
		// Resolved against the working directory, which must be the module root for the file to
		// exist.
		final File picture = new File("stubs/www/news.example/kjdh/start1.png").getAbsoluteFile();
		Uri uri = Uri.parse("content://com.tortetec.yuxinews.test/images/1");
		// The screen resolves the chosen uri through a cursor; this one reports a first row whose
		// every string column is the picture's absolute path, and its close does nothing.
		shadowOf(tip.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return picture.getPath();
			}

			@Override
			public void close() {
			}
		});
		// The file's bytes are also registered as the uri's stream, for reads that open the uri
		// directly.
		shadowOf(tip.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
		tip.findViewById(R.id.uploader).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(tip).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Delivers the picker result as if the user chose uri; the iv_select preview turning
		// visible shows the picture was taken up.
		shadowOf(tip).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> tip.findViewById(R.id.iv_select).getVisibility() == View.VISIBLE);
		return picture;
	}

	@Test
	public void pickedPictureIsUploaded() throws Exception {
		open("zhangsan");
		File picture = pickPicture();
		chooseCatalog(2);
		fill("积水", "路口积水很深");
		// The server reports the uploaded size, which must equal the file's length in bytes.
		assertEquals(String.valueOf(picture.length()), submitted("积水").get("fileSize"));
		waitFor(() -> "爆料成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful upload the layout1 group is gone.
		assertTrue(tip.findViewById(R.id.layout1).getVisibility() == View.GONE);
	}

	/** While the server has not answered, a volume key leaves the upload alone and the back key stops it. */
	@Test
	public void onlyBackStopsAnUpload() throws Exception {
		open("zhangsan");
		pickPicture();
		chooseCatalog(0);
		fill("积水", "路口积水很深");
		// Saved so finally can restore the shared server's port for later tests; the submission
		// made after the change connects to the silent socket, as accept below shows.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			// accept fails with SocketTimeoutException after 10 s if the upload never connects.
			silent.setSoTimeout(10000);
			tip.findViewById(R.id.btn_submit).performClick();
			// The connection is accepted but never read or answered, so the upload stays pending.
			try (Socket upload = silent.accept()) {
				Thread.sleep(500);
				key(KeyEvent.KEYCODE_VOLUME_DOWN);
				Thread.sleep(500);
				// Runs anything the volume key posted; no toast at all means the upload was not
				// stopped.
				shadowOf(Looper.getMainLooper()).idle();
				assertNull(ShadowToast.getTextOfLatestToast());
				key(KeyEvent.KEYCODE_BACK);
				// Back stops it, and the screen reports the failure with a toast.
				waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
			}
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
