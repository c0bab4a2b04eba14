/*
 * Plain bean whose property names (name, photo_profile, id) become the keys of the sender object
 * nested in each message. Renaming one leaves that field null when reading messages saved under
 * the old key.
 */
package com.braterel.bumppy.model_messenger;

/**
 * Sender of a chat message, stored inside each ChatModel in Firebase.
 */
public class UserModel {
    private String name, photo_profile, id;

    /**
     * Needed by Firebase's class mapping.
     */
    public UserModel() {
    }

    public UserModel(String name, String photo_profile, String id) {
        this.name = name;
        this.photo_profile = photo_profile;
        this.id = id;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoto_profile() { return photo_profile; }
    public void setPhoto_profile(String photo_profile) { this.photo_profile = photo_profile; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
