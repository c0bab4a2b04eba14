/*
 * Records a visitor's call at an office. onCreate reads the page, tower and visitor ids and a page
 * name from the launching intent, then posts page_id and tower_id to fetch the offices, which are
 * appended to a list shared with the picker dialog. The picker gives that list to OfficeAdapter
 * along with this activity, and the public selectOfficeName stores a chosen office id and closes
 * the dialog. Submit checks that an office is chosen and a name is typed, then posts the visit and
 * closes the screen when the status is "200". Both requests go through the singleton Volley queue
 * with a 30 second timeout and no retries.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.OfficeAdapter;
import com.braterel.bumppy.models.OfficeModel;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitedActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context=this;
    private TextView officeNameText, cancelText, welcomeText;
    private AlertDialog dialog;
    private RecyclerView recyclerView;
    private OfficeAdapter officeAdapter;
    /**
     * These start as "" so the isEmpty check on submit works before any office is picked; onCreate
     * overwrites the four intent ids, and Bundle.getString returns null for a key the intent did
     * not carry.
     */
    private String officeId ="",pageId="", towerId="",visitorId="", pageName = "";
    private EditText nameEditText;
    private Button submitButton;
    /**
     * Shared by loadOffices, which fills it, and showOfficePicker, which hands it to the adapter;
     * if the picker opens before the response arrives, it shows an empty list.
     */
    private ArrayList<OfficeModel> offices;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visited);

        officeNameText = (TextView) findViewById(R.id.select_office_name);
        submitButton = (Button) findViewById(R.id.submit_btn);
        welcomeText = (TextView) findViewById(R.id.text_welcome);
        nameEditText = (EditText) findViewById(R.id.name_edt);
        progressBar =(ProgressBar) findViewById(R.id.pb);
        // Stays hidden until submitVisit shows it, and each submit callback hides it again.
        progressBar.setVisibility(View.GONE);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageId = extras.getString("page_id");
            towerId = extras.getString("tower_id");
            pageName = extras.getString("page_name");
            visitorId = extras.getString("visitor_id");
        }
        welcomeText.setText(pageName);
        officeNameText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Created before loadOffices so the response listener has a list to append to.
        offices = new ArrayList<>();
        loadOffices();

    }

    /**
     * Builds a new dialog and adapter on every tap over the current offices list; the dialog field
     * always points to the latest one, which is the one selectOfficeName and Cancel dismiss.
     */
    private void showOfficePicker() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.prompt_office_name, null);
        cancelText = (TextView) dialogView.findViewById(R.id.cancel);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.select_cat_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        officeAdapter = new OfficeAdapter(context, offices, this);
        recyclerView.setAdapter(officeAdapter);
        officeAdapter.notifyDataSetChanged();
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.NO_GRAVITY);

        dialog.show();
    }

    /**
     * Relies on showOfficePicker having set dialog first; the id is what submitVisit later sends
     * as office_id.
     */
    public void selectOfficeName(String id, String name) {
        officeNameText.setText(name);
        officeId = id;
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.select_office_name:
                showOfficePicker();
                break;
            case R.id.submit_btn:
                // The office is checked before the name, so with neither set only the toast shows;
                // a name of "   " trims to length 0 and gets the field error.
                if (officeId.isEmpty()) {
                    Toast.makeText(context, "Select office name", Toast.LENGTH_LONG).show();
                }
                else if (nameEditText.getText().toString().trim().length() == 0)
                    nameEditText.setError("Enter name");
                else{
                    submitVisit();

                }
                break;
        }
    }

    private void loadOffices() {

        // The body comes from getParams below, which Volley calls when it sends the request, so it
        // uses the pageId and towerId set in onCreate.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=androidver2.0.6.11&type=visitor_office",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("resp_office", "" + response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.optString("status");
                            String message = jsonObject.optString("message");
                            String userOTP = jsonObject.optString("user_otp");
                            String userMobileNo = jsonObject.optString("phone_number");

                            // getJSONArray throws when office_data is missing or not an array, so
                            // the catch skips both the loop and the status toast below.
                            JSONArray jsonArray = jsonObject.getJSONArray("office_data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_data = jsonArray.getJSONObject(i);
                                OfficeModel data = new OfficeModel();
                                data.setOffice_id(json_data.optString("office_id"));
                                data.setTower_id(json_data.optString("tower_id"));
                                data.setPage_id(json_data.optString("page_id"));
                                data.setOffice_name(json_data.optString("office_business_name"));
                                data.setOffice_contact_person(json_data.optString("office_contact_person"));
                                data.setOffice_phone_no(json_data.optString("office_phone_no"));
                                data.setOffice_mail_id(json_data.optString("office_mail_id"));
                                // Rows are appended, never replaced; loadOffices runs once per
                                // onCreate, so the list holds one response's offices.
                                offices.add(data);
                            }
                            // optString gives "" for a missing status, so equals never sees null
                            // here; a "400" shows the server message even if rows were added
                            // above.
                            if (status.equals("400")) {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(context, "network connection failed.. \n Try Again..!", Toast.LENGTH_LONG).show();

                    }
                }
        )
        {

            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("page_id", pageId);
                params.put("tower_id", towerId);
                return params;

            }
        };
        // A 30000 ms timeout with 0 retries means one attempt; a timeout goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // The process-wide queue has its cache cleared before the request is added.
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(stringRequest);
    }
    private void submitVisit() {
        progressBar.setVisibility(View.VISIBLE);
        // Trimmed and captured as final when submit is tapped, so edits made while the request is
        // in flight do not change person_name.
        final String person = nameEditText.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=androidver2.0.6.11&type=visitor_timetable",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("resp_table", "" + response);
                        // Hidden before parsing so the spinner goes away even when the body is not
                        // valid JSON.
                        progressBar.setVisibility(View.GONE);
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.optString("status");
                            String message = jsonObject.optString("msg");

                            // Only "200" closes the screen; "400" shows the server's msg field,
                            // and any other status leaves the form as it is.
                            if ("200".equals(status)) {
                                Toast.makeText(context,"Thank you for visiting",Toast.LENGTH_LONG).show();
                                finish();
                            }

                            if (status.equals("400")) {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(context, "network connection failed.. \n Try Again..!", Toast.LENGTH_LONG).show();

                    }
                }
        )
        {

            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();

                // Every value is read when Volley builds the body, after the checks in onClick
                // have made officeId non-empty.
                params.put("page_id",pageId);
                params.put("tower_id",towerId);
                params.put("visitor_id",visitorId);
                params.put("office_id",officeId);
                params.put("person_name",person);
                Log.e("veri sen", params.toString());
                return params;

            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        // Same queue handling as loadOffices: the cache is cleared and then the request is queued.
        queue.getCache().clear();
        queue.add(stringRequest);
    }
}
