/*
 * Shows a feature's hotspot screen: a zoomable image with numbered areas above a list of its sub
 * features. Tapping a list row or an area on the image draws a scaled highlight over that area;
 * for rows without an area, a tap opens a video, a nested hotspot screen or an HTML page. onCreate
 * gets the Details to show in one of two ways: it matches the hotspot extra against the "hotspots"
 * list in the application map, or it reads the "details" entry that loadHotSpot stores there
 * before starting a child instance. The list click handler and the image touch listener both index
 * the subFeatures array and share areaClickedMap, which lets a feature with a second area
 * alternate between its two areas; only the touch listener also uses lastTouch. HotSpotAdapter
 * builds one row per sub feature and picks the icon, arrow and text handling from the item id and
 * URL.
 */
package com.brirazo.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.brirazo.Constants;
import com.brirazo.LandRoverApplication;
import com.brirazo.R;
import com.brirazo.Utilities;
import com.brirazo.view.BitmapZoomView;
import com.brirazo.view.HotSpotViewHolder;
import com.brirazo.xml.data.Details;
import com.brirazo.xml.data.HotSpots;
import com.brirazo.xml.data.SubFeature;
import com.brirazo.xml.data.SubFeatureAndPosition;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HotSpotActivity displays the hotspot information.
 */
public class HotSpotActivity extends ListActivity {

    /**
     * Application object holding the shared data map.
     */
    private LandRoverApplication app;

    /**
     * This is the text that will be setup in the title label.
     */
    private String titleText;

    /**
     * Car name.
     */
    private String carName;

    /**
     * CN Car name.
     */
    private String carCNName = "";

    /**
     * Hotspot category name.
     */
    private String categoryCNname = "";

    /**
     * Logo will be displayed.
     */
    private ImageView logo;

    /**
     * Title label will be displayed.
     */
    private TextView title;

    /**
     * Image view will be displayed.
     */
    private BitmapZoomView imageView;

    /**
     * Hot spot adapter will be used to populate list view.
     */
    private HotSpotAdapter hotSpotAdapter;

    /**
     * Sub features will be displayed.
     */
    private SubFeature[] subFeatures;

    /**
     * Details associated with hot spot.
     */
    private Details details;

    /**
     * Hot spot image.
     */
    private String hotspotImage;

    /**
     * This is the key to the hotspot.
     */
    private String hotspotKey;

    /**
     * Area Clicked Map
     */
    private Map<Integer, String> areaClickedMap;

    /**
     * Rect drawn by the most recent image touch that hit a hot spot. The touch listener compares
     * it by reference with the current area to decide when to flip a feature's entry in
     * areaClickedMap. It is reset to null in onCreate and is not updated by list clicks.
     */
    private Rect lastTouch;

    /**
     * Hot spot image bitmap, recycled in onDestroy.
     */
    private Bitmap bitmap;

    /**
     * Touch listener.
     */
    private View.OnTouchListener touchListener;
    
	/**
	 * Analytics tracker created in onCreate. loadWebView, loadVideo and loadHotSpot each send one
	 * event through it before starting the next screen.
	 */
	private Tracker tracker_new = null;

    /**
     * Called when hot spot activity is started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// The tracker must be in place before any click handler can run, because the launch
		// helpers use it without a null check.
		tracker_new = GoogleAnalytics.getInstance(this).getTracker(Constants.GOOGLE_ANALYTICS_ID);
		// Sets the analytics library's logger to its most detailed level.
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

        /**
         * Sets Application object to variable.
         */
        app = (LandRoverApplication) getApplication();

        /**
         * Sets the title text.
         */
        if ((getIntent().hasExtra("title")) && (getIntent().getExtras().containsKey("title"))) {
            // Each extra is read only when present. Otherwise titleText, carName and hotspotKey
            // stay null, and carCNName and categoryCNname keep their empty-string defaults.
            titleText = getIntent().getExtras().getString("title");
        }

        /**
         * Sets car name.
         */
        if ((getIntent().hasExtra("car")) && (getIntent().getExtras().containsKey("car"))) {
            carName = getIntent().getExtras().getString("car");
        }

        // Sets hot spot.
        if ((getIntent().hasExtra("hotspot")) && (getIntent().getExtras().containsKey("hotspot"))) {
            hotspotKey = getIntent().getExtras().getString("hotspot");
        }

        // cncar and categoryCNname are passed unchanged to every screen this one starts, and they
        // are joined into each analytics event label.
        if (getIntent().hasExtra("cncar")) {
            carCNName = getIntent().getStringExtra("cncar");
        }

