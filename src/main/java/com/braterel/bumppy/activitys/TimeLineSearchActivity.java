/*
 * Shows search results split into people, pages, groups and posts, each in its own RecyclerView
 * backed by a list field held by this activity. A full search starts in searchfetchdata, either
 * from an ACTION_SEARCH intent in onNewIntent, from a clicked suggestion, or from the Retry button
 * of the error dialog. The response listener appends parsed entries to the four lists, shows or
 * hides each section label, and notifies all four adapters, so the paths that start a new search
 * also empty the lists. Typing three or more characters sends a separate suggestion request, and
 * its rows fill both a MatrixCursor for the SearchView and the parallel searchHistory list used
 * when a suggestion is clicked. Every request is a POST sent through the VolleySingleton queue
 * with the user id read from SharedPref; sharePost and delelePost act on single posts.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.SimpleSuggestionAdapter;
import com.braterel.bumppy.adapters.TimeLineFriendAdapter;
import com.braterel.bumppy.adapters.TimeLinePageGroupAdapter;
import com.braterel.bumppy.adapters.TimeLinePostAdapter;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.SearchHistoryModel;
import com.braterel.bumppy.models.TimeLinePageGroup;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.models.TlFriendModel;
import com.braterel.bumppy.utils.DatabaseHandler;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as both the query-text and the suggestion listener of its own SearchView, so the
 * callbacks below drive both suggestion requests and full searches.
 */
public class TimeLineSearchActivity extends AppCompatActivity implements  SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {

    /**
     * Kept so the anonymous listeners below can pass the activity as a Context without writing
     * TimeLineSearchActivity.this.
     */
    private Context context = this;

    /**
     * Reassigned for each RecyclerView in onCreate, because a layout manager can be attached to
     * only one RecyclerView; after onCreate it refers to the posts list's manager.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView peopleRecycler,pagesRecycler,groupsRecycler,postsRecycler;
    private TextView peopleLabel,pageLabel,groupLabel,postLabel;
    /**
     * Each backing list is handed to its adapter in onCreate. After that it is cleared and
     * refilled in place and never reassigned in this class.
     */
    private ArrayList<TlFriendModel> friends;
    /**
     * pageGroups holds page results and groupList holds group results; both use TimeLinePageGroup
     * and the same adapter class.
     */
    private ArrayList<TimeLinePageGroup> pageGroups,groupList;
    /**
     * Rebuilt as a new list for every parsed post, so each post is given its own slide list rather
     * than a shared one.
     */
    private ArrayList<GalleryImgSliderModel> photoSlides;
    private ArrayList<TimeLinePostData> posts;
    private TimeLineFriendAdapter friendAdapter;
    private TimeLinePageGroupAdapter pageAdapter,groupAdapter;
    private TimeLinePostAdapter postAdapter;

    /**
     * The current query. searchfetchdata's getParams reads it when Volley builds the request body,
     * not when searchfetchdata is called.
     */
    String searchText = "";
    /**
     * Stays 0 in this class; searchfetchdata passes it on only to a retry.
     */
    int queryOffset = 0;

    /**
     * The last full-search request, kept so that a new search can cancel one still in flight;
     * Volley does not deliver a response to a cancelled request.
     */
    private StringRequest searchRequest;
    /**
     * Progress dialog of the latest search, dismissed when the next search starts so an older one
     * does not stay on screen.
     */
    private ProgressDialog searchProgress;

    private Toolbar toolbar;
    private SearchView searchView;

    private SimpleSuggestionAdapter suggestionAdapter;
    /**
     * Suggestion entries in the same order as the rows of suggestionCursor, so a clicked
     * suggestion position indexes straight into this list.
     */
    private ArrayList<SearchHistoryModel> searchHistory;
    private DatabaseHandler databaseHandler;
    /**
     * Rebuilt for each suggestion response and handed to suggestionAdapter through swapCursor.
     */
    private MatrixCursor suggestionCursor;
    private ArrayList<String> suggestionTexts;

