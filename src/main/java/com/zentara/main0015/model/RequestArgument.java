package com.zentara.main0015.model;

import java.util.ArrayList;

/**
 * The body of a /Call request: the server procedure's name and its arguments. Gson writes the
 * field names as the JSON keys.
 */
public class RequestArgument {
    private String Proc;
    private ArrayList<KeyValueObject> Args;

    public void setProc(String Proc) {
        this.Proc = Proc;
    }

    public void setArgs(ArrayList<KeyValueObject> Args) {
        this.Args = Args;
    }
}
