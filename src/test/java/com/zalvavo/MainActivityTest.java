/*
 * Drives MainActivity and its BaseWebView under Robolectric with no web engine. Tests call the
 * captured WebViewClient and WebChromeClient directly, as an engine would, and read the results
 * from Robolectric's shadows: last loaded URL, last evaluated script, started intents and shown
 * dialogs. Helpers simulate a link tap, advance the main looper, click alert buttons and call the
 * JavaScript bridge by reflection. Each test gets a fresh activity from setUp; API calls made in
 * onCreate are neither awaited nor checked here.
 */
package com.zalvavo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalvavo.common.BaseWebView;
import com.zalvavo.common.PushDialog;
import com.zalvavo.common.ZalvavoPreference;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Must equal the URL that onCreate loads; the bridge answers pages on this site.
	 */
	static final String HOME = "https://www.shop.example/";
	MainActivity a;
	BaseWebView web;
	WebViewClient client;
	WebChromeClient chrome;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so the home page has already been requested.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		web = a.findViewById(R.id.webview);
		// Captured after setup, so these are the clients the web view actually installed.
		client = shadowOf(web).getWebViewClient();
		chrome = shadowOf(web).getWebChromeClient();
	}

	/**
	 * 3500 ms of looper time also runs delayed work, such as hiding the intro frame, which
	 * startLoadsHomeAndHidesIntroAfterPageStarts shows is gone by then.
	 */
	void pageStarts() {
		client.onPageStarted(web, HOME, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
	}

	/**
	 * The proxy answers every method with the parsed Uri, so this only works while the client
	 * reads nothing from the request but getUrl.
	 */
	boolean link(String url) {
		WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> Uri.parse(url));
		return client.shouldOverrideUrlLoading(web, request);
	}

	/**
	 * Runs only tasks already due on the main looper, not delayed ones; ApiTest also uses it.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Removes and returns the next started intent, or null when none is queued.
	 */
	Intent started() {
		return shadowOf(a).getNextStartedActivity();
	}

	void clickAlert(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * The bridge is registered under "zalvavo", the same name the error page calls. Only methods
	 * without arguments can be reached this way. The main looper is idled afterwards so that work
	 * the method posts, such as scripts and dialogs, has run.
	 */
	Object bridge(String name) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("zalvavo");
		Method method = bridge.getClass().getMethod(name);
		method.setAccessible(true);
		Object result = method.invoke(bridge);
		idle();
		return result;
	}

	String script() {
		return shadowOf(web).getLastEvaluatedJavascript();
	}

	@Test
	public void startLoadsHomeAndHidesIntroAfterPageStarts() {
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, a.getFrameLayOut().getVisibility());
		// The web view must never load mixed http content into https pages.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		client.onPageStarted(web, HOME, null);
		assertEquals(View.VISIBLE, a.getFrameLayOut().getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.advertise_imgview_frame).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(View.GONE, a.findViewById(R.id.advertise_imgview_frame).getVisibility());
	}

	@Test
	public void pushConsentIsAskedOnFirstPageStartOnly() {
		pageStarts();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PushDialog && dialog.isShowing());
		dialog.findViewById(R.id.pushN).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("N", a.IsPushEnable());
		assertEquals("javascript:webSetPushEnable('N');", script());
		assertFalse(MainActivity.isFirstRun());

		pageStarts();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void telAsksThenDials() {
		assertTrue(link("tel:0212345678"));
		assertEquals(a.getString(R.string.string_common_call),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(started());
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());

		// With this on, Robolectric throws ActivityNotFoundException for intents nothing resolves.
		// The second dial therefore passes only if that failure is handled and no intent is
		// recorded.
		shadowOf(a.getApplication()).checkActivities(true); // 전화 앱이 없는 태블릿
		link("tel:0212345678");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertNull(started());
	}

	@Test
	public void appLinksStartTheirIntents() {
		// mailto becomes an ACTION_SEND intent with the address in EXTRA_EMAIL. public and update
		// links open their link query parameter; intent URIs keep their package and gain the
		// BROWSABLE category.
		assertTrue(link("mailto:help@shop.example"));
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"help@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		assertTrue(link("public://?link=https://notice.example/a"));
		assertEquals("https://notice.example/a", started().getDataString());
		assertTrue(link("update://?link=market://details?id=com.zalvavo"));
		assertEquals("market://details?id=com.zalvavo", started().getDataString());

		assertTrue(link("intent://pay#Intent;scheme=shoppay;package=com.pay.app;end"));
		Intent other = started();
		assertEquals("com.pay.app", other.getPackage());
		assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	/**
	 * Makes the package manager resolve the intent, so the app it names counts as installed.
	 */
	void install(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "app";
		info.activityInfo.name = "Main";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void kakaoOpensTheAppOrItsStorePage() {
		// Without the app installed, the link opens the store page for its package; once
		// installed, it opens the link's own data.
		String kakao = "intent:kakaolink://send#Intent;package=com.kakao.talk;end";
		assertTrue(link(kakao));
		assertEquals("market://details?id=com.kakao.talk", started().getDataString());

		install(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kakao.talk"));
		assertTrue(link(kakao));
		assertEquals("kakaolink://send", started().getDataString());
	}

	@Test
	public void unknownSchemeWithoutAppSearchesTheStore() {
		// Only the store search resolves, so the intent's own package cannot start and the store
		// search for that package opens instead.
		shadowOf(a.getApplication()).checkActivities(true);
		install(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.pay.app")));
		assertTrue(link("intent://pay#Intent;scheme=shoppay;package=com.pay.app;end"));
		assertEquals("market://search?q=pname:com.pay.app", started().getDataString());
	}

	@Test
	public void webLinksStayInsideAndBlankIsIgnored() {
		assertTrue(link("https://www.shop.example/goods/1"));
		assertEquals("https://www.shop.example/goods/1", shadowOf(web).getLastLoadedUrl());
		// about:blank is consumed but loads nothing, so the last URL stays the goods page.
		assertTrue(link("about:blank"));
		assertEquals("https://www.shop.example/goods/1", shadowOf(web).getLastLoadedUrl());
		assertNull(started());
	}

	@Test
	public void loadErrorShowsErrorPageWhoseButtonReloads() throws Exception {
		// The error page must call zalvavo.pageReload(), and that call must still be answered
		// while the error asset is the started page.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", HOME);
		assertEquals("file:///android_asset/pageError/error.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream page = a.getAssets().open("pageError/error.html")) {
			assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("zalvavo.pageReload()"));
		}
		client.onPageStarted(web, "file:///android_asset/pageError/error.html", null);
		bridge("pageReload");
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
	}

	BaseWebView openPopup() {
		// onCreateWindow puts the new popup into the transport carried by the message, so the test
		// reads it back from msg.obj.
		Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, web.new WebViewTransport());
		assertTrue(chrome.onCreateWindow(web, false, true, msg));
		return (BaseWebView) ((WebView.WebViewTransport) msg.obj).getWebView();
	}

	@Test
	public void popupIsAddedAndClosed() {
		FrameLayout frame = a.getFrameLayOut();
		BaseWebView popup = openPopup();
		// The popup is stacked as the second child, above the main web view. Closing the main view
		// itself must leave it in place.
		assertEquals(2, frame.getChildCount());
		assertSame(popup, frame.getChildAt(1));
		chrome.onCloseWindow(popup);
		assertEquals(1, frame.getChildCount());
		chrome.onCloseWindow(web);
		assertSame(web, frame.getChildAt(0));
	}

	@Test
	public void jsAlertAndConfirmAnswerThePage() {
		// The no-op handler lets the test read the JsResult's outcome: confirmed for the alert's
		// positive button, cancelled for the confirm's negative button.
		JsResult alert = new JsResult(r -> {});
		assertTrue(chrome.onJsAlert(web, HOME, "품절", alert));
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(alert.getResult());

		JsResult confirm = new JsResult(r -> {});
		assertTrue(chrome.onJsConfirm(web, HOME, "삭제?", confirm));
		clickAlert(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(confirm.getResult());
	}

	@Test
	public void fileChooserHandsBackTheChoiceOrNull() {
		Uri[][] files = new Uri[1][];
		// The array form receives a one-element array holding the chosen Uri.
		chrome.onShowFileChooser(web, v -> files[0] = v, null);
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		Uri photo = Uri.parse("content://media/1");
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertArrayEquals(new Uri[]{photo}, files[0]);

		// Seeded with photo, so null proves that the cancelled result really overwrote it.
		Uri[] file = {photo};
		((BaseWebView.MyWebChromeClient) chrome).openFileChooser(v -> file[0] = v);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(file[0]);
	}

	@Test
	public void backKeyGoesBackClosesPopupOrConfirmsExit() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back first goes back in history. With a popup open, back closes the popup through its
		// script. With no history, it asks before exiting, and finishes only on the positive
		// button.
		shadowOf(web).setCanGoBack(true);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		BaseWebView popup = openPopup();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("javascript:window.close();", shadowOf(popup).getLastLoadedUrl());
		chrome.onCloseWindow(popup);

		shadowOf(web).setCanGoBack(false);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(a.isFinishing());
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void bridgeAnswersPushQuestions() throws Exception {
		// The push questions are answered on this site's page. The stored choice defaults to 'N';
		// disabled system notifications report 'N'; and a granted permission result is reported as
		// 'Y'.
		client.onPageStarted(web, HOME, null);
		bridge("appIsPushEnable");
		assertEquals("javascript:webIsPushEnable('N');", script());

		bridge("appSetPushEnable");
		assertTrue(ShadowDialog.getLatestDialog() instanceof PushDialog);

		shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		bridge("appIsDevicePushEnable");
		assertEquals("javascript:webIsDevicePushEnable('N');", script());

		bridge("appDisplayPushSystemPopup");
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, asked.requestedPermissions);
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		idle();
		assertEquals("javascript:webDevicePushEvent('Y');", script());
	}

	@Test
	public void bridgeGivesAppNoAndGaid() throws Exception {
		ZalvavoPreference.setSharedPreference(a, "zalvaVoPreference", "appNo", "77");
		client.onPageStarted(web, HOME, null);
		assertEquals("77", bridge("getAppNo"));
		// The advertising id fills in asynchronously, so the test waits up to about a second
		// before checking its 36-character form.
		for (int i = 0; i < 50 && a.getAdidObject().getAdid().isEmpty(); i++)
			Thread.sleep(20);
		assertEquals(36, ((String) bridge("getGaid")).length());
		// After a foreign page starts, both getters return null.
		client.onPageStarted(web, "https://ads.example/", null); // 다른 사이트에는 답하지 않는다
		assertNull(bridge("getAppNo"));
		assertNull(bridge("getGaid"));
	}

	@Test
	public void loadDataUsesHtmlAndUtf8() {
		// The single-argument load helpers must default to text/html and to UTF-8.
		web.loadData("<p>a</p>");
		assertEquals("text/html", shadowOf(web).getLastLoadData().mimeType);
		web.loadDataWithBaseURL("<p>b</p>");
		assertEquals("UTF-8", shadowOf(web).getLastLoadDataWithBaseURL().encoding);
	}
}
