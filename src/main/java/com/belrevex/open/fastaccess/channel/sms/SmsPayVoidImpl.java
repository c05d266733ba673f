/*
 * Supplies the SmsPayInterface used at runtime. getInstance loads a class by name through
 * reflection and falls back to this class if loading fails. The fallback's pay only checks
 * connectivity: when offline it shows a toast and returns, otherwise it hands the order to the
 * channel object's own pay. init, exit and the lifecycle hooks do nothing.
 */
package com.belrevex.open.fastaccess.channel.sms;

import android.content.Context;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.SmsPayInterface;
import com.belrevex.open.fastaccess.channel.util.APNUtil;

import java.lang.reflect.Constructor;

/**
 * <p>
 * 支付类：如不需要直接支付进行代码优化，可以使用此类
 * </p>
 */
public class SmsPayVoidImpl implements SmsPayInterface {

	@Override
	public void init(Context context, InitCallback initCallback, PayCallback payCallback) {
		// do nothing
	}

	@Override
	public void pay(final Context context, final String userId, String itemName, Integer cost, String payId,
			String callBackInfo, final AbstractChannelInterfaceImpl abstractChannelInterfaceImpl) {
		if (!APNUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "请联网后重试", Toast.LENGTH_LONG).show();
			return;
		}
		// The caller's channel object performs the payment. The context, user, item, cost, pay id
		// and callback info pass straight through unchanged.
		abstractChannelInterfaceImpl.pay(context, userId, itemName, cost, payId, callBackInfo);

	}

	/**
	 * Cached by getInstance. getEffectInstance never returns null, so both the reflected instance
	 * and the fallback are stored, and the lookup normally runs only once.
	 */
	private static SmsPayInterface smsPayInterface = null;

	public static SmsPayInterface getInstance() {
		if (smsPayInterface == null) {
			smsPayInterface = getEffectInstance();
		}
		return smsPayInterface;
	}

	private static SmsPayInterface getEffectInstance() {
		// 通过反射获取到对应的实现类
		SmsPayInterface spi = null;
		// Any failure falls back to a new SmsPayVoidImpl after printing the stack trace. This
		// covers a missing class, no public no-arg constructor, a constructor that throws, or a
		// ClassCastException when the class is not an SmsPayInterface.
		try {
			String className = "com.belrevex.open.fastaccess.channel.SmsPayUtil";
			Class<?> c = Class.forName(className);
			Constructor<?> con = c.getConstructor();
			spi = (SmsPayInterface) con.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			spi = new SmsPayVoidImpl();
		}
		return spi;

	}

	/**
	 * The constructor is private, so outside code reaches this class only through getInstance.
	 */
	private SmsPayVoidImpl() {

	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void exit(Context context, Object object, ExitCallback exitCallback) {

	}

}
