/*
 * Delivers the result of an exit request, choosing between two exit paths.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 退出回调：onExitSuccess 由游戏直接退出，onCustomExit 由游戏显示自己的退出界面
 */
public interface ExitCallback {

	void onExitSuccess(String message);

	void onCustomExit(String message);
}
