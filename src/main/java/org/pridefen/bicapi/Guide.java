/*
 * Shows the help web page in a WebView with JavaScript and zoom controls enabled. A progress bar
 * stays visible until a page finishes loading. Its client loads every clicked link in the same
 * WebView.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class Guide extends Activity {
	
	WebView WebOverQuota;
	String url = "https://app.example/trial1/trial27/help.aspx"; 
	
	ProgressBar pgbBar;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		WebOverQuota = (WebView) findViewById(R.id.webView1);
		pgbBar = (ProgressBar) findViewById(R.id.progressBar1);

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
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the bar whenever a page finishes; nothing makes it visible again for later
			// pages.
			pgbBar.setVisibility(View.GONE);
			pgbBar.setProgress(100);
			super.onPageFinished(view, url);
		}
	}	
	
}
