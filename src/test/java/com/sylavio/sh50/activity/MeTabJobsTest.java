/*
 * Tests the me tab of the main screen, built with the ISRELOGIN flag: its header counters and red
 * dots as the server reports them, the clearing of tips when sub-screens return, surviving a
 * teardown before the counters arrive, the shortcut targets, and the photo management lists. Data
 * is seeded with raw server calls, for one or two users, before the screen is built. texts joins
 * the texts of the shown views with spaces and writes a dash for each hidden one, so a single
 * string can compare a whole row of bubbles.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.R;
import com.sylavio.sh50.fragment.PicsManageActivityFragment;
import com.sylavio.sh50.fragment.PicsManageSocietyFragment;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;

public class MeTabJobsTest extends AppTestCase {

	private static final String ME = "13800000001", OTHER = "13800000002";

	private static MainActivity meTab() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ISRELOGIN", true)).setup().get();
	}

	/** The texts of these views, "-" for a hidden one. */
	private static String texts(Activity a, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			TextView v = (TextView) a.findViewById(id);
			// Visibility and text are checked together; for example, three views showing 2, then
			// hidden, then 0 give "2 - 0".
			out.append(out.length() > 0 ? " " : "").append(v.getVisibility() == View.VISIBLE ? v.getText() : "-");
		}
		return out.toString();
	}

	@Test
	public void headerCountersAndRedDotsFromTheServerAndTipsClearedOnReturn() throws Exception {
		String me = loginAs(ME, "老王").getToken();
		server.addUser(OTHER, "123456", "小李");
		String other = server.tokenFor(OTHER);
		long myClub = id(call(me, "user/clubAdd", "name", "老王团"));
		call(other, "user/joinClub/" + myClub);
		long otherClub = id(call(other, "user/clubAdd", "name", "小李团"));
		call(me, "user/joinClub/" + otherClub);
		call(other, "user/dismissClub", "club_id", "" + otherClub, "reason", "散了");
		long myAct = id(call(me, "user/activityAdd", "title", "老王的活动", "grab_order", "2"));
		call(other, "activity/cuserApply/" + myAct, "name", "小李", "age_range", "50");
		long otherAct = id(call(other, "user/activityAdd", "title", "小李的活动", "grab_order", "2"));
		call(me, "activity/cuserApply/" + otherAct, "name", "老王", "age_range", "60");
		call(other, "user/deleteActivity/" + otherAct, "dismiss_reason", "下雨");
		call(other, "home/fans", "cuser_id", "" + server.user(ME).id);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("ISRELOGIN", true)).setup();
		MainActivity main = controller.get();
		int[] dots = {R.id.bubble_message_alert, R.id.bubble_message_canyu, R.id.bubble_message_guanli,
				R.id.bubble_message_baoming, R.id.bubble_message_faqi, R.id.bubble_message_tuanyuanshenhe};
		assertEquals("老王", texts(main, R.id.user_name));
		// The counters load asynchronously; the test waits until the fans count shows 1 before it
		// reads the rest.
		waitFor(() -> texts(main, R.id.funs_num).equals("1"));
		// The first dot reads 2, the next four read 1, the last is hidden, and the attention count
		// is 0.
		assertEquals("2 1 1 1 1 - 0", texts(main, dots) + " " + texts(main, R.id.attention_num));
		assertEquals(View.VISIBLE, main.getMessageTabMe().getVisibility());

		for (int id : new int[] {R.id.i_signed_ll, R.id.i_launch_ll, R.id.i_takepart_in_ll, R.id.i_manage_ll, R.id.i_message_rl}) {
			Intent opened = MainJobsTest.clickAndGetStarted(main, id);
			// Each shortcut's screen is answered with RESULT_OK as if it had returned; these
			// returns are what should clear the tips.
			shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
		}
		waitFor(() -> texts(main, R.id.bubble_message_alert).equals("-"));
		// Also waits until the server's index reports zero across all five tip counts, so the
		// clearing reached the server and not just the views.
		waitFor(() -> {
			JsonObject bubble = call(me, "user/index").getAsJsonObject();
			int tips = 0;
			for (String tip : new String[] {"unReadMailNum", "myJoinClubTipNum", "myCreateClubTipNum", "myApplyTipNum",
					"myStartedActivityTipNum"}) {
				tips += bubble.get(tip).getAsInt();
			}
			return tips == 0;
		});
		// Pausing and resuming loads the counters again, after which the me-tab marker is gone and
		// every dot is hidden.
		controller.pause().resume();
		waitFor(() -> main.getMessageTabMe().getVisibility() == View.GONE);
		assertEquals("- - - - - -", texts(main, dots));
	}

	@Test
	public void leavingTheScreenBeforeTheCountersArriveIsNoCrash() throws Exception {
		loginAs(ME, "老王");
		server.addUser(OTHER, "123456", "小李");
		call(server.tokenFor(OTHER), "home/fans", "cuser_id", "" + server.user(ME).id);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("ISRELOGIN", true)).setup();
		TextView fans = (TextView) controller.get().findViewById(R.id.funs_num);
		waitFor(() -> fans.getText().toString().equals("1"));

		server.addUser("13800000003", "123456", "小张");
		call(server.tokenFor("13800000003"), "home/fans", "cuser_id", "" + server.user(ME).id);
		// back on the screen, and gone again before the new counters come
		controller.pause().resume().pause().stop().destroy();
		// The screen is destroyed before the new counters arrive; the late reply still sets the
		// held TextView to 2 without crashing.
		waitFor(() -> fans.getText().toString().equals("2"));
	}

	@Test
	public void shortcutsOpenTheirScreensAndPagesOrLoginWhenLoggedOut() {
		MainActivity guest = meTab();
		// While logged out, the message shortcut leads to login with ISRELOGIN set and finishes
		// the main screen.
		Intent login = MainJobsTest.clickAndGetStarted(guest, R.id.i_message_rl);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("ISRELOGIN", false) && guest.isFinishing());

		loginAs(ME, "老王");
		MainActivity main = meTab();
		int[] ids = {R.id.my_head_portrait, R.id.head_portrait_ll, R.id.i_message_rl, R.id.gallery_ll, R.id.attention_ll,
				R.id.funs_ll, R.id.i_signed_ll, R.id.i_launch_ll, R.id.sign_list_ll, R.id.create_activity_ll,
				R.id.i_takepart_in_ll, R.id.i_manage_ll, R.id.org_list_ll, R.id.create_org_ll, R.id.photo_manage,
				R.id.my_wealth, R.id.my_order, R.id.my_settings, R.id.user_name};
		// Parallel to ids: a target is the pageName extra for web pages, or else the started
		// class's short name with ".activity." removed, so .activity.CreateOrgActivity becomes
		// CreateOrgActivity.
		String[] targets = {"MyHome", "MyHome", "MyNotice", "PhotoPersonalActivity", "MyFavorite", "MyFans",
				"MyActList_join", "MyActList_create", "MyActList_member", "CreateActActivity", "MyClubList_join",
				"MyClubList_create", "MyClubList_member", "CreateOrgActivity", "PicsManageActivity", "MyFortune", "MyOrder",
				"SettingsActivity", "SettingsActivity"};
		for (int i = 0; i < ids.length; i++) {
			Intent opened = MainJobsTest.clickAndGetStarted(main, ids[i]);
			String page = opened.getStringExtra("pageName");
			assertEquals(targets[i], page != null ? page : opened.getComponent().getShortClassName().replace(".activity.", ""));
		}
	}

	@Test
	public void photoManagementListsMyActivitiesAndClubsAndOpensTheirAlbums() throws Exception {
		String me = loginAs(ME, "老王").getToken();
		long club = id(call(me, "user/clubAdd", "name", "老王团"));
		// The activity is tied to the club, so each photo list holds exactly one entry.
		long act = id(call(me, "user/activityAdd", "title", "老王的活动", "club_id", "" + club));
		PicsManageActivity pics = Robolectric.buildActivity(PicsManageActivity.class,
				MainJobsTest.clickAndGetStarted(meTab(), R.id.photo_manage)).setup().get();
		// Each row gives the fragment class to find, the album screen expected, and the title and
		// id that screen must receive.
		Object[][] pages = {{PicsManageActivityFragment.class, AlbumActListActivity.class, "老王的活动", act},
				{PicsManageSocietyFragment.class, AlbumOrgListActivity.class, "老王团", club}};
		for (Object[] page : pages) {
			Fragment f = null;
			for (Fragment each : pics.getSupportFragmentManager().getFragments()) {
				// Keeps the last fragment whose class matches exactly; f stays null if none
				// matches.
				f = page[0].equals(each.getClass()) ? each : f;
			}
			GridView grid = (GridView) ((PullToRefreshLayout) f.getView().findViewById(R.id.refresh_view)).getPullableView();
			// The grid may have no adapter until the list loads, so the adapter is checked for
			// null before its count.
			waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
			View item = grid.getAdapter().getView(0, null, grid);
			grid.performItemClick(item, 0, 0);
			Intent album = shadowOf(pics).getNextStartedActivity();
			assertEquals(((Class<?>) page[1]).getName(), album.getComponent().getClassName());
			assertEquals(page[2], album.getStringExtra("albumlist_original_title"));
			assertEquals(page[3], album.getLongExtra("albumlist_original_id", 0));
		}
	}
}
