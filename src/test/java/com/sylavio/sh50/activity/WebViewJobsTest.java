/*
 * Robolectric tests drive WebViewActivity and SearchActivity through their start intents, title
 * bar, back key, file chooser, JavaScript bridge entry point onActivity and title menus. Each test
 * then checks the intents they start, the "url" argument handed to the WebViewFragment, and the
 * dialogs shown. Static helpers build the "pageName"/"param1" intent, find the fragment in
 * R.id.layout_container, pop the next started intent from the application shadow, and open the
 * title menu popup. Login state comes from the inherited loginAs and lives in UserManager. It must
 * be set before a page opens, because the token goes into the URL when the page is built.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.fragment.WebViewFragment;
import com.sylavio.sh50.listener.JsInterface;

/** Web pages: URL and title bar per page name, back, the JS bridge, title menus, network error, search bridge. */
public class WebViewJobsTest extends AppTestCase {

	/**
	 * Every expected URL is this base plus a path, compared against the fragment's "url" argument,
	 * so a change of base must be made here too.
	 */
	static final String WAP = "http://app.lifeclub.example/wap/";

	/**
	 * WebViewActivity reads these two extras; param1 stays null for pages that take no id.
	 */
	static Intent page(String pageName, String param1) {
		return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("pageName", pageName)
				.putExtra("param1", param1);
	}

	static WebViewActivity open(String pageName, String param1) {
		// setup() runs the lifecycle through resume, so the fragment is already attached when
		// get() returns.
		return Robolectric.buildActivity(WebViewActivity.class, page(pageName, param1)).setup().get();
	}

	static WebViewFragment web(FragmentActivity a) {
		// Throws ClassCastException if some other fragment type sits in the container.
		return (WebViewFragment) a.getSupportFragmentManager().findFragmentById(R.id.layout_container);
	}

	static String url(FragmentActivity a) {
		// Reads the URL the activity built for the fragment, token included, not what the WebView
		// actually loaded.
		return web(a).getArguments().getString("url");
	}

