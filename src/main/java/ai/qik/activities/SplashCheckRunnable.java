/*
 * Runs the splash screen's startup check. With a network connection it moves on to the version
 * check, and without one it only shows a no-internet toast.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.widget.Toast;

class SplashCheckRunnable implements Runnable {

    final SplashActivity activity;

    SplashCheckRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No retry happens here, so with no network the splash flow stops after the toast.
        if (activity.appHelper.isNetworkAvailable()) {
            activity.checkVersion();
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
