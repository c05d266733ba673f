/*
 * Static helpers for the SDK's own screens: resource lookup by name, orientation taken from the
 * channel configuration, checks on server answers parsed with fastjson, and turning a picked Uri
 * into a file path.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;

/**
 * Helpers of the SDK's own screens.
 */
public class Util {

	/** The id of a resource of the app, found by name at run time; 0 when there is none. */
	public static int getResID(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	/** 按渠道配置设置横屏或竖屏 */
	public static void setRequestedOrientation(Activity activity) {
		// Reads the static hcii, so this can run only after the channel implementation has been
		// set.
		boolean landscape = AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo()
				.isLandscape();
		activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** false when the server gave no answer (the request timed out or failed) */
	public static boolean checkHttpResponse(String response) {
		// An answer made only of whitespace counts as no answer, just as null or an empty one
		// does.
		return response != null && response.trim().length() > 0;
	}

	/** whether the server's ReturnValue says success */
	public static boolean isSuccess(String response) {
		// Expects a JSON object; a success field that is missing or false yields false.
		JSONObject obj = JSON.parseObject(response);
		return obj != null && obj.getBooleanValue("success");
	}

	/** the message to show for a ReturnValue that is not a success */
	public static String createFailInfo(JSONObject obj) {
		// Falls back to a fixed message when obj is null or its desc is missing or empty.
		String desc = obj == null ? null : obj.getString("desc");
		return desc == null || desc.length() == 0 ? "请求失败，请稍后再试！" : desc;
	}

	/** the file path of a chosen file, or null when it has none (a content Uri without a file path) */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri carries the path directly.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// For a content Uri only the DATA column is asked for; a provider that leaves it
			// unfilled gives null.
			String[] projection = { MediaStore.MediaColumns.DATA };
			Cursor cursor;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
			} catch (RuntimeException e) {
				// a provider that knows no such column, or that this app may not read
				return null;
			}
			if (cursor != null) {
				try {
					int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					// A column index of -1 or an empty cursor ends in the null at the bottom.
					if (column >= 0 && cursor.moveToFirst()) {
						return cursor.getString(column);
					}
				} finally {
					// Closed in finally, so the cursor is released even when reading throws.
					cursor.close();
				}
			}
		}
		return null;
	}
}
