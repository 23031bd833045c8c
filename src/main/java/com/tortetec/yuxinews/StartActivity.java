/*
 * Runs the splash screen: it shows the first cached launch image, or the bundled drawable cropped
 * to the screen, then moves on to MainActivity or AdvActivity. Each launch also downloads a fresh
 * image list and caches up to two entries. Only the next launch displays them, because
 * currentImage is taken from the cache before the request returns. onResume chooses between a
 * fixed two-second wait on a background thread and a visible countdown built from the image's time
 * in seconds. Taps, the skip view, the countdown's end or the wait's end all navigate, and flag
 * and isFinishing stop the wait thread from navigating a second time.
 */
package com.tortetec.yuxinews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.yuxinews.activity.AdvActivity;
import com.tortetec.yuxinews.activity.MainActivity;
import com.tortetec.yuxinews.entity.IndexImage;
import com.tortetec.yuxinews.entity.IndexImageList;
import com.tortetec.yuxinews.util.BitmapManager;
import com.tortetec.yuxinews.util.LogLineUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序启动类：显示欢迎界面并跳转到主界面
 * 应用入口
 */
public class StartActivity extends FinalActivity {
	
	private final String TAG = StartActivity.class.getSimpleName();
	private final String cacheKey = "welcomeimg";
	private AppContext appContext;
	public FeedbackAgent fb;
	private BitmapManager bmpManager;
	private CountDownTimer timer;
	
	private IndexImage currentImage;
	private IndexImage nextImage;
	
	private String nextUrl = null;
	private String nextTime = null;
	
	 /** flag 标记启动页是否可以消失 */
    private Boolean flag = true;

	@ViewInject(id = R.id.iv_start_background)
	private ImageView iv_start_background;
	
	@ViewInject(id = R.id.skip)
	private LinearLayout skip;
	
