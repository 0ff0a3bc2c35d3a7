/*
 * Shows a real-name verification dialog that takes a person's name and an 18-character ID number,
 * checks them locally, then posts them with an MD5 signature to a bind endpoint picked by a debug
 * metadata flag. onCreate must call initViews before initListener, because the listeners are
 * attached to the view fields that initViews looks up. onCreate also takes mUserId from the
 * launching intent's "userId" extra. Confirm sends the request on a new thread and closes the
 * activity when the server accepts it; otherwise it shows a toast. Cancel and close just finish.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.gs.utils.LogHelper;
import com.android.gs.utils.MD5Util;
import com.android.upay.util.UPayUtils;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UqRealNameVarifyActivity extends Activity {
	private String tagString = "实名认证";
	private EditText mUserName;
	private EditText mIdNumber;
	private Button mBtnConfirm;
	private Button mBtnCancel;
	private ImageView mBtnClose;
	private String REALNAME_DEBUGURL = "https://testweb.game-sdk.example/upay/userCenter/bindIdcard.json";
	private String REALNAME_RELEASEURL = "https://pay.game-sdk.example/userCenter/bindIdcard.json";
	/**
	 * Stays empty until onCreate picks one of the two URLs; the confirm worker thread reads it.
	 */
	private String mUrlString="";
	private String mUserId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is resolved by name at runtime; getIdentifier returns 0 when no resource of
		// that name exists in the package.
		setContentView(getResources().getIdentifier("upay_realname_varify","layout",getPackageName()));
		// Together with the empty onBackPressed, this means the dialog ends only through its
		// confirm, cancel or close controls.
		setFinishOnTouchOutside(false);
		initViews();
		initListener();
		try {
			// If the metadata value is absent or not a Boolean, the cast throws and the catch
			// falls back to the release URL.
			boolean debugMode = (boolean) UPayGameChannelHelper.getMetaDataValue(this, "TQ_debugMode");
			if (debugMode) {
				mUrlString = REALNAME_DEBUGURL;
			} else {
				mUrlString = REALNAME_RELEASEURL;
			}
		}catch (Exception e){
			e.printStackTrace();
			mUrlString=REALNAME_RELEASEURL;
		}
		String channelUserid=getIntent().getStringExtra("userId");
		// 去掉前5位渠道前缀
		mUserId=channelUserid.substring(5,channelUserid.length());
	}

	private void initListener() {
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure checkValiable has already shown the matching toast, so nothing more
				// is done here.
				boolean available=checkValiable();
				//各种输入值判断
				if(available) {
					// The HTTP call runs off the main thread; the views are only read here, and
					// any toast goes back through runOnUiThread.
					new Thread(new Runnable() {
						public void run() {
							String name = mUserName.getText().toString().trim();
							String idCard = mIdNumber.getText().toString().trim();
							// The signature is the MD5 hex of userId, name, idCard and a fixed key
							// joined in that order, so the server must join them the same way.
							String sign = MD5Util.md5Hex(mUserId + name + idCard + "SIGN_KEY_PLACEHOLDER");
							// These defaults remain when the request throws or the status is not
							// 200, and that outcome is reported as a failure.
							boolean bound = false;
							String note = "实名认证失败，请稍后再试";

							try {
								HttpClient httpClient = UPayGameChannelHelper.getNewHttpClient();
								HttpPost httpPost = new HttpPost(mUrlString);
								LogHelper.out(tagString, "请求地址:" + mUrlString);
								List<NameValuePair> paramters = new ArrayList<>();
								paramters.add(new BasicNameValuePair("userId", mUserId));
								paramters.add(new BasicNameValuePair("name", name));
								paramters.add(new BasicNameValuePair("idCard", idCard));
								paramters.add(new BasicNameValuePair("sign", sign));
								LogHelper.out(tagString, "请求参数：userId=" + mUserId);
								UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(paramters, "utf-8");
								httpPost.setEntity(paramEntity);
								HttpResponse response = httpClient.execute(httpPost);
								int statuscode = response.getStatusLine().getStatusCode();
								LogHelper.out(tagString, "statuscode:" + statuscode);
								if (statuscode == 200) {
									String result = UPayUtils.convertStreamToString(response.getEntity().getContent());
									LogHelper.out(tagString, "返回值：" + result);
									JSONObject json = new JSONObject(result);
									// Only a resultCode of exactly "1" counts as bound; a
									// resultMsg, when present, replaces the default failure text.
									bound = "1".equals(json.optString("resultCode"));
									note = json.optString("resultMsg", note);
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogHelper.out(tagString, "网络请求异常: " + e.getMessage());
							}
							if (bound) {
								goBackGame();
							} else {
								final String text = note;
								// Toasts must be created on the UI thread, but this code runs on
								// the worker thread.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
				};
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBackGame();
			}
		});
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackGame();
			}
		});
	}

	private void initViews() {
		LinearLayout backLayout=(LinearLayout) findViewById(getResources().getIdentifier("upay_realname_background", "id", getPackageName()));
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Margins are converted from dp to pixels for the current screen; at density 2.0, 20dp
		// becomes 40px.
		int dip_20=dip2px(this, 20);
		int dip_120=dip2px(this, 120);
		String orientionString=UPayGameChannelHelper.getOrientation(this);
		// Any orientation string other than these two leaves all margins at 0, but the full-size
		// params are still applied.
		if (orientionString.equals("landscape")){
			params.setMargins(dip_20,dip_20,dip_20,dip_20);
		}else if(orientionString.equals("portrait")){
			params.setMargins(dip_20,dip_120,dip_20,dip_120);
		}
		backLayout.setLayoutParams(params);
		mBtnConfirm=(Button) findViewById(getResources().getIdentifier("usdkupay_real_btncommit", "id", getPackageName()));
		mBtnCancel=(Button) findViewById(getResources().getIdentifier("usdkupay_real_btncancel", "id", getPackageName()));
		mBtnClose=(ImageView) findViewById(getResources().getIdentifier("usdkupay_realname_close","id",getPackageName()));
		mUserName=(EditText) findViewById(getResources().getIdentifier("upay_realname_editname","id",getPackageName()));
		mIdNumber=(EditText) findViewById(getResources().getIdentifier("upay_real_editidcard","id",getPackageName()));
		
	}

	public void onBackPressed() {
		
	};
	public static int dip2px(Context context, float dpValue){  
        final float scale=context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 13dp at density 1.5 gives
        // 19.5 + 0.5 = 20.
        return (int)(dpValue*scale+0.5f);  
	}

	public void goBackGame(){
		System.out.println("退出实名注册");
		finish();
	}

	@SuppressLint("ShowToast")
	private boolean checkValiable() {
		boolean result=false;
		String name = mUserName.getText().toString().trim();
		String idCard = mIdNumber.getText().toString().trim();
		// 实名姓名判断
		if (name.isEmpty()) {
			Toast.makeText(getApplicationContext(), "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			result = false;
		} else {
			String reg = "[\\u4e00-\\u9fa5]+";
			boolean isChinese = name.matches(reg);
			if (!isChinese) {
				Toast.makeText(getApplicationContext(), "请输入正确的姓名", Toast.LENGTH_SHORT).show();
				result = false;
			} else {
				if (name.length() > 10) {
					Toast.makeText(getApplicationContext(), "姓名长度过长", Toast.LENGTH_SHORT).show();
					result = false;
				} else {
					if (idCard.isEmpty()) {
						Toast.makeText(getApplicationContext(), "身份证号不能为空", Toast.LENGTH_SHORT).show();
						result = false;
					} else {
						if (idCard.length() != 18) {
							Toast.makeText(getApplicationContext(), "身份证号长度不对", Toast.LENGTH_SHORT).show();
							result = false;
						} else {
							// Splits the ID into the 17-digit body and the single check character.
							String seventeenStr = idCard.substring(0, idCard.length() - 1);
							String eighteenStr = idCard.substring(idCard.length() - 1);
							try {
								Pattern pattern = Pattern.compile("^([0-9]+)$");
								Matcher isNum = pattern.matcher(seventeenStr);
								if (!isNum.matches()) {
									Toast.makeText(getApplicationContext(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
									return false;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							reg = "[0-9Xx]";
							boolean isXNumber = eighteenStr.matches(reg);
							if(!isXNumber){
								Toast.makeText(getApplicationContext(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
								result = false;
							}else {
								result = true;
							}
						}
					}
				}
			}
		}
		return result;
	}
}
