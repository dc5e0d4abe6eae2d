/*
 * Handles the buttons of an update prompt for SplashActivity. Cancel dismisses the dialog and
 * finishes the activity, and the positive button opens the stored url with an ACTION_VIEW intent.
 * Both clear updateDialogShown.
 */
package ai.qik.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SplashUpdateDialogListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;
    final String url;

    SplashUpdateDialogListener(SplashActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            /** Close dialog on cancel */
            dialog.dismiss();
            activity.updateDialogShown = false;
            // Unlike SplashRetryDialogListener, cancel here never calls proceedToNext, so
            // declining ends the activity rather than continuing.
            activity.finish();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            /** Open the url in a browser */
            dialog.dismiss();
            activity.updateDialogShown = false;
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }
}
