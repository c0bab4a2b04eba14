/*
 * Holder for one premium level: the constructor sets all five strings and only getters exist, so a
 * changed level needs a new object. Price and click rate stay text and must be parsed before any
 * arithmetic.
 */
package com.braterel.bumppy.models;

/**
 * Premium level: level_value is its price, user_value the click rate, time_val the
 * level_description text.
 */
public class LevelModel {
    private String level_id, post_level, level_value, user_value, time_val;

    public LevelModel(String level_id, String post_level, String level_value, String user_value, String time_val) {
        this.level_id = level_id;
        this.post_level = post_level;
        this.level_value = level_value;
        this.user_value = user_value;
        this.time_val = time_val;
    }

    public String getLevel_id() { return level_id; }
    public String getPost_level() { return post_level; }
    public String getLevel_value() { return level_value; }
    public String getUser_value() { return user_value; }
    public String getTime_val() { return time_val; }
}
