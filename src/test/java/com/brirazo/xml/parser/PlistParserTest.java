/*
 * Feeds small plist documents built from strings to PlistParser.parse and parseHotSpots, then
 * checks the CarData, Details, SubFeature and HotSpots objects they return. The helpers wrap a
 * body in the plist header, and car builds one car whose single OnTheRoad feature holds the given
 * SubFeatures dict, so each test varies only that part. The cases cover how sub features are
 * ordered by key, how area rectangles are halved, areas that cannot be read, nested hotspot dicts
 * and the hotspot list format.
 */
package com.brirazo.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import com.brirazo.xml.data.CarData;
import com.brirazo.xml.data.Details;
import com.brirazo.xml.data.HotSpots;
import com.brirazo.xml.data.SubFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlistParserTest {

    /**
     * Wraps the body in the XML declaration and plist root and returns it as UTF-8 bytes, the
     * input both parse methods read.
     */
    private static InputStream plist(String body) {
        return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">"
                + body + "</plist>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One SubFeatures entry: the key that sets its order, then the entry's own dict.
     */
    private static String sub(String key, String entries) {
        return "<key>" + key + "</key><dict>" + entries + "</dict>";
    }

    /**
     * A one-car array whose single OnTheRoad feature, template 401, takes the given entries as its
     * SubFeatures dict.
     */
    private static String car(String subFeatures) {
        return "<array><dict><key>CarName</key><string>Car 2013</string>"
                + "<key>BackgroundImage</key><string>bg</string>"
                + "<key>OnTheRoad</key><array><dict><key>Name</key><string>Panel</string>"
                + "<key>Details</key><dict><key>TemplateID</key><integer>401</integer>"
                + "<key>HotSpotImage</key><string>panel.png</string>"
                + "<key>SubFeatures</key><dict>" + subFeatures + "</dict></dict></dict></array>"
                + "</dict></array>";
    }

    /**
     * Parses the whole car and checks its outer levels, so each test only has to inspect the
     * SubFeature array.
     */
    private static SubFeature[] parseSubFeatures(String subFeatures) throws Exception {
        CarData[] cars = PlistParser.parse(plist(car(subFeatures)));
        assertEquals(1, cars.length);
        assertEquals("Car 2013", cars[0].getCarName());
        assertEquals("OnTheRoad", cars[0].getCategories().get(0).getName());
        return cars[0].getCategories().get(0).getFeatures().get(0).getDetails().getSubFeatures();
    }

    @Test
    public void subFeaturesAreSortedByNumberAndTheirAreasScaledByHalf() throws Exception {
        SubFeature[] subs = parseSubFeatures(
                sub("10", "<key>item_id</key><integer>10</integer><key>area</key><string>x{{101, 40}, {30, 21}}x</string>"
                        + "<key>area2</key><string>{{-4, 0},{8,2}}</string>")
                + sub("2", "<key>item_id</key><integer>2</integer><key>area</key><string>{{1, 2}}</string>"
                        + "<key>subfeature_URL</key><string>page.html</string>")
                + sub("1", "<key>item_id</key><integer>1</integer><key>description</key><string>Plain</string>"));

        // Entries given with keys 10, 2, 1 come out as 1, 2, 10, so keys are sorted as numbers; as
        // strings, "10" would come before "2".
        assertEquals(3, subs.length);
        assertEquals(1, subs[0].getItemId());
        assertEquals(2, subs[1].getItemId());
        assertEquals(10, subs[2].getItemId());

        // Each {{x, y}, {w, h}} string is halved and rounded: {{101, 40}, {30, 21}} gives left 51
        // (50.5), top 20, right 66 (65.5) and bottom 31 (30.5). Text around the braces is ignored.
        assertEquals(new Rect(51, 20, 66, 31), subs[2].getArea());
        // The second area follows the same rule, and spaces after commas are optional: {{-4,
        // 0},{8,2}} gives left -2, top 0, right (-4 + 8) / 2 = 2 and bottom 1.
        assertEquals(new Rect(-2, 0, 2, 1), subs[2].getArea2());
        // An area string that does not match leaves the area null; the entry keeps its link.
        assertNull(subs[1].getArea());
        assertEquals("page.html", subs[1].getUrl());
        // When an entry has none of these keys, its area, second area and url are all null.
        assertNull(subs[0].getArea());
        assertNull(subs[0].getArea2());
        assertNull(subs[0].getUrl());
    }

    @Test
    public void aHotspotDictBecomesAGroupEntryWithNestedDetails() throws Exception {
        SubFeature[] subs = parseSubFeatures(sub("1", "<key>item_id</key><integer>7</integer>"
                + "<key>area</key><string>{{10, 10}, {10, 10}}</string><key>description</key><string>Seats</string>"
                + "<key>hotspot</key><dict><key>TemplateID</key><integer>401</integer>"
                + "<key>HotSpotImage</key><string>seats.png</string><key>SubFeatures</key><dict>"
                + sub("2", "<key>item_id</key><integer>5</integer><key>area</key><string>{{200, 100}, {40, 20}}</string>")
                + sub("1", "<key>item_id</key><integer>4</integer>")
                + "</dict></dict>")
                // A hotspot dict without sub features leaves a plain entry; values in an array are skipped.
                + sub("2", "<key>item_id</key><integer>8</integer><key>description</key><string>Mirrors</string>"
                + "<key>hotspot</key><dict><key>HotSpotImage</key><string>mirrors.png</string></dict>"
                + "<key>tags</key><array><string>door</string><integer>2</integer></array>"));

        SubFeature group = subs[0];
        // The group entry has item id 0, no area and an empty url, even though its dict held
        // item_id 7 and an area.
        assertEquals(0, group.getItemId());
        assertNull(group.getArea());
        assertEquals("", group.getUrl());
        assertEquals("Seats", group.getDescription());
        Details nested = group.getDetails();
        assertEquals(401, nested.getTemplateId());
        assertEquals("seats.png", nested.getHotSpotImage());
        // The nested entries are also sorted by key: key 1 (item 4) comes first, and key 2's area
        // {{200, 100}, {40, 20}} halves to (100, 50, 120, 60).
        assertEquals(4, nested.getSubFeatures()[0].getItemId());
        assertEquals(new Rect(100, 50, 120, 60), nested.getSubFeatures()[1].getArea());

        assertEquals(8, subs[1].getItemId());
        assertEquals("Mirrors", subs[1].getDescription());
        // Without SubFeatures, the hotspot dict adds no Details, and the entry keeps its own item
        // id and description.
        assertNull(subs[1].getDetails());
    }

    @Test
    public void hotspotPlistGivesOneEntryPerKeyAndNullForARootDict() throws Exception {
        String feature = "<dict><key>Name</key><string>Seats</string><key>Details</key><dict>"
                + "<key>TemplateID</key><integer>401</integer><key>HotSpotImage</key><string>seats.png</string>"
                + "<key>SubFeatures</key><dict>"
                + sub("1", "<key>item_id</key><integer>1</integer><key>area</key><string>{{100, 100}, {200, 120}}</string>")
                + "</dict></dict></dict>";
        List<HotSpots> hotspots = PlistParser.parseHotSpots(plist("<array><dict><key>seats.hotspot</key>" + feature
                + "</dict></array>"));

        // Each key in the root array's dict becomes one HotSpots, which holds that key and its
        // parsed feature.
        assertEquals(1, hotspots.size());
        assertEquals("seats.hotspot", hotspots.get(0).getKey());
        assertEquals("Seats", hotspots.get(0).getFeature().getName());
        Details details = hotspots.get(0).getFeature().getDetails();
        assertEquals("seats.png", details.getHotSpotImage());
        // Hotspot areas are halved as well: {{100, 100}, {200, 120}} gives left 50, top 50, right
        // 150 and bottom 110.
        assertEquals(new Rect(50, 50, 150, 110), details.getSubFeatures()[0].getArea());

        // A dict at the root instead of an array gives null, not an empty list.
        assertNull(PlistParser.parseHotSpots(plist("<dict><key>seats.hotspot</key>" + feature + "</dict>")));
    }
}
