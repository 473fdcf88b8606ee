/*
 * Drives the app's screens end to end under Robolectric: the splash clip and its hand-off, the
 * main screen's car choice and saved car, the car and feature menus, web page link routing and the
 * help pages. Screens.next takes the intent a screen started, and Screens.open checks the class
 * that intent names before building that screen, as the system would. ShadowMediaPlayer stands in
 * for playback, and surface callbacks are fired by hand from the fake holder's list. The chosen
 * car passes between runs through the app's private shared preferences.
 */
package com.brirazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.brirazo.JJActivity;
import com.brirazo.LoadedData;
import com.brirazo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    /**
     * Prefix of the bundled HTML assets; every expected page and link in these tests is built on
     * it.
     */
    private static final String ASSET = "file:///android_asset/html/";

    @Test
    public void splashPlaysTheClipThenOpensTheMainScreen() {
        // Every media source reports a 1000 ms clip with no preparation delay, so the splash's
        // data source is accepted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<MediaPlayer>();
        // Keeps the player the splash created most recently; the second surface cycle below
        // depends on it being replaced.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(created));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        SurfaceView surface = splash.findViewById(R.id.surface);
        // Fires surfaceCreated on every registered callback; after that the splash has created its
        // player.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The platform posts the prepared event after prepare() returns; the shadow does not.
        shadowOf(player.get()).invokePreparedListener();
        // The clip is playing but the splash is not finishing yet, so it waits for the clip before
        // moving on.
        assertTrue(player.get().isPlaying());
        assertFalse(splash.isFinishing());

        // Leaving and coming back destroys the surface: its player is released and a new one plays.
        MediaPlayer first = player.get();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
            callback.surfaceCreated(surface.getHolder());
        }
        // The old player ends in END, the state release() leaves it in, while the reference now
        // holds the newly created player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        shadowOf(player.get()).invokePreparedListener();
        assertTrue(player.get().isPlaying());

        // Advancing the main looper by the clip's 1000 ms length lets what the splash scheduled
        // run, after which it has started the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Screens.open(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashClipThatCannotBeOpenedGoesOnToTheMainScreen() {
        // No media info for the clip: the player refuses the data source.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        SurfaceView surface = splash.findViewById(R.id.surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Even with a clip that cannot be opened, the splash must start the main screen and
        // finish.
        Screens.open(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void modelAndYearOpenTheCarMenuAndSaveTheCar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonRRS).performClick();
        // The RRS button asks for a year in an alert dialog; item 0 is the year that the title and
        // the saved value below show as 2013.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        CarMenuActivity menu = Screens.open(main, CarMenuActivity.class);
        assertEquals("揽胜运动版2013", ((TextView) menu.findViewById(R.id.title)).getText().toString());
        ListView list = menu.getListView();
        // This car's menu has six rows, one more than the car in the next test.
        assertEquals(6, list.getAdapter().getCount());

        shadowOf(list).performItemClick(3);
        Intent accessories = Screens.next(menu);
        // Row 3 opens the accessories page, an HTML asset named after the model code.
        assertEquals(ASSET + "taojian/RRS.html", accessories.getStringExtra("uri"));
        shadowOf(list).performItemClick(5);
        assertEquals(JJActivity.class.getName(), Screens.next(menu).getComponent().getClassName());
        shadowOf(list).performItemClick(1);
        // Row 1 opens the feature menu, passing its category by name in the "category" extra.
        assertEquals("OnTheRoad", Screens.open(menu, FeatureMenuActivity.class).getIntent().getStringExtra("category"));

        SharedPreferences saved = main.getSharedPreferences("Landrover", Context.MODE_PRIVATE);
        // The saved value may be written after the clicks return, so the test polls the
        // preferences for up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (saved.getString("car", null) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("Range Rover Sport 2013", saved.getString("car", null));
    }

    @Test
    public void savedCarOpensItsPageAtStartWithTheFiveEntryMenu() {
        // commit() writes synchronously, so the car is stored before MainActivity reads it during
        // setup().
        RuntimeEnvironment.getApplication().getSharedPreferences("Landrover", Context.MODE_PRIVATE).edit()
                .putString("car", "Land Rover LR2 2012").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With a car already saved, MainActivity starts that car's menu with no button press.
        CarMenuActivity menu = Screens.open(main, CarMenuActivity.class);
        assertEquals("Land Rover LR2 2012", menu.getIntent().getStringExtra("car"));
        ListView list = menu.getListView();
        // This car's menu has five rows, and its last row (index 4) opens JJActivity.
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).performItemClick(4);
        assertEquals(JJActivity.class.getName(), Screens.next(menu).getComponent().getClassName());

        // A model with no background image still gets its menu.
        Intent noBackground = new Intent(main, CarMenuActivity.class).putExtra("car", "Land Rover LR2 2010");
        menu = Robolectric.buildActivity(CarMenuActivity.class, noBackground).setup().get();
        assertEquals(5, menu.getListView().getAdapter().getCount());
    }

    /**
     * Builds a feature menu straight from the car and category extras, without going through a car
     * menu.
     */
    private static FeatureMenuActivity featureMenu(String car, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeatureMenuActivity.class)
                .putExtra("car", car).putExtra("category", category);
        return Robolectric.buildActivity(FeatureMenuActivity.class, intent).setup().get();
    }

    @Test
    public void featureTapOpensTheScreenForItsTemplateId() throws Exception {
        // The feature menu works from the loaded car data, so the test waits for the load before
        // building any menu.
        LoadedData.await();
        // Each category's first feature leads to a different screen class, chosen by that
        // feature's template id.
        String[][] cases = {{"GettingStarted", Template400Activity.class.getName()},
                {"OnTheRoad", HotSpotActivity.class.getName()}, {"Technology", WebViewActivity.class.getName()}};
        for (String[] c : cases) {
            FeatureMenuActivity menu = featureMenu("Range Rover 2012", c[0]);
            assertFalse(menu.isFinishing());
            shadowOf(menu.getListView()).performItemClick(0);
            assertEquals(c[1], Screens.next(menu).getComponent().getClassName());
        }

        // No such car in the data, or no category: a reload starts and the screen closes.
        assertTrue(featureMenu("Range Rover 2010", "Technology").isFinishing());
        assertTrue(featureMenu("Range Rover 2012", null).isFinishing());
    }

    @Test
    public void webPageRoutesItsLinks() {
        // Opens the page directly with the uri and title extras that other screens pass to it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("uri", ASSET + "bluetooth.html").putExtra("title", "蓝牙");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(ASSET + "bluetooth.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("蓝牙", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The WebView stays invisible until onPageFinished; then it is shown and the loading view
        // is set to GONE.
        assertEquals(View.INVISIBLE, web.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, ASSET + "bluetooth.html");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());

        // A .hotspot link is consumed and opens HotSpotActivity, with the full URL as the
        // "hotspot" extra.
        assertTrue(client.shouldOverrideUrlLoading(web, ASSET + "seats.hotspot"));
        Intent hotspot = Screens.next(page);
        assertEquals(HotSpotActivity.class.getName(), hotspot.getComponent().getClassName());
        assertEquals(ASSET + "seats.hotspot", hotspot.getStringExtra("hotspot"));

        // An .mp4 link is consumed too and becomes an ACTION_VIEW video intent for a remote
        // address ending in the same file name.
        assertTrue(client.shouldOverrideUrlLoading(web, ASSET + "bluetooth_pairing.mp4"));
        Screens.assertVideo(page, "http://cdn.example/bluetooth_pairing.mp4");

        // A plain HTML link returns false, yet the page still ends up loaded in this same WebView,
        // as the last loaded URL shows.
        assertFalse(client.shouldOverrideUrlLoading(web, ASSET + "audio.html"));
        assertEquals(ASSET + "audio.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        // With history to go back to, Back is consumed and becomes exactly one goBack on the
        // WebView, so the page stays open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void helpPagesOpenFromTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonJJ).performClick();
        RoadsideAssistanceActivity roadside = Screens.open(main, RoadsideAssistanceActivity.class);
        // The JJ button opens the roadside assistance screen, whose body text must include the
        // contact number.
        assertTrue(((TextView) roadside.findViewById(R.id.body)).getText().toString().contains("400-000-0000"));

        main.findViewById(R.id.termsAndCond).performClick();
        // The terms and privacy links both open pages with a bundled asset uri, while the retailer
        // link is checked by its title extra.
        assertEquals(ASSET + "TermAndCondition_2013.html", Screens.next(main).getStringExtra("uri"));
        main.findViewById(R.id.copyright_privacy).performClick();
        assertEquals(ASSET + "Privacy_2013.html", Screens.next(main).getStringExtra("uri"));
        main.findViewById(R.id.find_retailer).performClick();
        assertEquals("查找经销商", Screens.next(main).getStringExtra("title"));

        CopyrightPrivacyActivity privacy = Robolectric.buildActivity(CopyrightPrivacyActivity.class).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.body)).getText().toString().startsWith("LAND ROVER"));

        JJActivity centre = Robolectric.buildActivity(JJActivity.class).setup().get();
        Menu menu = new RoboMenu(centre);
        // onCreateOptionsMenu must return true, or the menu is not shown, and it must inflate the
        // settings item with its title.
        assertTrue(centre.onCreateOptionsMenu(menu));
        assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
        // The GZ button opens WebViewActivity with a remote uri instead of a bundled asset.
        centre.findViewById(R.id.buttonGZ).performClick();
        assertEquals("http://www.experience-cn.example/guangzhou.html",
                Screens.open(centre, WebViewActivity.class).getIntent().getStringExtra("uri"));
    }
}
