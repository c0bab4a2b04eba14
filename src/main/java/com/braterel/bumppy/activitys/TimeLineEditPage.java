/*
 * Edits a page's settings in one of two forms chosen by the "type" extra: "General Setting" shows
 * name, title, category and call-to-action fields, "Page Information" shows website, about,
 * company, address and phone. onCreate reads the page id, wires the views and starts loadPageData,
 * which fills the text fields and the two option lists from one server reply and then builds both
 * spinners, preselecting the entries whose text matches the page's current category and action
 * name. Spinner listeners keep the chosen option ids in fields. Each update button posts its own
 * form's values with a distinct update_type, shows server errors in a dialog and closes the screen
 * on success.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineEditPage extends AppCompatActivity implements View.OnClickListener {

    private Context context = this;
    private String pageType = "";
    private LinearLayout pageInfoLayout;
    private LinearLayout generalLayout;
    private EditText pageNameInput;
    private EditText pageTitleInput;
    private EditText callToTargetInput;
    private EditText aboutInput;
    private EditText companyInput;
    private EditText locationInput;
    private EditText phoneInput;
    private EditText websiteInput;
    private Spinner categorySpinner;
    private Spinner callToActionSpinner;
    private Button generalUpdateButton;
    private Button infoUpdateButton;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private ArrayAdapter<OptionItem> categoryAdapter;
    private ArrayAdapter<OptionItem> callToActionAdapter;
    /**
     * Current category and call-to-action text from the server, used only to preselect the
     * matching spinner entry.
     */
    private String categoryName;
    private String actionType;
    /**
     * Page id sent with every request; replaced by the "page_id" extra when extras are present.
     */
    private String pageId ="";
    /**
     * Option lists filled by loadPageData and given to the spinner adapters, so a spinner position
     * indexes straight into the matching list.
     */
    ArrayList<OptionItem> categories = new ArrayList<>();
    ArrayList<OptionItem> callToActions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_edit_page);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_page));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageType = extras.getString("type");
            pageId = extras.getString("page_id");
        }
        pageInfoLayout = (LinearLayout) findViewById(R.id.page_info_ln);
        generalLayout = (LinearLayout) findViewById(R.id.page_general_ln);
        pageNameInput = (EditText) findViewById(R.id.page_name_et);
        pageTitleInput = (EditText) findViewById(R.id.page_title_et);
        callToTargetInput = (EditText) findViewById(R.id.call_to_target_et);
        aboutInput = (EditText) findViewById(R.id.about_et);
        companyInput = (EditText) findViewById(R.id.company_et);
        phoneInput = (EditText) findViewById(R.id.phone_et);
        locationInput = (EditText) findViewById(R.id.location_et);
        websiteInput = (EditText) findViewById(R.id.website_et);
        generalUpdateButton = (Button) findViewById(R.id.general_update);
        infoUpdateButton = (Button) findViewById(R.id.info_update);
        categorySpinner = (Spinner) findViewById(R.id.category_spinner);
        callToActionSpinner = (Spinner) findViewById(R.id.call_to_action_spinner);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        generalUpdateButton.setOnClickListener(this);
        infoUpdateButton.setOnClickListener(this);

        // The request is asynchronous, so the fields and spinners are filled in later by its
        // listener even though the layout visibility is set just below.
        loadPageData();

        // Any other type value, or no extras at all, leaves both layouts with the visibility set
        // in the layout file.
        if ("General Setting".equals(pageType)) {
            generalLayout.setVisibility(View.VISIBLE);
            pageInfoLayout.setVisibility(View.GONE);
        } else if ("Page Information".equals(pageType)) {
            generalLayout.setVisibility(View.GONE);
            pageInfoLayout.setVisibility(View.VISIBLE);
        }


        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for categories because the category adapter was built on
                // that list; selectedCategoryId stays null until the spinner reports a selection.
                OptionItem item = categories.get(position);
                selectedCategoryId = item.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        callToActionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern for the call-to-action list; selectedActionId stays null until a
                // selection is reported.
                OptionItem item = callToActions.get(position);
                selectedActionId = item.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            // Returning true marks the Up press as handled after going back.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPageData() {

        // Hidden again in both the success and error listeners.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/tm/app_api.php?application=android&type=get_page_data",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("pd e", response);
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String apiStatus = jsonObject.optString("api_status");
                            String apiText = jsonObject.optString("api_text");
                            String apiVersion = jsonObject.optString("api_version");
                            // If "page_data" is missing this throws, the catch skips filling all
                            // fields and both option lists, and the spinners are then built from
                            // empty lists.
                            JSONObject pageDataObject = jsonObject.getJSONObject("page_data");
                            String pageName = pageDataObject.optString("page_name");
                            String title = pageDataObject.optString("page_title");
                            String about = pageDataObject.optString("about");
                            String company = pageDataObject.optString("company");
                            String address = pageDataObject.optString("address");
                            String phone = pageDataObject.optString("phone");
                            String website = pageDataObject.optString("website");
                            String description = pageDataObject.optString("page_description");
                            String avatar = pageDataObject.optString("avatar");
                            String cover = pageDataObject.optString("cover");
                            String catName = pageDataObject.optString("category");
                            String actionUrl = pageDataObject.optString("call_action_type_url");
                            String actionName = pageDataObject.optString("call_action_type_text");
                            String isLiked = pageDataObject.optString("is_liked");

                            // These branches keep categoryName and actionType non-null, so the
                            // match loops in the populate methods run.
                            if (catName!=null){
                                categoryName =catName;

                            }else{
                                categoryName="";
                            }

                            if (actionName !=null){
                                actionType = actionName;
                            }else {
                                actionType="";
                            }

                            categoryName = catName;
                            pageNameInput.setText(pageName);
                            pageTitleInput.setText(title);
                            aboutInput.setText(about);
                            callToTargetInput.setText(actionUrl);
                            companyInput.setText(company);
                            locationInput.setText(address);
                            phoneInput.setText(phone);
                            websiteInput.setText(website);

                            // Options are appended without clearing; loadPageData runs once per
                            // onCreate, so each list is filled once per activity instance.
                            JSONArray categoryArray = jsonObject.getJSONArray("page_category");
                            for (int i = 0; i < categoryArray.length(); i++) {
                                JSONObject categoryObj = categoryArray.getJSONObject(i);
                                OptionItem option = new OptionItem();
                                // The "ID" value is what is later sent as page_category, while
                                // "Text" is shown in the spinner and matched against the page's
                                // current category.
                                option.setId(categoryObj.optString("ID"));
                                option.setText(categoryObj.optString("Text"));
                                categories.add(option);
                            }

                            JSONArray actionArray = jsonObject.getJSONArray("call_action");
                            for (int j = 0; j < actionArray.length(); j++) {

                                JSONObject actionObj = actionArray.getJSONObject(j);
                                OptionItem option = new OptionItem();
                                option.setId(actionObj.optString("ID"));
                                option.setText(actionObj.optString("Text"));
                                callToActions.add(option);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the try block, so the spinners are built even when parsing
                        // failed partway, holding whatever options were added before the failure.
                        populateCategorySpinner();
                        populateCallToActionSpinner();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page_profile_id", pageId);
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    private void populateCallToActionSpinner(){

        callToActionAdapter = new ArrayAdapter<OptionItem>(getApplicationContext(), android.R.layout.simple_spinner_item, callToActions);
        callToActionAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        callToActionSpinner.setAdapter(callToActionAdapter);

        Log.e("actionName :", String.valueOf(actionType));

        // The loop keeps going after a match, so when several options share the text the last one
        // wins: if items 1 and 3 both match, the selection ends at 3. With no match the spinner
        // keeps its default position.
        if (actionType!=null){

            for (int i = 0;i <callToActions.size();i++){

                if (actionType.equals(callToActions.get(i).getText())){
                    callToActionSpinner.setSelection(i);
                }
            }
        }

    }

    private void populateCategorySpinner() {

        categoryAdapter = new ArrayAdapter<OptionItem>(this, android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        Log.e("catName :", String.valueOf(categoryName));

        if (categoryName !=null){

            for (int i =0;i<categories.size();i++){

                // Same last-match-wins rule as the call-to-action spinner, comparing the page's
                // category name with each option's text.
                if (categoryName.equals(categories.get(i).getText())){
                    categorySpinner.setSelection(i);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Only the two update buttons register this activity as their click listener.
        switch (v.getId()) {

            case R.id.general_update:
                updateGeneralSettings();
                break;

            case R.id.info_update:
                updateInformationSettings();
                break;
        }
    }

    public String valid_url(String url) {

        if (!url.isEmpty() && !url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        return url;
    }

    /**
     * Option ids chosen in the spinners, read when an update starts and sent as page_category and
     * call_action_type.
     */
    private String selectedActionId;
    private String selectedCategoryId;

    private void updateGeneralSettings() {

        progressBar.setVisibility(View.VISIBLE);
        // All values are captured in final locals at click time, so edits made while the request
        // is in flight are not sent.
        final String pageName = pageNameInput.getText().toString().trim();
        final String pageTitle = pageTitleInput.getText().toString().trim();
        final String actionId = selectedActionId;
        final String categoryId = selectedCategoryId;
        final String redirectUrl = valid_url(callToTargetInput.getText().toString().trim());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/tm/app_api.php?application=android&type=update_page_setting",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("general update", response);
                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            String apiVersion = jsonObject.optString("api_version");
                            String message = jsonObject.optString("message");
                            String errors = jsonObject.optString("errors");

                            // The error check and the status check are independent, so an error
                            // dialog can appear even on a status "200" reply.
                            if (errors != null && !TextUtils.isEmpty(errors)) {
                                showErrorDialog(errors, "Error");
                            }
                            // The screen closes only when status is "200" and message is
                            // non-empty; a "200" with an empty message just hides the progress
                            // bar.
                            if (status.equals("200")) {
                                if (message != null && !TextUtils.isEmpty(message)) {
                                    // The toast uses the application context, which outlives this
                                    // activity, so it still shows after finish.
                                    finish();
                                    TastyToast.makeText(getApplicationContext(), "Setting successfully updated !", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The general form sends name, title, chosen category id, chosen action id and the
                // normalised redirect URL, all tagged with update_type "general_setting".
                params.put("page_id", pageId);
                params.put("update_type", "general_setting");
                params.put("page_name", pageName);
                params.put("page_title", pageTitle);
                params.put("page_category", categoryId);
                params.put("call_action_type", actionId);
                params.put("call_action_type_url", redirectUrl);
                params.put("verified", "");
                Log.e("send gene",params.toString());
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Sends the information form to the same endpoint as the general form; only update_type
     * "update_information_setting" and the field set differ, and the reply is handled the same
     * way.
     */
    private void updateInformationSettings() {

        progressBar.setVisibility(View.VISIBLE);
        final String website = valid_url(websiteInput.getText().toString().trim());
        final String description = aboutInput.getText().toString().trim();
        final String company = companyInput.getText().toString().trim();
        final String address = locationInput.getText().toString().trim();
        final String cellPhone = phoneInput.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/tm/app_api.php?application=android&type=update_page_setting",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("info update", response);

                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            String apiVersion = jsonObject.optString("api_version");
                            String message = jsonObject.optString("message");
                            String errors = jsonObject.optString("errors");

                            if (errors != null && !TextUtils.isEmpty(errors)) {
                                showErrorDialog(errors, "Error");
                            }
                            if (status.equals("200")) {
                                if (message != null && !TextUtils.isEmpty(message)) {
                                    finish();
                                    TastyToast.makeText(getApplicationContext(), "Setting successfully updated !", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page_id", pageId);
                params.put("website", website);
                params.put("page_description", description);
                params.put("company", company);
                params.put("address", address);
                params.put("phone", cellPhone);
                params.put("update_type", "update_information_setting");
                params.put("verified", "");
                Log.e("send info",params.toString());
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Html.fromHtml renders markup in the server's error text as styled text; the OK button has no
     * listener and only closes the dialog.
     */
    private void showErrorDialog(String crrors, String title) {

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Html.fromHtml(crrors))
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * A spinner entry pairing the id that is sent to the server with the text that is shown and
     * matched.
     */
    class OptionItem {

        private String text;
        private String id;

        public OptionItem() {

        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * ArrayAdapter labels each row with toString, so this makes the spinners show the option
         * text.
         */
        @Override
        public String toString() {
            return text;
        }
    }


}
