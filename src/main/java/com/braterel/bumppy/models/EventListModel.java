/*
 * Plain bean for one event. Start and end are each split into separate date and time strings, so
 * any comparison or formatting has to join and parse them. No constructor is declared, so every
 * field starts null until a setter runs.
 */
package com.braterel.bumppy.models;

/**
 * Event of a page. join_status is "false" while the user has not joined; image is a path on the
 * server.
 */
public class EventListModel {
    /**
     * image holds only a server path, so it must be joined to the server's base address before
     * loading.
     */
    private String id, name, location, description, start_date, start_time, end_date, end_time, image, join_status;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getStart_date() { return start_date; }
    public void setStart_date(String start_date) { this.start_date = start_date; }
    public String getStart_time() { return start_time; }
    public void setStart_time(String start_time) { this.start_time = start_time; }
    public String getEnd_date() { return end_date; }
    public void setEnd_date(String end_date) { this.end_date = end_date; }
    public String getEnd_time() { return end_time; }
    public void setEnd_time(String end_time) { this.end_time = end_time; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    /**
     * join_status is a string flag, not a boolean: callers compare its text, and a never-set value
     * is null, which matches no text.
     */
    public String getJoin_status() { return join_status; }
    public void setJoin_status(String join_status) { this.join_status = join_status; }
}
