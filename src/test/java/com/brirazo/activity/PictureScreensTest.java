/*
 * Checks the template-400 and hotspot screens by drawing their BitmapZoomView into a bitmap and
 * reading pixel colours at image coordinates. Each test opens its screen from the first row of a
 * feature menu for one car, after the start-up data has loaded. Image points become view points
 * through the view's own convertTouchPointToImagePoint, so the checks hold however the image is
 * scaled or scrolled. Taps and row clicks are always followed by settle, so no pixel is read while
 * a zoom is still moving.
 */
package com.brirazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.brirazo.LoadedData;
import com.brirazo.R;
import com.brirazo.view.BitmapZoomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The template 400 and hotspot screens, opened from the feature menu. Native graphics draw the
 * zoom view, so the tests read the colours it shows: the overlay placeholder is orange.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureScreensTest {

    private static final String ASSET = "file:///android_asset/html/";
    /**
     * Colour of the overlay drawn over a selected area; DASHBOARD is the base image's colour at
     * points away from any overlay.
     */
    private static final int FOCUS = 0xFFFF8C00;
    private static final int DASHBOARD = 0xFFD8D8D8;

    /**
     * Opens row 0 of the given category for the 2013 car, then follows the started intent, failing
     * if it names another screen class.
     */
    private static <T extends Activity> T fromFeatureMenu(String category, Class<T> screen) throws Exception {
        LoadedData.await();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeatureMenuActivity.class)
                .putExtra("car", "Range Rover 2013").putExtra("category", category);
        FeatureMenuActivity menu = Robolectric.buildActivity(FeatureMenuActivity.class, intent).setup().get();
        shadowOf(menu.getListView()).performItemClick(0);
        return Screens.open(menu, screen);
    }

    /** Lets the zoom animation threads finish and runs the steps they posted. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Joins every live thread whose class name ends in AnimationThread, all against one
        // ten-second deadline; the floor of 1 matters because join(0) would wait forever.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("AnimationThread")) {
                thread.join(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        // Then runs the work those threads posted to the main looper, which only happens when the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view point that shows image point (x, y), from the view's own touch conversion. */
    private static PointF viewPoint(BitmapZoomView zoom, float x, float y) {
        // Treats the view's conversion as linear: two samples 100 px apart give the offset and the
        // image distance per 100 view pixels, and the mapping is inverted. For example, origin
        // (50, 0) and step (150, 100) put image point (100, 50) at view point (50, 50).
        PointF origin = zoom.convertTouchPointToImagePoint(0, 0);
        PointF step = zoom.convertTouchPointToImagePoint(100, 100);
        return new PointF((x - origin.x) * 100 / (step.x - origin.x), (y - origin.y) * 100 / (step.y - origin.y));
    }

    private static int shown(BitmapZoomView zoom, float x, float y) {
        // Draws the whole view into a fresh bitmap, so the colour read is what the view renders,
        // overlay included.
        Bitmap shot = Bitmap.createBitmap(zoom.getWidth(), zoom.getHeight(), Bitmap.Config.ARGB_8888);
        zoom.draw(new Canvas(shot));
        PointF p = viewPoint(zoom, x, y);
        // The view point is cut to whole pixels and must fall inside the view, or getPixel throws.
        return shot.getPixel((int) p.x, (int) p.y);
    }

    private static void touch(BitmapZoomView zoom, float x, float y) throws InterruptedException {
        PointF p = viewPoint(zoom, x, y);
        if (p.y >= zoom.getHeight()) {
            // The second area of the same feature, when the first is scrolled out of view.
            p = viewPoint(zoom, x, y + 170);
        }
        // The ACTION_UP goes to child 0, the inner scroll view, which must report it handled;
        // settle then lets any resulting zoom finish.
        assertTrue(zoom.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0)));
        settle();
    }

    @Test
    public void template400ShowsItsImageAndPageAndRoutesLinks() throws Exception {
        Template400Activity page = fromFeatureMenu("GettingStarted", Template400Activity.class);
        assertEquals("舒适座椅", ((TextView) page.findViewById(R.id.title)).getText().toString());
        BitmapZoomView image = page.findViewById(R.id.static_image);
        // A point on the static image is checked by colour to show that the feature's image was
        // loaded and drawn.
        assertEquals(0xFFE8E0C8, shown(image, 200, 125));

        WebView web = page.findViewById(R.id.webview);
        // The page loads the feature's HTML asset and is made visible once onPageFinished runs.
        assertEquals(ASSET + "comfort.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, ASSET + "comfort.html");
        assertEquals(View.VISIBLE, web.getVisibility());

        // Unlike on the plain web page, an HTML asset link here is consumed and opened in a new
        // WebViewActivity.
        assertTrue(client.shouldOverrideUrlLoading(web, ASSET + "audio.html"));
        assertEquals(ASSET + "audio.html", Screens.open(page, WebViewActivity.class).getIntent().getStringExtra("uri"));
        assertTrue(client.shouldOverrideUrlLoading(web, ASSET + "seat_adjust.mp4"));
        Screens.assertVideo(page, "http://cdn.example/seat_adjust.mp4");
        // A bare "details" link is consumed and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "details"));
        assertNull(Screens.next(page));
        // An external http link opens a new screen with that address as its uri.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.com/news.html"));
        assertEquals("http://www.example.com/news.html", Screens.next(page).getStringExtra("uri"));

        // Opened without a title, the page still takes the title of the page it loads.
        Intent noTitle = new Intent(page.getIntent()).putExtra("title", (String) null);
        Template400Activity untitled = Robolectric.buildActivity(Template400Activity.class, noTitle).setup().get();
        WebView untitledWeb = untitled.findViewById(R.id.webview);
        shadowOf(untitledWeb).getWebViewClient().onPageFinished(untitledWeb, ASSET + "comfort.html");
        // The title shown is the first 24 characters of the finished page's URL followed by three
        // dots.
        assertEquals("file:///android_asset/ht...", ((TextView) untitled.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void hotspotRowTapsOverlayTheAreaThenArea2() throws Exception {
        HotSpotActivity hotspot = fromFeatureMenu("OnTheRoad", HotSpotActivity.class);
        assertEquals("仪表盘", ((TextView) hotspot.findViewById(R.id.title)).getText().toString());
        ListView list = hotspot.getListView();
        // Eight rows: rows 0 and 1 are areas on the image, and rows 2 to 7 are the links checked
        // in the last test.
        assertEquals(8, list.getAdapter().getCount());
        BitmapZoomView image = hotspot.findViewById(R.id.hotspot);
        // Before any selection, the first area's point shows the base image, not the overlay.
        assertEquals(DASHBOARD, shown(image, 70, 40));

        shadowOf(list).performItemClick(0);
        settle();
        assertEquals(FOCUS, shown(image, 70, 40));

        // Row 1 moves the overlay to its own area and clears row 0's; selecting row 1 again moves
        // the overlay to its second area, 170 image pixels lower.
        shadowOf(list).performItemClick(1);
        settle();
        assertEquals(FOCUS, shown(image, 165, 45));
        assertEquals(DASHBOARD, shown(image, 70, 40));
        shadowOf(list).performItemClick(1);
        settle();
        assertEquals(FOCUS, shown(image, 165, 215));
    }

    @Test
    public void hotspotTouchesShowAreaTwiceThenArea2Twice() throws Exception {
        HotSpotActivity hotspot = fromFeatureMenu("OnTheRoad", HotSpotActivity.class);
        BitmapZoomView image = hotspot.findViewById(R.id.hotspot);

        // Expected overlay y for each touch at the same point: the first area twice, the second
        // twice, then back to the first.
        int[] shownY = {45, 45, 215, 215, 45};
        for (int y : shownY) {
            touch(image, 165, 45);
            assertEquals("overlay at y " + y, FOCUS, shown(image, 165, y));
        }
    }

    @Test
    public void aNestedHotspotKeepsItsImageWhenItsParentCloses() throws Exception {
        // The same intent is rebuilt under a controller of its own, so this parent can be
        // destroyed while its child screen stays.
        Intent first = fromFeatureMenu("OnTheRoad", HotSpotActivity.class).getIntent();
        ActivityController<HotSpotActivity> parent = Robolectric.buildActivity(HotSpotActivity.class, first).setup();
        shadowOf(parent.get().getListView()).performItemClick(2);
        BitmapZoomView image = Screens.open(parent.get(), HotSpotActivity.class).findViewById(R.id.hotspot);
        // Row 2 opens the nested hotspot; its colour at (10, 10) is recorded before the parent is
        // destroyed and must match after.
        int seats = shown(image, 10, 10);

        parent.destroy();
        assertEquals(seats, shown(image, 10, 10));
    }

    @Test
    public void hotspotLinkRowsOpenPagesVideosAndHotspots() throws Exception {
        HotSpotActivity hotspot = fromFeatureMenu("OnTheRoad", HotSpotActivity.class);
        ListView list = hotspot.getListView();

        shadowOf(list).performItemClick(2);
        HotSpotActivity group = Screens.open(hotspot, HotSpotActivity.class);
        assertEquals("座椅调节", ((TextView) group.findViewById(R.id.title)).getText().toString());
        // The nested group screen lists the single sub feature of its hotspot.
        assertEquals(1, group.getListView().getAdapter().getCount());

        shadowOf(list).performItemClick(3);
        Intent audio = Screens.next(hotspot);
        assertEquals(ASSET + "audio.html", audio.getStringExtra("uri"));
        assertEquals("音响系统", audio.getStringExtra("title"));
        // The row's arrow view opens the same page as tapping the row itself.
        list.getAdapter().getView(3, null, list).findViewById(R.id.arrow).performClick();
        assertEquals(ASSET + "audio.html", Screens.next(hotspot).getStringExtra("uri"));

        shadowOf(list).performItemClick(4);
        Screens.assertVideo(hotspot, "http://videos.example/intro.mp4");

        shadowOf(list).performItemClick(5);
        // Row 5 opens another HotSpotActivity, for a linked hotspot with two rows.
        HotSpotActivity linked = Screens.open(hotspot, HotSpotActivity.class);
        assertEquals("座椅详解", ((TextView) linked.findViewById(R.id.title)).getText().toString());
        assertEquals(2, linked.getListView().getAdapter().getCount());

        shadowOf(list).performItemClick(6);
        shadowOf(list).performItemClick(7);
        // getNextStartedActivity removes each intent it returns, so null here means neither row 6
        // nor row 7 started anything.
        assertNull(Screens.next(hotspot));
    }
}