	@ViewInject(id = R.id.time)
	private TextView time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		appContext = (AppContext) getApplication();
		FinalHttp fh = new FinalHttp();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.index));

		 //启动图像
		 if(appContext.isReadDataCache(cacheKey)){		 		
			 IndexImageList oldImg = (IndexImageList) appContext.readObject(cacheKey);  
			 List<IndexImage> indexImageList= oldImg.getImglist();
	    	 if(indexImageList!=null && indexImageList.size()>0){
	    		 currentImage = indexImageList.get(0);
	    		 bmpManager.loadBitmap(currentImage.getLogo(), iv_start_background, this);
	    		 // An empty time leaves the countdown hidden, and onResume then uses the fixed
	    		 // two-second wait.
	    		 if (!TextUtils.isEmpty(currentImage.getTime())){
	        		 time.setVisibility(View.VISIBLE);
	        		 time.setText(currentImage.getTime());
	        	 }
	    		 
	    		 if (indexImageList.size() >= 2) {
	    			 nextImage = indexImageList.get(1);
	    			 nextUrl = nextImage.getLogo();
	    			 nextTime = nextImage.getTime();
	    		 }
	    	 }
	    	 else{
	    		 iv_start_background.setImageBitmap(getSuitableBg(this, BitmapFactory.decodeResource(getResources(), R.drawable.index)));
	    	 }
		 }else{
	    		iv_start_background.setImageBitmap(getSuitableBg(this, BitmapFactory.decodeResource(getResources(), R.drawable.index)));
			}
		
		//不管本地是否已经存在启动图像，都要去网络更新一次
		 fh.get("http://news.example/kjdh/index.shtml", new AjaxCallBack<Object>() {
	        	@Override
	        	public void onFailure(Throwable t, int errorNo, String strMsg) {
	        		Log.i(TAG, new LogLineUtils().getLine()+"errorNo=="+errorNo+"	strMsg=="+strMsg);
	        	}

	        	@Override
	        	public void onSuccess(Object t) {
	        		if (t == null) {
	        			Log.e(TAG, new LogLineUtils().getLine()+"启动页返回数据空");
	        			return;
					}
	        		Log.i(TAG, new LogLineUtils().getLine() + t);
		        	IndexImageList data = new IndexImageList();
		        	List<IndexImage> imgList = new ArrayList<IndexImage>();
		        	
		        	try {
		        		JSONObject jsonobj = new JSONObject(t.toString());
						Object obj = jsonobj.get("imginfo");
						JSONArray jsonArray = new JSONArray(obj.toString());
						if (jsonArray.length() > 0) {
							final JSONObject json = (JSONObject) jsonArray.get(0);
							Object logo = json.get("logo");
							if (logo == null || TextUtils.isEmpty(logo.toString())){
								Log.e(TAG, new LogLineUtils().getLine()+"启动页没有请求到图片地址");
								return;
							}													
							IndexImage image = new IndexImage();
							if (logo.toString().startsWith("http://")) {
								image.setLogo(logo.toString());
							}else {
								image.setLogo("http://news.example/"+logo.toString());
							}
							image.setTitle(json.get("title").toString());
							image.setToUrl(json.get("url").toString());
							image.setTime(json.get("time").toString());
							
							imgList.add(image);	
							// This ImageView is never added to the layout; the call only has
							// BitmapManager fetch the image ahead of the next launch.
							ImageView imageView = new ImageView(StartActivity.this);
							bmpManager.loadBitmap(image.getLogo(), imageView, StartActivity.this);
							//预加载启动页面广告
							if (jsonArray.length() >1) {
								// Failures on the second element are caught here, so the list is
								// still saved with the first image alone.
								try {
									JSONObject json1 = (JSONObject) jsonArray.get(1);
									logo = json1.get("logo");
									if (logo == null || TextUtils.isEmpty(logo.toString())){
										Log.e(TAG, new LogLineUtils().getLine()+"启动页没有请求到图片地址");
										throw new JSONException("启动页没有请求到图片地址");
									}													
									IndexImage image1 = new IndexImage();
									if (logo.toString().startsWith("http://")) {
										image1.setLogo(logo.toString());
									}else {
										image1.setLogo("http://news.example/"+logo.toString());
									}
									image1.setTitle(json1.get("title").toString());
									image1.setToUrl(json1.get("url").toString());
									image1.setTime(json1.get("time").toString());
									
									imgList.add(image1);	
									ImageView imageView1 = new ImageView(StartActivity.this);
									bmpManager.loadBitmap(image1.getLogo(), imageView1, StartActivity.this);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
							
					} catch (JSONException e) {
						Log.e(TAG, new LogLineUtils().getLine()+e.getMessage());
						e.printStackTrace();
						return;
					}
		        	
		        	// This replaces the cache read at the top of onCreate; an empty imginfo array
		        	// stores an empty list, and the next launch then falls back to the bundled
		        	// drawable.
		        	data.setImglist(imgList);
		        	data.setTime(System.currentTimeMillis());
		        	appContext.saveObject(data, cacheKey);//存储启动图像
		        	
		        	// Feedback sync runs only after a successful save.
		        	fb = new FeedbackAgent(StartActivity.this);
	                fb.sync();//同步意见反馈消息
	        		}
	        	});
		 
		 
		iv_start_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling first keeps onFinish from also redirecting once the link has been
				// opened.
				if (timer != null) {
					timer.cancel();
					skip.setVisibility(View.GONE);
				}
				if (currentImage != null) {
					String tourl = currentImage.getToUrl();
					if (!TextUtils.isEmpty(tourl)) {
						// Clearing flag keeps the pending wait thread from also redirecting; the
						// link reaches MainActivity as the intent data.
						flag = false;
						Intent intent = new Intent(StartActivity.this, MainActivity.class);
						  intent.setData(Uri.parse(tourl));
						  startActivity(intent);
						  StartActivity.this.finish();
					}
				}				
			}
		});
		
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if (timer != null) {
					timer.cancel();
					skip.setVisibility(View.GONE);
				}
				// redirectTo finishes the activity, so a pending wait thread finds isFinishing
				// true and does not redirect again.
				redirectTo();
			}
		});
	}
	
	/**
	 * 获取合适的背景图
	 * @param activity
	 * @return
	 */
	public Bitmap getSuitableBg (Activity activity, Bitmap bg){
		int bgWidth = bg.getWidth();
		int bgHeight = bg.getHeight();
		DisplayMetrics dm = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);			
		// Example: a 720x1600 image on a 1080x1945 screen gives scaleWidth 1.5 and scaleHeight
		// 1920/1600 = 1.2. Since 1.2 is not greater, the bottom 1920/1.5 = 1280 source rows (from
		// y = 320) are scaled by 1.5 to 1080x1920. When scaleHeight is greater, the bitmap comes
		// back unscaled.
		float scaleWidth=((float)dm.widthPixels/(float)bgWidth);
				float scaleHeight = ((float)(dm.heightPixels - 25)/ (float)bgHeight);
				//如果整个图片在竖直方向上高度足够
				if (!(scaleHeight>scaleWidth)) {
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth,scaleWidth);
					bg = Bitmap.createBitmap(bg, 0, bgHeight - (int)((float)(dm.heightPixels - 25)/ scaleWidth), bgWidth, (int)((float)(dm.heightPixels - 25)/ scaleWidth), matrix, true);
				}
		return bg;
	}
	
	private void redirectTo(){
		Intent intent;
		// nextUrl is set only from the second cached entry, so AdvActivity is shown only when the
		// cache held at least two images; it receives that entry, its logo and its time.
		if (!TextUtils.isEmpty(nextUrl)) {
			intent = new Intent(this, AdvActivity.class);
			intent.putExtra("nextUrl", nextUrl);
			intent.putExtra("image", nextImage);
			intent.putExtra("nextTime", nextTime);
		}else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟计量工具
		MobclickAgent.onPause(this);
		// Only the countdown is cancelled; a two-second wait thread keeps running and relies on
		// flag and isFinishing.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// 友盟计量工具
		MobclickAgent.onResume(this);
		// Runs on every resume, so returning to the activity starts a fresh wait or a full
		// countdown again.
		if (currentImage != null) {			
			if (TextUtils.isEmpty(currentImage.getTime())) {
				startActDelay(2000L);
			}
			else{
				 // time holds whole seconds, e.g. "5" gives a 5000 ms countdown; a non-numeric
				 // value makes Long.valueOf throw.
				 startActByTimer(Long.valueOf(currentImage.getTime())*1000L);
			}
		}
		else{
			startActDelay(2000L);
		}		
	}
	
	private void startActDelay(final long time){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt only ends the sleep early; the checks below still run.
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// redirectTo is called from this background thread, not the UI thread.
				if (flag && !isFinishing()) {
					redirectTo();
				}
			}
		}).start();
	}
	
	private  void startActByTimer(long times){
		timer = new CountDownTimer(times,1000) {		
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division shows whole seconds left, e.g. 2999 ms displays 2.
				time.setText(millisUntilFinished/1000 + "");
			}			
			@Override
			public void onFinish() {
				// The countdown's end navigates the same way as the skip view.
				skip.setVisibility(View.GONE);
				redirectTo();
			}
		};
		timer.start();
	}
}
