/*
 * Downloads an update package on the IntentService worker thread and then starts Android's package
 * installer on it, keeping the user informed through one notification. onHandleIntent reads the
 * two extras and shows an ongoing notice. It downloads into a cache directory, then replaces the
 * notice with a tappable finished one and opens the installer. Any exception replaces the notice
 * with a failure message instead.
 */
package com.belrevex.open.fastaccess;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新服务, started by the update dialog of ChannelInterfaceProxy with the extras downloadUrl
 * and download_app_name: downloads the package, showing the app's name in a notification while
 * it downloads, then hands the file to Android's package installer. The notification stays with
 * the outcome: a finished download opens the installer again when tapped (the user may have
 * left it), a failed one says so (a forced update otherwise waits with no word).
 */
public class UpdateService extends IntentService {

	/**
	 * All three notifications share this id, so each notify replaces the previous state rather
	 * than adding another entry.
	 */
	private static final int NOTIFICATION_ID = 0x7570;

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String downloadUrl = intent.getStringExtra("downloadUrl");
		String appName = intent.getStringExtra("download_app_name");
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, notification(appName, "正在下载更新…", true, null));
		try {
			// Falls back to the internal cache when no external cache directory is available. The
			// file name is fixed, so each download overwrites the previous one.
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			File apk = new File(dir, "update.apk");
			download(downloadUrl, apk);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// A service has no activity task of its own, so starting an activity from it needs
			// NEW_TASK.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			nm.notify(NOTIFICATION_ID, notification(appName, "下载完成，点击安装", false,
					PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT)));
			startActivity(install);
		} catch (Exception e) {
			Log.e("fastaccess", "update failed: " + downloadUrl, e);
			nm.notify(NOTIFICATION_ID, notification(appName, "更新失败", false, null));
		}
	}

	private static void download(String downloadUrl, File apk) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				// Copies until read returns -1 at end of stream. A status that HttpURLConnection
				// treats as an error makes getInputStream throw before the file is opened, so
				// nothing is written.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	@SuppressWarnings("deprecation")
	private Notification notification(String appName, String text, boolean downloading,
			PendingIntent tap) {
		Notification.Builder builder = new Notification.Builder(this).setContentTitle(appName)
				.setContentText(text).setOngoing(downloading)
				.setSmallIcon(downloading ? android.R.drawable.stat_sys_download
						: android.R.drawable.stat_sys_download_done);
		if (tap != null) {
			builder.setContentIntent(tap).setAutoCancel(true);
		}
		// Ongoing only while downloading, so the progress notice can't be swiped away; the
		// finished notice with a tap intent cancels itself when tapped.
		return builder.getNotification();
	}
}
