package com.android.gs.bean;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.android.gs.utils.GSUtils;

/**
 * One statistics event: the game's ids and the player's state, with this device's details. Gson
 * serialises it, field by field, into the report's dataJsonArray.
 */
public class GSBean {
	private String channelId;
	private String cpId;
	private String appId;
	private String accountId;
	private String serverId;
	private String serverName;
	private String vip;
	private String level;
	private String role;
	private String transId;
	private String num;
	private String source;
	private String eventId;
	private String eventTime;
	private String resolution;
	private String imei;
	private String imsi;
	private String mac;
	private String osVersion;
	private String model;
	private String ip;

	/**
	 * A new bean holding this device's details; the event fields are left empty.
	 */
	public static GSBean getInstance(Context context) {
		GSBean bean = new GSBean();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		bean.resolution = dm.widthPixels + "*" + dm.heightPixels;
		bean.imei = GSUtils.getImei(context);
		bean.imsi = GSUtils.getImsi(context);
		bean.mac = GSUtils.getMac(context);
		bean.osVersion = Build.VERSION.RELEASE;
		bean.model = Build.MODEL;
		bean.ip = GSUtils.getIp();
		return bean;
	}

	/**
	 * Copies every field of from into to.
	 */
	public static void copyValue(GSBean from, GSBean to) {
		to.channelId = from.channelId;
		to.cpId = from.cpId;
		to.appId = from.appId;
		to.accountId = from.accountId;
		to.serverId = from.serverId;
		to.serverName = from.serverName;
		to.vip = from.vip;
		to.level = from.level;
		to.role = from.role;
		to.transId = from.transId;
		to.num = from.num;
		to.source = from.source;
		to.eventId = from.eventId;
		to.eventTime = from.eventTime;
		to.resolution = from.resolution;
		to.imei = from.imei;
		to.imsi = from.imsi;
		to.mac = from.mac;
		to.osVersion = from.osVersion;
		to.model = from.model;
		to.ip = from.ip;
	}

	public String getChannelId() { return channelId; }
	public void setChannelId(String channelId) { this.channelId = channelId; }
	public String getCpId() { return cpId; }
	public void setCpId(String cpId) { this.cpId = cpId; }
	public String getAppId() { return appId; }
	public void setAppId(String appId) { this.appId = appId; }
	public String getAccountId() { return accountId; }
	public void setAccountId(String accountId) { this.accountId = accountId; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getVip() { return vip; }
	public void setVip(String vip) { this.vip = vip; }
	public String getLevel() { return level; }
	public void setLevel(String level) { this.level = level; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getTransId() { return transId; }
	public void setTransId(String transId) { this.transId = transId; }
	public String getNum() { return num; }
	public void setNum(String num) { this.num = num; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getEventId() { return eventId; }
	public void setEventId(String eventId) { this.eventId = eventId; }
	public String getEventTime() { return eventTime; }
	public void setEventTime(String eventTime) { this.eventTime = eventTime; }
	public String getResolution() { return resolution; }
	public String getImei() { return imei; }
	public String getImsi() { return imsi; }
	public String getMac() { return mac; }
	public String getOsVersion() { return osVersion; }
	public String getModel() { return model; }
	public String getIp() { return ip; }
}
