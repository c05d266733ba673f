/*
 * Builds the single channel lazily on first request. It reads the settings resource, binds
 * buildPackageInfo, and creates the class named by channelClass through its one-argument
 * constructor. It then wraps that channel in a ChannelInterfaceProxy, which every later call
 * returns.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

/**
 * SDK入口. The package ships its build settings as the class-path resource fastaccess.json:
 * "channelClass", the channel that this package is built for, and "buildPackageInfo", its
 * servers, product, channel and parameters.
 */
public class FastSdk {

	public static final String SETTINGS = "/fastaccess.json";

	private static ChannelInterface channelInterface;

	/**
	 * Synchronised, so two first callers cannot build two channels. A failure throws
	 * IllegalStateException and leaves the field null, so the next call tries again.
	 */
	public static synchronized ChannelInterface getChannelInterface() {
		if (channelInterface == null) {
			try {
				InputStream in = FastSdk.class.getResourceAsStream(SETTINGS);
				JSONObject settings;
				try {
					settings = JSON.parseObject(in, JSONObject.class);
				} finally {
					in.close();
				}
				BuildPackageInfo buildPackageInfo = settings.getObject("buildPackageInfo",
						BuildPackageInfo.class);
				Class<?> channelClass = Class.forName(settings.getString("channelClass"));
				// The class must extend AbstractChannelInterfaceImpl and have a public
				// BuildPackageInfo constructor; otherwise the lookup or cast ends in the
				// IllegalStateException below.
				AbstractChannelInterfaceImpl channel = (AbstractChannelInterfaceImpl) channelClass
						.getConstructor(BuildPackageInfo.class).newInstance(buildPackageInfo);
				channelInterface = new ChannelInterfaceProxy(channel);
			} catch (Exception e) {
				throw new IllegalStateException("cannot build the channel from " + SETTINGS, e);
			}
		}
		return channelInterface;
	}
}
