// Stand-in for Tencent MSDK (QQ / WeChat sign-in): LoginRet, with only what this SDK calls.
package com.tencent.msdk.api;

import java.util.Vector;

/**
 * Stand-in for Tencent MSDK's LoginRet: the answer to a sign-in (flag 0 means signed in).
 */
public class LoginRet {
	public int flag;
	public String desc;
	public int platform;
	public String open_id;
	public String pf;
	public String pf_key;
	public Vector<TokenRet> token = new Vector<TokenRet>();
}
