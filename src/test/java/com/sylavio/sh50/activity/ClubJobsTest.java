/*
 * Drives the club screens in Robolectric: each test logs a user in, seeds clubs through the app's
 * own network calls, opens a screen with an intent, types and clicks, then checks the tip, the
 * success dialog, the next started intent and what the server now returns. Every step that reaches
 * the network is followed by waitFor, confirmed or ok from JobsTestCase before anything is
 * asserted. Tests that switch users depend on loginAs and UserManager setting who later calls act
 * as, so the order of the login steps matters.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.thirdparty.model.WebPageMsg;
import com.sylavio.sh50.widget.FlowLayout;
import com.sylavio.sh50.wxapi.WXEntryActivity;

public class ClubJobsTest extends JobsTestCase {

	/**
	 * Casts the found view to EditText, so the id must belong to an EditText on that activity or
	 * the cast throws ClassCastException.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void createAClubThenItsInvitePage() throws Exception {
		loginAs("13800000001", "Ann");
		// Seeds a club named Chess for the logged-in user, so submitting that same name on this
		// screen later draws a server refusal before the rename to Go.
		club("Chess");
		CreateOrgActivity a = open(CreateOrgActivity.class, null);
		FlowLayout tags = (FlowLayout) a.findViewById(R.id.flowlayout);
		// The tag layout fills only after the tags load; waiting for more than two children
		// guarantees that indexes 0 and 2, clicked below, exist.
		waitFor(() -> tags.getChildCount() > 2);
		type(a, R.id.commu_name, "Chess");
		type(a, R.id.commu_person_name, "Ann Wu");
		type(a, R.id.commu_introduce, "Chess on Sundays");
		// A count of 0 is rejected before any request is made, so the tip can be read at once
		// without waitFor.
		type(a, R.id.commu_person_count, "0");
		a.findViewById(R.id.commu_create_commit).performClick();
		assertEquals("社团人数不少得于0人", tip());

		type(a, R.id.commu_person_count, "40");
		// Two distinct tags are picked here, which is why the created Org later reports a tag list
		// of size 2.
		tags.getChildAt(0).performClick();
		tags.getChildAt(2).performClick();
		// Returns one file as the photo picker's result, which gives the single image counted in
		// the Org's image list.
		addCover(a, png("board.png"));
		a.findViewById(R.id.commu_create_commit).performClick();
		// The server refuses the name Chess because it was seeded above; that reply is
		// asynchronous, so the test waits for the tip instead of asserting it at once.
		waitFor(() -> tip().equals("社团名称已存在"));
		type(a, R.id.commu_name, "Go");
		a.findViewById(R.id.commu_create_commit).performClick();
		assertEquals(str(R.string.error_org_create_successed), confirmed());
		Intent share = next(a);
		assertEquals(CreateShareActivity.class.getName(), share.getComponent().getClassName());
		// The created club reaches the share screen as a Serializable Org under the key orgId, so
		// its fields can be checked without another request.
		Org org = (Org) share.getSerializableExtra("orgId");
		assertEquals("Go", org.getName());
		assertEquals("Ann Wu", org.getLeader_name());
		assertEquals(40, org.getMax_num());
		assertEquals(2, org.getTagList().size());
		assertEquals(1, org.getImgList().size());
		// Opens the share screen with the exact intent the create screen sent, checking that it
		// renders its success text from those extras.
		Activity shown = open(CreateShareActivity.class, share);
		assertEquals(str(R.string.desc_create_share_org_successed), text(shown, R.id.tv_create_share_success));
	}

	@Test
	public void editAClubLoadedFromTheServer() throws Exception {
		loginAs("13800000001", "Ann");
		Org org = club("Chess");
		WebViewActivity page = page("ClubDetail", org.getId());
		// The club page passes the operate action with the club id to onActivity, and the intent
		// it starts opens the edit screen.
		page.onActivity("cluboperate", "id=" + org.getId());
		EditOrgActivity e = open(EditOrgActivity.class, next(page));
		FlowLayout tags = (FlowLayout) e.findViewById(R.id.flowlayout);
		waitFor(() -> tags.getChildCount() > 2);
		assertEquals("Chess", text(e, R.id.commu_name));
		// club() seeds a maximum of 50, so the loaded form shows 50.
		assertEquals("50", text(e, R.id.commu_person_count));
		assertTrue(((CheckedTextView) tags.getChildAt(0)).isChecked());

		type(e, R.id.commu_introduce, "Chess and go");
		e.findViewById(R.id.commu_create_commit).performClick();
		assertEquals(str(R.string.error_org_edit_successed), confirmed());
		assertTrue(e.isFinishing());
		// Re-reading the club from the server confirms that the new description was saved and that
		// the untouched cover kept its URL.
		Org saved = ok(c -> NetApi.getOrgDetail(org.getId(), c));
		assertEquals("Chess and go", saved.getDescription());
		assertEquals(org.getImgList().get(0).getUrl(), saved.getImgList().get(0).getUrl());
	}

	@Test
	public void removingTheOldCoverOfAClubKeepsTheNewOne() throws Exception {
		loginAs("13800000001", "Ann");
		Org org = club("Chess");
		// Opens the edit screen directly, with the id passed as a string extra, instead of going
		// through the club page.
		EditOrgActivity e = open(EditOrgActivity.class, new Intent().putExtra("orgId", "" + org.getId()));
		waitFor(() -> ((FlowLayout) e.findViewById(R.id.flowlayout)).getChildCount() > 2);
		addCover(e, png("board.png"));
		GridView grid = (GridView) e.findViewById(R.id.grid_parking_space_photo);
		// The assertions below expect position 0 to hold the old cover loaded from the server. Its
		// delete button asks for confirmation in a dialog, and the dialog's left button is tapped
		// next.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_delete).performClick();
		tap(dialog(), R.id.tv_left);
		e.findViewById(R.id.commu_create_commit).performClick();
		assertEquals(str(R.string.error_org_edit_successed), confirmed());
		Org saved = ok(c -> NetApi.getOrgDetail(org.getId(), c));
		assertEquals(1, saved.getImgList().size());
		// Exactly one image remains and its URL differs from the old one, so the image that was
		// kept is the newly added cover.
		assertNotEquals(org.getImgList().get(0).getUrl(), saved.getImgList().get(0).getUrl());
	}

	@Test
	public void submittingAClubThatFailedToLoadAsksForTags() throws Exception {
		loginAs("13800000001", "Ann");
		// Id 999 matches no seeded club, so the load fails; waiting for the dialog to close makes
		// sure that failure has been handled first.
		EditOrgActivity e = open(EditOrgActivity.class, new Intent().putExtra("orgId", "999"));
		waitFor(() -> !dialog().isShowing());
		type(e, R.id.commu_name, "Chess");
		type(e, R.id.commu_person_name, "Ann Wu");
		type(e, R.id.commu_introduce, "Chess on Sundays");
		type(e, R.id.commu_person_count, "40");
		e.findViewById(R.id.commu_create_commit).performClick();
		// Because the load failed, no tags were offered or picked, so validation stops at the tag
		// check even though every text field is filled.
		assertEquals("请选择社团标签", tip());
	}

	@Test
	public void leaveAClubAndDismissMyClub() throws Exception {
		// Ann is kept so that she can be made the current user again later without a new login.
		User ann = loginAs("13800000001", "Ann");
		Org org = club("Chess");
		loginAs("13800000002", "Cat");
		ok(c -> NetApi.joinClub(org.getId(), c));

		WebViewActivity page = page("ClubDetail", org.getId());
		// isSelf=0 marks the viewer as a non-owner member, whose menu has the leave item at
		// position 1.
		page.onParams("Chess", "mode=1&isSelf=0&isshare=0");
		menu(page, 1, "退出社团");
		tap(dialog(), R.id.tv_left);
		assertEquals(str(R.string.error_org_exit_successed), confirmed());
		// A second leave through the API is refused, which proves the first leave reached the
		// server.
		assertEquals("您不是该社团成员", refusal(c -> NetApi.leaveClub(org.getId(), c)));

		UserManager.getInstance().addUser(ann);
		WebViewActivity own = page("ClubDetail", org.getId());
		// isSelf=1 gives the owner's menu, with the dismiss item at position 0.
		own.onParams("Chess", "mode=1&isSelf=1&isshare=0");
		menu(own, 0, "解散社团");
		Dialog reason = dialog();
		((EditText) reason.findViewById(R.id.et_cral_album)).setText("Moving away");
		tap(reason, R.id.tv_cral_left);
		assertEquals(str(R.string.error_org_cancel_successed), confirmed());
		assertTrue(own.isFinishing());
		// After the dismissal the detail call fails, showing that the club is gone on the server.
		assertEquals("社团不存在或已解散", refusal(c -> NetApi.getOrgDetail(org.getId(), c)));
	}

	@Test
	public void inviteThroughWeChatThenTheNewClubPageOpens() throws Exception {
		loginAs("13800000001", "Ann");
		Org org = club("Chess");
		File cover = png("board.png");
		// Builds the share screen's extras directly: a true type flag, the cover file as
		// imagePath, and the Org itself.
		CreateShareActivity s = open(CreateShareActivity.class, new Intent().putExtra("type", true)
				.putExtra("imagePath", cover).putExtra("orgId", org));
		s.findViewById(R.id.btn_create_share_invite).performClick();
		Intent send = next(s);
		assertEquals(4, send.getIntExtra("shareType", 0));
		assertEquals("邀请您加入【Chess】", ((WebPageMsg) send.getParcelableExtra("webPageMsg")).getTitle());
		open(ShareResponseActivity.class, send);

		// The follow-up intent is read from the application's queue of started activities, not
		// from one activity's queue.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		open(WXEntryActivity.class, answer);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		// Idling the main looper after the toast lets the share screen act on the success result:
		// it opens the club's detail page with the id as param1, then finishes.
		ShadowLooper.idleMainLooper();
		Intent detail = next(s);
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("ClubDetail", detail.getStringExtra("pageName"));
		assertEquals(String.valueOf(org.getId()), detail.getStringExtra("param1"));
		assertTrue(s.isFinishing());
	}
}
