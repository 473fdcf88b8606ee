/*
 * Turns plist XML into the app's model in two steps. A SAX pass builds a tree of XmlNode dicts and
 * XmlNodeArray lists, and a conversion pass walks that tree by fixed key names. parse maps each
 * top-level dict to a CarData whose array-valued keys become categories of features. parseHotSpots
 * maps each child dict of each top-level dict to a HotSpots entry. Both conversions read sub
 * feature dicts in numeric key order and turn each "{{x, y}, {w, h}}" area string into a Rect
 * scaled by hotSpotScaleFactor.
 */
package com.brirazo.xml.parser;

import android.graphics.Rect;
import android.util.Log;

import com.brirazo.xml.data.CarData;
import com.brirazo.xml.data.Category;
import com.brirazo.xml.data.Details;
import com.brirazo.xml.data.Feature;
import com.brirazo.xml.data.HotSpots;
import com.brirazo.xml.data.SubFeature;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class PlistParser {

    /**
     * Matches a rectangle written as {{x, y}, {w, h}}, with optionally negative integers and
     * optional spaces after the commas. Groups 1 to 4 are x, y, width and height. find() accepts
     * the first such match anywhere in the string.
     */
    private static Pattern areaPattern = Pattern.compile("\\{\\{(-?[0-9]+?), *(-?[0-9]+?)\\}, *\\{(-?[0-9]+?), *(-?[0-9]+?)\\}\\}");
    /**
     * Every parsed x, y, width and height is multiplied by this and rounded, so all areas come out
     * at half the size written in the plist.
     */
    private static float hotSpotScaleFactor = 0.5f;
    /**
     * Parses a car plist and converts each top-level dict to a CarData. The handler records roots
     * only when an array with no parent closes, so the document must have a top-level array of car
     * dicts.
     */
    public static CarData[] parse(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        PlistSaxHandler handler = new PlistSaxHandler();

        // Get a SAXParser from the SAXPArserFactory
        SAXParserFactory f = SAXParserFactory.newInstance();
        // The handler matches on localName, which SAX parsers fill in only when namespace
        // awareness is on.
        f.setNamespaceAware(true);
        SAXParser p = f.newSAXParser();

        // Parse the input
        p.parse(in, handler);

        // Convert rootnodes to model
        XmlNode[] parsed = handler.getRoots();
        CarData[] carData = convertNodesToModel(parsed);

        return carData;
    }
    
    /**
     * Runs the same SAX pass as parse, but converts the roots into a flat list of hotspots.
     * Returns null, after a debug log, when no top-level array closed and the handler left its
     * roots unset.
     */
    public static List<HotSpots> parseHotSpots(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        PlistSaxHandler handler = new PlistSaxHandler();

        // Get a SAXParser from the SAXPArserFactory
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setNamespaceAware(true);
        SAXParser p = f.newSAXParser();

        // Parse the input
        p.parse(in, handler);

        // Convert rootnodes to model
        XmlNode[] parsed = handler.getRoots();
        List<HotSpots> carData = null;
        if(parsed != null)
        {
        	carData = convertHotSpotNodesToModel(parsed);
        }
        else
        {
        	Log.d("LANDROVER","xml nodes are null");
        }
        return carData;
    }
    
    /**
     * Builds one HotSpots for each child dict of each root dict, keyed by that child's key. Child
     * keys come from a hash map, so their order in the output is not fixed. Each child needs a
     * Details dict; without one, detailsData is null and the getInt call throws. Only area is read
     * here; area2 and nested hotspot dicts are ignored.
     */
    public static List<HotSpots> convertHotSpotNodesToModel(XmlNode[] hotspotNodes)
    {
    	List<HotSpots> hotspots = new ArrayList<HotSpots>();
    	for (int i = 0; i < hotspotNodes.length; i++) 
        {
    		XmlNode mainNode = hotspotNodes[i];	//Hotspot
    		// Copied into a list so the keys can be read by index.
    		List<String> mainList=new ArrayList<String>(mainNode.getNodeKeysSet());
    		for(int j=0;j<mainList.size();j++)
    		{
    			String key = mainList.get(j);
    			XmlNode node = mainNode.getNode(key);	//FeatureName
    			// Get Feature name
    			String name = node.getString("Name");
    			XmlNode detailsData = node.getNode("Details");	//Details
                Details details = new Details(detailsData.getInt("TemplateID"), detailsData.getString("HotSpotImage"),
                        detailsData.getString("Image"), detailsData.getString("Html"));
                // Subfeatures
                XmlNode subFeaturesNode = detailsData.getNode("SubFeatures");
                // Without a SubFeatures dict, the Details keeps a null sub feature array.
                if (subFeaturesNode != null) {
                    int size = subFeaturesNode.getNodeSize();
                    // Sized from the child dict count, which equals the number of keys sorted
                    // below, so every slot gets filled.
                    SubFeature[] subFeatures = new SubFeature[size];
                    List<String> list = new ArrayList<String>(subFeaturesNode.getNodeKeysSet());
                    // Keys are compared as integers, so "10" sorts after "9" instead of after "1".
                    // A key that is not an integer throws NumberFormatException out of this
                    // method.
                    Collections.sort(list, new Comparator<String>() {
                        public int compare(String object1, String object2) {
                            return Integer.parseInt(object1) - Integer.parseInt(object2);
                        }
                    });
                    for (int j1 = 0; j1 < list.size(); j1++) {
                        String subFeatureKey = list.get(j1);
                        XmlNode subFeature = subFeaturesNode.getNode(subFeatureKey);

                        // get the area
                        Rect area = null;
                        String areaString = subFeature.getString("area");
                        if (areaString != null) {
                            try {
                            	// 解释行：{{位置x,位置y}，{宽,高}}
                                Matcher m = areaPattern.matcher(areaString);
                                // If nothing matches, group() throws IllegalStateException. That,
                                // and a number too large for an int, are caught below and leave
                                // area null.
                                m.find();
                                int x = Integer.parseInt(m.group(1));
                                int y = Integer.parseInt(m.group(2));
                                int w = Integer.parseInt(m.group(3));
                                int h = Integer.parseInt(m.group(4));
                                // Math.round on a float rounds half up, so 30.5 becomes 31 and
                                // -30.5 becomes -30.
                                x = Math.round(x*hotSpotScaleFactor);
                                y = Math.round(y*hotSpotScaleFactor);
                                w = Math.round(w*hotSpotScaleFactor);
                                h = Math.round(h*hotSpotScaleFactor);
                                // Rect takes left, top, right and bottom, so the scaled width and
                                // height are added to the scaled origin. For example "{{100, 40},
                                // {61, 30}}" gives x 50, y 20, w 31 and h 15, which is Rect(50,
                                // 20, 81, 35).
                                area = new Rect(x, y, x + w, y + h);
                            } catch (Exception e) {
                                // A bad area string only logs a warning; the sub feature is still
                                // created, with a null area.
                                System.out.println("WARN: " + areaString + " " + e.getMessage());
                            }
                        }
                        // A missing item_id reads as -1 from getInt, and a missing description or
                        // URL stays null.
                        subFeatures[j1] = new SubFeature(subFeature.getInt("item_id"), area, 
                                subFeature.getString("description"), subFeature.getString("subfeature_URL"));
                    }
                    details.setSubFeatures(subFeatures);
                }
                Feature feature = new Feature(name, details);
                HotSpots hotspot = new HotSpots(key,feature);
                hotspots.add(hotspot);
    		}
        }
    	return hotspots;
    }
    /**
     * Converts the root nodes to our model. We use a very strict order and
     * structure in our plist xml so we can exploit it's structure this way.
     * 
     * @param carNodes
     *            root nodes to convert
     * @return car data
     */
    public static CarData[] convertNodesToModel(XmlNode[] carNodes) {
        // One slot for each root, filled in root order; an empty root array gives an empty result.
        CarData[] carData = new CarData[carNodes.length];
        for (int i = 0; i < carNodes.length; i++) {
            XmlNode carNode = carNodes[i];

            // create car
            carData[i] = new CarData(carNode.getString("CarName"), carNode.getString("BackgroundImage"));

            // for each category
            Iterator<String> categories = carNode.getArrayKeysIterator();
            // Category keys come from the linked array map, so categories keep the order their
            // arrays appear in the car dict. The car's string, int and dict values never become
            // categories.
            while (categories.hasNext()) {
                String key = categories.next();

                // create category
                Category category = new Category(key);
                carData[i].addCategory(category);

                // for each feature in category
                XmlNode[] asArray = carNodes[i].getNodeArray(key).toArray();
                for (int k = 0; k < asArray.length; k++) {
                    XmlNode detailsData = asArray[k].getNode("Details");
                    // extract details (Template id, hotspot image, image, html)
                    Details details = new Details(detailsData.getInt("TemplateID"), detailsData
                            .getString("HotSpotImage"), detailsData.getString("Image"), detailsData.getString("Html"));
                    // The feature is added before its sub features are built; setSubFeatures later
                    // runs on the same Details object passed here.
                    Feature feature = new Feature(asArray[k].getString("Name"), details);
                    category.addFeature(feature);

                    // Subfeatures
                    XmlNode subFeaturesNode = detailsData.getNode("SubFeatures");
                    if (subFeaturesNode != null) {
                        // Sized from the dict count and filled in the sorted key order, as in
                        // convertHotSpotNodesToModel.
                        int size = subFeaturesNode.getNodeSize();
                        SubFeature[] subFeatures = new SubFeature[size];
                        List<String> list = new ArrayList<String>(subFeaturesNode.getNodeKeysSet());
                        // Numeric key order, so the array index matches the order of the keys'
                        // integer values.
                        Collections.sort(list, new Comparator<String>() {
                            public int compare(String object1, String object2) {
                                return Integer.parseInt(object1) - Integer.parseInt(object2);
                            }
                        });
                        for (int j = 0; j < list.size(); j++) {
                            String subFeatureKey = list.get(j);
                            XmlNode subFeature = subFeaturesNode.getNode(subFeatureKey);

                            // get the area
                            Rect area = null;
                            String areaString = subFeature.getString("area");
                            if (areaString != null) {
                                try {
                                    Matcher m = areaPattern.matcher(areaString);
                                    m.find();
                                    int x = Integer.parseInt(m.group(1));
                                    int y = Integer.parseInt(m.group(2));
                                    int w = Integer.parseInt(m.group(3));
                                    int h = Integer.parseInt(m.group(4));
                                    x = Math.round(x*hotSpotScaleFactor);
                                    y = Math.round(y*hotSpotScaleFactor);
                                    w = Math.round(w*hotSpotScaleFactor);
                                    h = Math.round(h*hotSpotScaleFactor);
                                    area = new Rect(x, y, x + w, y + h);
                                } catch (Exception e) {
                                    System.out.println("WARN: " + areaString + " " + e.getMessage());
                                }
                            }
                            // add spot area
                            String area2String = subFeature.getString("area2");
                            Rect area2 = null;
                            if (area2String != null) {
                                try {
                                    Matcher m = areaPattern.matcher(area2String);
                                    m.find();
                                    int x = Integer.parseInt(m.group(1));
                                    int y = Integer.parseInt(m.group(2));
                                    int w = Integer.parseInt(m.group(3));
                                    int h = Integer.parseInt(m.group(4));
                                    x = Math.round(x*hotSpotScaleFactor);
                                    y = Math.round(y*hotSpotScaleFactor);
                                    w = Math.round(w*hotSpotScaleFactor);
                                    h = Math.round(h*hotSpotScaleFactor);
                                    area2 = new Rect(x, y, x + w, y + h);
                                } catch (Exception e) {
                                    System.out.println("WARN: " + area2String + " " + e.getMessage());
                                }
                            }
                            // A sub feature that has a hotspot dict with sub features becomes a
                            // group entry. It keeps only its description, and its Details come
                            // from the hotspot dict. The area and area2 parsed above are dropped
                            // for it. Without nested sub features it stays a plain entry.
                            XmlNode hotSpotData = subFeature.getNode("hotspot");
                            // A hotspot dict without its own SubFeatures dict does not make a
                            // group, and the entry is then built as a plain one in the else
                            // branch.
                            XmlNode hotSpotSubFeaturesNode = hotSpotData == null ? null : hotSpotData.getNode("SubFeatures");
                            if(hotSpotSubFeaturesNode != null)
                            {
	                            /*
	                             * 获取hotspot中的内容
	                             */
	                            	// Sized from the dict count, and filled in sorted numeric key
	                            	// order like the outer level.
	                            	SubFeature[] temp_subFeatures = new SubFeature[hotSpotSubFeaturesNode.getNodeSize()];
	                            	List<String> temp_list = new ArrayList<String>(hotSpotSubFeaturesNode.getNodeKeysSet());
	                            	Collections.sort(temp_list, new Comparator<String>() 
	                            	{
	                            		public int compare(String object1, String object2) 
	                            		{
	                            			return Integer.parseInt(object1) - Integer.parseInt(object2);
	                            		}
	                            	});
		                            // Nested entries read only area, never area2 or a further
		                            // hotspot dict, so grouping goes one level deep.
		                            for (int tempj = 0; tempj < temp_list.size();tempj++) 
		                            {
	                                    String temp_subFeatureKey = temp_list.get(tempj);
	                                    XmlNode temp_subFeature = hotSpotSubFeaturesNode.getNode(temp_subFeatureKey);
	
	                                    // get the area
	                                    Rect temp_area = null;
	                                    String temp_areaString = temp_subFeature.getString("area");
	                                    if (temp_areaString != null) 
	                                    {
	                                        try 
		                                    {
	                                        	Matcher m = areaPattern.matcher(temp_areaString);
	                                            m.find();
	                                            int x = Integer.parseInt(m.group(1));
	                                            int y = Integer.parseInt(m.group(2));
	                                            int w = Integer.parseInt(m.group(3));
	                                            int h = Integer.parseInt(m.group(4));
	                                            x = Math.round(x*hotSpotScaleFactor);
	                                            y = Math.round(y*hotSpotScaleFactor);
	                                            w = Math.round(w*hotSpotScaleFactor);
	                                            h = Math.round(h*hotSpotScaleFactor);
	                                            temp_area = new Rect(x, y, x + w, y + h);
		                                    } 
		                                    catch (Exception e) 
		                                    {
		                                    	System.out.println("WARN: " + temp_areaString + " " + e.getMessage());
		                                    }
	                                    }
		                                // As at the outer level, a missing item_id becomes -1 and
		                                // a bad area leaves temp_area null.
		                                SubFeature temp_subfeature = new SubFeature(temp_subFeature.getInt("item_id"), temp_area,
		                                		temp_subFeature.getString("description"), temp_subFeature.getString("subfeature_URL"));
		                                temp_subFeatures[tempj] = temp_subfeature;
		                            }
	                                // The group entry gets id 0 and an empty URL from the
	                                // description-only constructor.
	                                subFeatures[j] = new SubFeature(subFeature.getString("description"));
	                                // Set subfeatures
 	                                Details tempDetails = new Details(hotSpotData.getInt("TemplateID"), hotSpotData.getString("HotSpotImage"),
 	                                		hotSpotData.getString("Image"), hotSpotData.getString("Html"));
 	                                tempDetails.setSubFeatures(temp_subFeatures);
 	                                // The nested Details takes its TemplateID, images and Html
 	                                // from the hotspot dict and carries the nested array.
 	                                subFeatures[j].setDetails(tempDetails);
                            }//if(hotSpotSubFeaturesNode != null)
                            // add the subfeature
                            else
                            {
                            	// Plain entry that keeps its item_id, scaled area, description and
                            	// URL.
                            	subFeatures[j] = new SubFeature(subFeature.getInt("item_id"), area, 
                                        subFeature.getString("description"), subFeature.getString("subfeature_URL"));
	                            // Set only when the key exists. If the key is there but failed to
	                            // parse, null is set, the same as the constructor's default.
	                            if (area2String != null) {
	                                subFeatures[j].setArea2(area2);
	                            }
                            }
                        }
                        // Runs once every slot is filled, after the feature was already added to
                        // its category.
                        details.setSubFeatures(subFeatures);
                    }
                }
            }
        }
        return carData;
    }
    
        
}
