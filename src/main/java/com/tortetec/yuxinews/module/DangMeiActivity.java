/*
 * Opens a screen that shows the news SDK's default recommendation feed. It sets up the SDK and
 * registers Share and WebViewContentActivity as the SDK's share and detail-page handlers. It then
 * adds the feed fragment into the layout, and the back icon closes the screen.
 */
package com.tortetec.yuxinews.module;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.tortetec.yuxinews.R;
import com.stonesun.android.MAgent;
import com.stonesun.newssdk.NewsAgent;
import com.stonesun.newssdk.fragment.NewsAFragment;

public class DangMeiActivity extends AppCompatActivity{

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.danmei);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DangMeiActivity.this.finish();
            }
        });
        NewsAgent.init(this);//初始化SDK

        MAgent.setDebugMode(true);
        NewsAgent.setDebugMode(true);

        Share share = new Share();
        // Both handlers are registered under the same label "详情页面", which is also passed when the
        // recommendation fragment is created.
        NewsAgent.setShowShare(share,"详情页面");
        WebViewContentActivity contentView= new WebViewContentActivity();
        NewsAgent.setContentViewActivity(contentView,"详情页面");


        NewsAgent.createDefaultRecomFragment("默认推荐","yuxiribaoshetag","详情页面");//默认频道的推荐
        NewsAgent.getDefaultRecomFragment("默认推荐");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is fetched by the key "默认推荐" that createDefaultRecomFragment used just
        // above.
        NewsAFragment  fragment = NewsAgent.getDefaultRecomFragment("默认推荐");
        if (savedInstanceState == null) {// 重建时系统已恢复原来的fragment
            transaction.add(R.id.fl_main, fragment).commit();
        }
    }
}
