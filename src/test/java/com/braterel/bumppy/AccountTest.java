/*
 * Robolectric tests that drive the account screens end to end. They cover phone and OTP signup and
 * login, logout from each hub's drawer, refer codes, account settings, interests, signup checks
 * and contact invites. Each test starts logged out, clicks through real activities, and launches
 * whatever intent each click started. It waits with settle or waitFor for backend answers, then
 * checks both the screens and the records in Backend.get().store().
 */
package com.braterel.bumppy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.braterel.bumppy.activitys.ContactListActivity;
import com.braterel.bumppy.activitys.DashboardActivity;
import com.braterel.bumppy.activitys.GalleryActivity;
import com.braterel.bumppy.activitys.MainActivity;
import com.braterel.bumppy.activitys.NewOtpVerifiActivity;
import com.braterel.bumppy.activitys.NewSignupActivity;
import com.braterel.bumppy.activitys.NewUsePhoneNumActivity;
import com.braterel.bumppy.activitys.PhoneNumberActivity;
import com.braterel.bumppy.activitys.ProfilePicActivity;
import com.braterel.bumppy.activitys.ReferActivity;
import com.braterel.bumppy.activitys.SettingActivity;
import com.braterel.bumppy.activitys.UpdateNumberActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.activitys.TimeLineActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;
import com.braterel.bumppy.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Before
    public void guest() {
        // Clearing the shared preferences removes UID and the other stored fields, so every test
        // begins as a guest. init runs first so that clear acts on the test application's
        // preferences.
        SharedPref.init(RuntimeEnvironment.getApplication());
        SharedPref.clear();
    }

    /** The next screen the activity started, after its answers arrived. */
    static Intent next(Activity a) throws Exception {
        Intent[] found = new Intent[1];
        // Polls for up to 8000 ms. The assignment inside the lambda keeps the intent it found,
        // because getNextStartedActivity removes an intent from the queue and a later call would
        // not return it again.
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null, 8000);
        assertNotNull("no screen started from " + a.getClass().getSimpleName(), found[0]);
        return found[0];
    }

    /** Clicks a view after dropping the screens started so far, so that next() gives what this click starts. */
    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        // Drains the application's queue of started intents, which records every activity start.
        // The next() after this click therefore cannot return an older intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // performClick returns false when the view has no click listener, so a wrong or unwired id
        // fails here.
        assertTrue(v.performClick());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static View header(Activity a) {
        // The first header view of the navigation drawer, which holds the login, profile and
        // logout controls looked up by the tests.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /** The latest dialog of the support library, as the app's screens show them. */
    static android.support.v7.app.AlertDialog dialog() {
        // The cast fails for a plain android.app.Dialog. The password dialog is such a dialog, so
        // that test reads it through ShadowDialog directly.
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void answer(int which) throws Exception {
        click(dialog().getButton(which));
        // Settles for 100 ms after the button click before the caller inspects the result.
        settle(100);
    }

    /** The first text field inside a view, e.g. a dialog's own EditText. */
    static EditText field(View v) {
        // Depth-first search in child order. It returns the view itself when that is an EditText,
        // or null when the tree has none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = field(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** A new user of the backend stand-in, logged in as the OTP login does. */
    static Store.User newUser() {
        Store.User u;
        // Creation is synchronized on the store so it cannot interleave with other access to the
        // same store.
        synchronized (Backend.get().store()) { u = Backend.get().store().newUser(freshPhone()); }
        loginAs(u.id);
        return u;
    }

    static String freshPhone() {
        // "7" followed by nine zero-padded digits taken from the microsecond clock modulo one
        // billion. For example, a clock of 5,000,001,234 µs gives 000001234 and so 7000001234. Two
        // calls within the same microsecond would repeat a number.
        return "7" + String.format("%09d", (System.nanoTime() / 1000) % 1_000_000_000L);
    }

    /** From the drawer's login button to the OTP screen for a new or a returning user. */
    static NewOtpVerifiActivity askOtp(String phone, int userButton) throws Exception {
        // Each screen is launched from the intent the previous click started, so the chain fails
        // at the first screen that does not move on. userButton picks the new-user or the
        // returning-user path.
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
        // Asking for the OTP leaves a user with this phone in the store. The test reads that
        // user's OTP from the store.
        Store.User user = Backend.get().store().byPhone(phone);
        assertNotNull(user);

        // A wrong code of the same length: the first digit is dropped and a digit is appended. For
        // 1234 this gives 2342.
        type(otp, R.id.otp_et, user.otp.substring(1) + (user.otp.startsWith("1") ? "2" : "1"));
        click(otp, R.id.verify_btn);
        settle(500);
        // The refusal shows as a field error, and UID stays empty, so no login took place.
        assertEquals("Wrong OTP", String.valueOf(((EditText) otp.findViewById(R.id.otp_et)).getError()));
        assertEquals("", SharedPref.read("UID", ""));

        type(otp, R.id.otp_et, user.otp);
        click(otp, R.id.verify_btn);
        NewSignupActivity signup = launch(NewSignupActivity.class, next(otp));
        // The correct code stores the user id before the profile form is filled in.
        assertEquals(user.id, SharedPref.read("UID", ""));
        type(signup, R.id.fName, "Meera");
        type(signup, R.id.LName, "Joshi");
        type(signup, R.id.email, "meera@mail.example");
        type(signup, R.id.password, "pass1234");
        click(signup, R.id.female_rl);
        ((Spinner) signup.findViewById(R.id.spinner_date)).setSelection(5);
        ((Spinner) signup.findViewById(R.id.spinner_month)).setSelection(3);
        ((Spinner) signup.findViewById(R.id.spinner_year)).setSelection(2);
        // Each date spinner is moved off its first entry. With the first entries left, signup
        // stops at the birth-date toast, as the signup test below shows.
        settle(200);
        click(signup, R.id.button_signup);
        ProfilePicActivity pic = launch(ProfilePicActivity.class, next(signup));
        // After signup, the store's record holds the typed first name and the gender chosen by the
        // female row.
        assertEquals("Meera", user.get("first_name"));
        assertEquals("female", user.get("gender"));

        click(pic, R.id.choose_btn);
        // The chooser is read from the start-for-result queue. receiveResult answers it with a
        // file URI, as a gallery pick would.
        Intent chooser = shadowOf(pic).getNextStartedActivityForResult().intent;
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // The file is filled with the store's png bytes, so the upload sends an actual image.
        try (FileOutputStream out = new FileOutputStream(png)) { out.write(Backend.get().store().png("me")); }
        shadowOf(pic).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        click(pic, R.id.upload_btn);
        MainActivity main = launch(MainActivity.class, next(pic));
        assertTrue(user.get("avatar").contains("upload"));
        // A logged-in drawer hides the login block, shows the profile block with the full name,
        // and has the avatar URL saved in PHOTO_URL.
        assertEquals(View.GONE, header(main).findViewById(R.id.login_ln).getVisibility());
        assertEquals(View.VISIBLE, header(main).findViewById(R.id.view_profile_ln).getVisibility());
        assertTrue(texts(header(main)).contains("Meera Joshi"));
        assertEquals(user.get("avatar"), SharedPref.read("PHOTO_URL", ""));

        // Clearing the preferences logs out. The same phone on the returning-user path must then
        // go straight to MainActivity and restore UID and FNAME from the stored record.
        SharedPref.clear();
        NewOtpVerifiActivity again = askOtp(phone, R.id.login_user_btn);
        type(again, R.id.otp_et, user.otp);
        click(again, R.id.verify_btn);
        Intent home = next(again);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(user.id, SharedPref.read("UID", ""));
        assertEquals("Meera", SharedPref.read("FNAME", ""));
    }

    @Test
    public void logoutFromTheDrawerOfEachHubReturnsToLoginAndTheGuestDrawer() throws Exception {
        // Repeated for each of the four hubs. Each pass logs in as user "2", confirms logout in
        // the dialog, and expects the login screen, an empty UID and the hub finishing.
        for (Class<? extends Activity> hub : java.util.Arrays.asList(MainActivity.class, DashboardActivity.class, GalleryActivity.class, TimeLineActivity.class)) {
            loginAs("2");
            Activity a = launch(hub, new Intent());
            assertEquals(View.VISIBLE, header(a).findViewById(R.id.nav_logout).getVisibility());
            click(header(a).findViewById(R.id.nav_logout));
            answer(android.content.DialogInterface.BUTTON_POSITIVE);
            // The hub's name is the assertion message, so a failure names the hub whose drawer
            // broke.
            assertEquals(hub.getSimpleName(), PhoneNumberActivity.class.getName(), next(a).getComponent().getClassName());
            assertEquals("", SharedPref.read("UID", ""));
            assertTrue(a.isFinishing());
        }
        // After the last logout, the main drawer shows only the guest state: login visible, and
        // profile and logout hidden.
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, header(main).findViewById(R.id.login_ln).getVisibility());
        assertEquals(View.GONE, header(main).findViewById(R.id.view_profile_ln).getVisibility());
        assertEquals(View.GONE, header(main).findViewById(R.id.nav_logout).getVisibility());
    }

    @Test
    public void referralCodeFromTheLoginDialogIsAcceptedOnceAndListedWithTheReferrer() throws Exception {
        Store.User referrer = newUser(), me = newUser();
        double before = referrer.wallet;
        launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // For this logged-in user, MainActivity shows the refer-code dialog when it launches.
        // field finds that dialog's text input.
        field(dialog().getWindow().getDecorView()).setText("nosuchcode");
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        settle(1500);
        // The texts are listed in screen order: title, message, then button.
        assertEquals("[Error, Invalid refer code., OK]", texts(dialog().getWindow().getDecorView()).toString());

        launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        field(dialog().getWindow().getDecorView()).setText(referrer.get("username"));
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        settle(1500);
        assertEquals("Success", texts(dialog().getWindow().getDecorView()).get(0));
        // An accepted code records the referrer's username on the new user, adds 10 to the
        // referrer's wallet, and sets REFER_VERIFY to "1". The wallet is a double, so it is
        // compared within 0.001.
        assertEquals(referrer.get("username"), me.referredBy);
        assertEquals(before + 10, referrer.wallet, 0.001);
        assertEquals("1", SharedPref.read("REFER_VERIFY", ""));

        // Only the local flag is reset, so the Dashboard offers a code again. The backend must
        // still refuse a second code, and the wallet must stay at before + 10.
        SharedPref.write("REFER_VERIFY", "");
        DashboardActivity dash = launch(DashboardActivity.class, new Intent());
        click(dash, R.id.get_now_refer);
        ReferActivity refer = launch(ReferActivity.class, next(dash));
        type(refer, R.id.refer_code_et, "vikram");
        click(refer, R.id.submit_code_btn);
        settle(1500);
        assertEquals("You have already used a refer code.", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 10, referrer.wallet, 0.001);

        TimeLineUserActivity profile = launch(TimeLineUserActivity.class, new Intent().putExtra("user_id", referrer.id));
        // The referrer's profile screen must list the referred user's username.
        assertTrue(screenText(profile).contains(me.get("username")));
    }

    /** The drawer's setting item, then the settings menu entry given. */
    static SettingActivity settingsEntry(int entry) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(header(main).findViewById(R.id.nav_setting));
        SettingActivity menu = launch(SettingActivity.class, next(main));
        // The entry click starts a second SettingActivity, and its intent decides which settings
        // page appears.
        click(menu, entry);
        return launch(SettingActivity.class, next(menu));
    }

    @Test
    public void accountSettingsEditProfileChangePasswordReferCodeAndPhoneNumber() throws Exception {
        Store.User me = newUser();
        SettingActivity account = settingsEntry(R.id.account_setting_tv);
        assertEquals(me.phone, label(account, R.id.numtext));

        click(account, R.id.edit_profile);
        type(account, R.id.fname, "Kiran");
        type(account, R.id.lname, "Das");
        type(account, R.id.city, "Pune");
        click(account, R.id.update);
        // The save is asynchronous, so the test waits for USER_CITY. After that, both the store
        // record and the FNAME preference must hold the new values.
        waitFor(() -> SharedPref.read("USER_CITY", "").equals("Pune"), 5000);
        assertEquals("Kiran", me.get("first_name"));
        assertEquals("Pune", me.get("city"));
        assertEquals("Kiran", SharedPref.read("FNAME", ""));
        click(account, R.id.edit_profile);
        // Reopening the edit form shows the saved first name.
        assertEquals("Kiran", label(account, R.id.text_fname));

        click(account, R.id.edit_pass);
        // The password dialog is a plain Dialog, so it is read from ShadowDialog without the
        // AlertDialog cast.
        android.app.Dialog pass = ShadowDialog.getLatestDialog();
        ((EditText) pass.findViewById(R.id.currentpass)).setText("wrong");
        ((EditText) pass.findViewById(R.id.newpass)).setText("abc");
        ((EditText) pass.findViewById(R.id.cnfpass)).setText("abc");
        click(pass.findViewById(R.id.update));
        // "abc" has 3 characters, below the allowed 4 to 10. Validation stops here, and the
        // current password is not checked.
        assertEquals("between 4 and 10 alphanumeric characters", String.valueOf(((EditText) pass.findViewById(R.id.newpass)).getError()));
        ((EditText) pass.findViewById(R.id.newpass)).setText("abcd1");
        ((EditText) pass.findViewById(R.id.cnfpass)).setText("abcd1");
        click(pass.findViewById(R.id.update));
        settle(1500);
        // "abcd1" passes the format check. The wrong current password is refused after the
        // request, and the stored password is unchanged.
        assertEquals("Current password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", me.get("password"));
        ((EditText) pass.findViewById(R.id.currentpass)).setText("secret");
        click(pass.findViewById(R.id.update));
        settle(1500);
        assertEquals("Your password successfully change.", ShadowToast.getTextOfLatestToast());
        // With the right current password the change is stored, and the dialog closes.
        assertEquals("abcd1", me.get("password"));
        assertTrue(!pass.isShowing());

        click(account, R.id.cardView_haveReferCode);
        EditText code = field(dialog().getWindow().getDecorView());
        code.setText("ravi");
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        // A code that is not accepted sets this error on the dialog's field.
        assertEquals("Enter valid Referal code or cancel!!", String.valueOf(code.getError()));
        code.setText("vikram");
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        // A valid code hides the refer-code card, records the referrer on the user, and sets
        // REFER_VERIFY.
        waitFor(() -> account.findViewById(R.id.cardView_haveReferCode).getVisibility() == View.GONE, 5000);
        assertEquals("vikram", me.referredBy);
        assertEquals("1", SharedPref.read("REFER_VERIFY", ""));

        click(account, R.id.chngNumber);
        UpdateNumberActivity number = launch(UpdateNumberActivity.class, next(account));
        String phone = freshPhone();
        type(number, R.id.phone_et, phone);
        click(number, R.id.send_otp_btn);
        // The verify button appears only once the OTP request has been answered.
        waitFor(() -> number.findViewById(R.id.verify_btn).getVisibility() == View.VISIBLE, 5000);
        type(number, R.id.otp_et, me.otp);
        click(number, R.id.verify_btn);
        waitFor(number::isFinishing, 5000);
        // The new number is stored both in the user record and in PHONE_NUMBER.
        assertEquals(phone, me.phone);
        assertEquals(phone, SharedPref.read("PHONE_NUMBER", ""));

        // an update the backend refuses (the account is gone) says so
        synchronized (Backend.get().store()) { Backend.get().store().users.remove(me.id); }
        click(account, R.id.edit_profile);
        click(account, R.id.update);
        settle(1500);
        // With the user removed from the store, the profile update is refused, and the failure
        // toast must appear.
        assertEquals("Update failed.\n try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileUpdateAnsweredAfterTheSettingsClosedIsSavedWithoutACrash() throws Exception {
        newUser();
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(header(main).findViewById(R.id.nav_setting));
        SettingActivity menu = launch(SettingActivity.class, next(main));
        click(menu, R.id.account_setting_tv);
        // buildActivity returns a controller, which lets the test destroy the activity while its
        // request is still pending.
        ActivityController<SettingActivity> account = Robolectric.buildActivity(SettingActivity.class, next(menu)).setup();
        click(account.get(), R.id.edit_profile);
        type(account.get(), R.id.fname, "Kiran");
        click(account.get(), R.id.update);
        // Back closes the latest dialog, and then the activity is destroyed, all before the answer
        // arrives.
        ShadowDialog.getLatestDialog().onBackPressed();
        account.pause().stop().destroy();
        settle(1500);
        // The late answer must still save FNAME, and it must not crash while reaching the
        // destroyed screen.
        assertEquals("Kiran", SharedPref.read("FNAME", ""));
    }

    /** Ticks the dialog's check boxes with the names given, then presses Done. */
    static void tick(String... names) throws Exception {
        // Check boxes are matched by exact text among the dialog's touchables. Each name must
        // match at least one box, and a name that matches several ticks them all.
        android.support.v7.app.AlertDialog d = dialog();
        for (String name : names) {
            boolean found = false;
            for (View v : d.getWindow().getDecorView().getTouchables())
                if (v instanceof android.widget.CheckBox && ((android.widget.CheckBox) v).getText().toString().equals(name)) { click(v); found = true; }
            assertTrue(name, found);
        }
        // Done is the positive button.
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    static String label(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void interestsPickCategoriesThenTheirInterestsAndSaveThem() throws Exception {
        Store.User me = newUser();
        SettingActivity interests = settingsEntry(R.id.interest_setting_tv);
        assertEquals("", label(interests, R.id.add_cat));
        click(interests, R.id.select_cat);
        settle(1500);
        tick("Sports", "Travel");
        // Picked categories are joined with commas.
        assertEquals("Sports,Travel", label(interests, R.id.add_cat));
        click(interests, R.id.select_int);
        settle(1500);
        // Only the interests of the picked categories are offered, between the title and the two
        // buttons.
        assertEquals("[Add Interest, Cricket, Football, Mountains, Beaches, Cancel, Done]", texts(dialog().getWindow().getDecorView()).toString());
        tick("Cricket", "Beaches");
        // Picked interests are joined with spaces on this screen.
        assertEquals("Cricket Beaches", label(interests, R.id.add_int));
        click(interests, R.id.button);
        settle(1500);
        // Saving stores the ids the store assigns to the picked categories and interests.
        assertEquals("[1, 3]", me.cats.toString());
        assertEquals("[1, 6]", me.interests.toString());

        SettingActivity again = settingsEntry(R.id.interest_setting_tv);
        assertEquals("Sports,Travel", label(again, R.id.add_cat));
        // When the page is reloaded, the saved interests are shown joined with commas.
        assertEquals("Cricket,Beaches", label(again, R.id.add_int));

        // a cancelled pick clears the categories; the interests are saved again as loaded
        click(again, R.id.select_cat);
        settle(1500);
        answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", label(again, R.id.add_cat));
        click(again, R.id.select_int);
        settle(1500);
        // With no categories picked, the interest dialog holds only its title and buttons. Done
        // still leaves the loaded interests in place.
        assertEquals("[Add Interest, Cancel, Done]", texts(dialog().getWindow().getDecorView()).toString());
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        click(again, R.id.button);
        settle(1500);
        assertEquals("[]", me.cats.toString());
        assertEquals("[1, 6]", me.interests.toString());
    }

    @Test
    public void signupNeedsBirthDateAndTheAnswersOfTheBackendChecks() throws Exception {
        Store.User me = newUser();
        // The user_id extra names the record that this signup form updates.
        NewSignupActivity signup = launch(NewSignupActivity.class, new Intent().putExtra("user_id", me.id));
        type(signup, R.id.fName, "Tara");
        type(signup, R.id.email, "not-an-email");
        click(signup, R.id.male_rl);
        click(signup, R.id.button_signup);
        // The birth date is checked before anything else. No request is sent while the spinners
        // are on their first entries.
        assertEquals("Select Date Of Birth", ShadowToast.getTextOfLatestToast());
        ((Spinner) signup.findViewById(R.id.spinner_date)).setSelection(1);
        ((Spinner) signup.findViewById(R.id.spinner_month)).setSelection(1);
        ((Spinner) signup.findViewById(R.id.spinner_year)).setSelection(1);
        settle(200);
        click(signup, R.id.button_signup);
        settle(1500);
        // Once the dates are set, the bad email is reported after the request. No screen starts,
        // and the stored first name stays "".
        assertEquals("Enter a valid email", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(signup).getNextStartedActivity());
        assertEquals("", me.get("first_name"));

        NewSignupActivity noGender = launch(NewSignupActivity.class, new Intent().putExtra("user_id", me.id));
        type(noGender, R.id.fName, "Tara");
        type(noGender, R.id.email, "tara@mail.example");
        ((Spinner) noGender.findViewById(R.id.spinner_date)).setSelection(1);
        ((Spinner) noGender.findViewById(R.id.spinner_month)).setSelection(1);
        ((Spinner) noGender.findViewById(R.id.spinner_year)).setSelection(1);
        settle(200);
        click(noGender, R.id.button_signup);
        // Without a gender chosen, signup still continues to the picture screen and saves the
        // name.
        assertEquals(ProfilePicActivity.class.getName(), next(noGender).getComponent().getClassName());
        assertEquals("Tara", me.get("first_name"));
    }

    @Test
    public void numberScreenRefusesShortNumbersRegisteredNumbersForSignupAndUnknownNumbersForLogin() throws Exception {
        int users = Backend.get().store().users.size();
        NewUsePhoneNumActivity signup = launch(NewUsePhoneNumActivity.class, new Intent().putExtra("user_type", "new_user"));
        for (String bad : new String[]{"", "98765"}) {
            type(signup, R.id.phone_number, bad);
            click(signup, R.id.send_otp);
            // An empty entry and a five-digit entry both get the same field error, before any
            // request.
            assertEquals("Enter Valid Number", String.valueOf(((EditText) signup.findViewById(R.id.phone_number)).getError()));
        }
        type(signup, R.id.phone_number, "9876543210");
        click(signup, R.id.send_otp);
        settle(1500);
        // The user count is unchanged, so asking to sign up with a number that is already
        // registered creates no record. A dialog offers to go back instead.
        assertEquals(users, Backend.get().store().users.size());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("This number is already registered. Do you want to go back?"));
        assertEquals(null, shadowOf(signup).getNextStartedActivity());

        NewUsePhoneNumActivity login = launch(NewUsePhoneNumActivity.class, new Intent().putExtra("user_type", "login_user"));
        type(login, R.id.phone_number, freshPhone());
        click(login, R.id.send_otp);
        settle(1500);
        // On the login path, an unregistered number gets a toast, and no OTP screen starts.
        assertEquals("This mobile number is not registered. Please sign up.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** The phone's address book, as the contacts provider answers ContactListActivity's query. */
    public static class Contacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the selection and the sort order and returns the same two rows for every query.
         * The cursor takes the caller's projection as its columns, so the query must ask for
         * exactly two columns, name then number, or addRow throws.
         */
        @Override public android.database.Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
            c.addRow(new Object[]{"Anil Mehta", "9811111111"});
            c.addRow(new Object[]{"Bela Roy", "9822222222"});
            return c;
        }
        /**
         * Writes are not supported and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void dashboardInvitesPhoneContactsWithTheOwnReferCode() throws Exception {
        Store.User me = newUser();
        // Registers the provider under the contacts authority and grants READ_CONTACTS, so the
        // activity's query reaches it without a permission prompt.
        Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        DashboardActivity dash = launch(DashboardActivity.class, new Intent());
        click(dash, R.id.how_refer_tv);
        ContactListActivity invite = launch(ContactListActivity.class, next(dash));
        android.view.ViewGroup rows = invite.findViewById(R.id.contact_recycler);
        assertTrue(texts(rows).containsAll(java.util.Arrays.asList("Anil Mehta", "9811111111", "Bela Roy")));
        // The name and number in each row must each fit on one line.
        for (int i = 0; i < rows.getChildCount(); i++)
            for (int id : new int[]{R.id.fullName, R.id.number}) assertEquals(1, ((android.widget.TextView) rows.getChildAt(i).findViewById(id)).getLineCount());
        click(invite, R.id.invite_btn);
        // The invite starts a chooser. Its wrapped EXTRA_INTENT carries the share text, which
        // includes the user's own username as the referral code.
        Intent share = next(invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code " + me.get("username")));
    }
}
