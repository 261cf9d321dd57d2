/*
 * Hosts the shop site in a WebView with JavaScript, multiple windows, DOM storage, cookies and a
 * version-tagged user agent, and exposes AndroidScriptBridge to page script as zalvavo.
 * MyWebViewClient loads web URLs in place and turns other schemes into dialogs or external
 * intents. Each page start recomputes mTrusted, and every bridge method returns early while it is
 * false. Script-opened popups are new BaseWebViews stacked in MainActivity's frame layout and
 * removed from the top. The activity is reached by casting the static MainActivity.mContext.
 */
package com.zalvavo.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvavo.MainActivity;
import com.zalvavo.R;
import com.zalvavo.common.util.QLog;

import java.net.URISyntaxException;

public class BaseWebView extends WebView
{
	private static final String TAG = "BaseWebView";
	private Context mContext;
	/**
	 * Self reference for the inner classes and posted runnables; each popup has its own, so calls
	 * reach the view that owns the bridge or key event.
	 */
	private BaseWebView mWebview;

	private String mimetype = "text/html";
	private String encoding = "UTF-8";

	/**
	 * Latest popup made by onCreateWindow; onCloseWindow finds the popup to remove through the
	 * frame layout instead of this field.
	 */
	private BaseWebView mWebViewPop = null;

	/**
	 * Written on the UI thread in onPageStarted and read by bridge methods on WebView's bridge
	 * thread, hence volatile.
	 */
	private volatile boolean mTrusted = false; //앱 페이지에서만 브리지 허용

	public BaseWebView(Context context) {
		super(context);
		mContext = context;
		mWebview = this;
		initializeOptions();
	}

