package com.zentara.main0015.model;

/**
 * One named argument of a server call.
 */
public class KeyValueObject {
    private String Key;
    private String Value;

    public void setKey(String Key) {
        this.Key = Key;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }
}
