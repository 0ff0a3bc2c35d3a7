/*
 * Gives GSProxy a no-op implementation in which every method has an empty body. A channel class
 * loaded by GSAdapter therefore overrides only the callbacks it cares about, and unhandled events
 * are silently ignored. The class named in gs.properties must extend this class, because GSAdapter
 * casts the new instance to it.
 */
package com.android.gs;

import android.content.Context;
import android.content.Intent;

import com.android.gs.bean.GSBean;
import com.android.gs.bean.PayMent;

import java.util.Map;

/**
 * Concrete with no constructor arguments, so a subclass only needs an accessible no-arg
 * constructor for GSAdapter's newInstance call.
 */
public class GSProxyBase implements GSProxy{
	public static final String TAG = "<<GS--GSProxyBase<<";

	
	
	public void activateGame(Context context, GSBean gsBean) {}

	
	
	public void loginGame(Context context, GSBean gsBean) {}


	
	public void registAccount(Context context, GSBean gsBean) {}
	
	
		
	public void pay(Context context, PayMent payMent) {}

	
	public void moneyChange(Context context, PayMent payMent) {}

	

	public void gameHang(Context context, GSBean gsBean) {}

	

	public void start(Context context, GSBean gsBean) {}

	

	public void logout(Context context, GSBean gsBean) {}


	public void exit(Context context, GSBean gsBean) {}
	
	

	/**
	 * Left empty, so a subclass that skips this override still receives the later callbacks.
	 */
	public void initSDK(Context context) {}


	public void onCreate(Context context) {}

	

	public void onResume(Context context) {}
	

	public void onPause(Context context) {}
	

	public void onDestroy(Context context) {}
	

	public void onNewIntent(Context context) {}


	public void onStop(Context context) {}

	
	public void onStart(Context context) {}

	
	public void onRestart(Context context) {}

	
	

	/**
	 * Empty body: activity results are ignored unless a subclass overrides this.
	 */
	public void onActivityResult(Context context, int requestCode,Intent data) {}
	
	

	public void setEvent(Context context,String eventId, Map params) {}
	
	

	public void setQuest(Context context, String questId, String questStatus, String questType, int level) {}



	public void levelUp(Context context, GSBean gsBean) {}



	public void sceneComplete(Context context, GSBean gsBean) {}



	public void userDefinedEvent(Context context, GSBean gsBean) {}



	public void createRole(Context context, GSBean gsBean) {}


	
}
