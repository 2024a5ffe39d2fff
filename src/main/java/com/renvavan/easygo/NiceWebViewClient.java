/*
 * Routes a payment page's links and sends a bank-pay answer back to the page.
 * shouldOverrideUrlLoading lets web addresses load in place. It turns every other address into an
 * Intent started for a result and records the calling page in the static bankPayUrl.
 * bankPayPostProcess later POSTs the code and value to that recorded page through the WebView
 * passed to the constructor.
 */
package com.renvavan.easygo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 결제 웹뷰의 WebViewClient: 카드/은행 앱 호출과 계좌이체 결과 전달
public class NiceWebViewClient extends WebViewClient
{
	private Activity activity;
	private WebView webView;
	// The page that last opened a card or bank app: the bank-pay answer is posted to it, and an
	// easygo:// link loads only on its site.
	static String bankPayUrl = "";

	public NiceWebViewClient(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// Returning false lets the WebView load http and https addresses itself.
			return false;
		}
		// Any other address opens a card or bank app, whose answer comes back to
		// PGWebView.onActivityResult.
		try {
			Intent intent;
			if (url.startsWith("intent:")) {
				// URI_INTENT_SCHEME reads the intent: form, so fields such as the package
				// (com.example.card in WebTest) end up in the Intent.
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			// Recorded before the app starts, so the answer has a page to go to. The field is
			// static, so every instance shares the last value.
			bankPayUrl = view.getUrl();
			activity.startActivityForResult(intent, 0);
		} catch (Exception e) {
			Log.e("corona", "no app for " + url);
		}
		// true is returned even when no app could be started, so the WebView never tries to load a
		// non-web address itself.
		return true;
	}

	// Posts the bank-pay result to the page that opened the bank app.
	public void bankPayPostProcess(String code, String value) {
		// The builder percent-encodes both values: code 000 with value "a b&c" gives
		// bankpay_code=000&bankpay_value=a%20b%26c.
		String postData = new Uri.Builder()
				.appendQueryParameter("bankpay_code", code)
				.appendQueryParameter("bankpay_value", value)
				.build().getEncodedQuery();
		webView.postUrl(bankPayUrl, postData.getBytes());
	}
}
