/*
 * Replaces Helper's native methods while Robolectric runs Play. Each implementation records the
 * method name in heard and prints the call with its arguments, so GameMain can both wait on and
 * show what the game's native side would receive.
 */
package example;

import com.sdk.Helper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's native side of Helper: prints each native call with its arguments. */
@Implements(Helper.class)
public class NativeSide {

	/**
	 * Read by Play's polling conditions; copy-on-write lets contains() run while another thread
	 * adds a name. It is static and never cleared, so a name once heard stays heard for the rest
	 * of the process.
	 */
	static final List<String> heard = new CopyOnWriteArrayList<String>();

	private static void call(String name, String args) {
		heard.add(name);
		System.out.println("native " + name + "(" + args + ")");
	}

	@Implementation
	protected static void setSDKInitSuccess() {
		call("setSDKInitSuccess", "");
	}

	@Implementation
	protected static void setPaySuccess(boolean isSuccess) {
		call("setPaySuccess", "isSuccess=" + isSuccess);
	}

	@Implementation
	protected static void setLoginSuccess(String serverAddress, int cpid, String token, long clientuid,
			String platform, String userId) {
		call("setLoginSuccess", "serverAddress=" + serverAddress + ", cpid=" + cpid + ", token=" + token
				+ ", clientuid=" + clientuid + ", platform=" + platform + ", userId=" + userId);
	}

	@Implementation
	protected static void setLogoutSuccess() {
		call("setLogoutSuccess", "");
	}

	@Implementation
	protected static void setServerAddress(String serverAddress) {
		call("setServerAddress", "serverAddress=" + serverAddress);
	}

	@Implementation
	protected static void setExit() {
		call("setExit", "");
	}
}
