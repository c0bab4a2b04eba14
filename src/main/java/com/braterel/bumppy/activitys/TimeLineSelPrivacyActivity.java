/*
 * Lets the user pick a privacy level for timeline posts from four rows, each with its own check
 * mark image. Tapping a row shows that row's check mark, hides the others and stores a code under
 * the shared preference key PRIVACY. onResume reads the same key back, so the check mark matches
 * the saved choice whenever the screen comes back to the front.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braterel.bumppy.R;
import com.braterel.bumppy.utils.SharedPref;

public class TimeLineSelPrivacyActivity extends AppCompatActivity implements View.OnClickListener{
    private Context context = this;
    private Toolbar toolbar;
    /**
     * Check marks, one per privacy row; onClick and onResume each make one of them visible and
     * hide the other three.
     */
    private ImageView exFriendCheck,onlyMeCheck,publicCheck,friendCheck;
    private RelativeLayout publicLayout, friendLayout,exFriendLayout,onlyMeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_sel_privacy);
        this.toolbar = (Toolbar)findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getText(R.string.select_privacy));
        setSupportActionBar(this.toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        this.exFriendCheck =(ImageView)findViewById(R.id.check_ef);
        this.friendCheck =(ImageView)findViewById(R.id.check_f);
        this.onlyMeCheck =(ImageView)findViewById(R.id.check_m);
        this.publicCheck =(ImageView)findViewById(R.id.check_p);
        this.publicLayout =(RelativeLayout)findViewById(R.id.publi_lnr);
        this.friendLayout =(RelativeLayout)findViewById(R.id.frnd_lnr);
        this.exFriendLayout =(RelativeLayout)findViewById(R.id.ex_frnd_lnr);
        this.onlyMeLayout =(RelativeLayout)findViewById(R.id.only_me_lnr);


        // All four rows send their taps to this activity's onClick, which tells them apart by view
        // id.
        publicLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        exFriendLayout.setOnClickListener(this);
        onlyMeLayout.setOnClickListener(this);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Treats the toolbar up arrow as a back press, so both ways of leaving close the
            // screen the same way.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.publi_lnr:
                this.publicCheck.setVisibility(View.VISIBLE);
                this.onlyMeCheck.setVisibility(View.GONE);
                this.friendCheck.setVisibility(View.GONE);
                this.exFriendCheck.setVisibility(View.GONE);
                // The stored codes are "0" for public, "1" for friends and "3" for only me.
                // onResume matches on these exact strings, so changing a code here needs the same
                // change there.
                SharedPref.write("PRIVACY","0");
                break;
            case R.id.frnd_lnr:
                this.publicCheck.setVisibility(View.GONE);
                this.onlyMeCheck.setVisibility(View.GONE);
                this.friendCheck.setVisibility(View.VISIBLE);
                this.exFriendCheck.setVisibility(View.GONE);
                SharedPref.write("PRIVACY","1");
                break;
            case R.id.only_me_lnr:
                this.publicCheck.setVisibility(View.GONE);
                this.onlyMeCheck.setVisibility(View.VISIBLE);
                this.friendCheck.setVisibility(View.GONE);
                this.exFriendCheck.setVisibility(View.GONE);
                SharedPref.write("PRIVACY","3");
                break;
            case R.id.ex_frnd_lnr:

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads PRIVACY with an empty default. Before any choice is saved, none of the branches
        // match and the check marks keep the visibility set in the layout.
        if ((SharedPref.read("PRIVACY", "")).equals("0")){
            this.publicCheck.setVisibility(View.VISIBLE);
            this.onlyMeCheck.setVisibility(View.GONE);
            this.friendCheck.setVisibility(View.GONE);
            this.exFriendCheck.setVisibility(View.GONE);
        }else if ((SharedPref.read("PRIVACY", "")).equals("3")){
            this.publicCheck.setVisibility(View.GONE);
            this.onlyMeCheck.setVisibility(View.VISIBLE);
            this.friendCheck.setVisibility(View.GONE);
            this.exFriendCheck.setVisibility(View.GONE);
        }else if ((SharedPref.read("PRIVACY", "")).equals("1")){
            this.publicCheck.setVisibility(View.GONE);
            this.onlyMeCheck.setVisibility(View.GONE);
            this.friendCheck.setVisibility(View.VISIBLE);
            this.exFriendCheck.setVisibility(View.GONE);
        }
    }
}
