/*
 * Hosts a full-screen WebView that loads the "url" extra from the launching Intent and routes
 * every navigation through AuthWebViewClient, which launches app links, handles quit links and
 * otherwise keeps loading in place. Outcomes are recorded by assigning p.a on the back-press, quit
 * and result paths. When a page starts, the client shows a loading dialog and posts timeoutTask on
 * the main-looper handler 30 seconds later; when the page finishes, it dismisses the dialog and
 * cancels that task. Every close goes through finish(), which first notifies threads waiting on
 * the AuthTask.a_3 monitor, so the p.a assignments made here all come before that notify.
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
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.alipay.sdk.util.i;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * 用于H5支持的页面。
 * 
 */
@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {

	/**
	 * Created only after the url checks pass; onDestroy destroys it and drops the reference.
	 */
	private WebView webView;

	/**
	 * Bound to the main looper, so timeoutTask runs on the UI thread; onPageStarted posts it and
	 * onPageFinished cancels it.
	 */
	private Handler handler;

	/**
	 * Built lazily by showLoading and nulled by every dismiss, so each page start builds a new
	 * one.
	 */
	com.alipay.sdk.widget.a loadingDialog;

	/**
	 * 为true时，下一次SSL错误直接继续加载。
	 */
	boolean sslErrorIgnored;

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = null;

		// Missing extras, or any exception while reading them, close the activity before any
		// layout or WebView exists.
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
		// The activity also closes when i.b rejects the url, which includes the case where the
		// extras lacked a "url" key and url is still null.
		if (!i.b(url)) {
			finish();
			return;
		}

		// 创建布局，并设置WebView属性
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // window title bar

		handler = new Handler(getMainLooper());

		LinearLayout linearLayout = new LinearLayout(getApplicationContext());
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		setContentView(linearLayout, layoutParams);

		webView = new WebView(getApplicationContext());
		// Weight 1 lets the WebView fill the vertical layout; the same params object was already
		// passed to setContentView before the weight was set.
		layoutParams.weight = 1;
		webView.setVisibility(View.VISIBLE);
		linearLayout.addView(webView, layoutParams);

		WebSettings settings = webView.getSettings();
		// Pages see the WebView's default user agent with the text from i.c appended directly
		// after it.
		settings.setUserAgentString(settings.getUserAgentString()
				+ i.c(getApplicationContext()));
		settings.setRenderPriority(RenderPriority.HIGH);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size 8 above the WebView's own default rather than setting a
		// fixed value.
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
		settings.setAllowFileAccess(false);
		settings.setTextSize(TextSize.NORMAL);
		webView.setVerticalScrollbarOverlay(true);

		webView.setWebViewClient(new AuthWebViewClient());
		webView.setDownloadListener(new b(this));
		webView.loadUrl(url);

		webView.setDownloadListener(new c(this));

		// 通过反射开启DOM Storage
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			try {
				// Looked up reflectively; any failure is swallowed and DOM storage keeps its
				// default.
				Method method = webView.getSettings().getClass()
						.getMethod("setDomStorageEnabled", boolean.class);
				if (method != null)
					method.invoke(webView.getSettings(), true);
			} catch (Exception e) {
			}
		}

		// Catches Throwable so that an error from the direct call also falls through to the
		// reflective attempt; every failure there is ignored too.
		try {
			// 移除系统注入的JavaScript接口
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Throwable e) {
			try { // 直接调用失败时改用反射调用removeJavascriptInterface
				Method method = webView.getClass().getMethod(
						"removeJavascriptInterface");
				if (method != null) {
					method.invoke(webView, "searchBoxJavaBridge_");
					method.invoke(webView, "accessibility");
					method.invoke(webView, "accessibilityTraversal");
				}
			} catch (Throwable e1) {
			}
		}

		// From API 19, cached resources are used even when stale, and the network is used only on
		// a cache miss; this is set after loadUrl was already issued.
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never walks the WebView history; with no history it records p.a() and closes.
		if (webView.canGoBack()) {
			if (loadFailed) {
				// Once a load error has been seen, back closes with the outcome built from
				// q.NETWORK_ERROR and an empty result string.
				q resultStatus = q.a(q.NETWORK_ERROR.a());
				p.a = p.a(resultStatus.a(), resultStatus.b(), "");
				this.finish();
			}
		} else {
			p.a = p.a();
			this.finish();
		}
	}

	/**
	 * Set by onReceivedError and never cleared, so one failed load makes every later back press
	 * close with the network-error outcome.
	 */
	private boolean loadFailed;

	/**
	 * 扩展WebViewClient，处理页面加载与跳转
	 */
	final class AuthWebViewClient extends WebViewClient {

		@Override
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			loadFailed = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public final void onReceivedSslError(WebView webView,
				SslErrorHandler handler, SslError sslerror) {
			com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "证书错误");
			if (sslErrorIgnored) {
				handler.proceed();
				sslErrorIgnored = false;
			} else {
				runOnUiThread(new e(this, handler));
			}
		}

		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// Always returns true, so the WebView never navigates on its own; an empty url does
			// nothing, and ordinary URLs are loaded explicitly at the last branch.
			if (!TextUtils.isEmpty(url)) {
				if (url.toLowerCase().startsWith(
						"alipays://platformapi/startApp?".toLowerCase()) ||
						url.toLowerCase().startsWith(
								"intent://platformapi/startapp?".toLowerCase()) ) {
					try {
						String alipayPkgName = "com.eg.android.AlipayGphone";
						String alipaySignature = "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649";

						// If the package is absent nothing happens and the page stays; if i.a
						// returns a non-null value that differs from alipaySignature, the event is
						// logged and nothing is launched; a null value still launches.
						i.a installedAppInfo = i.a(
								H5AuthActivity.this, alipayPkgName); // 检测支付宝客户端
						if (null != installedAppInfo) {
							String sig = i.a(installedAppInfo.a);
							if (sig != null && !TextUtils.equals(sig, alipaySignature)) {
								com.alipay.sdk.app.statistic.a.a("biz", "ClientSignError", sig);
							} else {
								if (url.startsWith("intent://platformapi/startapp")) {
									url = url.replaceFirst(
											Pattern.quote("intent://platformapi/startapp?"),
											"alipays://platformapi/startApp?");
								}
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							}
						}
					} catch (Throwable e) {
					}
				} else if (TextUtils.equals(url, "sdklite://h5quit")
						|| TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")) {
					// The plain quit links record p.a() and close at once.
					p.a = p.a();
					H5AuthActivity.this.finish();
				} else if (url.startsWith("sdklite://h5quit?result=")) {
					try {
						String urlWithResult = url.substring(url
								.indexOf("sdklite://h5quit?result=")
								+ "sdklite://h5quit?result=".length());
						urlWithResult = urlWithResult.substring(urlWithResult
								.lastIndexOf("&end_code=")
								+ "&end_code=".length());
						int resultCode = Integer.parseInt(urlWithResult);

						if (resultCode == q.SUCCEEDED.a()) {
							// The whole URL is decoded before slicing, so the stored result for
							// the example above is "a=b", the text between the prefix and the last
							// "&end_code=".
							String decodedUrl = URLDecoder.decode(url);
							String finalResultStr = decodedUrl.substring(decodedUrl
									.indexOf("sdklite://h5quit?result=")
									+ "sdklite://h5quit?result=".length(),
									decodedUrl.lastIndexOf("&end_code="));

							q rs = q.a(resultCode);
							p.a = p.a(rs.a(), rs.b(), finalResultStr);
						} else {
							// Any other parsed code records the FAILED entry of q with an empty
							// result, not the code itself.
							q rs = q.a(q.FAILED.a());
							p.a = p.a(rs.a(), rs.b(), "");
						}
					} catch (Exception e) {
						// A non-numeric or missing end code, or a failure while slicing, records
						// p.b() instead.
						p.a = p.b();
					}
					// h runs on the UI thread after the outcome has been assigned.
					Runnable task = new h(this);
					runOnUiThread(task);
				} else {
					// Keeps ordinary links inside this WebView instead of handing them to another
					// app.
					view.loadUrl(url);
				}
			}

			return true;
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// removeCallbacks drops every pending post of this single Runnable, so one finish
			// cancels the timeouts from several starts.
			showLoading();
			handler.postDelayed(timeoutTask, 30000L); // start 30s timeout timer
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			dismissLoading();
			handler.removeCallbacks(timeoutTask);
		}

	}

	private Runnable timeoutTask = new d(this);

	private static void notifyAuthTask() {
		// notify() needs the monitor of AuthTask.a_3, otherwise it throws
		// IllegalMonitorStateException, and it wakes only one waiting thread.
		synchronized (AuthTask.a_3) {
			try {
				AuthTask.a_3.notify();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void finish() {
		// Because the notify comes before super.finish(), back presses, quit links and every other
		// close all wake the waiter.
		notifyAuthTask();
		super.finish();
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new com.alipay.sdk.widget.a(this, "正在加载");
		}

		// If showing throws, the dialog is dropped so the next page start builds a fresh one.
		try {
			loadingDialog.a();
		} catch (Exception e) {
			loadingDialog = null;
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.b();
		}
		loadingDialog = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Child views are removed before destroy(); any error from destroy() is ignored.
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable e) {
			}
			webView = null;
			webView = null;
		}
	}
}
