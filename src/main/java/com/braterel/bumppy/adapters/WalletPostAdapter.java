/*
 * Lists wallet posts in a RecyclerView, one card per post showing its title, date, amount and
 * image. The constructor keeps the caller's list, and onCreateViewHolder inflates the shared card
 * layout. onBindViewHolder then fills the views that MyViewHolder looked up, and it hides the
 * card's mobile line because posts have no number to show. Images load through Glide with center
 * cropping, and a fixed drawable stands in when a post has no image URL.
 */
package com.braterel.bumppy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.models.WalletPost;

import java.util.List;

public class WalletPostAdapter extends RecyclerView.Adapter<WalletPostAdapter.MyViewHolder> {
    private Context context;
    private List<WalletPost> posts;
    String currencySymbol = "₨";
    /**
     * Looks up the card's views once per row so binding can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title, time, rupee,mobile;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.date);
            rupee= (TextView) view.findViewById(R.id.rupee);
            image = (ImageView) view.findViewById(R.id.image);
            mobile = (TextView) view.findViewById(R.id.mobile);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while a row is pending removal or not yet
            // laid out. Reading the list with that value would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final WalletPost post= posts.get(getAdapterPosition());

            view.getId();
        }
    }


    public WalletPostAdapter(Context context, List<WalletPost> posts) {
        this.context = context;
        this.posts= posts;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_all, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final WalletPost post= posts.get(position);

        // The Html.fromHtml overload that takes flags exists only from API 24 (N), so older
        // devices use the single-argument form.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            holder.title.setText(Html.fromHtml(post.getTitle()));
        }else {
            holder.title.setText(Html.fromHtml(post.getTitle(),Html.FROM_HTML_MODE_LEGACY));
        }

        // This is set on every bind, so a recycled card never shows the mobile line for a post.
        holder.mobile.setVisibility(View.GONE);
        holder.time.setText(post.getDate());
        // This uses its own "Rs " prefix, so a rupee value of 500 shows as "Rs 500".
        holder.rupee.setText("Rs "+post.getRupee());

        // A null or empty image string skips the URL load and goes to the fallback branch below.
        if(post.getImage()!=null && !post.getImage().isEmpty()){
            Glide.with(context)
                    .load(post.getImage())
                    .apply( new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.noimages)
                            .error(R.drawable.noimages))
                    .into(holder.image);
        }else{
            // Loading "nourl" with noimages as both placeholder and error drawable shows that
            // image for posts without a URL. It also replaces any image a recycled card still
            // holds.
            Glide.with(context)
                    .load("nourl")
                    .apply( new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.noimages)
                            .error(R.drawable.noimages))
                    .into(holder.image);
        }


    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