	/** The next screen started, checked to be of that class. */
	static Intent next(Class<?> cls) {
		// Each call removes one intent from the application's queue of started activities. Tests
		// must consume starts one by one in order, or a later check sees an earlier intent.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The most recently shown popup anywhere in the app, which after a title-menu click is that
	 * menu.
	 */
	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the title menu, checks its items and taps the one at pos. */
	static void pick(WebViewActivity a, int items, int pos) {
		a.findViewById(R.id.iv_title_menu).performClick();
		ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
		String[] shown = new String[list.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = (String) list.getAdapter().getItem(i);
		}
		// Matching a whole string-array resource proves which menu variant the page chose from its
		// flags, not just that some menu appeared.
		assertArrayEquals(a.getResources().getStringArray(items), shown);
		// No item view is passed; position and id are both pos.
		list.performItemClick(null, pos, pos);
		// Runs posted work so dialogs and starts caused by the tap exist before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	static String dialogText(int id) {
		// Fails with ClassCastException or NullPointerException if the latest dialog lacks a
		// TextView with that id.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void eachPageOpensItsUrlWithTheTokenUnderItsTitleBar() {
		// The token of this login must appear in every page that carries one. LifeHouse, Tour,
		// Health and RegisterAgreement expect no token at all.
		String t = loginAs("13800000001", "me").getToken();
		// The marker is a view id looked for in the first child of layout_parent_title. common2 is
		// 0 and stands for a bar with no layout_title but with iv_title_menu.
		int common = R.id.layout_title, common2 = 0, clubs = R.id.rg_club_list, acts = R.id.rg_activity_list;
		// Rows hold page name, param1, expected path after WAP and bar marker. For example,
		// {"ClubDetail", "5"} must load club/club_detail?clubid=5&token=t under a bar whose marker
		// is 0.
		Object[][] pages = {
				{"PersonalHome", null, "user/person_home?token=" + t, common},
				{"PersonalHome", "99", "user/person_home?userid=99&token=" + t, common2},
				{"MyHome", null, "user/person_home?token=" + t, common},
				{"MyNotice", null, "notice/message?token=" + t, common},
				{"MyFavorite", "99", "user/myclosely?userid=99&token=" + t, common},
				{"MyFans", null, "user/my_fans?token=" + t, common},
				{"MyFortune", null, "user/m_mycaifu?token=" + t, common},
				{"MyOrder", null, "order/myorder?token=" + t, common},
				{"Feedback", null, "setting/feedback?token=" + t, common},
				{"my_address", null, "user/address?token=" + t, common},
				{"MyClubList_join", null, "user/myclub?mode=join&token=" + t, common},
				{"MyClubList_create", null, "user/myclub?mode=create&token=" + t, common},
				{"MyClubList_member", null, "user/myclub?mode=member&token=" + t, common},
				{"MyActList_join", null, "user/myactivity?mode=join&token=" + t, common},
				{"MyActList_create", null, "user/myactivity?mode=create&token=" + t, common},
				{"MyActList_member", null, "user/myactivity?mode=member&token=" + t, common},
				{"SeeEnroll_member", "7", "activity/enroll_member?activityid=7&token=" + t, common},
				{"HotClubList", null, "home/club?token=" + t, clubs},
				{"ClubDetail", "5", "club/club_detail?clubid=5&token=" + t, common2},
				{"activitylist", "5", "club/club_active_show?clubid=5&token=" + t, common2},
				{"ClubNotice", "5", "notice/club_notice?clubid=5&token=" + t, common},
				{"ClubNoticeMy", null, "notice/club_notice_my?token=" + t, common},
				{"findclubfriend", "5", "club/club_friend?clubid=5&token=" + t, common},
				{"findclubmember", "5", "club/club_member?clubid=5&token=" + t, common},
				{"HotActivityList", null, "home/activity?token=" + t, acts},
				{"ActivityDetail", "7", "activity/activity_detail?activityid=7&token=" + t, common2},
				{"ActivityNotice", "7", "notice/activity_notice?activityid=7&token=" + t, common},
				{"ActivityNoticeMy", null, "notice/activity_notice_my?token=" + t, common},
				{"WealthManager", null, "money/list?token=" + t, common},
				{"LifeHouse", null, "article/article?name=生活馆2", common},
				{"Tour", null, "tour/list", common},
				{"Health", null, "health/index", common},
				{"LifeGoods", null, "goods/list?token=" + t, common},
				{"RegisterAgreement", null, "article/article?name=建投享老用户注册协议", common},
		};
		for (Object[] p : pages) {
			// A fresh activity per row, so one page's state cannot leak into the next.
			WebViewActivity a = open((String) p[0], (String) p[1]);
			assertEquals(p[0].toString(), WAP + p[2], url(a));
			View bar = ((ViewGroup) a.findViewById(R.id.layout_parent_title)).getChildAt(0);
			int marker = (Integer) p[3];
			// A marker of 0 needs two things: layout_title absent and the menu button present.
			assertTrue(p[0].toString(), marker == 0 ? bar.findViewById(R.id.layout_title) == null
					&& bar.findViewById(R.id.iv_title_menu) != null : bar.findViewById(marker) != null);
			// A nonzero height shows the container was laid out and is not collapsed.
			assertTrue(p[0].toString(), a.findViewById(R.id.layout_container).getHeight() > 0);
			assertFalse(a.isFinishing());
		}
		// A null page name and "SearchResult" both make the activity finish during setup.
		for (String name : new String[] {null, "SearchResult"}) {
			assertTrue(Robolectric.buildActivity(WebViewActivity.class, page(name, null)).setup().get().isFinishing());
		}
	}

	@Test
	public void backGoesBackInThePageHistoryThenCloses() {
		WebViewActivity a = open("WealthManager", null);
		WebView view = web(a).getWebView();
		// Two pushed entries make the shadow WebView report canGoBack, so back has history to
		// consume.
		shadowOf(view).pushEntryToHistory(url(a));
		shadowOf(view).pushEntryToHistory(WAP + "money/detail?id=1");

		// The title back button steps back in page history rather than closing. After one step no
		// history is left.
		a.findViewById(R.id.iv_title_back).performClick();
		assertFalse(a.isFinishing());
		assertFalse(view.canGoBack());
		// With no history left, the back key finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void fileChooserAsksForImagesAndCancellingItHandsNullToThePage() throws Exception {
		WebViewActivity a = open("Feedback", null);
		Object chrome = shadowOf(web(a).getWebView()).getWebChromeClient();
		// openFileChooser overloads are not part of WebChromeClient's public API, so they are
		// looked up by reflection on the runtime class of the page's client.
		Method withType = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
		withType.setAccessible(true);
		withType.invoke(chrome, null, "image/*");
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Method choose = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		choose.setAccessible(true);
		// Uri.EMPTY as a sentinel lets assertNull prove the callback ran and was handed null,
		// rather than never being called.
		Uri[] got = {Uri.EMPTY};
		choose.invoke(chrome, (ValueCallback<Uri>) u -> got[0] = u);
		// Cancelling with null data must still complete the callback and leave the page open.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(got[0]);
		assertFalse(a.isFinishing());
	}

	@Test
	public void bridgeOpensWebPagesWithTheParamsOfTheCallAndPeopleScreens() {
		WebViewActivity a = open("MyHome", null);
		// The activity itself is registered as the "JsInterface" object.
		assertEquals(a, shadowOf(web(a).getWebView()).getJavascriptInterface("JsInterface"));
		// Pairs of bridge method name and the pageName it must start.
		String[][] calls = {{"homepage", "PersonalHome"}, {"myclosely", "MyFavorite"}, {"myfans", "MyFans"},
				{"clubdetail", "ClubDetail"}, {"activitydetail", "ActivityDetail"}, {"activitylist", "activitylist"},
				{"hotactivity", "HotActivityList"}, {"clubnotice", "ClubNotice"}, {"hotclub", "HotClubList"},
				{"findclubfriend", "findclubfriend"}, {"findclubmember", "findclubmember"},
				{"seeenrollmember", "SeeEnroll_member"}, {"activitynotice", "ActivityNotice"}};
		for (String[] c : calls) {
			// The params string is split on & and =. Here id 5 becomes param1 and name x becomes
			// param2.
			a.onActivity(c[0], "id=5&name=x");
			Intent i = next(WebViewActivity.class);
			assertEquals(c[0], c[1], i.getStringExtra("pageName"));
			assertEquals("5", i.getStringExtra("param1"));
			assertEquals("x", i.getStringExtra("param2"));
		}
		// These notice calls take no params, and null must not break them.
		a.onActivity("myclubnotice", null);
		assertEquals("ClubNoticeMy", next(WebViewActivity.class).getStringExtra("pageName"));
		a.onActivity("myactivitynotice", null);
		assertEquals("ActivityNoticeMy", next(WebViewActivity.class).getStringExtra("pageName"));
		a.onActivity("usersetting", null);
		next(SettingsActivity.class);
		a.onActivity("dynamic", null);
		next(DynamicPublishActivity.class);
		a.onActivity("myalbum", "id=9");
		// "id=9" arrives as the long extra extra_user_id = 9.
		assertEquals(9L, next(PhotoPersonalActivity.class).getLongExtra("extra_user_id", 0));

		WebViewFragment shown = web(a);
		// flashrelation swaps in a new fragment once the posted transaction runs, so the old
		// reference no longer matches.
		a.onActivity("flashrelation", null);
		ShadowLooper.idleMainLooper();
		assertNotSame(shown, web(a));
	}

	@Test
	public void bridgeOnAClubPageOpensClubScreensWithTheirExtras() {
		WebViewActivity a = open("ClubDetail", "5");
		// The flags given here feed the album extras checked below. With isSelf=1 the extra
		// extra_isself is 1, and extra_mode comes out 0.
		a.onParams("书法社", "isSelf=1&mode=1&mode2=0&isshare=1");
		// The title TextView is set directly, and editclubalbum passes its text as
		// albumlist_original_title.
		a.getTitleTextView().setText("书法社");
		a.onActivity("editclubalbum", "id=5");
		Intent i = next(AlbumOrgListActivity.class);
		assertEquals(5L, i.getLongExtra("albumlist_original_id", 0));
		assertEquals("书法社", i.getStringExtra("albumlist_original_title"));
		a.onActivity("allclubalbum", null);
		i = next(AlbumOrgListActivity.class);
		assertEquals(5L, i.getLongExtra("albumlist_original_id", 0));
		assertEquals(1, i.getIntExtra("extra_isself", -1));
		assertEquals(0, i.getIntExtra("extra_mode", -1));
		// clubid, albumid and name map to photolist_original_id, photolist_album_id and
		// photolist_original_title.
		a.onActivity("detailclubalbum", "clubid=5&albumid=6&name=春游");
		i = next(PhotoListLikeOrgActivity.class);
		assertEquals(5L, i.getLongExtra("photolist_original_id", 0));
		assertEquals(6L, i.getLongExtra("photolist_album_id", 0));
		assertEquals("春游", i.getStringExtra("photolist_original_title"));
		// cluboperate without params starts the create screen; with an id it starts the edit
		// screen with orgId as a string.
		a.onActivity("cluboperate", null);
		next(CreateOrgActivity.class);
		a.onActivity("cluboperate", "id=5");
		assertEquals("5", next(EditOrgActivity.class).getStringExtra("orgId"));
		a.onActivity("createclubnotice", "id=5");
		i = next(PostNoticeActivity.class);
		// isActivity false marks a club notice; defaulting to true makes a missing extra fail.
		assertFalse(i.getBooleanExtra("isActivity", true));
		assertEquals("5", i.getStringExtra("param1"));
		a.onActivity("topic", "id=5");
		assertEquals(5L, next(LaunchTopicActivity.class).getLongExtra("orgId", 0));
		a.onActivity("topicdetail", "id=3");
		assertEquals(3L, next(TopicDetailActivity.class).getLongExtra("topicId", 0));
	}

	@Test
	public void bridgeOnAnActivityPageOpensActivityScreensWithTheirExtras() {
		WebViewActivity a = open("ActivityDetail", "7");
		// type=2 starts the personal apply screen for result with request code 203, which the
		// token-replacement test depends on; type=1 starts the club apply screen.
		a.onActivity("joinactivity", "id=7&type=2");
		ShadowActivity.IntentForResult apply = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(203, apply.requestCode);
		assertEquals("7", apply.intent.getStringExtra("actId"));
		next(ActApplyPersonalActivity.class);
		a.onActivity("joinactivity", "id=7&type=1");
		assertEquals("7", next(ActApplyClubActivity.class).getStringExtra("actId"));

		// With isSelf=0, allactivityalbum below must pass extra_isself 0.
		a.onParams("郊游", "isSelf=0&mode2=1");
		a.getTitleTextView().setText("郊游");
		a.onActivity("editactivityalbum", "id=7");
		Intent i = next(AlbumActListActivity.class);
		assertEquals(7L, i.getLongExtra("albumlist_original_id", 0));
		assertEquals("郊游", i.getStringExtra("albumlist_original_title"));
		a.onActivity("allactivityalbum", null);
		i = next(AlbumActListActivity.class);
		assertEquals(7L, i.getLongExtra("albumlist_original_id", 0));
		assertEquals(0, i.getIntExtra("extra_isself", -1));
		a.onActivity("detailactivityalbum", "activityid=7&albumid=8&name=合影");
		i = next(PhotoListLikeActActivity.class);
		assertEquals(7L, i.getLongExtra("photolist_original_id", 0));
		assertEquals(8L, i.getLongExtra("photolist_album_id", 0));
		assertEquals("合影", i.getStringExtra("photolist_original_title"));
		// Same split as clubs: no id creates, an id edits with actId as a string.
		a.onActivity("activityoperate", null);
		next(CreateActActivity.class);
		a.onActivity("activityoperate", "id=7");
		assertEquals("7", next(EditActActivity.class).getStringExtra("actId"));
		a.onActivity("createactivitynotice", "id=7");
		i = next(PostNoticeActivity.class);
		// Defaulting to false makes a missing isActivity extra fail.
		assertTrue(i.getBooleanExtra("isActivity", false));
		assertEquals("7", i.getStringExtra("param1"));
	}

	@Test
	public void bridgeDialsReportsNetworkErrorShowsTheGivenImageAndCloses() {
		WebViewActivity a = open("ClubDetail", "5");
		// The tel value becomes an ACTION_DIAL intent with a tel: URI, started from the activity
		// itself.
		a.onActivity("telphone", "tel=01012345678");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01012345678", dial.getDataString());
		a.onActivity("networkerror", null);
		next(NetExceptionActivity.class);

		// imgurls is split on commas and each entry passed through Contexts.fullPath; index=1
		// picks the second image.
		a.onActivity("sendimgs", "imgurls=img/1.jpg,img/2.jpg&index=1");
		Intent gallery = next(PhotoNoPagerActivity.class);
		assertEquals(Arrays.asList(Contexts.fullPath("img/1.jpg"), Contexts.fullPath("img/2.jpg")),
				gallery.getStringArrayListExtra("image_urls"));
		// The viewer is built from the very intent sent, to check it honours the index: item 1,
		// shown as "2/2" (index plus one over the count of two).
		Activity viewer = Robolectric.buildActivity(PhotoNoPagerActivity.class, gallery).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());

		// tobackpage closes the page.
		a.onActivity("tobackpage", null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void userloginLeadsToLoginThenThePageReloadsWithTheNewToken() {
		// No login yet, so the page is first built without a token; the controller is kept to
		// drive the lifecycle.
		ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, page("ActivityDetail", "7")).setup();
		c.get().onActivity("userlogin", null);
		next(LoginActivity.class);
		User me = loginAs("13800000001", "me");
		// This lifecycle run stands for coming back from the login screen. The URL must be rebuilt
		// then with the token set meanwhile.
		c.pause().stop().restart().start().resume();
		assertEquals(WAP + "activity/activity_detail?activityid=7&token=" + me.getToken(), url(c.get()));
	}

	@Test
	public void aNewLoginOrAPersonalApplyReplacesThePagesTokenInsteadOfAddingToIt() {
		loginAs("13800000001", "me");
		ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, page("ActivityDetail", "7")).setup();
		WebViewActivity a = c.get();
		a.onActivity("userlogin", null);
		next(LoginActivity.class);
		User again = loginAs("13800000002", "again");
		c.pause().stop().restart().start().resume();
		// The page was built with the first token. Equality fails if the new token were appended,
		// which would give two token parameters.
		assertEquals(WAP + "activity/activity_detail?activityid=7&token=" + again.getToken(), url(a));

		// The expiry clears the login; cancelling the prompt keeps it from starting login, so the
		// next start in the queue is the apply screen.
		a.onActivity("logintimeout", null);
		ShadowDialog.getLatestDialog().cancel();
		a.onActivity("joinactivity", "id=7&type=2");
		Intent apply = shadowOf(a).getNextStartedActivity();
		User applied = loginAs("13800000003", "applied");
		// A result for request code 203 with null data must reload the page with the login current
		// at that moment.
		shadowOf(a).receiveResult(apply, 203, null);
		ShadowLooper.idleMainLooper();
		assertEquals(WAP + "activity/activity_detail?activityid=7&token=" + applied.getToken(), url(a));
	}

