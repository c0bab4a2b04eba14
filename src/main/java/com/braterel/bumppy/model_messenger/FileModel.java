/*
 * Describes a chat attachment as four text fields and is reached through the file slot of a
 * ChatModel. Every value is a String, including the size, so a caller that needs a number must
 * parse it.
 */
package com.braterel.bumppy.model_messenger;

/**
 * File attached to a chat message; type is "img" for photos.
 */
public class FileModel {
    private String type, url_file, name_file, size_file;

    /**
     * Needed by Firebase's class mapping, which fills the fields through the setters.
     */
    public FileModel() {
    }

    public FileModel(String type, String url_file, String name_file, String size_file) {
        this.type = type;
        this.url_file = url_file;
        this.name_file = name_file;
        this.size_file = size_file;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUrl_file() { return url_file; }
    public void setUrl_file(String url_file) { this.url_file = url_file; }
    public String getName_file() { return name_file; }
    public void setName_file(String name_file) { this.name_file = name_file; }
    public String getSize_file() { return size_file; }
    public void setSize_file(String size_file) { this.size_file = size_file; }
}
