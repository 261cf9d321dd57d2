/*
 * Runs the app once as a program rather than as a check. It builds MainActivity under Robolectric,
 * reports the home page as started and finished in place of a web engine, and lets API answers
 * arrive. It then prints the visible state: the two frames, open dialogs, appNo, advertising id
 * and MainActivity log lines. It asserts nothing.
 */
package com.zalvavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.zalvavo.common.BaseWebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

// 앱 실행: Robolectric 이 호스트, 웹뷰 엔진 대신 페이지 시작/완료를 알린다.
// mvn -B test -Dtest=StartApp -Dzalvavo.api.url=http://127.0.0.1:PORT/api/
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		BaseWebView web = a.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		// Twenty rounds of real 100 ms sleeps each followed by an idle, about two seconds, because
		// answers arrive on network threads and are posted to the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Another 3.5 s of looper time lets delayed work, such as hiding the intro frame, run
		// before the state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

		System.out.println("== screen");
		System.out.println("loaded URL: " + url);
		System.out.println("webview_frame: " + shown(a.findViewById(R.id.webview_frame)));
		System.out.println("advertise_imgview_frame: " + shown(a.findViewById(R.id.advertise_imgview_frame)));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				System.out.println("open dialog: " + dialog.getClass().getSimpleName()
						+ (dialog instanceof AlertDialog ? " " + shadowOf((AlertDialog) dialog).getMessage() : ""));
		System.out.println("appNo: " + a.getAppNo());
		System.out.println("Gaid: " + a.getAdidObject().getAdid());
		// ShadowLog captures Log calls, so QLog lines under this tag reveal API failures and intro
		// links.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity"))
			System.out.println("log: " + item.msg);
	}

	static String shown(View view) {
		return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}
}