	@Test
	public void aRetryThatFailsAgainLeavesOneErrorOverlayThatTheNextRetryClears() {
		WebViewActivity a = open("Feedback", null);
		WebView view = web(a).getWebView();
		WebViewClient client = shadowOf(view).getWebViewClient();
		// The first error puts one overlay with the retry view layout_click_repeat into the
		// WebView.
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", url(a));
		view.findViewById(R.id.layout_click_repeat).performClick();
		// A retry that fails again must not stack a second overlay.
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", url(a));
		// Idling one second runs the delayed work the retry and error scheduled.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, view.getChildCount());
		view.findViewById(R.id.layout_click_repeat).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A retry with no further error removes the overlay.
		assertEquals(0, view.getChildCount());
	}

	@Test
	public void logintimeoutPromptsThenLeadsToLoginUnlessTheUserCancelsThePrompt() {
		loginAs("13800000001", "me");
		WebViewActivity a = open("ActivityDetail", "7");
		a.onActivity("logintimeout", null);
		// The login is cleared at once, before the prompt is answered.
		assertFalse(UserManager.isLogin());
		assertEquals("登录已过期", dialogText(R.id.tv_title));
		// The move to login is delayed; idling two seconds runs it.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		next(LoginActivity.class);

		a.onActivity("logintimeout", null);
		// Cancelling the prompt drops the pending start, so nothing is queued afterwards.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(a).getNextStartedActivity());
		a.onActivity("logintimeout", null);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void activityDetailMenuFollowsThePageFlags() {
		loginAs("13800000001", "me");
		WebViewActivity a = open("ActivityDetail", "7");
		// Owner flags with iscancel=1 and isshare=0 select menu_activity_detail_owner_no. Item 0
		// opens a single dialog with the desc_act_cancel_title text.
		a.onParams("郊游", "isSelf=1&iscancel=1&isshare=0");
		pick(a, R.array.menu_activity_detail_owner_no, 0);
		assertEquals(a.getString(R.string.desc_act_cancel_title), dialogText(R.id.tv_cral_content));
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Non-owner with type=2 selects menu_activity_detail_befor. Item 1 opens the Feedback page
		// and item 2 a confirm dialog.
		a.onParams("郊游", "isSelf=0&iscancel=0&iscancelapply=0&type=2&isshare=1");
		pick(a, R.array.menu_activity_detail_befor, 1);
		assertEquals("Feedback", next(WebViewActivity.class).getStringExtra("pageName"));
		pick(a, R.array.menu_activity_detail_befor, 2);
		assertEquals("是否取消报名?", dialogText(R.id.tv_title));

		// With iscancelapply=1 and type=1, menu_activity_detail_member is shown. Its item 2 opens
		// a dialog holding listview_cancel_act_list.
		a.onParams("郊游", "iscancelapply=1&type=1");
		pick(a, R.array.menu_activity_detail_member, 2);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.listview_cancel_act_list));
	}

	@Test
	public void clubDetailMenuFollowsThePageFlags() {
		WebViewActivity a = open("ClubDetail", "5");
		// No login in this test, so the visitor menu's item 0 leads to LoginActivity.
		a.onParams("书法社", "isSelf=0&mode=0&isshare=0");
		pick(a, R.array.menu_club_detail_visitor, 0);
		next(LoginActivity.class);

		// With mode=2 the member menu without share is shown; item 1 asks for confirmation.
		a.onParams("书法社", "mode=2");
		pick(a, R.array.menu_club_detail_member_noshare, 1);
		assertEquals("是否确认退出?", dialogText(R.id.tv_title));

		// isSelf=1 with sharing selects the owner menu; item 1 shows desc_org_cancel_title.
		a.onParams("书法社", "isSelf=1&isshare=1");
		pick(a, R.array.menu_club_detail_owner, 1);
		assertEquals(a.getString(R.string.desc_org_cancel_title), dialogText(R.id.tv_cral_content));
	}

	@Test
	public void personalHomeMenuFollowsTheFollowAndBlacklistFlags() {
		loginAs("13800000001", "me");
		WebViewActivity a = open("PersonalHome", "99");
		// isFans=1 with isBlackList=0 selects menu_personal_home2. Item 0 starts
		// FriendRemarksActivity with cuserId "99", taken from param1; items 1 and 2 open confirm
		// dialogs.
		a.onParams("老王", "isFans=1&isBlackList=0");
		pick(a, R.array.menu_personal_home2, 0);
		assertEquals("99", next(FriendRemarksActivity.class).getStringExtra("cuserId"));
		pick(a, R.array.menu_personal_home2, 1);
		assertEquals("是否取消关注他?", dialogText(R.id.tv_title));
		pick(a, R.array.menu_personal_home2, 2);
		assertEquals("是否加入黑名单?", dialogText(R.id.tv_title));

		// isFans=0 with isBlackList=1 selects menu_personal_home4.
		a.onParams("老王", "isFans=0&isBlackList=1");
		pick(a, R.array.menu_personal_home4, 0);
		assertEquals("移出黑名单", dialogText(R.id.tv_title));
	}

	@Test
	public void offlineAScreenShowsTheBannerThatOpensTheNoNetworkPrompt() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the screen sees being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity screen = Robolectric.buildActivity(NetExceptionActivity.class).setup().get();
		// The banner popup is posted, so the looper must run before it shows.
		ShadowLooper.idleMainLooper();
		PopupWindow banner = latestPopup();
		assertTrue(banner.isShowing());
		banner.getContentView().performClick();
		Activity prompt = Robolectric.buildActivity(NetExceptionPromptActivity.class,
				next(NetExceptionPromptActivity.class)).setup().get();
		assertEquals(prompt.getString(R.string.network_unconnect_content),
				((TextView) prompt.findViewById(R.id.tv_title_content)).getText().toString());

		// Retrying while offline only shows a toast; the screen stays open.
		screen.findViewById(R.id.layout_click_repeat).performClick();
		assertEquals("请检查网络状况", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.netweork_setting_rl).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		// Once a connected Wi-Fi network is reported, the next retry closes the screen.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		screen.findViewById(R.id.layout_click_repeat).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void searchResultsBridgeOpensDetailPagesAndLeadsToLogin() throws Exception {
		// WebView exposes to JavaScript only methods marked @JavascriptInterface, so every bridge
		// method of JsInterface must exist on SearchActivity with the same signature and the
		// annotation.
		for (Method m : JsInterface.class.getMethods()) {
			if (m.isAnnotationPresent(JavascriptInterface.class)) {
				assertTrue(m.getName(), SearchActivity.class.getMethod(m.getName(), m.getParameterTypes())
						.isAnnotationPresent(JavascriptInterface.class));
			}
		}
		loginAs("13800000001", "me");
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText edit = (EditText) s.findViewById(R.id.edit_search);
		edit.setText("书法");
		// The search action loads the results page; idling lets its fragment attach.
		s.onEditorAction(edit, EditorInfo.IME_ACTION_SEARCH, null);
		ShadowLooper.idleMainLooper();
		assertEquals(s, shadowOf(web(s).getWebView()).getJavascriptInterface("JsInterface"));

		// Only these three detail calls are checked for the search bridge.
		String[][] calls = {{"clubdetail", "ClubDetail"}, {"activitydetail", "ActivityDetail"}, {"homepage", "PersonalHome"}};
		for (String[] c : calls) {
			s.onActivity(c[0], "id=5");
			Intent i = next(WebViewActivity.class);
			assertEquals(c[1], i.getStringExtra("pageName"));
			assertEquals("5", i.getStringExtra("param1"));
		}
		s.onActivity("logintimeout", null);
		assertEquals("登录已过期", dialogText(R.id.tv_title));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		next(LoginActivity.class);
		// Even with a valid login, userlogin clears it and starts the login screen.
		loginAs("13800000002", "other");
		s.onActivity("userlogin", null);
		assertFalse(UserManager.isLogin());
		next(LoginActivity.class);
	}
}
