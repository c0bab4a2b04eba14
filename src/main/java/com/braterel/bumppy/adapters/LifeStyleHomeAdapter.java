/*
 * Binds a list of MyModel posts to cards in a RecyclerView, showing title, date, view count, image
 * and a bookmark icon read from the local DatabaseHandler wish list. Tapping the card or the image
 * opens DetailViewpager with the whole list and the tapped position. The bookmark toggles the post
 * in the wish list and rebinds the row, and the more icon opens a share dialog anchored to the
 * bottom of the screen. Three holder types can be created, but getItemViewType always answers 1,
 * so only EntertainmentHolder rows are built and bound.
 */
package com.braterel.bumppy.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.DetailViewpager;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.models.WishListModel;
import com.braterel.bumppy.utils.DatabaseHandler;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class LifeStyleHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MyModel> items;
    private Context context;
    int selectedPosition = -1;

    /**
     * Wish-list store opened once in the constructor; onBindViewHolder and the bookmark click both
     * query it by the trimmed post id, so the icon reflects the stored state after each toggle.
     */
    DatabaseHandler database;

    public LifeStyleHomeAdapter(Context context, ArrayList<MyModel> items) {

        this.context = context;
        this.items = items;
        database = new DatabaseHandler(context);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0, 1 or 2; getItemViewType only returns 1, so
        // case 1 is the one reached.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {


            case 0:
                View itemView_admob = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cardview_admob, parent, false);
                viewHolder = new AdHolder(itemView_admob);
                break;

            case 1:

                View itemView_entertainment = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cardview_home_entertainment, parent, false);
                viewHolder = new EntertainmentHolder(itemView_entertainment);
                break;

            case 2:

                View itemView_fullfram = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cardview_fullfram, parent, false);

                viewHolder = new FullFrameHolder(itemView_fullfram);
                break;

        }

        return viewHolder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyModel model = items.get(position);
        // The cast holds only because getItemViewType returns 1 for every position; returning 0 or
        // 2 there would make this line throw ClassCastException.
        EntertainmentHolder lifeStyleHolder = (EntertainmentHolder) holder;
        // Picks the Html.fromHtml overload by API level: the form taking a flag such as
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N), and older devices have just the
        // single-argument form.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            lifeStyleHolder.titleView.setText(Html.fromHtml(model.getTitle()));
        }else {
            lifeStyleHolder.titleView.setText(Html.fromHtml(model.getTitle(), Html.FROM_HTML_MODE_LEGACY));
        }
        lifeStyleHolder.postDate.setText("posted on " + model.getPost_date());
        // The view-count text comes from getVideo(), so "120" becomes "120 Views".
        lifeStyleHolder.views.setText(model.getVideo() + " Views");

        // Even with no image URL a request is still made with a dummy string, so this recycled
        // view gets a new load instead of keeping a previous row's picture, and the noimages
        // placeholder and error drawable apply to both branches.
        if (model.getImage() != null && !model.getImage().isEmpty()) {
            Glide.with(context).load(model.getImage()).apply(new RequestOptions().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                    .into(lifeStyleHolder.image);
        } else {
            Glide.with(context).load("nourl").apply(new RequestOptions().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                    .into(lifeStyleHolder.image);

        }
        // Ids are trimmed before every wish-list lookup, add and delete, so a post id with stray
        // spaces still matches its stored entry.
        if (database.isWishList(model.getId().trim())) {

            lifeStyleHolder.favoriteIcon.setImageResource(R.drawable.ic_bookmarksave);

        } else {

            lifeStyleHolder.favoriteIcon.setImageResource(R.drawable.ic_bookmarkunsave);

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Every row is shown with the entertainment card layout.
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    class EntertainmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * facebook is assigned each time the share dialog is inflated, like the adapter-level
         * share fields.
         */
        TextView titleView, postDate, views, facebook;
        LinearLayout container;
        ImageView moreIcon, image, favoriteIcon, icon;





        EntertainmentHolder(View v) {

            super(v);

            container = (LinearLayout) v.findViewById(R.id.inr_vertical_e);
            moreIcon = (ImageView) v.findViewById(R.id.more_i_e);
            titleView = (TextView) v.findViewById(R.id.textView);
            image = (ImageView) v.findViewById(R.id.image_e);
            favoriteIcon = (ImageView) v.findViewById(R.id.favorite);
            postDate = (TextView) v.findViewById(R.id.post_date);
            views = (TextView) v.findViewById(R.id.post_views);
            icon = (ImageView) v.findViewById(R.id.post_icon);


            container.setOnClickListener(this);
            image.setOnClickListener(this);
            moreIcon.setOnClickListener(this);
            favoriteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose row was removed or is not yet laid out reports NO_POSITION; returning
            // here keeps items.get from being called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // Declared final so the share listeners created below can capture it.
            final MyModel item = items.get(getAdapterPosition());
            switch (v.getId()) {

                case R.id.favorite:


                    // Toggles the post: a saved id is deleted, otherwise a WishListModel copy of
                    // the post is stored, with the view count from getVideo() carried in
                    // post_view.
                    if (database.isWishList(item.getId().trim())) {

                        database.deleteWishList(item.getId().trim());

                    } else {

                        WishListModel wishListModel = new WishListModel();
                        wishListModel.setId(item.getId().trim());
                        wishListModel.setTitle(item.getTitle());
                        wishListModel.setImage(item.getImage());
                        wishListModel.setPost_date(item.getPost_date());
                        wishListModel.setPost_permalink(item.getPost_permalink());
                        wishListModel.setDisplay_name(item.getDisplay_name());
                        wishListModel.setPost_view(item.getVideo());
                        database.addWishList(wishListModel);

                    }

                    // Rebinds only this row, so onBindViewHolder redraws the bookmark icon from
                    // the updated store.
                    notifyItemChanged(getAdapterPosition());
                    break;

                case R.id.inr_vertical_e:

                    Intent intent = new Intent(context, DetailViewpager.class);
                    Bundle bundle = new Bundle();
                    // The whole list goes to DetailViewpager with currentItem as the start index;
                    // tapping the third card, for example, passes 2. putParcelableArrayList
                    // requires MyModel to be Parcelable.
                    bundle.putParcelableArrayList("mylist", items);
                    bundle.putInt("currentItem", getAdapterPosition());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;

                case R.id.more_i_e:

                    AlertDialog.Builder alertDialog = null;
                    alertDialog = new AlertDialog.Builder(context);

                    // A fresh share layout is inflated on each tap of the more icon, and its four
                    // text views get listeners bound to the post captured in item.
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent because the view is handed to the dialog through
                    // setView rather than added to a list.
                    View promptView = layoutInflater.inflate(R.layout.prompt_share, null);
                    facebook = (TextView) promptView.findViewById(R.id.facebook);
                    shareTwitter = (TextView) promptView.findViewById(R.id.twitter);
                    shareWhatsapp = (TextView) promptView.findViewById(R.id.whatsapp);
                    shareMore = (TextView) promptView.findViewById(R.id.more);
                    shareWhatsapp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Every share option builds the same text: a newline, the title
                            // converted from HTML to plain text, a blank line, then the permalink.
                            String shareBody = "\n" + Html.fromHtml(item.getTitle()) + "\n\n";
                            shareBody = shareBody + item.getPost_permalink() + " \n\n";
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            // Pinning the intent to one package makes startActivity throw
                            // ActivityNotFoundException when that app is missing, which the catch
                            // turns into a toast.
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            try {
                                context.startActivity(sendIntent);
                            } catch (ActivityNotFoundException ex) {

                                Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    facebook.setOnClickListener(new View.OnClickListener() {



                        @Override
                        public void onClick(View view) {

                            String shareBody = "\n" + Html.fromHtml(item.getTitle()) + "\n\n";
                            shareBody = shareBody + item.getPost_permalink() + " \n\n";
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            boolean facebookAppFound = false;
                            // Lists every activity that accepts a plain-text send, takes the first
                            // whose lower-cased package name starts with the checked prefix, and
                            // pins the intent to that package.
                            List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(sendIntent, 0);
                            for (ResolveInfo info : matches) {
                                if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                                    sendIntent.setPackage(info.activityInfo.packageName);
                                    facebookAppFound = true;
                                    break;
                                }
                            }
                            // Fall back to the web sharer when the app is not installed
                            if (!facebookAppFound) {
                                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareBody;
                                sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                            }
                            context.startActivity(sendIntent);
                        }
                    });
                    shareTwitter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String shareBody = "\n" + Html.fromHtml(item.getTitle()) + "\n\n";
                            shareBody = shareBody + item.getPost_permalink() + " \n\n";
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            boolean twitterAppFound = false;
                            List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(sendIntent, 0);
                            for (ResolveInfo info : matches) {
                                if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                                    sendIntent.setPackage(info.activityInfo.packageName);
                                    twitterAppFound = true;
                                    break;
                                }
                            }
                            // Same pattern as the previous listener: with no matching app, a VIEW
                            // intent opens the web intent URL with the share text appended.
                            if (!twitterAppFound) {
                                String sharerUrl = "https://twitter.com/intent/tweet?text=" + shareBody;
                                sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                            }
                            context.startActivity(sendIntent);
                        }
                    });

                    shareMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {

                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // Unlike the other options, this one matches no package and shows
                                // the system chooser with a fixed subject line.
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "bumppy");
                                String shareBody = "\n" + Html.fromHtml(item.getTitle()) + "\n\n";
                                shareBody = shareBody + item.getPost_permalink() + " \n\n";
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                                context.startActivity(Intent.createChooser(sendIntent, "choose one"));
                            } catch (Exception e) {


                            }

                        }
                    });


                    alertDialog.setView(promptView);

                    // Gravity and window animation are set after create() and before show(),
                    // placing the dialog at the bottom with the DialogAnimation_2 style.
                    final AlertDialog alert = alertDialog.create();

                    alert.getWindow().setGravity(Gravity.BOTTOM);
                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                    alert.show();

                    break;

                case R.id.image_e:

                    // Reuses the intent and bundle variables declared in the inr_vertical_e case,
                    // since all switch cases share one scope; an image tap opens the same detail
                    // pager.
                    intent = new Intent(context, DetailViewpager.class);
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("mylist", items);
                    bundle.putInt("currentItem", getAdapterPosition());
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                    break;
            }


        }


    }


    /**
     * Share option views of the most recently inflated dialog; each opening of the dialog
     * overwrites them.
     */
    private TextView shareTwitter;
    private TextView shareWhatsapp;
    private TextView shareMore;


    class AdHolder extends RecyclerView.ViewHolder {

        AdView adView;


        AdHolder(View v) {
            super(v);
            adView = (AdView) v.findViewById(R.id.adView);


        }


    }

    class FullFrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private ImageView image;

        public FullFrameHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Any tap on the frame opens DetailViewpager with the full list and this row's adapter
            // position as the start index.
            Intent intent = new Intent(context, DetailViewpager.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("mylist", items);
            bundle.putInt("currentItem", getAdapterPosition());
            intent.putExtras(bundle);
            context.startActivity(intent);

        }


    }
}
