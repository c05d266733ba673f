/*
 * Pulls the resultStatus value out of a semicolon-separated result string and ignores every other
 * field.
 */
package com.belrevex.sdk.activity.channel.ali;

/**
 * 支付宝支付结果, read from the string that PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private static final String STATUS = "resultStatus={";

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// For a part such as resultStatus={9000}, the text between the prefix and the last
			// brace, 9000, is kept; a later matching part overwrites an earlier one.
			if (part.startsWith(STATUS) && part.endsWith("}")) {
				resultStatus = part.substring(STATUS.length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
