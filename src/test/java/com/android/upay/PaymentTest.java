/*
 * Runs PaymentPlugin.pay through AlipayActivityImpl against the StubServer, using RSA keys
 * generated once per class. The server signs with the upay private key and checks orders with the
 * game public key, while each order carries its signer's private key and the upay public key.
 * PayTaskAnswer sets the payment answer, and Result records what the payment reported. The last
 * test checks RSASignatureManager's signing and block encryption directly against the JDK.
 */
package com.android.upay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alipay.sdk.app.PayTaskAnswer;
import com.android.upay.bean.UserOrder;
import com.android.upay.interfaceUpay.PaymentPlugin;
import com.android.upay.listener.PaymentListener;
import com.android.upay.sdk.alipay.AlipayActivityImpl;
import com.android.upay.util.RSASignatureManager;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import stubs.UpayRoutes;
import support.Await;

public class PaymentTest extends UpayTestBase {

	private static KeyPair upay;
	private static KeyPair game;

	/**
	 * Keeps either the error code or the success bundle; pay waits until one of them is set.
	 */
	static class Result implements PaymentListener {
		Integer code;
		Bundle paid;

		@Override
		public void payError(int code, String flag, String infor) {
			this.code = code;
		}

		@Override
		public void paySucess(Bundle bundle) {
			paid = bundle;
		}
	}

	@BeforeClass
	public static void keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		upay = generator.generateKeyPair();
		game = generator.generateKeyPair();
		// UpayRoutes receives the upay private key and the game public key, each as Base64 of the
		// encoded key.
		UpayRoutes.setKeys(base64(upay.getPrivate().getEncoded()), base64(game.getPublic().getEncoded()));
	}

	@AfterClass
	public static void noKeys() throws Exception {
		UpayRoutes.setKeys(null, null);
	}

	@After
	public void unpaid() {
		// Restores answer "4000", which the unpaid test relies on without setting it.
		PayTaskAnswer.set("4000");
	}

	private static String base64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	private Result pay(KeyPair signer) {
		UserOrder order = new UserOrder();
		order.setAmount(6.0);
		order.setGoodsName("60 gems");
		order.setAppId("1001");
		order.setCpId("1000");
		order.setUserId("42");
		order.setNoticeUrl("SI-http://notify.example/channel/UQ/notify");
		// The order is signed with signer's private key, so any pair other than game fails the
		// server's check.
		order.setRSA_PRIVATE(base64(signer.getPrivate().getEncoded()));
		order.setRSA_UPAY_PUBLIC(base64(upay.getPublic().getEncoded()));
		Result result = new Result();
		PaymentPlugin.getInstance(activity).pay(activity, result, order);
		AlipayActivityImpl screen = next(activity, AlipayActivityImpl.class);
		Await.until(() -> result.code != null || result.paid != null);
		assertTrue(screen.isFinishing());
		return result;
	}

	@Test
	public void unpaidAnswerFailsWithTheNote() {
		Result result = pay(game);
		// Answer "4000" gives code 101 and a failure toast, after the sign request has reached the
		// server.
		assertEquals(Integer.valueOf(101), result.code);
		assertEquals("支付失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.received("/alipay/V2/getsign.json").size() > 0);
	}

	@Test
	public void paidAnswerSucceedsWithTheServersTransIdAndCancelIsTold() {
		PayTaskAnswer.set("9000");
		Result result = pay(game);
		assertTrue(result.paid.getString("transId").startsWith("UQ"));
		// Answer "6001" ends the payment with code 100.
		PayTaskAnswer.set("6001");
		assertEquals(Integer.valueOf(100), pay(game).code);
	}

	@Test
	public void orderSignedWithAnotherKeyIsRefusedAndTold() throws Exception {
		PayTaskAnswer.set("9000");
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		assertEquals(Integer.valueOf(101), pay(generator.generateKeyPair()).code);
		assertEquals("交易失败，请稍后再试...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signVerifiesOnlyItsTextAndEncryptTakesLongDataInBlocks() throws Exception {
		String sign = RSASignatureManager.sign("transId=1&amount=6.0", base64(game.getPrivate().getEncoded()));
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(game.getPublic());
		verify.update("transId=1&amount=6.0".getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.getDecoder().decode(sign)));
		// After verify, the Signature object accepts new data under the same key, so the text with
		// "60" in place of "6.0" must fail.
		verify.update("transId=1&amount=60".getBytes("UTF-8"));
		assertFalse(verify.verify(Base64.getDecoder().decode(sign)));

		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		byte[] encrypted = Base64.getDecoder().decode(RSASignatureManager.encrypt(data, base64(upay.getPublic().getEncoded())));
		// A 1024-bit key with PKCS#1 padding takes at most 117 input bytes per block. So 300 bytes
		// need three blocks of 128 output bytes each: 384 bytes.
		assertEquals(3 * 128, encrypted.length);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, upay.getPrivate());
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		// Each 128-byte block decrypts on its own, and their plaintexts joined in order give back
		// the 300 bytes.
		for (int offset = 0; offset < encrypted.length; offset += 128) {
			plain.write(cipher.doFinal(encrypted, offset, 128));
		}
		assertArrayEquals(data, plain.toByteArray());
	}
}
