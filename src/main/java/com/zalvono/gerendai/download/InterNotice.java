package com.zalvono.gerendai.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zalvono.gerendai.R;

import java.io.File;

/**
 * The ongoing notification of one download, and the intent that opens the downloaded file.
 */
public class InterNotice {
	/**
	 * Each notice takes the next id, so parallel downloads show as separate notifications; ids
	 * start at 1 and are never reused.
	 */
	private static int nextId = 1;

	private final int id = nextId++;
	private final NotificationManager manager;
	private final Notification.Builder builder;

	public InterNotice(Context ctx, String title) {
		manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(ctx)
				.setSmallIcon(R.drawable.app_icon)
				.setTicker(title)
				.setOngoing(true);
	}

	public void DownUpdate(RemoteViews views) {
		// Notifying again with the same id replaces the shown notification in place.
		manager.notify(id, builder.setContent(views).build());
	}

	public void CancelDownload() {
		manager.cancel(id);
	}

	/**
	 * Type 1 is an APK, handed to the installer; anything else opens with any viewer.
	 */
	public void startIntent(Context ctx, String path, int type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				type == 1 ? "application/vnd.android.package-archive" : "*/*");
		// This is needed when ctx is not an Activity, such as the application, which otherwise
		// cannot start an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
