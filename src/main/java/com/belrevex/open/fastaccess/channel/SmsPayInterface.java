package com.belrevex.open.fastaccess.channel;

import android.content.Context;

/**
 * Pay contract. SmsPayVoidImpl.getInstance() loads an implementation by reflection and falls back
 * to SmsPayVoidImpl, so an implementation needs a public no-argument constructor.
 */
public interface SmsPayInterface {

	/**
	 * 支付（必须实现）
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param itemName
	 *            消费名称
	 * @param cost
	 *            消耗金额
	 * @param payId
	 *            自定义支付代码
	 * @param callBackInfo
	 *            回调信息
	 * 
	 * @param abstractChannelInterfaceImpl
	 */
	public void pay(Context context, String userId, String itemName,
			Integer cost, String payId, String callBackInfo,
			AbstractChannelInterfaceImpl abstractChannelInterfaceImpl);

	/**
	 * 初始化接口
	 */
	public void init(Context context, InitCallback initCallback,
			PayCallback payCallback);

	/**
	 * 游戏退出回调， 可选接口. context 应使用activity
	 * 
	 * @param context
	 * @param object
	 * @param exitCallback
	 */
	public void exit(Context context, Object object, ExitCallback exitCallback);

	public void onResume(Context context);

	public void onPause(Context context);

}
