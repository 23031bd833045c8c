/** Stand-in for the Stonesun news SDK's content page base: gives the item JSON and shows its URL in a WebView. */
package com.stonesun.newssdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentViewActivity extends Activity {
	/** Intent extra holding the item's JSON object text. */
	public static final String EXTRA_JSON = "json";
	protected final String contentName;

	public ContentViewActivity(String contentName) {
		this.contentName = contentName;
	}

	/** The item's JSON text from the starting intent, or null. */
	public String getJson() {
		Intent intent = getIntent();
		return intent == null ? null : intent.getStringExtra(EXTRA_JSON);
	}

	/** Loads the item's "url" in a new WebView placed under the page's own views. */
	public void showView() {
		String json = getJson();
		if (json == null) return;
		String url;
		try {
			url = new JSONObject(json).optString("url");
		} catch (JSONException e) {
			return;
		}
		if (url.isEmpty()) return;
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (content == null) return;
		WebView web = new WebView(this);
		content.addView(web, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		web.loadUrl(url);
	}
}
