/*
 * Category row holding the category's name and id plus its Child tags in items.
 */
package com.braterel.bumppy.models;

import java.util.ArrayList;

/**
 * Gallery category with its tags.
 */
public class Group {
    private String name, cat_id;
    /**
     * Null until setItems runs; no constructor creates it.
     */
    private ArrayList<Child> items;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCat_id() { return cat_id; }
    public void setCat_id(String cat_id) { this.cat_id = cat_id; }
    public ArrayList<Child> getItems() { return items; }
    public void setItems(ArrayList<Child> items) { this.items = items; }
}
