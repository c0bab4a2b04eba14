/*
 * Builds a list of image URLs from the intent, then pages through them with a ViewPager. The
 * adapter makes one Glide-loaded ImageView per page, and a page listener keeps an "n / total"
 * counter in step. readList is the hook that subclasses override to pull URLs from other
 * parcelable model types. It fills imageUrls before the adapter is attached, and the adapter's
 * count and positions rely on that.
 */
package com.braterel.bumppy.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.bumptech.glide.Glide;
import com.braterel.bumppy.models.ImageDataModel;

import java.util.ArrayList;

/**
 * Swipes through extra "mylist" (ArrayList of ImageDataModel) starting at "currentItem".
 * TimeLineUserPhotoViewPagerActivity and QuotesViewPagerActivity are this pager under other names.
 */
public class PhotoViewPagerActivity extends AppCompatActivity {
    /**
     * Filled by readList, including subclass overrides, and read by the adapter on every getCount
     * and instantiateItem.
     */
    protected ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_pager);
        final TextView countText = (TextView) findViewById(R.id.page_count);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);

        Bundle b = getIntent().getExtras();
        int currentItem = 0;
        if (b != null) {
            readList(b);
            // getInt returns 0 when "currentItem" is absent.
            currentItem = b.getInt("currentItem");
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is created fresh and removed again in destroyItem, so only the views
                // the ViewPager currently keeps exist at once.
                ImageView imageView = new ImageView(container.getContext());
                Glide.with(container.getContext()).load(imageUrls.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                countText.setText((position + 1) + " / " + imageUrls.size());
            }
        });
        pager.setCurrentItem(currentItem);
        // Set by hand because onPageSelected does not fire when the start page is 0. For example,
        // currentItem 2 with 5 images shows "3 / 5".
        countText.setText((pager.getCurrentItem() + 1) + " / " + imageUrls.size());
    }

    protected void readList(Bundle b) {
        ArrayList<ImageDataModel> list = b.getParcelableArrayList("mylist");
        for (int i = 0; list != null && i < list.size(); i++) {
            imageUrls.add(list.get(i).getImage_url());
        }
    }
}
