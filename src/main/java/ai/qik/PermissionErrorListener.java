/*
 * Shows a short fixed-text toast through the application context whenever Dexter reports an error
 * while requesting permissions.
 */
package ai.qik;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

class PermissionErrorListener implements PermissionRequestErrorListener {

    final AppActivity form;

    PermissionErrorListener(AppActivity form) {
        this.form = form;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(form.getApplicationContext(), "Some Error!", Toast.LENGTH_SHORT).show();
    }
}
