/*
 * Shows the landing screen of model buttons and footer links, and sends each tap to another
 * screen. A model button opens a dialog of two years. The chosen model-and-year string is sent as
 * an analytics event, saved under the key car in shared preferences, and passed to
 * CarMenuActivity. On a later launch, onCreate reads that saved string back and opens
 * CarMenuActivity at once without saving it again, then lays out this screen beneath it. The other
 * buttons start RoadsideAssistanceActivity, or start WebViewActivity with a page address in the
 * uri extra.
 */
package com.brirazo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.brirazo.R;

public class MainActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Analytics tracker set in onCreate. Both loadWebView and loadCarPage send events through it,
	 * so neither may run before onCreate assigns it.
	 */
	private Tracker tracker_new = null; 
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must come before the saved-car check below, because loadCarPage sends an event
		// through this tracker.
		tracker_new = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		
		// Set the log level to verbose.
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

		// See if a car was saved earlier
		String car = getSharedPreferences("Landrover", 0).getString("car", null);
		// A value is saved when a year is picked from the dialog. Passing true here skips writing
		// the same value back again.
		if (car != null) {
			// Load Car Page
			loadCarPage(car, true);
		}
	
		// Load main landing page	
		setContentView(R.layout.main);
		
		// Set button action
		findViewById(R.id.buttonRR).setOnClickListener(this);
		findViewById(R.id.buttonRRS).setOnClickListener(this);
		findViewById(R.id.buttonRRE).setOnClickListener(this);
		findViewById(R.id.buttonLR4).setOnClickListener(this);
		findViewById(R.id.buttonLR2).setOnClickListener(this);
		findViewById(R.id.buttonJJ).setOnClickListener(this);
		findViewById(R.id.find_retailer).setOnClickListener(this);
		findViewById(R.id.copyright_privacy).setOnClickListener(this);
		findViewById(R.id.termsAndCond).setOnClickListener(this);
	}
	
	
	/**
	 * Model buttons only set a name and hand off to the year dialog. The local car string is not
	 * read after the switch, and ids with no case are ignored.
	 */
	public void onClick(View view) {
		Intent i = null;
		String car = "";
		switch (view.getId()) {
		// Buttons for the car selection
		case R.id.buttonRR:
			car = "Range Rover";
			loadYearDialog(car); 
			break;
		case R.id.buttonRRS:
			car = "Range Rover Sport";
			loadYearDialog(car);
			
			break;
		case R.id.buttonRRE:
			car = "Range Rover Evoque";
			loadYearDialog(car);		
			break;
		case R.id.buttonLR4:
			car = "Land Rover LR4";
			loadYearDialog(car);		
			
			break;
		case R.id.buttonLR2:
			car = "Land Rover LR2";
			loadYearDialog(car);		
			break;
		case R.id.buttonJJ:
			i = new Intent(this, RoadsideAssistanceActivity.class);
			this.startActivity(i);
			
			break;
		case R.id.find_retailer:			
			loadWebView("http://www.retailer-locator.example/Mobile_retailers.aspx");
			break;
		case R.id.termsAndCond:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("uri", "file:///android_asset/html/TermAndCondition_2013.html");
			startActivity(i);
			break;
		case R.id.copyright_privacy:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("uri", "file:///android_asset/html/Privacy_2013.html");
			startActivity(i);
			break;
		}
	}
	
	// Load year dialog helper
  private void loadYearDialog(final String car) {
  	// Array order is list order: dialog row 0 is 2013 and row 1 is 2012, and which indexes this
  	// array directly.
  	final String[] years_supported = {"2013", "2012"};
  	
    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
    		android.R.layout.simple_spinner_dropdown_item, years_supported);
    
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, final int which) {
			// Joins model and year with one space, e.g. row 1 gives the button's model name, a
			// space, then 2012. The result must match a string in loadCarPage for the event label
			// to get its mapped name.
			loadCarPage(car + " " + years_supported[which], false);
		}
    });
    
    final AlertDialog dialog = builder.create();
    dialog.show();
  }
  
  // Load WebView helper
  private void loadWebView(String uri) {
  	// Reports the retailer-page tap as an event with empty category and action, so only the label
  	// carries information.
  	tracker_new.send(MapBuilder
    		.createEvent("", // Event category (required)
    			"",  // Event action (required)
    			"路虎体验中心",   // Event label
            null)            // Event value
            .build());
  	
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("uri", uri);
		// Unlike the two legal-page intents built in onClick, this intent also carries a title
		// extra.
		i.putExtra("title", "查找经销商");
		startActivity(i);		
  }
	
  // Load car page helper
	private void loadCarPage(String carName, boolean redirect) {
		// Stays empty when carName matches none of the ten strings below, so the event label then
		// ends right after the colon.
		String carCNName = "";
		if (carName.equals("Land Rover LR2 2012")) { // LR2
			carCNName = "路虎第2代 神行者 2012";
		} else if (carName.equals("Land Rover LR2 2013")) {
			carCNName = "路虎第2代 神行者 2013";
		} else if (carName.equals("Land Rover LR4 2012")) { // LR4
			carCNName = "路虎第4代 发现 2012";
		} else if (carName.equals("Land Rover LR4 2013")) {
			carCNName = "路虎第4代 发现 2013";
		} else if (carName.equals("Range Rover 2012")) { // RR
			carCNName = "路虎全新一代揽胜 2012";
		} else if (carName.equals("Range Rover 2013")) {
			carCNName = "路虎全新一代揽胜 2013";
		} else if (carName.equals("Range Rover Sport 2012")) { // RRS
			carCNName = "路虎全新一代揽胜运动版 2012";
		} else if (carName.equals("Range Rover Sport 2013")) {
			carCNName = "路虎全新一代揽胜运动版 2013";
		} else if (carName.equals("Range Rover Evoque 2012")) { // RRE
			carCNName = "路虎揽胜极光 2012";
		} else if (carName.equals("Range Rover Evoque 2013")) {
			carCNName = "路虎揽胜极光 2013";
		}
		
		// Sent on every call, including the automatic redirect from onCreate, so a saved model is
		// counted again at each launch.
		tracker_new.send(MapBuilder
	      .createEvent("", // Event category (required)
	      "",  // Event action (required)
	      "选择车型:"+carCNName,   // Event label
	          null)            // Event value
	          .build());
		 	
		// Go to car page
		if (!redirect) saveCarPreference(carName);
		 // CarMenuActivity gets the unmapped name in the car extra. The mapped name above is used
		 // only for the analytics label.
		 Intent i = new Intent(this, CarMenuActivity.class);
		i.putExtra("car", carName);
		startActivity(i);
	}
	
	// Method to add car model to shared preference
	 private void saveCarPreference(final String car) {
	 	// The commit runs on a new thread so the disk write does not hold up the tap. It may
	 	// finish after CarMenuActivity has already started.
	 	final Thread thread = new Thread(new Runnable(){
			public void run() {				
				// Add to shared preference
				final SharedPreferences settings = getSharedPreferences("Landrover", 0);
				final SharedPreferences.Editor editor = settings.edit();
				
				editor.putString("car", car);
			  
				// Save
				editor.commit();		
			}
	  });
	  thread.start();   
	}
	
}
