package com.braterel.bumppy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The start command (README): launches the manifest's LAUNCHER activity as Android would, waits for its first
 * network answers, prints the texts on screen and writes target/screens/start.png.
 * Run by name: mvn -B -q test -Dtest=AppStart (surefire does not run it by default).
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = (ActivityController<Activity>) (ActivityController<?>)
                Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent);
        Activity activity = controller.setup().get();
        settle(4000);
        System.out.println("=== " + launcher.activityInfo.name + " ===");
        System.out.println(screenText(activity));
        File png = screenshot(activity, "start");
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }
}
