/*
 * Defines the string event-type codes used in reports, and maps each code to the toast text that
 * ReportData shows after a successful upload.
 */
package com.android.gs.gloable;

import java.util.HashMap;

/**
 * 统计事件的类型和提示内容<br/>
 * 
 */
public class GSReportContents {

	public static final String GS_PAY = "3";// 支付
	public static final String GS_START = "4";// 启动
	public static final String GS_REGISTACCOUNT = "7";// sdk账号注册
	public static final String GS_MONEY_CHANGE = "8";// 货币变化
	public static final String GS_HANG = "11";// 挂起
	public static final String GS_ACTIVATEGAME = "12";// 激活 还原
	public static final String GS_LOGOUT = "13";// 退出当前账号
	public static final String GS_EXIT = "14";// 退出
	public static final String GS_LEVELUP = "15";// 升级
	public static final String GS_SCENECOMPLETE = "16";// 通关
	public static final String GS_CREATROLE = "17";// 创角
	public static final String GS_USERDEFINED_EVENT = "400";// 自定义事件
	public static final String GS_LOGINEGAME = "2";// 登录游戏事件

	/**
	 * The map is filled once in the static block below. A code without an entry gives null from
	 * get, and ReportData passes that value straight to GSUtils.Toast.
	 */
	public static HashMap<String, String> dataType = new HashMap<String, String>();
	static {
		// Each of the thirteen constants above gets exactly one entry, so a lookup by any defined
		// code returns text.
		dataType.put(GS_LOGINEGAME, "GS->统计：游戏登录事件");
		dataType.put(GS_PAY, "GS->统计：游戏支付事件");
		dataType.put(GS_START, "GS->统计：游戏启动事件");
		dataType.put(GS_REGISTACCOUNT, "GS->统计：游戏示例官网包sdk注册事件");

		dataType.put(GS_MONEY_CHANGE, "GS->统计：游戏金币变化事件");
		dataType.put(GS_HANG, "GS->统计：游戏状态 挂起事件");
		dataType.put(GS_ACTIVATEGAME, "GS->统计：游戏状态 还原事件");
		dataType.put(GS_LOGOUT, "GS->统计：游戏退出当前账号事件");

		dataType.put(GS_EXIT, "GS->统计：游戏被销毁事件");
		dataType.put(GS_LEVELUP, "GS->统计：角色升级事件");
		dataType.put(GS_SCENECOMPLETE, "GS->统计：关卡通关事件");
		dataType.put(GS_CREATROLE, "GS->统计：创建角色事件");

		dataType.put(GS_USERDEFINED_EVENT, "GS->统计：游戏自定义事件");
	}
}
