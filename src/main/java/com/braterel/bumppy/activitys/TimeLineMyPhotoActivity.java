/*
 * Shows one user's photos in a four-column grid, fetched once per launch from the
 * get_all_user_photos endpoint. onCreate reads the user_id extra, builds the photos list and hands
 * it to TimeLinePhotosAdapter, then calls loadPhotos, whose Volley listener appends parsed entries
 * to that same list and notifies the adapter. The list and adapter must therefore exist before the
 * request is sent. Refresh relaunches the activity with its original intent instead of reloading
 * in place.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLinePhotosAdapter;
import com.braterel.bumppy.models.ImageDataModel;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineMyPhotoActivity extends AppCompatActivity {

    //------------Views----------------
    private Toolbar toolbar;
    private RecyclerView photoGrid;
    private ProgressBar progressBar;
    //----------Normal variables-------
    private Context context=this;
    private ArrayList<ImageDataModel> photos;
    private TimeLinePhotosAdapter photosAdapter;
    /**
     * Read from the "user_id" extra and posted as the request's only parameter; stays null when
     * the intent carries no extras.
     */
    private String userId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_my_photo);
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.photo));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            userId=bundle.getString("user_id");
        }
        progressBar=findViewById(R.id.pb);
        photos=new ArrayList<>();
        photoGrid=findViewById(R.id.recyclerview_my_photo);
        photoGrid.setHasFixedSize(true);
        // Four columns per row, so for example 9 photos fill two full rows and leave one photo on
        // a third.
        GridLayoutManager layoutManager=new GridLayoutManager(this,4);
        photoGrid.setLayoutManager(layoutManager);
        // photos is created just above, before the adapter is built; loadPhotos only appends to it
        // and then calls notifyDataSetChanged.
        photosAdapter=new TimeLinePhotosAdapter(context,photos);
        photoGrid.setAdapter(photosAdapter);
        loadPhotos();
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
                // Finishing and restarting with the same intent keeps the user_id extra, so the
                // new instance fetches the grid from scratch; the zero transition animations make
                // the swap look like an in-place reload.
                finish();
                startActivity(getIntent());
                overridePendingTransition(0, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts user_id and fills photos from the reply; each element of the data array becomes one
     * ImageDataModel carrying post_id, user_id and the full-size postFile_full URL.
     */
    private void loadPhotos(){
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request=new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=get_all_user_photos", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("phot",response);
                    progressBar.setVisibility(View.GONE);
                    JSONObject object=new JSONObject(response);
                    String status=object.optString("api_status");
                    String api_text=object.optString("api_text");
                    String api_vers=object.optString("api_version");
                    // api_status is compared as text, so both a numeric 200 and the string "200"
                    // pass; any other status, or a missing one, adds nothing to the list.
                    if (status.equals("200")){
                        JSONArray jsonArray=object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ImageDataModel dataModel=new ImageDataModel();
                            JSONObject json=jsonArray.getJSONObject(i);
                            String post_id=json.optString("post_id");
                            String user_id=json.optString("user_id");
                            String post_image=json.optString("postFile_full");
                            dataModel.setPost_id(post_id);
                            dataModel.setUser_id(user_id);
                            dataModel.setImage_url(post_image);
                            photos.add(dataModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so a malformed reply also ends with the not-found message.
                if (photos.size()==0){
                    Toast.makeText(context, "Not found photo", Toast.LENGTH_LONG).show();
                }
                photosAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Check network connection \n"+" try again.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id",userId);
                return params;
            }

        };
        // 30 second timeout and zero retries: a slow server produces one error callback instead of
        // a repeated POST.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue= VolleySingleton.getInstance(context).getRequestQueue();
        // Clearing the cache before adding the request means this reply is never served from a
        // cached copy; it also drops whatever else that queue's cache held.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
