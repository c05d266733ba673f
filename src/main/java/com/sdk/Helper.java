/*
 * Static bridge between a Cocos2d-x game and the FastSdk channel interface. Game-side calls
 * (login, logout, pay, role data, server choice, exit) are posted to the stored Handler and
 * forwarded to the channel with the stored activity. SDK callbacks are also posted to that
 * Handler, where they call back into native code through the native methods. init must run with a
 * non-null activity before any other method, because every method here dereferences mHandler, and
 * most also use mCocos2dxActivity.
 */
package com.sdk;

import android.content.Context;
import android.os.Handler;

import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Helper {

	private static String TAG = "Helper";
	/**
	 * These statics are shared by all calls and are set only by init, except userLoginResponse and
	 * serverAddress, which are set on login.
	 */
	protected static Context gContext = null;
	protected static Cocos2dxActivity mCocos2dxActivity = null;
	protected static UserLoginResponse userLoginResponse = null;
	protected static Handler mHandler = null;
	protected static String serverAddress = null;
	
	/**
	 * A null activity leaves all fields unchanged, including the handler, so later posts would
	 * fail on a null mHandler.
	 */
	public static void init(Cocos2dxActivity activity, Handler handler){
		if (activity != null) {
			gContext = activity;
			mCocos2dxActivity = activity;
			mHandler = handler;
		}
	}
	
	public static Cocos2dxActivity getActivity() {
		return mCocos2dxActivity;
	}

	
	/**
	 * Posts the login request, so the channel call runs on the Handler's thread rather than the
	 * caller's; the result comes back through onLoginSuccess.
	 */
	public static void SDKLogin(){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				FastSdk.getChannelInterface().login(mCocos2dxActivity, null);
			}	
		});
	}
	
	public static void SDKLogout(){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				FastSdk.getChannelInterface().logout(mCocos2dxActivity, null);
			}			
		});
	}
	
	/**
	 * The count is boxed to Integer before being passed as the pay amount; success is reported
	 * back through onPayCall.
	 */
	public static void pay(final String name, final int count, final String callbackinfo){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				FastSdk.getChannelInterface().pay(mCocos2dxActivity, name, Integer.valueOf(count), callbackinfo);
			}			
		});

	}
	
	/**
	 * The three role-data methods differ only in ACTION: "1" on entering a server, "3" on creating
	 * a role and "2" on levelling up.
	 */
	public static void setUserExtDataEnterServer(final String roleid, final String rolename, final String zoneid, final String zonename, final String rolelevel, final String balance,  final String vip, final String party, final String appversion, final String appresversion){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				Map<String, String> mappedData = new HashMap<String, String>();
				// Only ACTION and eight role fields go into the map; appversion and appresversion
				// are not sent.
				mappedData.put("ACTION", "1");
				mappedData.put("ROLE_ID", roleid);
				mappedData.put("ROLE_NAME", rolename);
				mappedData.put("ZONE_ID", zoneid);
				mappedData.put("ZONE_NAME", zonename);
				mappedData.put("ROLE_LEVEL", rolelevel);
				mappedData.put("BALANCE", balance);
				mappedData.put("VIP", vip);
				mappedData.put("PARTY_NAME", party);
				FastSdk.getChannelInterface().setUserExtData(mCocos2dxActivity, mappedData);	
			}
		});

	}
	
	public static void setUserExtDataCreateRole(final String roleid, final String rolename, final String zoneid, final String zonename, final String rolelevel, final String balance,  final String vip, final String party, final String appversion, final String appresversion){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				Map<String, String> mappedData = new HashMap<String, String>();
				mappedData.put("ACTION", "3");
				mappedData.put("ROLE_ID", roleid);
				mappedData.put("ROLE_NAME", rolename);
				mappedData.put("ZONE_ID", zoneid);
				mappedData.put("ZONE_NAME", zonename);
				mappedData.put("ROLE_LEVEL", rolelevel);
				mappedData.put("BALANCE", balance);
				mappedData.put("VIP", vip);
				mappedData.put("PARTY_NAME", party);
				FastSdk.getChannelInterface().setUserExtData(mCocos2dxActivity, mappedData);
			}
			
		});

	}
	
	public static void setUserExtDataLevelUp(final String roleid, final String rolename, final String zoneid, final String zonename, final String rolelevel, final String balance,  final String vip, final String party, final String appversion, final String appresversion){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				Map<String, String> mappedData = new HashMap<String, String>();
				mappedData.put("ACTION", "2");
				mappedData.put("ROLE_ID", roleid);
				mappedData.put("ROLE_NAME", rolename);
				mappedData.put("ZONE_ID", zoneid);
				mappedData.put("ZONE_NAME", zonename);
				mappedData.put("ROLE_LEVEL", rolelevel);
				mappedData.put("BALANCE", balance);
				mappedData.put("VIP", vip);
				mappedData.put("PARTY_NAME", party);
				FastSdk.getChannelInterface().setUserExtData(mCocos2dxActivity, mappedData);
			}
			
		});

	}

	public static void selectServer(final String serverId){
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				FastSdk.getChannelInterface().selectServer(mCocos2dxActivity, serverId);
			}
			
		});

	}
	
	/**
	 * The channel's exit flow decides which callback runs: onExitSuccess closes the game directly,
	 * while onCustomExit passes the choice to native code.
	 */
	public static void exit(){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				FastSdk.getChannelInterface().exit(mCocos2dxActivity, null,
						new ExitCallback() {

							@Override
							public void onExitSuccess(String message) {
								// Moves the task to the background first, then finishes the
								// activity.
								mCocos2dxActivity.moveTaskToBack(true);
								mCocos2dxActivity.finish();
							}

							@Override
							public void onCustomExit(String message) {
								// Posts setExit through the Handler so the native call runs on
								// that Handler's thread.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										setExit();
									}
								});

							}

						});			
			}			
		});
	}
	

	/**
	 * Only success is forwarded; a failed init produces no native call.
	 */
	public static void onSDKInitCall(boolean success){
		if(success){
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					setSDKInitSuccess();				
				}
				
			});
		}
	}

	/**
	 * Only success is forwarded, always as true, and message is not passed on.
	 */
	public static void onPayCall(boolean success, String message){
		if(success){
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					setPaySuccess(true);					
				}
				
			});
		}
		
	}
	
	public static void onLoginSuccess(final UserLoginResponse userLoginResponse,
			final String serverAddress) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Helper.serverAddress = serverAddress;
				// The Integer product id and Long uid are unboxed for setLoginSuccess, so a null
				// in either would throw here.
				Integer productId = FastSdk.getChannelInterface()
						.getChannelInfo().getProductId();
				String accessToken = userLoginResponse.getAccessToken();
				Long uid = userLoginResponse.getUid();
				String channel = userLoginResponse.getChannel();
				String channelUid = userLoginResponse.getChannelUid();
				// The response and server address are stored before the native call, so code
				// reading them during setLoginSuccess sees this login.
				Helper.userLoginResponse = userLoginResponse;
				setLoginSuccess(serverAddress, productId, accessToken, uid,
						channel, channelUid);
			}

		});
	}


	public static void onLogout(Object customParam) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				setLogoutSuccess();
			}

		});
	}
	
	
	/**
	 * Implemented in native game code; the Java side calls these only from Runnables posted to
	 * mHandler.
	 */
	public static native void setSDKInitSuccess();
	public static native void setPaySuccess(boolean isSuccess);
	public static native void setLoginSuccess(String serverAddress, int cpid, 
			String token, long clientuid, String platform,
			String userId);
	public static native void setLogoutSuccess();
	public static native void setServerAddress(
			String serverAddress);
	public static native void setExit();
}
