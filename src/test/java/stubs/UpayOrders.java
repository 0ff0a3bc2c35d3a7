package stubs;

/**
 * Test-only: the UPay order check for an order that the game encrypts with UPay's own public key
 * (CNTaiqiPayBridge.RSA_UPAY_PUBLIC), which the stand-in can't read without UPay's private key:
 * accept takes every order, restore puts the stand-in's own paths back.
 */
public final class UpayOrders {
	private UpayOrders() {
	}

	public static void accept() {
		StubServer.route("/alipay/V2/getsign.json", request -> StubServer.Response.ok(
				"{\"respCode\":\"201\",\"orderSpec\":\"sign=" + request.param("signedData") + "\"}"));
	}

	public static void restore() {
		UpayRoutes.register();
	}
}
