/*
 * Shows one gallery image in a zoomable PhotoView and holds back the shared-element enter
 * transition until the view is ready. newInstance stores the image item and a transition name in
 * the fragment arguments. onCreate postpones the enter transition. onViewCreated reads both
 * arguments back, names the view, queues the Glide load and then resumes the transition. A tap on
 * the image is passed to click() on the host activity, which must be a TimeLinePhotoViewer.
 */
package com.braterel.bumppy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.TimeLinePhotoViewer;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.github.chrisbanes.photoview.PhotoView;

public class ImageDetailFragment extends Fragment {

    /**
     * The keys "image_item" and "transition_name" must match the ones read in onViewCreated, or
     * the item comes back null.
     */
    public static ImageDetailFragment newInstance(GalleryImgSliderModel imageItem, String transitionName) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putParcelable("image_item", imageItem);
        args.putString("transition_name", transitionName);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postponeEnterTransition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final GalleryImgSliderModel item = getArguments().getParcelable("image_item");
        final String transitionName = getArguments().getString("transition_name");
        final PhotoView image = (PhotoView) view.findViewById(R.id.detail_image);
        // The name must equal the one on the source view so the framework can pair the two views
        // for the transition.
        ViewCompat.setTransitionName(image, transitionName);

        Glide.with(getActivity())
                .asBitmap()
                .apply(new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placehold))
                .load(item.getImage_url())
                .into(image);
        // Glide's into() only queues the load, so the transition resumes at once rather than when
        // the bitmap arrives; until then the placeholder is what animates.
        startPostponedEnterTransition();

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TimeLinePhotoViewer)getActivity()).click();
            }
        });
    }


}
