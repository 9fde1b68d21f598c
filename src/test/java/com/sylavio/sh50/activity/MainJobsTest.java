/*
 * Exercises the main screen: tab switching, the back-twice exit, the update check at start, the
 * home shortcuts and life pages, search with hot words, suggestions and history, and push binding
 * with an opened notification. Page targets are checked by building the started WebViewActivity
 * from the captured intent and reading the url argument of the fragment in its container.
 * clickAndGetStarted pairs a click with the next intent that was started. The update agent's
 * property and its shown dialog are static, so they are reset around every test.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.User;
import com.umeng.update.UmengUpdateAgent;

public class MainJobsTest extends AppTestCase {

	private static final String PHONE = "13800000001";

	/**
	 * Runs both before and after each test, because the latest-version system property and the
	 * static dialogShown field would otherwise carry over between tests.
	 */
	@Before
	@After
	public void clearUpdate() {
		System.clearProperty(UmengUpdateAgent.LATEST_PROPERTY);
		UmengUpdateAgent.dialogShown = null;
	}

	/** The URL the web page opened by this intent loads. */
	static String pageUrl(Intent intent) {
		// setup attaches the page fragment, and the fragment's arguments hold the URL it loads.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		return web.getSupportFragmentManager().findFragmentById(R.id.layout_container).getArguments().getString("url");
	}

	static Intent clickAndGetStarted(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tabsBackTwiceToLeaveAndUpdateCheckAtStart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// No latest version is set, so the check at start shows no update dialog.
		assertNull(UmengUpdateAgent.dialogShown);

		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		main.findViewById(R.id.rb_tab_me).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, tabs.getCurrentTab());
		// The me tab is index 1, and its fragment is tagged TabHost1.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("TabHost1").isVisible());
		main.findViewById(R.id.rb_tab_home).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, tabs.getCurrentTab());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the press-again toast; only the second one finishes the
		// screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.error_exit_app_click_again), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());

		// Setting a latest version of 9.0 and starting the main screen again makes the check at
		// start show its dialog with that version.
		System.setProperty(UmengUpdateAgent.LATEST_PROPERTY, "9.0");
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertEquals("9.0", UmengUpdateAgent.dialogShown.version);
	}

	@Test
	public void homeTabOpensHotListsAndTheLifePages() {
		String token = loginAs(PHONE, "老王").getToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("http://app.lifeclub.example/wap/home/activity?token=" + token,
				pageUrl(clickAndGetStarted(main, R.id.layout_main_activity)));
		assertEquals("http://app.lifeclub.example/wap/home/club?token=" + token,
				pageUrl(clickAndGetStarted(main, R.id.layout_main_club)));

		Intent life = clickAndGetStarted(main, R.id.layout_main_life);
		LifeActivity lifeScreen = Robolectric.buildActivity(LifeActivity.class, life).setup().get();
		// rows and urls are parallel arrays: tapping row i must open a page whose URL is the base
		// plus urls[i]. Only the wealth and goods pages carry the token.
		int[] rows = {R.id.layout_life_wealth_manager, R.id.layout_life_house, R.id.layout_life_tour,
				R.id.layout_life_health, R.id.layout_life_goods};
		String[] urls = {"/wap/money/list?token=" + token, "/wap/article/article?name=生活馆2", "/wap/tour/list",
				"/wap/health/index", "/wap/goods/list?token=" + token};
		for (int i = 0; i < rows.length; i++) {
			assertEquals("http://app.lifeclub.example" + urls[i], pageUrl(clickAndGetStarted(lifeScreen, rows[i])));
		}
	}

	@Test
	public void searchShowsHotWordsSuggestsAndKeepsTheKeywordInHistory() throws Exception {
		String token = loginAs(PHONE, "老王").getToken();
		// The two seeded club names give the two hot words.
		call(token, "user/clubAdd", "name", "摄影爱好者协会");
		call(token, "user/clubAdd", "name", "太极拳");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				clickAndGetStarted(main, R.id.edit_search)).setup().get();
		final ViewGroup hot = (ViewGroup) search.findViewById(R.id.flowlayout_search_hot);
		waitFor(() -> hot.getChildCount() == 2);
		// The seven-character first name is shortened to its first six characters plus "...".
		assertEquals("摄影爱好者协...", ((TextView) hot.getChildAt(0)).getText().toString());

		EditText edit = (EditText) search.findViewById(R.id.edit_search);
		// Typing one character fetches suggestions; only the second seeded name contains it, so
		// exactly one suggestion shows.
		edit.setText("太");
		final ListView suggestions = (ListView) search.findViewById(R.id.listview_search_suggestion);
		waitFor(() -> suggestions.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		// Picking the suggestion shows the container with a search page whose keyword is
		// URL-encoded and followed by the token.
		suggestions.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_container).getVisibility());
		assertEquals("https://app.portal.example/wap/home/search?keyword=" + Uri.encode("太极拳") + "&token=" + token,
				search.getSupportFragmentManager().findFragmentById(R.id.layout_container).getArguments().getString("url"));
		// The club-detail action maps id to param1 and the empty from to an empty param2, which is
		// why the expected string ends with a space.
		search.onActivity("clubdetail", "id=5&from=");
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals("ClubDetail 5 ", detail.getStringExtra("pageName") + " " + detail.getStringExtra("param1") + " "
				+ detail.getStringExtra("param2"));

		search.findViewById(R.id.iv_search_delete).performClick();
		assertEquals("", edit.getText().toString());
		search.findViewById(R.id.tv_search_cancel).performClick();
		assertTrue(search.isFinishing());

		// A fresh search screen shows the keyword picked earlier as its only history entry, so the
		// history outlives the screen that recorded it.
		SearchActivity next = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewGroup history = (ViewGroup) next.findViewById(R.id.flowlayout_search_history);
		assertEquals(1, history.getChildCount());
		assertEquals("太极拳", ((TextView) history.getChildAt(0)).getText().toString());
	}

	@Test
	public void pushIdIsBoundAndAnOpenedNotificationLeadsToTheNotices() throws Exception {
		// The calls list is static, so it is cleared first; that way the init found below can only
		// come from this main screen.
		JPushInterface.calls.clear();
		User me = loginAs(PHONE, "老王");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(JPushInterface.calls.contains("init"));
		String regId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
		// Binding is asynchronous, so the test waits until the server's record for this phone
		// holds the registration id.
		waitFor(() -> regId.equals(server.user(PHONE).pushId));

		// Opening a notification starts the main screen through the application. The screen lands
		// on tab 1 with a dialog whose left button opens the notice page with the token.
		JPushInterface.openNotification(RuntimeEnvironment.getApplication(), "新消息");
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
		assertEquals(1, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals("进入消息界面", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
		assertEquals("http://app.lifeclub.example/wap/notice/message?token=" + me.getToken(),
				pageUrl(shadowOf(main).getNextStartedActivity()));
	}
}
