package com.braterel.bumppy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.braterel.bumppy.activitys.MainActivity;
import com.braterel.bumppy.activitys.NewOtpVerifiActivity;
import com.braterel.bumppy.activitys.NewSignupActivity;
import com.braterel.bumppy.activitys.NewUsePhoneNumActivity;
import com.braterel.bumppy.activitys.PhoneNumberActivity;
import com.braterel.bumppy.activitys.ProfilePicActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;
import com.braterel.bumppy.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Before
    public void guest() {
        SharedPref.init(RuntimeEnvironment.getApplication());
        SharedPref.clear();
    }

    /** The next screen the activity started, after its answers arrived. */
    static Intent next(Activity a) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null, 8000);
        assertNotNull("no screen started from " + a.getClass().getSimpleName(), found[0]);
        return found[0];
    }

    /** Clicks a view after dropping the screens started so far, so that next() gives what this click starts. */
    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        assertTrue(v.performClick());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static View header(Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    static String freshPhone() {
        return "7" + String.format("%09d", (System.nanoTime() / 1000) % 1_000_000_000L);
    }

    /** From the drawer's login button to the OTP screen for a new or a returning user. */
    static NewOtpVerifiActivity askOtp(String phone, int userButton) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(header(main).findViewById(R.id.login));
        PhoneNumberActivity login = launch(PhoneNumberActivity.class, next(main));
        click(login, userButton);
        NewUsePhoneNumActivity number = launch(NewUsePhoneNumActivity.class, next(login));
        type(number, R.id.phone_number, phone);
        click(number, R.id.send_otp);
        return launch(NewOtpVerifiActivity.class, next(number));
    }

    @Test
    public void newNumberSignsUpWithOtpNamesAndPictureThenSignsInAgain() throws Exception {
        String phone = freshPhone();
        NewOtpVerifiActivity otp = askOtp(phone, R.id.new_user_btn);
        Store.User user = Backend.get().store().byPhone(phone);
        assertNotNull(user);

        type(otp, R.id.otp_et, user.otp + "9");
        click(otp, R.id.verify_btn);
        settle(500);
        assertEquals("Wrong OTP", String.valueOf(((EditText) otp.findViewById(R.id.otp_et)).getError()));
        assertEquals("", SharedPref.read("UID", ""));

        type(otp, R.id.otp_et, user.otp);
        click(otp, R.id.verify_btn);
        NewSignupActivity signup = launch(NewSignupActivity.class, next(otp));
        assertEquals(user.id, SharedPref.read("UID", ""));
        type(signup, R.id.fName, "Meera");
        type(signup, R.id.LName, "Joshi");
        type(signup, R.id.email, "meera@mail.example");
        type(signup, R.id.password, "pass1234");
        click(signup, R.id.female_rl);
        ((Spinner) signup.findViewById(R.id.spinner_date)).setSelection(5);
        ((Spinner) signup.findViewById(R.id.spinner_month)).setSelection(3);
        ((Spinner) signup.findViewById(R.id.spinner_year)).setSelection(2);
        settle(200);
        click(signup, R.id.button_signup);
        ProfilePicActivity pic = launch(ProfilePicActivity.class, next(signup));
        assertEquals("Meera", user.get("first_name"));
        assertEquals("female", user.get("gender"));

        click(pic, R.id.choose_btn);
        Intent chooser = shadowOf(pic).getNextStartedActivityForResult().intent;
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) { out.write(Backend.get().store().png("me")); }
        shadowOf(pic).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        click(pic, R.id.upload_btn);
        MainActivity main = launch(MainActivity.class, next(pic));
        assertTrue(user.get("avatar").contains("upload"));
        assertEquals(View.GONE, header(main).findViewById(R.id.login_ln).getVisibility());
        assertEquals(View.VISIBLE, header(main).findViewById(R.id.view_profile_ln).getVisibility());
        assertEquals(user.get("avatar"), SharedPref.read("PHOTO_URL", ""));

        SharedPref.clear();
        NewOtpVerifiActivity again = askOtp(phone, R.id.login_user_btn);
        type(again, R.id.otp_et, user.otp);
        click(again, R.id.verify_btn);
        Intent home = next(again);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(user.id, SharedPref.read("UID", ""));
        assertEquals("Meera", SharedPref.read("FNAME", ""));
    }
}
