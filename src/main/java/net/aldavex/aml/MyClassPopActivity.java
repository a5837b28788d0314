/*
 * Shows the page at the "url" extra in a WebView, with JavaScript on and the "title" extra as its
 * title.
 */
package net.aldavex.aml;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a lecture's page (the "url" extra) in a WebView.
 */
public class MyClassPopActivity extends XActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wview);
		setTitle(getIntent().getStringExtra("title"));

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
