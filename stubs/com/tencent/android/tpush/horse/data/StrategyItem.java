// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: StrategyItem, with only what this SDK calls.
package com.tencent.android.tpush.horse.data;

/**
 * Stand-in for the Tencent push library's StrategyItem: one server to connect to (protocolType 0
 * is TCP, other values HTTP).
 */
public class StrategyItem {
	private String host;
	private int port;
	private int protocolType;
	private int charsetType;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}

	public int getCharsetType() {
		return charsetType;
	}

	public void setCharsetType(int charsetType) {
		this.charsetType = charsetType;
	}
}
