/*
 * Lets the signed-in user view and edit one of three groups of account settings (general, profile
 * or privacy), chosen by the "edit_type" intent extra, which decides which of the three layouts is
 * shown. onCreate binds the views and spinner adapters, then loadUserData posts the stored UID and
 * fills the form from the server's reply; in general mode loadCountries fetches the country list
 * at the same time, and whichever reply lands second matches the user's country. Spinner picks
 * pass through onItemSelected into string fields, which the three update methods read when Volley
 * builds each POST body. An update that returns status "200" writes some values to SharedPref and
 * closes the activity; any other reply shows the server's errors in a dialog.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.SelectCountryAdapter;
import com.braterel.bumppy.models.CreateCategoryModel;
import com.braterel.bumppy.models.TlFriendModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three update buttons and the country label. It is also
 * the one item-selected listener for all twelve spinners, and tells them apart by view id.
 */
public class TimeLineGeneralSettingActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * The activity itself, used for toasts, dialogs and looking up the Volley queue.
     */
    private Context context =this;
    /**
     * Holds the most recently built country picker; getCountrytName dismisses it, so
     * showCountryDialog must have run before a country is picked.
     */
    private AlertDialog dialog;
    private TextView countryText, cancelText, errorText;
    /**
     * Filled once by loadCountries in response order. Both the picker's adapter and the matching
     * loop in parseUserData read it, so it stays empty outside general mode or until the country
     * reply arrives.
     */
    private ArrayList<CreateCategoryModel> countries;
    /**
     * Gets one entry for each element of the blocked_user array in the user_data reply.
     */
    private ArrayList<TlFriendModel> blockedUsers = new ArrayList<>();
    private RecyclerView recyclerView;
    private SelectCountryAdapter countryAdapter;
    private Button generalUpdateButton,updateProfileButton,privacyUpdateButton;
    /**
     * Values that the update requests send. onItemSelected sets all of them except countryId,
     * which is set by a server match or by getCountrytName. Day, month, relationship and most
     * privacy values are spinner positions as text, year and gender are the item text, and
     * postPrivacy is a keyword.
     */
    private String countryId,birthDay,birthMonth,birthYear,gender,relationship,messagePrivacy,
            friendPrivacy,postPrivacy,birthPrivacy,showActivitiesPrivacy,
            statusPrivacy,shareLocation;
    private Toolbar toolbar;
    private Spinner statusSpinner,locationSpinner;
    private ArrayAdapter<CharSequence> locationAdapter,statusAdapter;
    private ProgressBar progressBar;
    /**
     * editType comes from the intent; the server fields hold what the user_data reply returned and
     * are only used to seed the form.
     */
    private String editType,serverEmail,serverBirthday,serverCountryId,serverLocation,serverWebsite,
            serverSchool,serverWorking,serverWorkingLink,serverRelationshipId,serverMessagePrivacy,
            serverFriendPrivacy,serverPostPrivacy,serverBirthPrivacy,serverShowActivitiesPrivacy,
            serverStatus,serverShareLocation;
    private ArrayAdapter<CharSequence> dateAdapter,monthAdapter,yearAdapter,genderAdapter,
            relationshipAdapter,messageAdapter,friendsAdapter,timelineAdapter,
            birthdayAdapter,activitiesAdapter;
    private LinearLayout generalLayout,profileLayout,privacyLayout;
    private EditText usernameField,emailField,firstNameField,lastNameField,aboutField,
            locationField,websiteField,schoolField,techProfileField,companyField;
    private Spinner dateSpinner,monthSpinner,yearSpinner,genderSpinner,relationshipSpinner,
            messageSpinner,friendsSpinner,timelineSpinner,birthdaySpinner,activitiesSpinner;
    private Boolean active=true;


    /**
     * Binds every view, registers listeners, shows one layout based on the edit_type extra,
     * attaches adapters built from string-array resources, and last starts loading the user's
     * data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_general_setting);

        toolbar =(Toolbar) findViewById(R.id.toolbar);
        //-----------------------------------------
        generalLayout=(LinearLayout)findViewById(R.id.general_ln);
        profileLayout=(LinearLayout)findViewById(R.id.profile_ln);
        privacyLayout=(LinearLayout)findViewById(R.id.privacy_setting_ln);
        //------------------------------------------
        usernameField=(EditText)findViewById(R.id.username_et);
        emailField=(EditText)findViewById(R.id.email_et);
        firstNameField=(EditText)findViewById(R.id.first_name_et);
        lastNameField=(EditText)findViewById(R.id.last_name_et);
        aboutField=(EditText)findViewById(R.id.about_et);
        locationField=(EditText)findViewById(R.id.location_et);
        websiteField=(EditText)findViewById(R.id.website_et);
        schoolField=(EditText)findViewById(R.id.school_et);
        techProfileField=(EditText)findViewById(R.id.tech_profile_et);
        companyField=(EditText)findViewById(R.id.company_et);
        //------------------------------------------
        progressBar=(ProgressBar)findViewById(R.id.pb);
        countryText = (TextView) findViewById(R.id.country_tv);
        cancelText = (TextView) findViewById(R.id.cancel);
        errorText = (TextView) findViewById(R.id.error_tv);
        //------------------------------------------
        dateSpinner=(Spinner)findViewById(R.id.date_spinner);
        monthSpinner=(Spinner)findViewById(R.id.month_spinner);
        yearSpinner=(Spinner)findViewById(R.id.year_spinner);
        genderSpinner=(Spinner)findViewById(R.id.gender_spinner);
        relationshipSpinner=(Spinner)findViewById(R.id.relationship_spinner);
        messageSpinner=(Spinner)findViewById(R.id.message_spinner);
        friendsSpinner=(Spinner)findViewById(R.id.friends_spinner);
        timelineSpinner=(Spinner)findViewById(R.id.timeline_spinner);
        birthdaySpinner=(Spinner)findViewById(R.id.birthday_spinner);
        activitiesSpinner=(Spinner)findViewById(R.id.activities_spinner);
        statusSpinner=(Spinner)findViewById(R.id.status_spinner);
        locationSpinner=(Spinner)findViewById(R.id.location_spinner);
        //------------------------------------------
        generalUpdateButton=(Button)findViewById(R.id.general_update);
        updateProfileButton=(Button)findViewById(R.id.update_profile);
        privacyUpdateButton=(Button)findViewById(R.id.privacy_update);
        //------------------------------------------
        countries = new ArrayList<>();
        //------------------------------------------
        generalUpdateButton.setOnClickListener(this);
        updateProfileButton.setOnClickListener(this);
        privacyUpdateButton.setOnClickListener(this);
        countryText.setOnClickListener(this);
        dateSpinner.setOnItemSelectedListener(this);
        monthSpinner.setOnItemSelectedListener(this);
        yearSpinner.setOnItemSelectedListener(this);
        genderSpinner.setOnItemSelectedListener(this);
        relationshipSpinner.setOnItemSelectedListener(this);
        messageSpinner.setOnItemSelectedListener(this);
        friendsSpinner.setOnItemSelectedListener(this);
        timelineSpinner.setOnItemSelectedListener(this);
        birthdaySpinner.setOnItemSelectedListener(this);
        activitiesSpinner.setOnItemSelectedListener(this);
        statusSpinner.setOnItemSelectedListener(this);
        locationSpinner.setOnItemSelectedListener(this);
        //------------------------------------------

        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            editType=extras.getString("edit_type");
        }

        toolbar.setTitle(editType);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Only general mode loads countries. In the other modes the country list stays empty, and
        // a title matching none of the three leaves each layout's visibility as the layout file
        // sets it.
        if(editType.equals("General Setting")){
            generalLayout.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
            loadCountries();
        }else if(editType.equals("Profile Setting")){
            generalLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.GONE);
        }else if(editType.equals("Privacy Setting")){
            generalLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.VISIBLE);
        }

        //------------------------------------------
        relationshipAdapter= ArrayAdapter.createFromResource(this,R.array.relationship_array,android.R.layout.simple_spinner_item);
        relationshipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relationshipSpinner.setAdapter(relationshipAdapter);
        //------------------------------------------
        dateAdapter=ArrayAdapter.createFromResource(this,R.array.date_array,android.R.layout.simple_spinner_item);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dateAdapter);

        monthAdapter=ArrayAdapter.createFromResource(this,R.array.months_array,android.R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);

        yearAdapter=ArrayAdapter.createFromResource(this,R.array.years_array,android.R.layout.simple_spinner_item);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);

        genderAdapter=ArrayAdapter.createFromResource(this,R.array.gender_array,android.R.layout.simple_spinner_item);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);

        messageAdapter=ArrayAdapter.createFromResource(this,R.array.message_array,android.R.layout.simple_spinner_item);
        messageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        messageSpinner.setAdapter(messageAdapter);

        friendsAdapter=ArrayAdapter.createFromResource(this,R.array.friends_array,android.R.layout.simple_spinner_item);
        friendsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        friendsSpinner.setAdapter(friendsAdapter);

        timelineAdapter=ArrayAdapter.createFromResource(this,R.array.timeline_array,android.R.layout.simple_spinner_item);
        timelineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timelineSpinner.setAdapter(timelineAdapter);

        genderAdapter=ArrayAdapter.createFromResource(this,R.array.gender_array,android.R.layout.simple_spinner_item);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);

        birthdayAdapter=ArrayAdapter.createFromResource(this,R.array.birthday_array,android.R.layout.simple_spinner_item);
        birthdayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthdaySpinner.setAdapter(birthdayAdapter);

        activitiesAdapter=ArrayAdapter.createFromResource(this,R.array.active_array,android.R.layout.simple_spinner_item);
        activitiesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activitiesSpinner.setAdapter(activitiesAdapter);

        statusAdapter=ArrayAdapter.createFromResource(this,R.array.status_array,android.R.layout.simple_spinner_item);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);

        locationAdapter=ArrayAdapter.createFromResource(this,R.array.location_array,android.R.layout.simple_spinner_item);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(locationAdapter);
        //------------------------------------------
        loadUserData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();

        // The toolbar's home arrow acts like the back button; afterwards the switch still falls
        // through to the superclass result.
        switch (id){
            case android.R.id.home:{
                onBackPressed();
            }break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the stored UID to the user_data endpoint and shows the progress bar until a reply or
     * an error arrives. The reply seeds text fields, spinner selections, the country label and
     * blockedUsers.
     */
    private void loadUserData(){
        progressBar.setVisibility(View.VISIBLE);

        // The listener is the raw Response.Listener type, so the response comes in as Object and
        // is cast back to the String that StringRequest delivers.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=user_data", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseUserData((String) response);
            }

            // Hides the progress bar before parsing, so it is hidden even when the JSON fails to
            // parse and the catch below runs.
            private void parseUserData(String s) {
                Log.e("edit_user_detail",s);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String api_status = jsonObject.optString("api_status");
                    jsonObject.optString("api_version");
                    String message = jsonObject.optString("message");

                    // This endpoint reports success as api_status "success", while the update
                    // endpoints report a "status" of "200".
                    if (api_status.equals("success")) {
                        // getJSONObject throws when user_data is missing; control then jumps to
                        // the catch, which only prints the stack trace, so the form stays empty.
                        JSONObject userData = jsonObject.getJSONObject("user_data");

                        serverEmail=userData.optString("email");
                        serverBirthday=userData.optString("birthday");
                        serverCountryId=userData.optString("country_id");
                        // the country list may have arrived first
                        for (CreateCategoryModel country : countries)
                            if (country.getId().equals(serverCountryId)) { countryText.setText(country.getName()); countryId=serverCountryId; }
                        serverRelationshipId=userData.optString("relationship");
                        serverLocation=userData.optString("location");
                        serverWebsite=userData.optString("website");
                        serverSchool=userData.optString("school");
                        serverWorking=userData.optString("working");
                        serverWorkingLink=userData.optString("working_link");
                        serverMessagePrivacy=userData.optString("message_privacy");
                        serverFriendPrivacy=userData.optString("friend_privacy");
                        serverPostPrivacy=userData.optString("post_privacy");
                        serverBirthPrivacy=userData.optString("birth_privacy");
                        serverShowActivitiesPrivacy=userData.optString("show_activities_privacy");
                        serverStatus=userData.optString("status");
                        serverShareLocation=userData.optString("share_my_location");

                        //general
                        usernameField.setText(SharedPref.read("USERNAME",""));

                        // An empty email from the server leaves whatever the field already holds.
                        if(serverEmail!=null && !TextUtils.isEmpty(serverEmail)){
                            emailField.setText(serverEmail);
                        }

                        // Expects year-month-day text. For "1990-04-07", year "1990" is matched by
                        // text in the year array, "04" parses to 4 and selects month position 4,
                        // and "07" selects day position 7.
                        if (serverBirthday != null && !TextUtils.isEmpty(serverBirthday)){
                            String[] birthdayDetail=serverBirthday.split("-");
                            String year=birthdayDetail[0].trim();
                            String month=birthdayDetail[1].trim();
                            String date=birthdayDetail[2].trim();
                            // getPosition matches by item text, so the year must appear in
                            // years_array exactly as sent after trimming.
                            yearSpinner.setSelection(yearAdapter.getPosition(year));
                            monthSpinner.setSelection(Integer.parseInt(month));
                            // Selecting a day or month position fires onItemSelected, which copies
                            // the position into birthDay or birthMonth, so a seeded date can be
                            // resent without touching the spinners.
                            dateSpinner.setSelection(Integer.parseInt(date));
                            // Gender is seeded from the GENDER preference, not the reply, and only
                            // inside this branch, so it is preselected only when a birthday came
                            // back.
                            genderSpinner.setSelection(genderAdapter.getPosition(SharedPref.read("GENDER","")));
                        }

                        //relationship
                        if(serverRelationshipId!=null && !TextUtils.isEmpty(serverRelationshipId)){
                            // The relationship code is taken to be a position in
                            // relationship_array; for example "2" selects the third item.
                            relationshipSpinner.setSelection(Integer.parseInt(serverRelationshipId));
                        }

                        //profile
                        firstNameField.setText(SharedPref.read("FNAME",""));
                        lastNameField.setText(SharedPref.read("LNAME",""));
                        aboutField.setText(SharedPref.read("ABOUT",""));
                        // optString returns an empty string, never null, for a missing key. So
                        // this branch always runs, and missing values set blank text.
                        if(serverLocation!=null && serverWebsite!=null && serverSchool!=null && serverWorking!=null && serverWorkingLink!=null){
                            locationField.setText(serverLocation);
                            websiteField.setText(serverWebsite);
                            schoolField.setText(serverSchool);
                            techProfileField.setText(serverWorking);
                            companyField.setText(serverWorkingLink);
                        }

                        //privacy
                        if(serverMessagePrivacy!=null && !TextUtils.isEmpty(serverMessagePrivacy)){
                            messageSpinner.setSelection(Integer.parseInt(serverMessagePrivacy.trim()));
                        }
                        if(serverFriendPrivacy!=null && !TextUtils.isEmpty(serverFriendPrivacy)){
                            friendsSpinner.setSelection(Integer.parseInt(serverFriendPrivacy.trim()));
                        }
                        // Post privacy comes as a keyword and is mapped to a position: everyone is
                        // 0, ifollow is 1 and nobody is 2. onItemSelected does the reverse
                        // mapping, and any other keyword leaves the spinner where it was.
                        if(serverPostPrivacy!=null && !TextUtils.isEmpty(serverPostPrivacy)){
                            if(serverPostPrivacy.equals("everyone")){
                                timelineSpinner.setSelection(0);
                            }else if(serverPostPrivacy.equals("ifollow")){
                                timelineSpinner.setSelection(1);
                            }else if(serverPostPrivacy.equals("nobody")){
                                timelineSpinner.setSelection(2);
                            }
                        }
                        if(serverBirthPrivacy!=null && !TextUtils.isEmpty(serverBirthPrivacy)){
                            birthdaySpinner.setSelection(Integer.parseInt(serverBirthPrivacy.trim()));
                        }
                        if(serverShowActivitiesPrivacy!=null && !TextUtils.isEmpty(serverShowActivitiesPrivacy)){
                            activitiesSpinner.setSelection(Integer.parseInt(serverShowActivitiesPrivacy.trim()));
                        }
                        if(serverStatus!=null && !TextUtils.isEmpty(serverStatus)){
                            statusSpinner.setSelection(Integer.parseInt(serverStatus));
                        }
                        if(serverShareLocation!=null && !TextUtils.isEmpty(serverShareLocation)){
                            locationSpinner.setSelection(Integer.parseInt(serverShareLocation.trim()));
                        }

                        // This line runs after the form is filled, so a missing blocked_user array
                        // only skips the list; the thrown JSONException lands in the catch below.
                        JSONArray blocked_users = userData.getJSONArray("blocked_user");

                        for (int i = 0; i < blocked_users.length(); i++) {
                            TlFriendModel blockedUserModel = new TlFriendModel();
                            JSONObject blockedUser = blocked_users.getJSONObject(i);
                            blockedUserModel.setUser_id(blockedUser.optString("user_id"));
                            blockedUserModel.setUsername(blockedUser.optString("username"));
                            blockedUserModel.setName(blockedUser.optString("name"));
                            blockedUserModel.setProfile_pic(blockedUser.optString("avatar"));
                            blockedUsers.add(blockedUserModel);
                        }
                    }else{
                        // On a non-success status the server's message text is shown as it is.
                        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; any fields set before the failing line keep
                    // their values.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Hides the progress bar on network failure as well, so the form is usable though
                // not seeded.
                progressBar.setVisibility(View.GONE);

                Toast.makeText(context, "Network connection failed...try again"
                        , Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> map=new HashMap<String, String>();
                map.put("user_id", SharedPref.read("UID",""));
                return map;
            }
        };

        // Gives a 30 second timeout and zero retries, so a single slow reply goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the cache of the shared queue before adding the request; this affects every
        // request using that singleton, not just this one.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new dialog, list and adapter on every tap of the country label. A pick is reported
     * back through getCountrytName, and the cancel text only dismisses the dialog.
     */
    private void showCountryDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.prompt_select_country, null);
        // Reassigns the cancelText field to the dialog's own cancel view, replacing the view bound
        // from the activity layout in onCreate.
        cancelText = (TextView) dialogView.findViewById(R.id.cancel);

        recyclerView = (RecyclerView) dialogView.findViewById(R.id.select_cat_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets this activity and the shared countries list; if the country reply
        // hasn't arrived, the list is empty.
        countryAdapter = new SelectCountryAdapter(this,countries);
        recyclerView.setAdapter(countryAdapter);
        countryAdapter.notifyDataSetChanged();

        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Clears the window's gravity, so the dialog window isn't pinned to any edge.
        dialog.getWindow().setGravity(Gravity.NO_GRAVITY);
        dialog.show();
    }

    /**
     * Posts the stored UID to the country endpoint and appends every returned id and name pair to
     * countries. It also fills in the country label when the user's id is already known. No
     * progress bar is shown for this request.
     */
    private void loadCountries(){
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=country", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseCountries((String) response);
            }

            private void parseCountries(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String API_Status = jsonObject.optString("api_status");
                    jsonObject.optString("api_version");
                    String message = jsonObject.optString("message");

                    if (API_Status.equals("success")) {

                        JSONArray countryArray = jsonObject.getJSONArray("country");

                        for (int i = 0; i < countryArray.length(); i++) {

                            JSONObject countryObject = countryArray.getJSONObject(i);
                            String countrId =countryObject.optString("country_id");
                            String countryName =countryObject.optString("country_name");

                            // Covers the other order of arrival: when user_data came back first,
                            // serverCountryId is set and the matching row sets the label and
                            // countryId here.
                            if(serverCountryId!=null && serverCountryId.equals(countrId)){
                                countryText.setText(countryName);
                                countryId=countrId;
                            }

                            // Rows are appended without clearing the list first; onCreate calls
                            // this method once, in general mode only.
                            countries.add(new CreateCategoryModel(countrId,countryName));

                        }

                    } else {
                        // A non-success api_status shows the server's message and leaves the list
                        // empty.
                        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The failure is only reported by toast; the country list stays empty, so a
                // country can't be picked and general validation stops at "Select Country".
                Toast.makeText(context, "Network connection failed...try again"
                        , Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> map=new HashMap<String, String>();
                map.put("user_id", SharedPref.read("UID",""));
                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {

        int id=view.getId();

        switch (id){
            case R.id.country_tv:{
                showCountryDialog();
            }break;

            case R.id.general_update:{

                // Checks run in this order and stop at the first failure: username, email, all
                // three birth parts, gender, then country. Empty text fields get an inline error,
                // and the other failures get an info toast.
                if(usernameField.getText().toString().trim().length() == 0) {

                    usernameField.setError("Enter username");

                }else  if(emailField.getText().toString().trim().length() == 0) {

                    emailField.setError("Enter E-mail");

                }else  if(TextUtils.isEmpty(birthDay) || TextUtils.isEmpty(birthMonth) || TextUtils.isEmpty(birthYear)) {

                    TastyToast.makeText(getApplicationContext(), "Select date of birth.", TastyToast.LENGTH_LONG, TastyToast.INFO);

                }else  if(TextUtils.isEmpty(gender)) {

                    TastyToast.makeText(getApplicationContext(), "Select gender.", TastyToast.LENGTH_LONG, TastyToast.INFO);

                }else  if(countryId == null) {

                    TastyToast.makeText(getApplicationContext(), "Select Country", TastyToast.LENGTH_LONG, TastyToast.INFO);

                }else {
                    updateGeneralSettings();
                }
            }break;

            case R.id.update_profile:{
                updateProfileSettings();
            }break;

            case R.id.privacy_update:{
                updatePrivacySettings();
            }break;
        }
    }

    /**
     * Takes the picked country's display name and id, shows the name, stores the id for the
     * general update and closes the picker.
     */
    public void getCountrytName(String name,String countryID){
        countryText.setText(name);
        countryId = countryID;
        dialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

        Spinner spin=(Spinner) adapterView;

        if (spin.getId() == R.id.date_spinner) {
            if(i != 0){
               // ArrayAdapter uses the position as the item id, so picking position 7 in the day
               // spinner stores "7"; the month works the same way.
               birthDay =  String.valueOf(dateSpinner.getSelectedItemId());
            }
        } else if (spin.getId() == R.id.month_spinner) {
            if(i != 0){
                birthMonth =  String.valueOf(monthSpinner.getSelectedItemId());
            }
        } else if (spin.getId() == R.id.year_spinner) {
            if(i != 0){
                // The year and gender keep the item text, so the server receives what the array
                // shows.
                birthYear =  yearSpinner.getSelectedItem().toString();
            }
        } else if (spin.getId() == R.id.gender_spinner) {
            if(i != 0){
                gender =  genderSpinner.getSelectedItem().toString();
            }
        } else if (spin.getId() == R.id.relationship_spinner) {
            // Relationship and all numeric privacy spinners have no position-0 guard, so position
            // 0 is stored as "0" like any other choice.
            relationship =  String.valueOf(relationshipSpinner.getSelectedItemId());
        } else if (spin.getId() == R.id.message_spinner) {
            messagePrivacy =  String.valueOf(messageSpinner.getSelectedItemId());
        }else if (spin.getId() == R.id.friends_spinner) {
            friendPrivacy =  String.valueOf(friendsSpinner.getSelectedItemId());
        }else if(spin.getId() == R.id.timeline_spinner){
            // The reverse of the mapping in parseUserData: position 0 is everyone, 1 is ifollow
            // and 2 is nobody. Any other position leaves postPrivacy as it was.
            if(i == 0){
                postPrivacy ="everyone";
            }else if(i == 1){
                postPrivacy ="ifollow";
            }else if(i == 2){
                postPrivacy ="nobody";
            }
        }else if (spin.getId() == R.id.birthday_spinner) {
            birthPrivacy =  String.valueOf(birthdaySpinner.getSelectedItemId());
        }else if(spin.getId() == R.id.activities_spinner){
            showActivitiesPrivacy = String.valueOf(activitiesSpinner.getSelectedItemId());
        }else if (spin.getId() == R.id.status_spinner) {
            statusPrivacy =  String.valueOf(statusSpinner.getSelectedItemId());
        } else if (spin.getId() == R.id.location_spinner) {
            shareLocation =  String.valueOf(locationSpinner.getSelectedItemId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Sends the profile text fields, the relationship position and the UID to the
     * update-profile-setting endpoint. On status "200" it stores the names and about text and
     * closes the activity.
     */
    private void updateProfileSettings(){
        progressBar.setVisibility(View.VISIBLE);

        // Only the first and last names are trimmed; the other fields are sent exactly as typed,
        // including blanks.
        final String firstName = firstNameField.getText().toString().trim();
        final String lastName = lastNameField.getText().toString().trim();
        final String about = aboutField.getText().toString();
        final String address = locationField.getText().toString();
        final String website = websiteField.getText().toString();
        final String school = schoolField.getText().toString();
        final String working = techProfileField.getText().toString();
        final String workingLink = companyField.getText().toString();


        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=update-profile-setting", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseProfileResponse((String) response);
            }

            private void parseProfileResponse(String s) {

                Log.e("pro",s);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String Status = jsonObject.optString("status");
                    String Errors= jsonObject.optString("errors");
                    String first_name= jsonObject.optString("first_name");
                    String last_name= jsonObject.optString("last_name");

                    // FNAME and LNAME are taken from the names the server echoes back, while ABOUT
                    // is stored from the local input.
                    if(Status.equals("200")){
                        SharedPref.write("FNAME",first_name);
                        SharedPref.write("LNAME",last_name);
                        SharedPref.write("ABOUT",about);
                        // The activity is finished before the toast; the toast uses the activity
                        // context already in hand.
                        finish();
                        Toast.makeText(context,"Profile successfully updated !",Toast.LENGTH_LONG).show();
                    }else{
                        // optString returns an empty string rather than null for a missing key, so
                        // this dialog shows for every non-200 status, even with a blank message.
                        if(Errors!=null){
                            new AlertDialog.Builder(context)
                                    .setTitle("Error")
                                    .setMessage(Html.fromHtml(Errors))
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed...try again"
                        , Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> map=new HashMap<String, String>();

                map.put("first_name", firstName);
                map.put("last_name", lastName);
                map.put("about", about);
                map.put("address", address);
                map.put("website", website);
                map.put("school", school);
                map.put("working", working);
                map.put("working_link", workingLink);
                // Unlike the final locals above, relationship is read from the field when Volley
                // builds the body, so a spinner change made before that point is what gets sent.
                map.put("relationship", relationship);
                map.put("user_id", SharedPref.read("UID",""));
                // The relationship partner is always sent as "0".
                map.put("relationship_user", "0");

                Log.e("send",map.toString());

                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the username, email, birth parts, gender, country and UID to the
     * update-general-setting endpoint. It runs only after onClick's checks pass, and on status
     * "200" it stores the username and gender, then closes the activity.
     */
    private void updateGeneralSettings(){
        progressBar.setVisibility(View.VISIBLE);

        // Username and email are captured now, while the birth parts, gender and country are read
        // from fields when Volley builds the body.
        final String username = usernameField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=update-general-setting", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseGeneralResponse((String) response);
            }

            private void parseGeneralResponse(String s) {
                Log.e("gro",s);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String Status = jsonObject.optString("status");
                    String Errors= jsonObject.optString("errors");
                    if(Status.equals("200")){
                        // Saving USERNAME and GENDER here is what seeds the username field and the
                        // gender spinner the next time this screen loads.
                        SharedPref.write("USERNAME",username);
                        SharedPref.write("GENDER",gender);
                        finish();
                        Toast.makeText(context,"Setting successfully updated !",Toast.LENGTH_LONG).show();
                    }else{
                        if(Errors!=null){
                            new AlertDialog.Builder(context)
                                    .setTitle("Error")
                                    .setMessage(Html.fromHtml(Errors))
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed...try again"
                        , Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> map=new HashMap<String, String>();

                map.put("username", username);
                map.put("email", email);
                map.put("user_id", SharedPref.read("UID",""));
                // For a birthday seeded from "1990-04-07", this sends age_year "1990", age_month
                // "4" and age_day "7", since month and day are positions as text.
                map.put("age_year", birthYear);
                map.put("age_month", birthMonth);
                map.put("age_day", birthDay);
                map.put("gender", gender);
                map.put("country", countryId);

                Log.e("send",map.toString());

                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Sends every privacy field and the UID to the privacy-setting endpoint, with no local check,
     * and closes the activity on status "200".
     */
    private void updatePrivacySettings(){
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=privacy-setting", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parsePrivacyResponse((String) response);
            }

            private void parsePrivacyResponse(String s) {

                Log.e("pro",s);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String Status = jsonObject.optString("status");
                    String Errors= jsonObject.optString("errors");

                    if(Status.equals("200")){
                        finish();
                        Toast.makeText(context,"Setting successfully updated !",Toast.LENGTH_LONG).show();
                    }else{
                        if(Errors!=null){
                            new AlertDialog.Builder(context)
                                    .setTitle("Error")
                                    .setMessage(Html.fromHtml(Errors))
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    // Unlike the other handlers, a reply that can't be parsed also tells the user
                    // the update failed.
                    e.printStackTrace();
                    Toast.makeText(context,"Unable to update setting...try again",Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed...try again"
                        , Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> map=new HashMap<String, String>();

                // Each of these holds whatever onItemSelected last stored, whether from the server
                // seed or from the user's own pick.
                map.put("message_privacy", messagePrivacy);
                map.put("friend_privacy", friendPrivacy);
                map.put("post_privacy", postPrivacy);
                map.put("birth_privacy", birthPrivacy);
                map.put("show_activities_privacy", showActivitiesPrivacy);
                map.put("status", statusPrivacy);
                map.put("share_my_location", shareLocation);
                map.put("user_id", SharedPref.read("UID",""));

                Log.e("send",map.toString());

                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
