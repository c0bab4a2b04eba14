package com.braterel.bumppy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.utils.SharedPref;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in (stubs/backend), started once per JVM. */
@RunWith(BackendTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /** The app reaches its server over HTTPS alone, so the stand-in refuses its calls over plain HTTP. */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start().setCleartextRefused(true);
    }

    /** Installs the manifest's library content provider that Android starts with the app and Robolectric does not. */
    @Before
    public void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.braterel.bumppy.com.squareup.picasso");
    }

    /** Writes a seeded user of the backend stand-in to the app's preferences, as the OTP login does. */
    public static void loginAs(String uid) {
        com.braterel.bumppy.backend.Store.User u = Backend.get().store().user(uid);
        SharedPref.init(RuntimeEnvironment.getApplication());
        SharedPref.write("UID", uid);
        SharedPref.write("PHONE_NUMBER", u.phone);
        SharedPref.write("PHONE_VERIFY", "1");
        SharedPref.write("USERNAME", u.get("username"));
        SharedPref.write("REFER_CODE", u.get("username"));
        SharedPref.write("FNAME", u.get("first_name"));
        SharedPref.write("LNAME", u.get("last_name"));
    }

    /** Starts an activity as another screen of the app would, and lets its first answers arrive. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        settle(1500);
        return activity;
    }

    /** Lets the main looper (and its clock) run while the app's background requests finish, until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) return true;
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }

    /** Runs the main looper for a while so that every pending answer arrives. */
    public static void settle(long millis) throws Exception {
        waitFor(() -> false, millis);
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static String screenText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
