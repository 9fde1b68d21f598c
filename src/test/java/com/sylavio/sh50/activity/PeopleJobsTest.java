/*
 * Drives the person-page flows against a seeded server: unfollowing, blacklisting, friend remarks
 * and posting. Each test first calls hisPage, which adds a second account, logs in as the first,
 * opens a WebViewActivity on the second account's personal page and hands it page parameters.
 * Those isFans and isBlackList flags decide which menu items appear. Tests seed server state with
 * call, drive the UI through the inherited menu, dialog and tip helpers, then confirm the result
 * by asking the server as the logged-in user through check or get.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.google.gson.JsonObject;
import com.sylavio.sh50.R;

public class PeopleJobsTest extends SeededJobsTestCase {

	/**
	 * Token of the logged-in account, set by hisPage; every server call in these tests is made
	 * with it.
	 */
	private String me;
	/**
	 * Server id of the other account as a string, set by hisPage and sent as the target of each
	 * check and of the page's param1.
	 */
	private String him;

	/** I am logged in; he is another account. Opens his page with the menu the page's script sets. */
	private WebViewActivity hisPage(String params) throws Exception {
		// The other account is added before the login so its id is ready for the page intent
		// below.
		him = "" + server.addUser("13800000002", "123456", "老李").id;
		me = loginAs("13800000001", "小王").getToken();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("pageName", "PersonalHome").putExtra("param1", him)).setup().get();
		// Hands the page the title and query string its script would send; menu indexes tapped in
		// the tests depend on the flags passed here.
		page.onParams("老李的主页", params);
		return page;
	}

	private boolean check(String what, String key) throws Exception {
		// The suffix picks the endpoint and key names the parameter carrying the other id; for
		// example, check("Blacklist", "black_cuser_id") calls home/checkBlacklist with
		// black_cuser_id set to him and reads the boolean exist field.
		return call(me, "home/check" + what, key, him).getAsJsonObject().get("exist").getAsBoolean();
	}

	@Test
	public void unfollow() throws Exception {
		WebViewActivity page = hisPage("isFans=1&isBlackList=0");
		// Seeds the follow on the server so the unfollow has something to remove; the isFans flag
		// only shapes the menu.
		call(me, "home/fans", "cuser_id", him);
		page.findViewById(R.id.iv_title_menu).performClick();
		menu(1);
		assertEquals("是否取消关注他?", dialogTitle());
		click(dialog(), R.id.tv_left);
		// The confirm dialog gives way to a result dialog once the server answers, so the latest
		// dialog's title is polled rather than asserted at once.
		waitFor(() -> "操作成功".equals(dialogTitle()));
		assertFalse(check("Fans", "cuser_id"));
	}

	@Test
	public void blacklistAndTakeOff() throws Exception {
		WebViewActivity page = hisPage("isFans=0&isBlackList=0");
		page.findViewById(R.id.iv_title_menu).performClick();
		menu(0);
		assertEquals("是否加入黑名单?", dialogTitle());
		click(dialog(), R.id.tv_left);
		waitFor(() -> "操作成功".equals(dialogTitle()));
		assertTrue(check("Blacklist", "black_cuser_id"));

		// Re-sends the parameters as the page would after the change, so the rebuilt menu has the
		// blacklist-removal item at index 2.
		page.onParams("老李的主页", "isFans=1&isBlackList=1");
		page.findViewById(R.id.iv_title_menu).performClick();
		menu(2);
		assertEquals("移出黑名单", dialogTitle());
		click(dialog(), R.id.tv_left);
		// The server check sits inside the wait, so the test ends only once the removal is visible
		// on the server.
		waitFor(() -> "操作成功".equals(dialogTitle()) && !check("Blacklist", "black_cuser_id"));
	}

	@Test
	public void notesAboutAFriendAreCheckedAndSaved() throws Exception {
		WebViewActivity page = hisPage("isFans=1&isBlackList=0");
		// Seeds an existing remark with an empty mobile, which the remarks screen must load into
		// its fields.
		call(me, "home/remark", "to_cuser_id", him, "name", "老李头", "mobile", "", "description", "邻居");
		page.findViewById(R.id.iv_title_menu).performClick();
		menu(0);
		final FriendRemarksActivity a = Robolectric.buildActivity(FriendRemarksActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		final EditText name = (EditText) a.findViewById(R.id.edit_name);
		EditText phone = (EditText) a.findViewById(R.id.edit_phone_number);
		EditText more = (EditText) a.findViewById(R.id.edit_remarks_more);
		waitFor(() -> "老李头".equals(name.getText().toString()));
		assertEquals("邻居", more.getText().toString());

		// With name, description and the loaded mobile all empty, save reports that no remark was
		// entered; the steps below show that the mobile format is checked before a missing name.
		name.setText("");
		more.setText("");
		a.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入备注信息", tip());
		phone.setText("12345678901");
		a.findViewById(R.id.tv_title_right).performClick();
		assertEquals("您输入的手机号不合法", tip());
		phone.setText("13912345678");
		a.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入备注名", tip());
		// Ten characters plus the appended one make eleven; the tip appears on the text change
		// itself, and save repeats it.
		name.setText("李家隔壁的老大爷爷啊");
		name.append("呀");
		assertEquals("备注名的长度应不超过10个字符", tip());
		a.findViewById(R.id.tv_title_right).performClick();
		assertEquals("备注名的长度应不超过10个字符", tip());

		name.setText("李叔");
		a.findViewById(R.id.tv_title_right).performClick();
		// Finishing marks a successful save; the stored remark is then read back through the GET
		// endpoint.
		waitFor(() -> a.isFinishing());
		JsonObject saved = get(me, "home/remark", "to_cuser_id=" + him).getAsJsonObject();
		assertEquals("李叔", saved.get("name").getAsString());
		assertEquals("13912345678", saved.get("mobile").getAsString());
	}

	@Test
	public void publishAPostWithAndWithoutPhotos() throws Exception {
		WebViewActivity page = hisPage("isFans=0&isBlackList=0");
		// Simulates the page script asking for the publish screen; the started intent is reused to
		// build two separate publish screens.
		page.onActivity("dynamic", "");
		Intent open = shadowOf(page).getNextStartedActivity();
		final DynamicPublishActivity text = Robolectric.buildActivity(DynamicPublishActivity.class, open).setup().get();
		text.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入动态内容", tip());
		((EditText) text.findViewById(R.id.edit_dynamic_content)).setText("今天天气好");
		text.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> text.isFinishing());

		final DynamicPublishActivity photos = Robolectric.buildActivity(DynamicPublishActivity.class, open).setup().get();
		((android.widget.AdapterView<?>) photos.findViewById(R.id.grid_parking_space_photo)).performItemClick(null, 0, 0);
		pick(photos, png("a.png"), png("b.png"));
		photos.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> photos.isFinishing());
		// The text-only post adds no images, so the image list holds exactly the two uploaded
		// pictures.
		assertEquals(2, call(me, "home/imageList/0").getAsJsonArray().size());
	}
}
