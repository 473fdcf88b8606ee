package com.brirazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.brirazo.LandRoverApplication;
import com.brirazo.R;
import com.brirazo.view.BitmapZoomView;
import com.brirazo.xml.data.Details;

import java.io.BufferedInputStream;

/**
 * Car content page with a zoomable static image and an HTML page, both loaded from assets. The
 * title comes from the "title" extra or from the loaded page. It expects a Details object under
 * "details" in the application map.
 */
public class Template400Activity extends Activity {

	// UI components
	private WebView wvc;
	private BitmapZoomView staticImage;
	private ImageView logo;
	private TextView title;
	private ProgressBar progress;
	
	// App variables
	private LandRoverApplication app;
	private Details details;
	private String carName;
	private Bitmap bitmap;
	private String titleText;
	
	// Analytics variables
	private GoogleAnalyticsTracker tracker = null;
	private Tracker tracker_new = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tracker_new = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		
		// Set the log level to verbose.
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		
		// Setting variables
		if (getIntent().hasExtra("title") && getIntent().getExtras().containsKey("title")) {
			titleText = getIntent().getExtras().getString("title");
		}
		if (getIntent().hasExtra("car") && getIntent().getExtras().containsKey("car")) {
			// From the previous activity
			carName = getIntent().getExtras().getString("car");
		}
		
		setContentView(R.layout.template400);
		
		// Setting the logo and title.
		logo = (ImageView) findViewById(R.id.logo);
		
		// Stretch the template bar image to the device width.
		final ImageView view = (ImageView)findViewById(R.id.templatebar);
		Drawable drawing = view.getDrawable();

