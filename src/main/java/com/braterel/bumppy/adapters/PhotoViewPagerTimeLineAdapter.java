/*
 * Pages through gallery images in a ViewPager, loading each with Glide with disk caching. Tapping
 * a page opens TimeLinePhotoViewer with a shared-element transition from the tapped image. The
 * viewer is passed the whole timeline list, the timeline position given to the constructor, and
 * the tapped page index. Each page is inflated in instantiateItem, added to the container and
 * removed in destroyItem. isViewFromObject works because instantiateItem returns the page view
 * itself as its key.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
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
import com.braterel.bumppy.activitys.TimeLinePhotoViewer;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.TimeLinePostData;

import java.util.ArrayList;

public class PhotoViewPagerTimeLineAdapter extends PagerAdapter {

    private Context context;
    /**
     * Forwarded unchanged to the viewer so it can show the whole timeline.
     */
    private ArrayList<TimeLinePostData> timelineList;
    /**
     * Filled from an untyped ArrayList in the constructor, so each element must be a
     * GalleryImgSliderModel or the read in instantiateItem throws ClassCastException.
     */
    private ArrayList<GalleryImgSliderModel> galleryList;
    ImageLoader imageLoader =  BumppyApplication.getInstance().getImageLoader();
    /**
     * Index of the timeline entry this pager belongs to. It is distinct from the page index that
     * instantiateItem receives under the same name.
     */
    int position;
    private LayoutInflater inflater;
    public ProgressBar progressBar;


    public PhotoViewPagerTimeLineAdapter(ArrayList galleryList, ArrayList<TimeLinePostData> timelineList, int position, Context context) {

        this.galleryList = galleryList;
        this.timelineList = timelineList;
        this.position = position;
        this.context = context;

    }

    @Override
    public int getCount() {
        return galleryList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the ViewPager adopts the view through addView below.
        View imageLayout = inflater.inflate(R.layout.custom_layout, null);
        final GalleryImgSliderModel galleryImgSliderModel = galleryList.get(position);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
        // DiskCacheStrategy.ALL lets pages that are swiped away and back be reloaded from the disk
        // cache.
        Glide.with(imageView.getContext()).load(galleryImgSliderModel.getImage_url()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL) ).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the image in the full-screen viewer with a shared-element transition
                Intent intent = new Intent(context, TimeLinePhotoViewer.class);
                Bundle bundle = new Bundle();
                // The context must be an Activity, or this cast throws ClassCastException. The
                // transition name comes from the tapped image view.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                        imageView,
                        ViewCompat.getTransitionName(imageView));
                bundle.putParcelableArrayList("timelinelist", timelineList);
                // Qualified with the outer instance because the position parameter of
                // instantiateItem shadows the field here.
                bundle.putInt("position", PhotoViewPagerTimeLineAdapter.this.position);
                // Here position is the page index captured from instantiateItem, so the viewer
                // opens on the page that was tapped.
                bundle.putInt("currentItem", position);
                intent.putExtras(bundle);
                context.startActivity(intent, options.toBundle());
            }
        });
        ((ViewPager) container).addView(imageLayout, 0);
        // The returned view is the key that ViewPager later passes to isViewFromObject and
        // destroyItem.
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is correct because each page's key is its own view.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
