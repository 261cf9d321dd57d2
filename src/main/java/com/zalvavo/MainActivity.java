package com.zalvavo;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.zalvavo.adid.Adid;
import com.zalvavo.common.BaseWebView;
import com.zalvavo.common.PushDialog;
import com.zalvavo.common.ZalvavoPreference;

public class MainActivity extends Activity
{
	private static final String TAG = "MainActivity";
	private static final String PREFERENCE = "zalvaVoPreference";
	private static final int REQUEST_FILE_CHOOSER = 1;
	private static final int REQUEST_PUSH_PERMISSION = 2;

	public static Context mContext;

	private BaseWebView mWebView;
	private Adid mAdid;
	private PushDialog mPushDialog;
	private ValueCallback<Uri> mFilePathCallback;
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
	}

	public static boolean isFirstRun()
	{
		return !"N".equals(ZalvavoPreference.getSharedPreference(mContext, PREFERENCE, "isFirstRun", "Y"));
	}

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
		return ZalvavoPreference.getSharedPreference(this, PREFERENCE, "appNo", "");
	}

	//푸시 수신 동의 팝업 (JS 브릿지 스레드에서도 호출된다)
	public void showPushDlg()
	{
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

	private void setPushEnable(String status)
	{
		ZalvavoPreference.setSharedPreference(this, PREFERENCE, "pushEnable", status);
		mWebView.webSetPushEnable(status);
		mPushDialog.dismiss();
	}

	public String IsPushEnable()
	{
		return ZalvavoPreference.getSharedPreference(this, PREFERENCE, "pushEnable", "N");
	}

	public boolean IsDevicePushEnable()
	{
		return ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).areNotificationsEnabled();
	}

	public void displayPushSystemPopup()
	{
		requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PUSH_PERMISSION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PUSH_PERMISSION) {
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
			return frame.getChildAt(frame.getChildCount() - 1).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
