/*
 * Callback contract through which the chat adapter hands taps on photo or map messages to its
 * hosting activity.
 */
package com.braterel.bumppy.adapter_messenger;

import android.view.View;

public interface ClickListenerChatFirebase {
    void clickImageChat(View view, int position, String userName, String userPhoto, String urlPhotoClick);

    void clickImageMapChat(View view, int postion, String latitude, String longitude);
}
