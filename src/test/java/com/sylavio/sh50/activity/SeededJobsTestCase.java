package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.R;
import com.sylavio.sh50.photoselector.model.PhotoModel;

/** Seeds the backend stand-in through its own API and reads the app's popups and dialogs. */
abstract class SeededJobsTestCase extends AppTestCase {

	/** POSTs to /app/{path} as the holder of token (null: logged out); File values go as uploads. Returns "data". */
	protected static JsonElement call(String token, String path, Object... kv) throws IOException {
		MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
		form.addFormDataPart("token", token == null ? "" : token);
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof File) {
				File f = (File) kv[i + 1];
				form.addFormDataPart((String) kv[i], f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
			} else {
				form.addFormDataPart((String) kv[i], String.valueOf(kv[i + 1]));
			}
		}
		return send(new Request.Builder().url("http://app.backend.example/app/" + path).post(form.build()).build());
	}

	/** GETs /app/{path} with these query fields as the holder of token. Returns "data". */
	protected static JsonElement get(String token, String path, String query) throws IOException {
		return send(new Request.Builder().url("http://app.backend.example/app/" + path + "?token=" + token + "&" + query).build());
	}

	private static JsonElement send(Request request) throws IOException {
		JsonObject reply = JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
		assertEquals(reply.toString(), 0, reply.get("errorCode").getAsInt());
		return reply.get("data");
	}

	protected static long id(JsonElement data) {
		return data.getAsJsonObject().get("id").getAsLong();
	}

	/** A small real PNG under the app's external files dir, as the gallery would hold it. */
	protected static File png(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 4, 0xff0000);
		ImageIO.write(img, "png", f);
		return f;
	}

	/** PhotoSelectorActivity's result holding these images. */
	protected static Intent picked(File... files) {
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (File f : files) {
			photos.add(new PhotoModel(f.getPath()));
		}
		Bundle b = new Bundle();
		b.putSerializable("photos", photos);
		return new Intent().putExtras(b);
	}

	/** Hands the started activity's request the picker's result. */
	protected static void pick(Activity a, File... files) {
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.sylavio.sh50.photoselector.ui.PhotoSelectorActivity", started.getComponent().getClassName());
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, picked(files));
	}

	/** The next activity started from anywhere in the app. */
	protected static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps item pos of the menu popup just shown. */
	protected static void menu(int pos) {
		ListView list = (ListView) popup().getContentView().findViewById(R.id.listview);
		list.performItemClick(null, pos, pos);
	}

	/** The text of the tips popup just shown. */
	protected static String tip() {
		return ((TextView) popup().getContentView().findViewById(R.id.tv_tips)).getText().toString();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String dialogTitle() {
		TextView title = (TextView) dialog().findViewById(R.id.tv_title);
		return title == null ? null : title.getText().toString();
	}

	protected static String content() {
		return ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString();
	}

	protected static void click(Dialog d, int id) {
		View v = d.findViewById(id);
		v.performClick();
	}
}
