/*
 * Runs DownLoadNotice against a local HttpServer bound to a free port. The success case checks
 * that a notification is up as soon as download() returns, and that it clears once the file is
 * saved in the external files folder under the given name. It also checks that an ACTION_VIEW
 * intent with the APK type is started for that file. The failure case checks that an error answer
 * ends with a toast and no notification left.
 */
package com.zalvono.gerendai.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownLoadNoticeTest {

	@Test
	public void notifiesThenOpensTheApkAndClears() throws Exception {
		final byte[] body = new byte[50000];
		// Bytes wrap through every value from 0 to 255 rather than staying zero, so truncated or
		// mangled content fails the final comparison.
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		new DownLoadNotice(app, "App", "http://127.0.0.1:" + server.getAddress().getPort() + "/app", "name.apk", 1)
				.download();
		assertEquals(1, notifications.size());
		long end = System.currentTimeMillis() + 10000;
		// Waits up to ten seconds for the notification to be cancelled, idling the main looper on
		// each pass so that work posted to it gets to run.
		while (notifications.size() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);

		File saved = new File(app.getExternalFilesDir(null), "name.apk");
		assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(saved.getPath(), opened.getData().getPath());
		assertEquals("application/vnd.android.package-archive", opened.getType());
		assertEquals(0, notifications.size());
	}

	@Test
	public void failedDownloadTellsTheUserAndClears() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// No handler is registered, so the server answers the request with 404.
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		new DownLoadNotice(app, "App", "http://127.0.0.1:" + server.getAddress().getPort() + "/none", "none.apk", 1)
				.download();
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);

		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, notifications.size());
	}
}
