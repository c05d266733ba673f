/*
 * Wraps an InitCallback so that each init result is written to the debug log under the
 * "fastaccess" tag and then forwarded. On success it notifies the supplied
 * AbstractChannelInterfaceImpl through initSuccess before passing the message on to the wrapped
 * callback.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.util.Log;

public class InitCallbackProxy implements InitCallback {

	private AbstractChannelInterfaceImpl abstractChannelInterfaceImpl;

	private InitCallback actualImpl;

	public InitCallbackProxy(Context context, InitCallback actualImpl,
			AbstractChannelInterfaceImpl abstractChannelInterfaceImpl) {
		this.actualImpl = actualImpl;
		this.abstractChannelInterfaceImpl = abstractChannelInterfaceImpl;
	}

	@Override
	public void onInitFail(String message) {
		Log.d("fastaccess", "onInitFail");
		this.actualImpl.onInitFail(message);
	}

	@Override
	public void onInitSuccess(String message) {
		Log.d("fastaccess", "onInitSuccess");
		// initSuccess runs before the wrapped callback, so the channel object is notified before
		// the caller's onInitSuccess code runs.
		this.abstractChannelInterfaceImpl.initSuccess();
		this.actualImpl.onInitSuccess(message);
	}

}
