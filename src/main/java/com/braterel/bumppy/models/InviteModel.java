/*
 * Holds one contact's name and number as strings, so the number keeps its text form, such as a
 * leading "+" or spaces.
 */
package com.braterel.bumppy.models;

/**
 * Phone contact offered for an invitation.
 */
public class InviteModel {
    private String user_name, user_number;

    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_number() { return user_number; }
    public void setUser_number(String user_number) { this.user_number = user_number; }
}
