/*
 * Adapts the game-facing AddextraInterface calls to a UserPlugin, which handles login and account
 * UI, and a PaymentPlugin, which handles payment, then relays their results to the game's
 * callbacks. initActivity must run first: it creates both plugins and copies the inherited statics
 * into gameStatic, which pay and the payment callback rely on. A login goes through loginListener
 * or, after a floating-window account switch, through exitListener. Either way it ends in
 * realNameVarify, which finishes with mLoginHandler message 0 to record the login and report
 * success on the UI thread. pay fetches a transaction id on a worker thread, builds a plugin order
 * in MyRunable and hands it to the payment plugin, whose result arrives in callback.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.upay.interfaceUpay.PaymentPlugin;
import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.InitCallback;
import com.android.upay.listener.PaymentListener;
import com.android.upay.listener.PriceCallBack;
import com.android.upay.util.Logger;
import com.google.gson.Gson;
import com.reyun.sdk.ReYunTrack;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.core.AddextraInterface;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.android.gs.utils.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelImpl extends AddextraInterface {
	
	/**
	 * Request code used when starting UqRealNameVarifyActivity; onActivityResult matches it to
	 * finish the login.
	 */
	private int GOBACK_FROM_REALNAMEACTIVITY = 1;
	Activity activity;
	String TAG = "UQ";
	/**
	 * Channel action written into each LoginResult built by the two login listeners; it starts
	 * equal to TAG, "UQ".
	 */
	String action = TAG;
	private static Method method;
	private static Class<?> logHelperClass;
	private boolean isTestMode = false;
	boolean logDebugMode; //主要用于打印相关debug的日志
	private UserPlugin plugin;
	private PaymentPlugin payMent;
	private UserOrder productOrder;
	/**
	 * Set by exitListener after a login from the plugin's floating window; the next Login call
	 * consumes it by skipping the plugin login screen and clearing the flag.
	 */
	boolean isFloatViewLogin = false;
	private UPayGameLogin login;
	private UPayGamePay pay;
	/**
	 * Activity and its base context are captured by Login, and activitycp also by pay; the
	 * listeners, getUrl and submmitChannelData read them later, so Login or pay must have run
	 * first.
	 */
	Activity activitycp; 
	Context contextCp;   
	/**
	 * Shared login result, created lazily by whichever login listener fires first and then
	 * overwritten on later logins; mLoginHandler reads it.
	 */
	LoginResult mLoginResult = null;
	private UPayGameStaticsImpl gameStatic;
	ChannelBean channelBean ;
	/**
	 * Set by logout so the next Login opens the plugin's switch-account screen; cleared after a
	 * successful login.
	 */
	boolean isLoginByLogout = false;
	/**
	 * Raw user JSON from the last login bundle; realNameVarify looks for a non-empty idCard in it.
	 */
	String mUserInfoString = "";
	private boolean isCanPay = true;
	
/**
 * Only what=0 is handled. Callers invoke handleMessage directly instead of sending the message, so
 * the body runs on the caller's thread, possibly the real-name worker thread. That is why the game
 * callback is posted with runOnUiThread. mLoginResult must already be filled by a login listener.
 */
