/*
 * Mutable holder for one page or group row, kept as fourteen strings. Each setter stores its
 * argument unchanged, and each getter returns it unchanged. Nothing checks that type, page_status
 * or the other flag-like fields hold an expected value. Any meaning given to those strings is
 * decided by the code that reads them, not here.
 */
package com.braterel.bumppy.models;

/**
 * Page or group row: type is "page" or "group", page_status "1" when the page is active.
 */
public class TimeLinePageGroup {
    /**
     * Flags such as active and page_status are strings, not booleans. A caller must compare them
     * with equals against the expected text, and must allow for null before the setter runs.
     */
    private String id, user_id, group_name, group_title, avatar, active, type, page_status, about, category,
            category_id, privacy, name, username;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getGroup_name() { return group_name; }
    public void setGroup_name(String group_name) { this.group_name = group_name; }
    public String getGroup_title() { return group_title; }
    public void setGroup_title(String group_title) { this.group_title = group_title; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setActive(String active) { this.active = active; }
    /**
     * setType accepts any string, so values other than "page" or "group" are kept as they are. A
     * caller that branches on type needs its own fallback for such values.
     */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPage_status() { return page_status; }
    public void setPage_status(String page_status) { this.page_status = page_status; }
    public void setAbout(String about) { this.about = about; }
    public void setCategory(String category) { this.category = category; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public void setPrivacy(String privacy) { this.privacy = privacy; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setUsername(String username) { this.username = username; }
}
