/*
 * Binds each TlFriendModel of the given list to a cardview_tl_friend row and handles taps on it.
 * onBindViewHolder picks between the Accept and friends labels from acceptedIds, which the view
 * holder fills only after the server confirms an accept_follow_request POST, so a rebound row
 * keeps showing the confirmed state. A tap on the picture or name starts TimeLineUserActivity with
 * the user's id and name, and a tap on Accept posts the request and swaps the labels on success.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.models.TlFriendModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Incoming friend requests on the friend card: "Accept" sends accept_follow_request, then the row
 * shows the friends label. Picture and name open the requester's timeline.
 */
public class TimeLineFriendReqAdapter extends RecyclerView.Adapter<TimeLineFriendReqAdapter.MyViewHolder> {

    private List<TlFriendModel> friends;
    private Context context;
    /**
     * Ids whose accept the server confirmed, kept in the adapter rather than the model so the
     * state lasts for the adapter's lifetime across view recycling; accepting an id twice leaves
     * one entry.
     */
    private final Set<String> acceptedIds = new HashSet<>();

    public TimeLineFriendReqAdapter(Context context, List<TlFriendModel> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_tl_friend, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TlFriendModel user = friends.get(position);
        holder.fullName.setText(user.getName());
        // The view named time carries the username, not a time.
        holder.time.setText(user.getUsername());
        holder.accept.setText("Accept");
        // Both labels are set on every bind because holders are recycled: a holder that showed the
        // friends label for one user must show Accept again for a user not yet accepted.
        boolean accepted = acceptedIds.contains(user.getUser_id());
        holder.accept.setVisibility(accepted ? View.GONE : View.VISIBLE);
        holder.frnds.setVisibility(accepted ? View.VISIBLE : View.GONE);
        holder.request.setVisibility(View.GONE);
        // The spinner is always hidden on bind; only acceptRequest shows it, on the holder that
        // was tapped.
        holder.loadingBar.setVisibility(View.GONE);
        // A null or empty picture path is swapped for a non-empty string because Picasso rejects
        // an empty path; the round_account drawable covers the failed load.
        Picasso.get()
                .load(user.getProfile_pic() != null && !user.getProfile_pic().isEmpty() ? user.getProfile_pic() : "nourl")
                .fit()
                .centerCrop()
                .error(R.drawable.round_account)
                .into(holder.profile_pic);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView fullName, time, accept, frnds, request;
        ImageView profile_pic;
        ProgressBar loadingBar;

        MyViewHolder(View view) {
            super(view);
            fullName = (TextView) view.findViewById(R.id.fullName);
            time = (TextView) view.findViewById(R.id.time);
            profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
            accept = (TextView) view.findViewById(R.id.follow);
            frnds = (TextView) view.findViewById(R.id.frnds);
            request = (TextView) view.findViewById(R.id.request);
            loadingBar = (ProgressBar) view.findViewById(R.id.loading);
            accept.setOnClickListener(this);
            profile_pic.setOnClickListener(this);
            fullName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips taps on a holder with no adapter position, such as one being removed or
            // waiting for a pending layout.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TlFriendModel user = friends.get(getAdapterPosition());
            // Only the Accept label has the follow id, so taps on the picture or name go to the
            // else branch.
            if (v.getId() == R.id.follow) {
                acceptRequest(user.getUser_id());
            } else {
                Intent intent = new Intent(context, TimeLineUserActivity.class);
                intent.putExtra("user_id", user.getUser_id());
                intent.putExtra("user_name", user.getName());
                context.startActivity(intent);
            }
        }

        private void acceptRequest(final String recipientId) {
            // Stays visible until one of the two listeners hides it.
            loadingBar.setVisibility(View.VISIBLE);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://app.example/tm/app_api.php?application=android&type=accept_follow_request",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loadingBar.setVisibility(View.GONE);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Both statuses are compared as strings; a missing result object
                                // throws JSONException, caught below, and the labels stay
                                // unchanged.
                                if ("200".equals(jsonObject.optString("api_status"))
                                        && "200".equals(jsonObject.getJSONObject("result").optString("status"))) {
                                    // Recorded before the labels are swapped so any later bind of
                                    // this user also shows the friends label.
                                    acceptedIds.add(recipientId);
                                    accept.setVisibility(View.GONE);
                                    frnds.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingBar.setVisibility(View.GONE);
                    // Any Volley error, including the 30 s timeout, gets the same toast and no
                    // label change.
                    Toast.makeText(context, "Connect to Internet", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("recipient_id", recipientId);
                    // The accepting user's id is read from SharedPref under UID, empty if unset;
                    // recipient_id is the row's user id.
                    params.put("user_id", SharedPref.read("UID", ""));
                    return params;
                }
            };
            // Zero retries, so a timed-out accept is not posted twice.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Clears the whole cache of the app-wide queue before queueing.
            requestQueue.getCache().clear();
            requestQueue.add(request);
        }
    }
}
