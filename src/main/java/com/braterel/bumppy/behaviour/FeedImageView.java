package com.braterel.bumppy.behaviour;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * Image view that loads a Volley network image and shows default or error images. Once loaded, it
 * sets its height from the bitmap's aspect ratio.
 */
public class FeedImageView extends AppCompatImageView {

    public interface ResponseObserver {

        public void onError();

        public void onSuccess();
    }

    public FeedImageView(Context context) {
        this(context, null);
    }

    public FeedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FeedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /** The URL of the network image to load */
    private String imageUrl;

    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    private int defaultImageResId;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int errorImageResId;

    /** Local copy of the ImageLoader. */
    private ImageLoader imageLoader;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageContainer imageContainer;

    private ResponseObserver _observer;

    public void setResponseObserver(ResponseObserver observer) {
        _observer = observer;
    }

    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link FeedImageView#setDefaultImageResId(int)} on the view.
     *
     * NOTE: If applicable, {@link FeedImageView#setDefaultImageResId(int)} and
     * {@link FeedImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        imageUrl = url;
        this.imageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        loadImage(false);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * Runs from setImageUrl outside layout and from every onLayout, so a request waits until the
     * view has a size.
     */
    private void loadImage(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();

        boolean wrapWidth = false;
        boolean wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        // Holds off only when both sides are zero. A view with one known side still loads.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            showDefaultImage();
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            // The same URL is already requested or shown, so it is kept and repeated layouts do
            // not fetch it again.
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                return;
            } else {
                // if there is a pre-existing request, cancel it.
                imageContainer.cancelRequest();
                showDefaultImage();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        ImageContainer newContainer =
            imageLoader.get(
                imageUrl,
                new ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorImageResId != 0) {
                            // The error image is set only when one is configured. The observer is
                            // told either way.
                            setImageResource(errorImageResId);
                        }

                        if (_observer != null){
                            _observer.onError();
                        }
                    }

                    // Volley calls this once from get() with a cached bitmap or null, then again
                    // when the network returns.
                    public void onResponse(
                            final ImageContainer response, boolean isImmediate) {
                        // If this was an immediate response that was delivered inside of a layout
                        // pass do not set the image immediately as it will trigger a requestLayout
                        // inside of a layout. Instead, defer setting the image by posting back to
                        // the main thread.
                        if (isImmediate && isInLayoutPass) {
                            post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Replayed with isImmediate false, so this pass sets
                                            // the image outside the layout.
                                            onResponse(response, false);
                                        }
                                    });
                            return;
                        }

                        if (response.getBitmap() != null) {
                            setImageBitmap(response.getBitmap());
                            // resize the layout to the bitmap's aspect ratio
                            int w = response.getBitmap().getWidth();
                            int h = response.getBitmap().getHeight();
                            resizeToBitmap(w, h);

                        } else if (defaultImageResId != 0) {
                            setImageResource(defaultImageResId);
                        }

                        // onSuccess runs for every response, including the immediate one that
                        // carries no bitmap.
                        if (_observer != null){
                            _observer.onSuccess();
                        }
                    }
                });

        // update the ImageContainer to be the new bitmap container.
        imageContainer = newContainer;
    }

    private void showDefaultImage() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(
            boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImage(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and dropping the container lets the next onLayout after reattach start a
        // fresh request instead of returning on a matching URL.
        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            imageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate(); // redraw for the new drawable state
    }

    private void resizeToBitmap(int width, int height) {

        // The cast needs FrameLayout params from the parent. Other layout params throw
        // ClassCastException.
        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) getLayoutParams();

        // Zero sizes are skipped, which avoids dividing by a zero width.
        if (width != 0 && height !=0){
            int currentViewWidth = getWidth();
            // Integer math, multiplying before dividing. Example: an 800x600 bitmap in a 1080-wide
            // view gives height 810.
            int newHeight = height * currentViewWidth / width;
            lp.width = currentViewWidth;
            lp.height = newHeight;
            setLayoutParams(lp);

        }
    }
}
