/*
 * Drives the event screens end to end under Robolectric: creating, editing, failing to load,
 * choosing who may apply, applying as a person or a club, cancelling, and posting notices. Each
 * test seeds data through the inherited helpers and clicks real views. It then checks the outcome
 * on screen and again through NetApi reads. The logged-in user is held in the UserManager
 * singleton and swapped mid-test by loginAs, clearUser or addUser, so the order of steps inside a
 * test decides whose request reaches the server. Detail pages are stood in for by calling
 * onActivity or onParams on a WebViewActivity, then opening the intent it started.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.LastPersonApply;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.common.PromptDialog;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.widget.FlowLayout;

/**
 * Every test here runs with the user state left by its own loginAs calls, never relying on another
 * test's data.
 */
public class ActJobsTest extends JobsTestCase {

	/**
	 * Replaces the text in one step through setText, so no key events are sent; a
	 * ClassCastException follows if the id names a view that is not an EditText.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Hands answer the row to tap, a step that sets the picker, and the confirm button to press.
	 */
	static void pickDay(Activity a, int row, int day) throws Exception {
		// DatePicker months are zero-based, so 5 is June of 2030. In the create test, days 1 to 4
		// give four strictly rising dates, which the ordering assertion there depends on.
		answer(a, row, p -> ((DatePicker) p.findViewById(R.id.date_picker_datePicker)).updateDate(2030, 5, day),
				R.id.btn_date_picker_confim);
	}

	/**
	 * Reads the "url" argument of the fragment in layout_container. It throws if no fragment is
	 * attached or the fragment has no arguments.
	 */
	static String url(WebViewActivity page) {
		return page.getSupportFragmentManager().findFragmentById(R.id.layout_container).getArguments().getString("url");
	}

	/**
	 * A user with no club gets a shortcut to club creation instead of the form. A user with a club
	 * must fill the title first, and a full form yields an Act that is passed to the share screen.
	 */
	@Test
	public void createAnActivityOrFirstAClub() throws Exception {
		loginAs("13800000009", "Bob");
		CreateActActivity none = open(CreateActActivity.class, null);
		waitFor(() -> none.findViewById(R.id.layout_create_club_no).getVisibility() == View.VISIBLE);
		none.findViewById(R.id.btn_club_create).performClick();
		assertEquals(CreateOrgActivity.class.getName(), next(none).getComponent().getClassName());

		loginAs("13800000001", "Ann");
		Org club = club("Walkers");
		CreateActActivity a = open(CreateActActivity.class, null);
		FlowLayout clubs = (FlowLayout) a.findViewById(R.id.lauch_org_flowlayout);
		FlowLayout tags = (FlowLayout) a.findViewById(R.id.act_org_flowlayout);
		// Clicking before the club and tag chips arrive would send a form with nothing to pick, so
		// the test waits for one club and more than two tags.
		waitFor(() -> clubs.getChildCount() == 1 && tags.getChildCount() > 2);
		a.findViewById(R.id.act_send_btn).performClick();
		assertEquals("请填写活动标题", tip());

		type(a, R.id.fill_act_title, "Morning walk");
		type(a, R.id.fill_act_place, "Lake park");
		type(a, R.id.fill_act_description, "Slow walk round the lake");
		type(a, R.id.fill_persons_num, "30");
		pickDay(a, R.id.act_apply_start_time, 1);
		pickDay(a, R.id.act_apply_end_time, 2);
		pickDay(a, R.id.act_start_time, 3);
		pickDay(a, R.id.act_end_time, 4);
		// Opens the apply-object chooser, does nothing inside the picker step, then taps the
		// individual option and confirms.
		answer(a, R.id.act_apply_person, p -> { }, R.id.only_seperate_rt, R.id.sure_tv);
		assertEquals("面向个人", text(a, R.id.act_apply_person_tv));
		clubs.getChildAt(0).performClick();
		tags.getChildAt(1).performClick();
		addCover(a, png("lake.png"));
		a.findViewById(R.id.act_send_btn).performClick();

		assertEquals(str(R.string.error_act_create_successed), confirmed());
		Intent share = next(a);
		assertEquals(CreateShareActivity.class.getName(), share.getComponent().getClassName());
		// The extra named "actId" carries the whole serialized Act, not an id, so the fields below
		// can be checked without a server round trip.
		Act act = (Act) share.getSerializableExtra("actId");
		assertEquals("Morning walk", act.getName());
		assertEquals(club.getId(), act.getClub_id());
		// Apply type 2 is the individual choice made at the chooser above.
		assertEquals(2, act.getApply_type());
		assertEquals(30, act.getLimit_num());
		assertTrue(act.getApply_start_time() < act.getApply_end_time() && act.getApply_end_time() < act.getStart_time()
				&& act.getStart_time() < act.getEnd_time());
		// The tag chip at child index 1 is saved as the tag with id 2.
		assertEquals(2L, act.getTag_list().get(0).getId());
		assertEquals(1, act.getImg_list().size());
		Activity shown = open(CreateShareActivity.class, share);
		assertEquals(str(R.string.desc_create_share_act_successed), text(shown, R.id.tv_create_share_success));
	}

