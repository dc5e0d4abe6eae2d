/*
 * Static helpers that drive Robolectric's paused main looper from a real-time loop. waitUntil is
 * the core, and nextStarted builds on it; launch brings an activity to the resumed state, and
 * screen flattens the view tree into text.
 */
package ai.qik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part under Robolectric: waits for network replies, follows started activities, reads screens. */
public final class Host {

    private Host() {
    }

    /**
     * Runs the main looper until the condition holds, moving its clock on with real time so that
     * delayed posts run too; fails after the deadline.
     */
    public static void waitUntil(String what, long millis, BooleanSupplier condition) {
        // The deadline is wall-clock time, since network replies arrive on real threads.
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            // idleFor moves the looper clock 10 ms and runs whatever fell due, so a 600 ms
            // postDelayed needs about 60 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last round still
            // passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The real sleep gives background threads time to post their results to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent nextStarted(Activity from, long millis) {
        // A one-slot array lets the lambda hand out the intent. getNextStartedActivity removes it
        // from the shadow's list, so each start is returned only once.
        Intent[] next = new Intent[1];
        waitUntil("an activity started by " + from.getClass().getSimpleName(), millis,
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name a component; an action-only intent has none and fails here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            // setup runs create, start, postCreate, resume and visible, as for a launched screen.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts (and hints of empty fields) of the visible views, one per line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // An empty field with hint Name prints as [Name]. Buttons are TextViews, so their
            // labels print too.
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        // Children are visited depth-first in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
