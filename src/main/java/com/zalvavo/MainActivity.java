/*
 * Shows the shop's home page in a BaseWebView and backs it with native services. On create it
 * starts three independent API calls (intro image, app version, device lookup), and they may
 * finish in any order; ApiCallback hands each non-null body to the UI thread. Values that must
 * outlast a run (device uuId, appNo, push choice, first-run flag) live in one shared-preferences
 * file. Public methods serve the web view and its bridge: push consent and permission, file
 * choosing, the popup frame and routing of the back key. The file chooser and the permission
 * request each finish in their Activity result callback, matched by request code.
 */
package com.zalvavo;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.zalvavo.adid.Adid;
import com.zalvavo.api.dto.AppInfo;
import com.zalvavo.api.dto.IntroImage;
import com.zalvavo.api.remote.ApiService;
import com.zalvavo.api.remote.ApiUtils;
import com.zalvavo.common.BaseWebView;
import com.zalvavo.common.CustomAlert;
import com.zalvavo.common.PushDialog;
import com.zalvavo.common.ZalvavoPreference;
import com.zalvavo.common.util.QLog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends Activity
{
	private static final String TAG = "MainActivity";
	/**
	 * Name of the shared-preferences file that holds uuId, appNo, pushEnable and isFirstRun;
	 * MainActivityTest writes to it by the same literal, so renaming it breaks that test.
	 */
	private static final String PREFERENCE = "zalvaVoPreference";
	private static final int REQUEST_FILE_CHOOSER = 1;
	private static final int REQUEST_PUSH_PERMISSION = 2;
	/**
	 * Passed as the stId of both push-token calls; ApiTest expects it in the query as stId=11.
	 */
	private static final long ST_ID = 11;

	/**
	 * Static and set in onCreate, so isFirstRun can only be called once an activity has been
	 * created; it always refers to the latest instance.
	 */
	public static Context mContext;

	private BaseWebView mWebView;
	private ApiService mApiService;
	private Adid mAdid;
	private PushDialog mPushDialog;
	/**
	 * Pending callback for the single-Uri chooser form. It is set before the chooser starts, then
	 * answered once and cleared in onActivityResult.
	 */
	private ValueCallback<Uri> mFilePathCallback;
	/**
	 * Pending callback for the Uri-array chooser form, with the same lifecycle as
	 * mFilePathCallback.
	 */
	private ValueCallback<Uri[]> mFilePathCallbacks;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_main);

		mAdid = new Adid(this);
		mWebView = findViewById(R.id.webview);
		mWebView.loadUrl("https://www.shop.example/");

		mApiService = ApiUtils.getApiService();
		// Picks the first entry whose mobileOs equals "android", ignoring case. For a list of
		// [ios, android] the second link is shown; if no entry matches, nothing is shown.
		mApiService.getIntroImage().enqueue(new ApiCallback<List<IntroImage>>() {
			@Override
			void onBody(List<IntroImage> images) {
				for (IntroImage image : images) {
					if ("android".equalsIgnoreCase(image.getMobileOs())) {
						showIntroImage(image.getLink());
						return;
					}
				}
			}
		});
		mApiService.getAppVersion().enqueue(new ApiCallback<AppInfo>() {
			@Override
			void onBody(AppInfo appInfo) throws Exception {
				// Compares the strings exactly, so any difference offers the update, including a
				// server version that is older. For example, "1.0" against "2.0" shows the alert
				// and "1.0" against "1.0" does not. A lookup exception is logged by ApiCallback.
				String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				if (!version.equals(appInfo.getVersion()))
					showUpdateAlert();
			}
		});
		// Device lookup: the body carries only the uuId, and the appNo in the answer is saved for
		// getAppNo and for the later push-choice call.
		mApiService.savePushToken(ST_ID, jsonBody(deviceJson())).enqueue(new ApiCallback<AppInfo>() {
			@Override
			void onBody(AppInfo appInfo) {
				ZalvavoPreference.setSharedPreference(MainActivity.this, PREFERENCE, "appNo", appInfo.getAppNo());
			}
		});
	}

	//응답 본문은 메인 스레드에서 처리, 실패한 호출은 로그만 남긴다
	private abstract class ApiCallback<T> implements Callback<T>
	{
		/**
		 * May throw; onResponse catches any exception and logs it, so a failing body never reaches
		 * the caller.
		 */
		abstract void onBody(T body) throws Exception;

		@Override
		public void onResponse(Call<T> call, final Response<T> response)
		{
			// Retrofit gives a null body for non-2xx statuses, so a 500, for example, is logged as
			// "api : 500" and onBody never runs.
			if (response.body() == null) {
				QLog.e(TAG, "api : " + response.code());
				return;
			}
			// onBody may touch views and dialogs, so it runs on the UI thread. The response is
			// final so that the Runnable can read it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						onBody(response.body());
					} catch (Exception e) {
						QLog.e(TAG, "api : " + e);
					}
				}
			});
		}

		@Override
		public void onFailure(Call<T> call, Throwable t)
		{
			QLog.e(TAG, "api : " + t);
		}
	}

	/**
	 * Downloads on a background thread, because network I/O on the main thread is refused, then
	 * sets the bitmap back on the UI thread.
	 */
	private void showIntroImage(final String link)
	{
		QLog.i(TAG, "intro image : " + link);
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				// The try-with-resources closes the stream on both paths. Any failure, including a
				// malformed link, is only logged and leaves the image unchanged; decodeStream
				// returns null for data it cannot decode, which clears the image.
				try (InputStream in = new URL(link).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((ImageView) findViewById(R.id.advertise_imgview)).setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					QLog.e(TAG, "intro image : " + e);
				}
			}
		});
	}

	private void showUpdateAlert()
	{
		// The single button opens this package's store page through an ACTION_VIEW intent.
		new CustomAlert(this, getString(R.string.string_update), "확인",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					}
				}).show();
	}

	//기기 uuId 는 한 번 만들어 보관한다
	private JsonObject deviceJson()
	{
		// The stored default of "" means no id has been made yet. After the first call the saved
		// id is reused, so the lookup body and the push-choice body send the same uuId.
		String uuId = ZalvavoPreference.getSharedPreference(this, PREFERENCE, "uuId", "");
		if (uuId.isEmpty()) {
			uuId = UUID.randomUUID().toString();
			ZalvavoPreference.setSharedPreference(this, PREFERENCE, "uuId", uuId);
		}
		JsonObject json = new JsonObject();
		json.addProperty("uuId", uuId);
		return json;
	}

	private RequestBody jsonBody(JsonObject json)
	{
		// Sends the JSON text as a UTF-8 application/json body.
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
	}

	/**
	 * True unless the stored value is exactly "N"; a missing key reads as "Y" and so counts as a
	 * first run.
	 */
	public static boolean isFirstRun()
	{
		return !"N".equals(ZalvavoPreference.getSharedPreference(mContext, PREFERENCE, "isFirstRun", "Y"));
	}

	/**
	 * Frame holding the main web view with any popups stacked above it; the last child is the one
	 * on top.
	 */
	public FrameLayout getFrameLayOut()
	{
		return findViewById(R.id.webview_frame);
	}

	public Adid getAdidObject()
	{
		return mAdid;
	}

	public String getAppNo()
	{
		// Empty until the answer to the device lookup has been saved.
		return ZalvavoPreference.getSharedPreference(this, PREFERENCE, "appNo", "");
	}

	//푸시 수신 동의 팝업 (JS 브릿지 스레드에서도 호출된다)
	public void showPushDlg()
	{
		// The dialog must be built on the UI thread. mPushDialog keeps the newest one so that
		// setPushEnable can dismiss it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPushDialog = new PushDialog(MainActivity.this,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setPushEnable("Y");
							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setPushEnable("N");
							}
						});
				mPushDialog.show();
			}
		});
	}

	/**
	 * Only reached from the dialog's buttons, so mPushDialog is set. The steps are: store the
	 * choice, tell the page, close the dialog, then send uuId plus pushEnable (for example
	 * {"uuId":…,"pushEnable":"Y"}) together with the saved appNo.
	 */
	private void setPushEnable(final String status)
	{
		ZalvavoPreference.setSharedPreference(this, PREFERENCE, "pushEnable", status);
		mWebView.webSetPushEnable(status);
		mPushDialog.dismiss();

		JsonObject json = deviceJson();
		json.addProperty("pushEnable", status);
		mApiService.savePushToken(ST_ID, getAppNo(), jsonBody(json)).enqueue(new ApiCallback<AppInfo>() {
			@Override
			void onBody(AppInfo appInfo) {
				QLog.i(TAG, "push " + status + " sent, appNo : " + appInfo.getAppNo());
			}
		});
	}

	public String IsPushEnable()
	{
		// "N" when the user has never chosen.
		return ZalvavoPreference.getSharedPreference(this, PREFERENCE, "pushEnable", "N");
	}

	public boolean IsDevicePushEnable()
	{
		// Reflects whether notifications for this app are switched on in system settings,
		// independent of the stored in-app choice.
		return ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).areNotificationsEnabled();
	}

	public void displayPushSystemPopup()
	{
		// The answer arrives in onRequestPermissionsResult under REQUEST_PUSH_PERMISSION and is
		// passed on to the page there.
		requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PUSH_PERMISSION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PUSH_PERMISSION) {
			// An empty grantResults array, which a request interrupted before the user answers
			// produces, counts as not granted and is reported as "N".
			boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			mWebView.webDevicePushEvent(granted ? "Y" : "N");
		}
	}

	public void doFileAttach(ValueCallback<Uri> valueCallback)
	{
		mFilePathCallback = valueCallback;
		startFileChooser();
	}

	public void doFileAttachs(ValueCallback<Uri[]> filePathCallback)
	{
		mFilePathCallbacks = filePathCallback;
		startFileChooser();
	}

	private void startFileChooser()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Accepts any MIME type but only openable content, so the returned Uri can be read as a
		// stream.
		intent.setType("*/*");
		startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_FILE_CHOOSER)
			return;

		//취소하면 null 을 넘긴다
		Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
		// Both forms are checked, and each is answered once and then cleared, so a later result
		// never reaches a callback that has already been served.
		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(uri);
			mFilePathCallback = null;
		}
		if (mFilePathCallbacks != null) {
			mFilePathCallbacks.onReceiveValue(uri == null ? null : new Uri[]{uri});
			mFilePathCallbacks = null;
		}
	}

	//뒤로가기는 맨 위의 웹뷰(팝업 또는 메인)가 처리한다
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FrameLayout frame = getFrameLayOut();
			// The key goes to the top child, the newest popup or else the main web view, and its
			// return value is passed on. super is skipped for back, so the activity never handles
			// it itself.
			return frame.getChildAt(frame.getChildCount() - 1).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
