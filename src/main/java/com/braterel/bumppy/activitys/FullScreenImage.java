/*
 * Shows one image, loaded by Glide from the "url" extra, under a toolbar titled with "title". It
 * also lets the user share the title and permalink as plain text. onCreate reads both strings once
 * into final locals, and the share listener it creates uses those values. Missing extras give
 * empty strings and skip the image load. The toolbar Up arrow closes the screen.
 */
package com.braterel.bumppy.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.braterel.bumppy.R;
import com.bumptech.glide.Glide;

/**
 * An article image opened from DetailViewpager: extras "url", "title" and "post_permalink" (shared).
 */
public class FullScreenImage extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView imageView = (ImageView) findViewById(R.id.full_image);
        Button shareButton = (Button) findViewById(R.id.share_btn);

        Bundle b = getIntent().getExtras();
        // Null extras give an empty title and permalink, so a share then sends only a newline.
        final String title = b != null ? b.getString("title", "") : "";
        final String permalink = b != null ? b.getString("post_permalink", "") : "";
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (b != null) {
            Glide.with(this).load(b.getString("url")).into(imageView);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, title);
                // The body is the title, a newline, then the permalink; for example, title "Storm"
                // and permalink "p" give "Storm\np".
                i.putExtra(Intent.EXTRA_TEXT, title + "\n" + permalink);
                startActivity(Intent.createChooser(i, "choose one"));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes instead of navigating to a parent, which returns to whichever screen
            // opened this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
