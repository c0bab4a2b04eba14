/*
 * Shows a paged, two-column grid of photo posts for one category, or for the general top block
 * list when no category id is passed, loaded from a remote endpoint through the shared Volley
 * queue. onCreate reads the intent extras, sets up the grid and its infinite-scroll listener, and
 * requests page 0. Each later page is requested by the scroll listener. Swipe-to-refresh cancels
 * any requests in flight, empties the list and starts again at page 0. Each successful response
 * appends its parsed posts to the one posts list the adapter shows, so the list grows page by
 * page. A failed page steps the shared page counter back so the next scroll asks for it again.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.braterel.bumppy.adapters.PhotoCatAdapter;
import com.braterel.bumppy.models.ImageDataModel;
import com.braterel.bumppy.models.PostDataModel;
import com.braterel.bumppy.utils.VolleySingleton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCatActivity extends AppCompatActivity {
    private Context context = this;
    private Toolbar toolbar;
    private String catTitle;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private PhotoCatAdapter adapter;
    private GridLayoutManager layoutManager;
    private ArrayList<PostDataModel> posts;
    private TextView emptyView;
    private ArrayList<ImageDataModel> imageDataList;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Index of the newest page asked for. The scroll listener increments it before calling
     * loadPage, and the error listener compares it with the page that failed.
     */
    private int page = 0;
    /**
     * Starts empty, so getParams takes the top-block branch when the intent carries no cat_id.
     */
    private String catId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cat);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Bundle.getString returns null when the key is absent; getParams treats null like
            // empty.
            catId = b.getString("cat_id");
            catTitle = b.getString("title");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(catTitle);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        emptyView = (TextView) findViewById(R.id.noItem);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        posts = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_subcat);
        // The layout manager must exist before createScrollListener runs, because the listener is
        // built around it.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // The first item fills both columns and every other item fills one. For example,
                // with 5 posts: row one holds post 0, row two holds posts 1 and 2, and row three
                // holds posts 3 and 4.
                return position == 0 ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoCatAdapter(context, posts);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(createScrollListener());
        loadPage(page);
        swipeRefresh =  findViewById(R.id.swipe_sub);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The activity is the tag every loadPage request carries, so this drops responses
                // to older pages before they can append to the cleared list.
                VolleySingleton.getInstance(context).getRequestQueue().cancelAll(PhotoCatActivity.this);
                posts.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadPage(page);
            }
        });

    }

    private void loadPage(final int pageNum) {
        // Bottom padding leaves room for the progress bar during a load; both the response
        // listener and the error listener set it back to 0.
        recyclerView.setPadding(0, 0, 0, 80);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/earnapp/photo-finder.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    recyclerView.setPadding(0, 0, 0, 0);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // A body that is not a JSON array throws here, so nothing is appended, but the
                    // empty-view check and adapter refresh below still run.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject job;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        job = jsonArray.getJSONObject(i);

                        PostDataModel post = new PostDataModel();

                        post.setImage_id(job.optString("image_id"));
                        post.setTag_name(job.optString("tag_name"));

                        // getJSONArray throws when image_data is missing, which stops parsing the
                        // remaining items of this response; posts already added in this loop stay
                        // in the list.
                        JSONArray jsonArray2 = job.getJSONArray("image_data");
                        // Each post gets its own new list, so posts never share image entries.
                        imageDataList = new ArrayList<>();
                        for (int k = 0; k < jsonArray2.length(); k++) {
                            JSONObject jb = jsonArray2.getJSONObject(k);
                            ImageDataModel img = new ImageDataModel();
                            img.setImage_url(jb.optString("image_url"));
                            img.setImage_desc(jb.optString("image_desc"));

                            imageDataList.add(img);
                        }
                        post.setImageDataList(imageDataList);
                        posts.add(post);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // posts holds every page loaded so far, so the empty view appears only when
                // nothing has loaded at all, not when just one later page is empty.
                if (posts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // Undoes the increment only when the failed request is still the newest page and
                // above 0. For example, scrolling asks for page 3, it fails, and page goes back to
                // 2, so the next scroll to the end requests page 3 again.
                if (pageNum == page && page > 0) {
                    page--;
                }
                Toast.makeText(context, "Try again network connection failed", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();

                // With a category id, the request sends the category keys plus the page; otherwise
                // it sends the page with the top-block key.
                if (catId != null && !catId.isEmpty() && !TextUtils.isEmpty(catId)) {
                    MyData.put("get_particular_category_photo", "particular_category_photo");
                    MyData.put("photo_cat_id", catId);
                    MyData.put("page", String.valueOf(pageNum));
                } else {
                    MyData.put("page", String.valueOf(pageNum));
                    MyData.put("top_block_list", "all_data_block");
                }

                Log.e("sp", MyData.toString());

                return MyData;
            }
        };
        // 30-second timeout with 0 retries, so a timeout goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(this);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    private InfiniteScrollListener createScrollListener() {
        // loadPage(++page) raises the shared counter before the request is built, and that new
        // value is what the error listener later checks against.
        return new InfiniteScrollListener(15, layoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // load next page
                loadPage(++page);
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_search:
                // The search action opens GallerySearchActivity on top of this screen.
                Intent i = new Intent(context, GallerySearchActivity.class);
                startActivity(i);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
