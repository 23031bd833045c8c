/*
 * Shrinks a bitmap in two passes, first by sample size and then by JPEG quality.
 */
package com.tortetec.yuxinews.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 * 
 */
public class ImageUtils {

	/**
	 * 压缩图片：按比例缩小到约480x800，再压缩为不超过约100KB的JPEG
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encoded at full quality so the byte array can be decoded again with a sample size.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// 缩放比例
		int be = Math.max(image.getWidth() / 480, image.getHeight() / 800);
		if (be < 1) {
			be = 1;
		}
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inSampleSize = be;
		byte[] bytes = baos.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, newOpts);
		// 质量压缩，大于100KB时逐步降低质量
		baos.reset();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Drops quality by 10 per pass, stopping at 10 even if still larger. Since size/1024
		// truncates, up to 101 KB minus one byte passes.
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		bytes = baos.toByteArray();
		// Decoded again, so the returned bitmap keeps the quality loss but not the ~100 KB size.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
