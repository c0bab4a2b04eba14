/*
 * Shows the user's saved wish list posts as cards with the title, date, author, view count and
 * thumbnail. Tapping the row or the thumbnail opens DetailNoticationActivity with the post's id,
 * title and image. Tapping the more icon deletes the post from the local database, removes it from
 * the list and animates the row out. The constructor creates its own DatabaseHandler. It also
 * stores the caller's list itself, so deletions made here change that list too.
 */
package com.braterel.bumppy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.DetailNoticationActivity;
import com.braterel.bumppy.activitys.WishListActivity;
import com.braterel.bumppy.models.WishListModel;
import com.braterel.bumppy.utils.DatabaseHandler;

import java.util.List;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.MyViewHolder> {
    private Context context;
    private List<WishListModel> wishLists;
    /**
     * This is built in the constructor from the same context, and here it is called only to delete
     * entries.
     */
    private DatabaseHandler database;
    private WishListActivity activity;
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView thumbnail,moreIcon;
        LinearLayout linearLayout;
        TextView titleText,postDate,viewCount,byline;

        MyViewHolder(View view) {
            super(view);
            moreIcon= view.findViewById(R.id.more_i);
            linearLayout= view.findViewById(R.id.linr_vertical);
            titleText= view.findViewById(R.id.textView);
            thumbnail= view.findViewById(R.id.image);
            byline = view.findViewById(R.id.bypost);
            postDate = view.findViewById(R.id.post_date);
            viewCount = view.findViewById(R.id.post_views);

            // All three views share this holder as their click listener, and onClick tells them
            // apart by view id.
            linearLayout.setOnClickListener(this);
            moreIcon.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the row is being removed or before layout. Looking it
            // up in the list would throw, so such clicks are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final WishListModel wishListModel= wishLists.get(getAdapterPosition());

            switch (view.getId()){
                case R.id.linr_vertical:
                    // The detail screen receives the extras "post_id", "title" and "image" from
                    // this item.
                    Intent intent =new Intent(context, DetailNoticationActivity.class);
                    intent.putExtra("post_id",wishListModel.getId());
                    intent.putExtra("title",wishListModel.getTitle());
                    intent.putExtra("image",wishListModel.getImage());
                    context.startActivity(intent);
                    break;

                case R.id.more_i:
                    // The stored entry is deleted first, then the item leaves the list, and only
                    // then is RecyclerView told. The list must shrink before notifyItemRemoved so
                    // the item count already matches.
                    database.deleteWishList(wishListModel.getId());
                    // No change has been notified yet, so getAdapterPosition still gives the same
                    // index here and in the next call.
                    wishLists.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    break;

                case R.id.image:
                    // This builds the same intent and extras as a tap on the row.
                    Intent intents =new Intent(context, DetailNoticationActivity.class);
                    intents.putExtra("post_id",wishListModel.getId());
                    intents.putExtra("title",wishListModel.getTitle());
                    intents.putExtra("image",wishListModel.getImage());
                    context.startActivity(intents);
                    break;

            }
        }
    }


    public WishListAdapter(Context context, List<WishListModel> wishListModels, WishListActivity activity) {
        this.context = context;
        this.wishLists= wishListModels;
        this.activity = activity;
        database=new DatabaseHandler(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_wishlist, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final WishListModel wishListModel= wishLists.get(position);
        holder.titleText.setText(wishListModel.getTitle());
        // A post date of "12 Mar" would show as "posted on 12 Mar".
        holder.postDate.setText("posted on "+wishListModel.getPost_date());
        holder.byline.setText("By @"+wishListModel.getDisplay_name());
        // A view count of 42 shows as "42 Views".
        holder.viewCount.setText(wishListModel.getPost_view()+" Views");

        // A null or empty image string goes to the fallback branch instead of a URL load.
        if(wishListModel.getImage()!=null && !wishListModel.getImage().isEmpty()){
            Glide.with(context)
                    .load(wishListModel.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                    .into(holder.thumbnail);
        }else{
            // noimages is both placeholder and error drawable, so it shows for posts without an
            // image and replaces a recycled card's old thumbnail.
            Glide.with(context)
                    .load("nourl")
                    .apply(new RequestOptions().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                    .into(holder.thumbnail);
        }


    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, which the delete tap shrinks.
        return wishLists.size();
    }
}
