/*
 * Carries a shared location inside a ChatModel; both coordinates stay strings, so map code must
 * parse them to numbers first.
 */
package com.braterel.bumppy.model_messenger;

/**
 * Location sent in a chat message, latitude and longitude as text.
 */
public class MapModel {
    private String latitude, longitude;

    /**
     * Needed by Firebase's class mapping, which sets both coordinates afterwards.
     */
    public MapModel() {
    }

    public MapModel(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
}
