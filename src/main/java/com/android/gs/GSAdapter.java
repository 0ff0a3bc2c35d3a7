/*
 * Loads a channel implementation named by the "channelImpl" key of the gs.properties asset. It
 * creates that class by reflection into the shared static GSGloableParams.gsProxyBase, then passes
 * each event, payment and lifecycle call on to it. GsInit has to run first: while gsProxyBase is
 * null, every forwarding method does nothing. Logging goes through a static out(Object, Object) on
 * LogHelper, which is looked up once when this class loads.
 */
package com.android.gs;

import android.content.Context;
import android.content.Intent;

import com.android.gs.bean.GSBean;
import com.android.gs.bean.PayMent;
import com.android.gs.gloable.GSGloableParams;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

public class GSAdapter {
	/**
	 * Both fields are resolved in the static block below. If the lookup fails they stay null, and
	 * out then catches the resulting exception and only prints it.
	 */
	private static Class<?> logHelperClass = null;
	private static Method method ;
	static {
		try {
			logHelperClass= Class.forName("com.android.gs.utils.LogHelper");
			method = logHelperClass.getDeclaredMethod("out", Object.class,Object.class); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void out(Object tag , Object message) {
		try {
		// getDeclaredMethod can return a non-public method, so access is enabled before every
		// invoke.
		method.setAccessible(true);
		// The null target works because the looked-up method is static.
		method.invoke(null, tag,message); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void GsInit(Context context) {
		try {
			out("GS>---GsInit>---", "");
			// Null means the asset is missing or unreadable, or the key is absent or empty. In
			// that case no instance is created and gsProxyBase keeps whatever value it already
			// had.
			String className= initChannelImpl(context);
			if(className!=null){
				//初始化渠道类
				//反射创建渠道实现类的对象，并赋值给GSGloableParams.gsProxyBase
				Class<?> clazz= Class.forName(className);
				// The named class must extend GSProxyBase and have an accessible no-arg
				// constructor. Otherwise the cast or newInstance throws, and the catch below only
				// prints the exception.
				GSGloableParams.gsProxyBase= (GSProxyBase) clazz.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initSDK runs outside the try, so its exceptions reach the caller. Calling GsInit again
		// replaces the instance and initializes the new one.
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.initSDK(context);
		}
	}
	/**
	 * Like every forwarder in this class, the call is dropped silently while no channel instance
	 * exists, so events sent before GsInit are not recorded.
	 */
	public void start(Context context,GSBean gsBean ) { // start
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.start(context, gsBean);
		}
	}
	
	public void moneyChange(Context context,PayMent payMent ) { // moneyChange
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.moneyChange(context, payMent);
		}
	}
	public void gameHang(Context context,GSBean gsBean ) { // gameHang
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.gameHang(context, gsBean);
		}
	}
	public void logout(Context context ,GSBean gsBean){// logout
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.logout(context, gsBean);
		}
	}
	public void exit(Context context,GSBean gsBean ) { //exit
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.exit(context, gsBean);
		}
	}
	
	public void activateGame(Context context,GSBean gsBean ) { //	activate_game
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.activateGame(context, gsBean);
		}
	}
	
	public void pay(Context context, PayMent payMent) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.pay(context, payMent);
		}
	}
	
	public void loginGame(Context context,GSBean gsBean ) { //	login_game
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.loginGame(context, gsBean);
		}
	}
	
	public void registAccount(Context context,GSBean gsBean ) { //	regist_account
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.registAccount(context, gsBean);
		}
	}
	
	public void levelUp(Context context,GSBean gsBean ) { //	level_up
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.levelUp(context, gsBean);
		}
	}
	
	public void sceneComplete(Context context,GSBean gsBean ) { //	scence_complete
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.sceneComplete(context, gsBean);
		}
	}
	
	public void createRole(Context context,GSBean gsBean ) { //	createRole
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.createRole(context, gsBean);
		}
	}
	
	public void userDefinedEvent(Context context,GSBean gsBean ) { //	userDefinedEvent
		if(GSGloableParams.gsProxyBase!=null){
			GSGloableParams.gsProxyBase.userDefinedEvent(context, gsBean);
		}
	}
	
	
	
	/**
	 * Returns the raw property value. For example, "channelImpl=com.example.Stats" yields
	 * "com.example.Stats", while a missing key or an empty value yields null.
	 */
	private String initChannelImpl(Context context) {
		out("GS>---initChannelImpl>---", "");
		String className=null;
		Properties p = new Properties();
		try {
			InputStream in = context.getAssets().open("gs.properties");
			try {
				p.load(in);
			} finally {
				// Closing in finally releases the asset stream even when load throws. The outer
				// catch then turns that failure into a null result.
				in.close();
			}
			out("UPayGame>---initChannelImpl>---", "渠道实现类全称："+p.getProperty("channelImpl"));
			String impl = p.getProperty("channelImpl");
			if(impl==null || impl.isEmpty()) {
				out("GS>----initChannelImpl>--", "不存在第三方统计");
			}else {
				className= impl;
			}
		} catch (Exception e) {
			e.printStackTrace();
			out("GS>----initChannelImpl>--", "不存在第三方统计");
			className= null;
		}
		return className;
	}
	public void onStart(Context context) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.onStart(context);
		}
	}
		public void onRestart(Context context) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.onRestart(context);
		}
	}
	
	public void onCreate(Context context) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.onCreate(context);
		}
	}
		public void onResume(Context context) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.onResume(context);
		}
	}
	
	public void onPause(Context context) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.onPause(context);
		}
	}
		public void onDestroy(Context context) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.onDestroy(context);
		}
	}
	
	public void onNewIntent(Context context) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.onNewIntent(context);
		}
	}
		public void onStop(Context context) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.onStop(context);
		}
	}
	
	
	
	/**
	 * Only requestCode and data reach the channel; no result code is passed on.
	 */
	public void onActivityResult(Context context, int requestCode,Intent data) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.onActivityResult(context, requestCode, data);
		}
	}
	
	/**********************************************第三方统计******************************************/
	
	public void  setEvent(Context context, String  eventId, Map params) {//自定义事件
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.setEvent(context, eventId, params);
		}	
	}
	
	/**
	 * All four quest arguments are handed over unchanged; nothing here validates level or the
	 * strings.
	 */
	public void setQuest(Context context, String questId, String questStatus, String questType, int level) {
		if (GSGloableParams.gsProxyBase != null) {
			GSGloableParams.gsProxyBase.setQuest(context, questId, questStatus, questType, level);
		}
		
		
	}
	
	
}
