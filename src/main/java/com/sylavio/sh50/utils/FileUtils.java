/*
 * Gathers image and file helpers. uriToFile maps a content Uri to a file path through MediaStore.
 * scaleAndCompress decodes an image file at reduced size and writes it as a new JPEG.
 * saveImageToGallery writes a bitmap to the app's picture folder and asks the media scanner to
 * index it. The rest report or format file sizes and check image extensions.
 */
package com.sylavio.sh50.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.Log;

import com.sylavio.sh50.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

@SuppressLint("NewApi")
public class FileUtils
{
	/**
	 * Chosen once at class load: the external storage path if it is mounted, else a fixed fallback
	 * path.
	 */
	private static final String IMAGE_PATH = Environment
			.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
			.getExternalStorageDirectory().getPath()
			: "/mnt/sdcard";

	private static final String REAL_IMAGE_PATH = IMAGE_PATH + "/50+sh/pic";
	/**
	 * Shared static state, overwritten by every saveImageToGallery call.
	 */
	private static String fileName;

	/**
	 * Returns null when the document type is not image, video or audio, when the query finds no
	 * row, or when the path column is null.
	 */
	public static File uriToFile(Activity context, Uri uri)
	{
		File file = null;
		String[] proj = {MediaColumns.DATA};
		Uri actualimagecursor = uri;
		String selection = null;
		String[] selectionArgs = null;
		// MediaProvider document ids have the form "type:id", so the type picks the MediaStore
		// table and the id becomes the _id filter. Any other Uri is queried directly for its data
		// column.
		if (isMediaDocument(uri))
		{
			// Will return "image:x*"
			String wholeID = DocumentsContract.getDocumentId(uri);
			// Split at colon, use second item in the array
			String[] split = wholeID.split(":");
			String type = split[0];
			if ("image".equals(type))
			{
				actualimagecursor = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			else if ("video".equals(type))
			{
				actualimagecursor = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			}
			else if ("audio".equals(type))
			{
				actualimagecursor = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}
			else
			{
				return file;
			}

			selection = "_id=?";
			selectionArgs = new String[] {split[1]};
		}

		// managedQuery leaves the cursor's lifecycle to the Activity, so it is not closed here.
		Cursor cursor = context.managedQuery(actualimagecursor, proj, selection,
				selectionArgs, null);
		if (cursor != null)
		{
			int actual_image_column_index = cursor
					.getColumnIndexOrThrow(MediaColumns.DATA);
			// Only the first row is read.
			String img_path = cursor.moveToFirst() ? cursor
					.getString(actual_image_column_index) : null;
			if (img_path == null)
			{
				return file;
			}
			img_path.replace(":", "/");
			Log.w("===path : ", img_path);
			file = new File(img_path);
		}
		return file;
	}

	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	public static boolean isMediaDocument(Uri uri)
	{
		return "com.android.providers.media.documents".equals(uri
				.getAuthority());
	}

	/**
	 * Decodes twice: the first pass reads only the image bounds, and the second decodes the pixels
	 * with a sample size. Returns null if the bounds can't be read. If writing throws, the File is
	 * still returned.
	 */
	public static File scaleAndCompress(String filePath)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap tmp = BitmapFactory.decodeFile(filePath, opts);
		File file = null;
		// outWidth and outHeight stay -1 when the decoder can't read the file.
		if (!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1)
		{
			int maxWidth = 480;
			int maxHeight = 800;
			// The target box is the screen size capped at 480x800. A 1080x1920 screen gives
			// 480x800, and a 320x480 screen gives 320x480.
			int sample = Utils.calculateInSampleSize(
					opts,
					Utils.getScreenWidth(App.getInstance()) <= maxWidth ? Utils
							.getScreenWidth(App.getInstance()) : maxWidth,
					Utils.getScreenHeight(App.getInstance()) <= maxHeight ? Utils
							.getScreenHeight(App.getInstance()) : maxHeight);

			opts.inSampleSize = sample;
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			tmp = BitmapFactory.decodeFile(filePath, opts);

			final String ROOT_DIR = Environment
					.getExternalStorageDirectory() + "/50+sh/pic";
			final File FULL_PIC_DIR = new File(ROOT_DIR + "/full_pic");
			// A random UUID name means repeated calls never overwrite earlier output.
			file = new File(FULL_PIC_DIR, UUID.randomUUID() + ".jpg");
			if (!FULL_PIC_DIR.exists())
			{
				FULL_PIC_DIR.mkdirs();
			}

			try
			{
				Utils.bitmap2File(tmp, file);
				if (tmp != null && !tmp.isRecycled())
				{
					// Recycled once written, since the bitmap is not handed back to the caller.
					tmp.recycle();
					tmp = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100, named by the current time in milliseconds.
	 * Returns the file's path, or null if the file can't be opened or compression fails.
	 */
	public static String saveImageToGallery(Bitmap tmp)
	{
		fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(REAL_IMAGE_PATH, fileName);
		try
		{
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try
			{
				if (!tmp.compress(Bitmap.CompressFormat.JPEG, 100, bos))
				{
					throw new IOException("compress failed");
				}
				bos.flush();
			}
			finally
			{
				// Closing in finally releases the stream even when compress fails and the
				// IOException is thrown.
				bos.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		Log.e("com.jihc.photo", "file.getPath()=" + file.getPath()
				+ "******fileName=" + fileName);

		// Broadcasting a scan request so the gallery lists the new file.
		Intent localIntent = new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri localUri = Uri.fromFile(file);
		localIntent.setData(localUri);
		App.getContext().sendBroadcast(localIntent);
		return file.getPath();
	}

	/**
	 * Gives the file's byte count via available(), or 0 if the file is missing or any exception
	 * occurs.
	 */
	public static long getFileSize(File file)
	{
		long size = 0;
		try
		{
			if (file.exists())
			{
				FileInputStream fis = null;
				fis = new FileInputStream(file);
				size = fis.available();
				fis.close();
			}
		}
		catch (Exception e)
		{
		}
		return size;
	}

	public static final String getFileSize(long size)
	{
		// The thresholds are strict: 1024 gives "1024 B" and 1536 gives "1.50 KB". String.format
		// uses the default locale, so the decimal mark can vary.
		return (size > 1024 * 1024 * 1024) ? (String.format("%.2f", size
				/ (1024.0 * 1024.0 * 1024.0)) + " GB") : (size > 1024 * 1024 ? (String
				.format("%.2f", size / (1024.0 * 1024.0)) + " MB") : (size > 1024 ? (String
				.format("%.2f", size / 1024.0) + " KB") : size + " B"));
	}

	public static boolean iconVerify(String fileName)
	{
		boolean result = false;
		if (!TextUtils.isEmpty(fileName))
		{
			Log.w("com.sylavio.sh50", "filename  = " + fileName);
			int index = fileName.lastIndexOf(".");
			// index > 0 rejects names with no dot and names starting with one, such as ".png".
			if (index > 0)
			{
				String pre = fileName.substring(index + 1);
				Log.w("com.sylavio.sh50", "pre = " + pre);
				// Only fully lower-case or fully upper-case extensions pass, so "a.Png" returns
				// false.
				if ("jpg".equals(pre) || "JPG".equals(pre) || "jpeg".equals(pre)
						|| "JPEG".equals(pre) || "png".equals(pre)
						|| "PNG".equals(pre))
				{
					result = true;
				}
			}
		}
		return result;

	}

}
