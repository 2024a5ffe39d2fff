package com.renvavan.easygo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config below puts PostingWebView on every WebView these tests create.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebTest.PostingWebView.class)
public class WebTest {

	// ShadowWebView records no postUrl: this one does.
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The address and body of the last postUrl call, both null until one is made.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			// Decoded with the default charset, the same one that getBytes used to encode it.
			postedData = new String(postData);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the next activity the Lua code started, or null when it started none.
	 */
	private Intent startedFromLua(String code) {
		Launcher.start(null);
		Launcher.lua(code);
		return shadowOf(app).getNextStartedActivity();
	}

	private static WebView webView(Activity activity) {
		// Both web activities put their WebView under the id webView1, so one helper serves both.
		return (WebView) activity.findViewById(R.id.webView1);
	}

	private static PGWebView pgWebView(Intent intent) {
		// setup runs onCreate, so the page's first address has been loaded by the time this
		// returns.
		return Robolectric.buildActivity(PGWebView.class, intent).setup().get();
	}

	@Test
	public void showWebviewOpensTheAddress() {
		Intent started = startedFromLua("myEnterFunc.showWebview('https://www.example.com/notice')");
		assertEquals(EasygoWebView.class.getName(), started.getComponent().getClassName());
		// A non-null resolve means the manifest declares EasygoWebView.
		assertNotNull(app.getPackageManager().resolveActivity(started, 0));
		EasygoWebView activity = Robolectric.buildActivity(EasygoWebView.class, started).setup().get();
		assertEquals("https://www.example.com/notice", shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void showPgWebViewOpensThePaymentPage() {
		Intent started = startedFromLua("myEnterFunc.showPgWebView('https://pay.example.com/order')");
		assertEquals(PGWebView.class.getName(), started.getComponent().getClassName());
		assertEquals("https://pay.example.com/order", shadowOf(webView(pgWebView(started))).getLastLoadedUrl());
	}

	@Test
	public void callsWithNoAddressStartNothing() {
		// Neither call has an address, so neither starts an activity and the next started activity
		// is null.
		assertNull(startedFromLua("myEnterFunc.showWebview() myEnterFunc.showPgWebView()"));
	}

	@Test
	public void easygoLinkLoadsTheWebAddressInside() {
		WebView page = webView(pgWebView(new Intent().putExtra("pg_url", "https://pay.example.com/order")));
		page.getWebViewClient().shouldOverrideUrlLoading(page, "bankapp://pay");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("easygo://https://pay.example.com/done?no=7"));
		// BROWSABLE is the category a link from a browser carries, so the manifest's filter must
		// accept it to resolve to PGWebView.
		link.addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(PGWebView.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		assertEquals("https://pay.example.com/done?no=7", shadowOf(webView(pgWebView(link))).getLastLoadedUrl());

		Intent noWebAddress = new Intent(Intent.ACTION_VIEW, Uri.parse("easygo://pay.example.com"));
		// Without an http or https address after the scheme, nothing is loaded.
		assertNull(shadowOf(webView(pgWebView(noWebAddress))).getLastLoadedUrl());

		Intent otherSite = new Intent(Intent.ACTION_VIEW, Uri.parse("easygo://https://pay.example.net/done"));
		// Same path shape on another site, pay.example.net instead of pay.example.com, so nothing
		// is loaded.
		assertNull(shadowOf(webView(pgWebView(otherSite))).getLastLoadedUrl());
	}

	@Test
	public void clientKeepsWebAddressesAndHandsOthersToAnApp() {
		PGWebView activity = pgWebView(new Intent().putExtra("pg_url", "https://pay.example.com/order"));
		WebView view = webView(activity);
		assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example.com/card"));
		// A web address starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view,
				"intent://pay#Intent;scheme=cardapp;package=com.example.card;end"));
		// The intent: form keeps its package, so the chosen app is the one started.
		assertEquals("com.example.card", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());

		assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "bankapp://pay?id=1"));
		// This local app hides the field of the same name inside this test.
		Intent app = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Any other scheme becomes a plain VIEW intent that carries the address unchanged.
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("bankapp://pay?id=1", app.getDataString());
	}

	@Test
	public void bankPayAnswerIsPostedToThePageOnlyWithCode000() {
		PGWebView activity = pgWebView(new Intent().putExtra("pg_url", "https://pay.example.com/order"));
		WebView view = webView(activity);
		// Shadow.extract returns the PostingWebView installed by the Config, which is what records
		// the post.
		PostingWebView posted = Shadow.extract(view);

		view.getWebViewClient().shouldOverrideUrlLoading(view, "bankapp://pay");
		ShadowActivity.IntentForResult handedOut = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(handedOut.intent, Activity.RESULT_OK,
				new Intent().putExtra("bankpay_code", "091").putExtra("bankpay_value", "x"));
		// Code 091 with RESULT_OK posts nothing.
		assertNull(posted.postedUrl);

		view.getWebViewClient().shouldOverrideUrlLoading(view, "bankapp://pay");
		handedOut = shadowOf(activity).getNextStartedActivityForResult();
		// A cancel with null data must post nothing and must not throw.
		shadowOf(activity).receiveResult(handedOut.intent, Activity.RESULT_CANCELED, null);
		assertNull(posted.postedUrl);

		view.getWebViewClient().shouldOverrideUrlLoading(view, "bankapp://pay");
		handedOut = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(handedOut.intent, Activity.RESULT_OK,
				new Intent().putExtra("bankpay_code", "000").putExtra("bankpay_value", "a b&c"));
		// Code 000 posts to the page that opened the bank app.
		assertEquals("https://pay.example.com/order", posted.postedUrl);
		// Shows the encoding: the space becomes %20 and the & inside the value becomes %26.
		assertEquals("bankpay_code=000&bankpay_value=a%20b%26c", posted.postedData);
	}

	@Test
	public void backAsksAndYesCloses() {
		PGWebView activity = pgWebView(new Intent().putExtra("pg_url", "https://pay.example.com/order"));
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog alone must not close the screen.
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the click posted before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
