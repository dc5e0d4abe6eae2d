/*
 * Handles the Yes and No buttons of a delete prompt: Yes makes the activity delete its records,
 * and No just dismisses the dialog.
 */
package ai.qik;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final AppActivity form;

    ConfirmClickListener(AppActivity form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button, such as a neutral one, matches no case and does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                form.deleteRecords();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }
}
