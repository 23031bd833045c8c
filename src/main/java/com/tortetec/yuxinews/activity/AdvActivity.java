/*
 * Second start screen: it loads the image at nextUrl through BitmapManager, with a bundled picture
 * as placeholder, and counts down nextTime seconds (2 when absent). When the count ends, or on
 * skip, it opens MainActivity. Tapping the image opens MainActivity at the image's toUrl. Every
 * path goes through redirectTo, which cancels the timer so MainActivity starts only once.
 */
package com.tortetec.yuxinews.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.yuxinews.R;
import com.tortetec.yuxinews.entity.IndexImage;
import com.tortetec.yuxinews.util.BitmapManager;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 第二张启动图（广告页）：倒计时结束或跳过后进入主界面
 */
public class AdvActivity extends FinalActivity {

	@ViewInject(id = R.id.iv_start_background)
	private ImageView iv_start_background;

	@ViewInject(id = R.id.skip)
	private LinearLayout skip;

	@ViewInject(id = R.id.time)
	private TextView time;

	private CountDownTimer timer;
	private IndexImage image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);

		// May be null, which the tap handler checks for.
		image = (IndexImage) getIntent().getSerializableExtra("image");
		String nextTime = getIntent().getStringExtra("nextTime");
		new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.index))
				.loadBitmap(getIntent().getStringExtra("nextUrl"), iv_start_background, this);

		// A non-numeric nextTime makes Long.valueOf throw. For "5" the timer runs 5000 ms.
		long seconds = TextUtils.isEmpty(nextTime) ? 2 : Long.valueOf(nextTime);
		time.setVisibility(View.VISIBLE);
		time.setText(seconds + "");
		// Ticks every 1000 ms, and onTick shows whole seconds left, so 4999 ms displays "4".
		timer = new CountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				time.setText(millisUntilFinished / 1000 + "");
			}

			@Override
			public void onFinish() {
				redirectTo(null);
			}
		};
		timer.start();

		iv_start_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing when there is no image or it has no target URL.
				if (image != null && !TextUtils.isEmpty(image.getToUrl())) {
					redirectTo(image.getToUrl());
				}
			}
		});

		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectTo(null);
			}
		});
	}

	/**
	 * 进入主界面，url不为空时打开广告链接
	 */
	private void redirectTo(String url) {
		// Without this cancel, onFinish would start a second MainActivity after a tap or skip.
		timer.cancel();
		skip.setVisibility(View.GONE);
		Intent intent = new Intent(this, MainActivity.class);
		if (url != null) {
			// With data set, MainActivity loads this URL instead of its home page and skips the
			// update check.
			intent.setData(Uri.parse(url));
		}
		startActivity(intent);
		finish();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also cancelled here for the case where the activity goes away without redirecting.
		timer.cancel();
	}
}
