/*
 * Builds the menu screen for one car model. onCreate reads the car name from the launching intent
 * and looks it up in a fixed table to get a background drawable suffix, a localized display name
 * and a short ID. It scales the background up to the display width and fills the list with
 * category labels. Names containing "2013" get six entries, including an accessory page; other
 * names get five. Each tap sends an analytics event labelled with the localized name, then starts
 * another activity with the car name and localized name as extras, so the click handlers rely on
 * the fields onCreate sets.
 */
package com.brirazo.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.brirazo.JJActivity;
import com.brirazo.R;
import com.brirazo.view.CarMenuViewHolder;

public class CarMenuActivity extends ListActivity {

    private CarMenuAdapter carMenuAdapter;
    /**
     * carName holds the "car" extra. carID is assigned only for the 2012 and 2013 models and is
     * used only to build the accessory page file name.
     */
    private String carName,carID;
    /**
     * Starts as an empty string, so for models the table gives no localized name, the title and
     * event labels are blank rather than null.
     */
    private String carCNName = "";
    /**
     * Suffix appended to "car_bg_" to look up a drawable resource by name.
     */
    private String bgImage;
    private ImageView logo, backgroundImage;
    private TextView title;
    /**
     * Created in onCreate and shared by every load method to send tap events.
     */
    private Tracker tracker_new = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        tracker_new = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

        //get car from Intent
        if (getIntent().hasExtra("car") && getIntent().getExtras().containsKey("car")) {
        	carName = getIntent().getExtras().getString("car");
        }
        
        setContentView(R.layout.car_menu);
        
//        logo
        logo = (ImageView) findViewById(R.id.logo);
        logo.setImageResource(R.drawable.logo_lr);
        
