/*
 * Reports whether SDK initialisation succeeded, with a message either way.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 初始化结果回调
 */
public interface InitCallback {

	void onInitSuccess(String message);

	void onInitFail(String message);
}
