package com.android.upay.bean;

/**
 * An order handed to PaymentPlugin.pay: the PayOrder and the keys it is signed and encrypted with
 * (the game's private key, the UPay server's public key; Base64 of PKCS#8 / X.509).
 */
public class UserOrder extends PayOrder {

	private static final long serialVersionUID = 1L;

	private String RSA_PRIVATE;
	private String RSA_UPAY_PUBLIC;

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public void setRSA_PRIVATE(String RSA_PRIVATE) {
		this.RSA_PRIVATE = RSA_PRIVATE;
	}

	public String getRSA_UPAY_PUBLIC() {
		return RSA_UPAY_PUBLIC;
	}

	public void setRSA_UPAY_PUBLIC(String RSA_UPAY_PUBLIC) {
		this.RSA_UPAY_PUBLIC = RSA_UPAY_PUBLIC;
	}
}
