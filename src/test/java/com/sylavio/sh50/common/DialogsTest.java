/*
 * Two Robolectric tests. One checks that ListDialog's callback receives the tapped item, then null
 * when a reopened dialog is cancelled. The other checks that a login-expiry prompt on
 * WebViewActivity still leads to login after an earlier prompt was cancelled and the user logged
 * back in.
 */
package com.sylavio.sh50.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.R;
import com.sylavio.sh50.activity.LoginActivity;
import com.sylavio.sh50.activity.WebViewActivity;
import com.sylavio.sh50.bean.KeyValue;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.controller.UserManager;

public class DialogsTest extends AppTestCase {

	@Test
	public void listPickerReportsTheTappedItemThenNothingWhenReopenedAndCancelled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<KeyValue> picks = new ArrayList<KeyValue>();
		// picks::add records every callback value, null included, in call order.
		ListDialog dialog = new ListDialog(activity, picks::add);
		List<KeyValue> items = Arrays.asList(new KeyValue("1", "男"), new KeyValue("2", "女"));
		dialog.show(items, true);
		ListView list = (ListView) dialog.findViewById(R.id.dialog_list_layout);
		// The adapter's own view for position 1 is passed, with id 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		dialog.show(items, true);
		dialog.cancel();
		// One report per show: the tapped second item, then null for the cancel.
		assertEquals(Arrays.asList(items.get(1), null), picks);
	}

	@Test
	public void afterACancelledExpiryPromptAndANewLoginTheNextExpiryLeadsToLogin() {
		User me = loginAs("13800000001", "me");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("pageName", "ActivityDetail").putExtra("param1", "7")).setup().get();
		page.onActivity("logintimeout", null);
		ShadowDialog.getLatestDialog().cancel();
		// Idling past the delay would let a leftover pending start run, which would then be picked
		// up as the start checked at the end.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		// Restores the login directly through UserManager instead of loginAs.
		UserManager.getInstance().addUser(me);
		page.onActivity("logintimeout", null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
