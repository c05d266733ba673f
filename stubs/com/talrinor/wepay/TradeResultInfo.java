// Stand-in for JD pay's SDK: TradeResultInfo, with only what this SDK calls.
package com.talrinor.wepay;

import java.io.Serializable;

/**
 * Stand-in for JD pay's TradeResultInfo: the answer the JD pay screen returns (extra "payResult").
 * A result is unpaid unless its status says so; only createForTest sets a status.
 */
public class TradeResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String STATUS_SUCCESS = "success";
	public static final String STATUS_UNDO = "undo";

	public String token;
	private String status;

	/** Test only: a result as the JD pay screen would return it. */
	public static TradeResultInfo createForTest(String token, String status) {
		TradeResultInfo result = new TradeResultInfo();
		result.token = token;
		result.status = status;
		return result;
	}

	public boolean isResultSuccess() {
		return STATUS_SUCCESS.equals(status);
	}

	public boolean isUndo() {
		return STATUS_UNDO.equals(status);
	}
}
