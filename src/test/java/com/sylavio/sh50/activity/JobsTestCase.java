package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.sylavio.sh50.photoselector.ui.PhotoSelectorActivity;

/** Helpers for driving the activity and club screens against the backend stand-in. */
public abstract class JobsTestCase extends AppTestCase {

	@SuppressWarnings("rawtypes")
	interface Call {
		void run(Callback c) throws Exception;
	}

	/** Runs an app NetApi call to its reply: {true, data} or {false, message}. */
	static Object[] reply(Call call) throws Exception {
		final Object[] out = new Object[2];
		call.run(new Callback<Object>() {
			@Override
			public void onSuccess(Object data) {
				out[1] = data;
				out[0] = true;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				out[1] = strMsg;
				out[0] = false;
			}
		});
		waitFor(() -> out[0] != null);
		return out;
	}

	@SuppressWarnings("unchecked")
	static <T> T ok(Call call) throws Exception {
		Object[] r = reply(call);
		assertEquals("reply " + r[1], true, r[0]);
		return (T) r[1];
	}

	static String refusal(Call call) throws Exception {
		Object[] r = reply(call);
		assertEquals(false, r[0]);
		return (String) r[1];
	}

	/** A club of the logged-in user, made through the app's own create call. */
	static Org club(String name) throws Exception {
		List<Object> imgs = new ArrayList<Object>(Arrays.asList(png(name + ".png")));
		Status s = ok(c -> NetApi.createOrUpdateOrg(0, name, "Ann", "about " + name, 50, imgs, Arrays.asList(1L), c));
		return (Org) s.getObj();
	}

	/** An activity of the logged-in user for that club; type 1 = clubs apply, 2 = people apply. */
	static Act act(long clubId, int type) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		List<Object> imgs = new ArrayList<Object>(Arrays.asList(png("walk.png")));
		Status s = ok(c -> NetApi.createOrUpdateAct(0, "Walk", "Park", "A walk", imgs, now, now + 3600, now + 7200, now + 9000,
				type, 20, clubId, Arrays.asList(2L), c));
		return (Act) s.getObj();
	}

	static <A extends Activity> A open(Class<A> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A club or activity page, as its list page opens it. */
	static WebViewActivity page(String pageName, long id) {
		return open(WebViewActivity.class, new Intent().putExtra("pageName", pageName).putExtra("param1", String.valueOf(id)));
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String str(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/** The text of the tip under the title bar. */
	static String tip() {
		return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_tips)).getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void tap(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/** Waits for the auto-closing success dialog, lets it close, and gives its title. */
	static String confirmed() throws Exception {
		waitFor(() -> dialog() instanceof ConfirmDialog && dialog().isShowing());
		String title = ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return title;
	}

	/** Taps the row, lets the screen it opens be set and run the taps, and hands its result back. */
	static Intent answer(Activity host, int row, Consumer<Activity> set, int... taps) throws Exception {
		host.findViewById(row).performClick();
		Intent req = next(host);
		Activity sub = open(Class.forName(req.getComponent().getClassName()).asSubclass(Activity.class), req);
		set.accept(sub);
		for (int id : taps) {
			sub.findViewById(id).performClick();
		}
		shadowOf(host).receiveResult(req, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		return req;
	}

	/** Taps the photo grid's add cell and hands back that file as the photo picker's choice. */
	static void addCover(Activity a, File f) {
		GridView grid = (GridView) a.findViewById(R.id.grid_parking_space_photo);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		Intent pick = next(a);
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(f.getPath()));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
	}

	/** Opens the page's title-bar menu and taps the item, which must read as given. */
	static void menu(Activity page, int pos, String item) {
		page.findViewById(R.id.iv_title_menu).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		assertEquals(item, list.getAdapter().getItem(pos));
		list.performItemClick(null, pos, pos);
	}

	/** Picks the item in the open list picker and confirms. */
	static void choose(int pos) {
		android.app.AlertDialog d = (android.app.AlertDialog) dialog();
		d.getListView().setItemChecked(pos, true);
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
