/*
 * Bridge object exposed to page JavaScript in a WebView, letting the page call native actions: the
 * push switch, tip-off, share, cache clearing, login, register, logout, update check, feedback and
 * back navigation. Most methods post their work through a Handler created in the constructor, so
 * activity starts, toasts and WebView calls run on that Handler's thread and not on the JavaScript
 * bridge thread. pushswitch, feedback and goBack instead run directly on the calling thread. The
 * host Activity and WebView are held for the object's lifetime, and the share controller is
 * borrowed from MainActivity when the host is one.
 */
package com.tortetec.yuxinews.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortetec.yuxinews.AppConfig;
import com.tortetec.yuxinews.AppContext;
import com.tortetec.yuxinews.activity.BaoLiaoActivity;
import com.tortetec.yuxinews.activity.LoginActivity;
import com.tortetec.yuxinews.activity.MainActivity;
import com.tortetec.yuxinews.activity.RegisterActivity;
import com.tortetec.yuxinews.update.UpdateManager;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

import net.tsz.afinal.AppManager;

/**
 * JavaScript调用本地方法
 *
 */
public class JavaScriptInterface {
	 private final String TAG="JavaScriptInterface";
	 private WebView mWebView;
	 private Handler mHandler;
	 private Activity activity;
	 
		// 声明UMSocialService 接口
		UMSocialService mController = null;
		
	    /**
	     * Must be constructed on a thread with a Looper, normally the UI thread, because the
	     * no-arg Handler binds to the current thread's looper.
	     */
	    public JavaScriptInterface(Activity activity,WebView mWebView) {  
	    	this.mWebView=mWebView; 
	    	this.mHandler = new Handler();
	    	this.activity=activity;
	    	// Reusing MainActivity's controller keeps share settings on the one instance that
	    	// activity already holds; other hosts get a controller from the factory under the
	    	// "com.umeng.share" descriptor.
	    	if(activity instanceof MainActivity){
	    		mController=((MainActivity)activity).mController;
	    	}else{
	    		mController= UMServiceFactory.getUMSocialService("com.umeng.share");
	    	}
	    }
	    /**
		 * 打开或关闭推送消息
		 * */
		@JavascriptInterface
		public void pushswitch(String pushswitch){
			// Any value other than "true" (case ignored), such as "false" or "1", turns push off.
			boolean isflag=true;
			if(pushswitch.equalsIgnoreCase("true")){
				isflag=true;
			}else{
				isflag=false;
			}
			
			//将推送切换结果写入SharedPreferences
			SharedPreferences sp =AppConfig.getSharedPreferences(activity);
			
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("pushswitch", isflag);
			// The switch state and the time it was changed are stored together; commit writes
			// synchronously before the push agent is toggled.
			edit.putLong("lasttime", System.currentTimeMillis());      
		   
			edit.commit();
			PushAgent mPushAgent = PushAgent.getInstance(activity);
			// The stored preference and the live push agent are updated in the same call so that
			// they stay in step.
			if(isflag)
				mPushAgent.enable(); //开启推送
			else mPushAgent.disable();
		}
	/**
	 * 爆料点击
	 * */
	@JavascriptInterface
	public void baoliao(){
		// Starts the tip-off screen on the Handler's thread, since bridge calls arrive on a
		// background thread.
		mHandler.post(new Runnable() {  
	        public void run() {   
 	        	Intent intent=new Intent(activity,BaoLiaoActivity.class);
	    		activity.startActivity(intent);
	    		
	        }  
	   });
	}
	  /**
     * 友盟分享
     * */
    @JavascriptInterface
    public void share(final String title,final String url,final String imageurl,final String summary) {
    	mHandler.post(new Runnable() {  
	        public void run() {   
	    	// Falls back to the title when the page passes no summary or the JavaScript value
	    	// undefined, e.g. summary "undefined" with title "News A" shares the text "News A".
	    	String smsContent=(TextUtils.isEmpty(summary)||"undefined".equalsIgnoreCase(summary))?title:summary;
	   		QQShareContent qqShareContent = new QQShareContent();
	   		qqShareContent.setTitle(title);//标题
	   		qqShareContent.setShareContent(smsContent);  //分享内容
	   		qqShareContent.setTargetUrl(url);  //点击分享内容跳转到预先设定的目标url
	   		mController.setShareMedia(qqShareContent);
	   		 //QQ空间
	   		QZoneShareContent qZoneShareContent = new QZoneShareContent();
	   		qZoneShareContent.setTitle(title);//标题
	   		qZoneShareContent.setShareContent(smsContent);  //分享内容
	   		qZoneShareContent.setTargetUrl(url);  //点击分享内容跳转到预先设定的目标url
	   		mController.setShareMedia(qZoneShareContent);
	   		  //腾讯微博
	   		TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
	   		tencentWbShareContent.setTitle(title);//标题
	   		tencentWbShareContent.setShareContent(smsContent);  //分享内容
	   		tencentWbShareContent.setTargetUrl(url);  //点击分享内容跳转到预先设定的目标url
	   		mController.setShareMedia(tencentWbShareContent);
	   	    //微信
	   		//CircleShareContent 朋友圈
	   		CircleShareContent circleMedia =new CircleShareContent();
	   		circleMedia.setTitle(title);//标题
	   		circleMedia.setShareContent(smsContent);  //分享内容
	   		circleMedia.setTargetUrl(url);  //点击分享内容跳转到预先设定的目标url
	   		mController.setShareMedia(circleMedia);
	   		
	   		//WeiXinShareContent 微信
	   		WeiXinShareContent weiXinShareContent =new WeiXinShareContent();
	   		weiXinShareContent.setTitle(title);//标题
	   		weiXinShareContent.setShareContent(smsContent);  //分享内容
	   		weiXinShareContent.setTargetUrl(url);  //点击分享内容跳转到预先设定的目标url
	   		mController.setShareMedia(weiXinShareContent); 
	   		//新浪微博
	   		SinaShareContent sinaShareContent =new SinaShareContent();
	   		sinaShareContent.setTitle(title);//标题
	   		sinaShareContent.setShareContent(smsContent);  //分享内容
	   		sinaShareContent.setTargetUrl(url);  //点击分享内容跳转到预先设定的目标url
	   		mController.setShareMedia(sinaShareContent);
	   		// An image is attached to every platform's content only when the page supplies an
	   		// image URL; otherwise each one is shared as text and link only.
	   		if(!TextUtils.isEmpty(imageurl)){
		   		final UMImage umimage=new UMImage(activity,imageurl);
		   		qqShareContent.setShareImage(umimage);
		   		qZoneShareContent.setShareImage(umimage);
		   		circleMedia.setShareImage(umimage);
		   		sinaShareContent.setShareImage(umimage);
		   		weiXinShareContent.setShareImage(umimage);
		   		tencentWbShareContent.setShareImage(umimage);
		   		mController.setShareImage(umimage);
	   		}
	   		// The generic share text and the panel opening come last, after all per-platform media
	   		// are registered on the controller.
	   		mController.setShareContent(smsContent);
		   	mController.openShare(activity, false); //打开分享面板
	        }  
	   });
	}
    
