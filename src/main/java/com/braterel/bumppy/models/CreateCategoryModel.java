package com.braterel.bumppy.models;

/**
 * Id/name pair: a page category or a country.
 */
public class CreateCategoryModel {
    private String id, name;

    public CreateCategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
