/*
 * Supplies ViewPager pages for the photos of a multi-photo timeline post, one image per page,
 * loaded with Picasso. Each page is inflated, filled and added to the pager, then returned as its
 * own key, which isViewFromObject checks by identity and destroyItem casts back to a View to
 * remove.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.TimeLineMultiPhoto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewPagerTimeLineAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<TimeLineMultiPhoto> photos;
    private LayoutInflater inflater;
    public ProgressBar progressBar;


    public ViewPagerTimeLineAdapter(ArrayList<TimeLineMultiPhoto> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_layout, null);
        TimeLineMultiPhoto model = photos.get(position);
        Log.e("utils", String.valueOf(model.getImage()));
        final ImageView imageView = v.findViewById(R.id.imageView);

        // Only a non-null, non-empty image path goes to Picasso; otherwise the page keeps whatever
        // image the layout itself defines.
        if (model.getImage() != null && !model.getImage().isEmpty())
            Picasso.get().load(model.getImage()).into(imageView);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ViewPager vp = (ViewPager) container;
        // Adding at child index 0 does not affect page order, which ViewPager tracks by position.
        vp.addView(v, 0);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The key returned by instantiateItem is the page view, so it can be removed from the
        // pager directly.
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }
}
