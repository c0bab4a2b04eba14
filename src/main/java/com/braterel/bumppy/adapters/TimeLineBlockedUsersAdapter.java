/*
 * Lists blocked users with name, username and picture, each with an unblock control. Tapping it
 * posts an un-block request through the shared Volley queue. If the reply reports "unblocked", the
 * row switches to its friends label and two entries are written under the Firebase path
 * Bumppy_Friend_List, one in each direction between the current user and the recipient. The ids of
 * unblocked users are kept in an adapter-wide set that onBindViewHolder reads, so each row's state
 * survives scrolling and view recycling. The set is held in memory only and starts empty for each
 * adapter.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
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
import com.braterel.bumppy.models.TlFriendModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineBlockedUsersAdapter extends RecyclerView.Adapter<TimeLineBlockedUsersAdapter.MyViewHolder> {

    /**
     * One reference is shared by every adapter instance and created when the class is first
     * loaded.
     */
    private static final DatabaseReference friendListRef = FirebaseDatabase.getInstance().getReference("Bumppy_Friend_List");
    private Context context;
    private List<TlFriendModel> friends;
    /**
     * Holds the ids the server confirmed as unblocked during this adapter's life. Binding reads
     * this set, not the model, to choose which label to show.
     */
    private final Set<String> unblockedIds = new HashSet<>();


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fullName, time, follow, request, frnds, unblocked;
        public ImageView profile_pic;

        private ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            fullName = (TextView) view.findViewById(R.id.fullName);
            time = (TextView) view.findViewById(R.id.time);
            profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
            unblocked = (TextView) view.findViewById(R.id.un_blocked);
            frnds = (TextView) view.findViewById(R.id.frnds);
            progressBar = (ProgressBar) view.findViewById(R.id.loading);
            profile_pic.setOnClickListener(this);
            unblocked.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TlFriendModel tlFriend = friends.get(getAdapterPosition());
            switch (view.getId()) {
                // Taps on the picture are accepted but do nothing.
                case R.id.profile_pic:
                    break;
                case R.id.un_blocked:
                    // The user's id, name and picture are captured now, so a later reply acts on
                    // this user even if the row has since moved.
                    unblockUser(tlFriend.getUser_id(), tlFriend.getName(), tlFriend.getProfile_pic());
                    break;

            }

        }

        private void unblockUser(final String recipientId, final String name, final String profilePic) {

            // The spinner is hidden again on both the response path and the error path.
            progressBar.setVisibility(View.VISIBLE);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/tm/app_api.php?application=android&type=block_user", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("frn", response);
                    progressBar.setVisibility(View.GONE);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String api_status = jsonObject.optString("api_status");
                        String success = jsonObject.optString("success");
                        String api_version = jsonObject.optString("api_version");
                        String block = jsonObject.optString("blocked");


                        // Both checks must pass: api_status "200" and blocked "unblocked". Any
                        // other reply, or one that is not JSON, only hides the spinner.
                        if (api_status.equals("200")) {
                            if (block.equals("unblocked")) {
                                // These views belong to the holder that was clicked. Recording the
                                // id first means any later bind of this user's row also shows the
                                // friends label.
                                unblockedIds.add(recipientId);
                                frnds.setVisibility(View.VISIBLE);
                                unblocked.setVisibility(View.GONE);

                                // The friend entries are written in both directions only after the
                                // server confirms the unblock.
                                saveFriendEntry(recipientId);
                                saveFriendEntryReverse(recipientId, name, profilePic);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "Connect to Internet", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("recipient_id", recipientId);
                    // These are the POST form fields: the recipient, the un-block action and the
                    // current user's id from SharedPref "UID".
                    params.put("block_type", "un-block");
                    params.put("user_id", SharedPref.read("UID", ""));

                    Log.e("sen rq", params.toString());
                    return params;
                }
            };
            // A 30-second timeout with zero retries means a timeout or failure goes straight to
            // the error toast, and the POST is never re-sent.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // The queue's response cache is cleared before this request is added.
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);
        }

        /**
         * Writes at recipientId/currentUid the current user's id, full name (first and last name
         * joined by a space), avatar, an empty token and the current time in epoch milliseconds.
         * setValue replaces whatever is at that path, so repeating an unblock overwrites the entry
         * instead of adding another.
         */
        private void saveFriendEntry(String recipientId) {

            final HashMap<String, Object> AddFrnd = new HashMap<>();

            String key = friendListRef.push().getKey();

            AddFrnd.put("userId", SharedPref.read("UID", ""));
            AddFrnd.put("userName", SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
            AddFrnd.put("userAvatar", SharedPref.read("PHOTO_URL", ""));
            AddFrnd.put("userTokenId", "");
            AddFrnd.put("userTimeStamp", Calendar.getInstance().getTime().getTime());

            friendListRef.child(recipientId).child(SharedPref.read("UID", "")).setValue(AddFrnd)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });
        }

        /**
         * Writes the mirror entry at currentUid/recipientId with the recipient's id, name and
         * picture as shown in the list, so each side has the other listed.
         */
        private void saveFriendEntryReverse(final String recipientId, String name, String profilePic) {

            final HashMap<String, Object> AddFrnd = new HashMap<>();

            AddFrnd.put("userId", recipientId);
            AddFrnd.put("userName", name);
            AddFrnd.put("userAvatar", profilePic);
            AddFrnd.put("userTokenId", "");
            AddFrnd.put("userTimeStamp", Calendar.getInstance().getTime().getTime());

            friendListRef.child(SharedPref.read("UID", "")).child(recipientId).setValue(AddFrnd)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });
        }

    }


    public TimeLineBlockedUsersAdapter(Context context, List<TlFriendModel> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_tl_blocked_user, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TlFriendModel tlFriend = friends.get(position);
        holder.fullName.setText(tlFriend.getName());
        holder.time.setText(tlFriend.getUsername());
        // The label comes from the set, so a recycled holder that last showed an unblocked user
        // gets the unblock control back when it is bound to someone else.
        boolean isUnblocked = unblockedIds.contains(tlFriend.getUser_id());
        holder.frnds.setVisibility(isUnblocked ? View.VISIBLE : View.GONE);
        holder.unblocked.setVisibility(isUnblocked ? View.GONE : View.VISIBLE);

        if (tlFriend.getProfile_pic() != null && !tlFriend.getProfile_pic().isEmpty()) {
            // fit() sizes the request to the view and centerCrop fills it; round_account appears
            // if loading fails.
            Picasso.get().load(tlFriend.getProfile_pic()).fit().centerCrop().error(R.drawable.round_account).into(holder.profile_pic);
        } else
            Picasso.get().load("nourl").fit().centerCrop().error(R.drawable.round_account).into(holder.profile_pic);


    }

    @Override
    public int getItemCount() {
        return friends.size();
    }
}
