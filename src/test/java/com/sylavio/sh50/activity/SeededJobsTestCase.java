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

import java.io.File;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.R;
import com.sylavio.sh50.photoselector.model.PhotoModel;

/** Seeds the backend stand-in through its own API and reads the app's popups and dialogs. */
abstract class SeededJobsTestCase extends AppTestCase {

	/** PhotoSelectorActivity's result holding these images. */
	protected static Intent picked(File... files) {
		// An ArrayList is used because putSerializable needs a Serializable list. The receiver
		// reads it under "photos".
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
		// Fails unless the pending request went to the photo picker, so the result is never handed
		// to some other request.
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
		// The position is passed as the item id too.
		list.performItemClick(null, pos, pos);
	}

	/** The text of the tips popup just shown. */
	protected static String tip() {
		return ((TextView) popup().getContentView().findViewById(R.id.tv_tips)).getText().toString();
	}

	protected static Dialog dialog() {
		// May be a dismissed dialog. Unlike the SettingsJobsTest version, nothing here checks
		// isShowing.
		return ShadowDialog.getLatestDialog();
	}

	protected static String dialogTitle() {
		TextView title = (TextView) dialog().findViewById(R.id.tv_title);
		// Null when the latest dialog has no tv_title view, so waitFor loops can poll this without
		// throwing.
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