    /**
     * 清除缓存
     * */
    @JavascriptInterface
    public void clearcache() {
    	 mHandler.post(new Runnable() {  
	        public void run() {   
	        	AppContext ac = (AppContext)activity.getApplication();
    			// Start time is taken just before clearing so the elapsed check below measures
    			// only the clear itself.
    			Long currentTime = System.currentTimeMillis();
	        	StringBuilder builder=new StringBuilder();
            	
                if (ac.clearAppCache()) {
        			builder.append("javascript:(function(){");
                	builder.append("setcacheSize('0KB')");
                	builder.append("})();");
                	
                	// When clearing finished within 3000 ms, the Handler's thread sleeps 1000 ms
                	// before updating the page; e.g. a 200 ms clear still shows the result after a
                	// further second.
                	if (System.currentTimeMillis() - currentTime < 3000) {
        				try {
        					Thread.sleep(1000);
        				} catch (InterruptedException e) {
        					
        				}
        			}
                	// Runs the page's setcacheSize function through a javascript: URL so the
                	// settings page shows 0KB after a successful clear.
                	mWebView.loadUrl(builder.toString());
        			Toast.makeText(activity, "缓存清除完成", Toast.LENGTH_SHORT).show();
        		} else {
        			Toast.makeText(activity,"缓存清除失败", Toast.LENGTH_SHORT).show();
        		}
	        }  
	    });
    }
    /**
     * 跳转登录页面
     * */
    @JavascriptInterface
    public void login() {
    	 mHandler.post(new Runnable() {  
	        public void run() {   
	                Intent intent = new Intent(activity, LoginActivity.class);
	                // Request code 1 lets the host activity tell a login result apart from the
	                // register result (code 2) when they come back.
	                activity.startActivityForResult(intent, 1);
	            }  
	   });
    }
    /**
     * 跳转注册页面
     * */
    @JavascriptInterface
    public void register() {
    	 mHandler.post(new Runnable() {  
	        public void run() {  
	            Intent intent = new Intent(activity, RegisterActivity.class);
	            activity.startActivityForResult(intent, 2);
	            }  
	        
	    });
    }
    
    /**
     * 退出
     * */
    @JavascriptInterface
    public void logout() {
    	 mHandler.post(new Runnable() { 
	        public void run() {
	        	AppContext ac = (AppContext)activity.getApplication();
	    		// Logs out in AppContext first, then closes every activity tracked by AppManager
	    		// and opens a fresh MainActivity, so no screen from the logged-in session stays on
	    		// the back stack.
	    		ac.Logout();
	    		Toast.makeText(activity, "退出成功", Toast.LENGTH_SHORT).show();
	    		AppManager.getAppManager().finishAllActivity();
    			Intent intent = new Intent(activity, MainActivity.class);
	    		activity.startActivity(intent);	
	          } 
	    });
    }
    
    /**
     * 升级版本
     * */
    @JavascriptInterface
    public void checknewapp() {
    	 mHandler.post(new Runnable() { 
	        public void run() {
	    		// The true flag is passed to the update check because the page triggered it
	    		// directly.
	    		UpdateManager.getUpdateManager().checkAppUpdate(activity, true);
	          } 
	    });
    }
    /**
     * 意见反馈
     * */
    @JavascriptInterface
    public void feedback() {
    	// Only a MainActivity host has the feedback agent; on other hosts the call does nothing.
    	// It is not posted to the Handler.
    	if(activity instanceof MainActivity){
			((MainActivity) activity).fb.startFeedbackActivity();		
    	}
    }
    /**
     * back
     * */
    @JavascriptInterface
    public void goBack() {
    	//判断当前任务栈中运行的activity是否多于一个
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);  
        // The first RunningTaskInfo is the current task; more than one running activity means
        // finishing this one returns to a previous screen. Otherwise all activities are closed and
        // MainActivity is started so the app does not exit.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(4);  
        if(runningTasks.get(0).numRunning > 1){  
        	//只关闭当前Activity
        	activity.finish(); 
        }else{ 
        	//如果当前activity是栈中的最后一个则结束所有activity并启动MainActivity
			AppManager.getAppManager().finishAllActivity();
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
        }  
    }
}
