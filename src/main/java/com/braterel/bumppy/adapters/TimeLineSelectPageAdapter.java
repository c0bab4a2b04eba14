/*
 * Lets the user pick one approved page from a list and keeps that choice in SharedPref under
 * PAGE_ID_NAME. Tapping an approved page records its position, sets selected, redraws every row so
 * only that row shows the check icon, and writes the page's id and name. clear resets the choice
 * to its default state and writes a placeholder entry. Selection state lives in the adapter
 * fields, so it is lost when the adapter is recreated, while the SharedPref entry persists.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.TimeLinePageGroup;
import com.braterel.bumppy.utils.SharedPref;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TimeLineSelectPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TimeLinePageGroup> pageGroups;
    /**
     * The position of the checked row. It starts at 0 and only takes effect while selected is
     * true, so a new adapter shows no check until a tap.
     */
    int selectedPosition;
    private boolean selected = false;

    public TimeLineSelectPageAdapter(Context context, List<TimeLinePageGroup> pageGroups) {
        this.context = context;
        this.pageGroups = pageGroups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {

        // View type 1 builds a page row, type 0 builds the clear-header row, and any other value
        // throws.
        if (itemType == 1) {

            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_tl_select_page, viewGroup, false);
            return new ItemViewHolder(itemView);

        } else if (itemType == 0) {

            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carvdview_header_clear, viewGroup, false);
            return new HeaderViewHolder(itemView);

        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + itemType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ItemViewHolder) {

            // position indexes pageGroups directly, with no offset for a header row. This matches
            // getItemViewType returning 1 for every position.
            TimeLinePageGroup pageGroup = pageGroups.get(position);

            ((ItemViewHolder) holder).page_name.setText(pageGroup.getGroup_name());
            ((ItemViewHolder) holder).page_title.setText(pageGroup.getGroup_title());

            if (pageGroup.getAvatar() != null && !pageGroup.getAvatar().isEmpty()) {
                Picasso.get().load(pageGroup.getAvatar())
                        .fit().centerCrop()
                        .error(R.drawable.noimages)
                        .into(((ItemViewHolder) holder).page_image);
            } else {
                Picasso.get().load("nourl")
                        .fit().centerCrop()
                        .error(R.drawable.noimages)
                        .into(((ItemViewHolder) holder).page_image);
            }


            // A row shows the check image only when it is the selected position and a selection
            // has been made. Every other row gets the empty oval, which also resets recycled
            // holders.
            if (position == selectedPosition) {
                if (selected) {
                    ((ItemViewHolder) holder).select_page_img.setImageResource(R.drawable.btn_check_method);
                } else {
                    ((ItemViewHolder) holder).select_page_img.setImageResource(R.drawable.ic_oval_singup);
                }
            } else {
                ((ItemViewHolder) holder).select_page_img.setImageResource(R.drawable.ic_oval_singup);
            }

        }

    }

    @Override
    public int getItemCount() {
        return pageGroups.size();
    }

    /**
     * Resets the choice to position 0 with selected false and redraws every row, so no check
     * shows. It writes the same id-separator-name format, using id 0 and the label Select Page.
     */
    public void clear() {
        selectedPosition = 0;
        selected = false;
        notifyDataSetChanged();
        SharedPref.write("PAGE_ID_NAME", "0%::!& Select Page");
    }


    //Header Class
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View headerView;
        private TextView nameText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerView = itemView;
            nameText = itemView.findViewById(R.id.txt_name);
        }
    }


    /**
     * Every position reports type 1, so onCreateViewHolder always builds ItemViewHolder rows.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View View;
        public ImageView page_image;
        public TextView page_name, page_title;
        public ImageView select_page_img;
        public RelativeLayout relativeLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            View = itemView;
            page_name = itemView.findViewById(R.id.page_name);
            page_title = itemView.findViewById(R.id.page_title);
            page_image = itemView.findViewById(R.id.page_images);
            select_page_img = itemView.findViewById(R.id.select_page_img);
            relativeLayout = itemView.findViewById(R.id.relative_layout);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Ignores taps during removal or layout, when the position is NO_POSITION.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimeLinePageGroup pageGroup = pageGroups.get(getAdapterPosition());

            // Only entries of type "page" react to a tap. A "page" with status "1" becomes the
            // selection. Any other status shows a toast and leaves the previous selection and
            // stored value unchanged.
            if (pageGroup.getType().equals("page")) {

                if (pageGroup.getPage_status().equals("1")) {
                    selectedPosition = getAdapterPosition();
                    selected = true;
                    // A full redraw is used so the previously checked row loses its check as well
                    // as the new row gaining one.
                    notifyDataSetChanged();

                    // stored as "<page id>%::!& <page name>"
                    SharedPref.write("PAGE_ID_NAME", pageGroup.getId()
                            + "%::!& " + pageGroup.getGroup_name());

                } else {
                    Toast.makeText(context, "Page under approval process", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
