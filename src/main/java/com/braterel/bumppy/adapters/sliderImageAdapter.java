/*
 * Pages through a list of image URLs in a ViewPager, inflating one slide per URL and loading it
 * with Picasso. instantiateItem returns the page view itself as its key. destroyItem can then cast
 * that key back to remove the view, and isViewFromObject only has to compare the two for equality.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braterel.bumppy.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class sliderImageAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> imageUrls;

    public sliderImageAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // The inflater is created once from the constructor's context and reused for every page.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Get the custom slider layout
        View view = inflater.inflate(R.layout.slider_image_layout, container, false);

        // Initialize an ImageView
        ImageView imageView = view.findViewById(R.id.image);
        // load the image URL at this position
        Picasso.get().load(String.valueOf(imageUrls.get(position))).error(R.drawable.noimages).into(imageView);

        // Add the view to the parent
        container.addView(view, 0);

        // The view also serves as the key object that ViewPager later passes to destroyItem and
        // isViewFromObject.
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the page view from the container
        container.removeView((View) object);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returned the view itself as the key.
        return view.equals(object);
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list gives no pages.
        return imageUrls.size();
    }



}
