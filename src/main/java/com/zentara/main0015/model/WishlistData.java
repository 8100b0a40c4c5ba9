package com.zentara.main0015.model;

/**
 * A Wishlist_List row: ID is the wishlist row id (sent to Wishlist_Remove) and ItemID the product
 * (opened in ProductDetailsActivity).
 */
public class WishlistData extends ProductBannerData {
    String ItemID;

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }
}
