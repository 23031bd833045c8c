/*
 * Exercises the news-SDK channel end to end. DangMeiModule is called as the React Native bridge
 * would call it, and DangMeiActivity is built from the very intent it started. Its list fragment
 * fills from the server, and clicking an item opens WebViewContentActivity with that item's JSON,
 * where sharing and a bad onLoaded payload are tried. The second test rebuilds the channel
 * activity and checks its frame still holds one list.
 */
package com.tortetec.yuxinews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.stonesun.newssdk.activity.ContentViewActivity;
import com.tortetec.yuxinews.module.DangMeiActivity;
import com.tortetec.yuxinews.module.DangMeiModule;
import com.tortetec.yuxinews.module.WebViewContentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the news-SDK channel, started as React Native would. */
public class DangMeiTest extends AppTestBase {
	@Test
	public void recommendListOpensSharableDetail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<Object> calls = new ArrayList<Object>();
		// The callback records its arguments, so the assertion below proves it was called once
		// with the single argument "callback".
		new DangMeiModule(new ReactApplicationContext(app)).startDangMei(args -> calls.addAll(Arrays.asList(args)));
		assertEquals(Arrays.asList("callback"), calls);
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(DangMeiActivity.class.getName(), start.getComponent().getClassName());

		DangMeiActivity channel = Robolectric.buildActivity(DangMeiActivity.class, start).setup().get();
		// The fragment placed in fl_main has a ListView as its root view.
		ListView list = (ListView) channel.getSupportFragmentManager().findFragmentById(R.id.fl_main).getView();
		// The list fills from a background request, so its count is polled until the three items
		// are there.
		waitFor(() -> list.getCount() == 3);
		assertEquals(Arrays.asList("城市夜市重新开放", "本周天气晴好适宜出行", "社区志愿者服务站揭牌"),
				Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1), list.getItemAtPosition(2)));

		// Position 1 is the second item; its itemid 9002 travels as JSON in EXTRA_JSON and its
		// title becomes the page title.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(channel).getNextStartedActivity();
		assertEquals(WebViewContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9002", new JSONObject(detail.getStringExtra(ContentViewActivity.EXTRA_JSON)).getString("itemid"));
		WebViewContentActivity page = Robolectric.buildActivity(WebViewContentActivity.class, detail).setup().get();
		TextView title = (TextView) page.findViewById(R.id.tv_content_title);
		assertEquals("本周天气晴好适宜出行", title.getText().toString());

		page.findViewById(R.id.tv_sharesdk).performClick();
		GridView platforms = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_List);
		// Index 1 picks the second entry of the share popup's platform grid, which must report
		// success with a toast.
		platforms.performItemClick(null, 1, 1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// A payload that is not JSON must leave the shown title unchanged and must not throw.
		page.onLoaded("not json");
		assertEquals("本周天气晴好适宜出行", title.getText().toString());
	}

	@Test
	public void recreatedChannelKeepsOneList() {
		// recreate destroys and rebuilds the activity, after which the frame must hold exactly one
		// child and that child must still fill to three items.
		ActivityController<DangMeiActivity> c = Robolectric.buildActivity(DangMeiActivity.class).setup().recreate();
		ViewGroup frame = (ViewGroup) c.get().findViewById(R.id.fl_main);
		assertEquals(1, frame.getChildCount());
		waitFor(() -> ((ListView) frame.getChildAt(0)).getCount() == 3);
	}
}
