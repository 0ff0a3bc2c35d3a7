package com.android.upay.bean;

/** One third-party login of payment.properties' ChannelLogin list (ThirdLoginTools.thirdLoins). */
public class ThirdLoginsInfor {

	public String icon;
	public String name;
	/** The third party's login activity, package and class name. */
	public String loginClass;
	public String logo;
}
