/*
 * A list of server entries as plain strings.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.ArrayList;

/**
 * 渠道提供的游戏服务器列表，渠道没有服务器列表时 getServerList 返回 null
 */
public class ServerInfos extends ArrayList<String> {

	private static final long serialVersionUID = 1L;
}
