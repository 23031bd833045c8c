package com.tortetec.yuxinews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.tortetec.yuxinews.activity.BaoLiaoActivity;

import java.io.File;
import java.io.FileInputStream;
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
	private BaoLiaoActivity tip;

	/** Opens the screen for a logged-in user and waits for the catalogs. */
	private void open(String user) {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		AppConfig.getAppConfig(app).set(AppContext.CONF_USERNAME, user);
		tip = Robolectric.buildActivity(BaoLiaoActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	private void chooseCatalog(int position) {
		tip.findViewById(R.id.sp_catalog).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
	}

	private void fill(String title, String content) {
		((EditText) tip.findViewById(R.id.et_title)).setText(title);
		((EditText) tip.findViewById(R.id.et_content)).setText(content);
	}

	private Map<String, String> submitted(String title) {
		tip.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> server.tips.stream().anyMatch(t -> t.get("Title").equals(title)));
		return server.tips.stream().filter(t -> t.get("Title").equals(title)).findFirst().get();
	}

	@Test
	public void catalogsArriveInTheSpinner() {
		open("");
		tip.findViewById(R.id.sp_catalog).performClick();
		assertArrayEquals(new CharSequence[] { "社会", "民生", "突发" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void submitNeedsCatalogAndTitle() {
		open("");
		fill("", "内容");
		tip.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择栏目", ShadowToast.getTextOfLatestToast());
		chooseCatalog(0);
		tip.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写你要爆料的标题", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filledFormReachesTheServerWithCatalogAndUser() {
		open("zhangsan");
		chooseCatalog(1);
		fill("路灯坏了", "东街的路灯不亮");
		Map<String, String> sent = submitted("路灯坏了");
		assertEquals("102", sent.get("Catalog"));
		assertEquals("zhangsan", sent.get("UserName"));
		assertEquals("0", sent.get("fileSize"));
		waitFor(() -> "爆料成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pickedPictureIsUploaded() {
		open("zhangsan");
		final File picture = new File("stubs/www/news.example/kjdh/start1.png").getAbsoluteFile();
		Uri uri = Uri.parse("content://com.tortetec.yuxinews.test/images/1");
		shadowOf(tip.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return picture.getPath();
			}
		});
		try {
			shadowOf(tip.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		tip.findViewById(R.id.uploader).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(tip).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(tip).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> tip.findViewById(R.id.iv_select).getVisibility() == View.VISIBLE);

		chooseCatalog(2);
		fill("积水", "路口积水很深");
		assertEquals(String.valueOf(picture.length()), submitted("积水").get("fileSize"));
		waitFor(() -> "爆料成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(tip.findViewById(R.id.layout1).getVisibility() == View.GONE);
	}
}
