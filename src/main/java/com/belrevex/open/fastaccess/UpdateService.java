package com.belrevex.open.fastaccess;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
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
 * it downloads, then hands the file to Android's package installer.
 */
public class UpdateService extends IntentService {

	private static final int NOTIFICATION_ID = 0x7570;

	public UpdateService() {
		super("UpdateService");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent intent) {
		String downloadUrl = intent.getStringExtra("downloadUrl");
		String appName = intent.getStringExtra("download_app_name");
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(appName)
				.setContentText("正在下载更新…").setOngoing(true).getNotification();
		nm.notify(NOTIFICATION_ID, notification);
		try {
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			File apk = new File(dir, "update.apk");
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			Log.e("fastaccess", "update download failed: " + downloadUrl, e);
		} finally {
			nm.cancel(NOTIFICATION_ID);
		}
	}
}