    /**
     * Builds the four result sections, wires the SearchView to this activity and to its suggestion
     * adapter, then puts the "text" extra into the search box. setQuery comes last because it
     * fires onQueryTextChange and onQueryTextSubmit, which need the lists, the adapters and the
     * listeners to exist already.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_search);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        databaseHandler = new DatabaseHandler(context);

        peopleLabel = (TextView)findViewById(R.id.people_tv);
        pageLabel = (TextView)findViewById(R.id.page_tv);
        groupLabel = (TextView)findViewById(R.id.group_tv);
        postLabel = (TextView)findViewById(R.id.post_tv);

        // Without extras, searchText keeps its empty default and the final setQuery has no text to
        // submit.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchText = extras.getString("text");
        }

        friends=new ArrayList<>();
        peopleRecycler = (RecyclerView)findViewById(R.id.recycler_people);
        peopleRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        peopleRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so that this list does not scroll by itself inside a
        // nested-scrolling parent; the same four-step setup is repeated for pages, groups and
        // posts, each with a fresh layout manager.
        peopleRecycler.setNestedScrollingEnabled(false);
        friendAdapter = new TimeLineFriendAdapter(this,friends);
        peopleRecycler.setAdapter(friendAdapter);

        pageGroups=new ArrayList<>();
        pagesRecycler = (RecyclerView)findViewById(R.id.recycler_pages);
        pagesRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        pagesRecycler.setLayoutManager(layoutManager);
        pagesRecycler.setNestedScrollingEnabled(false);
        pageAdapter = new TimeLinePageGroupAdapter(this,pageGroups);
        pagesRecycler.setAdapter(pageAdapter);

        groupList=new ArrayList<>();
        groupsRecycler = (RecyclerView)findViewById(R.id.recycler_groups);
        groupsRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        groupsRecycler.setLayoutManager(layoutManager);
        groupsRecycler.setNestedScrollingEnabled(false);
        groupAdapter = new TimeLinePageGroupAdapter(this,groupList);
        groupsRecycler.setAdapter(groupAdapter);

        posts = new ArrayList<>();
        postsRecycler = (RecyclerView)findViewById(R.id.recycler_posts);
        postsRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        postsRecycler.setLayoutManager(layoutManager);
        postsRecycler.setNestedScrollingEnabled(false);
        postAdapter = new TimeLinePostAdapter(context,posts);
        postsRecycler.setAdapter(postAdapter);

        searchView = (SearchView)findViewById(R.id.searchView);
        // Reaches the AppCompat SearchView's inner text field through its library id and sets the
        // query text to size 14, in scaled pixels, which is the unit setTextSize uses by default.
        EditText txtSearch = ((EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text));
        txtSearch.setTextSize(14);

        // Binds the SearchView to this activity's searchable configuration. That binding is what
        // lets a submitted query go out as an ACTION_SEARCH intent, which onNewIntent handles when
        // it is delivered here.
        SearchManager searchManager  =(SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        // Starts with no cursor; each suggestion response in onQueryTextChange supplies a new one
        // through swapCursor.
        suggestionAdapter = new SimpleSuggestionAdapter(context, null, 0);
        searchHistory = new ArrayList<>();
        suggestionTexts = new ArrayList<>();
        searchView.setSuggestionsAdapter(suggestionAdapter);

        // Fires onQueryTextChange, and because submit is true also onQueryTextSubmit, with the
        // initial text.
        searchView.setQuery(searchText,true);

    }

    /**
     * Handles a search intent by recording its query, starting the fetch and then emptying the
     * result lists. Clearing after the call still works, because Volley delivers the response on
     * the main thread only after this method returns, so the listener appends to lists that are
     * already empty.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Passing false updates the box without submitting again, which keeps this from
            // looping back into onQueryTextSubmit.
            searchView.setQuery(query,false);
            searchText = query;
            searchfetchdata(queryOffset);
            pageGroups.clear();
            groupList.clear();
            friends.clear();
            posts.clear();
        }
        super.onNewIntent(intent);
    }

    /**
     * Stores the text, empties the lists and takes focus off the field, but does not fetch.
     * Returning false leaves the SearchView to perform its default submit, which, with the
     * searchable info set in onCreate, sends the query on as an ACTION_SEARCH intent.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        searchText = s;
        pageGroups.clear();
        groupList.clear();
        friends.clear();
        posts.clear();
        searchView.clearFocus();

        return false;
    }


    /**
     * Asks the server for suggestions on each text change of three or more characters. For
     * example, typing "ab" sends nothing, while "abc" sends a request with query_id "abc".
     */
    @Override
    public boolean onQueryTextChange(final String s) {
        // Returning true marks short text as handled, so no request is made for it.
        if (s.length() < 3) return true;
        // Suggestions use their own endpoint and keep Volley's default retry policy. Unlike the
        // full search, the cache is not cleared and the request is not stored for cancelling.
        StringRequest requestSearchSuggestion = new StringRequest(
                Request.Method.POST,
                "https://social-app.example/tm/app_api.php?application=android&type=normal_auto_search_query",
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        Log.e("Sugge", "SuggestionProvider-" + response);
                        // Three columns in the form SearchView suggestions use: a row id, the
                        // intent data, which is the entry's server id, and the display text.
                        suggestionCursor = new MatrixCursor(new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_TEXT_1 });
                        try {
                            JSONObject responsObj = new JSONObject(response);
                            String status = responsObj.optString("api_status");
                            String msg = responsObj.optString("msg");
                            // History is cleared unless msg equals "No Records.", ignoring case;
                            // on that message the previous entries are kept.
                            if (!"No Records.".equalsIgnoreCase(msg)){
                                searchHistory.clear();
                            }
                            // A missing query_data array throws here, so swapCursor is skipped and
                            // the adapter keeps its previous cursor.
                            JSONArray jsonArray = responsObj.getJSONArray("query_data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject aObj = jsonArray.getJSONObject(i);
                                String search_id = aObj.getString("id");
                                String search_name = aObj.getString("name");
                                // The row id is the array index and the history entry is added in
                                // the same step. For a response with entries a and b after a
                                // clear, rows 0 and 1 map to searchHistory positions 0 and 1,
                                // which onSuggestionClick relies on.
                                suggestionCursor.addRow(new Object[]{i, search_id, search_name});
                                searchHistory.add(new SearchHistoryModel(search_id, search_name));
                            }
                            suggestionAdapter.swapCursor(suggestionCursor);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("suggestionList size :", "" + searchHistory.size());
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            // Volley calls this when it builds the POST body. The typed text goes out as query_id,
            // and s is final so that this anonymous subclass can read it.
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("query_id", s);
                params.put("user_id", SharedPref.read("UID", ""));
                Log.e("suggeston", params.toString());
                return params;
            }
        };
            // Suggestions go through the shared queue, as searchfetchdata does.
            VolleySingleton.getInstance(context).addToRequestQueue(requestSearchSuggestion);
    // Returning false leaves the SearchView's own text-change handling in place.
    return false;
    }

    /**
     * Returning false keeps the default behaviour when a suggestion is only highlighted.
     */
    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    /**
     * Empties the results, shows the chosen entry's text in the box without submitting it again,
     * and fetches results for that text. Returning true tells the SearchView the click is handled,
     * so it does not launch its own suggestion intent.
     */
    @Override
    public boolean onSuggestionClick(int position) {
        pageGroups.clear();
        groupList.clear();
        friends.clear();
        posts.clear();
        // position is the cursor row and is used as an index into searchHistory; a position past
        // the list's end throws IndexOutOfBoundsException.
        SearchHistoryModel searchModel = searchHistory.get(position);
        searchView.setQuery(searchModel.getText(), false);
        searchText = searchModel.getText();
        // queryOffset is 0 here; the text reaches the server through searchText, which was set on
        // the line above.
        searchfetchdata(queryOffset);
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The toolbar's Up button, enabled in onCreate, behaves exactly like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    //Fetching data from server

    public void searchfetchdata(final int offset) {

        // Runs a full search for the current searchText. Any earlier request is cancelled and its
        // dialog dismissed before a new progress dialog is shown. The response listener appends to
        // the four lists without clearing them, so callers empty the lists beforehand. offset is
        // carried only into the Retry button's call.
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        if (searchProgress != null) {
            searchProgress.dismiss();
        }
        // Held in a final local so each listener dismisses the dialog that belongs to its own
        // request, while the field lets the next call dismiss it early.
        final ProgressDialog progressDialog = new ProgressDialog(context,R.style.MyTheme);
        searchProgress = progressDialog;
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://social-app.example/tm/app_api.php?application=android&type=normal_query",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("search item",response);
                        try {
                            // Dismissed before parsing so that a JSONException cannot leave the
                            // dialog showing.
                            progressDialog.dismiss();

                            JSONObject jobject = new JSONObject(response);
                            String api_status = jobject.optString("api_status");
                            String api_text = jobject.optString("api_text");
                            String api_version = jobject.optString("api_version");
                            String api_er = jobject.optString("msg");
                            // A missing query_data array throws here and skips all parsing, but
                            // the label and adapter updates after the catch still run on whatever
                            // the lists hold.
                            JSONArray array = jobject.getJSONArray("query_data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                // Entries whose type is not user, page, group or post are skipped.
                                String type = obj.optString("type");

                                // A user entry reads its fields from the nested userdata object
                                // and goes into the people list.
                                if (type.equals("user")) {
                                    JSONObject userObj = obj.getJSONObject("userdata");

                                    TlFriendModel friendmodel = new TlFriendModel();

                                    friendmodel.setUser_id(userObj.optString("user_id"));
                                    friendmodel.setUsername(userObj.optString("username"));
                                    friendmodel.setName(userObj.optString("name"));
                                    friendmodel.setProfile_pic(userObj.optString("avatar"));
                                    friendmodel.setLastseen_unix_time(userObj.optString("lastseen_unix_time"));
                                    friendmodel.setLastseen_unix_text(userObj.optString("lastseen_time_text"));
                                    friendmodel.setIs_following(userObj.optString("is_following"));
                                    friendmodel.setIs_followed(userObj.optString("is_followed"));

                                   friends.add(friendmodel);

                                } else if (type.equals("page")) {
                                    JSONObject pageObj=obj.getJSONObject("pagedata");
                                    TimeLinePageGroup pagemodel = new TimeLinePageGroup();

                                    pagemodel.setId(pageObj.optString("page_id"));
                                    pagemodel.setUser_id(pageObj.optString("user_id"));
                                    // Pages reuse the group fields of TimeLinePageGroup, so
                                    // page_name fills group_name and page_title fills group_title.
                                    pagemodel.setGroup_name(pageObj.optString("page_name"));
                                    pagemodel.setGroup_title(pageObj.optString("page_title"));
                                    pagemodel.setAvatar(pageObj.optString("avatar"));
                                    pagemodel.setActive(pageObj.optString("page_active"));
                                    pagemodel.setType(pageObj.optString("type"));
                                    // page_status is read from the outer entry, not from pagedata.
                                    pagemodel.setPage_status(obj.optString("page_status"));

                                   pageGroups.add(pagemodel);

                                } else if (type.equals("group")) {
                                    JSONObject groupObj=obj.getJSONObject("groupdata");
                                    TimeLinePageGroup groupmodel = new TimeLinePageGroup();

                                    // Group entries read from groupdata, and unlike pages they
                                    // also set name.
                                    groupmodel.setId(groupObj.optString("group_id"));
                                    groupmodel.setUser_id(groupObj.optString("user_id"));
                                    groupmodel.setGroup_name(groupObj.optString("group_name"));
                                    groupmodel.setGroup_title(groupObj.optString("group_title"));
                                    groupmodel.setName(groupObj.optString("name"));
                                    groupmodel.setAvatar(groupObj.optString("avatar"));
                                    groupmodel.setType(groupObj.optString("type"));

                                   groupList.add(groupmodel);

                                } else if (type.equals("post")) {

                                    TimeLinePostData postData = new TimeLinePostData();
                                    JSONObject postObj = obj.getJSONObject("postdata");

                                    postData.setPost_id(postObj.optString("post_id"));
                                    postData.setPostText(postObj.optString("postText"));
                                    postData.setPostLink(postObj.optString("postLink"));
                                    postData.setPostLinkTitle(postObj.optString("postLinkTitle"));
                                    postData.setPostLinkImage(postObj.optString("postLinkImage"));
                                    postData.setPostLinkContent(postObj.optString("postLinkContent"));
                                    postData.setPostFacebook(postObj.optString("postFacebook"));
                                    postData.setPostFile(postObj.optString("postFile"));
                                    postData.setPostVine(postObj.optString("postVine"));
                                    postData.setPostYoutube(postObj.optString("postYoutube"));
                                    postData.setPostPlaytube(postObj.optString("postPlaytube"));
                                    postData.setPostSoundCloud(postObj.optString("postSoundCloud"));
                                    postData.setMulti_image(postObj.optString("multi_image"));

                                    //Time
                                    postData.setPostTime(postObj.optString("post_time"));
                                    postData.setPost_url(postObj.optString("url"));

                                    postData.setPostFileFull(postObj.optString("postFile_full"));
                                    postData.setIs_post_save(postObj.optString("is_post_saved")); //save

                                    postData.setPost_comments(postObj.optString("post_comments"));
                                    postData.setIs_like(postObj.optString("is_liked"));
                                    postData.setPost_like(postObj.optString("post_likes"));

                                    // shared_from is expected to be either the boolean false,
                                    // which optString turns into "false", or an object.
                                    // shared_from_page is checked only when shared_from is false.
                                    // A missing shared_from reads as an empty string, so
                                    // getJSONObject is tried and throws, which ends the loop.
                                    if(!postObj.optString("shared_from").equals("false")){
                                        JSONObject userObjShare =postObj.getJSONObject("shared_from");
                                        postData.setSharedFrom_user_id(userObjShare.optString("user_id"));
                                        postData.setSharedFrom_name(userObjShare.optString("name"));
                                        postData.setSharedFrom_type(userObjShare.optString("type"));
                                    } else if(!postObj.optString("shared_from_page").equals("false")){
                                        JSONObject pageObjShare =postObj.getJSONObject("shared_from_page");
                                        postData.setSharedFrom_user_id(pageObjShare.optString("page_id"));
                                        postData.setSharedFrom_name(pageObjShare.optString("page_title"));
                                        postData.setSharedFrom_type(pageObjShare.optString("type"));
                                    }

                                    // Every post needs a publisher object. A publisher of type
                                    // page is identified by page_id and any other type by user_id.
                                    JSONObject userObj = postObj.getJSONObject("publisher");
                                    postData.setType(userObj.optString("type"));
                                    if (userObj.optString("type").equals("page")) {
                                        postData.setPublisher_user_id(userObj.optString("page_id"));
                                    } else {
                                        postData.setPublisher_user_id(userObj.optString("user_id"));
                                    }
                                    postData.setPublisher_username(userObj.optString("username"));
                                    postData.setPublisher_first_name(userObj.optString("name"));
                                    postData.setPublisher_last_name(userObj.optString(""));
                                    postData.setPublisher_avatar(userObj.optString("avatar"));
                                    postData.setPublisher_cover(userObj.optString("cover"));
                                    postData.setPublisher_gender(userObj.optString("gender"));

                                    postData.setCustom_post_type(postObj.optString("custom_post_type"));

                                    // When multi_image is "1", every photo_multi entry becomes a
                                    // slide. Otherwise the post gets exactly one slide holding
                                    // postFile_full, which can be an empty string. For example,
                                    // three photo_multi entries give a three-slide list, and a
                                    // plain post gives one slide.
                                    if (postObj.optString("multi_image").equals("1")){

                                        JSONArray mulArray = postObj.getJSONArray("photo_multi");
                                        photoSlides = new ArrayList<GalleryImgSliderModel>();

                                        for (int y=0;y<mulArray.length(); y++){
                                            JSONObject mulObj = mulArray.getJSONObject(y);
                                            GalleryImgSliderModel slideModel = new GalleryImgSliderModel();
                                            String img_url = mulObj.optString("image");

                                            slideModel.setImage_url(img_url);
                                            photoSlides.add(slideModel);
                                        }
                                        postData.setPhoto_multi(photoSlides);

                                    }else {
                                        photoSlides = new ArrayList<GalleryImgSliderModel>();

                                        for (int y=0;y<1; y++){
                                            GalleryImgSliderModel slideModel = new GalleryImgSliderModel();

                                            slideModel.setImage_url(postObj.optString("postFile_full"));
                                            photoSlides.add(slideModel);
                                        }
                                        postData.setPhoto_multi(photoSlides);
                                    }

                                    // Blog posts overwrite the link fields set above with the
                                    // blog's title, thumbnail, description and url.
                                    if (postObj.optString("custom_post_type").equals("blog")){
                                        JSONObject bolgObj = postObj.getJSONObject("blog");

                                        postData.setPostLinkTitle(bolgObj.optString("title"));
                                        postData.setPostLinkImage(bolgObj.optString("thumbnail"));
                                        postData.setPostLinkContent(bolgObj.optString("description"));
                                        postData.setPostLink(bolgObj.optString("url"));

                                    }
                                    else if (postObj.optString("custom_post_type").equals("event")){

                                        // Event posts copy the nested event object's id, name,
                                        // place, start and end date and time, poster, cover, owner
                                        // flag and url.
                                        JSONObject eventObj = postObj.getJSONObject("event");

                                        postData.setEvent_id(eventObj.optString("id"));
                                        postData.setEvent_name(eventObj.optString("name"));
                                        postData.setEvent_location(eventObj.optString("location"));
                                        postData.setEvent_description(eventObj.optString("description"));
                                        postData.setEvent_s_d(eventObj.optString("start_date"));
                                        postData.setEvent_s_t(eventObj.optString("start_time"));
                                        postData.setEvent_e_d(eventObj.optString("end_date"));
                                        postData.setEvent_e_t(eventObj.optString("end_time"));
                                        postData.setEvent_poster_id(eventObj.optString("poster_id"));
                                        postData.setEvent_cover(eventObj.optString("cover"));
                                        postData.setEvent_is_owner(eventObj.optString("is_owner"));
                                        postData.setEvent_url(eventObj.optString("url"));

                                    }

                                   // A post is added only after all of its parsing succeeds. A
                                   // JSONException partway through keeps the entries added earlier
                                   // but drops this entry and every later one.
                                   posts.add(postData);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Each section label is shown only when its list has entries. For example,
                        // a response with two users and no posts shows the people label and hides
                        // the post label.
                        if (friends.size()>0){
                            peopleLabel.setVisibility(View.VISIBLE);
                        }
                        else {
                            peopleLabel.setVisibility(View.GONE);
                        }
                        if (pageGroups.size()>0){
                            pageLabel.setVisibility(View.VISIBLE);
                        }
                        else {
                            pageLabel.setVisibility(View.GONE);
                        }
                        if (groupList.size()>0){
                            groupLabel.setVisibility(View.VISIBLE);
                        }
                        else {
                            groupLabel.setVisibility(View.GONE);
                        }
                        if (posts.size()>0){
                            postLabel.setVisibility(View.VISIBLE);
                        }
                        else {
                            postLabel.setVisibility(View.GONE);
                        }

                        // All four adapters are notified after parsing, whether or not the parsing
                        // finished without an exception.
                        pageAdapter.notifyDataSetChanged();
                        groupAdapter.notifyDataSetChanged();
                        friendAdapter.notifyDataSetChanged();
                        postAdapter.notifyDataSetChanged();

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error, Retry repeats the search with the same offset and
                        // whatever searchText holds at that moment, and Cancel leaves the screen
                        // through onBackPressed.
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setIcon(R.drawable.cancel);
                        builder.setTitle("Connection Problem");
                        builder.setMessage("Could not establish connection. Please check your connection and try again !!");
                        builder
                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        searchfetchdata(offset);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        onBackPressed();
                                    }
                                });
                        AlertDialog alert11 = builder.create();
                        alert11.show();

                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // searchText is read when Volley builds the body, so a query changed after this
                // request was queued is the one that gets sent.
                params.put("query_id", searchText);
                params.put("user_id", SharedPref.read("UID", ""));

                return params;
            }
        };
        // 30-second timeout with no retries, so the backoff multiplier never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each call clears the shared queue's cache before adding the request.
        searchRequest = request;
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Asks the server to share postId to the current user's timeline through the android_function
     * endpoint, with u set to share_post. A toast confirms only when status is the string "200";
     * any other status or a parse failure is only logged, and a network error shows a failure
     * toast.
     */
    public void sharePost(final String postId) {

        StringRequest requestShare = new StringRequest(
                Request.Method.POST,
                "https://social-app.example/tm/app_api.php?application=android&type=android_function",
                new com.android.volley.Response.Listener<String>() {

                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        Log.e("share", response);
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            String responseStatus = responseObj.optString("status");
                            if (responseStatus.equals("200")) {
                                Toast.makeText(context,"post was successfully added to your time line",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap();

                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", postId);
                params.put("u", "share_post");

                Log.e("sh send", params.toString());
                return params;
            }
        };
        // Same 30-second, no-retry policy as searchfetchdata, and the shared cache is cleared in
        // the same way before the request is queued.
        requestShare.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(requestShare);
    }

    /**
     * Removes the post at the given position and redraws the whole list; a position outside 0 to
     * posts.size() - 1 throws IndexOutOfBoundsException.
     */
    public void delelePost(int possition) {

        posts.remove(possition);
        postAdapter.notifyDataSetChanged();
    }
}
