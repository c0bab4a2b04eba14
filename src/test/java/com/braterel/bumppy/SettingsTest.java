/*
 * Robolectric tests cover the settings screens: the general, profile and privacy sections, their
 * input checks, the blocked-users list, and the about and how-it-works web pages. settings()
 * launches a hub, taps the drawer's setting entry and launches the intent that tap started.
 * section() goes through MainActivity's settings and then taps one menu entry. Most view helpers,
 * and newUser(), come statically from AccountTest. Saved values are checked twice, once in the
 * Store or SharedPref and again after the section is opened afresh.
 */
package com.braterel.bumppy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.braterel.bumppy.activitys.AboutActivity;
import com.braterel.bumppy.activitys.DashboardActivity;
import com.braterel.bumppy.activitys.HowItWorkActivity;
import com.braterel.bumppy.activitys.MainActivity;
import com.braterel.bumppy.activitys.NotificationSettingActivity;
import com.braterel.bumppy.activitys.SettingActivity;
import com.braterel.bumppy.activitys.TimeLineGeneralSettingActivity;
import com.braterel.bumppy.backend.Store;
import com.braterel.bumppy.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.braterel.bumppy.AccountTest.answer;
import static com.braterel.bumppy.AccountTest.click;
import static com.braterel.bumppy.AccountTest.dialog;
import static com.braterel.bumppy.AccountTest.header;
import static com.braterel.bumppy.AccountTest.label;
import static com.braterel.bumppy.AccountTest.newUser;
import static com.braterel.bumppy.AccountTest.next;
import static com.braterel.bumppy.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Runs before each test: binds SharedPref to the Robolectric application, then empties it so
     * values written by an earlier test, such as GENDER, do not carry over.
     */
    @Before
    public void guest() {
        SharedPref.init(RuntimeEnvironment.getApplication());
        SharedPref.clear();
    }

    /** The drawer's setting item of a hub. */
    static SettingActivity settings(Class<? extends Activity> hub) throws Exception {
        // Each hub is launched with an empty intent; the drawer header is reached through
        // AccountTest.header.
        Activity a = launch(hub, new Intent());
        click(header(a).findViewById(R.id.nav_setting));
        return launch(SettingActivity.class, next(a));
    }

    /** One section of the settings menu, with its answers arrived. */
    static TimeLineGeneralSettingActivity section(int entry) throws Exception {
        // Every section is reached through MainActivity's drawer, so a section costs two launches
        // before its own.
        SettingActivity menu = settings(MainActivity.class);
        click(menu, entry);
        return launch(TimeLineGeneralSettingActivity.class, next(menu));
    }

    /** Picks a row of the country dialog. */
    static void pickCountry(Activity a, int row) {
        click(a, R.id.country_tv);
        // The dialog's list is measured and laid out by hand so that its rows are attached before
        // getChildAt picks one; the row index counts only rows that fit in 480 by 800.
        RecyclerView countries = (RecyclerView) dialog().findViewById(R.id.select_cat_recyclerview);
        countries.measure(0, 0);
        countries.layout(0, 0, 480, 800);
        click(countries.getChildAt(row));
    }

    static Spinner spinner(Activity a, int id) {
        return (Spinner) a.findViewById(id);
    }

    static void select(Activity a, int id, int position) throws Exception {
        // The pause lets the spinner's selection callback run before the next step reads or
        // changes the form.
        spinner(a, id).setSelection(position);
        settle(200);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void generalProfileAndPrivacySettingsAreStoredAndShownOnReopening() throws Exception {
        Store.User me = newUser();
        // The Store's gender is set to match the preference written below.
        me.f.put("gender", "female");
        SharedPref.write("GENDER", "female"); // as the OTP login writes it; Robolectric's Spinner calls back even for position -1
        String name = "tara" + me.id;
        // The general section opens prefilled with the Store's username.
        TimeLineGeneralSettingActivity general = section(R.id.general_setting_tv);
        assertEquals(me.get("username"), text(general, R.id.username_et));
        type(general, R.id.username_et, name);
        select(general, R.id.year_spinner, 3);
        select(general, R.id.month_spinner, 6);
        select(general, R.id.date_spinner, 9);
        select(general, R.id.gender_spinner, 1);
        // Country row 1 shows Nepal and, once saved, is stored as country_id "2".
        pickCountry(general, 1);
        assertEquals("Nepal", text(general, R.id.country_tv));
        // Update saves and closes the section; the Store then holds the new username.
        click(general, R.id.general_update);
        waitFor(general::isFinishing, 5000);
        assertEquals(name, me.get("username"));
        assertEquals("2", me.get("country_id"));

        // Opened afresh, the section must restore each spinner position and the country from what
        // was saved.
        general = section(R.id.general_setting_tv);
        assertEquals(name, text(general, R.id.username_et));
        assertEquals(3, spinner(general, R.id.year_spinner).getSelectedItemPosition());
        assertEquals(6, spinner(general, R.id.month_spinner).getSelectedItemPosition());
        assertEquals(9, spinner(general, R.id.date_spinner).getSelectedItemPosition());
        assertEquals(1, spinner(general, R.id.gender_spinner).getSelectedItemPosition());
        assertEquals("Nepal", text(general, R.id.country_tv));

        // The profile section writes the first name to SharedPref under FNAME, and shows school,
        // about and relationship again on reopening.
        TimeLineGeneralSettingActivity profile = section(R.id.profile_setting_tv);
        type(profile, R.id.first_name_et, "Tara");
        type(profile, R.id.school_et, "City School");
        type(profile, R.id.about_et, "Bakes bread");
        select(profile, R.id.relationship_spinner, 3);
        click(profile, R.id.update_profile);
        waitFor(profile::isFinishing, 5000);
        assertEquals("Tara", SharedPref.read("FNAME", ""));
        profile = section(R.id.profile_setting_tv);
        assertEquals("City School", text(profile, R.id.school_et));
        assertEquals("Bakes bread", text(profile, R.id.about_et));
        assertEquals(3, spinner(profile, R.id.relationship_spinner).getSelectedItemPosition());

        TimeLineGeneralSettingActivity privacy = section(R.id.privacy_setting_tv);
        // Timeline spinner position 2 is saved as post_privacy "nobody".
        select(privacy, R.id.timeline_spinner, 2);
        select(privacy, R.id.message_spinner, 1);
        click(privacy, R.id.privacy_update);
        waitFor(privacy::isFinishing, 5000);
        assertEquals("nobody", me.get("post_privacy"));
        privacy = section(R.id.privacy_setting_tv);
        assertEquals(2, spinner(privacy, R.id.timeline_spinner).getSelectedItemPosition());
        assertEquals(1, spinner(privacy, R.id.message_spinner).getSelectedItemPosition());
    }

    @Test
    public void settingChecksRefuseEmptyFieldsAndTheBackendsAnswersShowAsErrors() throws Exception {
        Store.User me = newUser();
        // With an empty birthday the date counts as complete only once day, month and year are all
        // chosen.
        me.f.put("birthday", "");
        SharedPref.write("GENDER", "male");
        TimeLineGeneralSettingActivity general = section(R.id.general_setting_tv);
        // A username of one space counts as empty and puts the error on the field itself.
        type(general, R.id.username_et, " ");
        click(general, R.id.general_update);
        assertEquals("Enter username", String.valueOf(((EditText) general.findViewById(R.id.username_et)).getError()));
        type(general, R.id.username_et, "asha");
        // With a username in place, the next empty field checked is the e-mail.
        type(general, R.id.email_et, "");
        click(general, R.id.general_update);
        assertEquals("Enter E-mail", String.valueOf(((EditText) general.findViewById(R.id.email_et)).getError()));
        type(general, R.id.email_et, "me@mail.example");
        select(general, R.id.gender_spinner, 1);
        pickCountry(general, 0);
        // Only the day is chosen here, so the update is refused with a toast asking for the date
        // of birth.
        select(general, R.id.date_spinner, 9);
        click(general, R.id.general_update);
        settle(1500);
        assertEquals("Select date of birth.", ShadowToast.getTextOfLatestToast());
        select(general, R.id.month_spinner, 6);
        select(general, R.id.year_spinner, 3);
        // With a full date the request reaches the backend, which answers that the username is
        // taken; the error dialog shows, the section stays open and the Store keeps the old
        // username.
        click(general, R.id.general_update);
        settle(1500);
        assertEquals("[Error, This username is taken, OK]", AppTestBase.texts(dialog().getWindow().getDecorView()).toString());
        assertTrue(!general.isFinishing());
        assertEquals("user" + me.id, me.get("username"));

        TimeLineGeneralSettingActivity profile = section(R.id.profile_setting_tv);
        // An empty first name is refused with the same kind of error dialog and the profile
        // section stays open.
        type(profile, R.id.first_name_et, "");
        click(profile, R.id.update_profile);
        settle(1500);
        assertEquals("[Error, Enter your first name, OK]", AppTestBase.texts(dialog().getWindow().getDecorView()).toString());
        assertTrue(!profile.isFinishing());
    }

    @Test
    public void eachHubOpensSettingsWhereAnUnblockedUserLeavesTheBlockedList() throws Exception {
        Store.User other = newUser(), me = newUser();
        // The first name is set so the blocked row can be checked by its text; me blocks other
        // directly in the Store.
        other.f.put("first_name", "Blocked");
        me.blocked.add(other.id);
        // Each of the three hubs goes through settings() only to check that its drawer reaches the
        // settings screen.
        for (Class<? extends Activity> hub : java.util.Arrays.asList(DashboardActivity.class, com.braterel.bumppy.activitys.GalleryActivity.class,
                com.braterel.bumppy.activitys.TimeLineActivity.class)) settings(hub);
        SettingActivity menu = settings(MainActivity.class);
        // The notification entry is checked only by the class of the intent it starts.
        click(menu, R.id.notification_setting_tv);
        assertEquals(NotificationSettingActivity.class.getName(), next(menu).getComponent().getClassName());
        RecyclerView blocked = (RecyclerView) menu.findViewById(R.id.blocked_recycler);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.blocked_title_tv).getVisibility());
        // The blocked row lists the first name, the username and the Unblock button, in that
        // order.
        assertEquals("[Blocked, user" + other.id + ", Unblock]", AppTestBase.texts(blocked).toString());
        // Unblocking shows the row's friends marker and empties my blocked set in the Store.
        click(blocked.getChildAt(0).findViewById(R.id.un_blocked));
        waitFor(() -> blocked.getChildAt(0).findViewById(R.id.frnds).getVisibility() == View.VISIBLE, 5000);
        assertTrue(me.blocked.isEmpty());

        // A fresh settings screen hides the blocked title and lists no rows.
        menu = settings(MainActivity.class);
        assertEquals(View.GONE, menu.findViewById(R.id.blocked_title_tv).getVisibility());
        assertEquals(0, ((RecyclerView) menu.findViewById(R.id.blocked_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aboutAndHowItWorksOpenTheirWebPages() throws Exception {
        // MainActivity is started as the launcher would, with ACTION_MAIN.
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(header(main).findViewById(R.id.nav_about));
        // The about screen loads its page into the WebView and uses the page's host name as its
        // action bar title.
        AboutActivity about = launch(AboutActivity.class, next(main));
        assertEquals("https://www.app.example/api/page.php?about", shadowOf((android.webkit.WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("www.app.example", about.getSupportActionBar().getTitle().toString());

        DashboardActivity dash = launch(DashboardActivity.class, new Intent());
        // The dashboard's how-it-works link loads the advertisement description page and sets a
        // fixed title.
        click(dash, R.id.how_adv_tv);
        HowItWorkActivity how = launch(HowItWorkActivity.class, next(dash));
        assertEquals("https://tm.social-app.example/app_api.php?application=android&type=advertisement-desc-data",
                shadowOf((android.webkit.WebView) how.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("How It Work: Advertisement Share", how.getSupportActionBar().getTitle().toString());
    }
}
