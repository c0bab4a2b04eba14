package com.braterel.bumppy.activitys;

import android.os.Bundle;

import com.braterel.bumppy.models.QuoteModel;

import java.util.ArrayList;

/**
 * The PhotoViewPagerActivity pager over extra "mylist" as ArrayList of QuoteModel. (QuotesActivity
 * takes the same extras but is the list whose rows open this pager.)
 */
public class QuotesViewPagerActivity extends PhotoViewPagerActivity {

    @Override
    protected void readList(Bundle b) {
        ArrayList<QuoteModel> list = b.getParcelableArrayList("mylist");
        for (int i = 0; list != null && i < list.size(); i++) {
            imageUrls.add(list.get(i).getQuote_url());
        }
    }
}
