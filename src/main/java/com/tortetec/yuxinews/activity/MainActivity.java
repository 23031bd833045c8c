/*
 * Main screen: a WebView with JavaScript enabled, MyWebViewClient attached and a
 * JavaScriptInterface exposed to pages as "android". It loads the intent's data URL, or else the
 * home page and runs a silent update check. The public fields progress, layout_error and errorurl
 * drive the retry view: a tap hides the error, shows progress and reloads errorurl. After a
 * successful login or registration, onActivityResult reloads the user name and then the page.
 */
package com.tortetec.yuxinews.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.tortetec.yuxinews.AppContext;
import com.tortetec.yuxinews.R;
import com.tortetec.yuxinews.service.JavaScriptInterface;
import com.tortetec.yuxinews.service.MyWebViewClient;
import com.tortetec.yuxinews.update.UpdateManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 主界面：用WebView显示新闻页面，页面通过JavaScriptInterface调用本地方法
 */
public class MainActivity extends FinalActivity {
	/**
	 * Start page, used only when the intent carries no URL.
	 */
	public static final String HOME_URL = "http://news.example/";

	@ViewInject(id = R.id.webView)
	private WebView webView;
	@ViewInject(id = R.id.progress)
	public View progress;
	@ViewInject(id = R.id.layout_error)
	public View layout_error;

	/**
	 * Only read in this class, by the retry click, which reloads whatever URL was stored here.
	 */
	public String errorurl;
	public boolean isclose = false;
	// 声明UMSocialService 接口
	public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	public FeedbackAgent fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		fb = new FeedbackAgent(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client and the interface are attached before the first loadUrl below, so the first
		// page already has them.
		webView.setWebViewClient(new MyWebViewClient(this));
		// Page scripts reach the object as window.android.
		webView.addJavascriptInterface(new JavaScriptInterface(this, webView), "android");

		//加载失败，点击重试
		layout_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_error.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				webView.loadUrl(errorurl);
			}
		});

		Uri data = getIntent().getData();
		// URLs passed on from AdvActivity open directly, and this path makes no update check.
		if (data != null) {
			webView.loadUrl(data.toString());
		} else {
			webView.loadUrl(HOME_URL);
			// false means silent: a dialog appears only for a newer version that was not put off
			// within the last day.
			UpdateManager.getUpdateManager().checkAppUpdate(this, false);
		}
	}

	/**
	 * 登录(1)或注册(2)成功后重新读取用户信息并刷新页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes leave the page as it is.
		if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
			((AppContext) getApplication()).initUserinfo();
			// initUserinfo runs first, so loginName already holds the name LoginActivity stored
			// when the page reloads.
			webView.reload();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
