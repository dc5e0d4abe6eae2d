/*
 * Routes the outcome of a Dexter multi-permission request back to the AppActivity that asked. The
 * report decides which of that activity's dialogs opens next, and the activity reference is the
 * only state held.
 */
package ai.qik;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

class PermissionsListener implements MultiplePermissionsListener {

    final AppActivity form;

    PermissionsListener(AppActivity form) {
        this.form = form;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // All granted opens the photo source picker; a permanent denial points to app settings.
        if (report.areAllPermissionsGranted()) {
            form.showPhotoDialog();
        }
        // This is checked separately from the grant check above. A fully granted report has no
        // denials, so at most one dialog opens, and a denial that is not permanent opens neither.
        if (report.isAnyPermissionPermanentlyDenied()) {
            form.showPermissionDialog();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Resuming without a rationale lets the system prompt show again.
        token.continuePermissionRequest();
    }
}
