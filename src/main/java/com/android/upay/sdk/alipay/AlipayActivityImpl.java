/*
 * Runs one Alipay payment for the order passed in the launching intent, then reports the outcome
 * through CallbackCp and closes itself. On create, an AsyncTask fetches a transaction id from the
 * server, puts it on the order, signs and encrypts the order, and posts it to the getsign
 * endpoint. The order spec the server returns is kept in orderSpecForAlipay. When that task
 * finishes on the UI thread, a worker thread hands the spec to the Alipay PayTask and posts the
 * result map back to mHandler, which turns the status code into a success or error callback and
 * finishes the activity.
 */
package com.android.upay.sdk.alipay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.upay.bean.PayOrder;
import com.android.upay.bean.UserOrder;
import com.android.upay.interfaceUpay.CallbackCp;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.JsonTools;
import com.android.upay.util.Logger;
import com.android.upay.util.RSASignatureManager;
import com.android.upay.util.UPayUtils;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlipayActivityImpl extends Activity {
   /**
    * Written on the background thread by the upload and read on the UI thread when payment starts;
    * it stays the empty string unless the server answers with respCode 201.
    */
   private String orderSpecForAlipay = "";// 阿里上报数据成功，生成的订单信息
   /**
    * Message code for payment results; it is the only value mHandler acts on.
    */
   private static final int SDK_PAY_FLAG = 1;
   public static final int SDK_CHECK_FLAG = 2;
   private UserOrder order;
   private String transId;
   private boolean debugMode;
   private String reportDataUrlForAlipay;
   private final static String  product_notUrl = "http://pay.example/";
   private final static String  test_notUrl = "http://testpay.example/upay/";
   private String getTransIdUrl;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      debugMode = Constants.isTestMode;

      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
         order = (UserOrder) bundle.getSerializable(Constants.PAYINFOR_BEAN);
      } else {
         // With no extras, error code 0 is reported and the activity closes before any network
         // work.
         CallbackCp.callBackError(0, null, null); // 获取数据失败
         finish();
         return;
      }
      try {
         reportDataUrlForAlipay = Constants.URL_BASE_UPAY + "alipay/V2/getsign.json";
         Logger.d("阿里支付上报地址：" + reportDataUrlForAlipay);
         // The URL goes in params[0] and the order in params[1], the positions doInBackground
         // reads.
         new reportDataTask().execute(reportDataUrlForAlipay, order);
      } catch (Exception e) {
         e.printStackTrace();
         this.finish();
      }

   }

   /**
    * Blocking network call, made here only from doInBackground. It returns transId only when the
    * status is 200 and the info text is non-empty. A null response, another status such as 500, or
    * any parse or cast exception gives null.
    */
   public String getOutTradeNumber() {
      try {
         getTransIdUrl = Constants.URL_BASE_UPAY + "common/genTransId.json";
         Logger.i("阿里支付获取交易号地址：" + getTransIdUrl);
         JSONObject resultJson = ConnectionNet.connectService(getTransIdUrl, null,
               getApplicationContext());
         if (resultJson == null) {
            return null;
         }
         int statusCode = resultJson.optInt(Constants.STATUSCODE);
         String infor = resultJson.optString(Constants.STATURSINFOR);
         if (statusCode == 200) {
            if (!TextUtils.isEmpty(infor)) {
               // The info field holds JSON as text, so it is parsed a second time; a non-string
               // transId throws and ends up as null.
               return (String) new JSONObject(infor).get("transId");
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   public void onBackPressed() {
      // 阿里支付不允许取消
   }

   /**
    * sign_type 签名方式
    * @return sign_type
    */
   public static String getSignType() {
      // The value is in key="value" form, with the quotes part of the string.
      return "sign_type=\"RSA\"";
   }

   /**
    * 支付宝支付业务
    */
   private void payByAlipay(String orderSpec) {
      try {
         Logger.d("payByAlipay()run。。。。");
         // orderInfo的获取来自服务端
         String orderInfo = orderSpecForAlipay;
         Logger.d("阿里支付info==" + orderInfo);
         // The runnable reads orderInfo, which is taken from the field rather than the orderSpec
         // parameter; from onPostExecute both hold the same spec.
         Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
               PayTask alipay = new PayTask(AlipayActivityImpl.this);
               // payV2 blocks this worker thread until the Alipay flow returns, which is why it
               // cannot run on the UI thread; true asks it to show its loading UI.
               Map<String, String> result = alipay.payV2(orderInfo, true);

               Message msg = new Message();
               msg.what = SDK_PAY_FLAG;
               msg.obj = result;
               // The message moves the result to the thread that created mHandler, where the
               // callbacks and finish run.
               mHandler.sendMessage(msg);
            }
         };

         // 必须异步调用
         Thread payThread = new Thread(payRunnable);
         payThread.start();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * @see #SDK_PAY_FLAG 支付flag
    * @see #SDK_CHECK_FLAG 检查账户flag
    */
   private Handler mHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case SDK_PAY_FLAG:
               // This unchecked cast relies on SDK_PAY_FLAG messages carrying the payV2 result
               // map.
               PayResult payResult = new PayResult((Map<String, String>) msg.obj);

               String resultStatus = payResult.getResultStatus();
               // 判断resultStatus 为9000则代表支付成功
               if (TextUtils.equals(resultStatus, "9000")) {
                  // 支付成功
                  Bundle bundle = new Bundle();
                  // The transaction id was set on order in doInBackground before payment began, so
                  // this is the server-issued id.
                  bundle.putString(Constants.HTTP_TRANSID, order.getTransId());
                  CallbackCp.callBackSuccess(bundle);

               } else if(TextUtils.equals(resultStatus, "8000")){

                  // 支付成功,等待确认
                  Bundle bundle = new Bundle();
                  bundle.putString(Constants.HTTP_TRANSID, order.getTransId());
                  CallbackCp.callBackSuccess(bundle);

               }else if(TextUtils.equals(resultStatus, "6004")){

                  // 按支付成功处理
                  Bundle bundle = new Bundle();
                  bundle.putString(Constants.HTTP_TRANSID, order.getTransId());
                  CallbackCp.callBackSuccess(bundle);

               } else {
                  // 6001 maps to the cancel code. Any other status, for example 4000, shows a
                  // toast and reports a generic failure carrying the raw status.
                  if (TextUtils.equals(resultStatus, "6001")) {
                     // 用户中途取消
                     CallbackCp.callBackError(Constants.PAY_USER_CANCEL_CODE, Constants.PAYMENT_FALG_CANCEL, resultStatus);
                  } else {
                     // 其他值就可以判断为支付失败
                     UQUtils.showNote(AlipayActivityImpl.this ,"支付失败，请稍后再试");
                     CallbackCp.callBackError(Constants.PAYMENT_FALG_UPAY_CODE, Constants.PAYMENT_FALG_UPAY, resultStatus);
                  }

               }
               // Each status branch makes exactly one callback before the activity ends here.
               AlipayActivityImpl.this.finish();
               break;

            default:
               break;
         }
      };
   };

   /**
    * Currency is set first because both the signed string and the encrypted JSON include it. A
    * spec is returned only for status 200 with respCode "201"; any other respCode gives null. A
    * missing respCode throws, and doInBackground turns that into null.
    */
   private String upLoadOrderForAliPay(String url, UserOrder product) throws Exception {
      String orderSpec = null;
      product.setCurrency(UPayUtils.getCurrency(getApplicationContext()));
      String signedData = getSingedData(product);
      String encryData = getEncryptedData(product);
      // An encryption failure stops the upload before any request is sent.
      if (encryData == null) {
         return null;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put(Constants.HTTP_SIGN_DATA, signedData);
      map.put(Constants.HTTP_ENCRY_DATA, encryData);
      JSONObject jsonResult = ConnectionNet.connectService(url, map, getApplicationContext());
      if (jsonResult == null) {
         return null;
      }
      int statusCode = jsonResult.optInt(Constants.STATUSCODE);
      String infor = jsonResult.optString(Constants.STATURSINFOR);

      if (statusCode == 200) {
         JSONObject jsonObject = new JSONObject(infor);
         if (jsonObject.getString("respCode").equals("201")) {
            orderSpecForAlipay = jsonObject.getString("orderSpec");
            orderSpec = orderSpecForAlipay;
         }
      }
      return orderSpec;
   }

   /**
    * Sets the device id on the order, serializes it to JSON with PayOrder as the type, and
    * encrypts the bytes with the order's public key. Any exception gives null.
    */
   private String getEncryptedData(UserOrder product)throws IllegalAccessException, InstantiationException {
      String encry = null;
      try {
         product.setDeviceId(UQUtils.getDeviceID(getApplicationContext()));
         String normalInfo = JsonTools.toJson(product, PayOrder.class);
         Logger.d("上报数据加密信息======" + normalInfo);
         encry = RSASignatureManager.encrypt(normalInfo.getBytes(), product.getRSA_UPAY_PUBLIC());
      } catch (Exception e) {
         e.printStackTrace();
         encry = null;
      }
      return encry;
   }

   public String getSingedData(UserOrder product) {
      // Fields are joined in a fixed order as key=value pairs. A null field becomes the text
      // "null", so a missing markMsg gives "&markMsg=null". The string is signed with the order's
      // private key.
      String signedData = "transId=" + product.getTransId() + "&channelTransId="
            + product.getChannelTransId() + "&goodsName=" + product.getGoodsName() + "&cpId="
            + product.getCpId() + "&appId=" + product.getAppId() + "&appName="
            + product.getAppName() + "&cpName=" + product.getCpName() + "&userId="
            + product.getUserId() + "&markMsg=" + product.getMarkMsg() + "&amount="
            + product.getAmount() + "&currency=" + product.getCurrency() + "&noticeUrl="
            + product.getNoticeUrl();
      Logger.d("上报数据签名信息====" + signedData);
      return RSASignatureManager.sign(signedData, product.getRSA_PRIVATE());
   }

   /**
    * Returns non-null only when both the transaction id request and the order upload succeed.
    */
   class reportDataTask extends AsyncTask<Object, Void, String> {
      private UPayProgressDialog showUpayDialog;

      @Override
      protected String doInBackground(Object... params) {
         try {
            // Stores into the activity's transId field as well as driving the rest of this method.
            transId = getOutTradeNumber(); // 在非主线程获取交易号码
            UserOrder tempOrder = (UserOrder) params[1];
            if (transId != null) {
               tempOrder.setTransId(transId);
               order.setTransId(transId);
               // The spec is also kept in the field, and payByAlipay later reads it from there.
               orderSpecForAlipay = upLoadOrderForAliPay((String) params[0], tempOrder); // 上报数据到UQ后台，生成订单
               Logger.d("阿里上报数据返回信息：" + orderSpecForAlipay);
               return orderSpecForAlipay;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         return null;
      }

      @Override
      protected void onPreExecute() {
         // Shown on the UI thread before the background work starts, and dismissed in
         // onPostExecute.
         showUpayDialog = UPayUtils.showUpayDialog(new UPayProgressDialog(
               AlipayActivityImpl.this));
      }

      @Override
      protected void onPostExecute(String result) {
         if (showUpayDialog != null && showUpayDialog.isShowing()) {
            // The dialog is dismissed only while the activity is not already finishing.
            if (AlipayActivityImpl.this == null || AlipayActivityImpl.this.isFinishing()) {

            } else {
               showUpayDialog.dismiss();
            }
         }
         if (result != null) {
            // Here result and orderSpecForAlipay are the same value, since doInBackground returned
            // the field.
            payByAlipay(orderSpecForAlipay);

         } else {
            UQUtils.showNote(getApplicationContext(), "交易失败，请稍后再试...");
            // This one failure path covers both a missing transaction id and a rejected or failed
            // upload.
            CallbackCp.callBackError(Constants.PAYMENT_FALG_UPAY_CODE, Constants.PAYMENT_FALG_UPAY, "order upload failed");
            AlipayActivityImpl.this.finish();
         }
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }
}
