/*
 * Shows a list of quotes handed over by the launching activity in a vertical RecyclerView, opened
 * at a chosen position. The list comes from the "mylist" parcelable extra and the start index from
 * "currentItem"; the toolbar's home arrow acts as back.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.QuoteCatAdapter;
import com.braterel.bumppy.models.QuoteModel;

import java.util.ArrayList;

public class QuotesActivity extends AppCompatActivity {
private RecyclerView recyclerView;
    private Context context = this;
    private QuoteCatAdapter quoteAdapter;
    private LinearLayoutManager layoutManager;
    private Toolbar toolbar;
    private TextView emptyView;

    private ArrayList<QuoteModel> quoteList;
    int itemIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        // The extras bundle is required, since a missing bundle would throw here; a missing
        // "currentItem" reads as 0, the top of the list.
        Bundle bundle = getIntent().getExtras();
        quoteList = bundle.getParcelableArrayList("mylist");
        int currentItem = bundle.getInt("currentItem");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyView = (TextView) findViewById(R.id.noItem);
        toolbar.setTitle("Quotes");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_subcat);
        // This tells the RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(context);
        // Set before the manager is attached, the position is kept until the first layout and then
        // placed at the top with offset 0; for example, currentItem 3 shows the fourth quote
        // first.
        layoutManager.scrollToPositionWithOffset(currentItem, 0);
        recyclerView.setLayoutManager(layoutManager);
        // create an Obect for Adapter
        quoteAdapter  = new QuoteCatAdapter(QuotesActivity.this, quoteList);
        // set the adapter object to the Recyclerview
        recyclerView.setAdapter(quoteAdapter);
        quoteAdapter.notifyDataSetChanged();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, the same as the system back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
