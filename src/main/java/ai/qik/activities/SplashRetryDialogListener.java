/*
 * Handles the two buttons of a dialog shown by SplashActivity. Cancel lets the splash flow carry
 * on through proceedToNext. The positive button opens the stored url with an ACTION_VIEW intent.
 * Both clear the activity's updateDialogShown flag.
 */
package ai.qik.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SplashRetryDialogListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;
    final String url;

    SplashRetryDialogListener(SplashActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button value, such as neutral, matches neither branch, so nothing happens and
        // the dialog stays open.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            /** Close dialog on cancel and continue */
            dialog.dismiss();
            activity.updateDialogShown = false;
            activity.proceedToNext();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            /** Open the url in a browser */
            dialog.dismiss();
            activity.updateDialogShown = false;

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }
}
