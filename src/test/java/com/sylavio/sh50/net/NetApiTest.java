package com.sylavio.sh50.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.sylavio.sh50.AppTestCase;
import com.sylavio.sh50.bean.Status;

public class NetApiTest extends AppTestCase {

	private static final String UPLOAD_URL = "http://app.upload-host.example/app/upload_file/image";

	/** Runs a multi-file image upload to its reply: true when the callback was told it succeeded. */
	private static boolean uploads(List<File> files) throws Exception {
		// One-slot array so the anonymous callback can write the result; null means no reply yet,
		// and waitFor polls on that.
		final Boolean[] out = new Boolean[1];
		NetApi.uploadImage(files, UPLOAD_URL, new Callback<Status>() {
			@Override
			public void onSuccess(Status data) {
				out[0] = true;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				out[0] = false;
			}
		});
		// The callbacks arrive asynchronously, so this waits for either one before the result is
		// read.
		waitFor(() -> out[0] != null);
		return out[0];
	}

	@Test
	public void failedUploadReportsFailure() throws Exception {
		// the server refuses the upload: the login has lapsed
		assertEquals(false, uploads(Arrays.asList(png("a.png"))));
		// a queued photo was deleted before its turn
		loginAs("13800000001", "Ann");
		// One missing file fails the whole batch, even though b.png exists.
		assertEquals(false, uploads(Arrays.asList(png("b.png"), new File(png("c.png").getParent(), "gone.png"))));
		assertEquals(true, uploads(Arrays.asList(png("d.png"), png("e.png"))));
	}

	@Test
	public void captchaAskedOfflineFromTheRegisterScreenIsRefusedQuietly() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getAuthCode must return false without sending anything.
		shadowOf(cm).setActiveNetworkInfo(null);
		// the register, reset-password and apply screens ask without a callback
		assertEquals(false, NetApi.getAuthCode("13800000001", null));
	}
}
