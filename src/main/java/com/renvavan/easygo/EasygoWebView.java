/*
 * Shows one web page on its own screen. onCreate loads the address from the starting intent's
 * move_url extra into the layout's webView1 with JavaScript on, and links the page follows load in
 * the same view.
 */
package com.renvavan.easygo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// showWebview 에서 호출될 웹뷰
public class EasygoWebView extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mywebview);

		WebView mainWebView = findViewById(R.id.webView1);
		// Pages open inside the view, not in a browser.
		mainWebView.setWebViewClient(new WebViewClient());
		mainWebView.getSettings().setJavaScriptEnabled(true);

		mainWebView.loadUrl(getIntent().getStringExtra("move_url"));
	}
}
