package com.zentara.main0015.model;

/**
 * A subcategory row of the search screen; its ID opens the results screen.
 */
public class SubCategory {
    private String SubCategoryID;
    private String SubCategory;

    public SubCategory(String SubCategoryID, String SubCategory) {
        this.SubCategoryID = SubCategoryID;
        this.SubCategory = SubCategory;
    }

    public String getSubCategoryID() {
        return SubCategoryID;
    }

    public String getSubCategory() {
        return SubCategory;
    }
}
