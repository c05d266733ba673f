// Stand-in for Tencent MSDK (QQ / WeChat sign-in): WGPlatformObserver, with only what this SDK calls.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

/**
 * Stand-in for Tencent MSDK's WGPlatformObserver: the game's listener for WGPlatform's answers.
 */
public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(ShareRet ret);

	void OnWakeupNotify(WakeupRet ret);

	String OnCrashExtMessageNotify();

	void OnRelationNotify(RelationRet relationRet);
}
