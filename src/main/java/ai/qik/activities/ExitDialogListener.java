/*
 * Button handler for the exit confirmation; it holds the WebActivity so that a positive answer can
 * end it.
 */
package ai.qik.activities;

import android.content.DialogInterface;

/**
 * Exit prompt of the web app screen: Yes finishes the activity, No only closes the dialog.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {

    final WebActivity activity;

    ExitDialogListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button id, such as a neutral one, does nothing here.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                activity.finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }
}
