/*
 * Runs a one-to-one chat screen backed by Firebase Realtime Database and Storage, between the
 * signed-in user (identified through the SharedPref keys UID, FNAME, LNAME and PHOTO_URL) and
 * another user passed in the launching Intent. onCreate picks the conversation key by probing
 * "myUid@otherId" and falling back to "otherId@myUid". It then attaches a listener that rebuilds
 * the shared chatList for the adapter, and a second listener on the newest message that maintains
 * the seen label. Text, gallery image, camera image and map location each write one ChatModel
 * under the chat key; once that write succeeds they update both users' friend-list rows, creating
 * them through saveFriendRow when absent, and push a notification record when remoteToken is
 * known. Listeners are attached and removed in pairs: the user listener in onResume/onPause, the
 * chat listeners in onCreate/onDestroy.
 */
package com.braterel.bumppy.activitys;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapter_messenger.ClickListenerChatFirebase;
import com.braterel.bumppy.adapter_messenger.MessengerFirebaseAdapter;
import com.braterel.bumppy.model_messenger.ChatModel;
import com.braterel.bumppy.model_messenger.FileModel;
import com.braterel.bumppy.model_messenger.MapModel;
import com.braterel.bumppy.model_messenger.UserModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.UtilMessenger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class MessengerActivity extends AppCompatActivity implements View.OnClickListener, ClickListenerChatFirebase, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag for this class; its text is taken from MainActivity's simple name, so log lines from
     * this screen appear under that name.
     */
    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Friend lists keyed as <ownerId>/<friendId>; each row holds userId, userName, userAvatar,
     * userTokenId, userTimeStamp, status and txtMessage, as saveFriendRow and the send paths write
     * them.
     */
    private static final DatabaseReference friendListRef =
            FirebaseDatabase.getInstance().getReference("Bumppy_Friend_List");
    /**
     * User profile nodes; onResume reads status, timeStamp and device_token from
     * usersRef/<otherUserId>.
     */
    private static final DatabaseReference usersRef =
            FirebaseDatabase.getInstance().getReference("Bumppy_Users");

    /**
     * Conversations keyed by a chat id of the form "a@b". Each child is a ChatModel stored under a
     * push key, with the fields status, chat_id and userModel/id that the last-message listener
     * reads. push() on this root is used only to mint unique keys.
     */
    private static final DatabaseReference messengerRef =
            FirebaseDatabase.getInstance().getReference("Bumppy_Messenger");

    /**
     * Points at the same "notifications_chat" node as chatNotificationsRef; here it clears the
     * pending entries under <myUid>/<otherUserId> when the chat opens or back is pressed.
     */
    private static final DatabaseReference notificationsRef =
            FirebaseDatabase.getInstance().getReference("notifications_chat");

    /**
     * Used by the send paths to add records under
     * notifications_chat/<recipientId>/<senderId>/<pushKey>, which is the subtree the recipient's
     * own screen clears through notificationsRef.
     */
    private static final DatabaseReference chatNotificationsRef =
            FirebaseDatabase.getInstance().getReference("notifications_chat");

    /**
     * PHOTO_LIBRARY_REQUEST_CODE also serves as the permission request code in
     * verifyStoragePermissions, so onRequestPermissionsResult matches on it, while
     * onActivityResult uses it only for gallery picks.
     */
    private static final int PHOTO_LIBRARY_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int PLACE_PICKER_REQUEST = 3;
    /**
     * Set by both upload methods to the MediaStore copy of the chosen image and then handed to
     * putFile; the value is kept between calls.
     */
    private Uri imageUri;
    private MessengerFirebaseAdapter adapter;
    /**
     * Stays null until the chat-id lookup in onCreate answers. Every ChatModel the send paths
     * write embeds it as the sender.
     */
    private UserModel currentUser;
    /**
     * chatId stays null until onCreate's lookup chooses "myUid@otherId" or "otherId@myUid". The
     * other three come from the launching Intent's extras. remoteToken starts from the "token_id"
     * extra and is replaced by device_token whenever the user listener sees one; notifications are
     * written only while it is non-null.
     */
    private String chatId, otherUserId, otherUserName, otherUserPhoto, remoteToken;
    private View contentRoot;
    private EmojiconEditText messageEditText;
    private RecyclerView messageRecyclerView;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private ImageView emojiButton, sendButton, cameraButton, galleryButton, placeholderButton;
    private EmojIconActions emojiActions;
    private ImageView avatarView;
    private TextView titleView;
    private TextView statusView;
    private TextView seenView;
    /**
     * Turns false only in onDestroy; the last-message listener checks it before marking incoming
     * messages as seen.
     */
    private boolean isActive = true;
    /**
     * Kept so each can be removed later: chatListener and lastMessageListener in onDestroy,
     * userListener in onPause.
     */
    private ValueEventListener chatListener, lastMessageListener, userListener;
    /**
     * The same list instance is handed to the adapter, which is why chatListener clears and
     * refills it in place instead of replacing it.
     */
    private ArrayList<ChatModel> chatList = new ArrayList<>();
    private FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Largest message count seen so far; chatListener scrolls to the bottom only when the list has
     * not shrunk below it.
     */
    private int messageCount = 0;
    /**
     * Set by openCamera before the capture Intent starts; onActivityResult uploads it when the
     * file exists.
     */
    private File cameraImageFile;

    /**
     * Set by afterTextChanged when the trimmed text reaches one character, and cleared when the
     * trimmed text becomes empty.
     */
    private Boolean isTyping = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger);

        // Without extras the four ids stay null, and every later child(otherUserId) call receives
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            otherUserId = extras.getString("user_id");
            otherUserName = extras.getString("user_name");
            otherUserPhoto = extras.getString("user_pic");
            remoteToken = extras.getString("token_id");

        }


        // Without a connection the screen closes before initViews, so no listener is attached. The
        // null checks in onDestroy then skip the removals.
        if (!UtilMessenger.verificaConexao(this)) {
            UtilMessenger.initToast(this, "You do not have an internet connection.");
            finish();
        } else {
            initViews();


            // The spinner stays up until the chat-id lookup below answers; both branches hide it.
            progressBar.setVisibility(ProgressBar.VISIBLE);

            // Reads the "myUid@otherId" key once to decide which of the two possible keys this
            // pair uses. Example: with me "A" and the other user "B", if A@B is absent the chat
            // uses B@A, and the first message creates that node. When B later opens a chat with A,
            // B probes B@A, finds it and uses the same conversation.
            messengerRef.child(SharedPref.read("UID", "") + "@" + otherUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        chatId = SharedPref.read("UID", "") + "@" + otherUserId;
                        // The display name is "FNAME LNAME" joined with one space, so missing
                        // parts leave stray spaces.
                        currentUser = new UserModel(SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""), SharedPref.read("PHOTO_URL", ""),
                                SharedPref.read("UID", ""));
                        // Needs both chatId and the views from initViews, so it can only run here,
                        // after the key has been decided.
                        setupChatAdapter();
                        progressBar.setVisibility(ProgressBar.GONE);

                        // Drops the notifications this friend has queued for me, since the
                        // conversation is now open.
                        notificationsRef.child(SharedPref.read("UID", "")).child(otherUserId).removeValue();


                        // The query checks that my list holds a row whose userId is the other
                        // user; the write then addresses the child keyed by otherUserId, which
                        // matches how saveFriendRow keys rows.
                        friendListRef.child(SharedPref.read("UID", "")).orderByChild("userId").equalTo(otherUserId).addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("status").setValue("seen");
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                }
                        );

                        // Watches only the newest message, because push keys sort by creation
                        // time. If the newest message came from the other user, it hides the seen
                        // label and marks that message seen. If it came from me, the label shows
                        // the other user's name once that message's status is "seen".
                        messengerRef.child(chatId).orderByKey().limitToLast(1).addValueEventListener(lastMessageListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // With limitToLast(1) this loop runs at most once; an empty
                                // conversation skips it and leaves the label as it was.
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    String status = postSnapshot.child("status").getValue(String.class);
                                    String uniqueKey = postSnapshot.child("chat_id").getValue(String.class);
                                    String sender = postSnapshot.child("userModel/id").getValue(String.class);
                                    assert sender != null;
                                    if (sender.equals(otherUserId)) {
                                        // isActive only turns false in onDestroy, where this
                                        // listener is removed, so a closed screen marks no
                                        // incoming messages as seen.
                                        if (isActive) {
                                            seenView.setVisibility(View.GONE);

                                            // chat_id holds the message's own push key (ChatModel
                                            // is built with keyPush), so this path addresses that
                                            // exact message node.
                                            if (uniqueKey != null) {
                                                messengerRef.child(chatId).child(uniqueKey).child("status").setValue("seen");
                                            }
                                        }
                                    } else {
                                        // "seen" is compared first so a missing status counts as
                                        // not seen instead of throwing.
                                        if ("seen".equals(status)) {
                                            seenView.setText(otherUserName);
                                            seenView.setVisibility(View.VISIBLE);
                                        } else {
                                            seenView.setVisibility(View.GONE);

                                        }
                                    }
                                }


                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                    else {

                        // Fallback key when "myUid@otherId" does not exist; this branch repeats
                        // the set-up above with the other ordering.
                        chatId = otherUserId + "@" + SharedPref.read("UID", "");
                        currentUser = new UserModel(SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""), SharedPref.read("PHOTO_URL", ""),
                                SharedPref.read("UID", ""));
                        setupChatAdapter();
                        progressBar.setVisibility(ProgressBar.GONE);
                        notificationsRef.child(SharedPref.read("UID", "")).child(otherUserId).removeValue();

                        friendListRef.child(SharedPref.read("UID", "")).orderByChild("userId").equalTo(otherUserId).addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("status").setValue("seen");
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                }
                        );

                        // Same newest-message watcher as in the other branch, registered on the
                        // fallback key.
                        messengerRef.child(chatId).orderByKey().limitToLast(1).addValueEventListener(lastMessageListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    String status = postSnapshot.child("status").getValue(String.class);
                                    String uniqueKey = postSnapshot.child("chat_id").getValue(String.class);
                                    String sender = postSnapshot.child("userModel/id").getValue(String.class);
                                    assert sender != null;
                                    if (sender.equals(otherUserId)) {
                                        if (isActive) {
                                            seenView.setVisibility(View.GONE);
                                            // Here the key must also be non-empty before it is
                                            // used as a child path.
                                            if (uniqueKey != null && !TextUtils.isEmpty(uniqueKey)) {
                                                messengerRef.child(chatId).child(uniqueKey).child("status").setValue("seen");
                                            }
                                        }
                                    } else {
                                        if ("seen".equals(status)) {
                                            seenView.setText(otherUserName);
                                            seenView.setVisibility(View.VISIBLE);
                                        } else {
                                            seenView.setVisibility(View.GONE);

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

        }

    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Clears isActive first, so a last-message callback that runs before removal marks nothing
     * seen.
     */
    @Override
    public void onDestroy() {
        isActive = false;
        if (chatListener != null) messengerRef.child(chatId).removeEventListener(chatListener);
        // The query is rebuilt with the same orderByKey and limitToLast(1) used at registration,
        // so that it addresses the listener's registration.
        if (lastMessageListener != null) messengerRef.child(chatId).orderByKey().limitToLast(1).removeEventListener(lastMessageListener);
        super.onDestroy();
    }


    /**
     * Attaches a fresh user listener on every resume, and onPause removes it, so at most one is
     * live at a time. The listener is skipped entirely when no UID is stored.
     */
    @Override
    public void onResume() {

        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {

            usersRef.child(otherUserId).addValueEventListener(userListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    String userStatus = dataSnapshot.child("status").getValue(String.class);
                    String timestamp = dataSnapshot.child("timeStamp").getValue() + "";
                    Object deviceToken = dataSnapshot.child("device_token").getValue();

                    // A missing device_token leaves remoteToken at its earlier value, which is the
                    // Intent extra or the last token seen.
                    if (deviceToken != null) {
                        remoteToken = deviceToken + "";
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume; when no UID was stored, userListener is still
        // null (or holds an earlier instance).
        if (userListener != null) usersRef.child(otherUserId).removeEventListener(userListener);
        super.onPause();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every upload goes into the "images" folder of the bucket given by this URL.
        final StorageReference ref = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com").child("images");
        if (requestCode == PHOTO_LIBRARY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Gallery results carry the picked content Uri in the Intent data.
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    uploadImageFromUri(ref, selectedImageUri);
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The camera wrote the photo into cameraImageFile through EXTRA_OUTPUT, so the
                // Intent data is not read here. A file named "<timestamp>camera.jpg" is stored as
                // "<timestamp>camera.jpg_camera".
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    StorageReference photoRef = ref.child(cameraImageFile.getName() + "_camera");

                    uploadImageFile(photoRef, cameraImageFile);
                }
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                // The spinner is hidden only in the write's success callback below.
                progressBar.setVisibility(ProgressBar.VISIBLE);

                if (place != null) {
                    LatLng latLng = place.getLatLng();
                    // Calling push() on the root only mints a unique, time-ordered key; the
                    // message is stored under the chat node with that key.
                    String keyPush = messengerRef.push().getKey();
                    // Coordinates are stored as strings; clickImageMapChat later places them into
                    // a geo: URI.
                    MapModel mapModel = new MapModel(latLng.latitude + "", latLng.longitude + "");
                    ChatModel chatModel = new ChatModel(currentUser, "unseen", keyPush, Calendar.getInstance().getTime().getTime(), mapModel);
                    // Friend rows and the notification are updated only after the message write
                    // succeeds, so a failed write leaves them unchanged.
                    messengerRef.child(chatId).child(keyPush).setValue(chatModel).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            friendListRef.child(SharedPref.read("UID", "")).orderByChild("userId").equalTo(otherUserId).addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {

                                                friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("userTimeStamp").setValue(Calendar.getInstance().getTime().getTime());
                                                friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("status").setValue("seen");
                                                friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("txtMessage").setValue("Send a location");
                                            } else saveFriendRow(true, "Send a location");
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    }
                            );

                            // The recipient's row for me is marked "unseen" so their list flags
                            // the new location; saveFriendRow(false, ...) creates the row when the
                            // query finds none.
                            friendListRef.child(otherUserId).orderByChild("userId").equalTo(SharedPref.read("UID", "")).addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("userTimeStamp").setValue(Calendar.getInstance().getTime().getTime());
                                                friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("status").setValue("unseen");
                                                friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("txtMessage").setValue("Send a location");
                                            } else saveFriendRow(false, "Send a location");
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    }
                            );

                            // Runs as soon as the two queries are started, without waiting for
                            // their answers.
                            progressBar.setVisibility(ProgressBar.GONE);

                            // The notification record carries my id, name and photo, the
                            // recipient's token, the current time in milliseconds as a string, and
                            // the preview text.
                            if (remoteToken != null) {

                                HashMap<String, String> map = new HashMap<>();
                                map.put("userId", SharedPref.read("UID", ""));
                                map.put("userTokenId", remoteToken);
                                map.put("timeStamp", Calendar.getInstance().getTime().getTime() + "");
                                map.put("userName", SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
                                map.put("userPhoto", SharedPref.read("PHOTO_URL", ""));
                                map.put("message", "Send a location");

                                chatNotificationsRef.child(otherUserId).child(SharedPref.read("UID", "")).push().setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                    }
                                });
                            }

                        }
                    });

                }
            }
        }
    }


    /**
     * Clears this friend's pending notifications and marks my row seen before leaving. The writes
     * are started but not awaited, and the screen closes right after.
     */
    @Override
    public void onBackPressed() {

        notificationsRef.child(SharedPref.read("UID", "")).child(otherUserId).removeValue();


        friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("status").setValue("seen");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }
        );
        super.onBackPressed();
    }

    /**
     * Routes the toolbar up arrow through onBackPressed so the same clean-up runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        UtilMessenger.initToast(this, "Google Play Services error.");
    }

    /**
     * The camera button first goes through the permission check, which opens the camera itself
     * once storage write access is granted.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.buttonMessage:
                sendTextMessage();
                break;
            case R.id.chat_camera:
                verifyStoragePermissions();
                break;
            case R.id.chat_gallery:
                openGallery();
                break;
            case R.id.chat_placeholder:
                openPlacePicker();
        }
    }

    /**
     * Decodes the picked image, inserts that bitmap into the device's MediaStore, and uploads the
     * inserted copy (through imageUri) as "<timestamp>_gallery". After the upload it resolves the
     * download URL, writes an image ChatModel, then updates the friend rows and sends a
     * notification the same way as the location path.
     */
    private void uploadImageFromUri(@NonNull final StorageReference reference, Uri selectedUri) {

        if (reference != null) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            // Uses the "yyyy-MM-dd_hhmmss" pattern, which gives a name like "YYYY-MM-DD_hhmmss"
            // with a 12-hour hour field and no am/pm marker.
            final String timestamp = DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
            final StorageReference photoRef = reference.child(timestamp + "_gallery");
            if (selectedUri != null) {
                try {
                    Bitmap selectedImageBmp = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), selectedUri);

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    selectedImageBmp.compress(Bitmap.CompressFormat.JPEG, 20, outputStream);
                    String path = MediaStore.Images.Media.insertImage(
                            getContentResolver(), selectedImageBmp, timestamp, null);
                    // If decoding or insertion throws, the exception is dropped and imageUri keeps
                    // whatever it held before, and that value goes to putFile below.
                    imageUri = Uri.parse(path);
                } catch (Exception ignored) {
                }
            }

            photoRef.putFile(imageUri).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, "onFailure sendFileFirebase " + e.getMessage());
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is a separate task that starts after the upload; the loop
                    // below spins until it completes so its result can be read right here in this
                    // callback.
                    final Task<Uri> downloadUrlTask = Objects.requireNonNull(Objects.requireNonNull(taskSnapshot.getMetadata()).getReference()).getDownloadUrl();
                    while (!downloadUrlTask.isComplete()) ;
                    final Uri downloadUrl = downloadUrlTask.getResult();
                    final String keyPush = messengerRef.push().getKey();

                    assert downloadUrl != null;
                    // The file entry records type "img", the public URL, the timestamp as its name
                    // and an empty size; the ChatModel's text is left empty.
                    FileModel fileModel = new FileModel("img", downloadUrl.toString(), timestamp, "");
                    ChatModel chatModel = new ChatModel(currentUser, keyPush, "unseen", "", Calendar.getInstance().getTime().getTime(), fileModel);
                    messengerRef.child(chatId).child(keyPush).setValue(chatModel).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            friendListRef.child(SharedPref.read("UID", "")).orderByChild("userId").equalTo(otherUserId).addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("userTimeStamp").setValue(Calendar.getInstance().getTime().getTime());
                                                friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("status").setValue("seen");
                                                friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("txtMessage").setValue("Send a image file");
                                            } else saveFriendRow(true, "Send a image file");
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    }
                            );

                            friendListRef.child(otherUserId).orderByChild("userId").equalTo(SharedPref.read("UID", "")).addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("userTimeStamp").setValue(Calendar.getInstance().getTime().getTime());
                                                friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("status").setValue("unseen");
                                                friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("txtMessage").setValue("Send a image file");
                                            } else saveFriendRow(false, "Send a image file");
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    }
                            );

                            progressBar.setVisibility(ProgressBar.GONE);

                            if (remoteToken != null) {

                                HashMap<String, String> map = new HashMap<>();
                                map.put("userId", SharedPref.read("UID", ""));
                                map.put("userTokenId", remoteToken);
                                map.put("timeStamp", Calendar.getInstance().getTime().getTime() + "");
                                map.put("userName", SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
                                map.put("userPhoto", SharedPref.read("PHOTO_URL", ""));
                                map.put("message", "Send a image file");

                                chatNotificationsRef.child(otherUserId).child(SharedPref.read("UID", "")).push().setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                    }
                                });
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Uploads the camera photo straight to the reference the caller already named. Like the
     * gallery path, it first inserts a decoded copy into MediaStore and sends that copy through
     * imageUri. The chat entry records the original file's name and its byte length as the size.
     */
    private void uploadImageFile(@NonNull final StorageReference reference, @NonNull final File file) {
        if (reference != null) {
            progressBar.setVisibility(ProgressBar.VISIBLE);

            // The authority string has to match the FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri photoUri = FileProvider.getUriForFile(this,
                    "com.braterel.bumppy.provider",
                    file);
            final String timestamp = DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();

            if (photoUri != null) {
                try {
                    Bitmap selectedImageBmp = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), photoUri);

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    selectedImageBmp.compress(Bitmap.CompressFormat.JPEG, 20, outputStream);
                    String path = MediaStore.Images.Media.insertImage(
                            getContentResolver(), selectedImageBmp, timestamp, null);
                    imageUri = Uri.parse(path);
                } catch (Exception ignored) {
                }
            }

            // Upload failures are ignored here: the spinner stays visible and no message is
            // written.
            reference.putFile(imageUri)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
                    final String keyPush = messengerRef.push().getKey();
                    final Task<Uri> downloadUrlTask = Objects.requireNonNull(Objects.requireNonNull(taskSnapshot.getMetadata()).getReference()).getDownloadUrl();
                    while (!downloadUrlTask.isComplete()) ;
                    final Uri downloadUrl = downloadUrlTask.getResult();
                    assert downloadUrl != null;

                    // Size is the file's length in bytes turned into a string, for example
                    // "204800" for a 200 KB photo.
                    FileModel fileModel = new FileModel("img", downloadUrl.toString(), file.getName(), file.length() + "");
                    ChatModel chatModel = new ChatModel(currentUser, keyPush, "unseen", "", Calendar.getInstance().getTime().getTime(), fileModel);
                    messengerRef.child(chatId).child(keyPush).setValue(chatModel).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            friendListRef.child(SharedPref.read("UID", "")).orderByChild("userId").equalTo(otherUserId).addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("userTimeStamp").setValue(Calendar.getInstance().getTime().getTime());
                                                friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("status").setValue("seen");
                                                friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("txtMessage").setValue("Send a image file");
                                            } else saveFriendRow(true, "Send a image file");
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    }
                            );

                            friendListRef.child(otherUserId).orderByChild("userId").equalTo(SharedPref.read("UID", "")).addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("userTimeStamp").setValue(Calendar.getInstance().getTime().getTime());
                                                friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("status").setValue("unseen");
                                                friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("txtMessage").setValue("Send a image file");
                                            } else saveFriendRow(false, "Send a image file");
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    }
                            );

                            progressBar.setVisibility(ProgressBar.GONE);

                            if (remoteToken != null) {

                                HashMap<String, String> map = new HashMap<>();
                                map.put("userId", SharedPref.read("UID", ""));
                                map.put("userTokenId", remoteToken);
                                map.put("timeStamp", Calendar.getInstance().getTime().getTime() + "");
                                map.put("userName", SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
                                map.put("userPhoto", SharedPref.read("PHOTO_URL", ""));
                                map.put("message", "Send a image file");

                                chatNotificationsRef.child(otherUserId).child(SharedPref.read("UID", "")).push().setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The result comes back to onActivityResult under PLACE_PICKER_REQUEST. When Google Play
     * services is missing or needs repair, only a stack trace is printed and nothing opens.
     */
    private void openPlacePicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the target "<timestamp>camera.jpg" in the public Pictures folder and hands its
     * FileProvider Uri to the camera as EXTRA_OUTPUT, so the camera writes the full image there.
     * The File is kept in cameraImageFile so that onActivityResult can find it.
     */
    private void openCamera() {
        final String timestamp = DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
        cameraImageFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), timestamp + "camera.jpg");

        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri outputFileUri = FileProvider.getUriForFile(this,
                "com.braterel.bumppy.provider",
                cameraImageFile);

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
    }

    /**
     * Lets the user choose any app that returns an image through ACTION_GET_CONTENT; the result is
     * routed back under PHOTO_LIBRARY_REQUEST_CODE.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent,
                getString(R.string.select_picture_title)), PHOTO_LIBRARY_REQUEST_CODE);
    }

    /**
     * Reads the typed text and clears the field before the write starts; empty text is not
     * checked, so an empty message is sent too. After the write succeeds, the text serves as both
     * friend-row preview and notification message.
     */
    private void sendTextMessage() {
        final String keyPush = messengerRef.push().getKey();
        final String message = messageEditText.getText().toString();
        messageEditText.setText(null);
        // A null file marks this ChatModel as plain text.
        ChatModel chatModel = new ChatModel(currentUser, keyPush, "unseen", message, Calendar.getInstance().getTime().getTime(), null);
        messengerRef.child(chatId).child(keyPush).setValue(chatModel).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                friendListRef.child(SharedPref.read("UID", "")).orderByChild("userId").equalTo(otherUserId).addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("userTimeStamp").setValue(Calendar.getInstance().getTime().getTime());
                                    friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("status").setValue("seen");
                                    friendListRef.child(SharedPref.read("UID", "")).child(otherUserId).child("txtMessage").setValue(message);
                                } else saveFriendRow(true, message);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        }
                );

                friendListRef.child(otherUserId).orderByChild("userId").equalTo(SharedPref.read("UID", "")).addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("userTimeStamp").setValue(Calendar.getInstance().getTime().getTime());
                                    friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("status").setValue("unseen");
                                    friendListRef.child(otherUserId).child(SharedPref.read("UID", "")).child("txtMessage").setValue(message);
                                } else saveFriendRow(false, message);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        }
                );

                if (remoteToken != null) {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("userId", SharedPref.read("UID", ""));
                    map.put("userTokenId", remoteToken);
                    map.put("timeStamp", Calendar.getInstance().getTime().getTime() + "");
                    map.put("userName", SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
                    map.put("userPhoto", SharedPref.read("PHOTO_URL", ""));
                    map.put("message", message);

                    chatNotificationsRef.child(otherUserId).child(SharedPref.read("UID", "")).push().setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    });
                }
            }
        });
    }
    /**
     * Writes a missing friend-list row in the shape the un-block code writes, with the last
     * message: the sender's own row (own) as seen, the recipient's as unseen.
     */
    private void saveFriendRow(boolean own, String txtMessage) {
        String myId = SharedPref.read("UID", "");
        HashMap<String, Object> friendMap = new HashMap<>();
        // Example with me "A" and the other user "B": own=true writes friendList/A/B with userId
        // B, B's name and photo, status "seen". own=false writes friendList/B/A with userId A, my
        // name and photo, status "unseen".
        friendMap.put("userId", own ? otherUserId : myId);
        friendMap.put("userName", own ? otherUserName : SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
        friendMap.put("userAvatar", own ? otherUserPhoto : SharedPref.read("PHOTO_URL", ""));
        // The token is stored empty because the row is created here without one.
        friendMap.put("userTokenId", "");
        friendMap.put("userTimeStamp", Calendar.getInstance().getTime().getTime());
        friendMap.put("status", own ? "seen" : "unseen");
        friendMap.put("txtMessage", txtMessage);
        // setValue replaces the whole node, so the seven fields above are the only ones the row
        // will have.
        friendListRef.child(own ? myId : otherUserId).child(own ? otherUserId : myId).setValue(friendMap);
    }



    /**
     * Builds the adapter from the chat node, my uid (which tells my messages from theirs), this
     * activity as the image and map click handler, and the shared chatList. The listener then
     * reloads the whole conversation on every change.
     */
    private void setupChatAdapter() {

        adapter = new MessengerFirebaseAdapter(messengerRef.child(chatId), SharedPref.read("UID", ""), this, chatList);


        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.setAdapter(adapter);

        messengerRef.child(chatId).addValueEventListener(chatListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                chatList.clear();
                // An empty or missing conversation leaves chatList empty and returns before
                // scrolling, after notifying the adapter.
                if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                try {

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // If a child cannot be converted to ChatModel, the catch below ends the
                        // loop and the list keeps only the items parsed before it.
                        ChatModel chatModel = snapshot.getValue(ChatModel.class);

                        chatList.add(chatModel);

                    }

                } catch (Exception ignored) {
                }
                // Example: with messageCount 10, a new message makes the size 11, so the list
                // scrolls and the count becomes 11. If the list later drops to 9, there is no
                // scroll and the count stays 11 until the size reaches 11 again.
                if (messageCount <= chatList.size()) {
                    messageCount = chatList.size();
                    scrollToBottom();
                }

                adapter.notifyDataSetChanged(); //Update

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Posting defers the scroll to the view's message queue, so it runs after the
     * notifyDataSetChanged that follows the call in chatListener.
     */
    private void scrollToBottom() {
        // Select the last row so it will scroll into view...
        messageRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                messageRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Must run before setupChatAdapter, because it creates layoutManager and finds the
     * RecyclerView that the adapter is attached to. Stacking from the end keeps the newest
     * messages at the bottom.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        avatarView = toolbar.findViewById(R.id.avatar);
        titleView = toolbar.findViewById(R.id.title);
        statusView = toolbar.findViewById(R.id.status);
        seenView = findViewById(R.id.seenView_tv);
        cameraButton = findViewById(R.id.chat_camera);
        galleryButton = findViewById(R.id.chat_gallery);
        placeholderButton = findViewById(R.id.chat_placeholder);
        progressBar = findViewById(R.id.progress_bar);
        contentRoot = findViewById(R.id.contentRoot);
        messageEditText = findViewById(R.id.editTextMessage);
        sendButton = findViewById(R.id.buttonMessage);
        sendButton.setOnClickListener(this);
        emojiButton = findViewById(R.id.buttonEmoji);
        // Connects the emoji button to the message field, using the root view to host the emoji
        // panel.
        emojiActions = new EmojIconActions(this, contentRoot, messageEditText, emojiButton);
        emojiActions.ShowEmojIcon();
        messageRecyclerView = findViewById(R.id.messageRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        messageRecyclerView.setHasFixedSize(true);
        layoutManager.setStackFromEnd(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        titleView.setText(otherUserName);

        Glide.with(this)
                .load(otherUserPhoto)
                .apply(RequestOptions.circleCropTransform())
                .into(avatarView);

        messageEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Grows the field with its content up to five visible lines: 3 lines of text show
                // 3 rows, and 7 lines of text show 5 rows with the rest scrolling.
                int lineCount = messageEditText.getLineCount();

                if (lineCount > 4) {

                    messageEditText.setLines(5);
                } else {
                    messageEditText.setLines(lineCount);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: typing "h" sets the flag, "hi" leaves it set, and deleting back to ""
                // or leaving only spaces clears it.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().trim().length() == 1) {
                    isTyping = true;
                } else if (s.toString().trim().length() == 0 && isTyping) {
                    isTyping = false;
                }
            }
        });

        galleryButton.setOnClickListener(this);
        placeholderButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }


    /**
     * Cannot be dismissed without a choice: "yes" opens PhoneNumberActivity and closes this
     * screen, "No" only closes it.
     */
    public void openDialog() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Please login first");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent myIntent = new Intent(MessengerActivity.this, PhoneNumberActivity.class);

                        MessengerActivity.this.startActivity(myIntent);
                        finish();

                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /**
     * Checks only the write permission but asks for both read and write. When write access is
     * already granted, the camera opens directly.
     */
    public void verifyStoragePermissions() {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(this,

                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    storagePermissions,
                    PHOTO_LIBRARY_REQUEST_CODE
            );

        } else {
            openCamera();


        }

    }

    /**
     * Only the first result decides; it answers READ_EXTERNAL_STORAGE, which is listed first in
     * storagePermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == PHOTO_LIBRARY_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                openCamera();
            }
        }
    }


    /**
     * The permissions requested together in verifyStoragePermissions; their order fixes which
     * result onRequestPermissionsResult reads.
     */
    private static String[] storagePermissions = {

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Hides the soft keyboard for the window that the given view belongs to.
     */
    public void hideKeybord(View v) {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Opens the tapped photo full screen with a shared-element transition named "profile"; the
     * destination view must carry the same transition name for the animation to match.
     */
    @Override
    public void clickImageChat(View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick) {
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("nameUser", nameUser);
        intent.putExtra("urlPhotoUser", urlPhotoUser);
        intent.putExtra("urlPhotoClick", urlPhotoClick);
        startActivity(intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "profile").toBundle());
    }

    @Override
    public void clickImageMapChat(View view, int position, String latitude, String longitude) {
        // Example: latitude "40.1" and longitude "-3.2" give "geo:40.1,-3.2?z=17&q=40.1,-3.2",
        // which centres a map app at zoom 17 with the point marked.
        String uri = String.format("geo:%s,%s?z=17&q=%s,%s", latitude, longitude, latitude, longitude);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }


}
