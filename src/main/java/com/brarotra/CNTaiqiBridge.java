/*
 * Connects a Unity game to UPayGameSDK: the SDK is initialised and logged in on the Java side, and
 * init, login and logout results go to Unity as JSON strings through UnitySendMessage. The two
 * sides can become ready in either order. initChannnelSDK's callbacks record their outcome in
 * sdkState and notify Unity only once unityReady is set, while initSDK, called from Unity with the
 * receiving object and method names, sets unityReady and replays the state it finds. lockObj
 * serialises the state checks in the init callbacks, initSDK and login.
 */
package com.brarotra;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CNTaiqiBridge {
	public static void initChannnelSDK(){
		// The SDK action callbacks are registered only after init succeeds.
		UPayGameSDK.getInstance().initActivity(UnityPlayer.currentActivity,new UPayGameInit(){
			@Override
			public void onInitSuccess() {
				UPayGameSDK.getInstance().setAction(UnityPlayer.currentActivity,new UPayGameAction() {
					@Override
					public void setExtend(int index, String valueString) {
					}
					
					@Override
					public void setSwitch() {
					}
					
					@Override
					public void setLogOut() {
						// A logout started by the SDK drops back to InitSuccess rather than
						// LoginFail; this write happens outside lockObj.
						sdkState = SDKState.InitSuccess;
						sendLogoutMessage();
					}
					
					@Override
					public void setLogIn() {
						// A login reported through this callback is also sent to Unity as a logout
						// message.
						sendLogoutMessage();
					}
					
					@Override
					public void setExit() {
					}
				});
				synchronized(lockObj){
					sdkState = SDKState.InitSuccess;			//初始化成功
					// Cleared so extData from an earlier login is not reused.
					userSessionData = null;						// 清空用户Session信息以备重新登录
					// If Unity has not called initSDK yet nothing is sent; initSDK later finds
					// InitSuccess and sends it then.
					if(unityReady){
						notifyUnityInitResult(true); 			//初始化结束
						login();
					}
				}					
			}
			
			@Override
			public void onInitFailed() {
				synchronized(lockObj){
					sdkState = SDKState.InitFail;				//初始化失败，未登录
					userSessionData = null;						// 清空用户Session信息以备重新登录
					if(unityReady){
						notifyUnityInitResult(false);				//通知完成，但未成功
					}
				}			
			}
		});
	}
	
	static void notifyUnityInitResult(final boolean isSuccess){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Message holds the init action and a success or unknown error code; a
				// JSONException is swallowed, so Unity then receives nothing.
				JSONObject jo = new JSONObject();
				try{
					jo.put(CommonDefine.action, CommonDefine.Action_init);
					jo.put(CommonDefine.error, isSuccess?CommonDefine.ERROR_SUCCESS:CommonDefine.ERROR_UNKNOWN);
					unity3dSendMessage(jo.toString());
				}catch(JSONException e){
					
				}
			}
		});
	}

	/**
	 * Unlike the other notify methods, this runs on the caller's thread.
	 */
	static void sendLogoutMessage(){
		
		JSONObject jo = new JSONObject();
		try{
			jo.put(CommonDefine.action, CommonDefine.Action_logout);
			jo.put(CommonDefine.error, CommonDefine.ERROR_SUCCESS);
			unity3dSendMessage(jo.toString());
		}catch(JSONException e){
			
		}
	}
	

	public static void initSDK(final String u3dNotifyClassName, final String u3dNotifyMethodName){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stored before anything is sent so unity3dSendMessage has a target.
				U3DNotifyClass = u3dNotifyClassName;
				U3DNotifyMethod = u3dNotifyMethodName;
				synchronized(lockObj){
					unityReady = true;
					// Replays what arrived before Unity was ready: InitFail resends failure,
					// InitSuccess sends success and starts login, LoginFail retries login,
					// LoginSuccess logs out. None and Logining send nothing here. Java monitors
					// are reentrant, so login's own synchronized block still works if
					// runOnUiThread runs it at once on this thread.
					switch(sdkState){
					case InitFail:
						notifyUnityInitResult(false);
						break;
					case LoginFail:
						login();
						break;
					case LoginSuccess:
						logout();
						break;
					case InitSuccess:
						notifyUnityInitResult(true);
						login();
						break;
					case None:
					case Logining:
					default:
						break;
					}
				}
			}
		});
	}

	public static void logout(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 //执行注销方法
				UPayGameSDK.getInstance().logout(UnityPlayer.currentActivity, new UPayGameLogout(){
					@Override
					public void onLogoutSuccessAndDoReleaseUser() {
						//注销成功后回到待登录状态
						sdkState = SDKState.LoginFail;
						sendLogoutMessage();	//通知unity登出成功
					}

					@Override
					public void onLogoutSuccessAndDoExitApp() {
						//注销后退出APP，结束主进程
						quitAndKill();
					}

					@Override
					public void onLogoutFail() {
						//注销失败后退出整个应用
						quitAndKill();
					}
				});
			}
		});
	}
	
	public static void login(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lockObj){
					// A second login while one is pending is ignored; the state is set under the
					// lock, but the SDK call runs outside it.
					if(sdkState == SDKState.Logining){
						return;
					}
					sdkState = SDKState.Logining;
				}
				UPayGameSDK.getInstance().login(UnityPlayer.currentActivity, new UPayGameLogin(){
					@Override
					public void onLoginSuccess(LoginResult loginResult) {
						synchronized(lockObj){
							
							sdkState = SDKState.LoginSuccess;
							// Session payload with keys cat, cid, cei, uid and utk; null fields
							// become empty strings via putString.
							JSONObject temp = new JSONObject();
							putString(temp,ChannelAction,loginResult.getChannelAction());
							putString(temp,ChannelId,loginResult.getChannelId());
							putString(temp,ChannelExtInfo,loginResult.getExtInfo());
							putString(temp,UserId,loginResult.getUserId());
							putString(temp,UserToken,loginResult.getToken());
							// Stored before notifying, since notifyUnityLoginResult reads
							// userSessionData only when its runnable runs.
							userSessionData = temp.toString();
							notifyUnityLoginResult(true);
						}
					}

					@Override
					public void onLoginFailed() {
						synchronized(lockObj){
							sdkState = SDKState.LoginFail;
							notifyUnityLoginResult(false);
						}
					}
				});	
			}
		});
	}
	
	static void notifyUnityLoginResult(final boolean isSuccess){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jo = new JSONObject();
				try{
					jo.put(CommonDefine.action, CommonDefine.Action_login);
					jo.put(CommonDefine.error, isSuccess?CommonDefine.ERROR_SUCCESS:CommonDefine.ERROR_UNKNOWN);
					if(isSuccess){
						// extData carries the session JSON as a string value, not a nested object.
						jo.put(CommonDefine.extData, userSessionData);
					}					
					unity3dSendMessage(jo.toString());
				}catch(JSONException e){
					
				}
			}
		});
	}
	
	private static void unity3dSendMessage(String json){
		// Needs initSDK to have set the target names first.
		UnityPlayer.UnitySendMessage(U3DNotifyClass, U3DNotifyMethod, json);
	}
	
	static void putString(JSONObject jo, String name, String value){
		if(jo != null){
			try{
				// Null becomes "" so every key is present in the payload.
				jo.put(name, value == null ? "" : value);
			}catch(JSONException e){
			
			}
		}
	}
	
	public static void quitAndKill(){
		// Cleanup errors are ignored so the process kill below still happens.
		try {
			UPayGameSDK.getInstance().cleanSdk(UnityPlayer.currentActivity);
		} catch (Exception e) {
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void sendTrackingWithEvent(final String eventName, final String eventValue) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public static void setCustomUserId(final String uid) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	enum SDKState {
		None,
		InitSuccess,
		InitFail,
		LoginSuccess,
		LoginFail,
		Logining
	}
	static Object  lockObj = new Object(); 
	/**
	 * Starts at None until an init callback records a result.
	 */
	static SDKState sdkState = SDKState.None;
	static String userSessionData = null;
	static boolean unityReady = false;
	static private String U3DNotifyClass;
	static private String U3DNotifyMethod;
	private static final String ChannelAction = "cat";
	private static final String ChannelId = "cid";
	private static final String ChannelExtInfo = "cei";
	private static final String UserId = "uid";
	private static final String UserToken = "utk";
}
