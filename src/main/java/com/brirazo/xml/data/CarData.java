/*
 * Holds one car's name, background image and its categories in the order they were added. The
 * parser appends one category for each array key of the car's dict.
 */
package com.brirazo.xml.data;

import java.util.ArrayList;
import java.util.List;

public class CarData {
    private String carName;
    private String backgroundImage;
    private List<Category> categories;

    public CarData(String name, String background) {
        categories = new ArrayList<Category>();
        carName = name;
        backgroundImage = background;
    }

    public String getCarName() {
        return carName;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void addCategory(Category category) {
        categories.add(category);
    }

    public List<Category> getCategories() {
        // Returns the field itself, so changes made by the caller change this car's categories.
        return categories;
    }
}
