package com.zentara.main0015.model;

/**
 * One attribute of the product on ProductDetailsActivity: its name ("Size") and the value the
 * user picked ("M", or "" while none is picked).
 */
public class AttributeData {
    String AttribName;
    String AttribNameValue;

    public String getAttribName() {
        return AttribName;
    }

    public void setAttribName(String attribName) {
        AttribName = attribName;
    }

    public String getAttribNameValue() {
        return AttribNameValue;
    }

    public void setAttribNameValue(String attribNameValue) {
        AttribNameValue = attribNameValue;
    }
}