        // Matching is exact and case-sensitive, and the first equal branch wins. Several models
        // share a background: for example, LR4 2012 and LR4 2013 both resolve to "lr412".
        if (carName.equals("Land Rover LR2 2010")) {
        	bgImage = "lr2";
		} else if (carName.equals("Land Rover LR2 2011")) {
			bgImage = "lr2";
		} else if (carName.equals("Land Rover LR2 2012")) {
			bgImage = "lr212";
			carID="LR2";
			carCNName = "神行者2代 2012";
		} else if (carName.equals("Land Rover LR2 2013")) {
			bgImage = "lr213";
			carID="LR2";
			carCNName = "神行者2代2013";
		} else if (carName.equals("Land Rover LR4 2010")) {
			bgImage = "lr4";
		} else if (carName.equals("Land Rover LR4 2011")) {
			bgImage = "lr4";
		} else if (carName.equals("Land Rover LR4 2012")) {
			bgImage = "lr412";
			carID="LR4";
			carCNName = "第四代发现 2012";
		} else if (carName.equals("Land Rover LR4 2013")) {
			bgImage = "lr412";
			carID="LR4";
			carCNName = "第四代发现2013";
		} else if (carName.equals("Range Rover 2010")) {
			bgImage = "rr10";
		} else if (carName.equals("Range Rover 2011")) {
			bgImage = "rr11";
		} else if (carName.equals("Range Rover 2012")) {
			carCNName = "揽胜2012";
			carID="RR";
			bgImage = "rr12";
		} else if (carName.equals("Range Rover 2013")) {
			carCNName = "揽胜2013";
			carID="RR";
			bgImage = "l405";
		} else if (carName.equals("Range Rover 2014")) {
			bgImage = "l405";
		} else if (carName.equals("Range Rover Sport 2010")) {
			bgImage = "rrs10";
		} else if (carName.equals("Range Rover Sport 2011")) {
			bgImage = "rrs11";
		} else if (carName.equals("Range Rover Sport 2012")) {
			carCNName = "揽胜运动版2012";
			carID="RRS";
			bgImage = "rrs12";
		}else if (carName.equals("Range Rover Sport 2013")) {
			carCNName = "揽胜运动版2013";
			carID="RRS";
			bgImage = "rrs13";
		}else if (carName.equals("Range Rover Evoque 2012")) {
			carCNName = "揽胜极光 2012";
			carID="RRE";
			bgImage = "rre12";
		}else if (carName.equals("Range Rover Evoque 2013")) {
			carCNName = "揽胜极光 2013";
			carID="RRE";
			bgImage = "rre12";
		}
        
//        set title
        title = (TextView) findViewById(R.id.title);
        title.setText(carCNName);
        
//        set background
        int resId = getResources().getIdentifier("car_bg_" + bgImage, "drawable", "com.brirazo");
    	if (resId != 0) {
    		backgroundImage = (ImageView) findViewById(R.id.car_layout);
    		backgroundImage.setImageResource(resId);
        }
    	
//    	resize background image for devices with high resolution
        ImageView imageview = (ImageView) findViewById(R.id.car_layout);
        Drawable drawable = imageview.getDrawable();
        if (drawable != null) {
            // The cast requires the drawable to be a BitmapDrawable.
            Bitmap photoBitmap = ((BitmapDrawable) drawable).getBitmap();
            int originalWidth = photoBitmap.getWidth();
            int originalHeight = photoBitmap.getHeight();
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();

            Log.i("Resize backgroundImage", "original width = " + Integer.toString(originalWidth));
            Log.i("Resize backgroundImage", "original height = " + Integer.toString(originalHeight));

            // The bitmap is only ever enlarged; screens no wider than the bitmap keep it
            // unchanged. For example, a 480x800 bitmap on a 720-pixel-wide display gets scale 1.5
            // and becomes 720x1200, because the same factor is applied to both axes.
            if(width > originalWidth){
                float scale = (float) width/originalWidth;
                Log.i("Resize backgroundImage", "scale = " + Float.toString(scale));

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Creates a new scaled bitmap from the full source area, with filtering turned on
                // for smoother scaling.
                Bitmap newBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, originalWidth, originalHeight, matrix, true);

                int scaledWith = newBitmap.getWidth();//get scaled image width
                int scaledHeight = newBitmap.getHeight();//get scaled image height
                BitmapDrawable resizedbitmap = new BitmapDrawable(getResources(), newBitmap);

                Log.i("Resize backgroundImage", "scaled width = " + Integer.toString(scaledWith));
                Log.i("Resize backgroundImage", "scaled height = " + Integer.toString(scaledHeight));

                imageview.setImageDrawable(resizedbitmap);
            }
        }

	        // Any car name containing "2013" gets the longer menu. In both branches, the list
	        // position indexes the menu array.
	        if (carName.indexOf("2013") >= 0) {
	        	String[] menu = new String[]{"入门", "路上行驶", "技术", "路虎纯正附件套装", "查找经销商", "路虎体验中心"};
		        carMenuAdapter = new CarMenuAdapter(this, menu);
		        setListAdapter(carMenuAdapter);
				// The switch cases must follow the array order. Reordering or inserting labels
				// means renumbering these cases to match.
				getListView().setOnItemClickListener(new OnItemClickListener() {
			        @Override
			        public void onItemClick(AdapterView parent, View v, int position, long id){
		                switch (position) {
							case 0:
								loadCategoryPage("GettingStarted");
								break;
							case 1:
								loadCategoryPage("OnTheRoad");
								break;
							case 2:
								loadCategoryPage("Technology");
								break;
							case 3:
								// carID names the HTML file inside the taojian asset folder; for
								// example, "LR4" opens LR4.html.
								loadWebViewTaoJian("file:///android_asset/html/taojian/"+ carID + ".html");
								break;
							case 4:
								loadWebView("http://www.dealer-locator.example/Mobile_retailers.aspx");
								break;
							case 5:
								loadExCenter();
								break;
						}
			        }
			    });
	        }
	        else{
	        	// Without the accessory entry, the dealer locator and experience center move up to
	        	// positions 3 and 4.
	        	String[] menu = new String[]{"入门", "路上行驶", "技术", "查找经销商", "路虎体验中心"};
		        carMenuAdapter = new CarMenuAdapter(this, menu);
		        setListAdapter(carMenuAdapter);
		        getListView().setOnItemClickListener(new OnItemClickListener() {
			        @Override
			        public void onItemClick(AdapterView parent, View v, int position, long id){
		                switch (position) {
							case 0:
								loadCategoryPage("GettingStarted");
								break;
							case 1:
								loadCategoryPage("OnTheRoad");
								break;
							case 2:
								loadCategoryPage("Technology");
								break;
							case 3:
								loadWebView("http://www.dealer-locator.example/Mobile_retailers.aspx");
								break;
							case 4:
								loadExCenter();
								break;
						}
			        }
			    });
	        }
    }
    
    /**
     * Sends an event labelled with the localized name plus a fixed suffix, then opens JJActivity
     * with both car names.
     */
    private void loadExCenter() {
        //GA
		tracker_new.send(MapBuilder
				.createEvent("", "", carCNName + "-路虎体验中心", null)
				.build()
				);
        Intent intent = new Intent(this, JJActivity.class);
        intent.putExtra("car", carName);
        intent.putExtra("cncar", carCNName);
        startActivity(intent);
    }

    /**
     * Sends the accessory event, then passes the asset URI, both car names and a fixed title to
     * WebViewActivity.
     */
    private void loadWebViewTaoJian(String uri) {
        //GA
  		tracker_new.send(MapBuilder
  				.createEvent("", "", carCNName + "-附件套装", null)
  				.build()
  				);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("car", carName);
        intent.putExtra("cncar", carCNName);
        intent.putExtra("title", "路虎纯正附件套装");
        startActivity(intent);
    }
    
    /**
     * The event label is fixed to the dealer-locator suffix, whatever URI is passed in.
     */
    private void loadWebView(String uri) {
        //GA
		tracker_new.send(MapBuilder
				.createEvent("", "", carCNName + "-查找经销商", null)
				.build()
				);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("car", carName);
        intent.putExtra("cncar", carCNName);
        intent.putExtra("title", "查找经销商");
        startActivity(intent);
    }

    /**
     * Serves the menu labels to the list. Row views are recycled through a holder stored in each
     * view's tag.
     */
    private class CarMenuAdapter extends BaseAdapter {

        private String[] data;
        private LayoutInflater mInflater;

        public CarMenuAdapter(Context context, String[] data) {
        	this.context = context;
            this.data = data;
            mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return data.length;
        }
        /**
         * Returns the position itself, not the label string.
         */
        public Object getItem(int position) {
        	return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            CarMenuViewHolder holder;
            // A row layout is inflated only when no recycled view is offered. Its TextView is then
            // cached in a holder, so recycled rows skip findViewById.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.car_menu_list_row, null);
                holder = new CarMenuViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (CarMenuViewHolder) convertView.getTag();
            }
            holder.text.setText(data[position]);
            return convertView;
        }
        private Context context;
    }

    /**
     * Maps an English category key to its localized label, sends an event named "<localized
     * car>-<label>", and opens FeatureMenuActivity with the key, the label and both car names.
     * Keys that match none of the three branches are used as their own label.
     */
    private void loadCategoryPage(String category)
    {
        String categoryCNname = category;
        // equalsIgnoreCase lets any letter case of the key match, for example "technology".
        if (category.equalsIgnoreCase("GettingStarted"))
        {
            categoryCNname = "入门";
        }
        else if (category.equalsIgnoreCase("OnTheRoad"))
        {
            categoryCNname = "路上行驶";
        }
        else if (category.equalsIgnoreCase("Technology"))
        {
            categoryCNname = "技术";
        }
        
        //GA
		tracker_new.send(MapBuilder
				.createEvent("", "", carCNName + "-" + categoryCNname, null)
				.build()
				);
        Intent intent = new Intent(this, FeatureMenuActivity.class);
        intent.putExtra("categoryCNname", categoryCNname);
        intent.putExtra("category", category);
        intent.putExtra("car", carName);
        intent.putExtra("cncar", carCNName);
        startActivity(intent);
    }
    
    /**
     * onStart and onStop only call the superclass.
     */
    @Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
