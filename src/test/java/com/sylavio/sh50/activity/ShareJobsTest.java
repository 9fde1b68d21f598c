/*
 * Checks sharing of clubs and activities from their detail pages and from invite actions a page
 * script triggers. Each test logs in, creates the club or activity on the server with a cover,
 * opens its WebViewActivity page and uses the owner menu to show the share panel. Tapping a target
 * leads to ShareResponseActivity being started with a share type and a WebPageMsg carrying title,
 * URL and cover bitmap. The tests then build that activity, plus WXEntryActivity for WeChat or the
 * Weibo SDK reply, and check the toast, the panel closing, or, when the cover cannot load, that no
 * share starts.
 */
package com.sylavio.sh50.activity;

import static com.sylavio.sh50.activity.WebViewJobsTest.latestPopup;
import static com.sylavio.sh50.activity.WebViewJobsTest.next;
import static com.sylavio.sh50.activity.WebViewJobsTest.open;
import static com.sylavio.sh50.activity.WebViewJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.thirdparty.model.WebPageMsg;
import com.sylavio.sh50.wxapi.WXEntryActivity;

/** Sharing a club or an activity: WeChat friend, WeChat Moments, Weibo, and the invite from inside a page. */
public class ShareJobsTest extends AppTestCase {

	/**
	 * Token of the account the current test logged in; create posts with it.
	 */
	private String token;

	/** Posts a club or an activity with a cover to the server, as its owner's app does; returns its id. */
	private long create(String path, String... fields) throws Exception {
		// Object[].class makes the copy an Object array, since a File cannot be stored in the
		// String array passed in. Two fields, name and description, become four values followed by
		// the file key and the cover PNG.
		Object[] kv = Arrays.copyOf(fields, fields.length + 2, Object[].class);
		kv[fields.length] = "file";
		kv[fields.length + 1] = png("cover.png");
		return id(call(token, path, kv));
	}

	/** Taps a target on the share panel. */
	private static Intent shareTo(int target) throws Exception {
		latestPopup().getContentView().findViewById(target).performClick();
		return waitForShare();
	}

	/** Waits for the share's server call and cover image, then for ShareResponseActivity to be started. */
	private static Intent waitForShare() throws Exception {
		final Intent[] started = new Intent[1];
		// The one-element array keeps the intent the lambda dequeued; getNextStartedActivity
		// removes it from the queue, so a second call would not return it again.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(ShareResponseActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private static void assertMessage(Intent share, int type, String title, String url) {
		// The tests expect 4 for a WeChat friend, 5 for Moments and 3 for Weibo; an absent extra
		// reads as 0.
		assertEquals(type, share.getIntExtra("shareType", 0));
		WebPageMsg msg = share.getParcelableExtra("webPageMsg");
		assertEquals(title, msg.getTitle());
		assertEquals(url, msg.getUrl());
		// A non-null bitmap shows the cover was loaded before the share screen started.
		assertNotNull(msg.getBitmap());
	}

	@Test
	public void clubToWeChatFriendComesBackThroughWXEntryWhoseBroadcastClosesThePanel() throws Exception {
		token = loginAs("13800000001", "me").getToken();
		long club = create("user/clubAdd", "name", "书法社", "description", "一起写字");
		WebViewActivity a = open("ClubDetail", String.valueOf(club));
		// isSelf=1 and isshare=1 give the owner's menu; item 0 of it opens the share panel.
		a.onParams("书法社", "isSelf=1&isshare=1");
		pick(a, R.array.menu_club_detail_owner, 0);
		SharePopupView panel = (SharePopupView) latestPopup();
		assertTrue(panel.isShowing());

		Intent share = shareTo(R.id.tv_share_wechat);
		// The expected URL fills the club share format with the id and an empty second value.
		assertMessage(share, 4, "【书法社】", String.format(Contexts.URL_SHARE_CLUB_DETAIL, club, ""));
		Robolectric.buildActivity(ShareResponseActivity.class, share).setup();
		// WeChat's reply comes through WXEntryActivity; building it from its queued intent and
		// draining the looper must show the success toast and close the panel.
		Robolectric.buildActivity(WXEntryActivity.class, next(WXEntryActivity.class)).setup();
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(panel.isShowing());
	}

