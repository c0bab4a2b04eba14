/*
 * Supplies the pages of a ViewPager, one full-size image per gallery slider model. Each page is
 * inflated, has its image loaded by Glide, is added to the pager and is returned as its own key.
 * Because the key is the view itself, isViewFromObject compares by identity and destroyItem can
 * cast the key back to a View to remove it.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.BumppyApplication;
import com.braterel.bumppy.R;
import com.braterel.bumppy.models.GalleryImgSliderModel;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<GalleryImgSliderModel> images;
    private LayoutInflater inflater;
    public ProgressBar progressBar;
    ImageLoader  imageLoader = BumppyApplication.getInstance().getImageLoader();

    /**
     * The list parameter is a raw List, so its elements are cast to GalleryImgSliderModel only
     * when instantiateItem reads them.
     */
    public ViewPagerAdapter(List images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Page keys are the page views themselves, so an identity check is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is looked up again on each call, before any page is built.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.custom_layout, null);

        GalleryImgSliderModel model = images.get(position);
        final ImageView imageView = v.findViewById(R.id.imageView);

        String url = model.getImage_url();


        // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result on disk,
        // so paging back to an image does not download it again.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(imageView.getContext())
                .load(model.getImage_url())
                .apply(options)
                .into(imageView);


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ViewPager vp = (ViewPager) container;
        // ViewPager places pages by the positions it records, not by child index, so adding at
        // index 0 does not change the page order.
        vp.addView(v, 0);

        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeping the default returns POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
        // pages that already exist.
        return super.getItemPosition(object);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the same view that instantiateItem returned as the key for this position.
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

}
