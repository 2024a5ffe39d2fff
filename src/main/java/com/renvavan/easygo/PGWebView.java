package com.renvavan.easygo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

// 카드 결제시 호출될 웹뷰
public class PGWebView extends Activity
{
	private WebView mainWebView;
	private NiceWebViewClient niceClient;
	private String TAG = "corona";
			
	private final String APP_SCHEME = "easygo://";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mywebview);

		mainWebView = findViewById(R.id.webView1);
		// The client gets this activity and the WebView, and onActivityResult later calls back
		// into this same client.
		niceClient = new NiceWebViewClient(this, mainWebView);
		mainWebView.setWebViewClient(niceClient);

		WebSettings set = mainWebView.getSettings();
		set.setJavaScriptEnabled(true);

			
		Intent intent = getIntent();
		Uri appLinkData = intent.getData();
		
		if (appLinkData == null) {
			// With no link data, the URL comes from the pg_url extra that ShowPgWebView sets.
			mainWebView.loadUrl(intent.getStringExtra("pg_url"));
		} else {
			String appLinkUrl = appLinkData.toString();

			if (appLinkUrl.startsWith(APP_SCHEME)) {
				String redirectURL = appLinkUrl.substring(APP_SCHEME.length());
				if (isWebUrl(redirectURL) && Uri.parse(redirectURL).getHost().equalsIgnoreCase(
						Uri.parse(String.valueOf(NiceWebViewClient.bankPayUrl)).getHost())) {
					mainWebView.loadUrl(redirectURL);
				} else {
					Log.e(TAG, "ignored redirect url");
				}
			}
		}
	}

	/**
	 * Returns true only for http or https URLs with a non-empty host; a string without a scheme
	 * gives a null scheme and false.
	 */
	private static boolean isWebUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return scheme != null
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& uri.getHost() != null && uri.getHost().length() > 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A null result intent leaves both values null, so none of the code checks below match and
		// nothing happens.
		String resVal = data == null ? null : data.getStringExtra("bankpay_value");
		String resCode = data == null ? null : data.getStringExtra("bankpay_code");

		// Only this code reaches the client's post-processing; the other listed codes only log.
		if("000".equals(resCode)){
			// 이체정상완료 API로 성공처리
			niceClient.bankPayPostProcess(resCode, resVal);
		}
		else if("091".equals(resCode)){
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00fc \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u03ff\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd.");
		}
		else if("060".equals(resCode)){
			Log.e(TAG, "\u0178\ufffd\u04fe\u01bf\ufffd");			
		}
		else if("050".equals(resCode)){
			Log.e(TAG, "\ufffd\ufffd\ufffd\u06bc\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");			
		}
		else if("040".equals(resCode)){
			Log.e(TAG, "OTP/\ufffd\ufffd\ufffd\ufffd\u012b\ufffd\ufffd \u00f3\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
		}
		else if("030".equals(resCode)){
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u02b1\ufffd\u022d \ufffd\ufffd\ufffd\ufffd");
		}
	}
	
	@Override
	public void onBackPressed(){
		// The dialog cannot be cancelled by Back or an outside touch; only the positive button
		// finishes the activity, and the negative one just closes the dialog.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		
        alt_bld.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u03fd\u00f0\u06bd\ufffd\ufffd\u03f1\ufffd?").setCancelable(
                false).setPositiveButton("\ufffd\ufffd",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'Yes' Button
                    	Log.e("corona", "OK!!!!");
                    	PGWebView.this.finish();
                    	return;
                    }
                }).setNegativeButton("\ufffd\u01b4\u03ff\ufffd",
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'NO' Button
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        // Title for AlertDialog
        alert.setTitle("EasyGO");
        alert.show();
	}
}
