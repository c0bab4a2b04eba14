/*
 * Shows YouTube videos as cards with a thumbnail, a title and a shortened view count. The
 * video_url field holds a YouTube video id: it is built into the thumbnail URL on img.youtube.com,
 * passed as KEY_VIDEO_ID to CustomLightboxActivity when the play button is tapped, and handed to
 * the YouTube app when the title is tapped.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.CustomLightboxActivity;
import com.braterel.bumppy.models.GalleyVideoModel;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class GalleryVideoAdapter extends RecyclerView.Adapter<GalleryVideoAdapter.VideoViewHolder> {
    private boolean autoPlay = true;
    private Context context;
    private ArrayList<GalleyVideoModel> videos;

    public GalleryVideoAdapter(Context context, ArrayList<GalleyVideoModel> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_gallery_video, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( VideoViewHolder holder, int position) {
        GalleyVideoModel video = videos.get(position);
        // The count may be missing, empty or the text "null"; any other value must be numeric, or
        // parseDouble throws NumberFormatException.
        if (!TextUtils.isEmpty(video.getYoutube_views()) && video.getYoutube_views() != null && !video.getYoutube_views().equals("null")) {
            double views = Double.parseDouble(video.getYoutube_views());
            holder.viewsText.setText(formatCount(views) +" views");
        } else {
            holder.viewsText.setText("");
        }
        holder.titleText.setText(video.getVideo_title());

        if (!TextUtils.isEmpty(video.getVideo_url()) && video.getVideo_url() != null) {
            // The thumbnail view is made visible only after the image has loaded.
            Picasso.get()
                    .load("http://img.youtube.com/vi/" + video.getVideo_url() + "/hqdefault.jpg")
                    .into(holder.thumbnailImg, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.thumbnailImg.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        } else {
            // Cancelling the pending load keeps an earlier request for this recycled holder from
            // filling the image after it is cleared.
            Picasso.get().cancelRequest(holder.thumbnailImg);
            holder.thumbnailImg.setImageDrawable(null);
        }
    }
    /**
     * Shortens a count with a k, m, b or t suffix. units is the number of whole thousand groups;
     * the value is divided by 1000^units, and results longer than four characters lose their
     * decimals. For example, 12345 gives units 1 and "12.3k", which is five characters, so it
     * becomes "12k". 1234567 gives "1.2m", which is kept. Below 1000 the suffix is a space, and
     * from 10^15 up units is 5, so charAt throws.
     */
    private static String formatCount(double count) {

        NumberFormat format = new DecimalFormat("#,###.#");
        // Counts below 1 have no thousands group; log10 of them would give a negative index
        int units = count < 1 ? 0 : (int) StrictMath.log10(count) / 3;
        String formattedText = format.format(count / Math.pow(10, units * 3)) + " kmbt".charAt(units);
        return formattedText.length() > 4 ? formattedText.replaceAll("\\.[0-9]+", "") : formattedText;

    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        YouTubeThumbnailView thumbnailView;

        private RelativeLayout overlayLayout;
        TextView viewsText;
        private ImageView thumbnailImg;
        private ImageView playButton;
        private TextView titleText;

        VideoViewHolder(View view) {
            super(view);
            viewsText = (TextView) view.findViewById(R.id.youtube_views);
            thumbnailImg = (ImageView) view.findViewById(R.id.thumbnail_img);


            playButton = (ImageView) view.findViewById(R.id.btnYoutube_player);
            titleText = (TextView) view.findViewById(R.id.videosTitle_tv);

            playButton.setOnClickListener(this);
            overlayLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_over_youtube_thumbnail);
            thumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.youtube_thumbnail);
            titleText.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition reads the row as it is currently laid out.
            GalleyVideoModel galleyVideoModel = videos.get(getLayoutPosition());
            switch (view.getId()) {
                case R.id.btnYoutube_player:
                    Intent intent = new Intent(context, CustomLightboxActivity.class);
                    intent.putExtra("KEY_VIDEO_ID", galleyVideoModel.getVideo_url());
                    context.startActivity(intent);
                    break;
                case R.id.videosTitle_tv:
                    // Only when an app can handle the YouTube play intent; otherwise the tap does
                    // nothing.
                    if (YouTubeIntents.canResolvePlayVideoIntent(context)) {
                        context.startActivity(YouTubeIntents.createPlayVideoIntent(context, galleyVideoModel.getVideo_url()));
                    }
                    break;
            }
        }
    }
}
