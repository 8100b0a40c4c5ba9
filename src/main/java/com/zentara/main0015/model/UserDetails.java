/*
 * Holds two unrelated shapes in one class. The first is the reply fields Code, Message, Data,
 * Result and AccessToken, which have getters only, so code here can read them but not set them.
 * The second is the address fields, which can be set in code. Data is itself a string that callers
 * must parse a second time to reach the result sets.
 */
package com.zentara.main0015.model;

/**
 * A server reply (Code, Message and Data, a JSON string of result sets; the account calls answer
 * Result and AccessToken), and also one saved address of the user.
 */
public class UserDetails {
    private String Code;
    private String Message;
    private String Data;
    private String Result;
    private String AccessToken;
    private String ID;
    private String UserID;
    /**
     * UserID and OrgID have setters only and cannot be read back through this class.
     */
    private String OrgID;
    private String DisplayAddress;
    private String AddressLine1;
    private String AddressLine2;
    private String City;
    private String Country;
    private String Pincode;
    /**
     * IsDefault is public and primitive, so it reads false until it is set. Its accessors are
     * named isDefault and setDefault rather than after the field.
     */
    public boolean IsDefault;

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getData() {
        return Data;
    }

    public String getResult() {
        return Result;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setOrgID(String OrgID) {
        this.OrgID = OrgID;
    }

    public String getDisplayAddress() {
        return DisplayAddress;
    }

    public void setDisplayAddress(String DisplayAddress) {
        this.DisplayAddress = DisplayAddress;
    }

    public String getAddressLine1() {
        return AddressLine1;
    }

    public void setAddressLine1(String AddressLine1) {
        this.AddressLine1 = AddressLine1;
    }

    public String getAddressLine2() {
        return AddressLine2;
    }

    public void setAddressLine2(String AddressLine2) {
        this.AddressLine2 = AddressLine2;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String Pincode) {
        this.Pincode = Pincode;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }
}
