/*
 * Shows the user agreement page in a WebView and reports whether the user accepted it. onCreate
 * looks up the layout and views by name through CusRes, configures the WebView, and loads the
 * agreement URL with the device's region appended as a query parameter. Tapping the agree button
 * finishes with RESULT_OK and a "flag" extra of true; the back area and the back key finish with
 * RESULT_CANCELED.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;

public class TermsServiceActivity extends Activity implements OnClickListener {
	
	private Button btn_agress;
	private WebView webView;
	private RelativeLayout layou_btn_back;
	/**
	 * Keeps every followed link inside this WebView, and turns image loading back on once a page
	 * finishes, pairing with the API 19 setting in onCreate.
	 */
	WebViewClient client = new WebViewClient() {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setLoadsImagesAutomatically(true);
		}
	};
	WebChromeClient choromeClient = new WebChromeClient() {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
		}
		
		// Confirms each JavaScript alert at once so the page script is not left waiting for a
		// reply.
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = CusRes.getIns().getResLayoutId("uq_term_service");
		setContentView(id);
		id = CusRes.getIns().getRestViewID("uq_btn_agress");
		btn_agress = (Button) findViewById(id);
		id = CusRes.getIns().getRestViewID("upay_sdk_back_to_game");
		layou_btn_back = (RelativeLayout) findViewById(id);
		id = CusRes.getIns().getRestViewID("uq_scr_term_service");
		webView = (WebView) findViewById(id);
		
		btn_agress.setOnClickListener(this);
		layou_btn_back.setOnClickListener(this);
		
		webView.setWebViewClient(client);
		webView.setWebChromeClient(choromeClient);
		/**
		 * 设置此方法可在js中调用window.open新窗口
		 */
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		/**
		 * 设置支持js
		 */
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		/**
		 * 默认缓存模式
		 */
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		/**
		 * 缩放操作
		 */
		webView.getSettings().setLoadWithOverviewMode(true);   
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		/**
		 * 4.4及以上先不自动加载图片，页面加载完（onPageFinished）再打开
		 */
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		String url = CusRes.getIns().getResString("uq_url_user_agreement");
		// When the resource string is missing or empty, a fixed fallback address is used.
		if(TextUtils.isEmpty(url)){
			url = "http://www.agreement-host.example/html/agreement.html";
		}
		String region = UQUtils.getCountryName(this);
		// The region is joined with "?", so the base URL is expected to carry no query string of
		// its own.
		url = url + "?" + Constants.HTTP_REGION + "=" + region;
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the ones found in onCreate.
		if(v == btn_agress){
			Intent data = new Intent();
			data.putExtra("flag", true);
			setResult(RESULT_OK, data);
			finish();
		}else if(v == layou_btn_back){
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		finish();
	}
	
	
}
