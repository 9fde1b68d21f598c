/*
 * Exercises the settings area: loading and editing profile fields, refused edits, changing the
 * password, the about screen's update check, and logout. The change helper ties these together: it
 * taps a settings row, builds whichever activity the tap started, lets the test act on it, then
 * feeds that activity's result code and intent back into settings and drains the main looper.
 * Outcomes are confirmed both on screen and on the server's user record. clearUpdate resets the
 * update agent's property and static fields around every test so one test's simulated new version
 * cannot reach another.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.umeng.update.UmengUpdateAgent;

public class SettingsJobsTest extends AppTestCase {

	/**
	 * Login name shared by every test here; server.user(ME) fetches the matching server record.
	 */
	private static final String ME = "13800000001";

	/**
	 * Runs both before and after each test because UmengUpdateAgent keeps its state in a system
	 * property and static fields, which live on across tests in the same JVM.
	 */
	@Before
	@After
	public void clearUpdate() {
		System.clearProperty(UmengUpdateAgent.LATEST_PROPERTY);
		UmengUpdateAgent.dialogShown = null;
		UmengUpdateAgent.downloadStarted = null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Yields null when no dialog exists or the latest one is no longer showing, so a wait can
		// poll it before any dialog has appeared.
		TextView title = d != null && d.isShowing() ? (TextView) d.findViewById(R.id.tv_title) : null;
		return title != null ? title.getText().toString() : null;
	}

	/** The error tip showing under the title bar, or null. */
	private static String tip() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Yields null when no popup has been shown or it has been dismissed, letting a wait poll
		// for a tip that arrives after a server reply.
		return p != null && p.isShowing() ? ((TextView) p.getContentView().findViewById(R.id.tv_tips)).getText().toString() : null;
	}

	/** Taps the row, lets the user act on the screen it opens, and hands that screen's result back. */
	@SuppressWarnings("unchecked")
	private static Activity change(Activity settings, int row, Consumer<Activity> edit) throws Exception {
		// Gets the intent the row tap started; its component names the class to build next.
		Intent opened = MainJobsTest.clickAndGetStarted(settings, row);
		// Loading the class by name lets one helper serve every editor screen; the unchecked cast
		// is what the SuppressWarnings covers.
		Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(opened.getComponent().getClassName()),
				opened).setup().get();
		edit.accept(screen);
		// The result is handed back even when the screen did not finish, as after a refused edit,
		// so settings sees whatever result code the screen set.
		shadowOf(settings).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Drains posted main-thread work so the settings screen's reaction to the result runs
		// before the caller checks it.
		ShadowLooper.idleMainLooper();
		return screen;
	}

	private static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void settingsShowTheProfileAndSaveEachChangeWhichTheMeTabShowsAfter() throws Exception {
		loginAs(ME, "老王");
		// Fields are set directly on the server's user record after login, so the settings screen
		// has to load them from the server to show them.
		Backend.User onServer = server.user(ME);
		onServer.signature = "乐活";
		onServer.gender = "F";
		onServer.birthday = "1955-03-08";
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("ISRELOGIN", true)).setup();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class,
				MainJobsTest.clickAndGetStarted(main.get(), R.id.my_settings)).setup().get();
		waitFor(() -> text(settings, R.id.tv_settings_username).equals("老王"));
		// Gender code F is shown as 女 on screen.
		assertEquals("女 1955-03-08 乐活", text(settings, R.id.tv_settings_gender) + " "
				+ text(settings, R.id.tv_settings_birthday) + " " + text(settings, R.id.tv_settings_signature));

		change(settings, R.id.settings_username, editor -> {
			((EditText) editor.findViewById(R.id.et_settings_updateinfo)).setText("新 名字");
			editor.findViewById(R.id.btn_settings_save).performClick();
		});
		// The typed name holds a space yet the saved nickname has none, so spaces are dropped
		// before saving; the wait polls the user held by UserManager.
		waitFor(() -> "新名字".equals(UserManager.getInstance().getUser().getNickname()));
		assertEquals("新名字", text(settings, R.id.tv_settings_username));
		assertEquals("修改成功！", dialogTitle());

		change(settings, R.id.settings_signature, editor -> {
			((EditText) editor.findViewById(R.id.et_settings_updateinfo)).setText("天天向上");
			editor.findViewById(R.id.btn_settings_save).performClick();
		});
		change(settings, R.id.settings_gender, picker -> picker.findViewById(R.id.btn_gender_male).performClick());
		change(settings, R.id.settings_birthday, picker -> {
			((DatePicker) picker.findViewById(R.id.date_picker_datePicker)).updateDate(1960, 4, 1);
			picker.findViewById(R.id.btn_date_picker_confim).performClick();
		});
		// DatePicker months count from zero, so updateDate(1960, 4, 1) shows as 1960-05-01.
		waitFor(() -> text(settings, R.id.tv_settings_birthday).equals("1960-05-01"));
		// The server record now holds the new signature, gender code M from the male button, and
		// the new birthday; the screen shows M as 男.
		assertEquals("天天向上 M 1960-05-01", onServer.signature + " " + onServer.gender + " " + onServer.birthday);
		assertEquals("天天向上 男", text(settings, R.id.tv_settings_signature) + " " + text(settings, R.id.tv_settings_gender));

		// A real 40x40 PNG is written to disk because the selected photo is handed over by its
		// path.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bundle photos = new Bundle();
		ArrayList<PhotoModel> selected = new ArrayList<>();
		selected.add(new PhotoModel(picture.getPath()));
		photos.putSerializable("photos", selected);
		// The portrait row starts the picker; the test answers it directly with a PhotoModel list
		// under the photos key.
		Intent select = MainJobsTest.clickAndGetStarted(settings, R.id.settings_headportrait);
		shadowOf(settings).receiveResult(select, Activity.RESULT_OK, new Intent().putExtras(photos));
		// Waits until the server has a non-empty image and the local user holds the same value, so
		// the upload result is stored in both places.
		waitFor(() -> !onServer.img.isEmpty() && onServer.img.equals(UserManager.getInstance().getUser().getImg()));

		// Cycling the main screen through pause, stop, restart and resume must leave its header
		// showing the new nickname.
		main.pause().stop().restart().resume();
		assertEquals("新名字", text(main.get(), R.id.user_name));
	}

	@Test
	public void refusalsShowTheirMessages() throws Exception {
		// A user with an unknown id and token is put into UserManager without any server login, so
		// loading settings fails and shows the failure dialog.
		User stale = new User();
		stale.setId("9");
		stale.setToken("stale");
		UserManager.getInstance().addUser(stale);
		settings();
		waitFor(() -> "获取用户信息失败！".equals(dialogTitle()));

		loginAs(ME, "老王");
		SettingsActivity settings = settings();
		Activity editor = change(settings, R.id.settings_username, e -> {
			((EditText) e.findViewById(R.id.et_settings_updateinfo)).setText("   ");
			e.findViewById(R.id.btn_settings_save).performClick();
		});
		assertEquals("不能为空字符串", tip());
		assertFalse(editor.isFinishing());

		change(settings, R.id.settings_birthday, picker -> {
			((DatePicker) picker.findViewById(R.id.date_picker_datePicker)).updateDate(2100, 0, 1);
			picker.findViewById(R.id.btn_date_picker_confim).performClick();
		});
		waitFor(() -> "修改失败！".equals(dialogTitle()));
		assertEquals("生日格式不正确", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText());
	}

	/**
	 * Builds a fresh password screen, fills old, new and repeated passwords, and taps reset;
	 * callers then read the tip or wait for it to finish.
	 */
	private static SettingsAccountRePwdActivity passwordScreen(String old, String password, String again) {
		SettingsAccountRePwdActivity screen = Robolectric.buildActivity(SettingsAccountRePwdActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_settingsaccount_passwordold)).setText(old);
		((EditText) screen.findViewById(R.id.et_settingsaccount_password_set)).setText(password);
		((EditText) screen.findViewById(R.id.et_settingsaccount_password_setagain)).setText(again);
		screen.findViewById(R.id.btn_settings_resetpwd).performClick();
		return screen;
	}

	@Test
	public void changePassword() throws Exception {
		loginAs(ME, "老王");
		Intent opened = MainJobsTest.clickAndGetStarted(settings(), R.id.settings_account);
		assertEquals(SettingsAccountRePwdActivity.class.getName(), opened.getComponent().getClassName());
		// Old password 123456 is what the server holds for this account after loginAs, as the last
		// check in changePasswordChecks confirms.
		SettingsAccountRePwdActivity screen = passwordScreen("123456", "654321", "654321");
		waitFor(screen::isFinishing);
		assertEquals("654321", server.user(ME).password);
	}

	@Test
	public void changePasswordChecks() throws Exception {
		loginAs(ME, "老王");
		// Local checks fire before any request: an empty old password, a five-character new one
		// below the 6 to 16 range, then a repeat that differs in its last digit.
		passwordScreen("", "654321", "654321");
		assertEquals("请输入旧密码", tip());
		passwordScreen("123456", "12345", "12345");
		assertEquals("请输入6-16位密码", tip());
		passwordScreen("123456", "654321", "654320");
		assertEquals("两次输入的密码不一致", tip());
		// This passes the local checks, so the wrong old password is only reported once the server
		// answers; the screen stays open and the stored password is unchanged.
		SettingsAccountRePwdActivity screen = passwordScreen("111111", "654321", "654321");
		waitFor(() -> "原密码错误".equals(tip()));
		assertFalse(screen.isFinishing());
		assertEquals("123456", server.user(ME).password);
	}

	@Test
	public void aboutShowsTheVersionAndChecksForUpdatesAndLogoutLeadsBackToMain() throws Exception {
		String token = loginAs(ME, "老王").getToken();
		SettingsActivity settings = settings();
		Intent about = MainJobsTest.clickAndGetStarted(settings, R.id.tv_settings_about);
		SettingsAboutActivity aboutScreen = Robolectric.buildActivity(SettingsAboutActivity.class, about).setup().get();
		// The update check posts its results to the main looper, so it is drained before reading
		// the version text and the toast.
		ShadowLooper.idleMainLooper();
		assertEquals("当前版本号: 1.0", text(aboutScreen, R.id.settings_about_versioncode));
		assertEquals("已是最新版本", text(aboutScreen, R.id.settings_about_new_version));
		assertEquals("您使用的已是最新版本", ShadowToast.getTextOfLatestToast());

		// Advertises 1.1, newer than the app's 1.0, so a fresh about screen offers an upgrade and
		// records the dialog version but starts no download until the row is tapped.
		System.setProperty(UmengUpdateAgent.LATEST_PROPERTY, "1.1");
		aboutScreen = Robolectric.buildActivity(SettingsAboutActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("有新版本,现在升级", text(aboutScreen, R.id.settings_about_new_version));
		assertEquals("1.1", UmengUpdateAgent.dialogShown.version);
		assertNull(UmengUpdateAgent.downloadStarted);
		aboutScreen.findViewById(R.id.settings_about_new_version).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1.1", UmengUpdateAgent.downloadStarted.version);

		// Logout must clear the login, return to MainActivity, stop push, and make the old token
		// fail on the server.
		settings.findViewById(R.id.btn_settings_exit).performClick();
		waitFor(() -> !UserManager.isLogin());
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(JPushInterface.isPushStopped(settings));
		// call is expected to fail with an AssertionError whose message carries the server's
		// expired-login text; any other outcome leaves refused false.
		boolean refused = false;
		try {
			call(token, "user/index");
		} catch (AssertionError e) {
			refused = e.getMessage().contains("登录已失效");
		}
		assertTrue("the token still works", refused);
	}
}
