/*
 * Runs MainActivity under Robolectric against a MockWebServer whose dispatcher imitates the API.
 * Every request is recorded by method and path. The intro list names an iOS image and an Android
 * image, both served by the same server; other GETs answer with the version, and every other
 * request answers appNo 5. version and status are read when a request is dispatched, so a test
 * sets them before start() to steer the answers. setUp points the zalvavo.api.url property at the
 * server before any activity is built, and tearDown restores the earlier value.
 */
package com.zalvavo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	MockWebServer server = new MockWebServer();
	/**
	 * Written by the server's threads and read by the test thread, hence concurrent. The key is
	 * "METHOD path", so a repeated request overwrites the earlier one.
	 */
	Map<String, RecordedRequest> requests = new ConcurrentHashMap<>();
	String version = "1.0";
	/**
	 * Applies to every response, including the images; 500 makes every call fail.
	 */
	int status = 200;
	String apiUrl = System.getProperty("zalvavo.api.url");

	@Before
	public void setUp() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("stubs/intro/android-1.png"));
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				String path = request.getPath();
				requests.put(request.getMethod() + " " + path, request);
				MockResponse response = new MockResponse().setResponseCode(status);
				// iOS is listed first, so the test proves the app searches by mobileOs rather than
				// taking the first entry.
				if (path.startsWith("/api/main/mobile-intro"))
					return response.setBody("[{\"splashNo\":1,\"mobileOs\":\"ios\",\"link\":\"" + server.url("/ios.png")
							+ "\"},{\"splashNo\":2,\"mobileOs\":\"android\",\"link\":\"" + server.url("/android.png") + "\"}]");
				if (path.endsWith(".png"))
					return response.setBody(new Buffer().write(png));
				// Checked after the intro path, because the intro list is also fetched with GET.
				if (request.getMethod().equals("GET"))
					return response.setBody("{\"version\":\"" + version + "\"}");
				return response.setBody("{\"appNo\":\"5\"}");
			}
		});
		server.start();
		// The server is started first so that the URL carries its real port.
		System.setProperty("zalvavo.api.url", server.url("/api/").toString());
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
		System.setProperty("zalvavo.api.url", apiUrl);
	}

	MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Polls up to 100 times at 20 ms, about two seconds, idling the main looper each round,
	 * because answers arrive on network threads and their bodies are posted to the main thread. It
	 * fails if the condition is still false at the end.
	 */
	void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			MainActivityTest.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void introImageOfAndroidIsShown() throws Exception {
		MainActivity a = start();
		ImageView image = a.findViewById(R.id.advertise_imgview);
		await(() -> image.getDrawable() != null);
		assertNotNull(requests.get("GET /api/main/mobile-intro?siteId=11"));
		assertNotNull(requests.get("GET /android.png"));
		// Proves that only the Android entry's image was downloaded.
		assertNull(requests.get("GET /ios.png"));
	}

	@Test
	public void otherServerVersionOffersTheUpdate() throws Exception {
		version = "2.0";
		MainActivity a = start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNotNull(requests.get("GET /api/app?"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.string_update), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainActivityTest.idle();
		assertEquals("market://details?id=com.zalvavo", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		start();
		await(() -> requests.containsKey("GET /api/app?"));
		// A missing alert cannot be awaited, so the test gives a late one 200 ms to appear before
		// checking.
		Thread.sleep(200);
		MainActivityTest.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void deviceLookupKeepsAppNoAndChoiceIsSent() throws Exception {
		MainActivity a = start();
		await(() -> a.getAppNo().equals("5"));
		// The lookup body must be exactly one uuId of 36 hex digits and hyphens, with nothing
		// else.
		String lookup = requests.get("POST /api/app?&stId=11").getBody().readUtf8();
		assertTrue(lookup.matches("\\{\"uuId\":\"[-0-9a-f]{36}\"}"));

		a.showPushDlg();
		ShadowDialog.getLatestDialog().findViewById(R.id.pushY).performClick();
		// The push choice adds appNo=5, which comes from the lookup answer that was saved.
		await(() -> requests.containsKey("POST /api/app?&stId=11&appNo=5"));
		String choice = requests.get("POST /api/app?&stId=11&appNo=5").getBody().readUtf8();
		// The choice body equals the lookup body plus pushEnable, which shows the uuId was reused
		// rather than made again.
		assertEquals(lookup.replace("}", ",\"pushEnable\":\"Y\"}"), choice);
	}

	@Test
	public void failedCallsLeaveTheAppAsItWas() throws Exception {
		status = 500;
		MainActivity a = start();
		// Three requests: intro, version and device lookup. With every body null, no image request
		// follows.
		await(() -> requests.size() == 3);
		Thread.sleep(200);
		MainActivityTest.idle();
		assertEquals("", a.getAppNo());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(((ImageView) a.findViewById(R.id.advertise_imgview)).getDrawable());
		assertEquals("https://www.shop.example/", shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
