package com.braterel.bumppy.models;

/**
 * Tag inside a gallery category (see Group).
 */
public class Child {
    private String name, tag_id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTag_id() { return tag_id; }
    public void setTag_id(String tag_id) { this.tag_id = tag_id; }
}
