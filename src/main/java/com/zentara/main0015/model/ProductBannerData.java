/*
 * Plain holder of product fields, each one a String with a getter and a setter, except
 * ItemListType, which has only a setter. Since all fields are Strings, Java serialization of an
 * instance needs nothing beyond the Serializable marker. Different lists fill different subsets:
 * the adapters read ID, Name, PhotoIMG, Rate and MRP. Any field a given source does not set stays
 * null.
 */
package com.zentara.main0015.model;

import java.io.Serializable;

/**
 * One product row as the server lists it: home lists, search results, cart rows and orders. It
 * travels between screens in a Bundle, so it is Serializable.
 */
public class ProductBannerData implements Serializable {
    /**
     * The adapters pass this as the "ID" bundle extra when a product is opened.
     */
    private String ID;
    private String Code;
    private String Name;
    private String PhotoIMG;
    /**
     * TopPicksAdapter compares this with Rate as text, and equal strings hide the struck-through
     * MRP.
     */
    private String MRP;
    private String Rate;
    private String Attribs;
    private String Qty;
    /**
     * Has only a setter; this class exposes no way to read it back.
     */
    private String ItemListType;
    private String Title;
    /**
     * Kept apart from ID, so one row can carry both a product id and a cart or order id.
     */
    private String CartOrderID;
    private String Details;
    private String OrderStatus;
    private String OrderStatusColor;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPhotoIMG() {
        return PhotoIMG;
    }

    public void setPhotoIMG(String PhotoIMG) {
        this.PhotoIMG = PhotoIMG;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String Rate) {
        this.Rate = Rate;
    }

    public String getAttribs() {
        return Attribs;
    }

    public void setAttribs(String Attribs) {
        this.Attribs = Attribs;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String Qty) {
        this.Qty = Qty;
    }

    public void setItemListType(String ItemListType) {
        this.ItemListType = ItemListType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getCartOrderID() {
        return CartOrderID;
    }

    public void setCartOrderID(String CartOrderID) {
        this.CartOrderID = CartOrderID;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String Details) {
        this.Details = Details;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public String getOrderStatusColor() {
        return OrderStatusColor;
    }

    public void setOrderStatusColor(String OrderStatusColor) {
        this.OrderStatusColor = OrderStatusColor;
    }
}
