/*
 * Static helpers for the payment SDK. They show a progress dialog and toasts, read streams into
 * bytes or text, split key=value replies into maps, and read manifest meta-data. They also check
 * connectivity, build an Apache HTTP client and keep login values in the private "Cookie"
 * preferences. getTransId and getBalance build on these: the first calls the service and unwraps
 * its nested JSON reply, the second formats a coin amount with localized strings from CusRes. No
 * state is held between calls beyond what the preferences file stores.
 */
package com.android.upay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.upay.net.ConnectionNet;
import com.android.upay.widget.UPayProgressDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UPayUtils {
	
	/**
	 * Connect timeout in milliseconds (5 s). Together with SET_SOCKET_TIMEOUT (20 s read timeout),
	 * these are the values the client from getNewHttpClient ends up with.
	 */
	private static final int SET_CONNECTION_TIMEOUT = 5000; 
	private static final int SET_SOCKET_TIMEOUT = 20000;
	
	//菊花
	public static UPayProgressDialog showUpayDialog(UPayProgressDialog prgDlg){
		// The dialog cannot be closed by the back key or an outside touch, so the caller must
		// dismiss it; the same instance is returned for that.
		prgDlg.setCancelable(false);
		prgDlg.setCanceledOnTouchOutside(false);  
		prgDlg.show();  
		return prgDlg;
	}
	
	//子线程内显示吐司：交给主线程显示，子线程不等待
	public static void showToast(final Context context, final String msg) {
		// Posting to the main looper lets this be called from any thread; the toast appears after
		// this method has already returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//UI线程显示吐司
	public static void showToastOnUIThread(Context context, String msg) {
		// The toast is created directly here, so this must run on a thread with a Looper, normally
		// the UI thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();  
	}
	
	//stream转成字节数组
	public static byte[] getBytes(InputStream is) throws Exception{  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        // 创建一个缓冲区  
        byte[] buffer = new byte[1024];  
        // 每次读取的长度，如果为-1，代表全部读取完毕  
        int len = 0;  
        // 从输入流把数据读取到buffer里  
        while( (len=is.read(buffer)) != -1 ){  
            // 把buffer里的数据写入输出流，中间参数代表从哪个位置开始，len代表读取的长度  
            outStream.write(buffer, 0, len);  
        }  
        // 关闭输入流  
        is.close();
        // The input stream is closed once it has been read to its end, so the caller must not read
        // it again. An empty stream yields a zero-length array.
        outStream.flush();
        return outStream.toByteArray();  
    }
	 
	//将应答分割成数组
	public static String[] getArray(String res,String regex){
		// regex is a regular expression, so characters such as '|' or '.' must be escaped.
		// String.split drops trailing empty fields.
		return res.split(regex);
	}
	
	//将字符串分割成字段，再转成键值对
	public static HashMap<String,String> convertToMap(String orderInfo, String regex){
		// With regex "&", "a=1&b=x=y&c" gives {a=1, b=x=y, c=""}. Each field is split on its first
		// '=' only, so '=' inside a value is kept. A field with no '=' maps to an empty string,
		// and a repeated key keeps its last value.
		String[] datas = orderInfo.split(regex);  
		HashMap<String,String> hashmap = new HashMap<String, String>();
		for(int i = 0;i<datas.length;i++){
			Logger.d("分割字段: "+datas[i]);  
			String[] strings = datas[i].split("=", 2);
			hashmap.put(strings[0], strings.length > 1 ? strings[1] : "");
		}
		return hashmap;
	}
	
	//stream转String
	public static String convertStreamToString(InputStream is) throws Exception{
        // Bytes are decoded as UTF-8 whatever the platform default is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
      
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so lines are joined with nothing between them:
                // "a\nb" becomes "ab".
                sb.append(line);
               }
             } catch (IOException e) {
                  e.printStackTrace();
                  // The error is rethrown after logging, and the finally block still closes the
                  // stream.
                  throw e;
               } finally {
             try {
                        is.close();
                      } catch (IOException e) {
                            e.printStackTrace();
                          }
            }
        return sb.toString();
    }
	 
    //获得国家码
    public static String getCountryName(Context context) {
		String countryName = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info == null ? null : info.metaData;
			// Reads the "Country_Name" entry from the app's manifest meta-data. The result is null
			// when the entry or the meta-data bundle is absent, or when the package lookup fails.
			countryName = metaData == null ? null : metaData.getString("Country_Name");
		} catch (PackageManager.NameNotFoundException e) {

		}
		return countryName;
	}
    
    //获得币种码
    public static String getCurrency(Context context) {
		String currency = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info == null ? null : info.metaData;
			// Same lookup as getCountryName, but for the "currency" meta-data key.
			currency = metaData == null ? null : metaData.getString("currency");
		} catch (PackageManager.NameNotFoundException e) {

		}
		return currency;
	}
    
  //联网
	public static boolean hasNetwork(Context context){
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the answer is false; otherwise the active network's availability
		// flag decides.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}else{
			return false;
		}
	}
	  
	
	public static HttpClient getNewHttpClient(Context context) throws IOException {
		
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			//获取连接超时，默认值是0
			HttpConnectionParams.setConnectionTimeout(params, 10000); 
			//获取数据超时，默认值是 0
			HttpConnectionParams.setSoTimeout(params, 10000); 
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			// Register the mHttpClient supports for Http and Https
			SchemeRegistry registry = new SchemeRegistry();
			// http uses plain sockets on port 80, and https uses the default SSL socket factory on
			// port 443.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			
			
			//设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(params, SET_CONNECTION_TIMEOUT);
			//设置请求超时时间
			HttpConnectionParams.setSoTimeout(params, SET_SOCKET_TIMEOUT);  
			
			// The client is given the same params object, whose timeouts were last set to 5000 and
			// 20000 ms. Those replace the 10000 ms values set earlier.
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// If anything above throws, a client with default parameters is returned instead of
			// the configured one.
			return new DefaultHttpClient();
		}
	}

	//获取用户信息
	public static String getUserInfoForLogin(String keyString, Context context) {
		// 获取一个保存在本地的SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("Cookie",
				Context.MODE_PRIVATE);
		// Reads from the private "Cookie" preferences that setInfor writes. A missing key yields
		// an empty string, not null.
		return sp.getString(keyString, "");
	}

	//本地保存数据
	public static void setInfor(String[] keyStrings, String[] valueStrings, Context context) {
		// 获取一个保存在本地的SharedPreferences
		SharedPreferences.Editor editor = context.getSharedPreferences("Cookie", Context.MODE_PRIVATE)
				.edit();
		// Only as many pairs as the shorter array holds are written. For example, 3 keys and 2
		// values store 2 entries, and the third key is left untouched.
		int lenth = keyStrings.length>valueStrings.length?valueStrings.length:keyStrings.length;
		for (int i = 0; i < lenth; i++) {
			editor.putString(keyStrings[i], valueStrings[i]);
		}
		// commit writes synchronously and returns only after the write finishes.
		editor.commit();
	}
	
	/**
	 * Only fills in the title, the message and an OK button whose click does nothing beyond the
	 * default dismissal. The caller must still create and show the dialog from the builder.
	 */
	public static void showGetBalanceErrorDialog(AlertDialog.Builder dialog, String msgTitle, String msg, Context context) {
		
			dialog.setTitle(msgTitle);
			dialog.setMessage(msg);
			dialog.setPositiveButton(CusRes.getIns().getResString("upay_sdk_txt_ok"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
	}
	
    //获取u360交易号
  	public static String getTransId(Context context) {
  		
  		String url = Constants.URL_BASE_UPAY + Constants.GET_TRASNSID;
  		JSONObject tempJson = ConnectionNet.connectService(url, null, context);	
  		if (tempJson == null) {
  			return null;
  		} else {
  			// The reply wraps its payload: the status code must be 200, and the info field holds a
  			// JSON string whose transaction-id field is returned trimmed. A null reply or a
  			// non-200 code gives null.
  			int code = tempJson.optInt(Constants.STATUSCODE);
  			String infor = tempJson.optString(Constants.STATURSINFOR);
  			if (code == 200) {
  				JSONObject jo;
  				try {
  					jo = new JSONObject(infor);
  					return jo.optString(Constants.HTTP_TRANSID).trim();
  				} catch (JSONException e) {
  					e.printStackTrace();
  				}
  			} else {
  				return null;
  			}
  		}
  		// Reached only when the info payload fails to parse as JSON.
  		return null;
  	}
  	
  	//获取u币显示格式
  	public static String getBalance(String temBalance, Context context) {
  		String balance = null;
  		
  		// Null or empty input counts as zero, so "" gives "0" plus the singular unit string.
  		if(TextUtils.isEmpty(temBalance)){
  			balance = "0" + CusRes.getIns().getResString("upay_sdk_txt_ucoin");
  		}else if(temBalance != null && Integer.parseInt(temBalance) >1){
  			balance = temBalance+ CusRes.getIns().getResString("upay_sdk_txt_ucoins");
  		}else if(temBalance != null && Integer.parseInt(temBalance) <= 1){
  			balance = temBalance+ CusRes.getIns().getResString("upay_sdk_txt_ucoin");
  		}
  		return balance;
  	}
  	
  	//获取网络错误信息
  	public static String getErrorInfor(Context context, HttpResponse httpResponse){
  		
		// With a context and no response, the generic service-error string is returned. Otherwise
		// the server's message is read from the first RESULT_INFOR header, falling back to the
		// same generic string when that header is missing.
		if((context != null) && (httpResponse == null )){
			return CusRes.getIns().getResString("upay_sdk_txt_service_error");
		}else{
			Header msgHeader = httpResponse.getFirstHeader(Constants.RESULT_INFOR);
			if (msgHeader != null) {
				return msgHeader.getValue();
			} else {
				return CusRes.getIns().getResString("upay_sdk_txt_service_error");
			}
		}
	}
  	
  	//获得IP地址
  	public static String getIp(Context context) {  
          try {  
              // Returns the first non-loopback address in interface and address enumeration order;
              // it may be IPv4 or IPv6.
              for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en  
                      .hasMoreElements();) {  
                  NetworkInterface intf = en.nextElement();  
                  for (Enumeration<InetAddress> enumIpAddr = intf  
                          .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                      InetAddress inetAddress = enumIpAddr.nextElement();  
                      if (!inetAddress.isLoopbackAddress()) {  
                          return inetAddress.getHostAddress();  
                      }  
                  }  
              }  
          } catch (SocketException ex) {  
          }  
          
          // When nothing is found or enumeration fails, the four-letter string "null" is returned,
          // not a null reference.
          return "null";  
      } 

}
