/*
 * Holds one user's seven text values, all stored as Strings exactly as given, with no parsing or
 * checks. Callers either build it with the empty constructor and fill it through setters, or pass
 * every value at once to the full constructor; each getter returns whatever was last stored.
 */
package com.braterel.bumppy.models;

public class User {

    private String id;
    private String name;
    private String device_token;
    private String status;
    private String image;
    private String thumb_image;
    private String timeStamp;



    /**
     * Leaves every field null until a setter is called.
     */
    public User(){

    }

    /**
     * Parameters follow field order; since all seven are Strings, swapping two arguments compiles
     * without error and stores values in the wrong fields.
     */
    public User(String id, String name, String device_token, String status, String image, String thumb_image,
                String timeStamp) {
        this.id = id;
        this.name = name;
        this.device_token = device_token;
        this.status = status;
        this.image = image;
        this.thumb_image = thumb_image;
        this.timeStamp = timeStamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
