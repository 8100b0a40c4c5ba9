package com.zentara.main0015.model;

import java.util.ArrayList;

/**
 * A category of the search screen with the subcategories listed under it.
 */
public class Category {
    private String Category;
    private ArrayList<SubCategory> StoreItems;

    public Category(String Category) {
        this.Category = Category;
    }

    public String getCategory() {
        return Category;
    }

    public ArrayList<SubCategory> getStoreItems() {
        return StoreItems;
    }

    public void setStoreItems(ArrayList<SubCategory> StoreItems) {
        this.StoreItems = StoreItems;
    }
}
