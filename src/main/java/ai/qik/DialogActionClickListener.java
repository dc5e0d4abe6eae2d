package ai.qik;

import android.app.AlertDialog;
import android.view.View;

class DialogActionClickListener implements View.OnClickListener {
    final AppActivity form;
    final AlertDialog dialog;

    DialogActionClickListener(AppActivity form, AlertDialog dialog) {
        this.form = form;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Opens the gallery first, then closes the dialog that hosted this button.
        form.openGallery();
        dialog.dismiss();
    }
}