	public BaseWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		mWebview = this;
		initializeOptions();
	}

	public void initializeOptions()
	{
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false); // 화면 표시 여부
		settings.setLoadsImagesAutomatically(true); //이미지 자동 로딩
		settings.setLoadWithOverviewMode(true); 	//화면비율에 맞게 변환)
		// Together with multiple-window support these route window.open() to
		// MyWebChromeClient.onCreateWindow instead of replacing the current page.
		settings.setJavaScriptCanOpenWindowsAutomatically(true); //open new window
		settings.setSupportMultipleWindows(true); 			//window.open() 지원

		settings.setDomStorageEnabled(true);

		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			String version = pInfo.versionName;

				settings.setUserAgentString(settings.getUserAgentString() +",shopapp@devstudio_"+version);
				QLog.e(TAG,"Agent : "+ settings.getUserAgentString());

		} catch(PackageManager.NameNotFoundException e){
			QLog.e(TAG,"versionName Exception!!!");
		}

		// An https page may not load any http subresource.
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 5.0 이상 호출방법

		settings.setTextZoom(100);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		cookieManager.setAcceptThirdPartyCookies(this, true);

		//WebOutBound
		addJavascriptInterface(new AndroidScriptBridge(), "zalvavo");

		setWebViewClient(new MyWebViewClient());
		setWebChromeClient(new MyWebChromeClient());
	}

	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	public void postUrl(String url, byte[] postData) {
		super.postUrl(url, postData);
	}

 	public void loadData(String data) {
 		super.loadData(data, mimetype, encoding);
 	}


 	public void loadDataWithBaseURL(String data)
	{
		super.loadDataWithBaseURL("", data, mimetype, encoding,"");
	}

 	/**
 	 * Routes navigations by URL prefix in a fixed order; returning true means this code handled
 	 * the URL and WebView loads nothing, false lets WebView load it itself.
 	 */
 	public class MyWebViewClient extends WebViewClient {

 		private String TAG = "MyWebViewClient";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			final String url = request.getUrl().toString();

			try{

				if(url.startsWith("about:blank"))
				{
					Log.e(TAG, "about:blank");
					return true;
				}

				// tel: links ask first; confirming opens the dialer prefilled with the number
				// rather than calling, and a device without a dialer only gets a log line.
				if (url.startsWith("tel:")) //전화번호 처리 테스트
				{
					String callText = mContext.getString(R.string.string_common_call);
					CustomAlert builder = new CustomAlert(mContext,
							callText,
							"확인",
							"취소",

							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
									try {
										mContext.startActivity(intent);
									} catch (ActivityNotFoundException e) {
										QLog.e(TAG, "no dialer : " + url);
									}
								}
							},

							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});

					builder.show();
					return true;
				}
				else if (url.startsWith("mailto:")) { //이메일지원
					// The scheme is cut off and the rest becomes the single recipient of a
					// plain-text send intent; if no app handles it, the outer catch logs and
					// returns true.
					String mAddress = url.replace("mailto:", "");
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mAddress});
					mContext.startActivity(intent);
					return true;

				}
				else if (url.startsWith("intent:kakao") || url.startsWith("kakao")) {

					try {
						// Parsed as an intent URI and restricted; if its package has a launch
						// intent the parsed intent starts, otherwise the package's store details
						// page opens. Any failure returns false, so WebView tries the URL itself.
						Intent openIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						restrictToBrowsable(openIntent);
						PackageManager packageManager = mContext.getPackageManager();
						Intent launchIntent = packageManager.getLaunchIntentForPackage(openIntent.getPackage());
						if (launchIntent != null) {
							mContext.startActivity(openIntent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + openIntent.getPackage()));
							mContext.startActivity(intent);
						}
						return true;
					} catch (Exception ex) {
						Log.d(TAG, "Bad URI " + url + ":" + ex.getMessage());
						return false;
					}

				}
				else if(url.startsWith("public://?link=")) //앱 남겨두고 브라우져 실행
				{
					String mAddress = url.replace("public://?link=", "");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAddress));
					mContext.startActivity(intent);
					return true;
				}

				else if(url.startsWith("update://?link=")) //업데이트 이동
				{
					String mAddress = url.replace("update://?link=", "");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAddress));
					mContext.startActivity(intent);
					return true;
				}

				//http or https 주소는 내부 LOAD
				else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:"))
				{
					// Loaded in the view that raised the navigation, so a popup keeps its own
					// pages.
					view.loadUrl(url);
					return true;
				}


				//External Application을 실행시킬것인지가 논점!!
				else {

					// Any other scheme is parsed as an intent URI; a malformed one returns false
					// and is left to WebView.
					Intent intent = null;
					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						restrictToBrowsable(intent);
					} catch (URISyntaxException e) {
						Log.e(TAG, "[error] Bad request uri format : [" + url + "] =" + e.getMessage());
						return false;
					}

					// Below Android 11 the intent is resolved first: no match opens a store search
					// for its package when it names one, while a match is replaced by a plain view
					// intent on its data string. From Android 11 the parsed intent starts directly
					// and only ActivityNotFoundException falls back to the store search.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
						if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
							String pkgname = intent.getPackage();
							if (pkgname != null) {
								Uri uri = Uri.parse("market://search?q=pname:" + pkgname);
								Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
								mContext.startActivity(intent2);
							}
						} else {
							Uri uri = Uri.parse(intent.getDataString());
							Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);

							mContext.startActivity(intent2);
						}
					}
					else {
						try {
							mContext.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Uri uri = Uri.parse("market://search?q=pname:" + intent.getPackage());
							Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
							mContext.startActivity(intent2);
						}
					}
					return true;

				}

			}catch(Exception e){
				// Any exception from the branches above, such as a failed startActivity, is logged
				// and the URL is still consumed.
				QLog.e(TAG, "shouldOverrideUrlLoading : " + url + " " + e);
				return true;
			}

		}

		/**
		 * Limits a parsed intent to activities accepting browsable links: clearing component and
		 * selector leaves only the URI and category to pick the target, and stripping the
		 * URI-grant flags gives the launched app no access to this app's content URIs.
		 */
		private void restrictToBrowsable(Intent intent)
		{
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		}

		@Override
 		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
 			super.onPageStarted(view, url, favicon);
 			QLog.e(TAG, "onPageStarted URL : "+url);
			// Recomputed on every page start, so the bridge answers only while the current page is
			// under the shop site's root or in the bundled assets; the local error page counts as
			// an asset page.
			mTrusted = url.startsWith("https://www.shop.example/") || url.startsWith("file:///android_asset/");

			((MainActivity)MainActivity.mContext).findViewById(R.id.webview_frame).setVisibility(View.VISIBLE);

 			// Scheduled on each page start, so the ad image frame is hidden about 3.5 seconds
 			// after every load; on first run the push dialog shows and isFirstRun is then set to
 			// N.
 			new Handler().postDelayed(new Runnable(){
				public void run() {
					((MainActivity)MainActivity.mContext).findViewById(R.id.advertise_imgview_frame).setVisibility(View.GONE);

					if ( MainActivity.isFirstRun() )
					{
						//푸시알림 표시
						((MainActivity)MainActivity.mContext).showPushDlg();
						ZalvavoPreference.setSharedPreference(mContext,"zalvaVoPreference", "isFirstRun", "N");
					}
				}
			}, 3500);

 		}


		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Legacy error callback: after logging, the bundled error page replaces the failed
			// one, and its onPageStarted sets mTrusted to true.
			super.onReceivedError(view, errorCode, description, failingUrl);

			QLog.e(TAG, "onReceivedError : " + failingUrl);
			onReceivedError(errorCode, description);
			loadUrl("file:///android_asset/pageError/error.html");

		}

		@Override
 		public void onPageFinished(WebView view, String url)
		{
 			super.onPageFinished(view, url);
			QLog.e(TAG, "onPageFinished : " + url);

			// Writes cookies from memory to persistent storage after each page, so session cookies
			// survive the process being killed.
			CookieManager.getInstance().flush();


 		}

 		////////////////////////////////////////////////////////////////////////////////////////////////////
 		//
 		// onReceivedError Error
 		//
 		////////////////////////////////////////////////////////////////////////////////////////////////////

 		private void onReceivedError(int nErrorCode, String sMessage)
 		{
 			// Only logs; the listed codes get an extra error line and any other code nothing, so
 			// recovery comes from the caller loading the error page.
 			QLog.i(getClass().getName() ,  "onReceivedError() " + nErrorCode + " ---> " + sMessage);

 			switch( nErrorCode )
 			{
 				case ERROR_TIMEOUT:                 // 연결하는데 시간이 너무 오래 걸립니다.
 				case ERROR_FAILED_SSL_HANDSHAKE:    // SSL 연결을 수행하지 못했습니다.
 				case ERROR_HOST_LOOKUP:             // 서버의 IP주소를 찾을수 없습니다.
 				case ERROR_PROXY_AUTHENTICATION:    // Failed to authenticate with the proxy.
 				case ERROR_CONNECT:                 // 서버에 연결할수 없습니다.
 				case ERROR_IO:                      // The server failed to communicate.
 				case ERROR_UNSUPPORTED_SCHEME:      // 지원하지 않는 방식입니다.
 				case ERROR_UNSAFE_RESOURCE:         // 안전하지 않은 리소스로 차단되었습니다.
 				case ERROR_BAD_URL:                 // 잘못된 URL 입니다.
 				case ERROR_FILE:                    // An error occurred while trying to access the file.
 				case ERROR_REDIRECT_LOOP:           // 너무 많은 횟수의 전환이 있었습니다.
 				case ERROR_UNSUPPORTED_AUTH_SCHEME: // 지원하지 않는 인증 방식입니다.
 				case ERROR_TOO_MANY_REQUESTS:       // 한 해당 윈도우에 너무 많은 요청이 있었습니다.
 				case ERROR_FILE_NOT_FOUND:          // 파일이 존재하지 않음.
 				case ERROR_AUTHENTICATION:          // 사용자의 자격을 확인할수 없습니다.

 				{
 					QLog.e(TAG, "WebViewClient,onReceivedError(" + nErrorCode + ") 에러 발생 " );

 					break;
 				}

 				default :
 					break;
 			}
 		}
 	}


	public class MyWebChromeClient extends WebChromeClient {

		private final String TAG = "MyWebChromeClient";

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			QLog.i(TAG, "onProgressChanged(view:" + view.toString() + ", newProgress:" + newProgress + ")");
		}

		@Override
		public boolean onCreateWindow(WebView webview, boolean isDialog, boolean isUserGesture, Message resultMsg)
		{
			FrameLayout mPopupLayout = ((MainActivity) MainActivity.mContext).getFrameLayOut();

			// The popup is a full BaseWebView with its own settings, clients, bridge and mTrusted
			// flag; passing it through the transport makes WebView load the new window in it.
			mWebViewPop = new BaseWebView(webview.getContext());
			mWebViewPop.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

			mPopupLayout.addView(mWebViewPop);

			int childViewCnt = mPopupLayout.getChildCount();

			QLog.i(">>>>>>>>>>>>> onCreateWindow", "childViewCnt: " + childViewCnt);

			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(mWebViewPop);
			resultMsg.sendToTarget();

			return true;
		}

		@Override
		public void onCloseWindow(WebView view)
		{
			QLog.i(getClass().getName(), "onCloseWindow");
			FrameLayout mPopupLayout = ((MainActivity) MainActivity.mContext).getFrameLayOut();

			// Index of the top child; index 0 is never removed. With 3 children the view at index
			// 2 is removed and destroyed, leaving 2.
			int nViewIndex = mPopupLayout.getChildCount() -1;

			QLog.e(">>>>>>>>>>>>> onCloseWindow", "nViewIndex : " + nViewIndex);

			if ( nViewIndex >= 1 ) {
				BaseWebView mWebViewPop = (BaseWebView) mPopupLayout.getChildAt(nViewIndex);

				mPopupLayout.removeViewAt(nViewIndex);
				mWebViewPop.destroy();
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			QLog.i(getClass().getName(), "onJsAlert() url:" + url + ", message:" + message);
			// Returning true means the app shows the dialog; the page's alert() stays blocked
			// until confirm() runs, and the non-cancelable CustomAlert closes only through its
			// button.
			new CustomAlert(mContext, message, "확인",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			QLog.i(getClass().getName(), "onJsConfirm() url:" + url + ", message" + message);
			// The buttons map to confirm() and cancel(), so the page's confirm() returns true or
			// false.
			new CustomAlert(mContext, message, "확인", "취소",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					}).show();
			return true;
		}

		/**
		 * Not overrides: these overloads ignore accept type and capture and all hand the
		 * single-file callback to MainActivity.doFileAttach.
		 */
		public void openFileChooser(ValueCallback<Uri> valueCallback)
		{
			((MainActivity) MainActivity.mContext).doFileAttach(valueCallback);
			Log.e(TAG, "openFileChooser");
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType)
		{
			openFileChooser(valueCallback);
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture)
		{
			openFileChooser(valueCallback);
		}

		/**
		 * Passes the multi-file callback to MainActivity.doFileAttachs; returning true leaves
		 * calling onReceiveValue to that code, and WebView opens no new chooser until it is
		 * called.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
		{
			((MainActivity) MainActivity.mContext).doFileAttachs(filePathCallback);
			return true;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);

			Log.e(TAG, "onShowCustomView()");
		}
	}


	/**
	 * Consumes every back press: with more than one frame-layout child it runs window.close(),
	 * else it goes back or, without history, asks before finishing MainActivity. Other keys go to
	 * WebView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(canGoBack())
			{
				int nViewIndex = ((MainActivity)MainActivity.mContext).getFrameLayOut().getChildCount() -1;
				if(nViewIndex >= 1) {

					QLog.i(">>>>>>>>>>>>> onKeyDown", "nViewIndex : " + nViewIndex);
					mWebview.loadUrl("javascript:window.close();");

					return true;
				}

				goBack();
			}else{

				int nViewIndex = ((MainActivity)MainActivity.mContext).getFrameLayOut().getChildCount() -1;
				if ( nViewIndex >= 1) {
					QLog.i(">>>>>>>>>>>>> onKeyDown", "nViewIndex : " + nViewIndex);
					mWebview.loadUrl("javascript:window.close();");
					return true;
				}

				//팝업 종료확인
				CustomAlert customAlert = new CustomAlert(
						mContext,
						mContext.getString(R.string.string_common_out),
						"확인",
						"취소",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 확인 버튼 클릭 --> 앱 종료
								((MainActivity) MainActivity.mContext).finish();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 취소 버튼 클릭
							}
						});
				customAlert.show();
			}

			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}

	}


	/**
	 * Posts to this view's UI thread because evaluateJavascript must run there while bridge calls
	 * arrive on another thread; a status of Y yields webIsPushEnable('Y').
	 */
	public void webIsPushEnable(final String status)
	{
		post(new Runnable(){
			@Override
			public void run() {
				String script = String.format("javascript:webIsPushEnable('%s');", status);
				mWebview.evaluateJavascript(script, null);
			}
		});
	}


	public void webSetPushEnable(final String status)
	{
		post(new Runnable(){
			@Override
			public void run() {
				String script = String.format("javascript:webSetPushEnable('%s');", status);
				mWebview.evaluateJavascript(script, null);
			}
		});
	}


	public void webIsDevicePushEnable(final String status)
	{
		post(new Runnable(){
			@Override
			public void run() {
				String script = String.format("javascript:webIsDevicePushEnable('%s');", status);
				mWebview.evaluateJavascript(script, null);
			}
		});
	}


	public void webDevicePushEvent(final String status)
	{
		post(new Runnable(){
			@Override
			public void run() {
				String script = String.format("javascript:webDevicePushEvent('%s');", status);
				mWebview.evaluateJavascript(script, null);
			}
		});
	}


	/**
	 * Registered as zalvavo in initializeOptions; each method returns nothing or null while
	 * mTrusted is false and runs on WebView's bridge thread, so view work is posted.
	 */
	private class AndroidScriptBridge{

		private Handler handler = new Handler();

		//OutBound Feature
		@JavascriptInterface
		public void pageReload()
		{
			// Reloading means loading the shop site root, posted because loadUrl needs the UI
			// thread.
			if (!mTrusted) return;
			post(new Runnable(){
				@Override
				public void run() {
					QLog.e(TAG, "PageReload()");
					loadUrl("https://www.shop.example/");
				}
			});
		}


		@JavascriptInterface
		public void appIsPushEnable()
		{
			if (!mTrusted) return;
			// The status is read on the bridge thread and handed back to the page asynchronously
			// through webIsPushEnable.
			String status = ((MainActivity)MainActivity.mContext).IsPushEnable();

			mWebview.webIsPushEnable(status);
		}



		@JavascriptInterface
		public void appSetPushEnable()
		{
			if (!mTrusted) return;
			((MainActivity)MainActivity.mContext).showPushDlg();
		}


		@JavascriptInterface
		public void appIsDevicePushEnable()
		{
			if (!mTrusted) return;
			String status = ((MainActivity)MainActivity.mContext).IsDevicePushEnable() ? "Y" : "N";

			mWebview.webIsDevicePushEnable(status);
		}


		@JavascriptInterface
		public void appDisplayPushSystemPopup()
		{
			if (!mTrusted) return;
			post(new Runnable(){
				@Override
				public void run() {
					((MainActivity)MainActivity.mContext).displayPushSystemPopup();

				}
			});
		}


		@JavascriptInterface
		public String getAppNo(){
			if (!mTrusted) return null;
			return ((MainActivity)MainActivity.mContext).getAppNo();
		}


		@JavascriptInterface
		public String getGaid(){
			if (!mTrusted) return null;
			// Adid's value: empty until its background lookup stores an ID, and it stays empty
			// when ad tracking is limited or the lookup failed.
			return ((MainActivity)MainActivity.mContext).getAdidObject().getAdid();
		}

	}
}
