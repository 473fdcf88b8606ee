/*
 * Checks application start-up under Robolectric. The first test checks the manifest's application
 * class and its single launcher activity. The second reads the car and hotspot data that the
 * start-up load puts into the application's map, once LoadedData.await has seen the hotspots key.
 */
package com.brirazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brirazo.activity.SplashScreenActivity;
import com.brirazo.xml.data.CarData;
import com.brirazo.xml.data.HotSpots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestStartsTheApplicationClassAndTheSplashLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // The application object is built from the manifest, so this fails if the manifest names
        // another application class.
        assertTrue(app instanceof LandRoverApplication);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // setPackage limits the query to the app's own activities, and exactly one of them must
        // answer the launcher intent.
        assertEquals(1, found.size());
        assertEquals(SplashScreenActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void startLoadsCarsAndHotspotsFromTheAssets() throws Exception {
        LandRoverApplication app = LoadedData.await();

        List<String> names = new ArrayList<String>();
        // The cast fails unless the "cars" entry is a CarData array, and every car must have
        // exactly three categories.
        for (CarData car : (CarData[]) app.getMap().get("cars")) {
            names.add(car.getCarName());
            assertEquals(3, car.getCategories().size());
        }
        for (String model : new String[] {"Range Rover", "Range Rover Sport", "Range Rover Evoque",
                "Land Rover LR4", "Land Rover LR2"}) {
            // Each of the five models must appear for both 2013 and 2012; containsAll still allows
            // further cars in the list.
            assertTrue(names.containsAll(Arrays.asList(model + " 2013", model + " 2012")));
        }

        List<HotSpots> hotspots = (List<HotSpots>) app.getMap().get("hotspots");
        // The first hotspot in the list is keyed by its asset file name and must carry nested sub
        // features.
        assertEquals("seats.hotspot", hotspots.get(0).getKey());
        assertNotNull(hotspots.get(0).getFeature().getDetails().getSubFeatures());
    }
}
