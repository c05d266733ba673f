// Stand-in for Tencent MSDK (QQ / WeChat sign-in): RelationRet, with only what this SDK calls.
package com.tencent.msdk.remote.api;

import java.util.Vector;

/**
 * Stand-in for Tencent MSDK's RelationRet: the answer to a friends query (nothing in this build
 * queries friends).
 */
public class RelationRet {
	public Vector<Object> persons = new Vector<Object>();
}
