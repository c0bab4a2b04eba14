/*
 * Loads news briefs for the language stored in the "set-lauguage" preferences and pages through
 * them in a FlipView. onViewCreated reads the language, binds an empty list to FlipAdapter, calls
 * loadBriefs and then registers a flip listener that can call loadBriefs again. Each load POSTs
 * the language and appends one MyModel per array element to the shared list. It then notifies the
 * adapter and asks the view to peek at the next page.
 */
package com.braterel.bumppy.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.FlipAdapter;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;

public class BriefFragment extends Fragment implements View.OnCreateContextMenuListener {

    private FlipView flipView;
    private FlipAdapter flipAdapter;
    /**
     * Backing list handed to FlipAdapter by reference; loads only ever append to it.
     */
    private ArrayList<MyModel> briefItems;
    /**
     * Read once per created view; getParams sends it with every load.
     */
    private String language;
    int page = 0;
    final Context context = getActivity();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brief, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences language_pref = getActivity().getSharedPreferences("set-lauguage",Context.MODE_PRIVATE);
        language = language_pref.getString("language", "");

        briefItems = new ArrayList<>();
        flipView = view.findViewById(R.id.flip_view);

        flipAdapter = new FlipAdapter(getActivity(), briefItems);
        flipView.setAdapter(flipAdapter);

        // Called before the flip listener is registered, so the first batch does not wait for a
        // flip.
        loadBriefs();

        flipView.setOnFlipListener(new FlipView.OnFlipListener() {
            @Override
            public void onFlippedToPage(FlipView v, int position, long id) {

                // Compares the flipped-to position with the view's current page count and requests
                // another batch only when the position is larger.
                if (position > v.getPageCount()) {
                    loadBriefs();
                }
            }
        });
    }

    private void loadBriefs(){
        // The request carries no page number, only the language supplied by getParams.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://news-portal.example/api/brief.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    // A body that is not a JSON array throws here; nothing is added, but the
                    // adapter is still notified and the peek still runs.
                    JSONArray array = new JSONArray(response);

                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j);

                        String id = object.optString("id");
                        String post_title = object.optString("post_title");
                        String feature_url = object.optString("feature_url");
                        String post_date = object.optString("post_date");
                        String display_name = object.optString("display_name");
                        String feature_video_url = object.optString("feature_video_url");
                        String author_image = object.optString("author_image");
                        String permalink = object.optString("post_permalink");
                        String post_excerpt = object.optString("post_excerpt");
                        String post_content = object.optString("post_content");
                        String multi_media_image_url = object.optString("feature_video_url");

                        // MyModel's constructor is positional; here the slots after display_name
                        // receive the video url, author image, permalink, excerpt, content and
                        // multimedia url, an order different from BumppyFragment's call.
                        briefItems.add(new MyModel(id, post_title, feature_url, post_date, display_name, feature_video_url,author_image, permalink, post_excerpt, post_content, multi_media_image_url));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Notified before peakNext, so the peek acts on the pages just added.
                flipAdapter.notifyDataSetChanged();

                flipView.peakNext(false);

            }
        }, new Response.ErrorListener() {
            // Failures are ignored: the list and view stay as they were and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("language",language);
                return params;
            }
        };
        // 30 s timeout, no retries; the process-wide queue's cache is cleared on every load.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue reQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        reQueue.getCache().clear();
        reQueue.add(stringRequest);
    }
}