private Handler mLoginHandler = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The login is recorded with the token and device user id before the game is told; the
			// log below masks the token.
			statics.recordLogin(mLoginResult.getToken(),
					UPayGameChannelHelper.getDivceUserId(activity), "2",activity);
			
			LogHelper.out(TAG, "账号id:"+mLoginResult.getUserId());
			LogHelper.out(TAG, "账号token:"+(TextUtils.isEmpty(mLoginResult.getToken()) ? "" : "***"));
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					login.onLoginSuccess(mLoginResult);
							
				}
			});
			break;

		default:
			break;
		}
	}
};


	
	/**
	 * Receives the payment plugin's outcome for the order started by MyRunable; relies on pay and
	 * productOrder still holding that order.
	 */
	private PaymentListener callback = new PaymentListener() {

		@Override
		public void payError(int code, String flag, String infor) {
			switch (code) {
			// Code 100 is reported to the game as a cancel; every other code is reported as a
			// failure.
			case 100:
				pay.onPayCancel();
				break;
			default:
				pay.onPayFail();
			}
		}

		@Override
		public void paySucess(Bundle bundle) {
			String transId = bundle.getString("transId");
			Logger.d("支付成功: " + transId);
			pay.onPaySuccess(transId);
			productOrder.setTransId(transId);
			// 上报sdk支付成功信息
			double amount = productOrder.getAmount();
			// 向下取到分；先按万分之一取整，去掉浮点误差（1.15 存为 1.149999…）
			int cents = (int) (Math.round(amount * 10000) / 100);
			amount = cents / 100D;
			productOrder.setAmount(amount);
			// The report uses the truncated amount and the plugin's transId now stored on the
			// order.
			gameStatic.reportPayInfo(productOrder, activitycp);
		}
	};

	/**
	 * 统计对象，供同包的监听类使用
	 */
	UPayGameStaticsImpl getGameStatic() {
		return gameStatic;
	}

	@Override
	public void initActivity(Activity activity, final UPayGameInit init) {

		out("媒体 initActivity", ": run");
		super.initActivity(activity, init);
		this.activity = activity;
				// 热云日志相关
				if (("" + UPayGameChannelHelper.getMetaDataValue(activity,"REYUN_MODE")).equals("true")) 
				{
					// 热云appkey
					String reyunAppkey = ""
							+ UPayGameChannelHelper.getMetaDataValue(activity,"REYUN_APPKEY");
					ReYunTrack.initWithKeyAndChannelId(activity, reyunAppkey, null);

				}
		// Start time divided by 1000; onInitSuccess compares it with a second reading to log how
		// long plugin init took.
		final long time = UPayGameChannelHelper.getTime() / 1000;
		 out(TAG, "initActivity0: " + time);
		// gameStatic must be set here before any pay call, since the pay worker thread and the
		// payment callback use it.
		gameStatic = statics;  // 获取到统计
		String clientId = (String) UPayGameChannelHelper.getMetaDataValue(activity, "clientId");
		String clientSecret = (String) UPayGameChannelHelper.getMetaDataValue(activity, "clientSecret");
		String extra = "{}";
		plugin = UserPlugin.getInstance(clientId, clientSecret, extra, activity);
		// 测试模式使用
		isTestMode = UPayGameChannelHelper.getDebugMode(activity);
		plugin.setTestMode(isTestMode);
		
		logDebugMode = UPayGameChannelHelper.getLogDebugMode(activity);
		plugin.enableLog(logDebugMode);
		Logger.d("isTestMode: " + isTestMode);
		Logger.d("logDebugMode: " + logDebugMode);

		// exitListener receives logins made from the plugin's floating window.
		plugin.setExitCallBack(exitListener);

		// The game's init callback is forwarded from the plugin's init result; the payment plugin
		// below is created as soon as this call returns, without waiting for that result.
		plugin.initActivity(activity, new InitCallback() {

			@Override
			public void onInitSuccess() {

				out(TAG, "initActivity1初始化所需时间: "
						+ (UPayGameChannelHelper.getTime() / 1000 - time));
				init.onInitSuccess();
			}

			@Override
			public void onInitFailed() {
				init.onInitFailed();
			}

		});
		
		//组织支付
		payMent = PaymentPlugin.getInstance(activity);
	}
	
	@Override
	public void initApplication(Context context) {
		out("媒体 initApplication", ": run");

	}
	
	/**
	 * Handles logins the plugin reports through its exit callback. It rebuilds mLoginResult like
	 * loginListener but does not notify the game directly. Instead it raises action 10001, records
	 * a logout statistic if an inherited login time exists, and sets isFloatViewLogin so the next
	 * Login call finishes through realNameVarify. It relies on contextCp and activitycp from an
	 * earlier Login.
	 */
	CallbackListener exitListener = new CallbackListener() {

		@Override
		public void onAccessRevoked(boolean isSuccess) {
		}

		@Override
		public void loginSucess(Bundle bundle) {
			String channelId = UPayGameChannelHelper.getPubChannelId(contextCp); 

			// The user id is prefixed with the publishing channel id, e.g. channel id "A" and
			// plugin user id "678" give "A678"; bindUQ later expects ids starting with 10025.
			String userId = channelId + bundle.getString("userId");
			String token = bundle.getString("accessToken");
			mUserInfoString = bundle.getString("user");
			out(TAG, "切换后的user信息："+mUserInfoString);
			if (mLoginResult == null) {
				mLoginResult = new LoginResult();
			}

			mLoginResult.setChannelAction(action);
			mLoginResult.setChannelId(UPayGameChannelHelper.getPubChannelId(contextCp));
			mLoginResult.setToken(token);
			mLoginResult.setUserId(userId);
			mLoginResult.setExtInfo("");
			Gson gson = new Gson();
			String loginresult = gson.toJson(mLoginResult);
			out(TAG, "悬浮窗体登陆结果loginresult="+loginresult);
			setAction(10001, "");
			
			long logoutTime = UPayGameChannelHelper.getTime();
			// Session length in seconds, measured from the inherited targetTime; it is recorded
			// only when the inherited loginTime is positive.
			long seconds = (logoutTime - targetTime) / 1000;
			if (loginTime > 0) {
				statics.recordGameOnLogout("", UPayGameChannelHelper
								.getDivceUserId(activitycp), "13", "" + seconds,activitycp);
				
			}
			
			isFloatViewLogin = true;
		}

		@Override
		public void loginError(int errorCode, String errorInfor) {}

		@Override
		public void bingSucess(String userId) {}
	};

	/**
	 * Stores the game callback and captures the activity for the listeners. If no floating-window
	 * login is pending, it opens the plugin's login screen, or the switch-account variant after
	 * logout, and waits for loginListener. Otherwise exitListener has already filled mLoginResult,
	 * so it goes straight to realNameVarify. Nothing happens if initActivity has not created the
	 * plugin.
	 */
	@Override
	public void Login(final Activity activity, UPayGameLogin login) {
		Logger.d(TAG + "登录");
		
		this.login = login;
		contextCp = activity.getBaseContext();
		activitycp = activity;
		
		if (plugin != null) {
			if (!isFloatViewLogin){
				
				if (isLoginByLogout){
					plugin.openLoginBySwitchAccount(activity, loginListener);
				}else {
					plugin.openLogin(activity, loginListener);
				}
			}else {
				if (login != null) {
					realNameVarify();
					
				}
				isFloatViewLogin = false;
			}
				
		}

	}

	/**
	 * Receives the result of the login screen opened by Login: on success it fills mLoginResult
	 * and continues with realNameVarify; on error it reports failure to the game.
	 */
	CallbackListener loginListener = new CallbackListener() {

		@Override
		public void onAccessRevoked(boolean isSuccess) {
		}

		@Override
		public void loginSucess(Bundle bundle) {
			String channelId = UPayGameChannelHelper.getPubChannelId(contextCp);

			String userId = channelId + bundle.getString("userId");
			String token = bundle.getString("accessToken");
			mUserInfoString = bundle.getString("user");
			out(TAG, "登录后的user信息："+mUserInfoString);
			if (mLoginResult == null) {
				mLoginResult = new LoginResult();
			}

			mLoginResult.setChannelAction(action);
			mLoginResult.setChannelId(UPayGameChannelHelper.getPubChannelId(contextCp));
			mLoginResult.setToken(token);
			mLoginResult.setUserId(userId);
			mLoginResult.setExtInfo("");
			
			isLoginByLogout = false;
			
			realNameVarify();
		}

		@Override
		public void loginError(int errorCode, String errorInfor) {
			
			out(TAG, "errorCode:" + errorCode + "--->errorInfor: "
					+ errorInfor);
			if (login != null) {
				login.onLoginFailed();
			}
		}

		@Override
		public void bingSucess(String userId) {}
	};

	/**
	 * Reads the stream as UTF-8 and joins lines without separators, so "a\nb" becomes "ab". A read
	 * error returns the text read so far, while a failure creating the reader returns null.
	 */
	public String convertStreamToString(InputStream is) {
		String s = null;
		try {
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			s = sb.toString();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Logs out through the plugin, tells the game to release its user, and marks the next Login to
	 * use the switch-account screen.
	 */
	@Override
	public void logout(Activity activity, UPayGameLogout logout) {
		
		super.logout(activity, logout);
		
		plugin.loginOut(activity);
		
		//释放用户回调
		logout.onLogoutSuccessAndDoReleaseUser();
		isLoginByLogout = true;
		
	}
	
	/**
	 * 根据AndroidManifest定位到指定货币
	 * @param context
	 * @return
	 */
	public String getCurrency(Context context)
	{
		ApplicationInfo ai;
		Bundle bd = null;
		String currency =null; 
		// Returns the usdk_currency manifest meta-data, or null if the package, the meta-data
		// bundle or the key is missing.
		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null)
				bd = ai.metaData;
			if(bd!=null)
				currency = bd.getString("usdk_currency");
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return currency;
	}

	/**
	 * Starts a payment: clears the channel trans id, fills an empty currency from the manifest,
	 * and stores the activity, order and callback in fields shared with the worker thread,
	 * MyRunable and callback.
	 */
	@Override
	public void pay(final Activity activity, final UserOrder product, UPayGamePay pay) {

		super.pay(activity, product, pay);

		try {
			
			product.setChannelTransId("");
			out("ChannelImpl--->currency: ", product.getCurrency()+"amount: "+product.getAmount());
			String cpCurrency = product.getCurrency();
			if(TextUtils.isEmpty(cpCurrency)){//传入的币种为空,就从Manifest读取
				String currency = getCurrency(activity);
				product.setCurrency(currency);
			}
			activitycp = activity;
			productOrder = product;
			this.pay = pay;
			
			// The transaction id is fetched off the UI thread; an empty id nulls productOrder,
			// which makes MyRunable report a failure instead of paying.
			new Thread() {
				public void run() {
					String transId = gameStatic.getTransId(productOrder, activitycp);
					productOrder.setTransId(transId);
					if (TextUtils.isEmpty(transId)) {
						productOrder = null;
					}
					// The channel id is set before MyRunable copies the order below, so the copy
					// includes it.
					product.setChannelId(UPayGameChannelHelper.getPubChannelId(activity));

					activitycp.runOnUiThread(new MyRunable(productOrder));
											
				};
			}.start();
		
		} catch (Exception e) {
			// Only failures during setup on the calling thread reach here; isCanPay is reset and
			// the game is told the payment failed.
			out(TAG, "  支付异常信息："+e.getMessage());
			isCanPay = true;
			out(TAG, "  catch (Exception e)>>>>>支付异常还原标记为isCanPay="+isCanPay);
			pay.onPayFail();
		} 
		
	}

	/**
	 * 获取当前接入点
	 * @return
	 */
	public String getUrl() {
		// Reads notifyUrl from the UPayinland.properties asset through activitycp; returns null if
		// the file cannot be read or has no such key.
		Properties props = new Properties();
		InputStream in;
		String notifyUrl = null;
		try {
			in = activitycp.getAssets().open("UPayinland.properties");
			
			props.load(in);
			in.close();
			notifyUrl = props.getProperty("notifyUrl");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return notifyUrl;
	}

	@Override
	public void exit(Activity activity, UPayGameExit exit) {
		// Asks the game to show its own exit UI, but only once the plugin exists.
		if (plugin != null) {
			exit.onShowExit();
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (plugin != null) {
			plugin.onDestoryActivity(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		out(TAG, "onResume: " + activity + "  plugin: " + plugin);
		if (plugin != null) {
			// The game's resume drives both the plugin's start hook and its resume hook.
			plugin.onStartActivity(activity);
			plugin.onResumeActivity(activity);
		}
		
	}

	@Override
	public void onPause(Activity activity) {
		if (plugin != null) {
			plugin.onPauseActivity(activity);
		}
	}

	@Override
	public void submmitChannelData(ChannelBean channelBean,int stateTag) {
		// channelBean is kept because MyRunable uses its zone id as the order's server id, so this
		// must be called before pay.
		this.channelBean = channelBean;
		super.submmitChannelData(channelBean);
		Gson gson = new Gson();
		LogHelper.out("submmitChannelData--》渠道参数：", gson.toJson(channelBean));
		
		// Zone name, zone id and the whole bean as JSON are saved to the plugin, for the activity
		// captured by Login or pay.
		Bundle bundle = new Bundle();
		bundle.putString("serviceRegion", channelBean.getZoneName());
		bundle.putString("zoneId", channelBean.getZoneId());
		bundle.putString("extra", gson.toJson(channelBean));
		if (plugin != null) {
			plugin.saveUserGameInfor(bundle,activitycp);
		}
	}

	@Override
	public void getGooglePrice(final Activity activity,
			final UpayGameGetPrice price, ArrayList<String> lstPrice) {
		// Returns without ever calling price back if any argument is null or the plugin is not
		// initialized.
		if (activity == null || price == null || lstPrice == null || plugin == null) {
			return;
		}
		plugin.getProductPrices(activity, new PriceCallBack() {

			@Override
			public void priceCallBack(List<String> prices) {
				price.priceCallBack(prices);
			}
		}, lstPrice);
	}
	
	/**
	 * Built on the pay worker thread, where it copies the order into the plugin's order type. Its
	 * run method executes on the UI thread and either starts the plugin payment or fails the pay
	 * when no order was copied.
	 */
	class MyRunable implements Runnable {
		
		com.android.upay.bean.UserOrder orderUpay;

		public MyRunable(UserOrder order) {
			if (order != null) {
				this.copyOrderInfor(order);
			}
		}

		public void copyOrderInfor(UserOrder order) {

			orderUpay = new com.android.upay.bean.UserOrder();
			orderUpay.setAmount(order.getAmount());
			orderUpay.setAppId(order.getAppId());
			orderUpay.setAppName(order.getAppName());
			orderUpay.setChannelId(order.getChannelId());
			orderUpay.setChannelTransId(order.getChannelTransId());
			orderUpay.setCpId(order.getCpId());
			orderUpay.setCpName(order.getCpName());
			orderUpay.setCurrency(order.getCurrency());
			orderUpay.setGoodsName(order.getGoodsName());
			// The real transaction id travels in the mark message, e.g. id "T1" and mark "gold"
			// give "T1-gold"; the transId field itself is set to the text "null" below.
			orderUpay.setMarkMsg(order.getTransId() + "-" + order.getMarkMsg());
			// Needs channelBean from an earlier submmitChannelData call.
			orderUpay.setServerId(channelBean.getZoneId());
			
			String url = getUrl();
			// An empty configured URL falls back to a release default or a test default, chosen by
			// isTestMode.
			if(TextUtils.isEmpty(url) && !isTestMode){
				url = "http://notify.example/";
			}
			else if (TextUtils.isEmpty(url) && isTestMode) {
				url = "http://notify-test.example/upay_sdk/";
			}
			// For a base B ending in a slash this yields SI-B channel/UQ/notify joined directly,
			// i.e. "SI-" + B + "channel/UQ/notify".
			url = "SI-" + url + "channel/UQ/notify";
			orderUpay.setNoticeUrl(url);
			orderUpay.setPubChannel(order.getPubChannel());
			//setRSA_key
			orderUpay.setRSA_PRIVATE(order.getRSA_PRIVATE());
			orderUpay.setRSA_UPAY_PUBLIC(order.getRSA_UPAY_PUBLIC());
			
			orderUpay.setTransId("null");
			orderUpay.setUserId(order.getUserId());
			
			orderUpay.setProductId(order.getProductId());
			
			orderUpay.setProductDesc(order.getPriceDesc());
			Logger.d("商品id: "+order.getProductId());

		}

		@Override
		@SuppressWarnings("deprecation")
		public void run() {
			
			if(orderUpay==null){
				isCanPay = true;
				out(TAG, "  MyRunable>>>>run()>>>>>isCanPay="+isCanPay);
				pay.onPayFail();
			}else {
				payMent.pay(activitycp, callback, orderUpay);
			}
		}
	}

	
	
	/**
	 * Finishes a login. A non-empty idCard in the user JSON completes it at once through
	 * mLoginHandler. Otherwise a worker thread posts gameId and channelId to the billboard
	 * endpoint, debug or release per the TQ_debugMode meta-data. A response idcard of "1" opens
	 * UqRealNameVarifyActivity. Any other value, a non-200 status or an exception completes the
	 * login directly. Invalid user JSON falls through to the request.
	 */
	private void realNameVarify()
	{
		//检验返回的userinfo是否有身份证号,有就不用请求实名认证了，直接回调登录成功
		//没有就要请求实名认证开关接口
		if (mUserInfoString != null && !mUserInfoString.isEmpty()) {
			try {
				JSONObject obj = new JSONObject(mUserInfoString);
				String idcard = obj.optString("idCard");
				LogHelper.out(TAG, "idcard:"+idcard);
				if (idcard != null && !idcard.isEmpty()) {
					Message msg = new Message();
	        		msg.what = 0;
	        		mLoginHandler.handleMessage(msg);
	        		return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		new Thread(new Runnable() {
        	
			@Override
        	public void run() {
        		
        		String urlActual = "";
        		try {
        			HttpClient client = UPayGameChannelHelper.getNewHttpClient();
        			// Connection timeout of 2000 ms.
        			client.getParams().setParameter("http.connection.timeout", 2*1000);//连接服务器超时
        			
        			// If reading or casting the TQ_debugMode flag throws, the release endpoint is
        			// used.
        			try {
        				boolean debugMode = (Boolean) UPayGameChannelHelper.getMetaDataValue(activity, "TQ_debugMode");
        				if (debugMode) {
        					urlActual = UPayGameStaticsImpl.URL_BILLBOARD_DEBUG;
        				}else {
        					urlActual = UPayGameStaticsImpl.URL_BILLBOARD_RELEASE;
        				}
        			} catch (Exception e) {
        				e.printStackTrace();
        				urlActual = UPayGameStaticsImpl.URL_BILLBOARD_RELEASE;
        			}
        			HttpPost post = new HttpPost(urlActual);
        			LogHelper.out(TAG, "实名认证开关请求地址:"+urlActual);
        			
        			List<NameValuePair> paramters = new ArrayList<NameValuePair>();
        			paramters.add(new BasicNameValuePair("gameId", UPayGameChannelHelper.getAppId(activity)));
        			LogHelper.out(TAG, "实名认证gameid:"+UPayGameChannelHelper.getAppId(activity));
        			paramters.add(new BasicNameValuePair("channelId", UPayGameChannelHelper.getPubChannelId(activity)));
        			LogHelper.out(TAG, "实名认证channelid:"+UPayGameChannelHelper.getPubChannelId(activity));
        			
        			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramters, "utf-8");
        			post.setEntity(entity);
        			
        			HttpResponse resp = client.execute(post);
        			
        			int statusCode = resp.getStatusLine().getStatusCode();
        			LogHelper.out(TAG, "实名认证statuscode:"+statusCode);
        			
        			if (statusCode == 200) {
        				InputStream content = resp.getEntity().getContent();
        				String respStr = convertStreamToString(content);
        				LogHelper.out(TAG, "实名认证返回值:"+respStr);
        				JSONObject respJson = new JSONObject(respStr);
        				
        				// getString throws if idcard is absent, and the outer catch then
        				// dispatches message 0 directly.
        				String idcard = respJson.getString("idcard");
        				if (idcard.equals("1")) {
        					Intent intent = new Intent(activity, UqRealNameVarifyActivity.class);
        					intent.putExtra("userId", mLoginResult.getUserId());
        					// activity is the one from initActivity; the login completes only when
        					// onActivityResult is forwarded with this request code.
        					activity.startActivityForResult(intent, GOBACK_FROM_REALNAMEACTIVITY);
        				}else {
        					Message msg = new Message();
	                		msg.what = 0;
	                		mLoginHandler.handleMessage(msg);
						}
        				
        			} else {
        				Message msg = new Message();
                		msg.what = 0;
                		mLoginHandler.handleMessage(msg);
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        			LogHelper.out(TAG, "实名认证网络请求异常: "+e.getMessage());
        			Message msg = new Message();
            		msg.what = 0;
            		mLoginHandler.handleMessage(msg);
        		} 
        	}
        }).start();
	}

	@Override
	public void openUserCenter(Activity activity) {
		if (plugin != null) {
			plugin.openUserCenter(activity);
		}
	}

	/**
	 * Binds a channel user to pid on a server. uid must start with 10025, which is removed before
	 * sending, e.g. "10025678" becomes "678"; other ids fail at once with "非官方id". The POST runs
	 * on a worker thread, and every outcome reaches bindUq through bindCallBack.
	 */
	@Override
	public void bindUQ(final Activity activity, final String pid, String uid,
			final UPayGameBindUQ bindUq) {
		
		final String cpId = UPayGameChannelHelper.getCpId(activity);// 获取CPid
		final String appId = UPayGameChannelHelper.getAppId(activity);// 获取AppId
		final String channelId = UPayGameChannelHelper.getPubChannelId(activity);// 获取渠道id
		
		//非UQ帐号的处理
		//UQ渠道用户id带有10025前缀,要去掉再绑定
		boolean isUQUser = uid.startsWith("10025");
		if (!isUQUser) {
			Log.e("UPUSH", "非官方id:"+uid);
			bindCallBack(activity, bindUq, false, "非官方id");
			return;
		}
		final String userId = uid.replaceFirst("10025", "");

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					String upushUrl = "";
					try {
						boolean debugMode = (Boolean) UPayGameChannelHelper.getMetaDataValue(activity, "TQ_debugMode");
						if (debugMode) {
							upushUrl = UPayGameStaticsImpl.URL_UPUSH_DEBUG;
						}else {
							upushUrl = UPayGameStaticsImpl.URL_UPUSH_RELEASE;
						}
					} catch (Exception e) {
						e.printStackTrace();
						upushUrl = UPayGameStaticsImpl.URL_UPUSH_RELEASE;
					}
					
					HttpPost post = new HttpPost(upushUrl);

					List<NameValuePair> paramters = new ArrayList<NameValuePair>();
					paramters.add(new BasicNameValuePair("cpId", cpId));
					paramters.add(new BasicNameValuePair("appId", appId));
					paramters.add(new BasicNameValuePair("pid", pid));
					paramters.add(new BasicNameValuePair("uid", userId));
					paramters.add(new BasicNameValuePair("channelId", channelId));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							paramters, "utf-8");
					post.setEntity(entity);

					HttpResponse resp = client.execute(post);
					if (resp.getStatusLine().getStatusCode() == 200) {
						InputStream content = resp.getEntity().getContent();
						String respStr = convertStreamToString(content);
						Log.e("UPUSH", "respStr:" + respStr);

						JSONObject respJson = new JSONObject(respStr);
						// resultCode "1" means bound; otherwise resultMsg is passed to the game.
						if (respJson.getString("resultCode").equals("1")) {
							bindCallBack(activity, bindUq, true, "");
						} else {
							bindCallBack(activity, bindUq, false,
									respJson.getString("resultMsg"));
						}
					} else {
						bindCallBack(activity, bindUq, false, "bind error");
					}

				} catch (Exception e) {
					e.printStackTrace();
					bindCallBack(activity, bindUq, false, "post bind exception");
				}
			}
		}).start();

	}
	
	/**
	 * Posts the bind result to the UI thread so bindUq is always called there, even when the
	 * result comes from the worker thread.
	 */
	public void bindCallBack(Activity activity, final UPayGameBindUQ bindUq, final boolean bindSuc, final String msg) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (bindSuc) {
					bindUq.onBindSuccess();
				}else {
					bindUq.onBindFailed(msg);
				}
				
			}
		});
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		// resultCode is not checked: any return from the verification screen dispatches message 0
		// and reports the stored login result.
		if (requestCode == GOBACK_FROM_REALNAMEACTIVITY) {
			out(TAG, "返回游戏，将登陆结果返回");
			Message msg = new Message();
    		msg.what = 0;
    		mLoginHandler.handleMessage(msg);
		}
	}

}