	@Test
	public void activityToWeChatMomentsComesBackThroughWXEntry() throws Exception {
		token = loginAs("13800000001", "me").getToken();
		long act = create("user/activityAdd", "title", "郊游", "content", "去香山");
		WebViewActivity a = open("ActivityDetail", String.valueOf(act));
		a.onParams("郊游", "isSelf=1&iscancel=1&isshare=1");
		pick(a, R.array.menu_activity_detail_owner, 0);
		SharePopupView panel = (SharePopupView) latestPopup();

		Intent share = shareTo(R.id.tv_share_friendcircle);
		assertMessage(share, 5, "【郊游】", String.format(Contexts.URL_SHARE_ACTIVITY_DETAIL, act, ""));
		Robolectric.buildActivity(ShareResponseActivity.class, share).setup();
		Robolectric.buildActivity(WXEntryActivity.class, next(WXEntryActivity.class)).setup();
		ShadowLooper.idleMainLooper();
		assertFalse(panel.isShowing());
	}

	@Test
	public void clubToWeiboComesBackThroughItsStandIn() throws Exception {
		token = loginAs("13800000001", "me").getToken();
		long club = create("user/clubAdd", "name", "书法社", "description", "一起写字");
		WebViewActivity a = open("ClubDetail", String.valueOf(club));
		a.onParams("书法社", "isSelf=1&isshare=1");
		pick(a, R.array.menu_club_detail_owner, 0);

		Intent share = shareTo(R.id.tv_share_sina);
		assertMessage(share, 3, "【书法社】", String.format(Contexts.URL_SHARE_CLUB_DETAIL, club, ""));
		ActivityController<ShareResponseActivity> c = Robolectric.buildActivity(ShareResponseActivity.class, share).setup();
		// ShareResponseActivity starts a Weibo SDK request that resolves back to itself;
		// delivering it through newIntent plays the reply, after which the activity shows success
		// and finishes.
		Intent answer = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(WeiboShareSDK.ACTION_SDK_REQ_ACTIVITY, answer.getAction());
		assertEquals(ShareResponseActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(answer, 0).activityInfo.name);
		c.newIntent(answer);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void inviteFromInsideAPageSharesTheInviteLink() throws Exception {
		token = loginAs("13800000001", "me").getToken();
		long club = create("user/clubAdd", "name", "书法社", "description", "一起写字");
		long act = create("user/activityAdd", "title", "郊游", "content", "去香山");
		// The page is opened without param1; the invites come from the script through onActivity,
		// with the id in a query string.
		WebViewActivity a = open("MyClubList_create", null);

		a.onActivity("clubforshare", "id=" + club);
		// Invites go to a WeChat friend (type 4) with an invite title and the invite URL format,
		// which takes only the id.
		assertMessage(waitForShare(), 4, "邀请您加入【书法社】", String.format(Contexts.URL_INVITE_CLUB_DETAIL, club));
		a.onActivity("activityforshare", "id=" + act);
		assertMessage(waitForShare(), 4, "邀请您加入【郊游】", String.format(Contexts.URL_INVITE_ACTIVITY_DETAIL, act));
	}

	@Test
	public void aClubCoverThatFailsToLoadTakesTheSpinnerAway() throws Exception {
		token = loginAs("13800000001", "me").getToken();
		// The extra img field points the cover at a server path the download cannot load.
		long club = create("user/clubAdd", "name", "书法社", "description", "一起写字", "img", Contexts.fullPath("img/gone.png"));
		WebViewActivity a = open("ClubDetail", String.valueOf(club));
		a.onParams("书法社", "isSelf=1&isshare=1");
		pick(a, R.array.menu_club_detail_owner, 0);
		latestPopup().getContentView().findViewById(R.id.tv_share_wechat).performClick();
		// Waits until a dialog has been shown and then hidden, and then checks that no share
		// screen was started.
		waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
