/*
 * Starts the system camera capture screen through an AppActivity, then closes the dialog that
 * holds the button.
 */
package ai.qik;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class CameraClickListener implements View.OnClickListener {
    final AppActivity form;
    final AlertDialog dialog;

    CameraClickListener(AppActivity form, AlertDialog dialog) {
        this.form = form;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The captured photo comes back to the activity's onActivityResult under request code 1.
        form.startActivityForResult(takePictureIntent, 1);
        dialog.dismiss();
    }
}
