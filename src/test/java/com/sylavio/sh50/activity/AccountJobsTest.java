/*
 * Drives the account screens under Robolectric against the backend server AppTestCase starts for
 * each test. Each test opens an activity, types, clicks and polls the main looper with waitFor
 * until a reply shows up as a tip popup, a dialog, a started activity, UserManager state or server
 * data. started consumes the next started intent, so each one is checked only once.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.R;
import com.sylavio.sh50.controller.UserManager;

public class AccountJobsTest extends AppTestCase {

	/**
	 * An 11-digit number the phone checks accept; loginInputChecks drops one digit to get the
	 * phone error.
	 */
	private static final String PHONE = "13800000001";

	// ---- helpers

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// A null intent becomes an empty one; setup takes the activity through create, start and
		// resume.
		return Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted to the main looper, so tips and
		// dialogs it triggers exist before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	/** The text of the latest tip (TipsPopupWindow) shown, or null. */
	private static String tip() {
		// Reads the latest popup of the whole application, not of one activity, so a tip left from
		// an earlier step can still be the answer.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p == null ? null : ((TextView) p.getContentView().findViewById(R.id.tv_tips)).getText().toString();
	}

	private static String started(Activity a) {
		// getNextStartedActivity takes the intent out of the queue, so null means the activity
		// started nothing since the last read.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private void waitForTip(final String text) throws Exception {
		waitFor(() -> text.equals(tip()));
	}

	/** Types the phone on Login and waits for the phone check to come back. */
	private LoginActivity loginWithPhone(Intent intent, String phone) throws Exception {
		final LoginActivity login = open(LoginActivity.class, intent);
		type(login, R.id.et_login_phonenumber, phone);
		// The progress view goes GONE once the phone check has answered, and that answer decides
		// which input layout is shown.
		waitFor(() -> login.findViewById(R.id.progress_check_phone_number).getVisibility() == View.GONE);
		return login;
	}

	/** Taps the captcha button and waits for the server to have sent a code; checks the countdown started. */
	private String requestCaptcha(Activity a, String phone) throws Exception {
		click(a, R.id.bt_get_phone_auth_code);
		// The server stores the code when it sends it; one more idle then lets the reply's
		// countdown start on the main looper.
		waitFor(() -> server.lastCaptcha(phone) != null);
		ShadowLooper.idleMainLooper();
		Button button = (Button) a.findViewById(R.id.bt_get_phone_auth_code);
		// the first tick shows 60 s, or 59 s when the clock has moved on since the tap
		assertTrue(button.getText().toString(), button.getText().toString().matches("(60|59)秒后重发"));
		assertFalse(button.isClickable());
		return server.lastCaptcha(phone);
	}

	// ---- jobs

	@Test
	public void passwordLoginGoesToMainOrBackToTheCallerAndShowsTheServersRefusal() throws Exception {
		server.addUser(PHONE, "123456", "老王");
		// addWebUser takes no password, unlike addUser.
		server.addWebUser("13800000002", "网友");
		final LoginActivity login = loginWithPhone(new Intent().putExtra("ISRELOGIN", true), "13800000002");
		// the first focus slides the content up by the welcome image: the phone field then lies just under the bar
		View content = login.findViewById(R.id.layout_content), welcome = login.findViewById(R.id.iv_welcome);
		int phoneTop = content.getTop() + ((View) login.findViewById(R.id.et_login_phonenumber).getParent()).getTop();
		assertTrue(phoneTop - welcome.getBottom() >= login.findViewById(R.id.layout_title).getBottom());
		// Switching to the registered phone re-runs the check, which shows the password row and
		// hides the captcha row.
		type(login, R.id.et_login_phonenumber, PHONE);
		waitFor(() -> login.findViewById(R.id.progress_check_phone_number).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_password).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.layout_phone_auth_code).getVisibility());
		type(login, R.id.et_login_password, "654321");
		click(login, R.id.bt_login);
		// The wrong password comes back as the server's refusal in a tip, and no user is stored.
		waitForTip("用户名或密码错误");
		assertFalse(UserManager.isLogin());

		type(login, R.id.et_login_password, "123456");
		click(login, R.id.bt_login);
		waitFor(login::isFinishing);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Because this login was opened with ISRELOGIN, MainActivity gets the same extra.
		assertTrue(main.getBooleanExtra("ISRELOGIN", false));
		assertEquals(server.user(PHONE).id + "", UserManager.getInstance().getUser().getId());

		final LoginActivity again = loginWithPhone(null, PHONE);
		type(again, R.id.et_login_password, "123456");
		click(again, R.id.bt_login);
		waitFor(again::isFinishing);
		// Opened without ISRELOGIN, a successful login just finishes and starts nothing.
		assertNull(started(again));
	}

	@Test
	public void loginInputChecks() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		assertFalse(login.findViewById(R.id.bt_login).isEnabled());
		String phoneError = login.getString(R.string.error_phone_number);
		String passwordError = login.getString(R.string.error_password);
		// Each row is phone, password and expected tip: a 10-digit phone gives the phone error,
		// and a 5-character password gives the password error.
		for (String[] in : new String[][] {{"1380000000", "123456", phoneError}, {PHONE, "12345", passwordError}}) {
			type(login, R.id.et_login_phonenumber, in[0]);
			type(login, R.id.et_login_password, in[1]);
			click(login, R.id.bt_login);
			// No waitFor here: the tip is already up after the click, without awaiting a server
			// reply.
			assertEquals(in[2], tip());
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		}
		assertFalse(UserManager.isLogin());
	}

	@Test
	public void firstLoginOfAWebAccountSetsThePasswordWithACaptcha() throws Exception {
		server.addWebUser(PHONE, "网友");
		LoginActivity login = loginWithPhone(null, PHONE);
		// A web account's first login hides the password row and shows the captcha row with two
		// new-password fields.
		assertEquals(View.GONE, login.findViewById(R.id.layout_login_password).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_phone_auth_code).getVisibility());
		String code = requestCaptcha(login, PHONE);
		type(login, R.id.et_phone_auth_code, code);
		type(login, R.id.et_login_password_set, "abcdef");
		type(login, R.id.et_login_password_set_again, "abcdeg");
		click(login, R.id.bt_login);
		// The mismatch tip is up right after the click, with no server round trip awaited.
		assertEquals(login.getString(R.string.error_password_again), tip());

		type(login, R.id.et_login_password_set_again, "abcdef");
		click(login, R.id.bt_login);
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), started(login));
		assertTrue(UserManager.isLogin());
		// The server now holds the password set during this first login.
		assertEquals("abcdef", server.user(PHONE).password);
	}

	@Test
	public void guestGoesToMainLoggedOut() {
		loginAs(PHONE, "老王");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_login_accesshome);
		assertEquals(MainActivity.class.getName(), started(login));
		assertTrue(login.isFinishing());
		// Entering as guest leaves no user logged in, even though one was stored at the start.
		assertFalse(UserManager.isLogin());
	}

	@Test
	public void captchaButtonsSendACodeAndCountDown() throws Exception {
		// Login and reset need registered phones, while register and the activity application use
		// phones the server does not know.
		server.addUser("13800000002", "123456", "");
		server.addUser("13800000005", "123456", "");
		requestCaptcha(loginWithPhone(null, "13800000002"), "13800000002");

		RegisterActivity register = open(RegisterActivity.class, null);
		type(register, R.id.et_login_phonenumber, "13800000003");
		assertTrue(register.findViewById(R.id.bt_get_phone_auth_code).isEnabled());
		requestCaptcha(register, "13800000003");

		final ResetPasswordActivity reset = open(ResetPasswordActivity.class, null);
		type(reset, R.id.et_login_phonenumber, "13800000005");
		// On reset the button is enabled only after the server confirms the phone, so the test
		// waits for it.
		waitFor(() -> reset.findViewById(R.id.bt_get_phone_auth_code).isEnabled());
		requestCaptcha(reset, "13800000005");

		// The application form needs an actId extra, and its button is enabled once a name and
		// phone are typed.
		ActApplyPersonalActivity apply = open(ActApplyPersonalActivity.class, new Intent().putExtra("actId", "1"));
		type(apply, R.id.et_name, "老李");
		type(apply, R.id.et_phonenumber, "13800000004");
		assertTrue(apply.findViewById(R.id.bt_get_phone_auth_code).isEnabled());
		requestCaptcha(apply, "13800000004");
	}

	@Test
	public void registerLogsInAndGoesToInterests() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		// The intent to RegisterActivity is kept so it can later be fed back to the login screen
		// as a result.
		click(login, R.id.tv_login_register);
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = open(RegisterActivity.class, toRegister);
		type(register, R.id.et_login_phonenumber, PHONE);
		String code = requestCaptcha(register, PHONE);
		type(register, R.id.et_phone_auth_code, code);
		type(register, R.id.et_login_password_set, "123456");
		click(register, R.id.bt_register);
		// Registering without ticking the agreement is refused with a tip.
		assertEquals(register.getString(R.string.error_user_service_agreenment), tip());

		((CheckBox) register.findViewById(R.id.check_agreement)).setChecked(true);
		click(register, R.id.bt_register);
		waitFor(() -> UserManager.isLogin());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(server.user(PHONE).id + "", UserManager.getInstance().getUser().getId());
		// Two seconds of idle time let the delayed step after the dialog run: the result is set,
		// interests start and the screen finishes.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(InterestSelectActivity.class.getName(), started(register));
		assertTrue(register.isFinishing());
		// Handing RESULT_OK back to the login screen finishes it too, so neither screen stays
		// behind.
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());

		RegisterActivity other = open(RegisterActivity.class, null);
		// The agreement link opens WebViewActivity with the agreement page's URL in its fragment
		// arguments.
		click(other, R.id.tv_user_service_agreenment);
		Intent page = shadowOf(other).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity web = open(WebViewActivity.class, page);
		assertEquals("http://app.lifeclub.example/wap/article/article?name=建投享老用户注册协议", web.getSupportFragmentManager()
				.findFragmentById(R.id.layout_container).getArguments().getString("url"));
	}

	@Test
	public void registeringAnExistingPhoneShowsUserExistsThenLogin() throws Exception {
		server.addUser(PHONE, "123456", "");
		final RegisterActivity register = open(RegisterActivity.class, null);
		type(register, R.id.et_login_phonenumber, PHONE);
		click(register, R.id.bt_get_phone_auth_code);
		// On a registered phone the captcha tap shows the user-exists dialog instead of sending a
		// code.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(register.getString(R.string.error_register_user_exist),
				((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		assertNull(server.lastCaptcha(PHONE));
		// After two seconds the register screen finishes and LoginActivity is started; it is read
		// from the application-level queue, not from the register activity's shadow.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(register.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		RegisterActivity typed = open(RegisterActivity.class, null);
		// Moving focus from the phone field to the password field runs the same existing-user
		// check without any tap; the wait needs a new dialog, not the first one.
		typed.findViewById(R.id.et_login_phonenumber).requestFocus();
		type(typed, R.id.et_login_phonenumber, PHONE);
		typed.findViewById(R.id.et_login_password_set).requestFocus();
		waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void resetPasswordThenOnlyTheNewPasswordLogsIn() throws Exception {
		server.addUser(PHONE, "123456", "");
		LoginActivity forgot = open(LoginActivity.class, null);
		click(forgot, R.id.tv_login_resetpwd);
		Intent toReset = shadowOf(forgot).getNextStartedActivity();
		final ResetPasswordActivity reset = open(ResetPasswordActivity.class, toReset);
		type(reset, R.id.et_login_phonenumber, PHONE);
		waitFor(() -> reset.findViewById(R.id.bt_get_phone_auth_code).isEnabled());
		type(reset, R.id.et_phone_auth_code, requestCaptcha(reset, PHONE));
		type(reset, R.id.et_login_password_set, "654321");
		type(reset, R.id.et_login_password_set_again, "654321");
		click(reset, R.id.bt_resetpwd);
		waitFor(reset::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		// A successful reset returns RESULT_OK and opens LoginActivity; the result sent back to
		// the first login screen then finishes it.
		assertEquals(LoginActivity.class.getName(), started(reset));
		shadowOf(forgot).receiveResult(toReset, Activity.RESULT_OK, null);
		assertTrue(forgot.isFinishing());

		final LoginActivity login = loginWithPhone(null, PHONE);
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.bt_login);
		waitForTip("用户名或密码错误");
		type(login, R.id.et_login_password, "654321");
		click(login, R.id.bt_login);
		waitFor(login::isFinishing);
		assertTrue(UserManager.isLogin());
	}

	@Test
	public void resetPasswordOfAnUnknownPhoneIsRefused() throws Exception {
		ResetPasswordActivity reset = open(ResetPasswordActivity.class, null);
		type(reset, R.id.et_login_phonenumber, PHONE);
		// An unknown phone is refused by the server as soon as it is typed, and the captcha button
		// stays disabled.
		waitForTip("用户不存在,请检查用户名");
		assertFalse(reset.findViewById(R.id.bt_get_phone_auth_code).isEnabled());
	}

	@Test
	public void interestsAreLoadedPickedAndSavedThenMain() throws Exception {
		loginAs(PHONE, "老王");
		final InterestSelectActivity pick = open(InterestSelectActivity.class, null);
		final GridView grid = (GridView) pick.findViewById(R.id.grid_interest_interest);
		// The grid fills from the server with 12 interests.
		waitFor(() -> grid.getAdapter().getCount() == 12);
		// Position 3 is tapped twice, so only 1 and 5 stay picked; the server records them as [2,
		// 6].
		for (int i : new int[] {1, 3, 5, 3}) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		click(pick, R.id.bt_interest_submit);
		waitFor(pick::isFinishing);
		assertEquals(MainActivity.class.getName(), started(pick));
		// Backend.User keeps interests in a private field, read here by reflection.
		Field f = Backend.User.class.getDeclaredField("interests");
		f.setAccessible(true);
		assertEquals("[2, 6]", f.get(server.user(PHONE)).toString());

		// With no active network, opening the screen shows a toast and leaves no loading dialog
		// up, and skip still reaches MainActivity.
		shadowOf((ConnectivityManager) pick.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		InterestSelectActivity skip = open(InterestSelectActivity.class, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请检查您的网络连接", ShadowToast.getTextOfLatestToast());
		click(skip, R.id.tv_interest_skip);
		assertEquals(MainActivity.class.getName(), started(skip));
		assertTrue(skip.isFinishing());
	}
}
