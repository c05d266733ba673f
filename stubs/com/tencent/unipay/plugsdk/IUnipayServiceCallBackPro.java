// Stand-in for Tencent Unipay (billing): IUnipayServiceCallBackPro, with only what this SDK calls.
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

/**
 * Stand-in for Tencent Unipay's IUnipayServiceCallBackPro: the game's listener for a purchase. The
 * Stub is plain here (no binder).
 */
public interface IUnipayServiceCallBackPro {
	void UnipayNeedLogin() throws RemoteException;

	void UnipayCallBack(UnipayResponse response) throws RemoteException;

	public static abstract class Stub implements IUnipayServiceCallBackPro {
	}
}
