/*
 * Routes image loading through the ImageLoader singleton. One overload takes caller-built options.
 * The other builds defaults around a resource id: that id is shown for an empty URL or a failed
 * load, bitmaps are decoded as RGB_565 with integer sampling, both caches are on, and images get
 * corners of radius 150.
 */
package com.sylavio.sh50.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtils {

	// 直接调用ImageLoader类显示图片
	public static final void displayImage(String url, ImageView image,
			DisplayImageOptions option) {
		ImageLoader.getInstance().displayImage(url, image, option);
	}

	public static final void displayImage(String url, ImageView image,
			int defaultRes) {
		ImageLoader.getInstance().displayImage(url, image,
				defaultOption(defaultRes));
	}

	// ImageLoader默认加载图片配置
	private static DisplayImageOptions defaultOption(int resId) {
		// A new options object is built on every call, so different placeholders don't interfere
		// with one another.
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheOnDisk(true).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(150)).build();
	}
}
