/*
 * Contract with one method, play, taking no arguments, returning nothing.
 */
package com.braterel.bumppy.adapter_video;

public interface ViewHolder {

    void play();

}
