/*
 * WebViewClient for MainActivity that keeps links inside the app and drives the activity's
 * progress and error views. Link handling depends on state kept across callbacks. onPageStarted
 * clears isEnd and onPageFinished sets it with a timestamp. shouldOverrideUrlLoading loads a link
 * in the same WebView until a page has finished for at least 500 ms, and after that opens it in a
 * new MainActivity. thisurl tracks the last URL acted on, so a repeated request can be stopped. It
 * also fills in the cache size on the settings page and shows the error layout when loading fails.
 */
package com.tortetec.yuxinews.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetec.yuxinews.AppContext;
import com.tortetec.yuxinews.activity.MainActivity;
import com.tortetec.yuxinews.util.FileUtils;
import com.tortetec.yuxinews.util.LogLineUtils;

import net.tsz.afinal.AppManager;

/**
 * 自定义的WebViewClient,在应用内打开页面
 *
 */
public class MyWebViewClient extends WebViewClient {
	private final String TAG = "MyWebViewClient";
	private MainActivity activity;
	private AppContext appcontext;
	/**
	 * Time of the last onPageFinished, compared against the 500 ms threshold in
	 * shouldOverrideUrlLoading.
	 */
	private Long currentTime=System.currentTimeMillis();
	/**
	 * True only between a page finishing and the next page starting.
	 */
	private Boolean isEnd=false;
	/**
	 * Last URL loaded or opened; a second request for the same URL in the new-activity branch
	 * stops loading and resets it.
	 */
	public String thisurl="";
	public MyWebViewClient(MainActivity activity) {
		super();
		this.activity = activity;
		this.appcontext = (AppContext)activity.getApplication();
	}
	
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	/**
	 * 显示错误页面
	 */
	public void onReceivedError(WebView view, int errorCode,
		String description, String failingUrl) {
		
		// Stop and clear are each wrapped separately so that a failure in one still lets the error
		// layout be shown.
		try {
			view.stopLoading();
		} catch (Exception e) {
		}
		try {
			view.clearView();
		} catch (Exception e) {
		}
		// The failing URL is saved on the activity and the progress indicator is replaced with the
		// error layout.
		activity.errorurl=failingUrl;
		activity.progress.setVisibility(View.GONE);
		activity.layout_error.setVisibility(View.VISIBLE);
	
	}
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
        
        // Any SSL error cancels that load instead of continuing with the page.
        handler.cancel();  
    }
	@Override
	public boolean shouldOverrideUrlLoading(WebView view,final String url) {
		// When the activity is flagged to close, it is finished but the URL below is still
		// processed.
		if(activity.isclose){
			activity.finish();
		}
		WebSettings webSettings = view.getSettings();
		// Without a network connection, cached copies are used first so previously seen pages can
		// still open.
		if (appcontext.isNetworkConnected()){
				//设置缓存模式
        	webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
           	webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
		Log.i(getClass().getSimpleName(), "website= " + url);
		String processUrl = url;
		if (Uri.parse(processUrl).getScheme() == null) {
			processUrl = "http://news.example/" + processUrl;
		}
	
		// 页面加载完成500毫秒后的跳转在新的Activity中打开
		if(isEnd&&System.currentTimeMillis()-currentTime>=500){
			if(thisurl.equals(processUrl)){
				view.stopLoading();
				thisurl="";
			}else{
			   	thisurl=processUrl;
				// A link to the site root first closes all activities, so the new MainActivity
				// becomes the only screen.
				if("http://news.example".equals(processUrl)||"http://news.example/".equals(processUrl)){
					//若是跳回首页
					AppManager.getAppManager().finishAllActivity();
				}
				Intent intent = new Intent(activity, MainActivity.class);
				intent.setData(Uri.parse(processUrl));
				activity.startActivity(intent);	
				
				
			}
		}else{
			// Links followed before the current page has finished, or within 500 ms of it
			// finishing, load in this same WebView.
			view.loadUrl(processUrl);
			thisurl=processUrl;
		}
		

		// Always returns true because every URL is handled here, so the WebView never loads it on
		// its own.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Images are turned on once the page has finished.
		if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
		Log.i(TAG, new LogLineUtils().getLine()+url);
		if(!TextUtils.isEmpty(url) && url.split("/")[url.split("/").length-1].equalsIgnoreCase("setting.html")){
			AppContext ac = (AppContext)activity.getApplication();
    	  	Log.i(TAG, new LogLineUtils().getLine()+url);
    	  	String cacheSize = "0KB";
			Long byteSize = ac.getAppCacheSize();
			// A size of zero or less shows "0KB"; otherwise FileUtils formats the byte count.
			if (byteSize > 0) {
				cacheSize = FileUtils.formatFileSize(byteSize);
			}
	        
	        String jsfunction="setcacheSize('" + cacheSize + "')";
	        StringBuilder builder = new StringBuilder();
        	builder.append("javascript:(function(){");
        	builder.append(jsfunction);
        	builder.append("})();");
        	view.loadUrl(builder.toString());
        	
          
		}
		activity.progress.setVisibility(View.GONE);
		// Recording the finish time and setting isEnd here is what starts the 500 ms window for
		// opening later links in new activities.
		currentTime=System.currentTimeMillis();
		isEnd=true; 
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap icon) {
		// The progress view shows for every page start, and isEnd is reset so that links followed
		// while loading stay in this WebView.
		activity.progress.setVisibility(View.VISIBLE);
		isEnd=false;
	}
	
	
}
