/*
 * Shows suggested users as cards with name, username, avatar and a follow control, and lets the
 * user follow or unfollow them over the network. onBindViewHolder fills each card from the shared
 * model list and picks which of two follow labels is visible from the model's followed flag. Each
 * view holder listens for taps: the avatar opens a user timeline screen, while either follow label
 * posts a follow request through the shared Volley queue. The reply updates both the model and the
 * visible labels, so a later rebind shows the state the server returned.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.models.TimeLineSuggestionModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineSuggestionAdapter extends RecyclerView.Adapter<TimeLineSuggestionAdapter.MyViewHolder> {

    /**
     * Used for Glide, toasts, the request queue and starting activities; clicks cast it to
     * Activity, so it must be an Activity context.
     */
    private Context context;
    /**
     * Read by position in both binding and clicks; a follow reply changes the followed flag of an
     * entry in place.
     */
    private List<TimeLineSuggestionModel> models;

    public TimeLineSuggestionAdapter(Context context, List<TimeLineSuggestionModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public TimeLineSuggestionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_suggestion_tl, parent, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        TimeLineSuggestionModel model = models.get(position);


        holder.nameText.setText(model.getUserFistLastName());
        holder.userNameText.setText(model.getUserName());

        if (model.getUserAvatar() != null && !model.getUserAvatar().isEmpty()) {

            Glide.with(context)
                    .load(model.getUserAvatar())
                    .into(holder.profilePic);
        } else {
            Glide.with(context)
                    .load("nourl")
                    .into(holder.profilePic);
        }
        // Exactly one of the two labels is visible: a followed user shows the cancel label and any
        // other user shows the add label. Both are set because holders are recycled and could
        // otherwise keep the previous row's visibility.
        holder.addFriendText.setVisibility(model.isFollowed() ? View.GONE : View.VISIBLE);
        holder.friendCancelText.setVisibility(model.isFollowed() ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return models.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private TextView userNameText;
        private ImageView profilePic;
        private TextView addFriendText;
        private TextView friendCancelText;
        private ProgressBar loadingBar;


        /**
         * The holder itself listens to the avatar and both follow labels, so onClick tells them
         * apart by view id.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            loadingBar = itemView.findViewById(R.id.loading);
            profilePic = itemView.findViewById(R.id.profile_pic);
            nameText = itemView.findViewById(R.id.name_tv);
            userNameText = itemView.findViewById(R.id.user_name_tv);
            friendCancelText = itemView.findViewById(R.id.friend_cancel);
            addFriendText = itemView.findViewById(R.id.add_friend);
            addFriendText.setOnClickListener(this);
            friendCancelText.setOnClickListener(this);
            profilePic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder can be tapped while its item is being removed or before layout gives it a
            // position; this guard stops models.get from being called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimeLineSuggestionModel model = models.get(getAdapterPosition());

            // startActivity is called on this cast reference, so a context that is not an Activity
            // throws ClassCastException on any tap that gets this far.
            Activity activity = (Activity) context;

            switch (v.getId()) {

                case R.id.profile_pic: {
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    // The opened timeline screen receives the user id and the full name as extras
                    // under "user_id" and "user_name".
                    intent.putExtra("user_id", model.getUserID());
                    intent.putExtra("user_name", model.getUserFistLastName());
                    activity.startActivity(intent);
                    break;
                }
                // Both labels send the same request; which label ends up visible depends only on
                // the "follow" value in the reply, not on which label was tapped.
                case R.id.add_friend:
                    followUser(model);
                    break;

                case R.id.friend_cancel:
                    followUser(model);
                    break;
            }
        }

        /**
         * Shows the progress bar and POSTs the recipient id together with the current user's id;
         * the bar is hidden again on both success and error. The model and labels change only when
         * "api_status" is "200" and "data.follow" is "followed" or "unfollowed"; any other reply
         * leaves them as they were.
         */
        private void followUser(final TimeLineSuggestionModel model) {
            loadingBar.setVisibility(View.VISIBLE);
            StringRequest stringRequest;
            stringRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=follow_user", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    handleFollowResponse(response);
                }

                public void handleFollowResponse(String response) {
                    Log.e("frn", response);
                    loadingBar.setVisibility(View.GONE);
                    try {
                        // A body that is not JSON, or a 200 reply without a "data" object, throws
                        // JSONException, which is only printed, so the labels stay unchanged.
                        JSONObject object = new JSONObject(response);
                        String api_status = object.optString("api_status");
                        String success = object.optString("success");
                        String api_version = object.optString("api_version");
                        if (api_status.equals("200")) {
                            JSONObject data = object.getJSONObject("data");
                            String follow = data.optString("follow");
                            if (follow.equals("followed")) {
                                model.setFollowed(true);
                                addFriendText.setVisibility(View.GONE);
                                friendCancelText.setVisibility(View.VISIBLE);
                            } else if (follow.equals("unfollowed")) {
                                model.setFollowed(false);
                                addFriendText.setVisibility(View.VISIBLE);
                                friendCancelText.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley error, whether a timeout or an HTTP error status, shows this
                    // same toast.
                    Toast.makeText(context, "Connect to Internet", Toast.LENGTH_LONG).show();
                    loadingBar.setVisibility(View.GONE);
                }
            }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("recipient_id", model.getUserID());
                    // The current user's id is read from the value stored under "UID" when Volley
                    // builds the body, with the given default if nothing is stored.
                    params.put("user_id", SharedPref.read("UID", ""));
                    Log.e("sen rq",params.toString());


                    return params;
                }
            };
            // A 30000 ms timeout with zero retries, so a slow server produces a single error
            // callback rather than a repeated POST.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Clears the cache of the shared singleton queue before adding the request, which
            // affects every request using that queue, not only this one.
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);
        }
    }
}
