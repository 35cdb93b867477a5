/*
 * Screen with three text links to videos; tapping one takes the text after its last slash as the
 * video id and opens it, trying the YouTube app first and falling back to a browser watch URL.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class YoutubeVideoActivity extends Activity {
	
	TextView video1,video2,video3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_video);
		
		video1 = (TextView) findViewById(R.id.tvvideo1);
		video2 = (TextView) findViewById(R.id.tvvideo2);
		video3 = (TextView) findViewById(R.id.tvvideo3);
		
		video1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				  // Example: text ending in /abc123 gives id abc123; with no slash, lastIndexOf
				  // returns -1 and the whole text becomes the id.
				  String id = video1.getText().toString();
				  id = id.substring(id.lastIndexOf("/")+1);
				  watchYoutubeVideo( getApplicationContext(),id);

				}
			});
		
		video2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				  String id = video2.getText().toString();
				  id = id.substring(id.lastIndexOf("/")+1);
				  watchYoutubeVideo( getApplicationContext(),id);

				}
			});
		
		video3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				  String id = video3.getText().toString();
				  id = id.substring(id.lastIndexOf("/")+1);
				  watchYoutubeVideo( getApplicationContext(),id);

				}
			});
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.youtube_video, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * startActivity throws ActivityNotFoundException when no installed app handles the vnd.youtube
	 * scheme; the catch then opens the same id through the http watch URL instead.
	 */
	public void watchYoutubeVideo(Context context, String id){
	    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
	    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
	    try {
	        startActivity(appIntent);
	    } catch (ActivityNotFoundException ex) {
	        startActivity(webIntent);
	    }
	}

}
