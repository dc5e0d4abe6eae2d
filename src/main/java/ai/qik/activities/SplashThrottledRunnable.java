/*
 * Opens the web app from SplashActivity at most once per second of elapsed realtime, using the
 * activity's shared startTime as the last-open stamp, and logs any exception instead of throwing
 * it.
 */
package ai.qik.activities;

import android.os.SystemClock;
import android.util.Log;

class SplashThrottledRunnable implements Runnable {
    final SplashActivity activity;

    SplashThrottledRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            /** Throttle open activity to 1 open per 1 second */
            if ((SystemClock.elapsedRealtime() - activity.startTime) >= 1 * 1000) {
                // The stamp is set before openWebApp runs, so even a failed open blocks another
                // try for the next second.
                activity.startTime = SystemClock.elapsedRealtime();
                activity.openWebApp();
            }
        } catch (Exception e) {
            Log.e("SplashActivity", "parseObject *== ", e);
        }
    }
}
