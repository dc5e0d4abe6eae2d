/*
 * Handles a dialog button by sending the user to this app's details page in system settings, built
 * from the activity's package name.
 */
package ai.qik.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SettingsDialogListener implements DialogInterface.OnClickListener {

    final MenuActivity activity;

    SettingsDialogListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button of the dialog closes it and opens the
        // settings page.
        dialog.dismiss();
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }
}
