/*
 * Feeds a RecyclerView from a list of MyModel posts, drawing each row in one of four layouts
 * chosen purely by position: a trend header at index 0, full-frame cards, AdMob banners and
 * regular cards. getItemViewType picks a type code, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder repeats the same position tests to know which holder to cast to, so
 * those methods must stay in step. The three content holders handle their own taps. They either
 * open DetailViewpager at the tapped index or show a popup menu. That menu shares the post or
 * toggles it in the wish list through one DatabaseHandler owned by the adapter.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.DetailViewpager;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.models.WishListModel;
import com.braterel.bumppy.utils.DatabaseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BumppyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Evaluates to 200: 4000 * 10 is 40000, whose square root is exactly 200, so Math.ceil leaves
     * it unchanged.
     */
    int maxItems = (int) Math.ceil(Math.sqrt(4000 * 10));
    private Context context;
    protected boolean showLoader;
    /**
     * Single handler used by every content holder, both to pick the Save or Unsave title and to
     * add or delete wish-list rows.
     */
    DatabaseHandler dbHandler;
    private Fragment fragment;
    /**
     * Backing list indexed directly by adapter position. Its elements are also sent whole to
     * DetailViewpager as a Parcelable list on a tap.
     */
    private ArrayList<MyModel> items;


    public BumppyAdapter(Context context, ArrayList<MyModel> items, Fragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;

        // Built once per adapter. The inner holder classes reach it through the enclosing instance
        // rather than creating their own.
        dbHandler = new DatabaseHandler(context);


    }

    /**
     * Maps type codes from getItemViewType to layouts: 0 is the ad banner, 1 the trend header, 2
     * the regular card and 3 the full-frame card. getItemViewType returns only these four codes,
     * so positions never reach the null default.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder ;
        switch (i) {
            case 0:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_admob, viewGroup, false);
                viewHolder = new AdViewHolder(view);
                break;
            case 1:
                View vw = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_treand, viewGroup, false);
                viewHolder = new TrendViewHolder(vw);
                break;
            case 2:
                View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_bumppy, viewGroup, false);
                viewHolder = new CardViewHolder(v1);
                break;

            case 3:
                View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_fullfram, viewGroup, false);
                viewHolder = new FullFrameViewHolder(v2);
                break;
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    /**
     * The branch order here must match getItemViewType, or a cast below throws ClassCastException.
     * Example: position 22 passes 22 % 11 == 0 and binds a full-frame card. Position 40 leaves
     * remainder 7 on % 11 but passes % 20, so it binds an ad. Position 220 passes both, but % 11
     * is tested first, so it is full-frame.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyModel myModel = items.get(i);
        // Position 0 is always the trend header, even though 0 also satisfies both modulo tests
        // below; this test has to come first.
        if (i == 0) {
            TrendViewHolder holder = (TrendViewHolder) viewHolder;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Titles carry HTML markup and are parsed into styled text. The one-argument form
                // serves releases before Android N, which lack the flags overload.
                holder.titleView.setText(Html.fromHtml(myModel.getTitle()));
            } else {
                // for 24 api and more
                holder.titleView.setText(Html.fromHtml(myModel.getTitle(), Html.FROM_HTML_MODE_LEGACY));
            }
            // The count shown is whatever getVideo returns followed by the word Views. The same
            // value is stored as post_view when the post is saved.
            holder.viewsView.setText(myModel.getVideo() + " Views");

            // Null and empty image strings both take the fallback branch, because
            // TextUtils.isEmpty already treats null as empty.
            if (!TextUtils.isEmpty(myModel.getImage()) && myModel.getImage() != null) {
                Picasso.get().load(myModel.getImage()).placeholder(R.drawable.noimages).error(R.drawable.noimages).into(holder.imageView);
            } else {
                // Without an image string, a load is still issued through Picasso with the
                // noimages placeholder and error drawables, so the view ends on that drawable.
                Picasso.get().load("nourl").placeholder(R.drawable.noimages).error(R.drawable.noimages).into(holder.imageView);
            }

        } else if (i % 11 == 0) {
            FullFrameViewHolder holder = (FullFrameViewHolder) viewHolder;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.titleView.setText(Html.fromHtml(myModel.getTitle()));
            } else {
                // for 24 api and more
                holder.titleView.setText(Html.fromHtml(myModel.getTitle(), Html.FROM_HTML_MODE_LEGACY));
            }
            holder.viewsView.setText(myModel.getVideo() + " Views");
            if (!TextUtils.isEmpty(myModel.getImage()) && myModel.getImage() != null) {
                // This layout sets no placeholder or error drawable, unlike the trend and regular
                // card rows.
                Picasso.get().load(myModel.getImage()).into(holder.imageView);
            } else {
                Picasso.get().load("nourl").into(holder.imageView);
            }

        } else if (i % 20 == 0) {
            AdViewHolder holder = (AdViewHolder) viewHolder;
            // A new request is built and loaded on every bind, so a recycled ad row requests
            // another ad each time it is bound. The two registered test devices receive test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("D77F383DA862306F37AE00BD56058547")
                    .build();
            holder.adView.loadAd(adRequest);


        } else {
            // All remaining positions: any nonzero index that is neither a multiple of 11 nor of
            // 20, such as 1 to 10 and 12 to 19.
            CardViewHolder holder = (CardViewHolder) viewHolder;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.titleView.setText(Html.fromHtml(myModel.getTitle()));
            } else {
                // for 24 api and more
                holder.titleView.setText(Html.fromHtml(myModel.getTitle(), Html.FROM_HTML_MODE_LEGACY));
            }
            holder.viewsView.setText(myModel.getVideo() + " Views");
            // Regular cards load through Glide instead of Picasso, centre-cropped, with the same
            // noimages placeholder and error drawable. Here null is tested before isEmpty so the
            // call cannot dereference null.
            if (myModel.getImage() != null && !myModel.getImage().isEmpty()) {
                Glide.with(context).load(myModel.getImage()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.noimages).error(R.drawable.noimages)).into(holder.imageView);
            } else {
                Glide.with(context).load("nourl").apply(new RequestOptions().centerCrop().placeholder(R.drawable.noimages).error(R.drawable.noimages)).into(holder.imageView);
            }

        }
    }


    @Override
    public int getItemCount() {
        // The row count is exactly the list size. The trend and ad rows occupy list slots rather
        // than being inserted between items.
        return items.size();
    }


    /**
     * Holder for the position-0 header. The image, its container and the more button all report to
     * one onClick, which branches on the clicked view's id.
     */
    class TrendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView moreButton;
        LinearLayout container;
        TextView titleView;
        ImageView imageView;
        TextView viewsView;

        TrendViewHolder(View itemView) {
            super(itemView);


            moreButton = itemView.findViewById(R.id.more_it);

            container = itemView.findViewById(R.id.linr_verticalt);
            titleView = itemView.findViewById(R.id.textViewt);
            imageView = itemView.findViewById(R.id.imaget);
            viewsView = itemView.findViewById(R.id.post_views);


            container.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            imageView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or awaiting
            // layout. Without this guard, items.get(-1) would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Declared final so the popup's item listener, which runs later, can read the model
            // captured at this tap.
            final MyModel myModel = items.get(getAdapterPosition());

            switch (v.getId()) {
                case R.id.imaget:

                    // Sends the entire list plus the tapped index, so the detail screen receives
                    // every post and the position to start from. Tapping the container below does
                    // the same.
                    Intent intent = new Intent(context, DetailViewpager.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("mylist", items);
                    bundle.putInt("currentItem", getAdapterPosition());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case R.id.linr_verticalt:
                    Intent intent2 = new Intent(context, DetailViewpager.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelableArrayList("mylist", items);
                    bundle2.putInt("currentItem", getAdapterPosition());
                    intent2.putExtras(bundle2);
                    context.startActivity(intent2);
                    break;
                case R.id.more_it:

                    // Anchored to the more button. Before showing, the save item is retitled
                    // according to whether this post's trimmed id is already in the wish list.
                    final PopupMenu popupMenu = new PopupMenu(context, moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.article_menu, popupMenu.getMenu());

                    if (dbHandler.isWishList(myModel.getId().trim())) {
                        popupMenu.getMenu().findItem(R.id.save).setTitle("Unsave");
                    } else {
                        popupMenu.getMenu().findItem(R.id.save).setTitle("Save");
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Only an item titled exactly Share takes case 1. Every other title,
                            // here Save or Unsave, falls to case 2, which toggles the wish list.
                            switch ("Share".contentEquals(item.getTitle()) ? 1 : 2) {
                                case 1:
                                    try {
                                        // Builds plain-text share content: the title with its HTML
                                        // converted to text, blank lines, then the permalink, with
                                        // bumppy as the subject. The user picks the receiving app
                                        // through a chooser. Any exception raised here is caught
                                        // and ignored.
                                        Intent intent1 = new Intent(Intent.ACTION_SEND);
                                        intent1.setType("text/plain");
                                        intent1.putExtra(Intent.EXTRA_SUBJECT, "bumppy");
                                        String shareMessage = "\n" + Html.fromHtml(myModel.getTitle()) + "\n\n";
                                        intent1.putExtra(Intent.EXTRA_TEXT, shareMessage + myModel.getPost_permalink() + " \n\n");
                                        context.startActivity(Intent.createChooser(intent1, "choose one"));
                                    } catch (Exception e) {
                                    }
                                    break;

                                case 2:
                                    // The id is trimmed both for the lookup and as the stored key,
                                    // so an id with surrounding spaces still matches its saved
                                    // row.
                                    if (dbHandler.isWishList(myModel.getId().trim())) {
                                        dbHandler.deleteWishList(myModel.getId().trim());
                                    } else {
                                        // Copies the post fields the wish list keeps into a new
                                        // WishListModel. The value from getVideo is stored as
                                        // post_view.
                                        WishListModel wishListModel = new WishListModel();
                                        wishListModel.setId(myModel.getId().trim());
                                        wishListModel.setTitle(myModel.getTitle());
                                        wishListModel.setImage(myModel.getImage());
                                        wishListModel.setPost_date(myModel.getPost_date());
                                        wishListModel.setPost_permalink(myModel.getPost_permalink());
                                        wishListModel.setDisplay_name(myModel.getDisplay_name());
                                        wishListModel.setPost_view(myModel.getVideo());

                                        dbHandler.addWishList(wishListModel);

                                    }
                                    // Rebinds this row after the toggle. The Save or Unsave title
                                    // is read from the database again on the next menu open, not
                                    // kept in the holder.
                                    notifyItemChanged(getAdapterPosition());
                                    break;
                            }
                            popupMenu.show();
                            return true;

                        }
                    });
                    popupMenu.show();
                    break;
            }


        }
    }

    /**
     * Holder for nonzero multiples of 11. Listeners are set on the card and the more button, and
     * both report to one onClick.
     */
    class FullFrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cardView;
        private TextView titleView, viewsView;
        private ImageView imageView;
        private ImageView moreButton;

        FullFrameViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            imageView = itemView.findViewById(R.id.image);
            viewsView = itemView.findViewById(R.id.post_views);
            moreButton = itemView.findViewById(R.id.more_i);
            cardView = itemView.findViewById(R.id.cv);
            cardView.setOnClickListener(this);
            moreButton.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Drops taps that arrive once the row has no adapter position, which would otherwise
            // index the list at -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final MyModel myModel = items.get(getAdapterPosition());

            switch (v.getId()) {
                case R.id.cv:

                    Intent intent = new Intent(context, DetailViewpager.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("mylist", items);
                    bundle.putInt("currentItem", getAdapterPosition());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case R.id.more_i:

                    final PopupMenu popupMenu = new PopupMenu(context, moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.article_menu, popupMenu.getMenu());
                    if (dbHandler.isWishList(myModel.getId().trim())) {
                        // This holder reads the Save and Unsave titles from string resources,
                        // where the other two use literal text. Either title still falls to case
                        // 2, because neither is Share.
                        popupMenu.getMenu().findItem(R.id.save).setTitle(context.getResources().getText(R.string.b_menu_unsave));
                    } else {
                        popupMenu.getMenu().findItem(R.id.save).setTitle(context.getResources().getText(R.string.b_menu_save));
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch ("Share".contentEquals(item.getTitle()) ? 1 : 2) {
                                case 1:
                                    try {
                                        Intent intent1 = new Intent(Intent.ACTION_SEND);
                                        intent1.setType("text/plain");
                                        intent1.putExtra(Intent.EXTRA_SUBJECT, "bumppy");
                                        String shareMessage = "\n" + Html.fromHtml(myModel.getTitle()) + "\n\n";
                                        intent1.putExtra(Intent.EXTRA_TEXT, shareMessage + myModel.getPost_permalink() + " \n\n");
                                        context.startActivity(Intent.createChooser(intent1, "choose one"));
                                    } catch (Exception e) {
                                    }
                                    break;
                                case 2:
                                    // Same toggle as in the other holders with the branches
                                    // swapped: add when the trimmed id is absent, delete when
                                    // present.
                                    if (!dbHandler.isWishList(myModel.getId().trim())) {
                                        WishListModel wishListModel = new WishListModel();
                                        wishListModel.setId(myModel.getId().trim());
                                        wishListModel.setTitle(myModel.getTitle());
                                        wishListModel.setImage(myModel.getImage());
                                        wishListModel.setPost_date(myModel.getPost_date());
                                        wishListModel.setPost_permalink(myModel.getPost_permalink());
                                        wishListModel.setDisplay_name(myModel.getDisplay_name());
                                        wishListModel.setPost_view(myModel.getVideo());
                                        dbHandler.addWishList(wishListModel);
                                    } else {
                                        dbHandler.deleteWishList(myModel.getId().trim());
                                    }
                                    // Asks the RecyclerView to rebind this row once the database
                                    // has been changed.
                                    notifyItemChanged(getAdapterPosition());
                                    break;
                            }
                            popupMenu.show();
                            return true;
                        }
                    });
                    popupMenu.show();
                    break;
            }
        }
    }

    /**
     * Returns 1 for position 0, 3 for other multiples of 11, 0 for the remaining multiples of 20
     * and 2 otherwise; the first matching test wins. For positions 0 to 44 that yields a trend row
     * at 0, full-frame rows at 11, 22, 33 and 44, ads at 20 and 40, and regular cards elsewhere.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 1;
        } else if (position % 11 == 0) {
            return 3;
        } else if (position % 20 == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Holder for the regular card rows. The image, the container and the more button each trigger
     * onClick, which chooses the action by view id.
     */
    class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout container;
        TextView titleView, viewsView;
        ImageView moreButton;
        ImageView imageView;

        CardViewHolder(View itemView) {
            super(itemView);


            moreButton = itemView.findViewById(R.id.more_i);

            container = itemView.findViewById(R.id.linr_vertical);
            titleView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.image);
            viewsView = itemView.findViewById(R.id.post_views);


            container.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            imageView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Ignores taps after the row has left the adapter, when the position is NO_POSITION.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final MyModel myModel = items.get(getAdapterPosition());

            switch (v.getId()) {
                case R.id.image:

                    Intent intent = new Intent(context, DetailViewpager.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("mylist", items);
                    bundle.putInt("currentItem", getAdapterPosition());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case R.id.linr_vertical:
                    Intent intent2 = new Intent(context, DetailViewpager.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelableArrayList("mylist", items);
                    bundle2.putInt("currentItem", getAdapterPosition());
                    intent2.putExtras(bundle2);
                    context.startActivity(intent2);
                    break;
                case R.id.more_i:


                    // The popup is inflated fresh on every tap of the more button, so its save
                    // title always reflects the current database state.
                    final PopupMenu popupMenu = new PopupMenu(context, moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.article_menu, popupMenu.getMenu());

                    if (dbHandler.isWishList(myModel.getId().trim())) {
                        popupMenu.getMenu().findItem(R.id.save).setTitle("Unsave");
                    } else {
                        popupMenu.getMenu().findItem(R.id.save).setTitle("Save");
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch ("Share".contentEquals(item.getTitle()) ? 1 : 2) {
                                case 1:
                                    try {
                                        Intent intent1 = new Intent(Intent.ACTION_SEND);
                                        intent1.setType("text/plain");
                                        intent1.putExtra(Intent.EXTRA_SUBJECT, "bumppy");
                                        String shareMessage = "\n" + Html.fromHtml(myModel.getTitle()) + "\n\n";
                                        intent1.putExtra(Intent.EXTRA_TEXT, shareMessage + myModel.getPost_permalink() + " \n\n");
                                        context.startActivity(Intent.createChooser(intent1, "choose one"));
                                    } catch (Exception e) {
                                    }
                                    break;

                                case 2:
                                    // Present ids are deleted and absent ones are saved, so
                                    // repeated taps alternate the post in and out of the wish
                                    // list.
                                    if (dbHandler.isWishList(myModel.getId().trim())) {
                                        dbHandler.deleteWishList(myModel.getId().trim());
                                    } else {
                                        WishListModel wishListModel = new WishListModel();
                                        wishListModel.setId(myModel.getId().trim());
                                        wishListModel.setTitle(myModel.getTitle());
                                        wishListModel.setImage(myModel.getImage());
                                        wishListModel.setPost_date(myModel.getPost_date());
                                        wishListModel.setPost_permalink(myModel.getPost_permalink());
                                        wishListModel.setDisplay_name(myModel.getDisplay_name());
                                        wishListModel.setPost_view(myModel.getVideo());
                                        dbHandler.addWishList(wishListModel);
                                    }
                                    notifyItemChanged(getAdapterPosition());
                                    break;

                            }
                            popupMenu.show();
                            return true;

                        }
                    });
                    popupMenu.show();
                    break;
            }
        }
    }

    /**
     * Holds only the banner view. It takes no clicks, and onBindViewHolder gives it a new
     * AdRequest each time it is bound.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        AdView adView;


        AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);


        }
    }


}
