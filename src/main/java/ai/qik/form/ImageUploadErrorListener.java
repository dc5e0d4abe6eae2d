/*
 * Reacts to a failed Volley image upload for NativeFormFragment by closing its progress dialog and
 * showing a generic error toast.
 */
package ai.qik.form;

import ai.qik.expensetracker.R;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageUploadErrorListener implements Response.ErrorListener {
    final NativeFormFragment fragment;

    ImageUploadErrorListener(NativeFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no context, as on a detached fragment, neither the dismissal nor the toast happens.
        if (fragment.context != null) {
            fragment.progressDialog.dismiss();
            Toast.makeText(fragment.context, fragment.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }
}
