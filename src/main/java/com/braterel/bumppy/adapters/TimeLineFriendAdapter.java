/*
 * Lists TlFriendModel users as cards from cardview_tl_friend and lets the viewer follow, message
 * or open the profile of each. onBindViewHolder chooses which of three action labels (follow,
 * request, frnds) is visible from the user's is_following and is_followed flags. MyViewHolder
 * routes taps by view id to sendFollowRequest, MessengerActivity or TimeLineUserActivity.
 * sendFollowRequest posts through the shared Volley queue and, on reply, updates both the model
 * flags and the holder's labels, so a later rebind of that row matches what the reply set. The
 * context given to the constructor must be an Activity, since opening the messenger finishes it.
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
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.MessengerActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.models.TlFriendModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineFriendAdapter extends RecyclerView.Adapter<TimeLineFriendAdapter.MyViewHolder> {

    private List<TlFriendModel> friends;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView fullName;
        public TextView time;
        public ImageView profile_pic;
        public TextView follow;
        public TextView frnds;
        public TextView request;
        /**
         * Visible while a follow request is in flight, and hidden on any reply, success or error.
         */
        private ProgressBar loadingBar;



        public MyViewHolder(View view) {
            super(view);
            fullName = (TextView) view.findViewById(R.id.fullName);
            time = (TextView) view.findViewById(R.id.time);
            profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
            follow = (TextView) view.findViewById(R.id.follow);
            frnds = (TextView) view.findViewById(R.id.frnds);
            request = (TextView) view.findViewById(R.id.request);
            loadingBar = (ProgressBar) view.findViewById(R.id.loading);
            follow.setOnClickListener(this);
            request.setOnClickListener(this);
            profile_pic.setOnClickListener(this);
            fullName.setOnClickListener(this);
            frnds.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION (-1) appears while the row is pending removal or relayout; returning
            // here avoids indexing the list with it.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TlFriendModel user = friends.get(getAdapterPosition());
            switch (v.getId()) {
                // Both follow and request send the same call, so the server's reply, not the label
                // that was tapped, decides whether the user ends up followed or unfollowed.
                case R.id.follow:
                    sendFollowRequest(user);
                    break;

                case R.id.request:
                    sendFollowRequest(user);
                    break;

                // frnds, shown when is_following is "yes", opens the chat with an empty token_id
                // and then finishes the hosting screen. The cast throws ClassCastException if
                // context is not an Activity.
                case R.id.frnds:
                    Intent messageInt = new Intent(context, MessengerActivity.class);
                    messageInt.putExtra("user_id",user.getUser_id());
                    messageInt.putExtra("user_name",user.getName());
                    messageInt.putExtra("user_pic",user.getProfile_pic());
                    messageInt.putExtra("token_id","");
                    context.startActivity(messageInt);
                    ((Activity) context).finish();
                    break;

                case R.id.profile_pic:
                    Intent profileInt = new Intent(context, TimeLineUserActivity.class);
                    profileInt.putExtra("user_id",user.getUser_id());
                    profileInt.putExtra("user_name",user.getName());
                    context.startActivity(profileInt);
                    break;

                // Tapping the name opens the same profile screen as tapping the avatar.
                case R.id.fullName:
                    Intent profileNameInt = new Intent(context, TimeLineUserActivity.class);
                    profileNameInt.putExtra("user_id",user.getUser_id());
                    profileNameInt.putExtra("user_name",user.getName());
                    context.startActivity(profileNameInt);
                    break;
            }
        }

        /**
         * Sends recipient_id (this row's user) and user_id (the stored UID) as POST form fields
         * through getParams. The user is captured as final so the callbacks, which Volley runs
         * later on the main thread, update that same model.
         */
        private void sendFollowRequest(final TlFriendModel user){
            loadingBar.setVisibility(View.VISIBLE);
            String FOLLOW_USER_URL  = "https://api.example/tm/app_api.php?application=android&type=follow_user";

            StringRequest strRequest = new StringRequest(Request.Method.POST,FOLLOW_USER_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("frn", response);
                    // The bar is hidden before parsing, so it also disappears when the body is not
                    // valid JSON and the JSONException is only printed.
                    loadingBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String apiStatus = jsonObject.optString("api_status");
                        jsonObject.optString("success");
                        jsonObject.optString("api_version");
                        // Only api_status "200" changes anything; other statuses leave labels and
                        // flags as they were. For example, a user with no/no shows follow. A
                        // "followed" reply sets is_followed to "yes", giving no/yes, which
                        // onBindViewHolder also maps to request. A later "unfollowed" reply resets
                        // both flags to "no" and shows follow again.
                        if (apiStatus.equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String followCall = data.optString("follow");
                            if(followCall.equals("followed")){
                                user.setIs_followed("yes");
                                follow.setVisibility(View.GONE);
                                frnds.setVisibility(View.GONE);
                                request.setVisibility(View.VISIBLE);
                            }else if(followCall.equals("unfollowed")){
                                user.setIs_following("no");
                                user.setIs_followed("no");
                                follow.setVisibility(View.VISIBLE);
                                frnds.setVisibility(View.GONE);
                                request.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley failure, including a timeout or a non-2xx status, shows this
                    // same toast.
                    Toast.makeText(context,"Connect to Internet",Toast.LENGTH_LONG).show();
                    loadingBar.setVisibility(View.GONE);
                }
            }){
                @Override public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("recipient_id",user.getUser_id());
                    params.put("user_id",SharedPref.read("UID",""));
                    return params;
                }
            };
            // A 30-second timeout with zero retries, so a slow POST is not sent a second time.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Clears the whole cache of the singleton queue before adding, which also drops cached
            // responses belonging to other requests that share it.
            requestQueue.getCache().clear();
            requestQueue.add(strRequest);
        }

    }


    public TimeLineFriendAdapter(Context context, List<TlFriendModel> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_tl_friend, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        TlFriendModel user = friends.get(position);
        holder.fullName.setText(user.getName());
        holder.time.setText(user.getLastseen_unix_text());
        // The flags are compared by calling equals on the getters' results, so each flag must be
        // non-null. is_following "yes" wins whatever is_followed holds. A combination that matches
        // no branch, such as is_following "no" with is_followed neither "yes" nor "no", leaves the
        // visibilities a recycled holder last had.
        if (user.getIs_following().equals("no") && user.getIs_followed().equals("no")) {
            holder.follow.setVisibility(View.VISIBLE);
            holder.request.setVisibility(View.GONE);
            holder.frnds.setVisibility(View.GONE);
        } else if (user.getIs_following().equals("yes")) {
            holder.frnds.setVisibility(View.VISIBLE);
            holder.request.setVisibility(View.GONE);
            holder.follow.setVisibility(View.GONE);
        } else if (user.getIs_following().equals("no") && user.getIs_followed().equals("yes")) {
            holder.request.setVisibility(View.VISIBLE);
            holder.frnds.setVisibility(View.GONE);
            holder.follow.setVisibility(View.GONE);
        }

        // A missing avatar URL loads the literal path "nourl", and error() then shows
        // round_account if that load fails.
        if (!(user.getProfile_pic() == null) && !(user.getProfile_pic().isEmpty())) {
            Picasso.get()
                    .load(user.getProfile_pic())
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(holder.profile_pic);
        } else {
            Picasso.get()
                    .load("nourl")
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(holder.profile_pic); }
    }


    @Override
    public int getItemCount() {
        return friends.size();
    }
}
