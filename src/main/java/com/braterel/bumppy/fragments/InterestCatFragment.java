/*
 * Lets the user pick categories and interests from checkbox dialogs and posts the choice to one
 * server script. When the view is made, loadInterests fetches the saved selection and fills the
 * two summary texts and the id strings. Tapping the category text fetches the category list into a
 * dialog. Tapping the interest text fetches interests for the currently selected category ids. The
 * save button posts both id strings. The string fields are shared by all of these callbacks as
 * lists with a trailing separator, such as "3,7,". Each request goes to the shared queue with no
 * retries.
 */
package com.braterel.bumppy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestCatFragment extends Fragment {
    private TextView selectCatText;
    private TextView selectIntText;
    private TextView addCatText;
    private TextView addIntText;
    private Button saveButton;
    /**
     * Number of checkboxes in the last category dialog. The checkbox listeners loop this many
     * times, so it must equal the length of that dialog's array.
     */
    int categoryCount;
    int interestCount;
    /**
     * Selected category ids, each followed by a comma, e.g. "3,7,". These are read by the interest
     * request and by saveInterests, which cut the last character.
     */
    String categoryIds = "";
    String interestIds = "";
    /**
     * Selected category names, each followed by a comma. Only used for the text shown in
     * addCatText.
     */
    String categoryNames = "";
    String interestNames = "";
    final Context context = getActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_select_cat, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectCatText = (TextView)view.findViewById( R.id.select_cat);
        selectIntText = (TextView)view.findViewById( R.id.select_int);
        addCatText = (TextView)view.findViewById( R.id.add_cat);
        addIntText = (TextView)view.findViewById( R.id.add_int);
        saveButton = (Button)view.findViewById( R.id.button );
        // The answer fills addCatText and addIntText, so the view lookups above must run before it
        // arrives.
        loadInterests();
        selectCatText.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog stays up until the success or error listener dismisses it.
                final ProgressDialog progressdialog=new ProgressDialog(getActivity(),R.style.MyTheme);
                progressdialog.show();
                final StringRequest stringRequest=new StringRequest(Request.Method.POST,
                        "https://category-service.example/earnapp/category.php",
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                handleResponse(response);
                            }
                            public void handleResponse(String response) {
                                // This layout is what the dialog shows if the answer fails to
                                // parse, so a bad answer gives an empty dialog rather than a
                                // crash.
                                LinearLayout mainlayout = new LinearLayout(getActivity());
                                Log.e("check", response);
                                //hiding progress dialog
                                if (progressdialog != null && progressdialog.isShowing())
                                    progressdialog.dismiss();
                                try {
                                    JSONArray jsonArray=new JSONArray(response);
                                    final CheckBox[] checkbox;
                                    mainlayout = new LinearLayout(getActivity());
                                    mainlayout.setOrientation(LinearLayout.VERTICAL);
                                    // categoryCount is stored in a field so the per-box listeners,
                                    // which run later, know how many boxes to scan.
                                    checkbox=new CheckBox[jsonArray.length()];
                                    categoryCount=jsonArray.length();
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject explrObject = jsonArray.getJSONObject(i);
                                        checkbox[i]=new CheckBox(getActivity());
                                        // The checkbox id carries the category id so it can be
                                        // read back when the selection is rebuilt. The value must
                                        // parse as an int.
                                        checkbox[i].setId(Integer.valueOf(explrObject.getString("category_id")));
                                        checkbox[i].setText(explrObject.getString("category_name"));
                                        checkbox[i].setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Each click rebuilds both strings from every box in
                                                // order, so the result does not depend on click
                                                // order. For example, with the first and third boxes
                                                // checked, ids 3 and 7, the result is "3,7,".
                                                categoryIds = "";
                                                categoryNames = "";
                                                for(int i=0;i<categoryCount;i++){
                                                    if(checkbox[i].isChecked()){
                                                        categoryNames  = categoryNames  + checkbox[i].getText().toString()+",";
                                                        categoryIds  = categoryIds  + checkbox[i].getId()+",";
                                                    }
                                                }
                                            }
                                        });
                                        mainlayout.addView(checkbox[i]);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The builder's view and buttons are all set before the dialog at
                                // the end is created, so that dialog carries both.
                                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                                dialogBuilder.setTitle("Add Caterory");
                                AlertDialog alert = dialogBuilder.setView(mainlayout).create();
                                // With cancel turned off, back and outside taps do nothing; only
                                // Cancel or Done close the dialog.
                                dialogBuilder.setCancelable(false);

                                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Cancel drops the whole category selection, including any
                                        // selection loaded from the server, so a later save sends
                                        // an empty category value.
                                        addCatText.setText("");
                                        categoryIds = "";
                                        categoryNames = "";
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Done shows the names without the trailing comma, e.g.
                                        // "Art,Food," becomes "Art,Food". The ids stay with their
                                        // comma until they are sent.
                                        addCatText.setText(categoryNames.isEmpty() ? "" : categoryNames.substring(0,categoryNames.length()-1));
                                    }
                                });
                                AlertDialog dialog = dialogBuilder.create();
                                dialog.show();


                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressdialog.dismiss();
                                // The toast is skipped if the fragment has already left its
                                // activity by the time the error arrives.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(),"Network Error",Toast.LENGTH_LONG).show();
                            }
                        }){
                    @Override
                    public Map<String,String> getParams()
                    {
                        Map<String,String> params = new HashMap<String, String>();
                        // The user id is read from SharedPref under "UID", with "" passed as the
                        // default.
                        params.put("category", "category");
                        params.put("login_user_id", SharedPref.read("UID",""));
                        return params;
                    }
                };
                // A 30-second timeout with zero retries means a slow server yields one error and
                // the POST is never sent twice.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );

                // The process-wide queue's cache is cleared on each click, so a stored response
                // is not reused.
                RequestQueue requestQu = VolleySingleton.getInstance(getActivity()).getRequestQueue();
                requestQu.getCache().clear();
                requestQu.add(stringRequest);
            }
        });
        selectIntText.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Same flow as the category dialog, but the list comes from the categories chosen
                // so far, and the choice fills the interest fields.
                final ProgressDialog progressdialog=new ProgressDialog(getActivity(),R.style.MyTheme);
                progressdialog.show();
                final StringRequest stringRequest=new StringRequest(Request.Method.POST,
                        "https://category-service.example/earnapp/category.php",
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                handleResponse(response);
                            }
                            public void handleResponse(String response) {
                                // As in the category flow, this empty layout is shown if parsing
                                // fails.
                                LinearLayout mainlayout2 = new LinearLayout(getActivity());
                                Log.e("check", response);
                                //hiding progress dialog
                                if (progressdialog != null && progressdialog.isShowing())
                                    progressdialog.dismiss();
                                try {
                                    JSONArray jsonArray2=new JSONArray(response);
                                    final CheckBox[] checkbox2;
                                    mainlayout2 = new LinearLayout(getActivity());
                                    mainlayout2.setOrientation(LinearLayout.VERTICAL);
                                    checkbox2=new CheckBox[jsonArray2.length()];
                                    // Stored in a field so the interest checkbox listeners can
                                    // scan every box.
                                    interestCount=jsonArray2.length();
                                    for (int i=0;i<jsonArray2.length();i++){
                                        JSONObject explrObject2 = jsonArray2.getJSONObject(i);
                                        checkbox2[i]=new CheckBox(getActivity());
                                        // The checkbox id holds the tag id, so it must parse as an
                                        // int.
                                        checkbox2[i].setId(Integer.valueOf(explrObject2.getString("tag_id")));
                                        checkbox2[i].setText(explrObject2.getString("tag_name"));
                                        checkbox2[i].setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Names here are joined with spaces and ids with
                                                // commas. For example, checking "Music" and "Film"
                                                // gives the names "Music Film " and the ids "4,9,".
                                                interestNames = "";
                                                interestIds = "";
                                                for(int i=0;i<interestCount;i++){
                                                    if(checkbox2[i].isChecked()){
                                                        interestNames  = interestNames  + checkbox2[i].getText().toString()+" ";
                                                        interestIds  = interestIds  + checkbox2[i].getId()+",";
                                                    }

                                                }
                                            }
                                        });
                                        mainlayout2.addView(checkbox2[i]);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                                dialogBuilder.setTitle("Add Interest");
                                AlertDialog alert = dialogBuilder.setView(mainlayout2).create();
                                // As with categories, only Cancel or Done close this dialog.
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Cancel clears the shown interests and both interest
                                        // strings, so a later save sends an empty interest value.
                                        addIntText.setText("");
                                        interestIds = "";
                                        interestNames = "";
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The trailing space is cut, so "Music Film " is shown as
                                        // "Music Film".
                                        addIntText.setText(interestNames.isEmpty() ? "" : interestNames.substring(0,interestNames.length()-1));
                                    }
                                });
                                AlertDialog dialog = dialogBuilder.create();
                                dialog.show();
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Only the error is reported; the previous interest selection is
                                // kept.
                                progressdialog.dismiss();
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(),"Network Error",Toast.LENGTH_LONG).show();
                            }
                        }){
                    @Override
                    public Map<String,String> getParams()
                    {
                        Map<String,String> params = new HashMap<String, String>();
                        // Interests are fetched for the chosen categories only. The trailing comma
                        // is cut, so "3,7," is sent as "3,7"; no category is sent as an empty value.
                        params.put("select_category", "selected_category");
                        params.put("user_category", categoryIds.isEmpty() ? "" : categoryIds.substring(0,categoryIds.length()-1));
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
                RequestQueue requestQu = VolleySingleton.getInstance(getActivity()).getRequestQueue();
                requestQu.getCache().clear();
                requestQu.add(stringRequest);
            }
        });

        // Save sends whatever the strings hold now, whether it came from loadInterests or from the
        // dialogs.
        saveButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInterests();
            }
        } );

    }

    /**
     * Posts the user id with the selected category and interest ids, each with its last character
     * cut; an empty selection is sent as an empty value.
     */
    private void saveInterests() {
        final ProgressDialog progressdialog;
        progressdialog=new ProgressDialog(getActivity(),R.style.MyTheme);
        progressdialog.show();
        final StringRequest stringRequest=new StringRequest(Request.Method.POST,
                "https://category-service.example/earnapp/category.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }
                    public void handleResponse(String response) {
                        // The raw server answer is shown to the user as the result of the save.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(),response,Toast.LENGTH_LONG).show();
                        Log.e("save",response);
                        if (progressdialog != null && progressdialog.isShowing())
                            progressdialog.dismiss();
                        try {
                            // The answer is only checked to be a JSON array; if it is not, a stack
                            // trace is printed and nothing else happens.
                            JSONArray jsonArray=new JSONArray(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(),"Network Error",Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            public Map<String,String> getParams()
            {
                Map<String,String> params = new HashMap<String, String>();
                // This flag and user id come with the two id lists that the comment above
                // describes.
                params.put("submit_interest", "save_interest");
                params.put("login_user_id", SharedPref.read("UID",""));
                params.put("user_category", categoryIds.isEmpty() ? "" : categoryIds.substring(0,categoryIds.length()-1));
                params.put("user_interest", interestIds.isEmpty() ? "" : interestIds.substring(0,interestIds.length()-1));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        RequestQueue requestQu = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        requestQu.getCache().clear();
        requestQu.add(stringRequest);
    }

    /**
     * Fetches the saved selection. The answer must be an array of arrays: the first inner array
     * holds categories with cat_id and cat_name, the second holds interests with interest_id and
     * interest_name. Any further inner arrays are read but ignored.
     */
    private void loadInterests() {
        final StringRequest stringRequest=new StringRequest(Request.Method.POST,
                "https://category-service.example/earnapp/category.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }
                    public void handleResponse(String response) {
                        Log.e("get",response);
                        // Reset first so a repeated load does not append to names from an earlier
                        // load; the ids are reset once the answer parses.
                        categoryNames = "";
                        interestNames = "";
                        try {

                            JSONArray jsonArray=new JSONArray(response);
                            categoryIds = "";
                            interestIds = "";
                            for(int n=0; n<jsonArray.length();n++)
                            {
                                JSONArray innerArray=jsonArray.getJSONArray(n);
                                for(int i=0; i<innerArray.length(); i++) {
                                    JSONObject jsonObject = innerArray.getJSONObject(i);
                                    if(n==0) {
                                        // optString gives "" for a missing key, so an entry
                                        // without an id still adds a lone comma to the list.
                                        String catId = jsonObject.optString("cat_id");
                                        String catName = jsonObject.optString("cat_name");
                                        categoryNames = categoryNames+catName+",";
                                        categoryIds = categoryIds+catId+",";
                                    }
                                    if(n==1) {
                                        String intId = jsonObject.optString("interest_id");
                                        String intName = jsonObject.optString("interest_name");
                                        interestNames = interestNames + intName + ",";
                                        interestIds = interestIds + intId + ",";
                                    }
                                }
                            }

                            // For example, categories {3,"Art"} and {7,"Food"} give the names
                            // "Art,Food," and the ids "3,7,", and the text "Art,Food" is shown.
                            addCatText.setText(categoryNames.isEmpty() ? "" : categoryNames.substring(0,categoryNames.length()-1));
                            addIntText.setText(interestNames.isEmpty() ? "" : interestNames.substring(0,interestNames.length()-1));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    // No progress dialog is shown for this load, so an error only shows a toast.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (getActivity() != null)
                            Toast.makeText(getActivity(),"Try Again..!",Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            public Map<String,String> getParams()
            {
                Map<String,String> params = new HashMap<String, String>();
                params.put("get_user_interest", "user_interest");
                // The same "UID" value the other requests send identifies whose selection is
                // fetched.
                params.put("login_user_id", SharedPref.read("UID",""));
                Log.e("ge",params.toString());
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        RequestQueue requestQu = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // The cache is cleared so the saved selection is always fetched fresh from the server.
        requestQu.getCache().clear();
        requestQu.add(stringRequest);
    }

}
