/*
 * Static helpers grouped by topic: network state, screen metrics, text parsing and trimming, and
 * bitmap scaling, encoding and saving. They share no state; the only field is a constant, and the
 * private constructor stops instances. Image paths starting with & are resolved through Contexts,
 * and cropped photos go under a directory from Constants.
 */
package com.sylavio.sh50.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.activity.FriendRemarksActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {

	private static final int TITLE_MAX_LENGTH = 10;

	private Utils() {
	}

	// ---------- 网络 ----------

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean getNetWorkState(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isWIFI(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// ---------- 屏幕 ----------

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusbarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The platform dimen may be missing; id 0 then gives 0 rather than an exception.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int Px2Dp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest; e.g. 45 px at density 2.0 is 22.5, then 23 dp.
		return (int) (px / density + 0.5f);
	}

	public static void colseInputMethod(Context context, Window window) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// ---------- 字符串 ----------

	public static boolean checkPhone(String phone) {
		return FriendRemarksActivity.checkPhone(phone);
	}

	// 短信中的4位验证码，没有时返回 null
	public static String patternCode4(String message) {
		return patternCode(message, 4);
	}

	// 短信中的6位验证码，没有时返回 null
	public static String patternCode6(String message) {
		return patternCode(message, 6);
	}

	private static String patternCode(String message, int length) {
		// Lookarounds forbid a digit on either side, so the code must be a run of exactly that
		// length; e.g. length 4 on "code 123456, or 7788" skips 123456 and returns 7788.
		Matcher m = Pattern.compile("(?<![0-9])([0-9]{" + length + "})(?![0-9])").matcher(message);
		return m.find() ? m.group(1) : null;
	}

	// 只保留字母、数字和汉字
	public static String stringFilter(String str) {
		// Keeps ASCII letters, digits and the CJK range U+4E00 to U+9FA5; spaces and punctuation
		// are dropped.
		return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
	}

	// 标题过长时截断
	public static String handleStr(String str) {
		if (str != null && str.length() > TITLE_MAX_LENGTH) {
			// e.g. a 12-character title becomes its first 10 characters plus "...", 13 in all.
			return str.substring(0, TITLE_MAX_LENGTH) + "...";
		}
		return str;
	}

	// 以 & 开头的是服务器上的图片，其余是本地文件
	public static String formatImageLoaderPath(String path) {
		if (path.startsWith("&")) {
			return Contexts.fullPath(path.substring(1));
		}
		return "file://" + path;
	}

	// ---------- 图片 ----------

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles the sample size while the halved image still covers both requested sides, so the
		// result is a power of two; e.g. 4000×3000 for 1000×700 gives 4, decoding at 1000×750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// Separate x and y factors, so the aspect ratio changes unless the targets keep it;
		// filtering is on.
		matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG ignores the quality 100 and is lossless; recycling happens only after compressing,
		// since the bytes are already in the stream.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	public static void bitmap2File(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
	}

	public static File fileForCroppedPhoto(String name) {
		File dir = Constants.SelectPic.CROP_PIC_DIR;
		// Creates the crop directory on first use; the name gets a .jpg suffix.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name + ".jpg");
	}

	// 记下某位置显示的图片，以便之后回收
	public static void addRecycleBitmap(int position, Bitmap bitmap, HashMap<Integer, Bitmap> bitmaps) {
		bitmaps.put(position, bitmap);
	}

	public static void cleanBitmaps(List<Bitmap> bitmaps) {
		for (Bitmap b : bitmaps) {
			// Skips null and already recycled entries, then empties the list so the same bitmaps
			// are not handed back.
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bitmaps.clear();
	}
}
