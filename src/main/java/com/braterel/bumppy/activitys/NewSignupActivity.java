/*
 * Collects a new user's names, email, password, gender and date of birth and posts them to the
 * user_profile phase of the registration endpoint. onCreate registers this activity as the
 * listener for the three birth-date spinners, the two gender rows and the signup button.
 * onItemSelected and onClick fill the shared gender and birth fields, and the signup button calls
 * submitRegistration only once all three birth fields are set. The server's reply decides whether
 * the user moves on to ProfilePicActivity or sees the returned error text.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSignupActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Holds the activity itself so the anonymous Volley listeners can pass it to Toasts and
     * intents, where `this` would mean the listener.
     */
    private Context context = this;
    private ImageView maleCheck, femaleCheck;
    private RelativeLayout maleLayout, femaleLayout;
    private Spinner dateSpinner, monthSpinner, yearSpinner;
    private Button signupButton;
    private EditText firstNameField, lastNameField, emailField, passwordField;
    /**
     * Written only by the listeners: gender by the gender rows and the birth fields by spinner
     * choices. They stay null until chosen, and the signup check depends on that. userId keeps the
     * optional user_id extra.
     */
    private String gender, birthDay, birthMonth, birthYear, userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.statusBarStyle);
        setContentView(R.layout.activity_new_signup);


        dateSpinner = (Spinner) findViewById(R.id.spinner_date);
        monthSpinner = (Spinner) findViewById(R.id.spinner_month);
        yearSpinner = (Spinner) findViewById(R.id.spinner_year);

        maleLayout = (RelativeLayout) findViewById(R.id.male_rl);
        femaleLayout = (RelativeLayout) findViewById(R.id.female_rl);

        firstNameField = (EditText) findViewById(R.id.fName);
        lastNameField = (EditText) findViewById(R.id.LName);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);

        femaleCheck = (ImageView) findViewById(R.id.check_f);
        maleCheck = (ImageView) findViewById(R.id.check_m);

        signupButton = (Button) findViewById(R.id.button_signup);

        yearSpinner.setOnItemSelectedListener(this);
        dateSpinner.setOnItemSelectedListener(this);
        monthSpinner.setOnItemSelectedListener(this);

        signupButton.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);


        Bundle b = getIntent().getExtras();
        // With no extras, userId stays null.
        if (b != null) {
            userId = b.getString("user_id");

        }

        // Each spinner gets an adapter built from a string-array resource, and its first entry is
        // the placeholder that onItemSelected skips.
        dateAdapter = ArrayAdapter.createFromResource(
                this, R.array.date_array, android.R.layout.simple_spinner_item);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dateAdapter);

        monthAdapter = ArrayAdapter.createFromResource(
                this, R.array.months_array, android.R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);


        yearAdapter = ArrayAdapter.createFromResource(
                this, R.array.years_array, android.R.layout.simple_spinner_item);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is swallowed so the signup flow cannot be left
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ArrayAdapter.getItemId returns the position, so the ids read from the date and month
     * spinners are their positions.
     */
    private ArrayAdapter<CharSequence> dateAdapter, monthAdapter, yearAdapter;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only the three spinners registered in onCreate report here, so the cast always holds.
        Spinner spinner = (Spinner) parent;
        // Position 0 is the placeholder entry of each spinner
        if (spinner.getId() == R.id.spinner_date) {

            // Picking the placeholder again skips this branch, so the value chosen earlier stays
            // in place.
            if (position != 0) {
                // The stored day is the selected position, not the entry text, e.g. position 14
                // gives "14".
                birthDay = String.valueOf(dateSpinner.getSelectedItemId());

            }

        } else if (spinner.getId() == R.id.spinner_month) {

            if (position != 0) {
                // The month is also stored as its position, e.g. the third entry after the
                // placeholder gives "3".
                birthMonth = String.valueOf(monthSpinner.getSelectedItemId());
            }
        } else if (spinner.getId() == R.id.spinner_year) {

            if (position != 0) {
                // Unlike day and month, the year uses the entry's text.
                birthYear = yearSpinner.getSelectedItem().toString();
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_signup:
                // Only the birth date is checked here. The gender may still be null, and getParams
                // then sends an empty string.
                if (birthDay != null && birthMonth != null && birthYear != null) {
                    submitRegistration();
                } else {
                    Toast.makeText(context, "Select Date Of Birth", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.male_rl:
                // The check marks are toggled so that only one shows, and the last tapped row sets
                // gender.
                maleCheck.setVisibility(View.VISIBLE);
                femaleCheck.setVisibility(View.GONE);
                gender = "male";
                break;
            case R.id.female_rl:
                maleCheck.setVisibility(View.GONE);
                femaleCheck.setVisibility(View.VISIBLE);
                gender = "female";
                break;
        }
    }


    /**
     * Reads the four text fields once into finals so the anonymous request can use them. Both the
     * success listener and the error listener dismiss the progress dialog.
     */
    private void submitRegistration() {

        final String pass_word = passwordField.getText().toString().trim();
        final String em = emailField.getText().toString().trim();
        final String fN = firstNameField.getText().toString().trim();
        final String lN = lastNameField.getText().toString().trim();

        final ProgressDialog progDis = new ProgressDialog(this);
        progDis.setMessage("Processing...");
        progDis.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://social.example/tm/app_api.php?application=android&type=user_registration&phase=user_profile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        handleSignupResponse(s);
                    }

                    public void handleSignupResponse(String response) {
                        progDis.dismiss();

                        try {
                            JSONObject jo = new JSONObject(response);
                            // optString returns "" for a missing key, so equals never sees null.
                            // Any status other than "200", including a missing one, leads to the
                            // error toast.
                            String status = jo.optString("api_status");
                            String message = jo.optString("message");
                            String user_otp = jo.optString("user_otp");
                            String phone_number = jo.optString("phone_number");
                            String errors = jo.optString("error_text");

                            if (status.equals("200")) {

                                Intent profilePicIntent = new Intent(context, ProfilePicActivity.class);
                                // The signup marker and both names are written to SharedPref
                                // before ProfilePicActivity starts.
                                SharedPref.write("SIGN_UP_PAGE", "1");
                                SharedPref.write("FNAME", fN);
                                SharedPref.write("LNAME", lN);
                                startActivity(profilePicIntent);
                                finish();
                                overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                                finish();
                            } else {
                                Toast.makeText(context, errors, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A body that is not a JSON object ends up here.
                            Log.e("reg", "Invalid signup response", e);
                            Toast.makeText(context, "Signup failed Try Again..!", Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progDis.dismiss();

                        Toast.makeText(context,
                                "Network disconnect Try Again..!", Toast.LENGTH_LONG).show();

                    }
                }) {


            @Override
            public Map<String, String> getParams() {

                Map<String, String> p = new HashMap<String, String>();
                // The user_id comes from the stored "UID" value, or is empty if none is stored.
                p.put("user_id", SharedPref.read("UID", ""));
                p.put("first_name", fN);
                p.put("last_name", lN);
                p.put("gender", gender != null ? gender : "");
                p.put("email", em);
                // Joins the day position, the month position and the year text with dashes, e.g.
                // day 14 and month 3 give "14-3-" followed by the year text.
                p.put("user_dob", birthDay + "-" + birthMonth + "-" + birthYear);
                p.put("password", pass_word);

                // The password is kept out of the log
                Map<String, String> logged = new HashMap<String, String>(p);
                logged.remove("password");
                Log.e("reg", logged.toString());
                return p;

            }
        };

        // 30-second timeout and zero retries, so each tap sends the registration once and a slow
        // server gives a single error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the cache of the shared queue, which every request made through VolleySingleton
        // uses, before queuing this POST.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
