package com.braterel.bumppy.models;

/**
 * A row of text for NameList.
 */
public class ModelItem {
    private String txt;

    public String getTxt() { return txt; }
}
