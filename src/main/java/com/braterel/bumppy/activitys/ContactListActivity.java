/*
 * Shows the device's phone contacts in a RecyclerView through ContactsAdapter, with a button that
 * shares the referral code through ReferActivity.shareReferCode. Contacts load at once if
 * READ_CONTACTS is already granted. Otherwise the permission is requested and loading waits for
 * the result callback. The adapter holds the same list that loadContacts fills, so it only needs a
 * data-changed notice afterwards.
 */
package com.braterel.bumppy.activitys;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.ContactsAdapter;
import com.braterel.bumppy.models.InviteModel;

import java.util.ArrayList;

/**
 * Lists the phone's contacts (needs READ_CONTACTS) and invites them by sharing the referral code.
 */
public class ContactListActivity extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult to recognise this request.
     */
    private static final int CONTACTS_REQUEST = 102;
    /**
     * Shared with the adapter by reference; rows are appended, and the list is never replaced.
     */
    private ArrayList<InviteModel> contacts = new ArrayList<>();
    private ContactsAdapter contactsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Invite friends");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.contact_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created before any loading so that notifyDataSetChanged has an adapter to refresh.
        contactsAdapter = new ContactsAdapter(contacts, this);
        recyclerView.setAdapter(contactsAdapter);
        Button inviteButton = (Button) findViewById(R.id.invite_btn);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReferActivity.shareReferCode(ContactListActivity.this);
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // The answer arrives later, in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, a cancelled dialog with empty results, or a different request code leaves the
        // list empty.
        if (requestCode == CONTACTS_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    private void loadContacts() {
        // Queries phone-number rows rather than contacts, so someone with two numbers appears
        // twice; rows are sorted by display name, ascending.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // query can return null, and the list then stays empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            InviteModel invite = new InviteModel();
            // Column indexes follow the projection order: 0 is the name, 1 is the number.
            invite.setUser_name(cursor.getString(0));
            invite.setUser_number(cursor.getString(1));
            contacts.add(invite);
        }
        // Closed once every row has been copied into the list.
        cursor.close();
        contactsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
