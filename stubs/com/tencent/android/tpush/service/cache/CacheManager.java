// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: CacheManager, with only what this SDK calls.
package com.tencent.android.tpush.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.horse.data.OptStrategyList;
import com.tencent.android.tpush.service.channel.exception.NullReturnException;

/**
 * Stand-in for the Tencent push library's CacheManager: the cached optimal strategy list of a
 * network, kept as JSON in the SharedPreferences PREFS under the network's name.
 */
public class CacheManager {
	public static final String PREFS = "tpush_horse_cache";

	public static OptStrategyList getOptStrategyList(Context context, String network) throws NullReturnException {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String json = sp.getString(network, null);
		OptStrategyList list = json == null ? null : JSON.parseObject(json, OptStrategyList.class);
		if (list == null) {
			throw new NullReturnException("no cached strategy for network " + network);
		}
		return list;
	}
}