        if (getIntent().hasExtra("categoryCNname")) {
            categoryCNname = getIntent().getStringExtra("categoryCNname");
        }

        /**
         * Sets the layout.
         */
        setContentView(R.layout.hotspot);

        /**
         * Logo displayed.
         */
        logo = (ImageView) findViewById(R.id.logo);

        // The hotspot bar image is stretched to the display width when it is narrower than the
        // screen.
        final ImageView view = (ImageView) findViewById(R.id.hotspotbar);

        // Everything from here to the end of onCreate runs only when this bar has a drawable:
        // loading the details, building the list, attaching the touch listener and loading the
        // image. The cast below also expects that drawable to be a BitmapDrawable.
        final Drawable drawing = view.getDrawable();
        if (drawing != null) {
            // Get a bitmap of the original background
            Bitmap originalImage = ((BitmapDrawable) drawing).getBitmap();

            // Get the dimensions of the original bitmap
            int originalWidth = originalImage.getWidth();
            int originalHeight = originalImage.getHeight();

            int device_width = getWindowManager().getDefaultDisplay().getWidth();
            Log.i("device_width", Integer.toString(device_width));
            Log.i("device_height", Integer.toString(getWindowManager().getDefaultDisplay().getHeight()));

            // Scaled background image
            Bitmap scaledImage;
            BitmapDrawable scaledImageDrawable;

            // Logging original width and height
            Log.i("Resize backgroundImage", "original width = " + Integer.toString(originalWidth));
            Log.i("Resize backgroundImage", "original height = " + Integer.toString(originalHeight));

            // The bar is only ever widened; one already as wide as the screen or wider is left as
            // it is. Example: a 720 px bar on a 1080 px display gives widthScale 1.5, so the new
            // bitmap is 1080 px wide with the same height.
            if (device_width > originalWidth) {
                // Calculate the scale
                float widthScale = (float) device_width / originalWidth;

                Log.i("Resize backgroundImage", "scale = " + Float.toString(widthScale));
                // Create a Matrix which should be applied to the original image bmp
                Matrix scaleTransformation = new Matrix();
                // The vertical factor is 1, so only the width changes and the bar keeps its
                // height.
                scaleTransformation.postScale(widthScale, 1);
                // Create the new bitmap with the dimensions of the screen and apply the transformation matrix we just created
                scaledImage = Bitmap.createBitmap(originalImage, 0, 0, originalWidth, originalHeight,
                        scaleTransformation, true);

                // Get new width and height of the bitmap
                originalWidth = scaledImage.getWidth();
                originalHeight = scaledImage.getHeight();
                // Convert to drawable
                scaledImageDrawable = new BitmapDrawable(getResources(), scaledImage);
                // Logging new width and height
                Log.i("Resize backgroundImage", "scaled width = " + Integer.toString(originalWidth));
                Log.i("Resize backgroundImage", "scaled height = " + Integer.toString(originalHeight));
                // The stretched copy replaces the drawable the layout supplied.
                view.setImageDrawable(scaledImageDrawable);
            }

        /**
         * Checking if hot spot is not null. If it is not null then set the details text and title.
         */
        logo.setImageResource(R.drawable.logo_lr);
            // A hotspot extra means this screen was opened from a ".hotspot" URL. Without it, the
            // details come from the application map, where loadHotSpot stores them before starting
            // this activity.
            if (hotspotKey != null) {

                // Hotspot URLs carry the asset HTML prefix used by the web pages, so the prefix is
                // stripped to get the bare key stored on each HotSpots entry. Example: the prefix
                // followed by "a.hotspot" becomes "a.hotspot".
                hotspotKey = hotspotKey.replace("file:///android_asset/html/", "");

                // The shared "hotspots" entry is cast unchecked to a list of HotSpots.
                final List<HotSpots> hotSpotsList = (List<HotSpots>) app.getMap().get("hotspots");

                // The first entry with a matching key wins. If none matches, details stays null
                // and titleText keeps its value from the extras.
                for (HotSpots hotspot : hotSpotsList) {

                    if (hotspot.getKey().equals(hotspotKey)) {
                        // The matched feature's name replaces any title passed in the extras.
                        details = hotspot.getFeature().getDetails();
                        titleText = hotspot.getFeature().getName();
                        break;
                    }
                }

                /**
                 * Otherwise take the details stored in the application map.
                 */
            } else {
                // Reads whatever Details the latest loadHotSpot call stored. The entry is shared
                // by all instances and is overwritten by each such call.
                details = (Details) app.getMap().get("details");
            }

            // A null title leaves the title view with the text set in the layout.
            if (titleText != null) {

                // Titles longer than 28 characters are cut to their first 27 characters plus
                // "...". Example: a 35-character title is shown as 30 characters.
                if (titleText.length() > 28) {
                    titleText = titleText.substring(0, 27) + "...";
                }

                /**
                 * Title label displayed.
                 */
                title = (TextView) findViewById(R.id.title);
                title.setText(titleText);

            }

            // Get the subfeatures for the list view.
            subFeatures = details.getSubFeatures();

            // Sets hot spot image.
            hotspotImage = details.getHotSpotImage();

            // Area Clicked Map
            areaClickedMap = new HashMap<Integer, String>();

            // Only sub features with a second area get an entry. Each starts at "False", which
            // means a list click will show the first area next.
            for (int i = 0; i < subFeatures.length; i++) {
                if (subFeatures[i].getArea2() != null) {
                    areaClickedMap.put(i, "False");
                }
            }

            // No image area has been touched yet on this screen.
            lastTouch = null;

            // Initialize hot spot adapter.
            hotSpotAdapter = new HotSpotAdapter(this, subFeatures);

            // Sets hot spot adapter.
            setListAdapter(hotSpotAdapter);

            // Row positions equal indexes into subFeatures because the adapter is built over the
            // same array.
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    final SubFeature subFeature = subFeatures[position];

                    final Details hotSpotDetails = subFeature.getDetails();

                    // A sub feature that carries its own Details opens a nested hotspot screen
                    // titled with its description, and skips the area and URL handling below.
                    if (hotSpotDetails != null) {

                        loadHotSpot(subFeature.getDetails(), subFeature.getDescription());

                    } else {

                        // Starts from the first area. Features present in areaClickedMap alternate
                        // between their two areas on every list click.
                        Rect rect = subFeature.getArea();
                        // check if Area Clicked Map,
                        boolean blnExists = areaClickedMap.containsKey(position);
                        // if true, get rect, and update boolean to opposite
                        if (blnExists) {
                            // Example for a feature with two areas: the first click sees "False",
                            // draws the first area and stores "True". The second click sees
                            // "True", draws the second area and stores "False". The third click
                            // repeats the first.
                            if (areaClickedMap.get(position).equals("True")) {
                                rect = subFeature.getArea2();
                                areaClickedMap.put(position, "False");
                            }
                            else {
                                areaClickedMap.put(position, "True");
                            }
                        }

                        // A non-null area means the feature is drawn on the image, so its URL is
                        // not followed here even when it has one.
                        if (rect != null) {
                            // TOUCH TO ENABLE
                            getListView().requestFocusFromTouch();
                            // requestFocusFromTouch takes the list out of touch mode, so the
                            // selection set next is shown on the row.
                            getListView().setSelection(position);

                            try {

                                // The highlight is a drawable resource named from the item id, so
                                // each numbered area needs a matching "num<id>_focus" drawable. If
                                // there is none, the steps below fail and the catch logs the
                                // exception.
                                int resourceID = getResources().getIdentifier(
                                        "num" + subFeature.getItemId() + "_focus", "drawable", "com.brirazo");

                                Bitmap image = BitmapFactory.decodeResource(getResources(), resourceID);

                                // get old image width & height
                                int oldWidth = image.getWidth();
                                int oldHeight = image.getHeight();

                                // get new image width & height
                                int newWidth = rect.width();
                                int newHeight = rect.height();

                                // calculate the scale
                                float scaleWidth = ((float) newWidth) / oldWidth;
                                // Separate x and y factors stretch the highlight to fill the area
                                // exactly. Example: a 40×40 image over a 60×30 area gives factors
                                // 1.5 and 0.75, producing a 60×30 bitmap.
                                float scaleHeight = ((float) newHeight) / oldHeight;

                                // create matrix for manipulation
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleWidth, scaleHeight);

                                // resize bitmap
                                Bitmap resizedImage = Bitmap.createBitmap(image, 0, 0, oldWidth, oldHeight, matrix,
                                        true);                              

                                // The scaled highlight is placed at the area's top-left corner.
                                imageView.setOverlayBitmap(resizedImage, rect.left, rect.top, true);

                            } catch (Exception e) {
                                // Any failure while building the highlight is only logged, so the
                                // click then shows no highlight.
                                Log.e("LANDROVER", "Problem getting dynamic overlay image. ", e);
                            }

                        } else {

                            // Features without an area are handled by their URL. A null URL or the
                            // literal "details" does nothing.
                            if (subFeature.getUrl() != null) {

                                // Any URL containing ".mp4" is treated as a video; this check
                                // comes before the ".hotspot" test.
                                if (subFeature.getUrl().indexOf(".mp4") != -1) {

                                    String url = subFeature.getUrl();

                                    String urlWithPrefix = "";
                                    
                                    // An absolute http or https URL only has the asset prefix
                                    // removed. Any other value becomes absolute by prefixing a
                                    // fixed video host to the path with the asset prefix removed.
                                    if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
                                    	urlWithPrefix = url.replace("file:///android_asset/html/", "");
                                    }
                                    else       	
                                    	urlWithPrefix = "http://videos.example/" + url.replace("file:///android_asset/html/", "");
                                    
                                    loadVideo(urlWithPrefix);

                                } else if (subFeature.getUrl().indexOf(".hotspot") != -1) {

                                    // The raw URL goes into the hotspot extra; the new instance
                                    // strips the prefix itself and looks it up in the "hotspots"
                                    // list. No car or title extras are passed, so the child takes
                                    // its title from the matched feature's name.
                                    final Intent i = new Intent(HotSpotActivity.this, HotSpotActivity.class);
                                    i.putExtra("hotspot", subFeature.getUrl());
                                    i.putExtra("cncar", carCNName);
                                    i.putExtra("categoryCNname", categoryCNname);
                                    startActivity(i);

                                } else if (!subFeature.getUrl().equals("details")) {

                                    // Every other URL is opened as a local HTML page titled with
                                    // the feature's description.
                                    loadWebView(subFeature.getUrl(), subFeature.getDescription());

                                }
                            }
                        }
                    }
                }
            });

            // The listener is created before the bitmap is loaded but attached only after
            // imageView is assigned, so imageView is set whenever it runs.
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean returnValue = false;
                    // Only finger-up is handled, so the end of a pan over a hot spot also counts
                    // as a tap. Every other event returns false and goes on to the view's own
                    // handling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Screen coordinates are converted to image coordinates so they can be
                        // tested against the sub feature areas.
                        final PointF point = imageView.convertTouchPointToImagePoint(event.getX(), event.getY());
                        final SubFeatureAndPosition subFeatureAndPosition = findHotSpot((int) point.x, (int) point.y);
                        if (subFeatureAndPosition != null) {
                            final SubFeature subFeature = subFeatureAndPosition.subFeature;
                            try {

                                // Unlike a list click, a touch flips the stored state only when
                                // the previous touch drew the same Rect object. The test compares
                                // references, not coordinates.
                                Rect rect = subFeature.getArea();

                                // check if Area Clicked Map, and current boolean
                                boolean blnExists = areaClickedMap.containsKey(subFeatureAndPosition.position);
                                // if true, get rect, and update boolean to opposite
                                if (blnExists) {
                                    // If the getters return the same Rect instances on each call,
                                    // repeated taps on one two-area feature show first, first,
                                    // second, second, first, and so on. Each state holds for two
                                    // touches until lastTouch matches.
                                    if (areaClickedMap.get(subFeatureAndPosition.position).equals("True")) {
                                        rect = subFeature.getArea2();
                                        // check if lasttouch == rect2
                                        if ((lastTouch != null) && (lastTouch == rect)) {
                                            areaClickedMap.put(subFeatureAndPosition.position, "False");
                                        }
                                    }
                                    else {
                                        // check if lasttouch == rect
                                        if ((lastTouch != null) && (lastTouch == rect)) {
                                            areaClickedMap.put(subFeatureAndPosition.position, "True");
                                        }
                                    }
                                }

                                // rect is null when the touch hit the second area of a feature
                                // that has no first area while its state is "False". Nothing is
                                // drawn then, and lastTouch is unchanged. Touches never follow a
                                // feature's URL.
                                if (rect != null) {
                                    // TOUCH TO ENABLE
                                    getListView().requestFocusFromTouch();
                                    // Selecting the row keeps the list in step with the
                                    // highlighted area.
                                    getListView().setSelection(subFeatureAndPosition.position);

                                    // Uses the same highlight lookup and scaling as the list click
                                    // handler.
                                    int resourceID = getResources().getIdentifier(
                                            "num" + subFeature.getItemId() + "_focus", "drawable", "com.brirazo");

                                    Bitmap image = BitmapFactory.decodeResource(getResources(), resourceID);

                                    // get old image width & height
                                    int oldWidth = image.getWidth();
                                    int oldHeight = image.getHeight();

                                    // get new image width & height
                                    int newWidth = rect.width();
                                    int newHeight = rect.height();

                                    // calculate the scale
                                    float scaleWidth = ((float) newWidth) / oldWidth;
                                    float scaleHeight = ((float) newHeight) / oldHeight;

                                    // create matrix for manipulation
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(scaleWidth, scaleHeight);

                                    // resize bitmap
                                    Bitmap resizedImage = Bitmap.createBitmap(image, 0, 0, oldWidth, oldHeight, matrix,
                                            true);                              

                                    imageView.setOverlayBitmap(resizedImage, rect.left, rect.top, true);
                                    // lastTouch is recorded only after the overlay is set, so a
                                    // failed overlay does not count toward the two-touch flip.
                                    lastTouch = rect;
                                }

                            } catch (Exception e) {
                                Log.e("LANDROVER", "Problem getting dyanmic overlay image. ", e);
                            }

                            // Returning true consumes the event even when drawing failed or rect
                            // was null, so the touched view's own onTouchEvent does not receive
                            // it.
                            returnValue = true;
                        }
                    }
                    return returnValue;
                }
            };

            // The image is set up last because the touch listener has to exist before it can be
            // attached.
            try {

                AssetManager am = getAssets();
                // Each instance keeps and recycles its own bitmap, so a nested HotSpotActivity
                // keeps its image when this one is destroyed first.
                try (BufferedInputStream buf = new BufferedInputStream(am.open("images/" + hotspotImage))) {
                    // The whole asset is decoded with default options. decodeStream returns null
                    // for data it cannot decode, and that value is passed to setBitmap as it is.
                    bitmap = BitmapFactory.decodeStream(buf);
                }
                imageView = (BitmapZoomView) findViewById(R.id.hotspot);
                imageView.setZoomInAnimation(true);
                imageView.setZoomOutAnimation(true);
                imageView.setBitmap(bitmap);
                imageView.showZoomControls(false);
                // The listener goes on the zoom view's first child, not on the zoom view itself.
                imageView.getChildAt(0).setOnTouchListener(touchListener);

            } 
            catch (Exception e) {
                // An ordinary exception, such as a missing asset file, only prints the trace and
                // keeps the screen open.
                e.printStackTrace();
            } 
            catch (OutOfMemoryError e) {
                // Running out of memory while decoding closes the screen.
                e.printStackTrace();
                finish();
            }
            catch (Throwable e) {
                // Any other error also closes the screen. This catch comes after the more specific
                // ones, so they are matched first.
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Finds the hot spot of the current touch position.
     */
    private SubFeatureAndPosition findHotSpot(int xPos, int yPos) {

        // Returns the first sub feature in array order whose first or second area contains the
        // image point, together with its index. Null entries are skipped, and null is returned
        // when no area contains the point.
        SubFeatureAndPosition subFeatureAndPosition = new SubFeatureAndPosition();

        for (int i = 0; i < subFeatures.length; i++) {
            SubFeature subFeature = subFeatures[i];

            if (subFeature != null) {

                Rect rect = subFeature.getArea();

                // Rect.contains treats the right and bottom edges as outside, so a point exactly
                // on them misses.
                if ((rect != null) && (rect.contains(xPos, yPos))) {
                    subFeatureAndPosition.subFeature = subFeature;
                    subFeatureAndPosition.position = i;
                    // Overlapping areas resolve to the lower index, and within one feature the
                    // first area is tested before the second.
                    return subFeatureAndPosition;
                }

                Rect rect2 = subFeature.getArea2();

                if ((rect2 != null) && (rect2.contains(xPos, yPos))) {
                    subFeatureAndPosition.subFeature = subFeature;
                    subFeatureAndPosition.position = i;
                    return subFeatureAndPosition;
                }
            }
        }

        // A null result makes the touch listener leave the event unconsumed.
        return null;
    }

    /**
     * This will launch the web view activity.
     */
    private void loadWebView(String uri, String newTitleText) {
		// The event has empty category and action strings. Its label joins the car name, category
		// name and row title with hyphens, for example "A-B-C".
		tracker_new.send(MapBuilder.createEvent("", "",
				carCNName + "-" + categoryCNname + "-" + newTitleText, null)
				.build());
        final Intent i = new Intent(HotSpotActivity.this, WebViewActivity.class);
        // The asset HTML prefix is added here, so callers pass the bare relative path.
        i.putExtra("uri", "file:///android_asset/html/" + uri);
        // carName is null when this screen was opened from a ".hotspot" URL, because those
        // launches do not pass it.
        i.putExtra("car", carName);
        i.putExtra("cncar", carCNName);
        i.putExtra("categoryCNname", categoryCNname);
        i.putExtra("title", newTitleText);
        startActivity(i);
    }

    private void loadVideo(String uri) {
		// The label holds the car and category names, a fixed text segment and the full video URL.
		tracker_new.send(MapBuilder.createEvent("", "",
				carCNName + "-" + categoryCNname + "-播放视频-" + uri, null)
				.build());
        // ACTION_VIEW with a video MIME type lets the system choose an installed player for the
        // URL.
        final Intent i = new Intent(Intent.ACTION_VIEW);
        Uri d = Uri.parse(uri);
        i.setDataAndType(d, "video/*");
        startActivity(i);
    }

    /**
     * Launch a hot spot activity that doesn't need to access via parent hotspot. Putting the details into the app
     * object map so it can be retrieved by the new activity.
     * 
     * @param details
     * @param newTitleText
     */
    private void loadHotSpot(Details details, String newTitleText) {
        // Logged with the same label format as loadWebView, before the details are stored.
        tracker_new.send(MapBuilder.createEvent("", "",
				carCNName + "-" + categoryCNname + "-" + newTitleText, null)
				.build());
        // Must be stored before startActivity because the child reads this entry in onCreate. The
        // child gets no hotspot extra, so it takes the branch that reads it.
        app.getMap().put("details", details);
        final Intent i = new Intent(HotSpotActivity.this, HotSpotActivity.class);
        i.putExtra("car", carName);
        i.putExtra("title", newTitleText);
        i.putExtra("cncar", carCNName);
        i.putExtra("categoryCNname", categoryCNname);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
        	// recycle frees this instance's image pixels. If decoding never produced a bitmap, the
        	// resulting NullPointerException is caught and printed.
        	bitmap.recycle();
        	bitmap = null;
            imageView = null;
            // System.gc is only a request to the runtime.
            System.gc();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Adapter building the list rows for the sub features.
     */
    private class HotSpotAdapter extends BaseAdapter {

        /** Remember our context so we can use it when constructing views. */
        private Context context;

        /**
         * Created once in the constructor and reused for each newly inflated row.
         */
        private LayoutInflater mInflater;

        /**
         * The array the activity passes in, so row positions equal subFeatures indexes.
         */
        private SubFeature[] data;

        /**
         * Constructor.
         * 
         * @param context
         */
          public HotSpotAdapter(final Context context, final SubFeature[] values) {
            this.context = context;
            this.data = values;
            mInflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            // One row per element of the array.
            return data.length;
        }

        public Object getItem(int position) {
            // Returns the position itself, not the sub feature. The click handlers index
            // subFeatures directly instead.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, and a recycled row keeps whatever the previous row set. That is why
         * every branch below sets the visibility of the number, arrow and text views.
         */
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            View localconvertView = convertView;

            HotSpotViewHolder hotSpotViewHolder = null;

            // A new row is inflated without a parent, and its three views are cached in a holder
            // tag so recycled rows skip findViewById.
            if (localconvertView == null) {

                localconvertView = mInflater.inflate(R.layout.hotspot_list_row, null);

                hotSpotViewHolder = new HotSpotViewHolder();

                hotSpotViewHolder.number = (ImageView) localconvertView.findViewById(R.id.number);

                hotSpotViewHolder.arrow = (ImageView) localconvertView.findViewById(R.id.arrow);

                hotSpotViewHolder.text = (TextView) localconvertView.findViewById(R.id.text);

                localconvertView.setTag(hotSpotViewHolder);

            } else {
                hotSpotViewHolder = (HotSpotViewHolder) localconvertView.getTag();
            }

            // Ten is passed through convertDptoPx, and the truncated result is used as the margin
            // on all four sides of the number icon.
            float pxPadding = Utilities.convertDptoPx(context, 10);

            // A missing drawable or a null description throws inside this block. The error is
            // logged and the row is returned as far as it was set up.
            try {

                int padding = (int) pxPadding;

                // A non-zero item id marks a numbered area. The row shows the matching number
                // icon, whose image changes with the row state.
                if (data[position].getItemId() != 0) {

                    // Use an image that is transparent in the digit and the number in the background, so that it
                    // matches with the background. (IDLE)
                    int idleId = getResources().getIdentifier("num" + data[position].getItemId() + "_idle",
                            "drawable", "com.brirazo");

                    // getIdentifier returns 0 when the named drawable does not exist, and
                    // getDrawable(0) then throws Resources.NotFoundException, which the catch
                    // logs.
                    Drawable idleDrawable = getResources().getDrawable(idleId);

                    // Use an image that is transparent in the digit and the number in the background, so that it
                    // matches with the background. (LIST)
                    int listId = getResources().getIdentifier("num" + data[position].getItemId() + "_list", "drawable",
                            "com.brirazo");

                    Drawable listDrawable = getResources().getDrawable(listId);

                    /*
                     * Use StateListDrawable which is a Drawable object. It holds references to multiple images and
                     * changes the image displayed for the widget based on the widget's state.
                     */
                    StateListDrawable d = new StateListDrawable();

                    // The first state: when the button is not selected, not in focus and not pressed.
                    d.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_pressed,
                            -android.R.attr.state_selected }, idleDrawable);

                    // The second state: when the button is in focus, not selected and not pressed.
                    d.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_pressed,
                            -android.R.attr.state_selected }, listDrawable);

                    // The third state: when the button is pressed, not in focus and not selected.
                    d.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_pressed,
                            -android.R.attr.state_selected }, listDrawable);

                    // The fourth state: when the button is selected, not in focus and not pressed.
                    d.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_pressed,
                            android.R.attr.state_selected }, listDrawable);

                    // The state list uses the first entry whose conditions all match. It shows the
                    // idle image when the row is neither focused, pressed nor selected, and the
                    // list image when exactly one of those holds.
                    hotSpotViewHolder.number.setImageDrawable(d);

                    String textTitle = data[position].getDescription();

                    hotSpotViewHolder.text.setVisibility(View.VISIBLE);
                    hotSpotViewHolder.number.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utilities.convertDptoPx(
                            context, 20), (int) Utilities.convertDptoPx(context, 20));

                    // The icon is a fixed square, 20 passed through convertDptoPx on each side,
                    // with the same margin all round.
                    params.setMargins(padding, padding, padding, padding);

                    hotSpotViewHolder.number.setLayoutParams(params);

                    // Rows without a URL, or with "details", carry no link, so the arrow is hidden
                    // but keeps its space.
                    if (data[position].getUrl() == null) {

                        hotSpotViewHolder.arrow.setVisibility(View.INVISIBLE);

                        // A description is parsed as HTML only when it contains "<strong>" or
                        // "<font color"; any other markup is shown as literal text.
                        if (!textTitle.contains("<strong>") && !textTitle.contains("<font color")) {
                            hotSpotViewHolder.text.setText(textTitle);
                        } else {
                            hotSpotViewHolder.text.setText(Html.fromHtml(textTitle));
                        }

                    } else if (data[position].getUrl().equals("details")) {

                        hotSpotViewHolder.arrow.setVisibility(View.INVISIBLE);

                        if (!textTitle.contains("<strong>") && !textTitle.contains("<font color")) {
                            hotSpotViewHolder.text.setText(textTitle);
                        } else {
                            hotSpotViewHolder.text.setText(Html.fromHtml(textTitle));
                        }

                    } else {

                        // Linked rows show a clickable arrow with its own click handler, separate
                        // from the list item click.
                        hotSpotViewHolder.arrow.setImageResource(R.drawable.arrow_states);
                        hotSpotViewHolder.arrow.setPadding(0, 0, 0, 0);
                        hotSpotViewHolder.arrow.setVisibility(View.VISIBLE);

                        // if description is > 40, cut it at the first line break
                        hotSpotViewHolder.arrow.setClickable(true);
                        String textDescription = textTitle;
                        // Only descriptions longer than 40 characters are cut, at the first
                        // newline. Example: a 50-character text whose first newline is at index 12
                        // shows its first 12 characters; one without a newline is shown whole.
                        // These rows are always set as plain text.
                        if (textDescription.length() > 40) {
                            int index = textDescription.indexOf("\n");
                            Log.d("LANDROVER", "index: " + index);
                            if (index != -1) {
                                textDescription = textDescription.substring(0, index);
                            }
                        }
                        hotSpotViewHolder.text.setText(textDescription);

                        // bind link and title in "final"
                        final String link = data[position].getUrl();
                        // Captured as final locals so the click handler below keeps this
                        // position's link and title.
                        final String titleText = data[position].getDescription();
                        hotSpotViewHolder.arrow.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                // Same handling as a list click on a feature without an area: a
                                // video, a nested hotspot screen or a web page, while "details"
                                // does nothing.
                                if (link.indexOf(".mp4") != -1) {

                                    String url = link;
                                    String urlWithPrefix = "";
                                    
                                    if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
                                    	urlWithPrefix = url.replace("file:///android_asset/html/", "");
                                    }
                                    else       	
                                    	urlWithPrefix = "http://videos.example/" + url.replace("file:///android_asset/html/", "");
                                    
                                    loadVideo(urlWithPrefix);

                                } else if (link.indexOf(".hotspot") != -1) {

                                    final Intent i = new Intent(HotSpotActivity.this, HotSpotActivity.class);
                                    i.putExtra("hotspot", link);
                                    i.putExtra("cncar", carCNName);
                                    i.putExtra("categoryCNname", categoryCNname);
                                    startActivity(i);
                                } else if (!link.equals("details")) {

                                    loadWebView(link, titleText);

                                }
                            }
                        });

                    }

                } else {

                    // The item id is already 0 in this branch, so only the URL matters here.
                    if ((data[position].getItemId() == 0) && (data[position].getUrl() != null)) {

                        // A video row with id 0 puts a watch-video image in the icon slot, sized
                        // 120 by 30 through convertDptoPx. It hides the text, so the row shows
                        // only that image.
                        if (data[position].getUrl().indexOf(".mp4") != -1) {

                            hotSpotViewHolder.arrow.setVisibility(View.GONE);
                            hotSpotViewHolder.number.setVisibility(View.VISIBLE);
                            hotSpotViewHolder.number.setImageResource(R.drawable.btn_watch_video_txt);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utilities
                                    .convertDptoPx(context, 120), (int) Utilities.convertDptoPx(context, 30));

                            params.setMargins(padding, padding, padding, padding);

                            hotSpotViewHolder.number.setLayoutParams(params);

                            hotSpotViewHolder.text.setVisibility(View.GONE);

                        } else if (data[position].getUrl().equals("details")) {

                            // "details" rows keep an invisible 20-by-20 icon slot so their text
                            // lines up with the numbered rows.
                            hotSpotViewHolder.arrow.setVisibility(View.INVISIBLE);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utilities
                                    .convertDptoPx(context, 20), (int) Utilities.convertDptoPx(context, 20));

                            params.setMargins(padding, padding, padding, padding);

                            hotSpotViewHolder.number.setLayoutParams(params);
                            hotSpotViewHolder.number.setVisibility(View.INVISIBLE);

                            if (!data[position].getDescription().contains("<strong>")
                                    && !data[position].getDescription().contains("<font color")) {
                                hotSpotViewHolder.text.setText(data[position].getDescription());
                            } else {
                                hotSpotViewHolder.text.setText(Html.fromHtml(data[position].getDescription()));
                            }

                            hotSpotViewHolder.text.setVisibility(View.VISIBLE);

                        } else {

                            // Other linked rows show a non-clickable arrow, so a tap anywhere on
                            // the row reaches the list item click handler, which follows the URL.
                            hotSpotViewHolder.arrow.setImageResource(R.drawable.arrow);
                            hotSpotViewHolder.arrow.setPadding(0, 0, 8, 0);
                            hotSpotViewHolder.arrow.setVisibility(View.VISIBLE);
                            hotSpotViewHolder.arrow.setClickable(false);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utilities
                                    .convertDptoPx(context, 20), (int) Utilities.convertDptoPx(context, 20));

                            params.setMargins(padding, padding, padding, padding);

                            hotSpotViewHolder.number.setLayoutParams(params);
                            hotSpotViewHolder.number.setVisibility(View.INVISIBLE);

                            String textDescription = data[position].getDescription();
                            // The same HTML test as above, with the branches swapped.
                            if (textDescription.contains("<strong>")
                                    || data[position].getDescription().contains("<font color")) {
                                hotSpotViewHolder.text.setText(Html.fromHtml(textDescription));
                            } else {
                                hotSpotViewHolder.text.setText(textDescription);
                            }

                            hotSpotViewHolder.text.setVisibility(View.VISIBLE);

                        }

                    } else {

                        // Rows with neither an item id nor a URL are plain text entries. Their
                        // icon and arrow are hidden but still take space.
                        if (data[position].getDescription().contains("<strong>")
                                || data[position].getDescription().contains("<font color")) {
                            hotSpotViewHolder.text.setText(Html.fromHtml(data[position].getDescription()));
                        } else {
                            hotSpotViewHolder.text.setText(data[position].getDescription());
                        }

                        hotSpotViewHolder.text.setVisibility(View.VISIBLE);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utilities
                                .convertDptoPx(context, 20), (int) Utilities.convertDptoPx(context, 20));

                        params.setMargins(padding, padding, padding, padding);

                        hotSpotViewHolder.number.setLayoutParams(params);
                        hotSpotViewHolder.number.setVisibility(View.INVISIBLE);
                        hotSpotViewHolder.arrow.setVisibility(View.INVISIBLE);

                    }
                }

            } catch (Exception e) {
                Log.e("LANDROVER", "Failure to get drawable id and set list row view. ", e);
            }

            // The row is returned even when the block above failed part way through.
            return localconvertView;
        }
    }
}
