/*
 * Shows the features of one category of one car as a list and opens a detail screen for the one
 * tapped. onCreate reads the car and category names from the launching intent and looks up the
 * matching feature list in the "cars" array kept in the application's shared map. If that array or
 * the resulting list is empty, it asks the application to load data and closes itself. A tap sends
 * an analytics event and starts one of three activities, chosen by the feature's template id; the
 * Details object for two of them travels through the shared application map rather than the
 * intent.
 */
package com.brirazo.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.brirazo.LandRoverApplication;
import com.brirazo.R;
import com.brirazo.view.FeatureMenuViewHolder;
import com.brirazo.xml.data.CarData;
import com.brirazo.xml.data.Category;
import com.brirazo.xml.data.Details;
import com.brirazo.xml.data.Feature;

import java.util.List;

public class FeatureMenuActivity extends ListActivity {
	private LandRoverApplication app;
	private String carName;
	private String category;
	private List<Feature> features;
	private FeatureMenuAdapter featureMenuAdapter;
	private TextView title;
	private ImageView logo;
	/**
	 * Defaults to empty so the analytics label and forwarded extras never hold null when the
	 * intent lacks "cncar".
	 */
	private String carCNName = "";
	private Tracker tracker_new = null;
	private String categoryCNname = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/***
		* google Analytics
		***/
		tracker_new = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");

		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

		

		app = (LandRoverApplication) getApplication();

		// Only a present extra is copied, so category stays null when it is missing, and the
		// lookup below then matches nothing.
		if (getIntent().hasExtra("category")
				&& getIntent().getExtras().containsKey("category")) {
			category = getIntent().getExtras().getString("category");
		}

		if (getIntent().hasExtra("car")
				&& getIntent().getExtras().containsKey("car")) {
			carName = getIntent().getExtras().getString("car");
		}
		if(getIntent().hasExtra("cncar")){
			carCNName = getIntent().getStringExtra("cncar");
		}
		if(getIntent().hasExtra("categoryCNname")){
			categoryCNname = getIntent().getStringExtra("categoryCNname");
		}

		setContentView(R.layout.feature_menu);

		title = (TextView) findViewById(R.id.title);
		// Only three category names get a fixed title; any other value leaves whatever text the
		// layout supplies.
		if("GettingStarted".equals(category)){
			title.setText("入门");
		}else if("OnTheRoad".equals(category)){
			title.setText("路上行驶");
		}else if("Technology".equals(category)){
			title.setText("技术");
		}
		
		logo = (ImageView) findViewById(R.id.logo);
		logo.setImageResource(R.drawable.logo_lr);

		// The array is read from the application-wide map, so this screen depends on data loaded
		// earlier by the application.
		CarData[] cars = (CarData[]) app.getMap().get("cars");

		// Without car data there is nothing to show, so loading is started and this screen
		// finishes at once.
		if (cars == null || cars.length == 0) {
			app.loadData(this);
			finish();
		} else {

			// The inner break leaves only the category loop; the car loop keeps going, so if
			// several cars share the name, the last one with a matching category decides the list.
			for (CarData car : cars) {

				if (carName != null && car.getCarName().equals(carName)) {
					List<Category> categories = car.getCategories();
					for (Category cat : categories) {

						if (category != null
								&& cat.getName().equals(category)) {
							features = cat.getFeatures();
							break;
						}
					}
				}
			}

		// features stays null when no car or category matched, which takes the same
		// reload-and-finish path as missing car data.
		if (features == null || features.isEmpty() || features.size() == 0) {
			app.loadData(this);
			finish();
		} else {
			featureMenuAdapter = new FeatureMenuAdapter(this, features);
			setListAdapter(featureMenuAdapter);
		}
		}

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// Indexes the activity's own list directly, since the adapter's getItem returns
				// only the position, not the Feature.
				Feature feature = features.get(position);
				Details details = feature.getDetails();
				int templateId = details.getTemplateId();
				// Ids 401 and 404 open the hotspot screen, 400 and 403 the template screen, and
				// 402, 405 and 406 a web view. Any other id does nothing on tap.
				switch (templateId) {
				case 404:
				case 401:
					loadHotSpot(details,feature.getName());
					break;
				case 400:
					loadTemplate400(details,feature.getName());
					break;
				case 406:
				case 405:
				case 402:
					loadWebView(details.getHtml(),feature.getName());
					break;
				case 403:
					loadTemplate400(details,feature.getName());
					break;
				}
			}
		});
	}

	private void loadTemplate400(Details details,String titleText) {
		
		// The event label joins car, category and feature names with hyphens, for example "A-B-C".
		tracker_new.send(MapBuilder.createEvent("",
                "",
                carCNName + "-" +categoryCNname+"-" +titleText,
                
                null)
           .build()
          );
		
		
		Intent i = new Intent(this, Template400Activity.class);
		// Details is too large an object for the intent, so it is stored under "details" in the
		// shared map before the activity starts. Each tap overwrites the previous entry.
		app.getMap().put("details", details);
		i.putExtra("car", carName);
		i.putExtra("cncar", carCNName);
		i.putExtra("categoryCNname", categoryCNname);
		i.putExtra("title", titleText);
		startActivity(i);
	}

	private void loadWebView(String uri,String titleText) {
		
		tracker_new.send(MapBuilder.createEvent("",
                "",
                carCNName + "-" +categoryCNname+"-" +titleText,
                
                null)
           .build()
          );
		
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("uri", "file:///android_asset/html/" + uri);
		i.putExtra("car", carName);
		i.putExtra("cncar", carCNName);
		i.putExtra("categoryCNname", categoryCNname);
		i.putExtra("title", titleText);
		startActivity(i);
	}

	private void loadHotSpot(Details details,String titleText) {
		
		tracker_new.send(MapBuilder.createEvent("",
                "",
                carCNName + "-" +categoryCNname+"-" +titleText,
                
                null)
           .build()
          );
		
		// Same hand-off as the template screen: the shared "details" entry must be set before
		// startActivity.
		app.getMap().put("details", details);
		Intent i = new Intent(this, HotSpotActivity.class);
		i.putExtra("car", carName);
		i.putExtra("cncar", carCNName);
		i.putExtra("categoryCNname", categoryCNname);
		i.putExtra("title", titleText);
		startActivity(i);
	}

	/**
	 * Binds each feature's name to one row, reusing recycled rows through a holder stored in the
	 * view's tag.
	 */
	private class FeatureMenuAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;
		private List<Feature> data;

		public FeatureMenuAdapter(Context context, List<Feature> data) {
			this.context = context;
			this.data = data;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the Feature; the click handler reads features itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FeatureMenuViewHolder holder = null;
			// A new row is inflated and its TextView cached only when no recycled view is offered.
			// A recycled row already carries its holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.car_menu_list_row,
						null);

				holder = new FeatureMenuViewHolder();

				holder.text = (TextView) convertView.findViewById(R.id.text);

				convertView.setTag(holder);
			} else {
				holder = (FeatureMenuViewHolder) convertView.getTag();
			}

			holder.text.setText(data.get(position).getName());

			return convertView;
		}
	}
}
