/*
 * Supplies one ImageDetailFragment per gallery image to a ViewPager. As a
 * FragmentStatePagerAdapter it creates page fragments on demand and saves and destroys those that
 * move out of range.
 */
package com.braterel.bumppy.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.braterel.bumppy.fragments.ImageDetailFragment;
import com.braterel.bumppy.models.GalleryImgSliderModel;

import java.util.ArrayList;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<GalleryImgSliderModel> images;


    public GalleryPagerAdapter(FragmentManager fm, ArrayList<GalleryImgSliderModel> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position)
    {
        GalleryImgSliderModel image = images.get(position);
        // Called only when a page's fragment must be created; the fragment receives the model and
        // its id.
        return ImageDetailFragment.newInstance(image,image.getId());
    }

    @Override
    public int getCount() { return images.size(); }
}
