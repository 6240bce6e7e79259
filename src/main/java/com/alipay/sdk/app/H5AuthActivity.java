/*
 * Shows a web page from the "url" extra in a full-screen WebView and sets p.a from how the page's
 * navigation ends. onCreate configures and loads the WebView, and AuthWebViewClient then handles
 * each navigation. App-launch links go to an installed package after a signature check, quit links
 * set p.a and end the activity, and other links load in place. Each page start shows a loading
 * dialog and posts timeoutTask 30 seconds ahead on the main-thread handler, and each page finish
 * hides the dialog and removes the task. Every call to finish() notifies the monitor AuthTask.a_4
 * before closing, waking a thread that waits on it.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {
	private WebView webView;

	com.alipay.sdk.widget.a progressDialog;
	
	/**
	 * When true, the next SSL error is let through once and the flag is cleared; in this class
	 * only onReceivedSslError reads and resets it.
	 */
	boolean ignoreSslError;
	
	/**
	 * Set by onReceivedError and not cleared in this class; onBackPressed reads it when the
	 * WebView has history.
	 */
	private boolean loadFailed;
	
	private Handler handler;
	
	/**
	 * Runs only when a page takes longer than 30 seconds to finish, since onPageFinished removes
	 * it.
	 */
	private Runnable timeoutTask = new d(this);

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url;
		// Missing extras, or any error reading them, closes the activity before a view is built.
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				finish();
				return;
			}
			url = bundle.getString("url");
		} catch (Exception e) {
			finish();
			return;
		}

		// If com.alipay.sdk.util.i.b rejects the url, the activity closes without loading
		// anything.
		if (!com.alipay.sdk.util.i.b(url)) {
			finish();
			return;
		}

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must exist before the first load, because onPageStarted posts the timeout to it.
		handler = new Handler(getMainLooper());

		LinearLayout layout = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(layout, lp);

		webView = new WebView(getApplicationContext());

		// Weight 1 makes the WebView take the height of the vertical layout.
		lp.weight = 1;
		webView.setVisibility(View.VISIBLE);
		layout.addView(webView, lp);

		WebSettings webSettings = webView.getSettings();
		String userAgent = webSettings.getUserAgentString();
		// Appends the text from i.c for this context to the default user agent.
		userAgent = userAgent + com.alipay.sdk.util.i.c(getApplicationContext());
		webSettings.setUserAgentString(userAgent);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setSupportMultipleWindows(true);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setSavePassword(false);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Raises the minimum font size by 8 over the WebView default.
		webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);

		// 禁止访问文件数据
		webSettings.setAllowFileAccess(false);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webView.setVerticalScrollbarOverlay(true);

		webView.setWebViewClient(new AuthWebViewClient());
		
		webView.setDownloadListener(new b(this));
		webView.loadUrl(url);

		webView.setDownloadListener(new c(this));

		// 开启DOM storage API 功能
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			// setDomStorageEnabled is called by reflection, and any failure is ignored, leaving
			// DOM storage at its default.
			try {
				Method m = webView.getSettings().getClass()
						.getMethod("setDomStorageEnabled", new Class[] { boolean.class });
				if (m != null) {
					m.invoke(webView.getSettings(), true);
				}
			} catch (Exception e) {
			}
		}

		// Removes three named JavaScript interfaces; errors from both attempts are swallowed so
		// setup continues.
		try {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Throwable tr) {
			try {
				Method addJavascriptInterface = webView.getClass().getMethod("removeJavascriptInterface");
				if (addJavascriptInterface != null) {
					addJavascriptInterface.invoke(webView, "searchBoxJavaBridge_");
					addJavascriptInterface.invoke(webView, "accessibility");
					addJavascriptInterface.invoke(webView, "accessibilityTraversal");
				}
			} catch (Throwable tr2) {

			}
		}
		
		// On KitKat and later, cached resources are used even when stale, and the network only
		// when nothing is cached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	/**
	 * Back never steps through the WebView history. With history, the activity ends only after a
	 * load error, with p.a set from q.NETWORK_ERROR. Without history, p.a is set from p.a() and
	 * the activity ends. Otherwise the press does nothing.
	 */
	@Override
	public void onBackPressed() {
		WebView back = webView;
		if (back.canGoBack()) {
			if (loadFailed) {
				q ret = q.a(q.NETWORK_ERROR.a());
				p.a = p.a(ret.a(), ret.b(), "");

				finish();
			}
		} else {
			p.a = p.a();

			finish();
		}
	}

	/**
	 * The lock is held so notify is legal, and a failure there does not stop the close.
	 */
	@Override
	public void finish() {
		synchronized (AuthTask.a_4) {
			try {
				AuthTask.a_4.notify();
			} catch (Exception e) {
			}
		}

		super.finish();
	}

	private static void notifyAuthTask() {
		synchronized (AuthTask.a_4) {
			try {
				AuthTask.a_4.notify();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Creates the dialog on first use; if showing it throws, the reference is dropped so the next
	 * call builds a new one.
	 */
	private void showLoading() {
		if (progressDialog == null) {
			progressDialog = new com.alipay.sdk.widget.a(this, "正在加载");
		}
		
		try {
			progressDialog.a();
		} catch (Exception e) {
			progressDialog = null;
		}
	}
	
	/**
	 * Clearing the field makes the next showLoading create a fresh dialog.
	 */
	private void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.b();
		}
		
		progressDialog = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Removes child views and destroys the WebView, ignoring errors from destroy, then drops the
	 * reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable tr) {

			}

			webView = null;
			webView = null;
		}
	}

	final class AuthWebViewClient extends WebViewClient {

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			loadFailed = true;
			
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Each SSL error is logged. When ignoreSslError is set, the load proceeds once and the
		 * flag resets, so the next error again goes to e on the UI thread.
		 */
		@Override
		public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "证书错误");
			
			if (ignoreSslError) {
				handler.proceed();
				
				ignoreSslError = false;
			} else {
				runOnUiThread(new e(this, handler));
			}
		}

		/**
		 * Returns true on every path, so the WebView never loads a url by itself; an empty url is
		 * dropped.
		 */
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				// Both prefixes are compared in lower case, so any casing matches.
				if (url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) 
						|| url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())) {
					try {
						com.alipay.sdk.util.i.a app = com.alipay.sdk.util.i.a(H5AuthActivity.this,
								"com.eg.android.AlipayGphone");

						// If the package is not installed, nothing is launched, yet the link is
						// still consumed.
						if (app != null) {
							// 校验支付宝客户端签名
							String signs = com.alipay.sdk.util.i.a(app.a);

							// A null signature skips the check and the launch goes ahead. A
							// non-null signature that differs from the expected value is logged
							// and nothing is launched.
							if (signs != null && !TextUtils.equals(signs,
									"b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")) {
								com.alipay.sdk.app.statistic.a.a("biz", "ClientSignError",
										signs);
								return true;
							}

							// This test is case-sensitive, so only the exact lower-case intent
							// form is rewritten to the alipays scheme.
							if (url.startsWith("intent://platformapi/startapp")) {
								url = url.replaceFirst(Pattern.quote("intent://platformapi/startapp?"),
										"alipays://platformapi/startApp?");
							}

							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
					} catch (Throwable e) {

					}

					return true;
				} else if (TextUtils.equals(url, "sdklite://h5quit")
						|| TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")) {
					p.a = p.a();

					H5AuthActivity.this.finish();

					return true;
				} else if (url.startsWith("sdklite://h5quit?result=")) { // sdklite://h5quit?result=xx&end_code=4000
					try {
						String resultPart = url.substring(
								url.indexOf("sdklite://h5quit?result=") + "sdklite://h5quit?result=".length());
						int end_code = Integer.parseInt(resultPart.substring(
								resultPart.lastIndexOf("&end_code=") + "&end_code=".length()));

						if (end_code == q.SUCCEEDED.a()) {
							// Only on success is the whole url decoded, keeping the text between
							// the prefix and the last &end_code=. For example, a%3Db becomes a=b,
							// and + becomes a space.
							String decodeURI = URLDecoder.decode(url);

							String resultString = decodeURI.substring(
									decodeURI.indexOf("sdklite://h5quit?result=") + "sdklite://h5quit?result=".length(),
									decodeURI.lastIndexOf("&end_code="));

							q resultCode = q.a(end_code);
							p.a = p.a(resultCode.a(), resultCode.b(),
									resultString);
						} else {
							q resultCode = q.a(q.FAILED.a());
							p.a = p.a(resultCode.a(), resultCode.b(), "");
						}
					} catch (Exception e) {
						p.a = p.b();
					}

					// p.a is already set when h is posted to the UI thread; this branch then falls
					// through to return true.
					Runnable target = new h(this);

					H5AuthActivity.this.runOnUiThread(target);
				} else {
					// Any other url loads in the same view.
					view.loadUrl(url);
				}
			}

			return true;
		}

		@Override
		public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			showLoading();

			// Each page start posts another timeout; removeCallbacks in onPageFinished clears
			// every pending post of it.
			handler.postDelayed(timeoutTask, 30 * 1000);

			super.onPageStarted(webView, url, bitmap);
		}

		@Override
		public final void onPageFinished(WebView v, String url) {
			dismissLoading();

			handler.removeCallbacks(timeoutTask);
		}
	}
}
