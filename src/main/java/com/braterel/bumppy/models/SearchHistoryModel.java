package com.braterel.bumppy.models;

/**
 * Search suggestion: its id and the text shown.
 */
public class SearchHistoryModel {
    private String id, text;

    public SearchHistoryModel(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() { return text; }
}
