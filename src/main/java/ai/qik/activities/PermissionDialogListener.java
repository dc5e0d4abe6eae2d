package ai.qik.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

class PermissionDialogListener implements DialogInterface.OnClickListener {

    final MenuActivity activity;

    PermissionDialogListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        switch (id) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Runtime permission requests exist only from API 23 (M). On older versions the
                // positive button does nothing. The identifier is saved when the answer arrives,
                // in MenuActivity.onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                }
                break;
        }
    }
}
