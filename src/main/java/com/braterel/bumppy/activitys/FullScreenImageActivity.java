package com.braterel.bumppy.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.bumptech.glide.Glide;

/**
 * A chat photo opened from MessengerActivity: extras "nameUser", "urlPhotoUser" (sender avatar) and
 * "urlPhotoClick"; the photo view carries the "profile" transition name.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_chat);
        ImageView avatarView = (ImageView) findViewById(R.id.user_avatar);
        TextView nameText = (TextView) findViewById(R.id.user_name);
        ImageView photoView = (ImageView) findViewById(R.id.chat_image);

        nameText.setText(getIntent().getStringExtra("nameUser"));
        Glide.with(this).load(getIntent().getStringExtra("urlPhotoUser")).into(avatarView);
        Glide.with(this).load(getIntent().getStringExtra("urlPhotoClick")).into(photoView);
    }
}
