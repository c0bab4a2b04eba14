/*
 * Shows a list of ChatModel messages in a RecyclerView and offers copy, save and delete actions on
 * them. getItemViewType picks one of four layouts from the sender and from whether the message
 * carries a map or a file. onBindViewHolder then fills the avatar, text, relative time and, for
 * file or map rows, an image. Each holder registers itself as click listener, so image taps go to
 * ClickListenerChatFirebase and text taps open the copy/delete dialog. Long-presses on images open
 * the save/delete dialog. Deletes remove the chat_id child under the given DatabaseReference and
 * leave chatModels untouched.
 */
package com.braterel.bumppy.adapter_messenger;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.MessengerActivity;
import com.braterel.bumppy.model_messenger.ChatModel;
import com.braterel.bumppy.utils.DLManager;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.UtilMessenger;
import com.google.firebase.database.DatabaseReference;
import com.sdsmdg.tastytoast.TastyToast;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

public class MessengerFirebaseAdapter extends RecyclerView.Adapter<MessengerFirebaseAdapter.MyChatViewHolder> {
    /**
     * Parent node whose children are keyed by chat_id; both delete buttons call removeValue on
     * such a child.
     */
    private DatabaseReference databaseReference;
    /**
     * Compared with the sender id only when choosing a layout; the dialogs compare against the
     * "UID" value in SharedPref instead.
     */
    private String currentUserId;
    private ArrayList<ChatModel> chatModels;
    private ClickListenerChatFirebase clickListener;
    private Context context;

    /**
     * The activity is used twice, as click listener and as the Context for inflating dialogs,
     * toasts and the clipboard service.
     */
    public MessengerFirebaseAdapter(DatabaseReference databaseReference, String currentUserId, MessengerActivity onClickChat, ArrayList<ChatModel> chatModels) {
        this.databaseReference = databaseReference;
        this.currentUserId = currentUserId;
        this.clickListener = onClickChat;
        this.chatModels = chatModels;
        this.context = onClickChat;
    }

