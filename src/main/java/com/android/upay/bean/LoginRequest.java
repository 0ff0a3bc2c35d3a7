package com.android.upay.bean;

import java.io.Serializable;

/**
 * A third-party account that logs in, or that a play-now account is bound to (UserPlugin.bindLogin,
 * UserPlugin.visitorBind2Thrid).
 */
public class LoginRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String thirdServiceName;
	private String thirdUserId;
	private String thirdAccessToken;
	private String thirdNickName;

	public String getThirdServiceName() {
		return thirdServiceName;
	}

	public void setThirdServiceName(String thirdServiceName) {
		this.thirdServiceName = thirdServiceName;
	}

	public String getThirdUserId() {
		return thirdUserId;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public String getThirdAccessToken() {
		return thirdAccessToken;
	}

	public void setThirdAccessToken(String thirdAccessToken) {
		this.thirdAccessToken = thirdAccessToken;
	}

	public String getThirdNickName() {
		return thirdNickName;
	}

	public void setThirdNickName(String thirdNickName) {
		this.thirdNickName = thirdNickName;
	}
}