		// The rest of the page is only set up when the template bar has an image.
		if (drawing != null) {
			// Assumes the template bar drawable is bitmap-backed; any other drawable type fails
			// this cast.
			Bitmap currBitmap = ((BitmapDrawable) drawing).getBitmap();
			int width = currBitmap.getWidth();
			int height = currBitmap.getHeight();
			int device_width = getWindowManager().getDefaultDisplay().getWidth();
			
			Log.i("device_width", Integer.toString(device_width));
			Log.i("device_height", Integer.toString(getWindowManager().getDefaultDisplay().getHeight()));
			
			Log.i("Resize backgroundImage", "original width = " + Integer.toString(width));
	    Log.i("Resize backgroundImage", "original height = " + Integer.toString(height));
			
			// The bar is only ever widened, never shrunk. Height scale is 1, so it stretches
			// horizontally only. Example: a 320 px bar on a 480 px display gives scale 1.5 and a
			// 480 px wide bitmap with the original height.
			if (device_width > width) {
				float scale = (float) device_width / width;
	
	      Log.i("Resize backgroundImage", "scale = " + Float.toString(scale));
	
	      Matrix matrix = new Matrix();
	      matrix.postScale(scale, 1);
	      
	      Bitmap resizedBitmap = Bitmap.createBitmap(currBitmap, 0, 0, width, height, matrix, true);
	      
	      width = resizedBitmap.getWidth();
	      height = resizedBitmap.getHeight();
	        
	      BitmapDrawable newbd = new BitmapDrawable(getResources(), resizedBitmap);
	      
	      Log.i("Resize backgroundImage", "scaled width = " + Integer.toString(width));
		    Log.i("Resize backgroundImage", "scaled height = " + Integer.toString(height));
	      
	      view.setImageDrawable(newbd);
			}
		
		logo.setImageResource(R.drawable.logo_lr);
		
		// Set title bar	
		title = (TextView) findViewById(R.id.title);
		if (titleText != null) {
			// Titles over 28 characters are cut to 27 plus "...". For example, a 40-character
			// title becomes 30 characters.
			if (titleText.length() > 28) {
				titleText = titleText.substring(0, 27) + "...";
			}
			
			title.setText(titleText);
		}
		
		// Getting the application.
		app = (LandRoverApplication) getApplication();
		
		// Getting the object that holds the image and html link.
		details = (Details) app.getMap().get("details");
		
		// Getting the progress bar
	  progress = (ProgressBar) findViewById(R.id.progress_small);
		
		try {
			AssetManager am = getAssets();
			
			// Get input stream
	    // Decode bitmap; the stream is closed even when decoding fails
	    try (BufferedInputStream buf = new BufferedInputStream(am.open("images/" + details.getImage()))) {
	      bitmap = BitmapFactory.decodeStream(buf);
	    }
	    
	    staticImage = (BitmapZoomView) findViewById(R.id.static_image);
			staticImage.setZoomInAnimation(true);
			staticImage.setZoomOutAnimation(true);
			staticImage.showZoomControls(false);
			staticImage.setMaxZoomPercent(125);
			staticImage.setBitmap(bitmap);
		} catch (final Exception e) {
			e.printStackTrace();
		} catch (final OutOfMemoryError e) {
			e.printStackTrace();
			finish();
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		
	  // Load the webview
		wvc = (WebView) findViewById(R.id.webview);
	  wvc.setWebViewClient(new LandRoverWebViewClient());
	  wvc.setWebChromeClient(new LandRoverChromeClient());
	  wvc.getSettings().setJavaScriptEnabled(true);
	  wvc.getSettings().setLightTouchEnabled(true);
	  wvc.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
	  wvc.setOnTouchListener (new View.OnTouchListener() {			
			// Moves focus to the WebView on touch down and up so its page content can take input.
			// Returning false lets the WebView handle the touch as usual.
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
	  
	  // details.getHtml() names a file under assets/html/.
	  wvc.loadUrl("file:///android_asset/html/" + details.getHtml());
		}
	}
	
	/**
	 * Private class WebViewClient, child of base class WebViewClient
	 *
	 */
	private class LandRoverWebViewClient extends WebViewClient {
		/**
		 * Initialized when the client is constructed, which happens after setContentView, so the
		 * lookup finds the overlay.
		 */
		private LinearLayout loading = (LinearLayout) findViewById(R.id.loading);
	
		/**
		 * Override url loading so that we can parse the video links and load an intent.
		 */
		@Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			// Returning true for every URL keeps the WebView on its first page. Video links go to
			// an external player, other links open a new WebViewActivity, and "details" does
			// nothing.
			if (url.indexOf(".mp4") != -1) {   	 		
				// Load video
				String videoUrl;
				if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
					videoUrl = url.replace("file:///android_asset/html/","");						
				} else {
					videoUrl = "http://cdn.example/"+url.replace("file:///android_asset/html/","");					 	
				 }							
				loadVideo(videoUrl);
			} else if (!url.equals("details")) {
				// The asset prefix is stripped here and added back in loadWebView; web addresses
				// are passed on whole.
				loadWebView(url.replace("file:///android_asset/html/", ""), null);
	   	}
	   	
	   	return true;
	   }
		
		/**
		 * Override page start loading event so that we can show the progress bar.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			progress.setVisibility(View.VISIBLE);  // Set the progress bar visible.
		}
				
		/**
		 * Over page finished loading so that we can change the title.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// Setting the webview title
			String pTitle = view.getTitle();			
			if (pTitle != null) {
				// Page titles over 25 characters are cut to 24 plus "...".
				if (pTitle.length() > 25) {
					pTitle = pTitle.substring(0, 24) + "...";							
				}
				title.setText(pTitle);
			}
			
			progress.setVisibility(View.GONE); // Set the progress bar invisible.
			// Hides the loading overlay and reveals the WebView after each finished page.
			loading.setVisibility(View.GONE); // Set the loading screen invisible.
	    view.setVisibility(View.VISIBLE); // Show the web view.
		}
	}
	
	/**
	 * Load WebView intent
	 */
	private void loadWebView(String uri, String newTitleText) {
		// The category joins the car and page title, so either reads "null" when its extra was
		// absent.
		tracker_new.send(MapBuilder
  		.createEvent("Tempate 400 Activity: " + carName + " : " + titleText, // Event category (required)
  			"Click HTML Link",  // Event action (required)
  			uri,   // Event label
        null)            // Event value
        .build());
  	
		// Load another activity
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("uri", uri.indexOf("://") != -1 ? uri : "file:///android_asset/html/" + uri);
		i.putExtra("car", carName);
		i.putExtra("title", newTitleText);
		startActivity(i);
	}
	
	/**
	 * Loading video 
	 */
	private void loadVideo(String uri) {
		tracker_new.send(MapBuilder
  			.createEvent("Tempate 400 Activity: " + carName + " : " + titleText, // Event category (required)
  				"Play Video",  // Event action (required)
  				uri,   // Event label
          null)            // Event value
          .build());
  	
	  Intent i = new Intent(Intent.ACTION_VIEW);	 		     	
    Uri d = Uri.parse(uri);    	
    i.setDataAndType(d, "video/*");
    startActivity(i);	
	}
	
	/**
	 * Chrome client handles the progress bar and etc.
	 */
	private class LandRoverChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Template400Activity.this.setProgress(newProgress * 100);
    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
		  // Deallocate webview's resources
		  wvc.destroyDrawingCache();
		  
		  // Release the background image pointers
		  bitmap.recycle();
			bitmap = null;
			staticImage = null;
			
			System.gc(); // Suggest to the system to perform a garbage collection
		} catch (VerifyError e) {
    	e.printStackTrace();
    } catch (Exception ee) {
    	ee.printStackTrace();
    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		
		// Back steps through the WebView's own history first and only leaves the page when there
		// is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wvc.canGoBack()) {
			wvc.goBack();
	   	
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
	
	/**
	 * Log analytics screen view
	 */	
	private void logVisit(final String uri) {
		// Runs on its own thread so dispatching does not block the UI. It does nothing until
		// onStart has created the tracker.
		final Thread thread = new Thread() {
			@Override
			public void run() {
				if (tracker != null) {
					tracker.trackEvent("Tempate 400 Activity: " + carName + " : " + titleText, "Click HTML Link", uri, 1);
					tracker.trackPageView("/"+uri);
					tracker.dispatch();
				}
			}
		};
		thread.start();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		try {
			// Analytics
			tracker = GoogleAnalyticsTracker.getInstance();
			
			// Start the tracker
			tracker.start("UA-00000000-0", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		try {
			tracker.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
