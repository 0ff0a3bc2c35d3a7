/*
 * Defines every callback a channel implementation receives from GSAdapter. These are tracking
 * events carrying a GSBean or PayMent, SDK initialization and payment, Activity lifecycle hooks,
 * and free-form events and quest progress. GSProxyBase implements all of them with empty bodies,
 * and GSAdapter reaches an implementation only through that base type.
 */
package com.android.gs;

import android.content.Context;
import android.content.Intent;

import com.android.gs.bean.GSBean;
import com.android.gs.bean.PayMent;

import java.util.Map;

public interface GSProxy {
	
	public void moneyChange(Context context,PayMent payMent);//自己后台充值时打点调用 

	public void loginGame(Context context,GSBean gsBean);//用户角色账号登入游戏后打点调用

	public void registAccount(Context context,GSBean gsBean);//用户注册账号打点调用

	public void activateGame(Context context,GSBean gsBean);//游戏激活时调用
	
	public void createRole(Context context,GSBean gsBean);//游戏创建角色时调用

	public void gameHang(Context context,GSBean gsBean);//游戏暂停(即玩家暂时离开)

	public void logout(Context context,GSBean gsBean);// 角色账号注销

	public void exit(Context context,GSBean gsBean);// 游戏退出

	public void levelUp(Context context,GSBean gsBean);// 游戏升级

	public void sceneComplete(Context context,GSBean gsBean);// 游戏进入新场景

	public void userDefinedEvent(Context context,GSBean gsBean);// 用户自定义事件


	
	
	/**
	 * GSAdapter calls this right after creating the instance with newInstance, so setup needing a
	 * Context belongs here rather than in a constructor.
	 */
	public void initSDK(Context context);// 初始化SDK
	
	public void pay(Context context,PayMent payMent);// 支付接口

	/**
	 * No result code is part of this signature, so an implementation sees only the request code
	 * and the returned Intent.
	 */
	public void onActivityResult(Context context, int requestCode,Intent data);//回调

	

	public void start(Context context,GSBean gsBean);// 程序启动时打点调用

	public void onCreate(Context context);// oncreate
	public void onResume(Context context);// onResume
	public void onPause(Context context);// onPause
	public void onDestroy(Context context);// onDestroy
	public void onNewIntent(Context context);// onNewIntent

	public void onStop(Context context);
	
	public void onStart(Context context);
	
	public void onRestart(Context context);
	

	/**
	 * params is a raw Map, so callers can pass any key and value types without a compile-time
	 * check.
	 */
	public void setEvent(Context context,String  eventId, Map params);//自定义事件

	
	public void setQuest(Context context,String questId,String questStatus,String questType,int level);



}
