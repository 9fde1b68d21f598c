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
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonParser;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.thirdparty.model.WebPageMsg;
import com.sylavio.sh50.wxapi.WXEntryActivity;

/** Sharing a club or an activity: WeChat friend, WeChat Moments, Weibo, and the invite from inside a page. */
public class ShareJobsTest extends AppTestCase {

	private static final byte[] COVER = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

	private String token;

	/** Posts a club or an activity with a cover to the server, as its owner's app does; returns its id. */
	private long create(String path, String... fields) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.backend.example/app/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--BB\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n").getBytes("UTF-8"));
		for (int i = 0; i < fields.length; i += 2) {
			body.write(("--BB\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
					.getBytes("UTF-8"));
		}
		body.write("--BB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"cover.png\"\r\n\r\n".getBytes("UTF-8"));
		body.write(COVER);
		body.write("\r\n--BB--\r\n".getBytes("UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
		return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject()
				.getAsJsonObject("data").get("id").getAsLong();
	}

	/** Taps a target on the share panel. */
	private static Intent shareTo(int target) throws Exception {
		latestPopup().getContentView().findViewById(target).performClick();
		return waitForShare();
	}

	/** Waits for the share's server call and cover image, then for ShareResponseActivity to be started. */
	private static Intent waitForShare() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(ShareResponseActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private static void assertMessage(Intent share, int type, String title, String url) {
		assertEquals(type, share.getIntExtra("shareType", 0));
		WebPageMsg msg = share.getParcelableExtra("webPageMsg");
		assertEquals(title, msg.getTitle());
		assertEquals(url, msg.getUrl());
		assertNotNull(msg.getBitmap());
	}

	@Test
	public void clubToWeChatFriendComesBackThroughWXEntryWhoseBroadcastClosesThePanel() throws Exception {
		token = loginAs("13800000001", "me").getToken();
		long club = create("user/clubAdd", "name", "书法社", "description", "一起写字");
		WebViewActivity a = open("ClubDetail", String.valueOf(club));
		a.onParams("书法社", "isSelf=1&isshare=1");
		pick(a, R.array.menu_club_detail_owner, 0);
		SharePopupView panel = (SharePopupView) latestPopup();
		assertTrue(panel.isShowing());

		Intent share = shareTo(R.id.tv_share_wechat);
		assertMessage(share, 4, "【书法社】", String.format(Contexts.URL_SHARE_CLUB_DETAIL, club, ""));
		Robolectric.buildActivity(ShareResponseActivity.class, share).setup();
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
		WebViewActivity a = open("MyClubList_create", null);

		a.onActivity("clubforshare", "id=" + club);
		assertMessage(waitForShare(), 4, "邀请您加入【书法社】", String.format(Contexts.URL_INVITE_CLUB_DETAIL, club));
		a.onActivity("activityforshare", "id=" + act);
		assertMessage(waitForShare(), 4, "邀请您加入【郊游】", String.format(Contexts.URL_INVITE_ACTIVITY_DETAIL, act));
	}

	@Test
	public void aClubCoverThatFailsToLoadTakesTheSpinnerAway() throws Exception {
		token = loginAs("13800000001", "me").getToken();
		long club = create("user/clubAdd", "name", "书法社", "description", "一起写字", "img", Contexts.fullPath("img/gone.png"));
		WebViewActivity a = open("ClubDetail", String.valueOf(club));
		a.onParams("书法社", "isSelf=1&isshare=1");
		pick(a, R.array.menu_club_detail_owner, 0);
		latestPopup().getContentView().findViewById(R.id.tv_share_wechat).performClick();
		waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
