/*
 * Pins down the contracts of the app's small helpers as callers see them, mostly by feeding edge
 * inputs and comparing exact output strings, sizes or nulls. Some tests change process-wide state,
 * such as the default uncaught-exception handler, the screen qualifiers or a registered content
 * provider. The crash test restores the handler itself. The others leave the reset to Robolectric
 * between tests.
 */
package com.sylavio.sh50.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sylavio.sh50.common.GlobalException;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	/**
	 * One minute in milliseconds; the relative-time cases are built as offsets of it from now.
	 */
	private static final long MINUTE = 60 * 1000;

	@Test
	public void arraysJoinWithSeparatorAndNullWhenEmpty() {
		assertEquals("1,2,3", ArrayUtils.array2String(new Object[] { 1, 2, 3 }, ","));
		assertEquals("a|b", ArrayUtils.list2String(Arrays.asList("a", "b"), "|"));
		assertEquals("x;y", ArrayUtils.list2String(";", "x", "y"));
		// An empty array or list gives null, not an empty string, so callers must check for null.
		assertNull(ArrayUtils.array2String(new Object[0], ","));
		assertNull(ArrayUtils.list2String(Collections.emptyList(), ","));
	}

	@Test
	public void datesFormatAndParseBack() {
		long day = TimeUtils.stringTomillis("2015-06-01");
		assertEquals("2015-06-01", TimeUtils.millisToString(day));
		assertEquals("2015-06-01 00:00", TimeUtils.millisToString2(day));
		assertEquals("00:30", TimeUtils.millisToString3(day + 30 * MINUTE));
		assertEquals("2015-06-01 13", TimeUtils.millisToString4(day + 13 * 60 * MINUTE));
		// An unparsable date gives 0 instead of throwing.
		assertEquals(0, TimeUtils.stringTomillis("not a date"));
	}

	@Test
	public void relativeTimeByMinutesHoursAndDays() {
		long now = System.currentTimeMillis();
		// A time five minutes in the future still gets the same just-now text as one half a minute
		// old.
		assertEquals("刚刚更新", TimeUtils.getFromatMillis(now + 5 * MINUTE));
		assertEquals("刚刚更新", TimeUtils.getFromatMillis(now - MINUTE / 2));
		// Each boundary sits half a minute past a whole count: 59.5 minutes gives 59 minutes and
		// 60.5 gives 1 hour, so counts are truncated, not rounded.
		assertEquals("59分钟前", TimeUtils.getFromatMillis(now - 59 * MINUTE - MINUTE / 2));
		assertEquals("1小时前", TimeUtils.getFromatMillis(now - 60 * MINUTE - MINUTE / 2));
		assertEquals("23小时前", TimeUtils.getFromatMillis(now - 24 * 60 * MINUTE + MINUTE));
		// Just over 24 hours gives the one-day text and just over 48 the two-day text. Past 72
		// hours, the plain date from millisToString comes back.
		assertEquals("昨天", TimeUtils.getFromatMillis(now - 24 * 60 * MINUTE - MINUTE));
		assertEquals("前天", TimeUtils.getFromatMillis(now - 48 * 60 * MINUTE - MINUTE));
		long old = now - 72 * 60 * MINUTE - MINUTE;
		assertEquals(TimeUtils.millisToString(old), TimeUtils.getFromatMillis(old));
	}

	@Test
	public void onlyJpgJpegAndPngPassTheImageCheck() {
		assertTrue(FileUtils.iconVerify("a.b.jpg"));
		assertTrue(FileUtils.iconVerify("a.JPEG"));
		assertTrue(FileUtils.iconVerify("a.png"));
		assertFalse(FileUtils.iconVerify("a.gif"));
		// Upper-case JPEG passes but mixed-case Png fails. A bare extension, a name with no dot,
		// and null all fail.
		assertFalse(FileUtils.iconVerify("a.Png"));
		assertFalse(FileUtils.iconVerify(".png"));
		assertFalse(FileUtils.iconVerify("png"));
		assertFalse(FileUtils.iconVerify(null));
	}

	@Test
	public void sizeTextChangesUnitAboveEach1024() throws Exception {
		// 1024 bytes still reads in B, because the unit changes only above 1024. So 1048576 reads
		// 1024.00 KB, and 2621440 / 1048576 gives 2.50 MB.
		assertEquals("1024 B", FileUtils.getFileSize(1024));
		assertEquals("1.50 KB", FileUtils.getFileSize(1536));
		assertEquals("1024.00 KB", FileUtils.getFileSize(1024 * 1024));
		assertEquals("2.50 MB", FileUtils.getFileSize(5 * 512 * 1024));
		assertEquals("3.00 GB", FileUtils.getFileSize(3L * 1024 * 1024 * 1024));

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "five");
		FileOutputStream out = new FileOutputStream(file);
		out.write("12345".getBytes());
		out.close();
		// The File overload returns the byte length, 5 here, and 0 for a file that does not exist.
		assertEquals(5, FileUtils.getFileSize(file));
		assertEquals(0, FileUtils.getFileSize(new File(file.getParent(), "none")));
	}

	/**
	 * Writes a blank PNG of the given size to the cache directory, named by its width, and returns
	 * its path.
	 */
	private static String image(int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/**
	 * Decodes only the image bounds, so width and height are read without loading the pixels.
	 */
	private static String sizeOf(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		return opts.outWidth + "x" + opts.outHeight;
	}

	@Test
	public void scaleAndCompressShrinksToTheScreenButNoMoreThan480x800() throws Exception {
		// 默认屏幕 320x470 像素
		File small = FileUtils.scaleAndCompress(image(1280, 1880));
		// The result is a JPEG in that external-storage folder, and a 1280x1880 source on the
		// default 320x470 screen comes out exactly at screen size.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "50+sh/pic/full_pic"), small.getParentFile());
		assertTrue(small.getName().endsWith(".jpg"));
		assertEquals("320x470", sizeOf(small));

		// On a 1080x1920 screen, a 1920x3200 source stops at 480x800, so the cap wins over a
		// larger screen.
		RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-mdpi");
		assertEquals("480x800", sizeOf(FileUtils.scaleAndCompress(image(1920, 3200))));
	}

	/** The media store: photo 5 has no file path, photo 6 is gone. */
	static class Media extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the first selection argument is checked. Id 5 gets one row holding null, and
			// any other id gets an empty cursor rather than null.
			MatrixCursor c = new MatrixCursor(projection);
			if ("5".equals(args[0])) {
				c.addRow(new Object[] { null });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aPickedPhotoWithNoFileOnTheDeviceGivesNoFile() {
		// Registers Media under the media authority so that a media-store query made during
		// uriToFile is answered by it.
		Robolectric.setupContentProvider(Media.class, "media");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String id : new String[] { "image:5", "image:6" }) {
			// Both a row with a null path and no row at all must give null from uriToFile, not a
			// File.
			Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", id);
			assertNull(FileUtils.uriToFile(activity, picked));
		}
	}

	@Test
	public void aCrashOnAnyThreadStillReachesTheSystemHandler() throws Exception {
		// Saved so that finally can restore it, because the default handler is process-wide and
		// would leak into later tests.
		Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] seen = new Throwable[1];
		// stands for the platform's handler, which ends the crashed process
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen[0] = e);
		try {
			// init runs after the recording handler is set. So the assertion needs a crash on a
			// background thread to still reach the handler that was default at that moment.
			new GlobalException().init(RuntimeEnvironment.getApplication());
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			worker.start();
			// The uncaught handler runs on the worker before it ends, so after join, seen is
			// already filled.
			worker.join();
			assertEquals("boom", seen[0].getMessage());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(system);
		}
	}

	@Test
	public void jsonFieldsWithEmptyArraysAreDroppedBeforeParsing() {
		JsonObjectTool tool = JsonObjectTool.getInstance();
		Map<?, ?> first = tool.toObject("{\"tags\":[],\"name\":\"x\",\"ids\":[1]}", Map.class);
		// An empty-array field is dropped whether it comes first, in the middle or last. Non-empty
		// arrays such as ids stay, and the remaining keys keep their order in the text.
		assertEquals("[name, ids]", first.keySet().toString());
		Map<?, ?> middle = tool.toObject("{\"id\":1,\"tags\":[],\"name\":\"x\"}", Map.class);
		assertEquals("[id, name]", middle.keySet().toString());
		Map<?, ?> last = tool.toObject("{\"name\":\"x\",\"tags\":[]}", Map.class);
		assertEquals("[name]", last.keySet().toString());

		// Malformed JSON gives null and shows a toast. The toast only exists after the main looper
		// is idled, so it is posted, not shown directly.
		assertNull(tool.toObject("{\"name\":", Map.class));
		ShadowLooper.idleMainLooper();
		assertEquals("后台服务器数据有问题!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void captchaButtonCountsDownThenOffersAnotherCode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button button = new Button(activity);
		// A 60-second countdown that ticks every 1000 ms and drives the given button.
		new TimeCountDownUtil(activity, 60000, 1000, button).start();
		// Idling runs the first tick: the button shows 60 seconds left, stops taking clicks, and
		// gets the counting background with white text spans.
		ShadowLooper.idleMainLooper();
		assertEquals("60秒后重发", button.getText().toString());
		assertFalse(button.isClickable());
		assertEquals(Color.parseColor("#B83A2E"), ((ColorDrawable) button.getBackground()).getColor());
		Spanned text = (Spanned) button.getText();
		assertEquals(Color.WHITE, text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());

		// Each 30-second idle advances the clock. After the full 60 seconds, the finish step
		// brings back the retry text, clickability and the other background color.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("30秒后重发", button.getText().toString());
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("重新获取", button.getText().toString());
		assertTrue(button.isClickable());
		assertEquals(Color.parseColor("#E84C3D"), ((ColorDrawable) button.getBackground()).getColor());
	}
}
