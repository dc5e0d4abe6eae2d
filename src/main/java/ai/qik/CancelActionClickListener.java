package ai.qik;

import android.content.DialogInterface;

class CancelActionClickListener implements DialogInterface.OnClickListener {
    final AppActivity form;

    CancelActionClickListener(AppActivity form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel first, so cancel listeners run, then open the app settings.
        dialog.cancel();
        form.openAppSettings();
    }
}