    @NonNull
    @Override
    public MyChatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // 0 is own text (right), 1 is others' text (left), 2 is own image or map (right); any
        // other value gets the left image layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_right, viewGroup, false);
            return new MyChatViewHolder(view);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_left, viewGroup, false);
            return new MyChatViewHolder(itemView);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_right_img, viewGroup, false);
            return new MyChatViewHolder(view);

        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_left_img, viewGroup, false);
            return new MyChatViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyChatViewHolder holder, int i) {
        ChatModel model = chatModels.get(i);
        holder.setIvUser(model.getUserModel().getPhoto_profile());
        holder.setTxtMessage(model.getMessage());
        // The timestamp goes through string concatenation and is parsed back with Long.parseLong,
        // so it must hold numeric milliseconds or binding throws NumberFormatException.
        holder.setTvTimestamp(model.getTimeStamp() + "");
        // Reset first because holders are recycled: a holder last bound to a map row would
        // otherwise keep the location label visible on a text row.
        holder.tvIsLocation(View.GONE);

        // Here file is checked before map, while getItemViewType checks map first.
        if (model.getFile() != null) {

            holder.tvIsLocation(View.GONE);
            holder.setIvChatPhoto(model.getFile().getUrl_file(), model.getChat_id(), model.getUserModel().getId(), "image");


        } else if (model.getMapModel() != null) {
            // Whatever string UtilMessenger.local builds from the coordinates is loaded by Glide
            // like a photo URL; the "map" type restricts its long-press dialog to the sender.
            holder.setIvChatPhoto(UtilMessenger.local(model.getMapModel().getLatitude(), model.getMapModel().getLongitude()), model.getChat_id(), model.getUserModel().getId(), "map");
            holder.tvIsLocation(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return chatModels.size();
    }

    @Override
    public int getItemViewType(int position) {

        ChatModel chatModel = chatModels.get(position);

        // Trace: a map from the current user gives 2 and from anyone else 3. A file typed "img"
        // from the current user gives 2, but a file of another type gives 3 even from the current
        // user. A plain message gives 0 or 1.
        if (chatModel.getMapModel() != null) {

            if (chatModel.getUserModel().getId().equals(currentUserId)) {
                return 2;
            } else {
                return 3;
            }
        } else if (chatModel.getFile() != null) {
            if (chatModel.getFile().getType().equals("img") && chatModel.getUserModel().getId().equals(currentUserId)) {
                return 2;
            } else {
                return 3;
            }
        } else {
            if (chatModel.getUserModel().getId().equals(currentUserId)) {
                return 0;
            } else {
                return 1;
            }
        }

    }


    private CharSequence formatRelativeTime(String t) {
        // The third argument is the minimum resolution in milliseconds, so recent times are
        // reported down to seconds rather than rounded to minutes.
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(t), System.currentTimeMillis(), 1000);
    }


    /**
     * The four layouts hold different views, so any findViewById below may return null; every
     * setter checks its view before use.
     */
    public class MyChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTimestamp, tvLocation;
        EmojiconTextView messageText;
        public ImageView ivChatPhoto, ivUser;
        private ProgressBar progressBar;

        public MyChatViewHolder(View itemView) {
            super(itemView);
            tvTimestamp = itemView.findViewById(R.id.timestamp);
            messageText = itemView.findViewById(R.id.txtMessage);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            ivChatPhoto = itemView.findViewById(R.id.img_chat);
            ivUser = itemView.findViewById(R.id.ivUserChat);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }


        @Override
        public void onClick(View view) {

            int itemPosition = getAdapterPosition();
            // NO_POSITION appears when the row was removed or its layout is pending; returning
            // avoids chatModels.get(-1).
            if (itemPosition == RecyclerView.NO_POSITION) {
                return;
            }

            ChatModel model = chatModels.get(itemPosition);

            switch (view.getId()) {
                case R.id.img_chat:

                    if (model.getMapModel() != null) {

                        clickListener.clickImageMapChat(view, itemPosition, model.getMapModel().getLatitude(), model.getMapModel().getLongitude());
                    } else {
                        // An image view clicked without a map model is taken to be a file row, so
                        // the file's URL is passed along with the sender's name and photo.
                        clickListener.clickImageChat(view, itemPosition, model.getUserModel().getName(), model.getUserModel().getPhoto_profile(), model.getFile().getUrl_file());
                    }

                    break;

                case R.id.txtMessage:
                    updateDeleteDialog(model.getMessage(), model.getChat_id(), model.getUserModel().getId());
                    break;

            }

        }

        public void setTxtMessage(String message) {
            if (messageText == null)
                return;
            messageText.setText(message);
            // Only rows whose layout has a text view become clickable for the copy/delete dialog.
            messageText.setOnClickListener(this);
        }

        public void setIvUser(final String urlPhotoUser) {

            if (ivUser == null)
                return;

            // Avatars are cropped to a circle.
            Glide.with(ivUser.getContext())
                    .load(urlPhotoUser)
                    .apply(RequestOptions.circleCropTransform())
                    .into(ivUser);

        }

        public void setTvTimestamp(String timestamp) {
            if (tvTimestamp == null)
                return;
            tvTimestamp.setText(formatRelativeTime(timestamp));

        }

        public void setIvChatPhoto(final String url, final String chat_id, final String id, final String type) {
            Log.e("url......url", url);
            if (ivChatPhoto == null) {
                return;
            }

            // circle_shape shows until the image loads.
            Glide.with(ivChatPhoto.getContext())
                    .load(url)
                    .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.circle_shape))
                    .into(ivChatPhoto);

            ivChatPhoto.setOnClickListener(this);

            ivChatPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Map previews open the dialog only for the sender, while photos open it for
                    // anyone; the dialog then hides delete from non-senders. Returning true
                    // consumes the press so no click follows.
                    if ("map".equals(type) && id.equals(SharedPref.read("UID", ""))) {
                        imageDeleteDialog(chat_id, id, url, type);
                    } else if ("image".equals(type)) {
                        imageDeleteDialog(chat_id, id, url, type);
                    }
                    return true;
                }
            });

        }

        public void tvIsLocation(int visibility) {
            if (tvLocation == null)
                return;
            tvLocation.setVisibility(visibility);
        }
    }

    /*
     * Method is just for map etc Image delete
     */

    public void imageDeleteDialog(final String chat_id, final String id, final String url, final String type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image_delete, null);
        builder.setView(view);

        TextView save = view.findViewById(R.id.save);
        TextView delete = view.findViewById(R.id.delete);

        builder.setTitle("");

        // Sender sees delete, and for a map also loses save since a map preview has nothing to
        // download; others see save only.
        if (id.equals(SharedPref.read("UID", ""))) {

            delete.setVisibility(View.VISIBLE);

            if ("map".equals(type)) {
                save.setVisibility(View.GONE);
            }

        } else {
            delete.setVisibility(View.GONE);
        }


        // Buttons are wired after show because they belong to the inflated view, not to the
        // dialog's own buttons.
        final AlertDialog dialog = builder.create();
        dialog.show();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (url != null) {

                    // The file name is the text after the last slash: ".../chats/photo.jpg" gives
                    // "photo.jpg"; a URL with no slash gives lastIndexOf -1, so substring(0) keeps
                    // the whole URL.
                    String name = url.substring(url.lastIndexOf("/") + 1);

                    TastyToast.makeText(context, "Downloading Started", TastyToast.LENGTH_LONG, TastyToast.INFO);

                    DLManager.useDownloadManager(url, context, name);
                }

                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored message only; the visible row changes only when chatModels is
                // updated and the adapter notified.
                databaseReference.child(chat_id).removeValue();

                Toast.makeText(context, "Delete ", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }


    /*
     * Update Delete Dialog for Text Comments
     */

    public void updateDeleteDialog(final String msg, final String chat_id, final String Id) {
        // Copy is always offered; delete only when the message's sender id matches the stored
        // "UID".
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.update_delet_dialog, null);
        builder.setView(view);
        TextView copy = view.findViewById(R.id.copy_txt);
        TextView delete = view.findViewById(R.id.delete_comment);

        builder.setTitle("");

        if (Id.equals(SharedPref.read("UID", ""))) {

            delete.setVisibility(View.VISIBLE);

        } else {
            delete.setVisibility(View.GONE);
        }


        final AlertDialog dialog = builder.create();
        dialog.show();

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // "txt" is only the clip's label; the message text is the copied content.
                ClipData clip = ClipData.newPlainText("txt", msg);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chat_id comes from the text click, so this removes that message
                // node.
                databaseReference.child(chat_id).removeValue();

                Toast.makeText(context, "Delete ", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }
}