	/**
	 * An edit screen reached from the detail page loads the server copy. Changing only the title
	 * must leave the other loaded fields, such as the start time and cover image, as they were.
	 */
	@Test
	public void editAnActivityLoadedFromTheServer() throws Exception {
		loginAs("13800000001", "Ann");
		Act act = act(club("Walkers").getId(), 2);
		WebViewActivity page = page("ActivityDetail", act.getId());
		page.onActivity("activityoperate", "id=" + act.getId());
		EditActActivity e = open(EditActActivity.class, next(page));
		FlowLayout tags = (FlowLayout) e.findViewById(R.id.act_org_flowlayout);
		// The edit screen fills from the network, so the test waits both for the tag chips and for
		// the title seeded by act().
		waitFor(() -> tags.getChildCount() > 2 && text(e, R.id.fill_act_title).equals("Walk"));
		assertEquals("Park", text(e, R.id.fill_act_place));
		assertEquals("20", text(e, R.id.fill_persons_num));
		// The event's existing tag must show as already checked among the loaded chips.
		assertTrue(((CheckedTextView) tags.getChildAt(1)).isChecked());

		type(e, R.id.fill_act_title, "Long walk");
		e.findViewById(R.id.act_send_btn).performClick();
		assertEquals(str(R.string.error_act_edit_successed), confirmed());
		assertTrue(e.isFinishing());
		// Reads the event back from the server to prove the edit was saved, not just shown.
		Act saved = ok(c -> NetApi.getActDetail(act.getId(), c));
		assertEquals("Long walk", saved.getName());
		assertEquals(act.getStart_time(), saved.getStart_time());
		assertEquals(act.getImg_list().get(0).getUrl(), saved.getImg_list().get(0).getUrl());
	}

