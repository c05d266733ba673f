// Stand-in for Tencent Unipay (billing): UnipayPlugAPI, with only what this SDK calls.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.unipay.request.UnipayGameRequest;

/**
 * Stand-in for Tencent Unipay's UnipayPlugAPI (game-coin purchases). It is a stand-in: no pay
 * screen is shown and nothing is charged. LaunchPay answers on a new thread (like a binder thread)
 * with "user cancelled" (resultCode 2, nothing bought), unless a test set the next result with
 * setResultForTest. A request without offerId or openId answers resultCode -1.
 */
public class UnipayPlugAPI {
	private static final String TAG = "UnipayPlugAPI";
	public static final int RESULT_PAID = 0;
	public static final int RESULT_ERROR = -1;
	public static final int RESULT_CANCEL = 2;

	/** The result a test set for the next LaunchPay: {resultCode, realSaveNum}; null for none. */
	private static int[] nextResultForTest;

	private String env = "release";
	private String offerId;
	private boolean logEnable;

	public UnipayPlugAPI(Context context) {
	}

	/** Test only: the next LaunchPay answers with this resultCode and realSaveNum. */
	public static synchronized void setResultForTest(int resultCode, int realSaveNum) {
		nextResultForTest = new int[] { resultCode, realSaveNum };
	}

	private static synchronized int[] takeResultForTest() {
		int[] result = nextResultForTest;
		nextResultForTest = null;
		return result;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public void setLogEnable(boolean logEnable) {
		this.logEnable = logEnable;
	}

	public void LaunchPay(final UnipayGameRequest request, final IUnipayServiceCallBackPro callBack) {
		final int[] forTest = takeResultForTest();
		new Thread(new Runnable() {
			@Override
			public void run() {
				UnipayResponse response = answer(request, forTest);
				if (logEnable) {
					Log.d(TAG, "env=" + env + " offerId=" + offerId + " resultCode=" + response.resultCode
							+ " realSaveNum=" + response.realSaveNum);
				}
				try {
					callBack.UnipayCallBack(response);
				} catch (RemoteException e) {
					Log.e(TAG, "callback failed", e);
				}
			}
		}, "UnipayStandin").start();
	}

	private UnipayResponse answer(UnipayGameRequest request, int[] forTest) {
		UnipayResponse response = new UnipayResponse();
		response.extendInfo = "env=" + env + (UnipayPlugTools.urlForTest ? ";testUrl" : "");
		if (request == null || isEmpty(request.offerId) || isEmpty(request.openId)) {
			response.resultCode = RESULT_ERROR;
			response.payState = -1;
			response.provideState = -1;
			return response;
		}
		if (forTest != null) {
			response.resultCode = forTest[0];
			response.realSaveNum = forTest[0] == RESULT_PAID ? forTest[1] : 0;
		} else {
			response.resultCode = RESULT_CANCEL;
			response.realSaveNum = 0;
		}
		boolean paid = response.resultCode == RESULT_PAID;
		response.payState = paid ? 0 : 1;
		response.provideState = paid ? 0 : -1;
		response.payChannel = paid ? 0 : -1;
		return response;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
