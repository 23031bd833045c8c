/*
 * Shows a news-article detail screen for the news SDK and lets the reader share the article
 * through the social share SDK. onCreate finds the views, and onLoaded parses the SDK's article
 * JSON to set the title and wire up the share icon. getData then fills the list of six share
 * targets. A tap on the share icon calls showShare, which builds a bottom popup grid once and
 * reuses it. Picking a tile maps its position to a platform in getSharePlatform and sends a web
 * link, and the outcome returns through the UMShareListener methods and onActivityResult.
 */
package com.tortetec.yuxinews.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.yuxinews.R;
import com.stonesun.newssdk.activity.ContentViewActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewContentActivity extends ContentViewActivity implements UMShareListener {
    private String fmedia;
    private ImageView imageViewBackGround;
    private ImageView miv_searchcontent_back, iv_share;
    private TextView tv,tv_after;
    Animation animation;
    private Context ctx;
    ArrayList<HashMap<String, Object>> lstImageItem;

    /**
     * The handler is static, so every instance shares one main-thread handler, and runOnMainThread
     * posts onto it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private SQLiteDatabase db;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private PopupWindow popupWindow;

    String imagesUrlCommon = "http://rev.uar.hubpd.com/static/tpl/templatePC/img/logo2.png";



    private WebView webView;
    private String url;
    private ImageView img;


    /**
     * Android needs the no-argument form to create the activity, and DangMeiActivity also builds
     * an instance this way to register it with the news SDK. It passes an empty content name.
     */
    public WebViewContentActivity() {
        super("");
    }
    public WebViewContentActivity(String contentName) {
        super(contentName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getApplicationContext();
        setContentView(R.layout.dongmei_detail_content);
        // Views are found before onLoaded runs, because it writes the title into tv and attaches
        // the share listener to iv_share.
        initView();
        initListener();
        onLoaded(super.getJson());
        super.showView();
        // The share list is filled after onLoaded, which is early enough because it is only read
        // when the popup is first built on a share tap.
        getData();
    }




    /**
     * Builds six tiles, each a map with a drawable under "ItemImage" and a label under "ItemText",
     * the keys the SimpleAdapter binds. The list order is what getSharePlatform's positions
     * assume, so reordering here changes which platform each tile shares to.
     */
    private void getData() {
        lstImageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.myxinlang);
        map.put("ItemText", "新浪微博");
        lstImageItem.add(map);
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("ItemImage", R.drawable.myweixin);
        map1.put("ItemText", "微信");
        lstImageItem.add(map1);
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("ItemImage", R.drawable.myweicir);
        map2.put("ItemText", "微信朋友圈");
        lstImageItem.add(map2);
        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("ItemImage", R.drawable.myfavorite);
        map5.put("ItemText", "微信收藏");
        lstImageItem.add(map5);
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("ItemImage", R.drawable.myqq);
        map3.put("ItemText", "QQ");
        lstImageItem.add(map3);
        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put("ItemImage", R.drawable.myqqcir);
        map4.put("ItemText", "QQ空间");
        lstImageItem.add(map4);

    }

    private void initView() {

        imageViewBackGround = (ImageView) findViewById(R.id.detail_imageback);
        miv_searchcontent_back = (ImageView) findViewById(R.id.iv_searchcontent_back);
        tv = (TextView) findViewById(R.id.tv_content_title);
        iv_share = (ImageView) findViewById(R.id.tv_sharesdk);
    }

    private void initListener() {
        miv_searchcontent_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewContentActivity.this.finish();
            }
        });

    }

    /**
     * A null json leaves the title blank and the share icon unwired. Each field is read with
     * getString, which throws JSONException when a key is absent, so one missing key skips both
     * the share listener and the title through the catch.
     */
    public void onLoaded(String json) {
        Log.e("onLoaded", "onLoadedjson===========" + json);
        if (json != null) {
            JSONObject obj;
            try {
                obj = new JSONObject(json);
                String title = obj.getString("title");
                String itemid = obj.getString("itemid");
                String images = obj.getString("shareimg");
                // The share description reuses the "title" key, so the title and the description
                // are the same text, and itemid is only carried along to showShare.
                String description = obj.getString("title");
                String contentUrl = obj.getString("shareurl");
                Log.e("TAG", "images====" + images);
                shareClickListener(title,description,contentUrl,images,itemid);
                // This runs initListener a second time, setting the same finish handler on the
                // back icon again.
                initListener();
                tv.setText(title);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }


    private static void runOnMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * 对分享的视图进行点击监听事件
     */
    public void shareClickListener(final String title, final String description,final String contentUrl, final String imagesUrl,final String itemId) {
        // If the view was not found, nothing is attached and the share icon does nothing.
        if (iv_share != null) {
            iv_share.setClickable(true);
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Log.e("onLoaded", "shareClickListener shareClickListener!!");
                    showShare(title,description,contentUrl,imagesUrl,itemId);
                }
            });
        }
    }

    private void showShare(final String title, final String description, final String contentUrl,
                           final String imagesUrl, final String itemId) {
        // The dim background is shown as the popup opens, and it is hidden again on a tile tap and
        // by the dismiss listener.
        imageViewBackGround.setVisibility(View.VISIBLE);
        // 一个自定义的布局，作为显示的内容
        if(popupWindow==null){

            // The popup is built only on the first tap and reused afterwards, so its tile listener
            // keeps the title, URL and image passed on that first call.
            View view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);

            GridView gridView = (GridView) view.findViewById(R.id.popup_List);

            TextView textView = (TextView) view.findViewById(R.id.popup_Text);
            // The cancel text only dismisses the popup, and the dismiss listener then hides the
            // background.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();

                    }

                }
            });

            //创建一个simpleAdapter
            SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
                    // 需要绑定的数据
                    R.layout.grid_item,
                    // 每一个GridView项的布局
                    new String[]{"ItemImage", "ItemText"},
                    // 动态数组中的数据源的键对应到定义布局的View中
                    new int[]{R.id.ItemImage, R.id.ItemText});
            // 为GridView设置适配器
            gridView.setAdapter(saImageItems);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The background is hidden before dismissing, and the dismiss listener hides
                    // it again without harm.
                    imageViewBackGround.setVisibility(View.GONE);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    UMWeb web = new UMWeb(contentUrl);
                    web.setTitle(title);//标题
                    // A null or empty share image falls back to the fixed logo in imagesUrlCommon
                    // as the thumbnail.
                    if(imagesUrl==null||imagesUrl.equals("")){
                        web.setThumb(new UMImage(WebViewContentActivity.this, imagesUrlCommon));  //缩略图
                    }else{
                        web.setThumb(new UMImage(WebViewContentActivity.this, imagesUrl));  //缩略图
                    }
                    web.setDescription( description);//描述
                    // The tapped position picks the platform, for example the third tile at
                    // position 2 gives WEIXIN_CIRCLE. The outcome is reported to this activity's
                    // listener methods.
                    new ShareAction(WebViewContentActivity.this).setPlatform(getSharePlatform(position))
                            .withMedia(web)
                            .setCallback(WebViewContentActivity.this)
                            .share();
                }
            });

            // The popup spans the full width, and its height wraps the grid and the cancel text.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Moves the content from one parent height below (y 1.0) up to its place (y 0.0) over
            // 200 ms with an accelerating speed. It is started only when the popup is first built.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,

                    Animation.RELATIVE_TO_PARENT, 0.0f,

                    Animation.RELATIVE_TO_PARENT, 1.0f,

                    Animation.RELATIVE_TO_PARENT, 0.0f

            );
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            popupWindow.setContentView(view);
            // Being focusable lets the popup receive the back key that dismisses it.
            popupWindow.setFocusable(true);
            // Whatever closes the popup, whether the back key, a tap outside or the cancel text,
            // this hides the dim background.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imageViewBackGround.setVisibility(View.GONE);
                }
            });
            view.startAnimation(animation);
        }

        // Each tap shows the same popup at the bottom centre of the root view with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.activity_search_content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * A finished share shows a short toast for success, and the two methods below do the same for
     * an error or a cancel.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

        Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
    }

    /**
     * Positions follow the tile order from getData: 0 Sina Weibo, 1 WeChat, 2 WeChat Moments, 3
     * WeChat Favorites, 4 QQ, 5 QZone. For example, the fourth tile, "微信收藏", has position 3 and
     * gives WEIXIN_FAVORITE. Any other position returns null.
     */
    private SHARE_MEDIA getSharePlatform(int position) {
        SHARE_MEDIA platform = null;
        switch (position) {
            case 0:
                platform = SHARE_MEDIA.SINA;
                break;
            case 1:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3:
                platform = SHARE_MEDIA.WEIXIN_FAVORITE;
                break;
            case 4:
                platform = SHARE_MEDIA.QQ;
                break;
            case 5:
                platform = SHARE_MEDIA.QZONE;
                break;
            default:
                break;
        }
        return platform;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from the apps the share SDK opened back to that SDK, so it can finish the
        // share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
