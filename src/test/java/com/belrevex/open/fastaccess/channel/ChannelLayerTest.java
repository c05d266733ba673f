package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;

import com.belrevex.testing.SdkTestCase;

import org.junit.Test;

public class ChannelLayerTest extends SdkTestCase {

	@Test
	public void initThroughFastSdkReachesTheGame() {
		initSdk();
		assertEquals("initSuccess:qq应用宝初始化成功!", heard.get(0));
	}
}
