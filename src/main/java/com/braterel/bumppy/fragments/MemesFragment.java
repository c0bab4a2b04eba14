/*
 * Shows a paged list of meme gallery posts fetched from a fixed endpoint, with a bottom dialog for
 * choosing ascending, descending or random order. onViewCreated wires a RecyclerView and
 * GalleryAdapter around the galleryModels list and requests page 0, and the endless scroll
 * listener then requests each following page. loadPage sends a Volley POST tagged with this
 * fragment. Its success callback parses a JSON array into GalleryModel1 items, each with its own
 * image list, and appends them to galleryModels. Picking an order resets the page counter, clears
 * the list and reloads page 0 with the new filter.
 */
package com.braterel.bumppy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.GalleryAdapter;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.GalleryModel;
import com.braterel.bumppy.models.GalleryModel1;
import com.braterel.bumppy.utils.EndlessRecyclerOnScrollListener;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemesFragment extends Fragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private ArrayList<GalleryModel> galleryItems;
    private ArrayList<GalleryModel1> galleryModels;
    private ArrayList<GalleryImgSliderModel> sliderImages;
    private GalleryAdapter galleryAdapter;
    private static boolean sInitialized;
    private BottomSheetBehavior bottomSheet;
    private CheckedTextView ascOrderView, descOrderView, randomOrderView;

    /**
     * Index of the most recent page requested. It starts at 0 for the first load, the scroll
     * listener pre-increments it, and every order choice resets it to 0.
     */
    private int pageNumber = 0;
    private RecyclerView galleryList;
    private LinearLayoutManager layoutManager;
    private TextView sortTextView;

    private String searchTerm = null;
    private String sectionTitle = null;
    private String sourceUrl = null;
    private Boolean isFirstLoad = true;
    private Boolean isLoading = false;
    /**
     * Sent as the filter parameter. The dialog rows only ever assign "asc", "desc" or "rand". It
     * starts as "desc", so the first dialog shows descending checked.
     */
    private String sortOrder = "desc";

    public MemesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_memes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.sortTextView = (TextView) view.findViewById(R.id.sort_tv);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        this.galleryList = (RecyclerView) view.findViewById(R.id.recycler_galllery);

        galleryItems = new ArrayList<>();
        galleryModels = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        galleryList.setLayoutManager(layoutManager);


        galleryList.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The listener's current_page argument is ignored in favour of the fragment's own
                // counter. After the first load of page 0, the first scroll to the end requests
                // page 1 and the next one page 2.
                loadPage(++pageNumber);
            }
        });

        // The adapter is given the same galleryModels list that parseResponse appends to, so
        // appending and then notifying is enough to show new rows.
        galleryAdapter = new GalleryAdapter(getActivity(), galleryModels);
        galleryList.setAdapter(galleryAdapter);

        loadPage(pageNumber);

        this.sortTextView.setOnClickListener(this);
    }

    public void toggleBottomSheet() {
        if (this.bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void showSortDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());


        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; setView below attaches it to the dialog.
        final View alertDialogLayout = inflater.inflate(R.layout.prompt_gallery_filter_menu, null);

        this.ascOrderView = (CheckedTextView) alertDialogLayout.findViewById(R.id.asc_order);
        this.descOrderView = (CheckedTextView) alertDialogLayout.findViewById(R.id.dsc_order);
        this.randomOrderView = (CheckedTextView) alertDialogLayout.findViewById(R.id.random_order);


        this.descOrderView.setCheckMarkDrawable(R.drawable.ic_check_signup);

        // These registrations are replaced by the listeners set after show(). A choice is
        // therefore handled there, not by the matching cases in onClick.
        this.randomOrderView.setOnClickListener(this);
        this.descOrderView.setOnClickListener(this);
        this.ascOrderView.setOnClickListener(this);


        alertDialog.setView(alertDialogLayout);
        final AlertDialog dialog = alertDialog.create();
        // The window is set up before show(), so the dialog opens at the bottom of the screen with
        // its own animation style.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.show();

        // One row gets the check drawable and the other two get the oval, following sortOrder. For
        // example, after choosing random, reopening the dialog shows random checked and ascending
        // and descending as ovals.
        if (this.sortOrder.equals("asc")) {
            this.ascOrderView.setCheckMarkDrawable(R.drawable.ic_check_signup);
            this.randomOrderView.setCheckMarkDrawable(R.drawable.ic_oval_singup);
            this.descOrderView.setCheckMarkDrawable(R.drawable.ic_oval_singup);

        } else if (this.sortOrder.equals("desc")) {

            this.descOrderView.setCheckMarkDrawable(R.drawable.ic_check_signup);
            this.ascOrderView.setCheckMarkDrawable(R.drawable.ic_oval_singup);
            this.randomOrderView.setCheckMarkDrawable(R.drawable.ic_oval_singup);

        } else if (this.sortOrder.equals("rand")) {

            this.randomOrderView.setCheckMarkDrawable(R.drawable.ic_check_signup);
            this.ascOrderView.setCheckMarkDrawable(R.drawable.ic_oval_singup);
            this.descOrderView.setCheckMarkDrawable(R.drawable.ic_oval_singup);

        }

        // set asc
        this.ascOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row runs the same steps: reset the page, set the filter, clear the list and
                // notify so old rows vanish at once, request page 0, then close the dialog.
                // Choosing the order already in use still reloads.
                pageNumber = 0;
                sortOrder = "asc";
                galleryModels.clear();
                galleryAdapter.notifyDataSetChanged();
                loadPage(pageNumber);
                dialog.dismiss();
            }
        });

        this.descOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNumber = 0;
                sortOrder = "desc";
                galleryModels.clear();
                galleryAdapter.notifyDataSetChanged();
                loadPage(pageNumber);
                dialog.dismiss();
            }
        });

        this.randomOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNumber = 0;
                sortOrder = "rand";
                galleryModels.clear();
                galleryAdapter.notifyDataSetChanged();
                loadPage(pageNumber);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only sort_tv does anything here. The three order cases are empty, and those rows end up
        // with their own listeners from showSortDialog.
        switch (v.getId()) {
            case R.id.asc_order:
                break;
            case R.id.dsc_order:
                break;
            case R.id.random_order:
                break;

            case R.id.sort_tv:
                showSortDialog();
                break;
        }
    }

    /**
     * Queues one POST for pageIndex and returns at once. The callbacks arrive later on the main
     * thread, so quick scrolling can have several pages in flight, each appended as it completes.
     */
    private void loadPage(final int pageIndex) {

        final String builtUrl = "https://gallery.example/earnapp/media-gallery.php";

        // An 80-pixel bottom padding is kept only while a request is pending; the success and
        // error callbacks both set it back to 0.
        this.galleryList.setPadding(0, 0,0, 80);
        this.progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, builtUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The raw Listener type makes the body arrive as Object; a StringRequest
                        // delivers a String, so the cast holds.
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {

                        try {

                            // These run before parsing, so the spinner is cleared even when the
                            // body is not a valid JSON array.
                            galleryList.setPadding(0, 0,0, 0);
                            progressBar.setVisibility(View.GONE);

                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String idString = object.optString("image_id");
                                GalleryModel1 galleryItem = new GalleryModel1();
                                galleryItem.setId(idString);

                                // Every post gets a fresh image list, so posts never share slider
                                // entries. For a response of 3 posts with 2 URLs each, 3
                                // GalleryModel1 items are appended, each holding its own 2
                                // GalleryImgSliderModel objects.
                                JSONArray imgArr = object.optJSONArray("image_url");
                                sliderImages = new ArrayList<>();
                                for (int k = 0; k < imgArr.length(); k++) {
                                    String imgUrl = imgArr.optString(k);
                                    GalleryImgSliderModel image = new GalleryImgSliderModel();

                                    image.setImage_url(imgUrl);


                                    sliderImages.add(image);
                                }

                                // optString yields an empty string for a missing key, so absent
                                // fields become "" instead of dropping the post.
                                String postShare = object.optString("total_share");
                                String postDate = object.optString("post_date");
                                String desc = object.optString("desc");
                                galleryItem.setPost_share(postShare);
                                galleryItem.setPost_date(postDate);
                                galleryItem.setDesc(desc);
                                galleryItem.setImgList(sliderImages);

                                galleryModels.add(galleryItem);

                            }
                        } catch (JSONException e) {
                            // On malformed JSON, the posts parsed before the error stay appended,
                            // and the notify below still runs.
                            e.printStackTrace();
                        }
                        // the list changed (a new page, or a new order after the clear): show it
                        galleryAdapter.notifyDataSetChanged();



                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure only clears the loading state. Nothing is retried or shown, and
                // pageNumber stays at the page that failed.
                galleryList.setPadding(0, 0,0, 0);
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Volley asks for these when it builds the form body. filter therefore reads
                // sortOrder at that moment, while page is the pageIndex captured when loadPage
                // ran.
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(pageIndex));
                params.put("memes", "gallery_memes");
                params.put("filter", sortOrder);
                Log.e("se", params.toString());

                return params;
            }

        };

        // 30-second timeout and zero retries, so the backoff multiplier never comes into play.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is what cancelAll(this) below matches when page 0 restarts the list.
        stringRequest.setTag(this);

        // The process-wide queue has its cache cleared before each page's request is added. Page 0
        // starts the list anew, so pages still pending for the old list are dropped first.
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        if (pageIndex == 0) queue.cancelAll(this);
        queue.getCache().clear();
        queue.add(stringRequest);
    }

}
