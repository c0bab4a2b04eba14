/*
 * Shows the signed-in user's debit history as a vertical list. After the view is set up, one POST
 * carries the stored user id. Its listener maps each element of the "debit_amount" JSON array into
 * a WalletHistoryModel and appends it to the list that WalletSendRecAdapter was built with. It
 * then notifies the adapter and shows or hides the empty-state label by the row count. Errors show
 * the label and a toast.
 */
package com.braterel.bumppy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.WalletSendRecAdapter;
import com.braterel.bumppy.models.WalletHistoryModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * The adapter and the response listener share this one list; rows are appended to it in place,
     * so the reference must not change after the adapter is created.
     */
    private ArrayList<WalletHistoryModel> historyList;
    private WalletSendRecAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain noItem and recycler_all, which onViewCreated looks up by id.
        return inflater.inflate(R.layout.fragment_credit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.noItem);
        // A new list per view means a recreated view refetches from scratch instead of doubling
        // old rows.
        historyList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_all);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WalletSendRecAdapter(getActivity(), historyList);
        recyclerView.setAdapter(adapter);
        // The load is triggered only after the adapter and the empty label exist, since both
        // callbacks use them.
        loadDebitHistory();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Posts the stored user id to the debit endpoint and fills historyList from the returned
     * object.
     */
    private void loadDebitHistory() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=user_debit_type", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    Log.e("send", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String api_text = jsonObject.optString("api_text");
                    String message = jsonObject.optString("message");
                    // If "debit_amount" is missing or not an array this throws before the loop, so
                    // no rows are added and the empty label is shown afterwards.
                    JSONArray jsonArray = jsonObject.getJSONArray("debit_amount");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        WalletHistoryModel model = new WalletHistoryModel();
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = object.optString("ID");
                        String image = object.optString("post_image");
                        // Here the row's mobile number is the debited number, taken from
                        // "debited_mobile_no".
                        String mobile_no = object.optString("debited_mobile_no");
                        String desc = object.optString("description");
                        String date = object.optString("transaction_date");
                        String amount = object.optString("debit_amount");
                        // Unlike the credit and request lists, these rows get no status value from
                        // the reply.
                        model.setId(id);
                        model.setMobile_no(mobile_no);
                        model.setDesc(desc);
                        model.setTnx_date(date);
                        model.setAmount(amount);
                        historyList.add(model);
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();

                }
                // This runs after the catch too, so the adapter is refreshed and the label updated
                // even when parsing failed part-way.
                adapter.notifyDataSetChanged();
                if (historyList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the list unchanged and shows the label with a toast;
                // there is no retry.
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(emptyView.getContext(), "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The user id comes from shared preferences under "UID", or the given default when
                // nothing is stored.
                map.put("user_id", SharedPref.read("UID", ""));
                return map;
            }
        };
        // A 30 000 ms timeout with no retries lets a timeout reach the error listener once,
        // without a repeated POST.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // The shared queue's cache is cleared before the request is added, which affects every
        // request that uses the singleton queue.
        queue.getCache().clear();
        queue.add(request);
    }
}
