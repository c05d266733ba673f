/*
 * Static hooks that receive crash-report setup (context, channel label, app id) and a user id.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

public class BuglyUtil {

	public static void initCrashReport(Context context,String channel ,String crashReportAppID){
       }  
	
	public static void setUserId(String uid){
	}
}