	/**
	 * An event id with no server record must end in the server's toast, with the loading dialog no
	 * longer showing.
	 */
	@Test
	public void anActivityThatFailedToLoadSaysWhy() throws Exception {
		loginAs("13800000001", "Ann");
		open(EditActActivity.class, new Intent().putExtra("actId", "999"));
		waitFor(() -> "活动不存在或已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog().isShowing());
	}

	/**
	 * A choice made in the chooser must survive a pause, stop and restart of the same instance.
	 */
	@Test
	public void theApplyObjectChosenStaysAfterLeavingTheApp() {
		ActivityController<ApplyObjectDialogActivity> c = Robolectric.buildActivity(ApplyObjectDialogActivity.class,
				new Intent().putExtra("person", 2)).setup();
		c.get().findViewById(R.id.only_team_rt).performClick();
		// Runs the full background-and-return cycle without recreating the activity, so only state
		// kept in the instance carries the choice.
		c.pause().stop().restart().start().resume();
		c.get().findViewById(R.id.sure_tv).performClick();
		// Started with person 2 and switched to the team option, the result must carry 1.
		assertEquals(1, shadowOf(c.get()).getResultIntent().getIntExtra("person", 0));
	}

	/**
	 * Both the create and edit screens are opened with no intent, so neither has an event to load.
	 */
	@Test
	public void aLongDescriptionLeavesThePlaceAsTyped() throws Exception {
		loginAs("13800000001", "Ann");
		// Builds 400 copies of one character by replacing every NUL in a fresh char array.
		String des = new String(new char[400]).replace('\0', '走');
		for (Class<? extends Activity> screen : Arrays.asList(CreateActActivity.class, EditActActivity.class)) {
			Activity a = open(screen, null);
			type(a, R.id.fill_act_place, "北门广场");
			type(a, R.id.fill_act_description, des);
			// The screen's simple name is the assertion message, so a failure names which of the
			// two screens broke.
			assertEquals(screen.getSimpleName(), "北门广场", text(a, R.id.fill_act_place));
			assertEquals(400, text(a, R.id.fill_act_description).length());
		}
	}

	/**
	 * A logged-in applicant sees no phone row and applies with name and age only. A logged-out
	 * applicant must verify a phone by captcha, which also logs them in and reloads the detail
	 * page with their token.
	 */
	@Test
	public void applyAsAPersonLoggedInAndLoggedOut() throws Exception {
		loginAs("13800000001", "Ann");
		Act act = act(club("Walkers").getId(), 2);
		// The same join query is reused after logout, so both paths target the one individual-type
		// event.
		String join = "id=" + act.getId() + "&type=2";

		loginAs("13800000002", "Cat");
		WebViewActivity page = page("ActivityDetail", act.getId());
		page.onActivity("joinactivity", join);
		ActApplyPersonalActivity in = open(ActApplyPersonalActivity.class, next(page));
		assertEquals(View.GONE, in.findViewById(R.id.layout_phonenumber).getVisibility());
		type(in, R.id.et_name, "Cat Lee");
		// The third age option is expected to be stored as the age range "50".
		in.findViewById(R.id.ctv_age3).performClick();
		in.findViewById(R.id.btn_commit).performClick();
		waitFor(in::isFinishing);
		LastPersonApply last = ok(c -> NetApi.getLastCuserApply(c));
		assertEquals("Cat Lee", last.getName());
		assertEquals("50", last.getAge_range());

		UserManager.getInstance().clearUser();
		WebViewActivity out = page("ActivityDetail", act.getId());
		out.onActivity("joinactivity", join);
		Intent req = next(out);
		ActApplyPersonalActivity apply = open(ActApplyPersonalActivity.class, req);
		type(apply, R.id.et_name, "Dan");
		type(apply, R.id.et_phonenumber, "13800000003");
		apply.findViewById(R.id.ctv_age2).performClick();
		apply.findViewById(R.id.bt_get_phone_auth_code).performClick();
		// The captcha is sent asynchronously, so the test polls the server until one exists for
		// that number.
		waitFor(() -> server.lastCaptcha("13800000003") != null);
		type(apply, R.id.et_phone_auth_code, server.lastCaptcha("13800000003"));
		apply.findViewById(R.id.btn_commit).performClick();
		waitFor(apply::isFinishing);
		// Result code 203 is what the detail page receives below to know the applicant logged in
		// during the application.
		assertEquals(203, shadowOf(apply).getResultCode());
		waitFor(() -> UserManager.getInstance().getUser() != null
				&& "13800000003".equals(UserManager.getInstance().getUser().getUsername()));
		// Replays the result onto the detail page by hand, because the two activities are not
		// linked under Robolectric.
		shadowOf(out).receiveResult(req, 203, null);
		// Runs the work posted by the result handler so the reloaded URL is readable.
		ShadowLooper.idleMainLooper();
		String token = UserManager.getInstance().getAuthCode();
		assertTrue(url(out).endsWith("token=" + token));
		assertEquals("Dan", ((LastPersonApply) ok(c -> NetApi.getLastCuserApply(c))).getName());
	}

	/**
	 * With an earlier club application on record, the club form opens prefilled with that club,
	 * name and phone, and submitting it applies that club to the second event.
	 */
	@Test
	public void applyForMyClubWithTheLastApplicationPrefilled() throws Exception {
		loginAs("13800000001", "Ann");
		long club = club("Walkers").getId();
		Act first = act(club, 1), second = act(club, 1);

		loginAs("13800000002", "Cat");
		club("Chess");
		Org choir = club("Choir");
		// Applies Choir to the first event so it becomes the last application used for prefilling.
		ok(c -> NetApi.applyForOrg(first.getId(), choir.getId(), "Cat Lee", "13800000002", c));
		WebViewActivity page = page("ActivityDetail", second.getId());
		page.onActivity("joinactivity", "id=" + second.getId() + "&type=1");
		ActApplyClubActivity a = open(ActApplyClubActivity.class, next(page));
		// Waiting on the club name covers the async load of the last application, after which the
		// other prefilled fields are checked without waiting.
		waitFor(() -> text(a, R.id.tv_select_club_name).equals("Choir"));
		assertEquals("Cat Lee", text(a, R.id.et_club_owner_name));
		assertEquals("13800000002", text(a, R.id.et_club_owner_phonenumber));
		a.findViewById(R.id.btn_commit).performClick();
		waitFor(a::isFinishing);
		List<Org> applied = ok(c -> NetApi.getApplyOrgListForSelf(second.getId(), c));
		assertEquals(1, applied.size());
		assertEquals(choir.getId(), applied.get(0).getId());
	}

	/**
	 * If the last application cannot be fetched, the form must still appear and let the user pick
	 * a club by hand.
	 */
	@Test
	public void aClubCanBePickedWhenTheLastApplicationFailsToLoad() throws Exception {
		loginAs("13800000001", "Ann");
		Act act = act(club("Walkers").getId(), 1);
		loginAs("13800000002", "Cat");
		Org chess = club("Chess");
		// Only create() runs here, so the network can be cut before start and resume send their
		// requests.
		ActivityController<ActApplyClubActivity> c = Robolectric.buildActivity(ActApplyClubActivity.class,
				new Intent().putExtra("actId", "" + act.getId())).create();
		// the club list is on its way; the last application is asked for with the network gone
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be restored once the failed fetch has happened.
		android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ActApplyClubActivity a = c.start().resume().visible().get();
		// The main layout showing proves the screen recovered from the failed request instead of
		// staying blank.
		waitFor(() -> a.findViewById(R.id.layout_main2).getVisibility() == View.VISIBLE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		a.findViewById(R.id.tv_select_club).performClick();
		// Cat owns one club, so choice 0 is Chess.
		choose(0);
		assertEquals("Chess", text(a, R.id.tv_select_club_name));
		type(a, R.id.et_club_owner_name, "Cat Lee");
		type(a, R.id.et_club_owner_phonenumber, "13800000002");
		a.findViewById(R.id.btn_commit).performClick();
		waitFor(a::isFinishing);
		List<Org> applied = ok(cb -> NetApi.getApplyOrgListForSelf(act.getId(), cb));
		assertEquals(chess.getId(), applied.get(0).getId());
	}

	/**
	 * Walks one applicant through withdrawing a personal application and a club entry, then
	 * switches back to the owner to cancel the whole event. Each action is confirmed on screen and
	 * by a server refusal or empty list.
	 */
	@Test
	public void cancelMyApplicationWithdrawMyClubCancelMyActivity() throws Exception {
		// The returned user is kept so addUser can restore Ann as owner at the end without a new
		// login.
		User ann = loginAs("13800000001", "Ann");
		long club = club("Walkers").getId();
		Act forPeople = act(club, 2), forClubs = act(club, 1);
		loginAs("13800000002", "Cat");
		long chess = club("Chess").getId();
		ok(c -> NetApi.apply(forPeople.getId(), "Cat", "50", c));
		ok(c -> NetApi.applyForOrg(forClubs.getId(), chess, "Cat", "13800000002", c));

		WebViewActivity page = page("ActivityDetail", forPeople.getId());
		// The flags in the params string decide which menu items the page offers; here they make
		// item 2 the cancel-application entry.
		page.onParams("Walk", "iscancel=0&iscancelapply=0&type=2&isSelf=0&isshare=1");
		menu(page, 2, "取消报名");
		tap(dialog(), R.id.tv_left);
		assertEquals(str(R.string.error_act_exit_successed_personal), confirmed());
		// After cancelling, the server refuses a second cancel, which proves the first one landed.
		assertEquals("您没有报名该活动", refusal(c -> NetApi.cancelApply(forPeople.getId(), c)));

		WebViewActivity clubPage = page("ActivityDetail", forClubs.getId());
		clubPage.onParams("Walk", "iscancel=0&iscancelapply=1&type=1&isSelf=0&isshare=1");
		menu(clubPage, 2, "退出活动");
		android.app.Dialog list = dialog();
		// The list dialog fills from the network; waiting for exactly one entry means Chess is the
		// only club to withdraw.
		waitFor(() -> ((android.widget.ListView) list.findViewById(R.id.listview_cancel_act_list)).getAdapter().getCount() == 1);
		tap(list, R.id.tv_cral_left);
		tap(dialog(), R.id.tv_left);
		assertEquals(str(R.string.error_act_exit_successed), confirmed());
		// No club is left applied to the club-type event after withdrawal.
		assertEquals(0, ((List<?>) ok(c -> NetApi.getApplyOrgListForSelf(forClubs.getId(), c))).size());

		UserManager.getInstance().addUser(ann);
		WebViewActivity own = page("ActivityDetail", forPeople.getId());
		// isSelf=1 marks the viewer as owner, which is expected to put cancel-event at menu index
		// 0.
		own.onParams("Walk", "iscancel=1&isSelf=1&isshare=0");
		menu(own, 0, "取消活动");
		android.app.Dialog reason = dialog();
		((EditText) reason.findViewById(R.id.et_cral_album)).setText("Rain");
		tap(reason, R.id.tv_cral_left);
		assertEquals(str(R.string.error_act_cancel_successed), confirmed());
		assertTrue(own.isFinishing());
		// A cancelled event is reported by the server as missing or cancelled, the same message as
		// a wrong id.
		assertEquals("活动不存在或已取消", refusal(c -> NetApi.getActDetail(forPeople.getId(), c)));
	}

	/**
	 * An activity notice must have an event chosen before sending. A club notice lists the user's
	 * clubs, and the first choice there is expected to be Walkers even though Chess was created
	 * first.
	 */
	@Test
	public void postAnActivityNoticeAndAClubNoticeChosenWithThePicker() throws Exception {
		loginAs("13800000001", "Ann");
		club("Chess");
		Org walkers = club("Walkers");
		Act act = act(walkers.getId(), 2);
		WebViewActivity page = page("ActivityDetail", act.getId());

		page.onActivity("createactivitynotice", "");
		PostNoticeActivity n = open(PostNoticeActivity.class, next(page));
		// One chip stands for Ann's single event; sending before choosing it must give the tip.
		waitFor(() -> ((FlowLayout) n.findViewById(R.id.notice_flowlayout)).getChildCount() == 1);
		type(n, R.id.notice_tag_et, "Bring water");
		n.findViewById(R.id.notice_send_btn).performClick();
		assertEquals("请选择活动", tip());
		n.findViewById(R.id.notice_type).performClick();
		choose(0);
		assertEquals("Walk", text(n, R.id.notice_club_name));
		n.findViewById(R.id.show_only_team_member_rt).performClick();
		n.findViewById(R.id.notice_send_btn).performClick();
		waitFor(n::isFinishing);

		page.onActivity("createclubnotice", "");
		PostNoticeActivity c = open(PostNoticeActivity.class, next(page));
		// Two chips match Ann's two clubs.
		waitFor(() -> ((FlowLayout) c.findViewById(R.id.notice_flowlayout)).getChildCount() == 2);
		c.findViewById(R.id.notice_type).performClick();
		choose(0);
		assertEquals("Walkers", text(c, R.id.notice_club_name));
		type(c, R.id.notice_tag_et, "Meeting on Friday");
		c.findViewById(R.id.notice_send_btn).performClick();
		assertEquals(str(R.string.error_post_successed), confirmed());
		assertTrue(c.isFinishing());
	}

	/**
	 * A server refusal appears in a PromptDialog with a failure title and the server's own text. A
	 * wrong captcha keeps the application open and leaves the user logged out.
	 */
	@Test
	public void refusalsShowTheServersMessage() throws Exception {
		loginAs("13800000001", "Ann");
		Act act = act(club("Walkers").getId(), 2);
		WebViewActivity page = page("ActivityDetail", act.getId());
		page.onParams("Walk", "iscancel=0&iscancelapply=0&type=2&isSelf=0&isshare=1");
		menu(page, 2, "取消报名");
		tap(dialog(), R.id.tv_left);
		// Waits until the visible dialog is a showing PromptDialog, since another dialog may be
		// current while the request runs.
		waitFor(() -> dialog() instanceof PromptDialog && dialog().isShowing());
		assertEquals("操作失败！", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
		assertEquals("您没有报名该活动", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());

		UserManager.getInstance().clearUser();
		page.onActivity("joinactivity", "id=" + act.getId() + "&type=2");
		ActApplyPersonalActivity apply = open(ActApplyPersonalActivity.class, next(page));
		type(apply, R.id.et_name, "Dan");
		type(apply, R.id.et_phonenumber, "13800000003");
		apply.findViewById(R.id.ctv_age2).performClick();
		// No captcha was requested for this number, so the typed code cannot match.
		type(apply, R.id.et_phone_auth_code, "123456");
		apply.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> tip().equals("验证码错误"));
		assertFalse(apply.isFinishing());
		assertFalse(UserManager.isLogin());
	}
}
