/*
 * Cancels the dialog whose button was pressed, which also runs any cancel listener set on that
 * dialog.
 */
package ai.qik;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AppActivity form;

    CancelClickListener(AppActivity form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
