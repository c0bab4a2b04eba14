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

    @Before
    public void guest() {
        SharedPref.init(RuntimeEnvironment.getApplication());
        SharedPref.clear();
    }

    /** The drawer's setting item of a hub. */
    static SettingActivity settings(Class<? extends Activity> hub) throws Exception {
        Activity a = launch(hub, new Intent());
        click(header(a).findViewById(R.id.nav_setting));
        return launch(SettingActivity.class, next(a));
    }

    /** One section of the settings menu, with its answers arrived. */
    static TimeLineGeneralSettingActivity section(int entry) throws Exception {
        SettingActivity menu = settings(MainActivity.class);
        click(menu, entry);
        return launch(TimeLineGeneralSettingActivity.class, next(menu));
    }

    static Spinner spinner(Activity a, int id) {
        return (Spinner) a.findViewById(id);
    }

    static void select(Activity a, int id, int position) throws Exception {
        spinner(a, id).setSelection(position);
        settle(200);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void generalProfileAndPrivacySettingsAreStoredAndShownOnReopening() throws Exception {
        Store.User me = newUser();
        me.f.put("gender", "female");
        SharedPref.write("GENDER", "female"); // as the OTP login writes it; Robolectric's Spinner calls back even for position -1
        String name = "tara" + me.id;
        TimeLineGeneralSettingActivity general = section(R.id.general_setting_tv);
        assertEquals(me.get("username"), text(general, R.id.username_et));
        type(general, R.id.username_et, name);
        select(general, R.id.year_spinner, 3);
        select(general, R.id.month_spinner, 6);
        select(general, R.id.date_spinner, 9);
        select(general, R.id.gender_spinner, 2);
        click(general, R.id.country_tv);
        RecyclerView countries = (RecyclerView) dialog().findViewById(R.id.select_cat_recyclerview);
        countries.measure(0, 0);
        countries.layout(0, 0, 480, 800);
        click(countries.getChildAt(1));
        assertEquals("Nepal", text(general, R.id.country_tv));
        click(general, R.id.general_update);
        waitFor(general::isFinishing, 5000);
        assertEquals(name, me.get("username"));
        assertEquals("2", me.get("country_id"));

        general = section(R.id.general_setting_tv);
        assertEquals(name, text(general, R.id.username_et));
        assertEquals(3, spinner(general, R.id.year_spinner).getSelectedItemPosition());
        assertEquals(6, spinner(general, R.id.month_spinner).getSelectedItemPosition());
        assertEquals(9, spinner(general, R.id.date_spinner).getSelectedItemPosition());

        TimeLineGeneralSettingActivity profile = section(R.id.profile_setting_tv);
        type(profile, R.id.first_name_et, "Tara");
        type(profile, R.id.school_et, "City School");
        select(profile, R.id.relationship_spinner, 3);
        click(profile, R.id.update_profile);
        waitFor(profile::isFinishing, 5000);
        assertEquals("Tara", SharedPref.read("FNAME", ""));
        profile = section(R.id.profile_setting_tv);
        assertEquals("City School", text(profile, R.id.school_et));
        assertEquals(3, spinner(profile, R.id.relationship_spinner).getSelectedItemPosition());

        TimeLineGeneralSettingActivity privacy = section(R.id.privacy_setting_tv);
        select(privacy, R.id.timeline_spinner, 2);
        select(privacy, R.id.message_spinner, 1);
        click(privacy, R.id.privacy_update);
        waitFor(privacy::isFinishing, 5000);
        assertEquals("nobody", me.get("post_privacy"));
        privacy = section(R.id.privacy_setting_tv);
        assertEquals(2, spinner(privacy, R.id.timeline_spinner).getSelectedItemPosition());
        assertEquals(1, spinner(privacy, R.id.message_spinner).getSelectedItemPosition());
    }
}
