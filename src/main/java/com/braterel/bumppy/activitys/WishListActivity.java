/*
 * Lists the wish-list items kept by DatabaseHandler in a RecyclerView and clears them all after
 * the user confirms. onCreate binds an adapter to an empty list, and loadWishList then fills that
 * same list from the database and notifies the adapter. The clear-all button confirms in a dialog,
 * then empties both the database table and the list.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.WishListAdapter;
import com.braterel.bumppy.models.WishListModel;
import com.braterel.bumppy.utils.DatabaseHandler;
import com.braterel.bumppy.utils.RevealButton;

import java.util.ArrayList;
import java.util.List;

public class WishListActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private Toolbar toolbar;
    private List<WishListModel> wishList;
    private RecyclerView recyclerView;
    private WishListAdapter adapter;
   private DatabaseHandler database;
    private RevealButton clearAllButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.bookmark));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        wishList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_wishlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets this same list object, so the later addAll and clear show up once
        // notifyDataSetChanged is called.
        adapter = new WishListAdapter(this, wishList,this);
        recyclerView.setAdapter(adapter);

        clearAllButton = (RevealButton) findViewById(R.id.clearall);
        clearAllButton.setOnClickListener(this);

        loadWishList();


    }

    private void loadWishList() {

        // The handler is created here and kept in the field, which the clear-all confirmation uses
        // later, so loadWishList must run before any clear.
        database = new DatabaseHandler(this);
        // Appends to the existing list; it runs only from onCreate, so rows are not doubled within
        // one instance.
        wishList.addAll(database.getAllWishList());
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Nothing happens on an empty list; the dialog cannot be cancelled, so the user must pick
        // one of its two buttons.
        if (v == clearAllButton && wishList.size() > 0) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_clear_all_black_24dp)
                    .setTitle(getResources().getText(R.string.b_delete_all_item))
                    .setMessage(getResources().getText(R.string.b_delete_all_item_msg))
                    .setPositiveButton(getString(R.string.b_sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The table is cleared first, then the in-memory list, then the
                            // adapter is told to redraw with no rows.
                            database.ClearWhishList();
                            wishList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(getString(R.string.b_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancel the dialog
                        }
                    })
                    .show();
        }

    }
}
