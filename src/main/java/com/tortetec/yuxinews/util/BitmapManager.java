/*
 * Loads images into an ImageView in three tiers: a static memory cache, then a file under
 * cacheDir/imagecache, then the network. Only the network tier runs off the main thread. The cache
 * map and the thread pool are shared by all instances, while each instance has its own placeholder
 * bitmap. Downloads are saved to the file tier, so AppContext.clearAppCache removes them too.
 */
package com.tortetec.yuxinews.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：内存缓存 -> 文件缓存 -> 网络下载
 * 
 */
public class BitmapManager {

	private static final String CACHE_DIR = "imagecache";
	/**
	 * Soft references let the collector drop bitmaps under memory pressure. The map is
	 * synchronized because pool threads write to it.
	 */
	private static Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * At most three downloads run at once, and further ones queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(3);
	private Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param imageView
	 * @param ctx
	 */
	public void loadBitmap(final String url, final ImageView imageView, Context ctx) {
		SoftReference<Bitmap> ref = cache.get(url);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The file is named by the decimal hashCode of the URL.
		final File file = new File(new File(ctx.getCacheDir(), CACHE_DIR), String.valueOf(url.hashCode()));
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that does not decode falls through to a download, which overwrites it.
			if (bitmap != null) {
				cache.put(url, new SoftReference<Bitmap>(bitmap));
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		// The placeholder stays if the download fails, and no retry follows.
		imageView.setImageBitmap(defaultBmp);
		final Handler handler = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = downloadBitmap(url, file);
				if (bmp != null) {
					cache.put(url, new SoftReference<Bitmap>(bmp));
					// The ImageView is only touched on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bmp);
						}
					});
				}
			}
		});
	}

	/**
	 * 下载图片并保存到文件缓存
	 */
	private Bitmap downloadBitmap(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 seconds each for connecting and for reading.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			// The whole body is buffered so the same bytes can be decoded and then written to the
			// file cache.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			byte[] data = baos.toByteArray();
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only data that decodes reaches the file cache.
			if (bmp != null) {
				// Creates the imagecache directory on the first write.
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
