/*
 * Lists either the user's pages or the user's groups, chosen by the "type" extra, with a matching
 * create entry shown above the list. onCreate picks the mode, sets the toolbar title and which
 * create layout is visible, and sends one Volley POST to the page or group endpoint. Either
 * response is parsed into TimeLinePageGroup items in the single pageGroups list, which a vertical
 * RecyclerView shows. An infographic is fetched with Picasso and only revealed once it loads. The
 * refresh item restarts the activity with its original intent, so the list is rebuilt from empty.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLinePageGroupAdapter;
import com.braterel.bumppy.models.TimeLinePageGroup;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLinePagesActivity extends AppCompatActivity implements View.OnClickListener{

    //------------Views------------
    private Toolbar toolbar;
    private RecyclerView pagesRecycler;
    private RelativeLayout createPageLayout,createGroupLayout;
    private ImageView infographicImage;
    //-----------Normal variables----------
    private Context context=this;
    /**
     * Mode from the intent, "page" or "group"; it decides the title, the visible create layout and
     * which endpoint is called.
     */
    private String type;
    private ArrayList<TimeLinePageGroup> pageGroups;
    private TimeLinePageGroupAdapter groupAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_pages);
        toolbar=findViewById(R.id.toolbar);
        createPageLayout=findViewById(R.id.create_page_rl);
        createGroupLayout=findViewById(R.id.create_group_rl);
        infographicImage=findViewById(R.id.img_how_it_work);
        //----------data-------------
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            type=bundle.getString("type");
        }
        // Requires the "type" extra; a value other than "page" or "group" sets no title and sends
        // no request, leaving both create layouts as the layout file defines them.
        if (type.equals("page")){
            toolbar.setTitle(getResources().getText(R.string.pages));
            createPageLayout.setVisibility(View.VISIBLE);
            createGroupLayout.setVisibility(View.GONE);
            // The request is only queued here; pageGroups and groupAdapter are assigned further
            // down, and the listener reaches them when Volley delivers the response on the main
            // thread after onCreate has returned.
            loadPages();
        }else if (type.equals("group")){
            toolbar.setTitle("Groups");
            createPageLayout.setVisibility(View.GONE);
            createGroupLayout.setVisibility(View.VISIBLE);
            loadGroups();
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Both layouts get this activity as listener even though only one is visible; onClick
        // tells them apart by view id.
        createPageLayout.setOnClickListener(this);
        createGroupLayout.setOnClickListener(this);
        //----------page/group adapter------
        pageGroups=new ArrayList<>();
        pagesRecycler=findViewById(R.id.tl_pages_recyclerview);
        pagesRecycler.setLayoutManager(new LinearLayoutManager(context));
        groupAdapter=new TimeLinePageGroupAdapter(TimeLinePagesActivity.this, pageGroups);
        // With nested scrolling off, the RecyclerView does not scroll as a nested child, so scroll
        // gestures are left to its parent.
        pagesRecycler.setNestedScrollingEnabled(false);
        pagesRecycler.setAdapter(groupAdapter);
        // The infographic stays hidden until Picasso reports success; the error callback does
        // nothing, so on a failed load the view keeps its initial visibility with the placeholder.
        Picasso.get().load("https://social.example/tm/upload/infographic/page_infographic.jpg").placeholder(R.drawable.noimages).into(infographicImage, new Callback() {
            @Override
            public void onSuccess() {
                infographicImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Create page opens PremiumActivity, while create group opens TlCreateNewPageActivity with
        // type "group".
        int id=view.getId();
        switch (id){
            case R.id.create_page_rl:
                Intent intent=new Intent(context, PremiumActivity.class);
                context.startActivity(intent);
                break;
            case R.id.create_group_rl:
                Intent groupIntent=new Intent(context,TlCreateNewPageActivity.class);
                groupIntent.putExtra("type","group");
                context.startActivity(groupIntent);
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.referesh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_refresh:
                // Restarting with getIntent() keeps the type extra, so the same mode reloads into
                // a fresh, empty pageGroups list.
                finish();
                startActivity(getIntent());
                break;
            default:
                // Only unhandled items reach super; handled ones fall out of the switch and return
                // true to mark the event consumed.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Fetches pages for the id stored in SharedPref under "UID" and appends one TimeLinePageGroup
     * per element of the page_data array.
     */
    private void loadPages(){
        StringRequest request=new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=get_user_page", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("page",response);
                try {
                    JSONObject object=new JSONObject(response);
                    String api_status=object.optString("api_status");
                    String success=object.optString("success");
                    String api_vers=object.optString("api_version");
                    String page_data=object.optString("page_data");
                    // page_data must be a JSON array; if it is absent or of another type,
                    // getJSONArray throws, the catch logs it, and the adapter is still notified
                    // with whatever the list held.
                    JSONArray jsonArray=object.getJSONArray("page_data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TimeLinePageGroup pageGroup1=new TimeLinePageGroup();
                        JSONObject object1=jsonArray.getJSONObject(i);
                        pageGroup1.setId(object1.optString("page_id"));
                        pageGroup1.setUser_id(object1.optString("user_id"));
                        pageGroup1.setGroup_name(object1.optString("page_name"));
                        // page_title goes through the same setter after page_name, so the title is
                        // the value that remains.
                        pageGroup1.setGroup_name(object1.optString("page_title"));
                        pageGroup1.setAvatar(object1.optString("page_avatar"));
                        pageGroup1.setActive(object1.optString("page_active"));
                        pageGroup1.setType(object1.optString("type"));
                        pageGroup1.setPage_status(object1.optString("page_status"));
                        pageGroups.add(pageGroup1);
                    }
                    // The empty notice is inside the try, so a parse failure skips it and shows
                    // nothing.
                    if (pageGroups.size()==0){
                        TastyToast.makeText(getApplicationContext(), "No pages found", TastyToast.LENGTH_LONG, TastyToast.INFO);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                groupAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TastyToast.makeText(getApplicationContext(), "Could not load pages", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                // Unlike the photo screen, the id is read from SharedPref under "UID" rather than
                // from intent extras.
                params.put("user_id",SharedPref.read("UID",""));
                Log.e("send",params.toString());
                return params;
            }
        };
        // 30 second timeout and no retries, so a failed POST reaches the error listener once.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue= VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }
    /**
     * Group counterpart of loadPages: reads the "data" array of get_my_group and also fills the
     * group-only fields (about, category, privacy, category_id, username).
     */
    private void loadGroups(){
        StringRequest request=new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=get_my_group", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("group",response);
                try {
                    JSONObject object=new JSONObject(response);
                    String status=object.optString("api_status");
                    String success=object.optString("success");
                    String api_vers=object.optString("api_version");
                    JSONArray jsonArray=object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TimeLinePageGroup pageGroup1=new TimeLinePageGroup();
                        JSONObject object1=jsonArray.getJSONObject(i);
                        pageGroup1.setId(object1.optString("id"));
                        pageGroup1.setUser_id(object1.optString("user_id"));
                        pageGroup1.setGroup_name(object1.optString("group_name"));
                        // group_title overwrites the group_name just set on the same field.
                        pageGroup1.setGroup_name(object1.optString("group_title"));
                        pageGroup1.setAvatar(object1.optString("avatar"));
                        pageGroup1.setAbout(object1.optString("about"));
                        pageGroup1.setCategory(object1.optString("category"));
                        pageGroup1.setPrivacy(object1.optString("privacy"));
                        pageGroup1.setActive(object1.optString("active"));
                        pageGroup1.setName(object1.optString("name"));
                        pageGroup1.setCategory_id(object1.optString("category_id"));
                        pageGroup1.setType(object1.optString("type"));
                        pageGroup1.setUsername(object1.optString("username"));
                        pageGroups.add(pageGroup1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // No empty-list notice here; with zero groups the adapter is simply notified with
                // an empty list.
                groupAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TastyToast.makeText(getApplicationContext(), "Could not load groups", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id",SharedPref.read("UID",""));
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The cache is cleared before each call, so responses are never served from cache.
        RequestQueue queue= VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }
}
