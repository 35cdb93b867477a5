/*
 * Shows a fixed quota web page inside a WebView, with a progress bar until loading ends. On
 * creation it also calls sendCaptureScreenshot with the screen name, and links stay inside the
 * same view.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class OverAllQuota extends Activity {
  	String url="https://quota.example/Trial1/Trial27/Quotaview.aspx?bcpi_420";
  	ProgressBar pgbBar;
  	WebView WebOverQuota;
  	ClsFunction  clsFn;
  	
  	@Override
	protected void onCreate(Bundle savedInstanceState) {
  	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_over_all_quota);
	   
	   clsFn = new ClsFunction();
  	   clsFn.sendCaptureScreenshot(this,"OverAllQuota");
  	    
  	   WebOverQuota = (WebView) findViewById(R.id.webView1);
	   
	   pgbBar = (ProgressBar) findViewById(R.id.progressBar1);
	   // Stays visible until onPageFinished hides it; nothing shows it again for later
	   // navigations.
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
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of passing it to another app.
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Reached for each finished page, so the bar is hidden after the first load completes.
			pgbBar.setVisibility(View.GONE);
			pgbBar.setProgress(100);
			super.onPageFinished(view, url);
		}

	}
	
}
