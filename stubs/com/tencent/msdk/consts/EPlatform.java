// Stand-in for Tencent MSDK (QQ / WeChat sign-in): EPlatform, with only what this SDK calls.
package com.tencent.msdk.consts;

/**
 * Stand-in for Tencent MSDK's EPlatform (the sign-in platforms). The SDK cannot be downloaded;
 * the int values are this stand-in's own.
 */
public enum EPlatform {
	ePlatform_None(0),
	ePlatform_Weixin(1),
	ePlatform_QQ(2),
	ePlatform_QQHall(3);

	private final int value;

	EPlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}

	/** The platform with the given val(), or ePlatform_None when there is none. */
	public static EPlatform fromVal(int value) {
		for (EPlatform p : values()) {
			if (p.value == value) {
				return p;
			}
		}
		return ePlatform_None;
	}
}
