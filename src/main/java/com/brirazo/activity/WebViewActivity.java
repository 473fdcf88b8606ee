/*
 * Shows a single web page inside the app, passed in through the launching intent, in a WebView
 * whose client routes tapped links. Video links go to an external player and hotspot links open
 * HotSpotActivity, while other links load in place and are logged as analytics events. A chrome
 * client feeds load progress to the window progress bar, and page-finished callbacks update the
 * header title and reveal the web view. Back presses walk the web history before leaving, and
 * onStart/onStop bracket EasyTracker's activity tracking.
 */
package com.brirazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.brirazo.Constants;
import com.brirazo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class WebViewActivity extends Activity {

	private static final String CLOUD_FRONT = "http://cdn.example/";

	private WebView wvc;
	private ImageView logo;
	private TextView title;
	private ProgressBar progress;
	private String uri;
	private String titleText;
	private String carName;
	
    private Tracker tracker_new = null;
    
    /**
     * Default to empty so analytics labels still build when the launching intent omits these
     * extras.
     */
    private String carCNName = "";
    private String categoryCNname = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker_new = GoogleAnalytics.getInstance(this).getTracker(
				Constants.GOOGLE_ANALYTICS_ID);
		GoogleAnalytics.getInstance(this).getLogger()
				.setLogLevel(Logger.LogLevel.VERBOSE);

		if (getIntent().hasExtra("uri")) {
			if (getIntent().getExtras().containsKey("uri"))
				uri = getIntent().getExtras().getString("uri");
		}

		if (getIntent().hasExtra("title")) {
			if (getIntent().getExtras().containsKey("title"))
				titleText = getIntent().getExtras().getString("title");
		}
		
		if (getIntent().hasExtra("car")) {
			if (getIntent().getExtras().containsKey("car"))
				carName = getIntent().getExtras().getString("car");
		}
		
		if(getIntent().hasExtra("cncar"))
		{
			carCNName = getIntent().getStringExtra("cncar");
		}
		if(getIntent().hasExtra("categoryCNname"))
		{
			categoryCNname = getIntent().getStringExtra("categoryCNname");
		}
		Log.d("LANDROVER", "uri: " + uri);
		
		setContentView(R.layout.webview);

		logo = (ImageView) findViewById(R.id.logo);
		logo.setImageResource(R.drawable.logo_lr);
		title = (TextView) findViewById(R.id.title);
		// Long titles are cut to 27 characters plus "...", so a 30-character title shows as 30
		// characters in all.
		if (titleText != null) {
			if (titleText.length() > 28)
				titleText = titleText.substring(0, 27) + "...";
			title.setText(titleText);
		}
		
		progress = (ProgressBar) findViewById(R.id.progress_small);

		wvc = (WebView) findViewById(R.id.webview);
		wvc.setWebViewClient(new LandRoverWebViewClient());
		wvc.setWebChromeClient(new LandRoverChromeClient());
		wvc.getSettings().setJavaScriptEnabled(true);
		wvc.getSettings().setLightTouchEnabled(true);
		wvc.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Requests focus on press and release so the web view can take keyboard input; returning
		// false leaves the touch to the web view's own handling.
		wvc.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		wvc.loadUrl(uri);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class LandRoverChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// WebChromeClient reports 0 to 100 while Activity.setProgress expects 0 to 10000, so
			// 50 becomes 5000.
			WebViewActivity.this.setProgress(progress * 100);
		}
	}

	private class LandRoverWebViewClient extends WebViewClient {

		/**
		 * Resolved when the client is constructed, which happens after setContentView, so the
		 * layout is already inflated.
		 */
		private LinearLayout loading = (LinearLayout) findViewById(R.id.loading);

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("LANDROVER", "overriding: " + url);
			Log.d("devlog", url);
			boolean retVal = true;
			
			if (url.indexOf(".mp4") != -1) {
				if(url.indexOf("http://") != -1 || url.indexOf("https://") != -1){
					 url = url.replace("file:///android_asset/html/", "");
				}else{
					 url = CLOUD_FRONT + url.replace("file:///android_asset/html/", "");
				}
		
				loadVideo(url);
			} 
			else if (url.indexOf(".3gp") != -1) {
				// Unlike .mp4, .3gp links are always rebased onto CLOUD_FRONT with no absolute-URL
				// check.
				url = CLOUD_FRONT + url.replace("file:///android_asset/html/", "");
				loadVideo(url);
			} else if (url.equals("http://www.carmaker.example/us/en/owners/bluetooth/overview/")) {
				retVal = false;
				// This page is loaded with a desktop user agent, while every other in-place link
				// gets the mobile one set below.
				view.getSettings().setUserAgentString(
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US) AppleWebKit/534.12 (KHTML, like Gecko) Chrome/9.0.587.0 Safari/534.12");
				view.loadUrl("http://www.carmaker.example/us/en/owners/bluetooth/overview/");
			} else if(url.indexOf(".hotspot") != -1){
				Intent i = new Intent(WebViewActivity.this, HotSpotActivity.class);
				i.putExtra("hotspot", url);
				startActivity(i);
				retVal = true;
			} 
			else {
				retVal = false;
				view.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.1; en-us; Nexus One Build/ERD79) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
				// The literal "details" is neither logged nor loaded.
				if (!url.equals("details")) {
					logVisit(url);
					view.loadUrl(url);
				}

			}
			return retVal;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			String pTitle = view.getTitle();
			if (pTitle != null) {
				// Page titles get a tighter limit than the intent title: over 25 characters they
				// keep 24 and gain "...".
				if (pTitle.length() > 25)
					pTitle = pTitle.substring(0, 24) + "...";
				title.setText(pTitle);
			}
			progress.setVisibility(View.GONE);
			// Only acts while the web view is still hidden, so the loading layout is swapped out
			// once, on the first finished page.
			if (view.getVisibility() != View.VISIBLE) {
				loading.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	private void logVisit(String url) {
		// The label joins car name, category and URL with dashes; with both extras absent it reads
		// "--" followed by the URL.
		tracker_new.send(MapBuilder.createEvent(
				"", // event category (required)
				"", // action (required)
				carCNName + "-" + categoryCNname + "-" +  url, // label
				null) // value
				.build());
		
	}
	
	private void loadVideo(String url){
		// Same label shape as logVisit, with a fixed video marker placed before the URL.
		tracker_new.send(MapBuilder.createEvent(
				"", // event category (required)
				"", // action (required)
				carCNName + "-" + categoryCNname + "-播放视频" + url, // label
				null) // value
				.build());
		

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse(url);
		// Uses a generic video MIME type so any installed player able to take the URL can be
		// chosen.
		intent.setDataAndType(data, "video/*");
		startActivity(intent);
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back first steps through the web view's history, and only when none remains does the
    	// default handling close the activity.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && wvc.canGoBack()) {
    		wvc.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    public String convertStreamToString(InputStream is) throws IOException {

        // A null stream yields an empty string instead of an exception.
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                // Decodes as UTF-8 in 1024-character chunks, and the finally block closes the
                // stream even when reading throws.
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {        
            return "";
        }
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so EasyTracker sees each visible period of this
		// screen.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
