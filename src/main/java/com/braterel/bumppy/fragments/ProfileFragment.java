/*
 * Shows the user's profile and lets them edit it. Each field is kept in SharedPref, and changes
 * are posted to the server with Volley. onViewCreated binds the views and sends their clicks to
 * onClick. onClick opens the phone-number screens, a password dialog or a refer-code dialog, or
 * toggles between read-only text views and editable inputs. onResume fills the text views and
 * phone cards from SharedPref, and updateProfile and sendReferCode write server replies back into
 * it, so SharedPref is the state every part reads. Each request has a 30 second timeout and no
 * retries, and the queue cache is cleared before the request is added.
 */
package com.braterel.bumppy.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.UpdateNumberActivity;
import com.braterel.bumppy.activitys.VerityNumberActivity;
import com.braterel.bumppy.utils.RevealButton;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so one switch on view id in onClick handles every view
 * registered in onViewCreated.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    private TextView phoneNumberText,changePassText,firstNameText,lastNameText,emailText;
    private TextView stateText,cityText,aboutText;
    /**
     * These inputs are visible only in edit mode. Each one pairs with a TextView above that is
     * visible only in display mode.
     */
    private EditText aboutInput, firstNameInput,lastNameInput,cityInput,stateInput;
    private ImageView changeNumberIcon,editPassIcon,editProfileIcon;
    private Button updateButton;
    final Context activityContext = getActivity();
    /**
     * The three password fields are reassigned each time the edit_pass dialog is built. validate
     * and changePassword read them, so those two may only run after that dialog has been opened.
     */
    private EditText currentPassInput;
    private EditText newPassInput, confirmPassInput;
    /**
     * True while the read-only text views are shown. The edit_profile click flips it and swaps
     * which views are visible.
     */
    private Boolean displayMode=true;
    private RevealButton cancelPassButton,updatePassButton;
    /**
     * Kept as a field so the success handler in changePassword can close the dialog once the
     * server accepts the change.
     */
    private Dialog passDialog;
    private CardView phoneVerifiedCard,referCodeCard,verifyPhoneCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // SharedPref must be initialised before anything reads it. onResume and every click
        // handler read it, and both run after onViewCreated.
        SharedPref.init(getActivity());
        changePassText = (TextView) view.findViewById(R.id.chngpass);
        firstNameInput = (EditText) view.findViewById(R.id.fname);
        lastNameInput = (EditText) view.findViewById(R.id.lname);
        emailText = (TextView) view.findViewById(R.id.email);
        phoneNumberText = (TextView) view.findViewById(R.id.numtext);
        aboutInput = (EditText) view.findViewById(R.id.about);
        changeNumberIcon = (ImageView) view.findViewById(R.id.chngNumber);
        editPassIcon = (ImageView) view.findViewById(R.id.edit_pass);
        editProfileIcon = (ImageView) view.findViewById(R.id.edit_profile);
        cityInput=(EditText)view.findViewById(R.id.city);
        stateInput=(EditText) view.findViewById(R.id.state);
        firstNameText = (TextView)view.findViewById(R.id.text_fname);
        lastNameText = (TextView)view.findViewById(R.id.text_lname);
        stateText = (TextView)view.findViewById(R.id.text_state);
        cityText = (TextView)view.findViewById(R.id.text_city);
        aboutText = (TextView)view.findViewById(R.id.text_about);

        phoneVerifiedCard = (CardView) view.findViewById(R.id.cardView_phoneVerified);
        referCodeCard = (CardView) view.findViewById(R.id.cardView_haveReferCode);
        verifyPhoneCard = (CardView) view.findViewById(R.id.cardView_verifyPhone);
        updateButton = (Button) view.findViewById(R.id.update);

        // changePassText is registered here too, so its clicks also arrive in onClick with its own
        // view id.
        changeNumberIcon.setOnClickListener(this);
        editPassIcon.setOnClickListener(this);
        editProfileIcon.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        changePassText.setOnClickListener(this);
        verifyPhoneCard.setOnClickListener(this);
        referCodeCard.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refer card is made visible unless REFER_VERIFY is "1". This method never hides it;
        // only a successful sendReferCode does.
        if (!SharedPref.read("REFER_VERIFY", "").equals("1"))
            referCodeCard.setVisibility(View.VISIBLE);
        // If FNAME is empty, the text views keep whatever they showed before, so a profile with no
        // first name stored shows none of the stored fields.
        if(!TextUtils.isEmpty(SharedPref.read("FNAME", ""))) {
            firstNameText.setText(SharedPref.read("FNAME", ""));
            lastNameText.setText(SharedPref.read("LNAME", ""));
            emailText.setText(SharedPref.read("EMAIL", ""));
            aboutText.setText(SharedPref.read("ABOUT", ""));
            cityText.setText(SharedPref.read("USER_CITY", ""));
            stateText.setText(SharedPref.read("USER_STATE", ""));
        }

        // An empty number and the literal text "null" both count as unverified: the verify card is
        // shown and the verified card is hidden.
        if(TextUtils.isEmpty(SharedPref.read("PHONE_NUMBER", ""))||(SharedPref.read("PHONE_NUMBER", "").equals("null"))){
            phoneVerifiedCard.setVisibility(View.GONE);
            verifyPhoneCard.setVisibility(View.VISIBLE);
            }
        else{
            phoneVerifiedCard.setVisibility(View.VISIBLE);
            verifyPhoneCard.setVisibility(View.GONE);
            phoneNumberText.setText( SharedPref.read("PHONE_NUMBER", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chngNumber:
            {
                // When the user comes back from that screen, onResume runs again and refreshes the
                // phone cards from SharedPref.
                startActivity(new Intent(getActivity(),UpdateNumberActivity.class));
                break;
            }
            case R.id.edit_pass:
            {
                // A new dialog is built on every click and replaces the fields that validate and
                // changePassword read.
                passDialog = new Dialog(getActivity());
                passDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                passDialog.setContentView(R.layout.prompt_chngpass);
                // The dialog cannot be cancelled by back or an outside tap, so it closes only
                // through Cancel or after the server reports a successful change.
                passDialog.setCancelable(false);
                updatePassButton = (RevealButton) passDialog.findViewById(R.id.update);
                cancelPassButton = (RevealButton) passDialog.findViewById(R.id.upCancel);
                confirmPassInput = (EditText) passDialog.findViewById(R.id.cnfpass);
                newPassInput = (EditText) passDialog.findViewById(R.id.newpass);
                currentPassInput = (EditText) passDialog.findViewById(R.id.currentpass);

                updatePassButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If validate fails, no request is sent; error messages appear on the
                        // inputs and the dialog stays open.
                        if (validate()) {
                            changePassword();

                        }
                    }
                });

                cancelPassButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passDialog.dismiss();
                    }
                });
                passDialog.show();
                // Once the dialog is showing, its window is stretched to full width while its
                // height follows the content.
                passDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                break;
            }

            case R.id.edit_profile:
            {
                // Toggles between display and edit mode. The email is a TextView in both modes: it
                // is shown while editing and hidden again when display mode returns.
                if (displayMode) {
                    firstNameText.setVisibility(View.GONE);
                    lastNameText.setVisibility(View.GONE);
                    stateText.setVisibility(View.GONE);
                    cityText.setVisibility(View.GONE);
                    aboutText.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);

                    firstNameInput.setVisibility(View.VISIBLE);
                    lastNameInput.setVisibility(View.VISIBLE);
                    emailText.setVisibility(View.VISIBLE);
                    aboutInput.setVisibility(View.VISIBLE);
                    cityInput.setVisibility(View.VISIBLE);
                    stateInput.setVisibility(View.VISIBLE);

                    // The inputs are seeded from SharedPref, not from the text views, so they
                    // start from the last saved values.
                    firstNameInput.setText(SharedPref.read("FNAME", ""));
                    lastNameInput.setText(SharedPref.read("LNAME", ""));
                    emailText.setText(SharedPref.read("EMAIL", ""));
                    aboutInput.setText(SharedPref.read("ABOUT", ""));
                    cityInput.setText(SharedPref.read("USER_CITY", ""));
                    stateInput.setText(SharedPref.read("USER_STATE", ""));
                    displayMode = false;
                }

                else
                    {
                    firstNameText.setVisibility(View.VISIBLE);
                    lastNameText.setVisibility(View.VISIBLE);
                    stateText.setVisibility(View.VISIBLE);
                    cityText.setVisibility(View.VISIBLE);
                    aboutText.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);

                    firstNameInput.setVisibility(View.GONE);
                    lastNameInput.setVisibility(View.GONE);
                    emailText.setVisibility(View.GONE);
                    aboutInput.setVisibility(View.GONE);
                    cityInput.setVisibility(View.GONE);
                    stateInput.setVisibility(View.GONE);

                    // Going back to display mode re-reads SharedPref. Any edits not sent through
                    // updateProfile are dropped, and values saved by a successful update appear
                    // here.
                    firstNameText.setText(SharedPref.read("FNAME", ""));
                    lastNameText.setText(SharedPref.read("LNAME", ""));
                    emailText.setText(SharedPref.read("EMAIL", ""));
                    aboutText.setText(SharedPref.read("ABOUT", ""));
                    cityText.setText(SharedPref.read("USER_CITY", ""));
                    stateText.setText(SharedPref.read("USER_STATE", ""));
                    displayMode = true;
                }
                break;
            }

            case R.id.update:
            {
                // The update button is visible only in edit mode. The input values are read later,
                // when the request builds its parameters.
                updateProfile();
                break;
            }
            case R.id.cardView_verifyPhone:
            {
                startActivity(new Intent(getActivity(),VerityNumberActivity.class));
                break;
            }
            case R.id.cardView_haveReferCode:
            {
                showReferCodeDialog();
                break;
            }
        }
    }

    /**
     * Builds a single-line, upper-case text box inside a non-cancellable AlertDialog. It then
     * takes over the dialog's OK and Cancel buttons so that OK can keep the dialog open.
     */
    private void showReferCodeDialog() {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText referCodeInput = new EditText(getActivity());
        referCodeInput.setHintTextColor(ContextCompat.getColor(getActivity(),R.color.cardview_dark_background));
        referCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        referCodeInput.setMaxLines(1);
        referCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        //to make auto caps
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.AllCaps();
        referCodeInput.setFilters(filters);
        layout.addView(referCodeInput);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Enter Referal Code Here!!");
        // These empty listeners exist only so the builder creates the positive and negative
        // buttons; getButton returns null for a button that was never set.
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog referDialog = builder.create();
        referDialog.setView(layout);
        referDialog.setCancelable(false);
        referDialog.show();
        // the button listeners are replaced after show() so the dialog stays open on invalid input
        Button okButton = referDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean wantToCloseDialog = false;
                // The code can only be sent after PHONE_VERIFY is "1". Otherwise the verify screen
                // opens and the dialog stays up behind it.
                if(SharedPref.read("PHONE_VERIFY", "").equals("1")) {
                    // The length is checked before trimming. For example, "AB12C" has 5 characters
                    // and is rejected, while " ABCDE" has 6 characters, passes, and is sent as
                    // "ABCDE".
                    if(referCodeInput.getText().toString().length()<6) {
                        referCodeInput.setError("Enter valid Referal code or cancel!!");
                    } else {
                        wantToCloseDialog = true;
                        sendReferCode(referCodeInput.getText().toString().trim());
                    }
                } else {
                    startActivity(new Intent(getActivity(),VerityNumberActivity.class));
                    Toast.makeText(getActivity(), "First verify phone number.", Toast.LENGTH_LONG).show();
                }
                if(wantToCloseDialog)
                    referDialog.dismiss();
            }
        });

        Button cancelButton = referDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referDialog.dismiss();
            }
        });
        referDialog.show();
        referDialog.setCancelable(false);
    }

    /**
     * Posts the code with the stored UID. Only a JSON reply whose api_status is the string "200"
     * changes anything. A parse failure is swallowed and leaves the card and SharedPref as they
     * were.
     */
    private void sendReferCode(final String referCodee) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/tm/app_api.php?application=android&type=refer_user", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("suc", response);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                try {
                    JSONObject responseObject = null;
                    responseObject = new JSONObject(response);
                    String api_status = responseObject.optString("api_status");
                    String referVerify = responseObject.optString("refer_verify");

                    // The server's refer_verify value is stored as returned. If that value is not
                    // "1", onResume will show the refer card again the next time it runs.
                    if(api_status.equals("200")){
                        SharedPref.write("REFER_VERIFY", referVerify );
                        // Touches the fragment's view without checking getActivity, unlike the
                        // toasts around it.
                        referCodeCard.setVisibility(View.GONE);

                        if (getActivity() != null)
                            Toast.makeText(getActivity(),"Thank's for using Refer Code. Please check your wallet right now.", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Network connection failed.\n try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> jsonParams = new HashMap<String, String>();

                jsonParams.put("refer_username", referCodee);
                // The UID is read from SharedPref when Volley builds the body, not when the
                // request is queued.
                jsonParams.put("user_id", SharedPref.read("UID", ""));

                Log.e("re r ", jsonParams.toString());

                return jsonParams;
            }
        };
        // 30000 ms timeout and 0 retries, so a timeout goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Clears every cached response in the shared queue, not only the responses for this URL.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Checks the new password and its confirmation and marks each field with an error or clears
     * it. The new password needs 4 to 10 characters: "abc" (3) fails, while "abcd" passes if the
     * confirmation is also "abcd". Content is not checked, despite the message. The current
     * password is not checked here.
     */
    public boolean validate() {
        boolean valid = true;
        String password = newPassInput.getText().toString();
        String reEnterPassword = confirmPassInput.getText().toString();
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            newPassInput.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            newPassInput.setError(null);
        }
        // An empty confirmation gets the mismatch message even when the new password is empty too.
        if (reEnterPassword.isEmpty()) {
            confirmPassInput.setError("password does not match !");
            valid = false;
        } else {
            if (!password.equals(reEnterPassword)) {
                confirmPassInput.setError("password does not match !");
                valid = false;
            } else {
                confirmPassInput.setError(null);
            }
        }
        return valid;
    }

    /**
     * Shows a progress dialog, posts the UID with the current and new passwords, and dismisses the
     * progress dialog in both the success and error handlers. The password dialog closes only when
     * the change succeeds.
     */
    private void changePassword() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Processing...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/api/update_user.php?change_pass", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("CH:", response);
                // The reply is compared as plain text, not parsed as JSON. Any other body is shown
                // to the user as it is, and the password dialog stays open for another try.
                if(response.equals("Success")){
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Your password successfully change.", Toast.LENGTH_LONG).show();
                    passDialog.dismiss();
                }
                else {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Network connection failed.\n try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("login_user_id", SharedPref.read("UID", ""));
                // The current password is sent exactly as typed. The server decides whether it is
                // correct.
                jsonParams.put("currentpass", currentPassInput.getText().toString());
                jsonParams.put("newpass", newPassInput.getText().toString());
                // Only the parameter names are logged, not their values.
                Log.e("change:", jsonParams.keySet().toString());
                return jsonParams;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Posts the edited name, about, state and city, then overwrites the SharedPref copies with the
     * server's user_detail values. The text views update only when the user toggles back to
     * display mode or onResume runs.
     */
    private void updateProfile() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/api/update_user.php?update_user", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject responseObject;
                progressDialog.dismiss();

                try {
                    // If the reply is not JSON or has no user_detail object, a JSONException is
                    // thrown and the failure toast is shown. Fields missing from user_detail are
                    // stored as empty strings by optString.
                    responseObject = new JSONObject(response);

                JSONObject userData = responseObject.getJSONObject("user_detail");
                    SharedPref.write("EMAIL", userData.optString("email"));
                    SharedPref.write("FNAME", userData.optString("first_name"));
                    SharedPref.write("LNAME", userData.optString("last_name"));
                    SharedPref.write("ABOUT", userData.optString("about_user"));
                    SharedPref.write("USER_CITY", userData.optString("city"));
                    SharedPref.write("USER_STATE", userData.optString("state"));

                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Update Successfully...", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Update failed.\n try again", Toast.LENGTH_LONG).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Network connection failed.\n try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonParams = new HashMap<String, String>();
                // The email is not sent; it is only ever displayed.
                jsonParams.put("login_user_id", SharedPref.read("UID", ""));
                jsonParams.put("fname",firstNameInput.getText().toString());
                jsonParams.put("lname",lastNameInput.getText().toString());
                jsonParams.put("about", aboutInput.getText().toString());
                jsonParams.put("state", stateInput.getText().toString());
                jsonParams.put("city", cityInput.getText().toString());
                return jsonParams;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        com.android.volley.RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

}
