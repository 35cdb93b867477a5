/*
 * Shows a web page in a WebView with zoom and JavaScript on, keeping a progress bar visible until
 * a page finishes loading. A nested client keeps followed links inside the same view and hides the
 * bar when loading ends.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AboutVKSActivity extends Activity {

	WebView WebOverQuota;
	String url = "http://www.company.example/aboutus.html";
	ProgressBar pgbBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_vks);
		WebOverQuota = (WebView) findViewById(R.id.webView);
		pgbBar = (ProgressBar) findViewById(R.id.progressBar);
		pgbBar.setVisibility(View.VISIBLE);

		WebOverQuota.getSettings().setJavaScriptEnabled(true);
		WebOverQuota.getSettings().setSupportZoom(true);
		WebOverQuota.getSettings().setBuiltInZoomControls(true);
		WebOverQuota.setWebViewClient(new QuotawebViewClient());
		WebOverQuota.loadUrl(url);

	}

	private class QuotawebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView rather
			// than handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pgbBar.setVisibility(View.GONE);
			pgbBar.setProgress(100);
			super.onPageFinished(view, url);
		}
	}

}
