package com.belrevex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class CfgActivity extends Activity {

	private static final String tag = "fastaccess";
	private WebView mWebView;
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Set from the isCommunity extra; it changes only how the back key behaves.
	 */
	private boolean isCommunity = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("activity_cfg", "layout",
				getPackageName()));
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, initView never runs and the page stays empty.
		if (bundle != null) {

			String strURL = bundle.get("url").toString();
			isCommunity = bundle.getBoolean("isCommunity", false);
			initView(strURL);
		}

	}

	private void initView(String strURL) {
		// 实例化WebView对象
		mWebView = findViewById(Util.getResID(CfgActivity.this,
				"webview", "id"));
		if (!strURL.startsWith("http://") && !strURL.startsWith("https://")) {
			strURL = "http://" + strURL;
		}

		mWebView.loadUrl(strURL);
		// 设置可以访问文件
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// 设置Web视图
		mWebView.setWebViewClient(new MyWebViewClient());

		mWebView.setWebChromeClient(new MyWebChromeClient());
	}

	private class MyWebChromeClient extends WebChromeClient {

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			openFileChooser(uploadMsg, "image/*");

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			// Only one chooser may be pending; a request that arrives while mUploadMessage is set
			// is ignored.
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(acceptType);
				startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Page progress runs from 0 to 100 and the window progress bar from 0 to 10000, so 45
			// becomes 4500.
			CfgActivity.this.setProgress(newProgress * 100);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Every branch answers the pending callback once, with a file URI or with null for a
		// cancel or an unresolved path, then clears it so the next chooser can open.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (mUploadMessage == null)
				return;

			if (intent != null && resultCode == RESULT_OK) {
				String pathImg = Util.getPath(CfgActivity.this,
						intent.getData());
				if (pathImg != null) {
					Uri uri = Uri.fromFile(new File(pathImg));
					mUploadMessage.onReceiveValue(uri);
				} else {
					mUploadMessage.onReceiveValue(null);
				}
			} else {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = null;
		}
	}

	/**
	 * 继承WebViewClient的自定义视图类，这样，当需要显示的网页在本页面打开
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(tag, "onPageStarted: url=" + url);
			// The success prefix extends the payback prefix, so it is tested inside that branch;
			// any other payback URL counts as a failure.
			if (url.startsWith("http://belrevex.tenpay.payback")) {
				if (url
						.startsWith("http://belrevex.tenpay.payback.success")) {
					AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onSuccess(url);
				} else {
					AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onFail(url);
				}

				CfgActivity.this.finish();

			} else if (url
					.startsWith("http://mobiletest.yeepay.com/demo/pay/callback")) {
				AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onSuccess(url);
				CfgActivity.this.finish();
			} else if (url.equals("objc://open.select.photo")) {
				// consumed without loading
			} else if (url.equals("objc://close.objc.view")) {
				CfgActivity.this.finish();
			} else {
				// The handled URLs fall through to return true, which stops the WebView from
				// loading them; everything else gets the default handling.
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isCommunity) {
				// Repeats from a held key finish the activity instead of stepping further back.
				if (mWebView.canGoBack() && event.getRepeatCount() == 0) {
					mWebView.goBack();
				} else {
					this.finish();
				}
			} else {
				this.finish();
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

}
