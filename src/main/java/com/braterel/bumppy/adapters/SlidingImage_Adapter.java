/*
 * Pages through gallery images, inflating one slidingimages_layout page per position and loading
 * its picture with Picasso. The page's root view is itself the key object that instantiateItem
 * returns. This is why isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter{


    ArrayList<GalleryImgSliderModel> images;
    LayoutInflater inflater;
    Context context;


    public SlidingImage_Adapter(Context context,ArrayList<GalleryImgSliderModel> images) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images=images;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if(images !=null )
        return images.size();
        else
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the layout's root to be a LinearLayout; destroyItem relies on the same
        // cast.
        return view == ((LinearLayout) object);
    }


    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);



        // The address loaded is the string form of the model item; if loading fails, the view
        // shows noimages.
        Picasso.get()
                .load(String.valueOf(images.get(position)))
                .error(R.drawable.noimages)
                .into(imageView);



        // The page has to be added to the container here, because the pager only receives the
        // returned object.
        view.addView(imageLayout);

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
