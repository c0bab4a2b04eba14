/*
 * Shows a wallet history for the user id stored under "UID" as a vertical list with an empty-state
 * text. onViewCreated binds an empty list to the adapter and then calls loadWalletHistory, which
 * POSTs the id through the shared Volley queue. The response listener parses a JSON array and maps
 * each entry into a WalletHistoryModel according to its "type". It appends each model to that same
 * list, and only then notifies the adapter and toggles the empty view. A network failure shows the
 * empty view and a toast instead.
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
import com.braterel.bumppy.adapters.WalletAllAdapter;
import com.braterel.bumppy.models.WalletHistoryModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFragment extends Fragment {

    private RecyclerView recycler;
    private WalletAllAdapter walletAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Rows behind the adapter; the adapter is given this same list object, so entries appended
     * here appear once notifyDataSetChanged runs.
     */
    private ArrayList<WalletHistoryModel> walletItems;
    /**
     * Made visible when a load ends with no rows or when the request fails, hidden otherwise.
     */
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.noItem);

        // A fresh list is made for each created view, so a recreated view starts empty until the
        // next load fills it.
        walletItems = new ArrayList<>();
        recycler = view.findViewById(R.id.recycler_all);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);

        walletAdapter = new WalletAllAdapter(getActivity(), walletItems);
        recycler.setAdapter(walletAdapter);

        // Runs after the adapter is attached, so rows parsed from the response land in the list
        // the adapter already displays.
        loadWalletHistory();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private  void loadWalletHistory(){
        // POSTs the parameters from getParams below; Volley delivers both the response and the
        // error to the listeners on the main thread, where views may be touched.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://news-portal.example/tm/app_api.php?application=android&type=user_all_wallet_detail", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                Log.e("all de",response);

                try {

                    // A body that is not a JSON array throws here and skips the loop; the adapter
                    // is still notified below and the empty view is shown.
                    JSONArray array = new JSONArray(response);

                        for (int j = 0; j < array.length(); j++) {
                        JSONObject object1 = array.getJSONObject(j);

                        // Each type stores its data under its own key names, which are mapped onto
                        // the same model fields; optString returns an empty string for a missing
                        // key, and entries whose type is none of the three are skipped.
                        String tnx_type = object1.optString("type");
                        // A "request" entry fills id from "requested_id", mobile_no from
                        // "requested_type", date from "request_date" and amount from
                        // "amount_requested", and also sets status.
                        if("request".equals(tnx_type)){
                            WalletHistoryModel walletItem = new WalletHistoryModel();
                            String id = object1.optString("requested_id");
                            String mobile_no = object1.optString("requested_type");
                            String desc= object1.optString("description");
                            String tnx_date= object1.optString("request_date");
                            String amount= object1.optString("amount_requested");
                            String status= object1.optString("status");
                            walletItem.setId(id);
                            walletItem.setMobile_no(mobile_no);
                            walletItem.setDesc(desc);
                            walletItem.setTnx_date(tnx_date);
                            walletItem.setAmount(amount);
                            walletItem.setStatus(status);
                            walletItem.setTnx_type(tnx_type);

                            walletItems.add(walletItem);

                        }else if("debit".equals(tnx_type)){
                            // Debit entries read "ID", "debited_mobile_no", "transaction_date" and
                            // "debit_amount"; status is not set on this branch.
                            WalletHistoryModel walletItem = new WalletHistoryModel();
                            String id = object1.optString("ID");
                            String mobile_no = object1.optString("debited_mobile_no");
                            String desc= object1.optString("description");
                            String tnx_date= object1.optString("transaction_date");
                            String amount= object1.optString("debit_amount");
                            walletItem.setId(id);
                            walletItem.setMobile_no(mobile_no);
                            walletItem.setDesc(desc);
                            walletItem.setTnx_date(tnx_date);
                            walletItem.setAmount(amount);
                            walletItem.setTnx_type(tnx_type);

                            walletItems.add(walletItem);
                        }
                        else if("credit".equals(tnx_type)){
                            // Credit entries share the id and date keys with debits but take the
                            // number from "receiver_mobile_no" and the amount from
                            // "credit_amount", and they do set status.
                            WalletHistoryModel walletItem = new WalletHistoryModel();
                            String id = object1.optString("ID");
                            String mobile_no = object1.optString("receiver_mobile_no");
                            String desc= object1.optString("description");
                            String tnx_date= object1.optString("transaction_date");
                            String amount= object1.optString("credit_amount");
                            String status= object1.optString("status");
                            walletItem.setId(id);
                            walletItem.setMobile_no(mobile_no);
                            walletItem.setDesc(desc);
                            walletItem.setTnx_date(tnx_date);
                            walletItem.setAmount(amount);
                            walletItem.setStatus(status);
                            walletItem.setTnx_type(tnx_type);

                            walletItems.add(walletItem);
                        }


                    }

                } catch (JSONException e) {
                    // Entries parsed before a malformed element stay in the list; the exception is
                    // only printed and the code below still runs.
                    e.printStackTrace();
                }

                // A single full refresh after the loop covers every row this response appended.
                walletAdapter.notifyDataSetChanged();


                // Checked after parsing, so a response holding only unknown types also shows the
                // empty view.
                if (walletItems.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is left untouched; only the empty view and a long toast report the
                // failure.
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(emptyView.getContext(), "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            // Sends the id read from SharedPref under "UID", falling back to the default passed to
            // read.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        // 30 second initial timeout and zero retries, so one failed attempt goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue reQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Each call clears the process-wide queue's cache, so no stored response is reused.
        reQueue.getCache().clear();
        reQueue.add(stringRequest);
    }
}
