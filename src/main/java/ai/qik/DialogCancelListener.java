/*
 * When the date picker is cancelled, dismisses it and leaves the date field as it was.
 */
package ai.qik;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DatePickerClickListener form;

    DialogCancelListener(DatePickerClickListener form) {
        this.form = form;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
