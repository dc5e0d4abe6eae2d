/*
 * Handles the buttons of the logout confirmation dialog. The negative button only dismisses it,
 * and the positive button logs out, confirms with a toast and dismisses. Any other button id does
 * nothing.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.content.DialogInterface;
import android.widget.Toast;

class LogoutDialogListener implements DialogInterface.OnClickListener {

    final MenuActivity activity;

    LogoutDialogListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        switch (id) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Logout runs before the toast and the dismiss, so the confirmation appears only
                // if logout returns without throwing.
                activity.logout();
                Toast.makeText(activity.context, activity.getString(R.string.msg_logged_out), Toast.LENGTH_LONG).show();
                dialog.dismiss();
                break;
        }
    }
}
