/*
 * Lists search results with title, view count, author, date and thumbnail, and lets each row
 * either open the detail pager or show a share sheet. Three views in every row feed one onClick,
 * which switches on the clicked view's id. The more icon builds a bottom dialog whose four buttons
 * each share the same text, made from the post title and permalink, through WhatsApp, Facebook,
 * Twitter or the system chooser. The Facebook and Twitter buttons first look for their app among
 * the handlers of a plain-text send, and fall back to the service's web share page in a browser.
 */
package com.braterel.bumppy.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder>{



    int selectedPosition = -1;
    private Context context;
    private ArrayList<MyModel> items;
    /**
     * These button fields belong to the adapter, not to a row, so each time the share dialog is
     * built they are overwritten with the new dialog's buttons.
     */
    private TextView facebookButton;
    private TextView twitterButton;
    private TextView whatsappButton;
    private TextView moreButton;


    public SearchAdapter(Context context, ArrayList<MyModel> items) {
        this.context = context;
        this.items = items;


    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_search, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {


        MyModel m = items.get(position);


        // Below API 24 only the one-argument fromHtml exists; from API 24 the mode argument is
        // required, and legacy mode keeps the older spacing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(m.getTitle()));
        } else {
            holder.title.setText(Html.fromHtml(m.getTitle(), Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        }
        // The view count text is built from getVideo(), for example 120 gives 120 Views.
        holder.views.setText(m.getVideo()+" Views");
        holder.postedBy.setText(m.getDisplay_name());
        holder.postDate.setText("posted on "+m.getPost_date());


        if (m.getImage() != null && !m.getImage().isEmpty()) {
            // noimages shows while loading and if the load fails; centerCrop fills the thumbnail
            // area.
            Glide.with(context)
                    .load(m.getImage())
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.noimages)
                            .error(R.drawable.noimages))
                    .into(holder.image);
        } else {
            // A null or empty address gets the same request and options, so what shows then
            // depends on how Glide treats that value.
            Glide.with(context)
                    .load(m.getImage())
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.noimages)
                            .error(R.drawable.noimages))
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout container;
        ImageView moreIcon;
        TextView title;
        TextView views;
        ImageView image;
        TextView postedBy;
        TextView postDate;
        ImageView postIcon;


        SearchViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.inr_vertical_e);
            moreIcon = (ImageView) itemView.findViewById(R.id.more_i_e);
            title = (TextView) itemView.findViewById(R.id.textView);
            views = (TextView) itemView.findViewById(R.id.post_views);
            image = (ImageView) itemView.findViewById(R.id.image_e);
            postedBy = (TextView) itemView.findViewById(R.id.bypost);
            postDate = (TextView) itemView.findViewById(R.id.post_date);
            postIcon = (ImageView) itemView.findViewById(R.id.post_icon);

            // These three views share one listener, and onClick tells them apart by view id.
            container.setOnClickListener(this);
            image.setOnClickListener(this);
            moreIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is -1 if the row was removed before the click was handled, and
            // such a click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // m is captured by the share button listeners below, so each share acts on the row
            // that was tapped when the dialog was built.
            MyModel m = items.get(getAdapterPosition());

            switch (v.getId()) {
                case R.id.more_i_e: {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The dialog content is inflated with a null parent because AlertDialog
                    // attaches it through setView below.
                    View promptView = inflater.inflate(R.layout.prompt_share, null);

                    facebookButton = (TextView) promptView.findViewById(R.id.facebook);
                    twitterButton = (TextView) promptView.findViewById(R.id.twitter);
                    whatsappButton = (TextView) promptView.findViewById(R.id.whatsapp);
                    moreButton = (TextView) promptView.findViewById(R.id.more);

                    whatsappButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The share text is a newline, the title with HTML removed, two
                            // newlines, the permalink, a space and two newlines; a title of A
                            // &amp; B with permalink P gives "\nA & B\n\nP \n\n". The same text is
                            // built in each share button.
                            String shareBody = "\n"+Html.fromHtml(m.getTitle())+"\n\n";
                            String shareUrl = shareBody+ m.getPost_permalink()+" \n\n";
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            // Naming the package sends the intent only to WhatsApp, so if it is
                            // not installed startActivity throws ActivityNotFoundException and the
                            // toast is shown instead.
                            intent.setPackage("com.whatsapp");
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    facebookButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String shareBody = "\n"+Html.fromHtml(m.getTitle())+"\n\n";
                            String shareUrl = shareBody+ m.getPost_permalink()+" \n\n";
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            boolean facebookAppFound = false;
                            // Asks the package manager which activities accept a plain-text send,
                            // then picks the first whose package name, lowercased, starts with the
                            // Facebook app package, and pins the intent to it.
                            List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
                            for (ResolveInfo info : matches) {
                                if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                                    intent.setPackage(info.activityInfo.packageName);
                                    facebookAppFound = true;
                                    break;
                                }
                            }
                            if (!facebookAppFound) {
                                // With no Facebook app, the share text is appended as it is to the
                                // web sharer address and opened with ACTION_VIEW, so a browser
                                // handles it.
                                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareUrl;
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

                            }
                            context.startActivity(intent);
                        }
                    });

                    twitterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String shareBody = "\n"+Html.fromHtml(m.getTitle())+"\n\n";
                            String shareUrl = shareBody+ m.getPost_permalink()+" \n\n";
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            boolean twitterAppFound = false;
                            // Same search as the Facebook button, matching the Twitter app package
                            // instead.
                            List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
                            for (ResolveInfo info : matches) {
                                if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                                    intent.setPackage(info.activityInfo.packageName);
                                    twitterAppFound = true;
                                    break;
                                }
                            }
                            if (!twitterAppFound) {
                                // With no Twitter app, the share text is appended as it is to the
                                // web tweet address and opened in a browser.
                                String sharerUrl = "https://twitter.com/intent/tweet?text=" + shareUrl;
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

                            }
                            context.startActivity(intent);
                        }
                    });

                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "sharely");
                                String shareBody = "\n"+Html.fromHtml(m.getTitle())+"\n\n";
                                String shareUrl = shareBody+ m.getPost_permalink()+" \n\n";
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
                                // createChooser lets the user pick any app that accepts plain
                                // text; any exception while building or starting it is caught and
                                // dropped without a message.
                                context.startActivity(Intent.createChooser(sharingIntent, "choose one"));
                            } catch(Exception e) {
                            }
                        }
                    });



                    dialogBuilder.setView(promptView);
                    final AlertDialog alert = dialogBuilder.create();
                    // getWindow() is only available once create() has run, so the dialog is
                    // positioned at the bottom and given its animation before show().
                    alert.getWindow().setGravity(Gravity.BOTTOM);
                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    alert.show();
                    break;
                }

                // Tapping the row body or the thumbnail starts DetailViewpager with the full
                // result list and the tapped index, for example the third row sends currentItem 2.
                case R.id.inr_vertical_e: {
                    Intent intent = new Intent(context, DetailViewpager.class);
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("mylist", items);
                    b.putInt("currentItem", getAdapterPosition());
                    intent.putExtras(b);
                    context.startActivity(intent);
                    break;
                }
                case R.id.image_e: {
                    Intent intent = new Intent(context, DetailViewpager.class);
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("mylist", items);
                    b.putInt("currentItem", getAdapterPosition());
                    intent.putExtras(b);
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }

}
