/*
 * Searches gallery photos by tag name against a remote HTTP endpoint through Volley. While the
 * user types, onQueryTextChange sends each query of three or more characters and turns the
 * returned "data" array into a MatrixCursor for the SearchView's suggestion dropdown, filling a
 * SearchHistoryModel list that onSuggestionClick reads by position. Submitting the query or
 * tapping a suggestion sets the query field, empties posts and calls performSearch, which posts
 * the query again and parses a JSON array of posts, each with its own list of images, into the
 * list shown by PhotoCatAdapter. Both requests go to the same endpoint and differ only in a second
 * fixed form field.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.PhotoCatAdapter;
import com.braterel.bumppy.adapters.SimpleSuggestionAdapter;
import com.braterel.bumppy.models.ImageDataModel;
import com.braterel.bumppy.models.PostDataModel;
import com.braterel.bumppy.models.SearchHistoryModel;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GallerySearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    private SearchView searchView;
    private SimpleSuggestionAdapter suggestionAdapter;
    /**
     * Filled from each suggestion response; onSuggestionClick reads it by the clicked row's
     * position.
     */
    private ArrayList<SearchHistoryModel> suggestionModels;
    private Toolbar toolbar;
    private RecyclerView searchRecycler;
    private Context context = this;
    private ArrayList<PostDataModel> posts;
    private PhotoCatAdapter searchAdapter;
    private LinearLayoutManager searchLayoutManager;
    /**
     * Read by performSearch's getParams when Volley builds the request body, so it must be set
     * before performSearch is called.
     */
    private String query = "";
    private ArrayList<String> suggestionTexts;
    /**
     * Rebuilt for every suggestion response and handed to the adapter with swapCursor.
     */
    private MatrixCursor suggestionCursor;
    /**
     * Replaced with a new list for every post parsed, so each post keeps its own images.
     */
    private ArrayList<ImageDataModel> imageDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_search);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        posts = new ArrayList<>();
        searchRecycler = (RecyclerView) findViewById(R.id.recycler_search);
        searchRecycler.setHasFixedSize(true);
        searchLayoutManager = new LinearLayoutManager(context);
        searchRecycler.setLayoutManager(searchLayoutManager);
        searchAdapter = new PhotoCatAdapter(this, posts);
        searchRecycler.setAdapter(searchAdapter);

        searchView = (SearchView) findViewById(R.id.searchView);
        // search_src_text is the SearchView's inner text field; setTextSize with a float sets the
        // size in sp.
        EditText edittext = (EditText) searchView.findViewById(R.id.search_src_text);
        edittext.setTextSize(14f);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Ties the view to this activity's searchable configuration, through which SearchView can
        // also start its own search intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        // Starts with no cursor; each suggestion response supplies one.
        suggestionAdapter = new SimpleSuggestionAdapter(context, null, 0);
        suggestionModels = new ArrayList<>();
        suggestionTexts = new ArrayList<>();
        searchView.setSuggestionsAdapter(suggestionAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Stored in the field because performSearch's request reads the query from there.
        this.query = query;
        posts.clear();
        // Clearing focus hides the keyboard and the suggestion dropdown before results load.
        searchView.clearFocus();

        performSearch();
        // Returning false leaves SearchView free to run its default submit action as well.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back; returning true marks the item handled.
            GallerySearchActivity.this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // false keeps the default behaviour when a suggestion is highlighted.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Up to two characters send nothing: "ca" is ignored, "cat" sends a request, and every
        // later keystroke sends another. Returning true marks the change as handled.
        if (query.length() < 3)
            return true;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://search.example/photo-finder.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The raw Listener type delivers an Object, which for a StringRequest is the
                // response body string.
                parseSuggestions((String) response);
            }

            private void parseSuggestions(String response) {
                Log.e("Sugge", "SuggestionProvider-" + response);
                // A CursorAdapter needs the _ID column; each row holds the position i, the
                // suggestion's ID as intent data and its tag name as the shown text.
                suggestionCursor = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_TEXT_1});
                try {
                    JSONObject object = new JSONObject(response);
                    String api = object.optString("api");
                    String msg = object.optString("msg");
                    // The suggestion models are cleared only when a data array is present and msg
                    // does not equal "No Records.", compared ignoring case.
                    if (!"No Records.".equalsIgnoreCase(msg) && object.has("data")) {
                        suggestionModels.clear();
                    }
                    // If the response has no "data" array this throws; the exception is caught
                    // below, the new cursor is never swapped in, and the dropdown keeps the
                    // previous suggestions.
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("ID");
                        String tagName = jsonObject.getString("tag_name");
                        suggestionCursor.addRow(new Object[]{i, id, tagName});
                        suggestionModels.add(new SearchHistoryModel(id, tagName));
                    }
                    // Only reached when every row parsed, so the dropdown shows the full new set
                    // at once.
                    suggestionAdapter.swapCursor(suggestionCursor);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Here query is onQueryTextChange's parameter, which hides the field, so the text just
            // typed is sent rather than the last submitted search.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("search_query", query);
                // This fixed second field, unlike the one performSearch sends, goes with the typed
                // text.
                params.put("suggested_keyword", "suggested_word");
                Log.e("suggeston", params.toString());
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // The search appends, so earlier results are dropped first.
        posts.clear();

        SearchHistoryModel model = suggestionModels.get(position);
        // submit is false, so onQueryTextSubmit does not run and performSearch is called directly;
        // the text change itself still reaches onQueryTextChange, which sends one more suggestion
        // request.
        searchView.setQuery(model.getText(), false);
        query = model.getText();
        performSearch();
        // true tells SearchView the click is handled, so it does not launch its own suggestion
        // intent.
        return true;
    }

    private void performSearch() {
        // Shown for the whole request and dismissed in both the response and error handlers.
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://search.example/photo-finder.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResults((String) response);
            }

            public void parseResults(String response) {
                Log.e("search item", response);
                try {
                    progressDialog.dismiss();
                    // The body must be a top-level JSON array; a body that isn't, or a post
                    // without an "image_data" array, throws, and posts parsed before that point
                    // are kept.
                    JSONArray array = new JSONArray(response);
                    for (int i=0;i<array.length();i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        PostDataModel postDataModel = new PostDataModel();
                        // optString gives an empty string for a missing key, so absent fields do
                        // not stop parsing.
                        postDataModel.setImage_id(jsonObject.optString("image_id"));
                        postDataModel.setTag_name(jsonObject.optString("tag_name"));

                        JSONArray jsonArray = jsonObject.getJSONArray("image_data");
                        imageDataList = new ArrayList<>();
                        for (int j=0;j<jsonArray.length();j++){
                            JSONObject object = jsonArray.getJSONObject(j);
                            ImageDataModel dataModel = new ImageDataModel();
                            dataModel.setImage_url(object.optString("image_url"));
                            dataModel.setImage_desc(object.optString("image_desc"));
                            imageDataList.add(dataModel);
                        }
                        postDataModel.setImageDataList(imageDataList);
                        // Appended, not replaced; callers empty posts before calling
                        // performSearch.
                        posts.add(postDataModel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so partial results after a parse error are still shown.
                searchAdapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // query is the field here, read when the request is sent.
                params.put("search_query", query);
                // Fixed second field, differing from the suggestion request's.
                params.put("search_photo_gallery", "search_photo_by_tag_name");
                Log.e("map: ",params.toString() );
                return params;
            }
        };
        // 30 s timeout, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The shared VolleySingleton queue is used, and its cache is emptied before the request
        // is added.
        RequestQueue mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        mRequestQueue.getCache().clear();
        mRequestQueue.add(stringRequest);
    }
}
