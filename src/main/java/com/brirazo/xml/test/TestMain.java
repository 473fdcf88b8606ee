/*
 * Reads a property-list XML file of car data through PlistParser and prints it on standard output
 * as an indented tree. The parser returns an array of cars. Nested loops then walk each car's
 * categories, each category's features and each feature's details and sub-features, and tabs mark
 * the depth of each level.
 */
package com.brirazo.xml.test;

import com.brirazo.xml.data.CarData;
import com.brirazo.xml.data.Category;
import com.brirazo.xml.data.Details;
import com.brirazo.xml.data.Feature;
import com.brirazo.xml.data.SubFeature;
import com.brirazo.xml.parser.PlistParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class TestMain {

    public static void main(String[] args) throws Exception {

        // Main declares throws Exception, so a missing file or a parse failure ends the run with
        // that exception.
        InputStream in = new FileInputStream(new File("C:\\Users\\jdoe\\Desktop\\Cars.xml"));
        CarData[] carData = PlistParser.parse(in);

        for (int i = 0; i < carData.length; i++) {
            out("Name......." + carData[i].getCarName());
            out("BG IMG....." + carData[i].getBackgroundImage());
            List<Category> cats = carData[i].getCategories();

            for (Category category : cats) {
                // Category lines go straight to System.out rather than through out, with the same
                // effect.
                System.out.println("Category... " + category.getName());
                List<Feature> features = category.getFeatures();
                for (Feature feature : features) {
                    out("\tFeature......" + feature.getName());
                    // Every feature is expected to have details, because the next lines call
                    // methods on it without a null check.
                    Details details = feature.getDetails();
                    out("\t\t\tDetail Template ID......" + details.getTemplateId());
                    out("\t\t\tDetail HotSpot IMG......" + details.getHotSpotImage());
                    out("\t\t\tDetail HTML String......" + details.getHtml());

                    SubFeature[] subFeatures = details.getSubFeatures();
                    // A null sub-feature array is skipped. The category and feature lists are
                    // looped over without such a check.
                    if(subFeatures != null){
                        for (SubFeature subFeature : subFeatures) {
                            out("\t\t\t\tSub Description..." + subFeature.getDescription());
                            out("\t\t\t\tSub URL..........." + subFeature.getUrl());
                            out("\t\t\t\tSub Item ID......." + subFeature.getItemId());
                            out("\t\t\t\tSub Area.........." + subFeature.getArea());
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps println so that each call prints exactly one line.
     */
    private static void out(String s) {
        System.out.println(s);
    }
}
