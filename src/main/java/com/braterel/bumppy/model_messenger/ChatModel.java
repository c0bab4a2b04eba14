/*
 * Holds one chat message as a plain bean whose getters and setters define the keys written to and
 * read from the database. Each message uses one of the two payload constructors: the location one
 * leaves message and file null, and the other leaves mapModel null. Readers can therefore tell the
 * kinds apart by which of these is set.
 */
package com.braterel.bumppy.model_messenger;

/**
 * Chat message stored in Firebase under its conversation, keyed by chat_id: text, a file or a location, its
 * sender, status ("unseen"/"seen") and time in epoch milliseconds.
 */
public class ChatModel {
    private UserModel userModel;
    private String chat_id, status, message;
    private long timeStamp;
    private FileModel file;
    private MapModel mapModel;

    /**
     * Empty constructor for Firebase's class mapping, which creates the object first and then
     * fills it through the setters.
     */
    public ChatModel() {
    }

    /**
     * Location message: message and file stay null. Note that status comes before chat_id here but
     * after it in the other constructor, so swapped arguments still compile.
     */
    public ChatModel(UserModel userModel, String status, String chat_id, long timeStamp, MapModel mapModel) {
        this.userModel = userModel;
        this.status = status;
        this.chat_id = chat_id;
        this.timeStamp = timeStamp;
        this.mapModel = mapModel;
    }

    /**
     * Text or file message; mapModel stays null, so a non-null mapModel marks a location message.
     */
    public ChatModel(UserModel userModel, String chat_id, String status, String message, long timeStamp, FileModel file) {
        this.userModel = userModel;
        this.chat_id = chat_id;
        this.status = status;
        this.message = message;
        this.timeStamp = timeStamp;
        this.file = file;
    }

    public UserModel getUserModel() { return userModel; }
    public void setUserModel(UserModel userModel) { this.userModel = userModel; }
    public String getChat_id() { return chat_id; }
    public void setChat_id(String chat_id) { this.chat_id = chat_id; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    /**
     * timeStamp is a primitive long, so a message read without that field gets 0 rather than null.
     */
    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
    public FileModel getFile() { return file; }
    public void setFile(FileModel file) { this.file = file; }
    public MapModel getMapModel() { return mapModel; }
    public void setMapModel(MapModel mapModel) { this.mapModel = mapModel; }
}
