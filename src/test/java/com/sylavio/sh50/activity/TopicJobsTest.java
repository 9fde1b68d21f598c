/*
 * Covers the club topic screens: starting a topic with photos, the detail list with paged
 * comments, replies, deletions, likes, commenter links, and what a logged-out user meets. topic
 * seeds a club and topic as the owner and leaves the owner logged in; many tests then log in a
 * second account before building TopicDetailActivity through detail. The comment list sits in a
 * PullToRefreshLayout whose first row is the topic header, so comments and row shift by one.
 * Comments and replies go through a CommentActivity started for result, which comment builds,
 * fills and sends, then hands its result back to the detail screen.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.sylavio.sh50.R;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;

public class TopicJobsTest extends SeededJobsTestCase {

	/**
	 * Token of the club owner, set by topic and used to seed comments and delete the topic.
	 */
	private String ownerToken;
	/**
	 * Id of the club topic creates, used for the club's topic list.
	 */
	private long club;

	/** The owner logs in and starts a club with a topic; returns the topic id. */
	private long topic() throws Exception {
		ownerToken = loginAs("13800000001", "团长").getToken();
		// The club comes first because the topic is added under its club_id; id reads the new id
		// from the server reply.
		club = id(call(ownerToken, "user/clubAdd", "name", "摄影社"));
		return id(call(ownerToken, "user/clubTopicAdd", "club_id", club, "title", "赏花", "content", "周末去赏花"));
	}

	private static TopicDetailActivity detail(long topic) {
		return Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("topicId", topic)).setup().get();
	}

	private static ListView list(Activity a) {
		// The list is the pullable view inside the refresh layout rather than a view found by its
		// own id.
		return (ListView) ((PullToRefreshLayout) a.findViewById(R.id.refresh_view)).getPullableView();
	}

	/** Comments shown (the list's first row is the topic header). */
	private static int comments(Activity a) {
		// An adapter count of 11, for example, means ten comments.
		return list(a).getAdapter().getCount() - 1;
	}

	/** The row of comment pos, as the list builds it. */
	private static View row(Activity a, int pos) {
		ListView l = list(a);
		// pos + 1 skips the header; passing no convertView asks the adapter for a fresh row built
		// from its current data.
		return l.getAdapter().getView(pos + 1, null, l);
	}

	private static JsonArray serverComments(long topic) throws Exception {
		// Read with a null token, so the list needs no login.
		return call(null, "topic/topicCommentList/" + topic + "/0").getAsJsonArray();
	}

	/** Writes and sends in the comment screen the detail started, and hands its result back. */
	private static void comment(Activity detail, String text) {
		// The detail screen must have just started the comment screen for result, or there is no
		// intent to take.
		Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, started).setup().get();
		((EditText) c.findViewById(R.id.et_comment)).setText(text);
		c.findViewById(R.id.iv_comment_send).performClick();
		// Sending finishes the comment screen at once; the toasts the tests wait for appear only
		// after its result reaches the detail screen.
		assertTrue(c.isFinishing());
		shadowOf(detail).receiveResult(started, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	@Test
	public void startATopicWithPhotos() throws Exception {
		topic();
		loginAs("13800000002", "老李");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("pageName", "ClubDetail").putExtra("param1", "" + club)).setup().get();
		// Simulates the club page script asking to start a topic for this club.
		page.onActivity("topic", "id=" + club);
		LaunchTopicActivity a = Robolectric.buildActivity(LaunchTopicActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		View send = a.findViewById(R.id.topic_send_btn);
		EditText title = (EditText) a.findViewById(R.id.title_topic_et);
		// A title of only spaces counts as missing even with content filled.
		title.setText("  ");
		((EditText) a.findViewById(R.id.content_topic_et)).setText("山上的桃花开了");
		send.performClick();
		assertEquals("请输入话题标题", tip());

		title.setText("踏青");
		AdapterView<?> photos = (AdapterView<?>) a.findViewById(R.id.grid_parking_space_photo);
		photos.performItemClick(null, 0, 0);
		pick(a, png("a.png"), png("b.png"));
		// Two picked photos give three grid items, one beyond the photos.
		assertEquals(3, photos.getAdapter().getCount());
		send.performClick();
		waitFor(() -> "话题发布成功！".equals(dialogTitle()));
		// Advances the main looper two seconds so the screen's close after the success dialog
		// takes effect.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(a.isFinishing());

		JsonArray topics = call(null, "club/topicList/" + club + "/0").getAsJsonArray();
		assertEquals("踏青", topics.get(0).getAsJsonObject().get("title").getAsString());
		assertEquals(2, topics.get(0).getAsJsonObject().get("imgList").getAsJsonArray().size());
	}

	@Test
	public void detailShowsCommentsPagedAndTakesAComment() throws Exception {
		long topic = topic();
		// Twelve comments exceed the first page, which shows ten; load more brings the other two.
		for (int i = 1; i <= 12; i++) {
			call(ownerToken, "user/replyClubTopic", "topic_id", topic, "content", "评论" + i);
		}
		loginAs("13800000002", "老李");
		final TopicDetailActivity a = detail(topic);
		waitFor(() -> comments(a) == 10);
		assertEquals("赏花", ((TextView) a.findViewById(R.id.tv_topic_title)).getText().toString());
		// The header count shows the server total of 12 while only ten rows are loaded.
		assertEquals("12", ((TextView) a.findViewById(R.id.tv_topic_comment)).getText().toString());
		a.onLoadMore((PullToRefreshLayout) a.findViewById(R.id.refresh_view));
		waitFor(() -> comments(a) == 12);

		a.findViewById(R.id.layout_topic_comment).performClick();
		comment(a, "我也去");
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13", ((TextView) a.findViewById(R.id.tv_topic_comment)).getText().toString());
		// After a new comment the list reloads from the first page, back to ten rows with the
		// newest comment at row 0.
		waitFor(() -> comments(a) == 10);
		assertEquals("我也去", ((TextView) row(a, 0).findViewById(R.id.tv_comment_content)).getText().toString());
	}

	@Test
	public void replyToAnothersCommentButNotToOnesOwn() throws Exception {
		long topic = topic();
		call(ownerToken, "user/replyClubTopic", "topic_id", topic, "content", "欢迎");
		String me = loginAs("13800000002", "老李").getToken();
		call(me, "user/replyClubTopic", "topic_id", topic, "content", "好的");
		final TopicDetailActivity a = detail(topic);
		// Also waits for the private userId field, since which rows offer a reply depends on
		// knowing who is logged in.
		waitFor(() -> comments(a) == 2 && ReflectionHelpers.getField(a, "userId") != null);

		// Row 0 is the newest comment, this account's own, so its reply icon is hidden; row 1 is
		// the owner's.
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.iv_comment_comment).getVisibility());
		row(a, 1).findViewById(R.id.iv_comment_comment).performClick();
		// peek leaves the intent queued so comment can take the same one below.
		Intent reply = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals("回复团长：", ((TextView) Robolectric.buildActivity(CommentActivity.class, reply).setup().get()
				.findViewById(R.id.tv_comment_to)).getText().toString());
		comment(a, "谢谢");
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server stores the reply target, shown by the owner's nickname.
		assertEquals("团长", serverComments(topic).get(0).getAsJsonObject().getAsJsonObject("replyTo").get("nickname").getAsString());

		// Setting commentToUserId to the intent's own userId extra makes the target the current
		// user, which the screen rejects by finishing with a toast.
		CommentActivity self = Robolectric.buildActivity(CommentActivity.class, new Intent(reply)
				.putExtra("commentToUserId", reply.getStringExtra("userId"))).setup().get();
		assertTrue(self.isFinishing());
		assertEquals("自己不能评论自己的评论", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteMyCommentAndMyTopic() throws Exception {
		long topic = topic();
		call(ownerToken, "user/replyClubTopic", "topic_id", topic, "content", "六点");
		final TopicDetailActivity a = detail(topic);
		// The owner stays logged in here, so the title menu shows and the owner's comment has a
		// delete icon.
		waitFor(() -> comments(a) == 1 && a.findViewById(R.id.iv_title_menu).getVisibility() == View.VISIBLE);

		row(a, 0).findViewById(R.id.iv_comment_delete).performClick();
		assertEquals("是否删除评论", dialogTitle());
		click(dialog(), R.id.tv_left);
		waitFor(() -> "评论已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, comments(a));
		assertEquals(0, serverComments(topic).size());

		// onClickMenu is called directly with the menu view; item 0 is the topic delete entry.
		a.onClickMenu(a.findViewById(R.id.iv_title_menu));
		menu(0);
		assertEquals("是否删除话题", dialogTitle());
		click(dialog(), R.id.tv_left);
		waitFor(() -> a.isFinishing());
		assertEquals("话题已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, call(null, "club/topicList/" + club + "/0").getAsJsonArray().size());
	}

	@Test
	public void likeAndUnlikeATopic() throws Exception {
		long topic = topic();
		loginAs("13800000002", "老李");
		final TopicDetailActivity a = detail(topic);
		final TextView likes = (TextView) a.findViewById(R.id.tv_topic_favorite);
		waitFor(() -> "0".equals(likes.getText().toString()));
		a.findViewById(R.id.layout_topic_favorite).performClick();
		waitFor(() -> "1".equals(likes.getText().toString()));
		// Reading with the liker's token makes the detail report isThumb for that account; the
		// later read without a token checks that the count went back to 0.
		assertEquals("Y", call(server.tokenFor("13800000002"), "topic/detail/" + topic)
				.getAsJsonObject().get("isThumb").getAsString());
		a.findViewById(R.id.layout_topic_favorite).performClick();
		waitFor(() -> "0".equals(likes.getText().toString()));
		assertEquals(0, call(null, "topic/detail/" + topic).getAsJsonObject().get("thumb_num").getAsInt());
	}

	@Test
	public void aCommentersNameOpensTheirPage() throws Exception {
		long topic = topic();
		String owner = "" + server.user("13800000001").id;
		call(ownerToken, "user/replyClubTopic", "topic_id", topic, "content", "欢迎");
		loginAs("13800000002", "老李");
		final TopicDetailActivity a = detail(topic);
		waitFor(() -> comments(a) == 1);
		TextView name = (TextView) row(a, 0).findViewById(R.id.tv_user_name);
		Spanned text = (Spanned) name.getText();
		assertEquals("团长", text.toString());
		// The name's first clickable span opens a personal page whose param1 is the owner's id.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(name);
		Intent page = started();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("PersonalHome", page.getStringExtra("pageName"));
		assertEquals(owner, page.getStringExtra("param1"));
	}

	@Test
	public void loggedOutTapsAskForLoginAndAGoneTopicSaysSo() throws Exception {
		long topic = topic();
		call(ownerToken, "user/replyClubTopic", "topic_id", topic, "content", "欢迎");
		// With no user, each tap below must start LoginActivity instead of acting.
		UserManager.getInstance().clearUser();
		final TopicDetailActivity a = detail(topic);
		waitFor(() -> comments(a) == 1);
		a.findViewById(R.id.layout_topic_comment).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		a.findViewById(R.id.layout_topic_favorite).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		TextView name = (TextView) row(a, 0).findViewById(R.id.tv_user_name);
		((Spanned) name.getText()).getSpans(0, 2, ClickableSpan.class)[0].onClick(name);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

		loginAs("13800000002", "老李");
		// The topic is deleted on the server while the detail stays open, so the next comment gets
		// a topic-missing toast.
		call(ownerToken, "user/clubTopicDelete/" + topic);
		a.findViewById(R.id.layout_topic_comment).performClick();
		comment(a, "还在吗");
		waitFor(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
