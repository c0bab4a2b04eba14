/*
 * Lets the signed-in user edit their timeline profile. The form is first filled from cached
 * preferences, then overwritten by a USER_DETAIL fetch, and the save button posts every field to
 * TL_PRFILE_SETTING. Both requests go through send, which sets a 30 second timeout with no retries
 * and empties the queue's cache before queueing. The relationship value is kept only in memory: it
 * starts at "0", takes the server's value when one comes back, and is sent back unchanged on save.
 * A successful save writes the new names and about text back to the preferences and closes the
 * screen.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineEditProfileActivity extends AppCompatActivity {

    private Context context = this;
    private EditText firstNameField, lastNameField, aboutField, locationField, websiteField, schoolField, workingField, workingLinkField;
    private Button saveButton;
    private ProgressBar progressBar;
    /**
     * not shown in the form; it stays "0" unless loadUserData reads a non-empty relationship, and
     * updateProfile sends it back as is.
     */
    private String relationship = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_edit_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Profile");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        firstNameField = (EditText) findViewById(R.id.first_name);
        lastNameField = (EditText) findViewById(R.id.last_name);
        aboutField = (EditText) findViewById(R.id.about);
        locationField = (EditText) findViewById(R.id.location);
        websiteField = (EditText) findViewById(R.id.website);
        schoolField = (EditText) findViewById(R.id.school);
        workingField = (EditText) findViewById(R.id.working);
        workingLinkField = (EditText) findViewById(R.id.working_link);
        saveButton = (Button) findViewById(R.id.save);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        // cached values show at once; when the server answers, loadUserData replaces them, so
        // anything typed before then is overwritten.
        firstNameField.setText(SharedPref.read("FNAME", ""));
        lastNameField.setText(SharedPref.read("LNAME", ""));
        aboutField.setText(SharedPref.read("ABOUT", ""));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the first name is required; a blank or spaces-only entry shows an inline
                // error and sends nothing.
                if (firstNameField.getText().toString().trim().isEmpty()) {
                    firstNameField.setError("Please enter your first name");
                } else {
                    updateProfile();
                }
            }
        });
        // runs after the cached values are set, so the form is not blank while the request is in
        // flight.
        loadUserData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * fetches the profile for the stored UID and fills all eight fields from user_data, where a
     * missing key becomes an empty string through optString. A reply without user_data ends in the
     * catch and leaves the form as it was, with the spinner already hidden.
     */
    private void loadUserData() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.USER_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject user = new JSONObject(response).getJSONObject("user_data");
                    firstNameField.setText(user.optString("first_name"));
                    lastNameField.setText(user.optString("last_name"));
                    aboutField.setText(user.optString("about"));
                    locationField.setText(user.optString("location"));
                    websiteField.setText(user.optString("website"));
                    schoolField.setText(user.optString("school"));
                    workingField.setText(user.optString("working"));
                    workingLinkField.setText(user.optString("working_link"));
                    if (!user.optString("relationship").isEmpty()) {
                        relationship = user.optString("relationship");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        send(request);
    }

    /**
     * the map is built once, at the click, so getParams returns this same map and the success
     * handler can copy the trimmed names straight out of it. Only the names are trimmed; the other
     * fields go as typed. The location field is sent under the key address, while loadUserData
     * reads it back from location.
     */
    private void updateProfile() {
        progressBar.setVisibility(View.VISIBLE);
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPref.read("UID", ""));
        params.put("first_name", firstNameField.getText().toString().trim());
        params.put("last_name", lastNameField.getText().toString().trim());
        params.put("about", aboutField.getText().toString());
        params.put("address", locationField.getText().toString());
        params.put("website", websiteField.getText().toString());
        params.put("school", schoolField.getText().toString());
        params.put("working", workingField.getText().toString());
        params.put("working_link", workingLinkField.getText().toString());
        params.put("relationship", relationship);
        params.put("relationship_user", "0");
        StringRequest request = new StringRequest(Request.Method.POST, Config.TL_PRFILE_SETTING, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    // optString turns a numeric 200 into "200" as well, so either form of status
                    // counts as success.
                    if ("200".equals(object.optString("status"))) {
                        // these cached copies are what onCreate shows first next time, and what
                        // other screens such as the post composer read for the user's name.
                        SharedPref.write("FNAME", params.get("first_name"));
                        SharedPref.write("LNAME", params.get("last_name"));
                        SharedPref.write("ABOUT", params.get("about"));
                        TastyToast.makeText(context, "Profile successfully updated", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        finish();
                    } else {
                        // the server's errors text is rendered as HTML, so tags in it format the
                        // message.
                        new AlertDialog.Builder(context)
                                .setTitle("Error")
                                .setMessage(Html.fromHtml(object.optString("errors")))
                                .setPositiveButton("OK", null)
                                .show();
                    }
                } catch (JSONException e) {
                    // a reply that is not JSON is reported with the same text as a network
                    // failure.
                    e.printStackTrace();
                    Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        send(request);
    }

    /**
     * each request gets a 30 second timeout and zero retries, so a failed or slow call is not
     * resent automatically; the queue's cache is emptied before every request from this screen.
     */
    private void send(StringRequest request) {
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }
}
