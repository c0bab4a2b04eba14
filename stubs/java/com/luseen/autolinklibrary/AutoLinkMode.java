// Stand-in for AutoLinkTextView: the kinds of links (toString gives the mode name the callers compare).
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_HASHTAG("Hashtag"), MODE_MENTION("Mention"), MODE_URL("Url"), MODE_PHONE("Phone"), MODE_EMAIL("Email"),
    MODE_CUSTOM("Custom");

    private final String name;

    AutoLinkMode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
