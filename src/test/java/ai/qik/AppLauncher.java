/*
 * Walks the start-up chain one activity at a time. Each activity is built and resumed by Host,
 * given a moment on the main looper, printed, and then replaced by whatever it starts next.
 */
package ai.qik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ai.qik.activities.LoginAct;
import ai.qik.activities.MenuActivity;

/**
 * Starts the app as the host would (start-app.sh runs it with -Dtest=AppLauncher): launches the
 * manifest's LAUNCHER activity, follows each activity the app opens until the first real screen,
 * and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // Passing -Dlauncher.log=true sends android.util.Log output to stdout.
        if (Boolean.getBoolean("launcher.log")) {
            ShadowLog.stream = System.out;
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("ai.qik.expensetracker");
        // When no launcher entry resolves for the package, SplashActivity is named directly.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("ai.qik.expensetracker", "ai.qik.activities.SplashActivity");
        }
        Activity activity = Host.launch(intent);
        while (true) {
            // The condition is true at once, so this runs only one 10 ms looper step before
            // printing.
            Host.waitUntil("the screen to settle", 2000, () -> true);
            System.out.println("=== " + activity.getClass().getSimpleName() + " shows:\n" + Host.screen(activity));
            if (activity instanceof LoginAct || activity instanceof MenuActivity) {
                return;
            }
            // Fails the run if a screen starts nothing within 30 s, instead of looping forever.
            activity = Host.launch(Host.nextStarted(activity, 30000));
        }
    }
}
