/*
 * Lets the user pick an image through the system content chooser and previews it. The upload sends
 * the image's raw bytes, Base64-encoded, with the saved UID to UPDATE_PIC. imageUri is set only by
 * onActivityResult, and an upload is refused until it exists. Both a successful upload and Skip
 * end in next(), which opens MainActivity on a fresh task unless the screen was opened from the
 * timeline. On success, the returned profile_picture URL replaces PHOTO_URL in SharedPref.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile picture step: after signup (then MainActivity) or from the timeline (extra
 * "activity"="timeline", then back). The picked image goes to UPDATE_PIC as Base64.
 */
public class ProfilePicActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that ties the chooser's result back to the check in onActivityResult.
     */
    private static final int PICK_IMAGE = 101;
    private Context context = this;
    private ImageView profileImage;
    /**
     * Null until a picture is picked. It keeps the last pick if the chooser is later cancelled.
     */
    private Uri imageUri;
    /**
     * Compared with "timeline" in next(). It stays empty when no extra is given, which means the
     * post-signup path.
     */
    private String fromActivity = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_pic);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        Button chooseButton = (Button) findViewById(R.id.choose_btn);
        Button uploadButton = (Button) findViewById(R.id.upload_btn);
        Button skipButton = (Button) findViewById(R.id.skip_btn);
        chooseButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            fromActivity = b.getString("activity", "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_btn:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                // Wrapping the intent in createChooser makes the system show the app picker each
                // time instead of using a remembered default.
                startActivityForResult(Intent.createChooser(pick, "Select picture"), PICK_IMAGE);
                break;
            case R.id.upload_btn:
                if (imageUri == null) {
                    TastyToast.makeText(context, "Choose a picture first", TastyToast.LENGTH_LONG, TastyToast.INFO);
                } else {
                    uploadPicture();
                }
                break;
            case R.id.skip_btn:
                next();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a data Uri, leaves the previous choice and preview
        // untouched.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            profileImage.setImageURI(imageUri);
        }
    }

    private void next() {
        // Any value other than "timeline", including empty, is the signup path and must land in
        // MainActivity. From the timeline, finishing alone returns to the screen below.
        if (!fromActivity.equals("timeline")) {
            Intent main = new Intent(context, MainActivity.class);
            // Clears the signup screens from the back stack, so Back from MainActivity does not
            // return to them.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(main);
        }
        finish();
    }

    private void uploadPicture() {
        final String image;
        try {
            InputStream in = getContentResolver().openInputStream(imageUri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies the stream in 8 KB chunks until read returns -1 at end of stream. The whole
            // image is held in memory before it is encoded.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted every 76
            // characters.
            image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            TastyToast.makeText(context, "Could not read the picture", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            return;
        }

        final ProgressDialog progDis = new ProgressDialog(this);
        progDis.setMessage("Uploading...");
        progDis.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.UPDATE_PIC,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progDis.dismiss();
                        try {
                            JSONObject jo = new JSONObject(response);
                            // Only an api_status of "200" counts as success. Any other status
                            // shows the server message, or the fallback text, and leaves the user
                            // here to retry.
                            if (jo.optString("api_status").equals("200")) {
                                SharedPref.write("PHOTO_URL", jo.optString("profile_picture"));
                                TastyToast.makeText(context, "Profile picture updated", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                next();
                            } else {
                                TastyToast.makeText(context, jo.optString("message", "Try Again..!"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            TastyToast.makeText(context, "Try Again..!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progDis.dismiss();
                        TastyToast.makeText(context, "network connection failed.. \n Try Again..!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> p = new HashMap<String, String>();
                // The empty default is sent as it is when no UID has been saved.
                p.put("login_user_id", SharedPref.read("UID", ""));
                p.put("profile_pic", image);
                return p;
            }
        };
        // Uses a 30 second timeout and no retries, so a large upload is not posted twice after a
        // slow reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
